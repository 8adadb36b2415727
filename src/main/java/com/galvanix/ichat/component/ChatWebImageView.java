/*
 * A chat bubble that shows a message's image thumbnail, sized from the width and height stored in
 * the message, and that opens a full-screen gallery of the sender's image messages when clicked.
 * onFinishInflate must run before load, because load uses the two image views and the loader
 * options it sets up. load parses the message content, sizes both views, shows the progress bar
 * and starts an async load that hides the bar again. onClick reads the message that the last load
 * call stored.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.tornerio.bean.PersonalDongTanEventUtil;
import com.tornerio.ui.PersonBigPicActivity;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatWebImageView extends RelativeLayout implements View.OnClickListener {
	private ImageView iamgeAbove;

	private ImageView image;

	private DisplayImageOptions options;

	private int orgWidth;
	private int orgHeight;

	private Context context;
	private String key;

	/**
	 * Reused on every click: it is cleared, refilled from the database and sent as the "imageList"
	 * extra.
	 */
	public ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> mBigPicLists = new ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity>();
	private PersonalDongTanEventUtil.TypesEntity.EventListsEntity entity;
    private ChatFriendMessageActivity  mActivity;
public ChatWebImageView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
	}

	public ChatWebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private Message message;
	/**
	 * Fills key, orgWidth and orgHeight from the message JSON, then resizes both image views
	 * before starting the async thumbnail load.
	 */
	public void load(Message message) {
		findViewById(R.id.loadImagePprogressbar).setVisibility(VISIBLE);
		this.message = message;
		// For types "1", "17" and "16", the top-level "content" field is itself a JSON string.
		// Other types keep thumbnail, tw and th at the top level of message.content.
		if (this.message.type.equals("1") || "17".equals(message.type)|| "16".equals(message.type)){
				try {
					JSONObject jsonObject =  new JSONObject(message.content);
					String object = jsonObject.getString("content");
					JSONObject jsonObject1 = new JSONObject(object);
					// content wraps a nested "content" string together with infotype
					if (null != object && object.contains("infotype")&& object.contains("content")){

						// A third level of nesting: the thumbnail fields sit inside the inner
						// object's own "content" string.
						JSONObject jsonObject11 = new JSONObject(jsonObject1.getString("content"));
						key = jsonObject11.getString("thumbnail");
						orgWidth = Integer.valueOf(jsonObject11.getString("tw"));
						orgHeight = Integer.valueOf(jsonObject11.getString("th"));

					}else {
						key = jsonObject1.getString("thumbnail");
						orgWidth = Integer.valueOf(jsonObject1.getString("tw"));
						orgHeight = Integer.valueOf(jsonObject1.getString("th"));
					}

				}catch (Exception e){
					// Fallback that re-parses with fastjson when the org.json path throws, for
					// example when tw or th is missing or not a numeric string. getIntValue gives
					// 0 for a missing key, and the sizing code below checks for that zero.
					key = JSON.parseObject(JSON.parseObject(message.content).getString("content")).getString("thumbnail");
					orgWidth = JSON.parseObject(JSON.parseObject(message.content).getString("content")).getIntValue("tw");
					orgHeight = JSON.parseObject(JSON.parseObject(message.content).getString("content")).getIntValue("th");
				}


		}else {
			key = JSON.parseObject(message.content).getString("thumbnail");
			orgWidth = JSON.parseObject(message.content).getIntValue("tw");
			orgHeight = JSON.parseObject(message.content).getIntValue("th");
		}

		// Landscape: the height is fixed at the min-side dimension and the width scales. With a
		// 100px min side, tw 400 and th 200, the width is 100*400/200 = 200. Multiplying before
		// dividing keeps integer precision.
		if(orgWidth > orgHeight && orgHeight != 0){
			image.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.chat_thumbnail_min_side);
			image.getLayoutParams().width = image.getLayoutParams().height * orgWidth / orgHeight;
			iamgeAbove.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.chat_thumbnail_min_side);
			// The overlay view gets the same size as the thumbnail so it covers it exactly.
			iamgeAbove.getLayoutParams().width = image.getLayoutParams().height * orgWidth / orgHeight;
		}else{
			// Portrait, square or zero height: the width is fixed at the min-side dimension.
			image.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.chat_thumbnail_min_side);
			Logger.error("yyc", "orgHeight==========="+orgHeight);
			Logger.error("yyc", "orgWidth============"+orgWidth);
			iamgeAbove.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.chat_thumbnail_min_side);
			if (orgHeight !=0 && orgWidth !=0){
				// With a 100px width, tw 200 and th 300, the height is 100*300/200 = 150.
				image.getLayoutParams().height = image.getLayoutParams().width * orgHeight / orgWidth;
				iamgeAbove.getLayoutParams().height = image.getLayoutParams().width * orgHeight / orgWidth;
			}else {
				// If either size is 0 the ratio is unknown, so both views get the
				// chat_thumbnail_min_hide height.
				image.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.chat_thumbnail_min_hide);
				iamgeAbove.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.chat_thumbnail_min_hide);
			}



		}
		Logger.error("yyc", "Url======" + StringUtils.getOSSFileURI(key));
		if (StringUtils.isNotEmpty(key) && key.startsWith("http://")) {
			ImageLoader.getInstance().displayImage(key, image, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// Load succeeded or failed, the progress bar shown at the start of load is
					// hidden.
					findViewById(R.id.loadImagePprogressbar).setVisibility(GONE);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason FailReason) {
					findViewById(R.id.loadImagePprogressbar).setVisibility(GONE);
				}


			});
		}else {
			ImageLoader.getInstance().displayImage(StringUtils.getOSSFileURI(key), image, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					findViewById(R.id.loadImagePprogressbar).setVisibility(GONE);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason FailReason) {
					findViewById(R.id.loadImagePprogressbar).setVisibility(GONE);
				}


			});
		}

	}

	@Override
	public void onClick(View v) {
		// Builds the gallery from the sender's messages that queryMessage_yyc2 returns.
		List<Message> list = MessageDBManager.getManager().queryMessage_yyc2(message.sender, 1);
		if (mBigPicLists.size() > 0) {
			mBigPicLists.clear();
		}
		try {
			for (int i = 0; i < list.size(); i++) {
				JSONObject object;
				String url;
				// The parse path depends on the clicked message's type, not on each listed
				// message's type. Types "1" and "3" unwrap a nested "content" string.
				if (message.type.equals("1") || message.type.equals("3")) {
					 object = new JSONObject(new JSONObject(list.get(i).content).getString("content"));
					 url = object.optString("image");
				}else  {
					 object = new JSONObject(list.get(i).content);
					 url = object.optString("image");
				}

				entity = new PersonalDongTanEventUtil.TypesEntity.EventListsEntity();

				// A relative image path is prefixed with ApiUrls.FILE_BASE.
				entity.bigPic = url.contains("http://") ? url : com.tornerio.utils.ApiUrls.FILE_BASE + url;
				entity.UpdateTime = list.get(i).createTime;
				mBigPicLists.add(entity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(context, PersonBigPicActivity.class);//点击打开大图
		// The view's tag is compared with each bigPic. The last matching index is used, and
		// position 0 is used if none match.
		String url = (String) v.getTag();
		intent.putExtra("imageList", mBigPicLists);
		int imagePosition = 0;
		for (int i = 0; i < mBigPicLists.size(); i++) {
			if (url.equals(mBigPicLists.get(i).bigPic)) {
				imagePosition = i;
			}
		}
		intent.putExtra("imagePosition", imagePosition);
		context.startActivity(intent);
	}


	@Override
	public void  onFinishInflate() {
		super.onFinishInflate();
		image = (ImageView) findViewById(R.id.image);
		iamgeAbove = (ImageView) findViewById(R.id.layout_chat_iamge_item_above);//层次布局
		image.setAdjustViewBounds(true);

		// Placeholders are set for loading, empty URI and failure. Images are cached in memory and
		// on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_bad_pic)
				.showImageOnFail(R.drawable.default_bad_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).build();
	}
}
