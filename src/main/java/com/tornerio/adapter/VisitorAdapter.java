/*
 * Shows recent visitors, each a map of string fields, as a timeline list in which a date header
 * appears only on the first row carrying each LastTime value. The constructor runs
 * initDateHeaders, which precomputes one header flag per position in showHeader, using dateShown
 * to remember the values already seen. getView reads those flags while binding a recycled
 * VisitorViewHolder. Add-friend clicks go to FriendAddListener, which updates the item's IsFriend
 * field and posts a message to the Handler given to the constructor.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.image.ImageLoader;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitorAdapter extends BaseAdapter {

	// 数据源
	private List<Map<String, String>> items;
	// 器具类
	private LayoutInflater inflater;
	// 上下文
	private Context context;
	// 判断头显示
	private HashMap<String, Boolean> dateShown = new HashMap<String, Boolean>();
	/**
	 * Receives the add-friend messages posted by FriendAddListener.
	 */
	private Handler handler;
	/**
	 * Appended to by initDateHeaders, one flag per item in list order, and read by position in
	 * getView.
	 */
	private ArrayList<Boolean> showHeader = new ArrayList<Boolean>();

	/**
	 * Returns null only when items is null; an out-of-range position throws from List.get.
	 */
	public Map<String, String> getItemMap(int position) {
		return items != null ? items.get(position) : null;
	}

	public VisitorAdapter(Context context, List<Map<String, String>> items,
			Handler handler) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		initDateHeaders();
	}

	/**
	 * 根据Items对象的日期字段初始化标题显示位
	 */
	public void initDateHeaders() {
		// Each item must carry a non-null LastTime, since split is called on it directly.
		int theCount = items.size();
		for (int i = 0; i < theCount; i++) {
			boolean theShow = false;

			String lastTime = items.get(i).get("LastTime");
			String [] tiems = lastTime.split("-");
			// A LastTime with fewer than three dash-separated parts is keyed as today's date,
			// written year-month-day without zero padding, which is the same text getView shows in
			// its header.
			if(tiems.length<3){
				Calendar now = Calendar.getInstance();
				
				String thisDate = now.get(Calendar.YEAR) + "-"
				+ (now.get(Calendar.MONTH) + 1) + "-" +  now.get(Calendar.DAY_OF_MONTH);
				lastTime = thisDate;
			}

			// 推荐时间相同只显示一个就可以
			if (dateShown.get(lastTime) == null
					|| dateShown.get(lastTime) == false) {
				theShow = true;
				dateShown.put(lastTime, true);
			}
			showHeader.add(theShow);
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemMap(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// 显示头的对象
		VisitorViewHolder viewHolder;
		// 显示推荐条目对象
		if (convertView == null) {
			viewHolder = new VisitorViewHolder();
			convertView = inflater.inflate(R.layout.recent_visitors_item, null);
			viewHolder.timeLayout = (RelativeLayout) convertView
					.findViewById(R.id.time_layout);
			viewHolder.yearText = (TextView) convertView.findViewById(R.id.year_time);

			viewHolder.timeLine1 = (TextView) convertView.findViewById(R.id.time_line1);
			viewHolder.timeLine2 = (TextView) convertView.findViewById(R.id.time_line2);
			viewHolder.timeLine3 = (TextView) convertView.findViewById(R.id.time_line3);

			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
			viewHolder.userNameText = (TextView) convertView.findViewById(R.id.userName);
			viewHolder.visitTimeText = (TextView) convertView.findViewById(R.id.visite_time);

			viewHolder.companyNameText = (TextView) convertView
					.findViewById(R.id.companyName);

			viewHolder.cityText = (TextView) convertView.findViewById(R.id.company_city);

			viewHolder.line1 = (TextView) convertView.findViewById(R.id.line1);

			viewHolder.positionText = (TextView) convertView.findViewById(R.id.zhiwei);
			viewHolder.supplyContent = (TextView) convertView
					.findViewById(R.id.gongYingContent);
			viewHolder.purchaseContent = (TextView) convertView
					.findViewById(R.id.caiGouContent);
			viewHolder.recruitContent = (TextView) convertView
					.findViewById(R.id.zhaoPinContent);// 招聘

			viewHolder.addFriendButton = (ImageView) convertView.findViewById(R.id.add_friend);
			// 将视图传给viewHolder
			convertView.setTag(viewHolder);
		} else {
			// 拿到自己的viewHolder
			viewHolder = (VisitorViewHolder) convertView.getTag();
		}
		// 得到一条数据的时间
		Map<String, String> item = getItemMap(position);

		String time = item.get("LastTime");

		// The size check keeps rows beyond the precomputed flags from throwing; those rows get no
		// header.
		if ((position < showHeader.size()) && showHeader.get(position)) {
			viewHolder.timeLayout.setVisibility(View.VISIBLE);
			String [] tiems = time.split("-");
			if(tiems.length>=3){
				viewHolder.yearText.setText(time);
			}else{
				Calendar now = Calendar.getInstance();
				int years = now.get(Calendar.YEAR);
				int month = now.get(Calendar.MONTH) + 1;
				int day = now.get(Calendar.DAY_OF_MONTH);
				String thisDate = years + "-"
				+month+ "-" + day;
				viewHolder.yearText.setText(thisDate);
			}
			
		} else {
			viewHolder.timeLayout.setVisibility(View.GONE);
			viewHolder.yearText.setText("");
		}

		// The top connector is hidden on the first row and the two bottom ones on the last, so
		// lines join rows only; both states are set because the view may be recycled.
		if (position == 0) {
			viewHolder.timeLine1.setVisibility(View.GONE);
		} else {
			viewHolder.timeLine1.setVisibility(View.VISIBLE);
		}

		if (position == getCount() - 1) {
			viewHolder.timeLine2.setVisibility(View.GONE);
			viewHolder.timeLine3.setVisibility(View.GONE);
		} else {
			viewHolder.timeLine2.setVisibility(View.VISIBLE);
			viewHolder.timeLine3.setVisibility(View.VISIBLE);
		}

		// A missing or blank HeadImg falls back to the default drawable; otherwise the URL is set
		// as the tag before ImageLoader.displayImage is called.
		if (item.get("HeadImg") != null
				&& item.get("HeadImg").trim().length() > 0) {
			String imgHead = item.get("HeadImg");
			viewHolder.headImage.setTag(imgHead);
			ImageLoader.displayImage(imgHead, viewHolder.headImage);
		} else {
			viewHolder.headImage.setImageResource(R.drawable.icon_048);
		}



		// niName must be non-null. Names over 14 characters keep the first 13 plus "..", so a
		// 15-character name shows 13 characters and "..", while a 14-character one is shown whole.
		// UserCustomerName is used the same way when niName is empty.
		if (item.get("niName").length() > 0) {
			if(item.get("niName").length()>14){
				viewHolder.userNameText .setText(item.get("niName").substring(0, 13)+"..");
			}else{
				viewHolder.userNameText .setText(item.get("niName"));
			}
		} else if (item.get("UserCustomerName") != null) {
			if(item.get("UserCustomerName").length()>14){
				viewHolder.userNameText.setText(item
						.get("UserCustomerName").substring(0, 13)+"..");
			}else{
				viewHolder.userNameText.setText(item
						.get("UserCustomerName"));
			}
		}

		// Company, City, DeptName and Profession must be non-null, since length() is called on
		// each.
		if (item.get("Company").length() > 0) {
			View ll = convertView.findViewById(R.id.zhiwei_bumen);
			ll.setVisibility(View.VISIBLE);
			viewHolder.companyNameText.setText(item.get("Company"));
		} else {
			
			View ll = convertView.findViewById(R.id.zhiwei_bumen);
			ll.setVisibility(View.GONE);
		}
		
		if (item.get("City").length()>0) {
			viewHolder.cityText.setVisibility(View.VISIBLE);
			viewHolder.cityText.setText(item.get("City"));
		} else {
			viewHolder.cityText.setVisibility(View.GONE);
		}
		// Profession is preferred, and DeptName is shown only when Profession is empty.
		if (item.get("DeptName").length() > 0
				|| item.get("Profession").length() > 0) {

			viewHolder.positionText.setVisibility(View.VISIBLE);
			viewHolder.positionText.setText(item.get("Profession"));
			if(item.get("Profession").length()<=0){
				viewHolder.positionText.setText(item.get("DeptName"));
			}
		} else {
			viewHolder.positionText.setVisibility(View.GONE);
		}
		
		
		View gongying = convertView
				.findViewById(R.id.gongying);
		// These three sections are hidden on every bind.
		gongying.setVisibility(View.GONE);
		View xuqiu = convertView.findViewById(R.id.xuqiu);
		xuqiu.setVisibility(View.GONE);
		View zhaopin = convertView.findViewById(R.id.zhaopin);
		zhaopin.setVisibility(View.GONE);
		
		// 不是好友时显示加好友按钮
		if (item.get("IsFriend") != null
				&& item.get("IsFriend").trim().equals("0")) {
			viewHolder.addFriendButton.setVisibility(View.VISIBLE);
			viewHolder.addFriendButton.setBackgroundResource(R.drawable.add_frend);
			viewHolder.addFriendButton.setOnClickListener(new FriendAddListener(item,
					position));
		} else if (item.get("IsFriend") != null
				&& item.get("IsFriend").trim().equals("6")) {
			viewHolder.addFriendButton.setVisibility(View.VISIBLE);
			viewHolder.addFriendButton.setBackgroundResource(R.drawable.add_frends);
			viewHolder.addFriendButton.setOnClickListener(null);
		} else {
			viewHolder.addFriendButton.setVisibility(View.GONE);
		}

		// Runs after the IsFriend check so the viewer's own row ends up without the button;
		// UserCustomerId must be non-null.
		if (item.get("UserCustomerId").equals(UserSession.getInstance().userCustomerId))
			viewHolder.addFriendButton.setVisibility(View.GONE);

		
		viewHolder.visitTimeText.setText(time);
		return convertView;
	}

	/**
	 * Items展示视图持有者
	 * 
	 */
	private static class VisitorViewHolder {
		RelativeLayout timeLayout;
		TextView yearText;
		TextView timeLine1;
		TextView timeLine2;
		TextView timeLine3;

		public ImageView headImage;
		public ImageView addFriendButton;
		public TextView userNameText;
		public TextView visitTimeText;
		public TextView companyNameText;
		public TextView cityText;
		public TextView line1;
		public TextView positionText;
		public TextView supplyContent;
		public TextView purchaseContent;
		public TextView recruitContent;
	}

	/**
	 * 加为联系人
	 * 
	 * 
	 */
	private class FriendAddListener implements View.OnClickListener {
		/**
		 * Captures the row's own map and position, so a click acts on the item that was bound when
		 * the listener was set.
		 */
		private int position = 0;
		private Map<String, String> m = null;

		public FriendAddListener(Map<String, String> map, int position) {
			super();
			this.position = position;
			this.m = map;
		}

		@Override
		public void onClick(View v) {
			v.setBackgroundResource(R.drawable.add_frends);
			if (m.get("IsFriend") != null && m.get("IsFriend").equals("1")) {
				Logger.info("Draco", "已是好友");
				// Sends what 5544 with no arguments to the constructor's handler.
				Message msg = handler.obtainMessage();
				msg.what = 5544;
				msg.sendToTarget();
			} else {
				Logger.info("Draco", "还不是好友");
				// Marking the map "6" makes the next bind of this row show the other drawable with
				// no listener. The message with what 10000 carries the row position in arg1.
				m.put("IsFriend", "6");
				Message msg = handler.obtainMessage(10000);
				msg.arg1 = position;
				msg.sendToTarget();

			}
		}

	}
}
