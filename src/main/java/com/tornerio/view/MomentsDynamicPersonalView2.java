/*
 * Renders one entry of a personal moments timeline as a row: a date label, the post's text, and
 * either one large image or a grid of thumbnails. onFinishInflate finds the child views, and the
 * row needs an inflated layout before use. bindEvent is then called for each row with the entry,
 * its adapter position, a date-to-position map and the list size. bindEvent stores these and, when
 * asked to refresh, fills the image area, the date labels and the text. Clicks open a detail
 * screen or a full-size image viewer, or post a delete message to the caller's Handler.
 */
package com.tornerio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.PersonalDongTanEventUtil;
import com.tornerio.ui.PersonBigPicActivity;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.ZhaopianqiangMainActivity;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.component.EmoticonsTextView;
import com.galvanix.ichat.component.PersonalMGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 动态数据
 */
public class MomentsDynamicPersonalView2 extends RelativeLayout implements
		View.OnClickListener {

	public Context context;
	/**
	 * Sent as the message object when the delete control is clicked.
	 */
	private String deleteId;// 删除数据
	private PersonDongTanActivity2 activity;
	private Handler handler;
	private int position;
	private EmoticonsTextView contentText;
	private TextView imageCountText;
	private RelativeLayout contentLayout;
	private RelativeLayout imageLayout;
	private PersonalMGridView gridView;
	private SoleImageView singleImageView;
	private TextView dayText;
	private TextView monthText;
	private MChatApplication chatApplication;
	private String userCustomerId;
	/**
	 * Entry from the last bind that had needRefreshView set; the detail-opening clicks in onClick
	 * read it.
	 */
	private PersonalDongTanEventUtil.TypesEntity.EventListsEntity eventEntity;
	/**
	 * Pixel sizes read from dimension resources on each bindEvent; the date logic uses them to
	 * space date groups apart.
	 */
	private int paddingTop;
	private int paddingBottom;


	/**
	 * Every constructor calls initApplication, so each one needs a context that is an Activity
	 * whose application is an MChatApplication.
	 */
	public MomentsDynamicPersonalView2(Context context) {
		super(context);
		this.context = context;
		initApplication();

	}

	public MomentsDynamicPersonalView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initApplication();
	}

	public MomentsDynamicPersonalView2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initApplication();
	}

	/**
	 * The row position is sent as a String extra, and the type extra is always "moments".
	 */
	private void openMomentsDetail(PersonalDongTanEventUtil.TypesEntity.EventListsEntity entity) {
		Intent intent = new Intent(context, ZhaopianqiangMainActivity.class);
		intent.putExtra("id", entity.InfoID);
		intent.putExtra("UserCustomerID", entity.UserCustomerId);
		intent.putExtra("UpdateTime", entity.UpdateTime);
		intent.putExtra("position", "" + position);
		intent.putExtra("type", "moments");
		context.startActivity(intent);

	}

	/**
	 * Builds the image area first, then makes grid taps open the viewer on the whole
	 * activity.pictureEvents list, starting at the tapped picture. The inner position parameter is
	 * the tapped grid cell and hides the outer row position.
	 */
	private void setupImageClickListener(final PersonalDongTanEventUtil.TypesEntity.EventListsEntity entity, final int position){
		showImages(entity);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(context,
						PersonBigPicActivity.class);
				intent.putExtra("imageList", activity.pictureEvents);
				String picUrl = "";
				// Grid cell n maps straight to image slot n+1, so cell 0 gives ImgUrl and cell 3
				// gives ImgUrl4.
				switch (position) {
					case 0:
						picUrl = entity.ImgUrl;
						break;
					case 1:
						picUrl = entity.ImgUrl2;
						break;
					case 2:
						picUrl = entity.ImgUrl3;
						break;
					case 3:
						picUrl = entity.ImgUrl4;
						break;
					case 4:
						picUrl = entity.ImgUrl5;
						break;
					case 5:
						picUrl = entity.ImgUrl6;
						break;
				}
				// Turns the slot's thumbnail URL into the full-size form so it can match the
				// bigPic values in pictureEvents.
				picUrl = AppUtils.replaceThumbPrefix(picUrl);
				int currentPosition = 0;
				// Searches for an entry with both the same InfoID and the same bigPic. The last
				// match wins, and index 0 is used when nothing matches.
				for (int i = 0; i < activity.pictureEvents.size(); i++) {
					if (entity.InfoID.equals(activity.pictureEvents
							.get(i).InfoID)) {
						if (picUrl.equals(activity.pictureEvents.get(i).bigPic)) {
							currentPosition = i;
						}
					}
				}
				intent.putExtra("imagePosition",currentPosition);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 动态左侧时间
	 * @param updateTime
	 */
	private void updateDateLabels(String updateTime) {

		// The tag holds this row's adapter position; bindEvent sets it before calling here, so the
		// cast never sees an unset tag on that path.
		int currentPosition = (int) dayText.getTag(R.id.current_position);

		// A previous bind on this same view may have hidden these labels, so both start visible
		// again.
		dayText.setVisibility(VISIBLE);
		monthText.setVisibility(VISIBLE);
		// Only the first ten characters are kept, the date part such as yyyy-MM-dd or yyyy/MM/dd.
		// The separator found there picks the parse pattern and the format of today's string.
		if (updateTime.length() > 5) {
			updateTime = updateTime.substring(0, 10);
			SimpleDateFormat sdf = null;
			// 获取当前年、月、日(加一是因为月份是从零开始的)
			Calendar ca = Calendar.getInstance();
			// Today's date is built by hand in the same separator style, so one SimpleDateFormat
			// can parse both strings.
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH) + 1;
			int day = ca.get(Calendar.DAY_OF_MONTH);
			// 确认当前时间（日期）
			String currentTime = "";
			/**判断updateTime进行获取格式  */
			if (updateTime.contains("-")) {
				// 设置时间
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The month is zero-padded to two digits to follow the MM pattern, so month 3
				// becomes "-03-".
				if (month < 10) {
					currentTime = year + "-0" + month + "-" + day;
				} else {
					currentTime = year + "-" + month + "-" + day;
				}
			} else {
				// 设置时间
				sdf = new SimpleDateFormat("yyyy/MM/dd");
				if (month < 10) {
					currentTime = year + "/0" + month + "/" + day;
				} else {
					currentTime = year + "/" + month + "/" + day;
				}
			}

			Date curDate = null;
			Date mDate = null;
			try {
				// Both strings parse to midnight in the default time zone, so equal millisecond
				// values mean the same calendar day.
				mDate = sdf.parse(updateTime);
				curDate = sdf.parse(currentTime);
				long timeMDate = mDate.getTime();
				long timeCurDate = curDate.getTime();
				//  如果日期一样的话
				if (timeCurDate == timeMDate) {

					// Only the row whose position the map records for this date shows the label,
					// and the other rows with that date hide it. If the map gives "date"→4, row 4
					// shows "今天" and rows 5 and 6 on the same date show nothing.
					if(dateIndexMap.get(updateTime) != null && dateIndexMap.get(updateTime) == currentPosition ){
						dayText.setVisibility(View.VISIBLE);
						dayText.setText("今天");

						// Padding rule: the first row gets none and the last row gets bottom
						// padding. A middle row that starts a date group gets top padding to
						// separate it from the group above.
						if(currentPosition == 0){
							setPadding(0,0,0,0);
						}else if(currentPosition == itemCount - 1){
							setPadding(0,0,0,paddingBottom);
						}else{
							setPadding(0,paddingTop,0,0);
						}
					}else{
						dayText.setVisibility(View.GONE);

						if(currentPosition == itemCount - 1){
							setPadding(0,0,0,paddingBottom);
						}else{
							setPadding(0,0,0,0);
						}
					}


					monthText.setVisibility(View.GONE);
				} else if (timeCurDate - timeMDate == 24 * 60 * 60 * 1000L) {
					if(dateIndexMap.get(updateTime) != null && dateIndexMap.get(updateTime) == currentPosition ){
						dayText.setVisibility(View.VISIBLE);
						dayText.setText("昨天");

						if(currentPosition == 0){
							setPadding(0,0,0,0);
						}else if(currentPosition == itemCount - 1){
							setPadding(0,0,0,paddingBottom);
						}else{
							setPadding(0,paddingTop,0,0);
						}
					}else{
						dayText.setVisibility(View.GONE);

						if(currentPosition == itemCount - 1){
							setPadding(0,0,0,paddingBottom);
						}else{
							setPadding(0,0,0,0);
						}
					}
					monthText.setVisibility(View.GONE);
				} else {
					if (updateTime.length() > 10) {
						updateTime = updateTime.substring(0, 10);
					}
					String[] time_split;
					/**判断updateTime进行获取格式  */
					if (updateTime.contains("-")) {
						time_split = updateTime.split("-");
					}else {
						time_split = updateTime.split("/");
					}
					// Splitting a date such as "yyyy-MM-dd" gives [year, MM, dd]; index 2 is the
					// day string as written and index 1 is the month.
					String day_item = time_split[2];
					String month_item = time_split[1];
					// A leading zero is dropped and then put back for one-digit months, so "03"
					// becomes "3" and then "03月", while "11" stays "11月".
					if (month_item.startsWith("0")) {
						month_item = month_item.substring(1);
					}


					if(dateIndexMap.get(updateTime) != null && dateIndexMap.get(updateTime) == currentPosition ){
						dayText.setVisibility(View.VISIBLE);
						dayText.setText(day_item);
						monthText.setVisibility(View.VISIBLE);
						if(month_item.length() < 2){
							monthText.setText("0"+ month_item + "月");
						}else{
							monthText.setText(month_item + "月");
						}

						if(currentPosition == 0){
							setPadding(0,0,0,0);
						}else if(currentPosition == itemCount - 1){
							setPadding(0,0,0,paddingBottom);
						}else{
							setPadding(0,paddingTop,0,0);
						}
					}else{
						dayText.setVisibility(View.GONE);
						monthText.setVisibility(View.GONE);
						if(currentPosition == itemCount - 1){
							setPadding(0,0,0,paddingBottom);
						}else{
							setPadding(0,0,0,0);
						}
					}
				}

			} catch (ParseException e) {
				// On a parse failure the labels keep the visibility set at the top and the padding
				// is left as it was.
				e.printStackTrace();
			}
		} else {
			// Strings of five characters or fewer skip parsing and are shown as today with no
			// month.
			dayText.setText("今天");
			monthText.setVisibility(View.GONE);
		}
	}
	
	 /**
     * 显示图片布局
     */
    private void showImages(PersonalDongTanEventUtil.TypesEntity.EventListsEntity entity) {
		// Picks the layout from the count of non-blank image slots. With images the text is
		// limited to 3 lines, and without them to 2.
		ArrayList<String> picUrls = getImageUrls(entity);
		int picCount = picUrls.size();
		if (picCount > 0) {
			contentText.setMaxLines(3);
			imageLayout.setVisibility(VISIBLE);
			contentLayout.setPadding(0, 0, 0, 0);
			// 单张图片
			if (picCount == 1) {
				// Full-size URLs line up with the thumbnails, so index 0 is the single image. Its
				// URL also becomes the tag that onClick reads.
				ArrayList<String> bigPicUrls = getBigPicUrls(entity);
				imageCountText.setVisibility(GONE);
				singleImageView.setVisibility(VISIBLE);
				gridView.setVisibility(GONE);
				String picUrl = bigPicUrls.get(0);

				// When the tag already equals this URL, the image is not loaded again on rebind.
				if(singleImageView.getTag() != null && picUrl.equals(singleImageView.getTag())){
				}else{
					singleImageView.setTag(picUrl);
					singleImageView.setImageUrl(picUrl);
				}


			} else if (picCount == 2 || picCount == 3) {
				// Two or three images both show only the first two thumbnails in two columns. The
				// count label reports the real total, for example 3.
				imageCountText.setVisibility(VISIBLE);
				imageCountText.setText(activity.getString(R.string.dynamic_imgaes_num, picCount));
				singleImageView.setVisibility(GONE);
				gridView.setVisibility(VISIBLE);
				gridView.setNumColumns(2);
				ArrayList<String> shortPicUrls = new ArrayList<>();
				shortPicUrls.add(picUrls.get(0));
				shortPicUrls.add(picUrls.get(1));
				gridView.setData(shortPicUrls, false);
			} else if (picCount >= 4) {
				// Four to six images show the first four thumbnails as a 2×2 grid, with the total
				// in the count label.
				imageCountText.setVisibility(VISIBLE);
				imageCountText.setText(activity.getString(R.string.dynamic_imgaes_num, picCount));
				singleImageView.setVisibility(GONE);
				gridView.setVisibility(VISIBLE);
				gridView.setNumColumns(2);
				ArrayList<String> shortPicUrls = new ArrayList<>();
				shortPicUrls.add(picUrls.get(0));
				shortPicUrls.add(picUrls.get(1));
				shortPicUrls.add(picUrls.get(2));
				shortPicUrls.add(picUrls.get(3));
				gridView.setData(shortPicUrls, true);
			}
		} else {
			imageLayout.setVisibility(GONE);
			imageCountText.setVisibility(View.GONE);
			contentText.setMaxLines(2);
		}
	}

	/**
	 * 获取缩略图列表
	 * @return
	 */
	private ArrayList<String> getImageUrls(PersonalDongTanEventUtil.TypesEntity.EventListsEntity entity) {
		// Collects the six slots in order, skipping null or whitespace-only ones. A null entry
		// gives an empty list, which shows the no-image layout.
		ArrayList<String> urls = new ArrayList<>();
		if (entity != null) {
			if (entity.ImgUrl != null && !entity.ImgUrl.trim().equals("")) {
				urls.add(entity.ImgUrl);
			}
			if (entity.ImgUrl2 != null && !entity.ImgUrl2.trim().equals("")) {
				urls.add(entity.ImgUrl2);
			}
			if (entity.ImgUrl3 != null && !entity.ImgUrl3.trim().equals("")) {
				urls.add(entity.ImgUrl3);
			}
			if (entity.ImgUrl4 != null && !entity.ImgUrl4.trim().equals("")) {
				urls.add(entity.ImgUrl4);
			}
			if (entity.ImgUrl5 != null && !entity.ImgUrl5.trim().equals("")) {
				urls.add(entity.ImgUrl5);
			}
			if (entity.ImgUrl6 != null && !entity.ImgUrl6.trim().equals("")) {
				urls.add(entity.ImgUrl6);
			}

		}
		return urls;
	}

	/**
	 * 获取大图列表
	 * @return
	 */
	private ArrayList<String> getBigPicUrls(PersonalDongTanEventUtil.TypesEntity.EventListsEntity entity) {
		// Uses the same slot filter as getImageUrls, so indices match it, but each URL goes
		// through replaceThumbPrefix to get its full-size form.
		ArrayList<String> urls = new ArrayList<>();
		if (entity != null) {
			if (entity.ImgUrl != null && !entity.ImgUrl.trim().equals("")) {
				urls.add(AppUtils.replaceThumbPrefix(entity.ImgUrl));
			}
			if (entity.ImgUrl2 != null && !entity.ImgUrl2.trim().equals("")) {
				urls.add(AppUtils.replaceThumbPrefix(entity.ImgUrl2));
			}
			if (entity.ImgUrl3 != null && !entity.ImgUrl3.trim().equals("")) {
				urls.add(AppUtils.replaceThumbPrefix(entity.ImgUrl3));
			}
			if (entity.ImgUrl4 != null && !entity.ImgUrl4.trim().equals("")) {
				urls.add(AppUtils.replaceThumbPrefix(entity.ImgUrl4));
			}
			if (entity.ImgUrl5 != null && !entity.ImgUrl5.trim().equals("")) {
				urls.add(AppUtils.replaceThumbPrefix(entity.ImgUrl5));
			}
			if (entity.ImgUrl6 != null && !entity.ImgUrl6.trim().equals("")) {
				urls.add(AppUtils.replaceThumbPrefix(entity.ImgUrl6));
			}

		}
		return urls;
	}

    /**
     * 动态内容
     * @param entity
     */
	private void setDongtaiContent(PersonalDongTanEventUtil.TypesEntity.EventListsEntity entity) {

		// A null or empty title hides the text view, so a post with only images shows no blank
		// text area.
		String text = entity.InfoTitle;

		if (text != null && text.length() > 0) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(text);
		} else {
			contentText.setVisibility(View.GONE);
		}

	}





	
 /**
  * Caches the application object. The cast to Activity throws ClassCastException if the view was
  * built with any other kind of context.
  */
 public void initApplication(){
		// 初始化数据
		chatApplication = (MChatApplication)context.getApplicationContext();
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);


	}


	// 设置显示数据
	public void bindEvent(final PersonalDongTanEventUtil.TypesEntity.EventListsEntity entity, final int position,
						 final Handler handler, Activity activity, boolean needRefreshView, HashMap<String,Integer> userPosition, int itemCount) {
		//   获取父类的界面的引用
		this.activity = (PersonDongTanActivity2) activity;
		// The handler and position are kept for the delete message, and the activity, cast to
		// PersonDongTanActivity2, gives access to pictureEvents.
		this.handler = handler;
		this.position = position;
		// putAll merges into the existing map without clearing it, so keys from earlier binds stay
		// and a repeated key takes the newer position.
		this.dateIndexMap.putAll(userPosition);
		this.itemCount = itemCount;

		// getDimension returns float pixels, which the cast truncates.
		paddingTop = (int) this.activity.getResources().getDimension(R.dimen.personal_item_view_padding_top);
		paddingBottom = (int) this.activity.getResources().getDimension(R.dimen.personal_item_view_padding_bottom);

		// With needRefreshView false, the visible content stays from the last refresh, while the
		// state fields above are still updated.
		if(needRefreshView){
			userCustomerId = entity.UserCustomerId;
			eventEntity = entity;
			setupImageClickListener(entity,position);

			dayText.setTag(R.id.current_position,position);
			updateDateLabels(entity.UpdateTime);
			setDongtaiContent(entity);
		}
	}


	@Override
	public void onClick(View v) {
		// The three detail IDs share one branch that opens the stored eventEntity.
		switch (v.getId()) {
		// 标题部分(头像,名字)，九宫格图片部分，文字部分
		case R.id.dongtai_image_title:
		case R.id.dongtai_content:
		case R.id.dongtai_text_:
			openMomentsDetail(eventEntity);
			break;
			
		// 单张图片
		case R.id.dongtai_single_img_iv:
			// The tag is the full-size URL that showImages stored on the single image view.
			String picPath = (String) v.getTag();
			Intent intent = new Intent(context,
					PersonBigPicActivity.class);

			intent.putExtra("imageList", activity.pictureEvents);


			int currentPosition = 0;
			// Matches by bigPic alone across all entries, not just this post. The last match wins,
			// with 0 as the fallback.
			for (int i = 0; i < activity.pictureEvents.size(); i++) {
					if (picPath.equals(activity.pictureEvents
							.get(i).bigPic)) {
						currentPosition = i;
					}
				}

			intent.putExtra("imagePosition",currentPosition);

			context.startActivity(intent);
			break;
			
		case R.id.dynamic_item_delete_iv:
			// Posts message code 60003 with the row position in arg1, so the handler can tell
			// which row to remove.
			Message message = handler.obtainMessage(60003);
			message.arg1 = position;
			message.obj = deleteId;
			message.sendToTarget();
			break;
		
		default:
			break;
		
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The fields below are only assigned here, so bindEvent and the click handlers depend on
		// inflation having finished.
		contentText = (EmoticonsTextView) findViewById(R.id.dongtai_content_p);
		// 设置文本背景颜色
		contentText.setBackgroundColor(getResources().getColor(R.color.expandablelist_child_selecttext_color));
		imageCountText = (TextView) findViewById(R.id.dongtai_imgs_num);
		contentLayout = (RelativeLayout) findViewById(R.id.dongtai_content);
		// Only the content layout and the single image are registered with this listener here.
		contentLayout.setOnClickListener(this);
		gridView = (PersonalMGridView) findViewById(R.id.dongtai_move_gridview);
		singleImageView = (SoleImageView) findViewById(R.id.dongtai_single_img_iv);
		singleImageView.setOnClickListener(this);  //单击跳转大图
		imageLayout = (RelativeLayout) findViewById(R.id.dongtai_img_layout);
		dayText = (TextView) findViewById(R.id.dongtai_day_tv);
		monthText = (TextView) findViewById(R.id.dongtai_month_tv);
	}

	/**
	 * Maps a date string, the first ten characters of UpdateTime, to the position of the row that
	 * shows that date's label.
	 */
	private HashMap<String,Integer> dateIndexMap = new HashMap<>();
	/**
	 * List size from bindEvent, used to find the last row for bottom padding.
	 */
	private int itemCount;
}
