/*
 * Binds group space entries into list rows and reports user actions to a Handler as messages.
 * getView inflates or reuses a row and caches its views in a holder stored in the shared holder
 * field. Only for entries whose info type is "1" does it fill in the name, content, relative time,
 * profile details, images and delete button. The image helpers read that shared holder, so they
 * must run inside getView after the holder is set. Head, content and delete-confirm actions send
 * messages carrying the row position, and delete also carries a type code.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.response.GroupSpaceResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.ui.ImagePagerActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.tornerio.view.RoundAngleImageView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.activity.MapViewActivity;
import com.galvanix.ichat.component.EmoticonsTextView;
import com.galvanix.ichat.component.MGridView;
import com.galvanix.ichat.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class GroupSpaceAdapter extends BaseAdapter implements CustomDialog.OnDialogButtonListener {

	/**
	 * Position of the row whose delete button was last tapped; it is sent as arg1 when deletion is
	 * confirmed.
	 */
	private int selectedId;

	/**
	 * Type code of that row, 1 to 4 depending on the type name; it starts at 0 and keeps its
	 * previous value if the name matches none.
	 */
	private int selectedType = 0;

	private Context context;

	private ArrayList<GroupSpaceResponse.GroupInfosBean> groupInfos;

	private Handler handler;

	private LayoutInflater inflater;

	private int imageMaxWidth;
	/**
	 * Holder of the row currently being bound; getView sets it and bindImages and setImageClick
	 * read it, so they act only on the row getView is binding.
	 */
	private GroupSpaceViewHolder holder;
	
	private CustomDialog confirmDialog;

	HashMap<String,String> customerNames = new HashMap<String,String>();

	public GroupSpaceAdapter(Context context, ArrayList<GroupSpaceResponse.GroupInfosBean> groupInfos,
			Handler handler, HashMap<String,String> customerNames) {

		this.context = context;
		this.groupInfos = groupInfos;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		// 72% of screen width, used as the largest side of a single image; for a 1080 px screen,
		// 1080 / 10 = 108 by integer division, times 7.2 gives 777.6, which the cast makes 777.
		this.imageMaxWidth = (int)(AppUtils.getScreenWidth((Activity) this.context) / 10 * 7.2);
		
		// One dialog is shared by all rows, and this adapter receives its button callbacks.
		this.confirmDialog = new CustomDialog(this.context);
		this.confirmDialog.setListener(this);
		this.customerNames=customerNames;
	}

	

	/**
	 * Copies the array into a new list; a null array gives an empty list.
	 */
	private ArrayList<String> toList(String[] imageArrays) {
		ArrayList<String> images = new ArrayList<String>();
		if (imageArrays != null) {
			for (int i = 0; i < imageArrays.length; i++) {
				images.add(imageArrays[i]);
			}
		}
		return images;
	}

	/**
	 * Shows the time as a relative label: the separator in the string picks the parse pattern,
	 * entries within 24 hours get a minutes or hours label, and older ones get yesterday, the day
	 * before, or month/day.
	 */
	private void showTime(TextView timeText, String time) {
		String t = null;
		SimpleDateFormat sdf;
		String newYear = null, newMonth = null, newDate = null;
		Calendar getPreDay = Calendar.getInstance();
		// Strings containing "-" are parsed as year-month-day with dashes, and all others as
		// year/month/day with slashes.
		if (time.contains("-")) {
			sdf = new SimpleDateFormat("yyyy-M-d H:mm:ss");
			int m = getPreDay.get(Calendar.MONTH) + 1;
			int d = getPreDay.get(Calendar.DATE);
			newMonth = "-" + m;
			newDate = "-" + d;
		} else {
			sdf = new SimpleDateFormat("yyyy/M/d H:mm:ss");
			int m = getPreDay.get(Calendar.MONTH) + 1;
			int d = getPreDay.get(Calendar.DATE);
			newMonth = "/" + m;
			newDate = "/" + d;

		}
		int newYears = getPreDay.get(Calendar.YEAR);
		newYear = "" + newYears;
		String newTime = newYear + newMonth + newDate;

		try {
			long date = sdf.parse(time).getTime();
			long newDate2 = System.currentTimeMillis();
			// Dividing the age by 24 and comparing the result with one hour in milliseconds is the
			// same as asking whether the age is at most 24 hours.
			long timeRange = (newDate2 - date) / 24;
			if (timeRange <= 1000 * 60 * 60) {
				// Example: an age of 90 minutes gives min = 90, which is not under 60, so the
				// label shows 1 hour; an age under one minute is rounded up to 1 minute.
				int min = (int) ((newDate2 - date) / 1000 / 60);
				if (min < 60) {
					if (min == 0) {
						min = 1;
					}
					t = min + "分钟前";
				} else {
					t = min / 60 + "小时前";
				}
				timeText.setText(t);

			} else {
				// The result is at least 0 here. 0 shows "昨天", 1 shows "前天", and older items show
				// month/day.
				int days = (int) ((newDate2 - date) / 24 / 3600 / 1000) - 1;

				switch (days) {
				case 0:
					t = "昨天";
					break;
				case 1:
					t = "前天";
					break;
				default:
					// Reuses the formatter with a month/day pattern, so older entries show only
					// month and day, without the year.
					sdf.applyPattern("M/d");
					t = sdf.format(new Date(date));
					break;
				}
				timeText.setText(t);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	
	private void setupDeleteButton(TextView deleteText, final String userCustomerId, int tag, final String typeName) {
		// The button is hidden first so a recycled row does not keep another entry's button, and
		// it is shown only when the entry's author is the session user.
		deleteText.setVisibility(View.GONE);
		if (StringUtils.isNotEmpty(userCustomerId) && userCustomerId.equals(UserSession.getInstance().userCustomerId)) {
			// The row position is stored as the tag and read back into selectedId on click.
			deleteText.setTag(tag);
			deleteText.setVisibility(View.VISIBLE);
			deleteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (userCustomerId.equals(UserSession.getInstance().userCustomerId)) {
						selectedId = (Integer)view.getTag();
						if (typeName.equals("动态")) {
							selectedType = 1;
						} else if (typeName.equals("活动")) {
							selectedType = 2;
						} else if (typeName.equals("公告")) {
							selectedType = 3;
						} else if (typeName.equals("调查")) {
							selectedType = 4;
						}

						// The dialog text comes from a string resource with the type name
						// inserted; the right button leads to onRightClick.
						confirmDialog.setContent(context.getString(R.string.group_delete_item_dialog_title, typeName));
						confirmDialog.setButtonTexts("取消", "确认");
						confirmDialog.show();

					}
				}
			});
		}
	}
	
	
	private void bindImages(GroupSpaceResponse.GroupInfosBean groupInfo) {

		
		// Image URLs arrive as one comma-separated string; exactly one URL uses the single-image
		// layout, and any other count uses the grid.
		String [] fileUrlAll = groupInfo.getFileUrlAll().split(",");
		ArrayList<String> images = this.toList(fileUrlAll);

		if (images.size() == 1) {

			int originSizeWidth,originSizeHeight;
			int width,height;
			// Stored dimensions are doubled, then the longer side is capped at imageMaxWidth with
			// the aspect ratio kept. Example with 300 by 400 and a cap of 777: doubled to 600 by
			// 800, which is portrait and 800 > 777, so the height becomes 777 and the width 600 *
			// 777 / 800 = 582. Non-numeric dimension strings make Integer.valueOf throw
			// NumberFormatException.
			if(!StringUtils.isEmpty(groupInfo.getImageWidth())  && !StringUtils.isEmpty(groupInfo.getImageHeight()))
			{
				
				 String originsizeWidthstr =groupInfo.getImageWidth().trim();
				 String originsizeHeightstr =groupInfo.getImageHeight().trim();
				 originSizeWidth= Integer.valueOf(originsizeWidthstr).intValue();
				 originSizeHeight= Integer.valueOf(originsizeHeightstr).intValue();
				 width = originSizeWidth*2;  //比原尺寸 放大一倍
				 height = originSizeHeight*2; //放大
				 if(height>width){ //纵向矩形 
					 if(height>imageMaxWidth){
						 //高度大于最大宽度 按比例缩放
						 int tempWidth = imageMaxWidth;
						 holder.singleImageLayout.getLayoutParams().height = holder.singleImage.getLayoutParams().height=tempWidth;
						 holder.singleImageLayout.getLayoutParams().width = holder.singleImage.getLayoutParams().width=width*tempWidth/height;
					 }else{
						 ViewGroup.LayoutParams flp = holder.singleImageLayout.getLayoutParams();
						 holder.singleImage.getLayoutParams().height = height;
						 flp.height = height;
						 ViewGroup.LayoutParams flp2 = holder.singleImageLayout.getLayoutParams();
						 holder.singleImage.getLayoutParams().width = width;
						 flp2.width = width;
					 }
				 }else{  //横向矩形 或者正方形图片  修改图片的尺寸
					 if(width>imageMaxWidth){
						 int tempWidth = imageMaxWidth;
						 holder.singleImageLayout.getLayoutParams().width = holder.singleImage.getLayoutParams().width=tempWidth;
						 holder.singleImageLayout.getLayoutParams().height = holder.singleImage.getLayoutParams().height=height*tempWidth/width;
					 }else{
						 ViewGroup.LayoutParams flp = holder.singleImageLayout.getLayoutParams();
						 holder.singleImage.getLayoutParams().width = width;
						 flp.width = width;

						 ViewGroup.LayoutParams flp2 = holder.singleImageLayout.getLayoutParams();
						 holder.singleImage.getLayoutParams().height = height;
						 flp2.height = height;
					 }
				 }
				 }else{
					 //图片尺寸不存在
					 ViewGroup.LayoutParams flp = holder.singleImageLayout.getLayoutParams();
					 // Without stored dimensions, the image and its layout get a fixed size of 200
					 // by 200.
					 holder.singleImage.getLayoutParams().width = 200;
					 flp.width = 200;
					 ViewGroup.LayoutParams flp2 = holder.singleImageLayout.getLayoutParams();
					 holder.singleImage.getLayoutParams().height = 200;
					 flp2.height = 200;
				 }

			ArrayList<String> imgs = this.toList(fileUrlAll);
			
			holder.singleImageLayout.setVisibility(View.VISIBLE);
			holder.imageGrid.setVisibility(View.GONE);

			
			String url = imgs.get(0);
			if (holder.singleImage.getTag() == null || !url.equals(holder.singleImage.getTag())) {
				holder.singleImage.setTag(imgs);
				holder.singleImage.setImageUrl(url);
			}

		} else {
			holder.singleImageLayout.setVisibility(View.GONE);
			holder.imageGrid.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) holder.imageGrid.getLayoutParams();
			// The grid takes 80% of screen width, computed with integer division before
			// multiplying, and shows three columns.
			int imageWidths = (AppUtils.getScreenWidth((Activity) context) / 10) * 8;
			imageParam.width = imageWidths;

			holder.imageGrid.setLayoutParams(imageParam);
			holder.imageGrid.setNumColumns(3);
			holder.imageGrid.setData(images);
		}
	}

	private void setImageClick(GroupSpaceResponse.GroupInfosBean groupInfo, final int groupMsgPosition ) {
		// Split again here so the click listener holds its own array of URLs to pass to the pager.
		final String [] fileUrlAlls = groupInfo.getFileUrlAll().split(",");
		

		bindImages(groupInfo);
		holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				// Opens the pager with the full URL list and the tapped grid position.
				intent.putExtra("imageList", toList(fileUrlAlls));
				intent.putExtra("imagePosition", position);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getCount() {
		// No null check here, so the list passed to the constructor must be non-null.
		return groupInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return groupInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		

		// A recycled view is reused only when it carries all four tags, and otherwise a new row is
		// inflated; the holder itself is stored and read under tag_second.
		if (convertView == null || convertView.getTag(R.id.tag_first) ==null || convertView.getTag(R.id.tag_second) ==null
				|| convertView.getTag(R.id.tag_three) ==null || convertView.getTag(R.id.tag_four) ==null) {
			convertView = inflater.inflate(R.layout.groupspace_listview_item_layout, parent, false);
			
			holder = new GroupSpaceViewHolder();
			holder.headImage = (RoundAngleImageView)convertView.findViewById(R.id.group_dongtai_headimg);
			holder.nameText = (TextView)convertView.findViewById(R.id.dongtai_name);
			
			holder.addressText = (TextView)convertView.findViewById(R.id.renmai_address);
			holder.deptText = (TextView)convertView.findViewById(R.id.dongtai_dept);
			holder.companyText = (TextView)convertView.findViewById(R.id.dongtai_company_tv);
			holder.contentText = (EmoticonsTextView)convertView.findViewById(R.id.dongtai_content_p);
			holder.moreText = (TextView)convertView.findViewById(R.id.dongtai_content_more);
			
			holder.deleteText = (TextView)convertView.findViewById(R.id.group_dongtai_shangqing_delete_tv);
			holder.singleImage = (SoleImageView)convertView.findViewById(R.id.dongtai_single_img_iv);
			holder.singleImageLayout = (RelativeLayout)convertView.findViewById(R.id.dongtai_single_img_layout);
			holder.imageGrid = (MGridView)convertView.findViewById(R.id.dongtai_move_gridview);
			holder.timeText = (TextView)convertView.findViewById(R.id.dongtai_time);
			holder.replyCountText = (TextView)convertView.findViewById(R.id.dongtai_pinglun_tv);
			
			holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.dongtai_content);
			holder.titleLayout = (RelativeLayout)convertView.findViewById(R.id.dongtai_image_title);
			holder.likeLayout = (RelativeLayout)convertView.findViewById(R.id.dongtai_dianzan_layout);
			
			
			convertView.setTag(R.id.tag_second, holder);
		}else{
			holder = (GroupSpaceViewHolder)convertView.getTag(R.id.tag_second);
		}

		

		// The entry block starts hidden and is shown only for info type "1", so rows of any other
		// type are returned with it hidden.
		convertView.findViewById(R.id.group_dongtai).setVisibility(View.GONE);
		
		GroupSpaceResponse.GroupInfosBean groupInfo = groupInfos.get(position);
		if (groupInfo.getInfoType()!=null && groupInfo.getInfoType().equals("1")) { //1：动态
			
			convertView.findViewById(R.id.group_dongtai).setVisibility(View.VISIBLE);
			if (groupInfo.getNiName() != null && !groupInfo.getNiName().equals("")) {

				// A display name from customerNames, looked up by customer id, takes precedence
				// over the nickname; the name text is left untouched when the nickname is null or
				// empty.
				if(StringUtils.isNotEmpty(customerNames.get(groupInfo.getUserCustomerId())))
					holder.nameText.setText(customerNames.get(groupInfo.getUserCustomerId()));
				else
					holder.nameText.setText(groupInfo.getNiName());
			}
		
			holder.contentText.setText("         "+groupInfo.getInfoContent());
			holder.contentText.setOnClickListener(new PositionClickListener(position, 2));
			holder.titleLayout.setOnClickListener(new PositionClickListener(position, 2));
			holder.likeLayout.setOnClickListener(new PositionClickListener(position, 2));
			
			// The more link appears only when the content is longer than 100 characters.
			if (groupInfo.getInfoContent().length()>100) {
				holder.moreText.setVisibility(View.VISIBLE);
			}else{
				holder.moreText.setVisibility(View.GONE);
			}
			holder.replyCountText.setText(groupInfo.getPingLunCount());
			
			// An update time of "刚刚" is shown as it is, without parsing.
			if("刚刚".equals(groupInfo.getUpdateTime())){
				holder.timeText.setText("刚刚");
			}else{
				this.showTime(holder.timeText, groupInfo.getUpdateTime());
			}
			
			holder.headImage.setUserHeadImageUrl(groupInfo.getHeadImg());
			holder.deptText.setText(groupInfo.getProfession());
			holder.companyText.setText(groupInfo.getCompanyName());
			String address = groupInfo.getCompanyAddress();
			// Addresses longer than 16 characters are cut to 16 plus an ellipsis for display,
			// while the full address goes into the tag for the map screen.
			if( address!= null && address.length()>16){
				address=address.substring(0,16)+"...";
			}
			holder.addressText .setText(address);
			
			holder.headImage.setOnClickListener(new PositionClickListener(position, 1));
			holder.addressText.setTag(R.id.renmai_address, groupInfo.getCompanyAddress());
			holder.addressText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					Intent intent = new Intent(context, MapViewActivity.class);
					// Reads the full company address stored under renmai_address when the row is
					// bound.
					intent.putExtra("MyAddress", (String) view.getTag(R.id.renmai_address));
					context.startActivity(intent);
				}
			});
			
			
			// Images are bound only when the URL string is non-empty; otherwise the single-image
			// layout is hidden.
			if (StringUtils.isNotEmpty(groupInfo.getFileUrlAll())) {
				String [] fileUrlAlls = groupInfo.getFileUrlAll().split(",");
				
				holder.singleImageLayout.setVisibility(View.VISIBLE);
				this.setImageClick(groupInfo, position);
			}else{
				holder.singleImageLayout.setVisibility(View.GONE);
			}
			
			holder.contentLayout.setOnClickListener(new PositionClickListener(position, 2));
			holder.moreText.setOnClickListener(new PositionClickListener(position, 2));
			// Passes the position as the tag and "动态" as the type name, which maps to type code 1.
			this.setupDeleteButton(holder.deleteText, groupInfo.getUserCustomerId(), position, "动态");

		}
		
		
		return convertView;
	}
	
	
	/**
	 * Sends the row position to the handler as arg1, with the what code chosen by type: 8888 for
	 * type 1, 9999 for type 2, and no message for any other type.
	 */
	class PositionClickListener implements View.OnClickListener{
		
		private int position = 0;
		private int type = 0; //1 头像 2 其他部分
		
		public PositionClickListener(int position, int type) {
			super();
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.arg1 = position;
			switch (type) {
			 case 1:
				 msg.what = 8888;
				 msg.sendToTarget();
				 break;
			 case 2:
				 msg.what = 9999;
				 msg.sendToTarget();
				 break;

			 default:
				 break;
			 }
		}
	}

	/**
	 * Cancel only closes the dialog, and selectedId and selectedType keep their values.
	 */
	@Override
	public void onLeftClick() {

		this.confirmDialog.dismiss();
	}

	/**
	 * Sends the delete request to the handler with the row position in arg1, the type code in arg2
	 * and what set to 8889.
	 */
	@Override
	public void onRightClick() {

		this.confirmDialog.dismiss();
		Message msg = handler.obtainMessage();
		msg.arg1 = this.selectedId;
		msg.arg2 = this.selectedType;
		msg.what = 8889;
		msg.sendToTarget();
	}

	/**
	 * Static, so holders carry no reference to the adapter.
	 */
	private static class GroupSpaceViewHolder {
		private RoundAngleImageView headImage;
		private TextView nameText,addressText,deleteText,deptText,companyText,
		timeText,moreText,replyCountText;
		private SoleImageView singleImage;
		private RelativeLayout singleImageLayout,contentLayout,titleLayout,likeLayout;
		private MGridView imageGrid;
		private EmoticonsTextView contentText;

	}

	
	
	
}
