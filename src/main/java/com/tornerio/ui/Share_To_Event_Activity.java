/*
 * Shows a preview of shared content and collects an optional comment. The preview is an image URL
 * and title passed in by the caller as the `ImageUrl` and `Contenttitle` extras. Pressing the send
 * text puts the trimmed comment into the activity's own launching intent as `ShareContent` and
 * returns it with `RESULT_OK`; the back icon finishes without setting a result.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class Share_To_Event_Activity  extends CommonBaseActivity implements View.OnClickListener{
	private ImageView backImage,shareImage;
	private TextView rightText,shareText;
	private EditText contentEdit;
	private String imageUrl,Contenttitle;

	DisplayImageOptions imageOptions;
	/**
	 * Holds the intent that started this screen, so the result sent back still carries the
	 * caller's original extras as well as `ShareContent`.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity_layout);
		initViews();
		intent = getIntent();
		imageUrl = getIntent().getStringExtra("ImageUrl");
		Contenttitle=getIntent().getStringExtra("Contenttitle");

		// The `picture` drawable stands in for both a null or empty URL and a failed load, and
		// loaded images are kept in both the memory cache and the disk cache.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.picture).showImageOnFail(R.drawable.picture).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();
		loadImage(imageUrl, shareImage);
		shareText.setText(Contenttitle);
	}
	



	private void initViews() {
		backImage=(ImageView)findViewById(R.id.title_left_iv);
		backImage.setOnClickListener(this);
		
		rightText=(TextView)findViewById(R.id.title_right_tv);
		rightText.setText(getResources().getString(R.string.common_send));
		rightText.setOnClickListener(this);
		
		findViewById(R.id.title_mid_tv).setVisibility(View.GONE);
		
		contentEdit=(EditText)findViewById(R.id.content_ontime);
		
		shareImage=(ImageView)findViewById(R.id.share_image);
		shareText = (TextView) findViewById(R.id.share_text);


	}

	private void loadImage(String imageUrl, final ImageView view) {
		ImageLoader.getInstance().displayImage(imageUrl, view, imageOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap is set by hand only when the loader actually delivered one; on
				// failure the placeholder from `imageOptions` stays in place.
				if (loadedImage != null){
					ImageView img = (ImageView) view;
					img.setImageBitmap(loadedImage);
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.title_right_tv:
			// Leading and trailing whitespace is trimmed, so a comment of only spaces is returned
			// as an empty string.
			String string = contentEdit.getText().toString().trim();
			intent.putExtra("ShareContent", string);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	@Override
	public void onDestroy() {
		// This clears the memory cache of the shared `ImageLoader` singleton, which is used across
		// the whole process and not only by this screen.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
