/*
 * Shows the device's photo albums as a grid, each cell with the album's name, photo count and
 * first photo's thumbnail. Tapping an album opens ImageGridViewActivity with that album's image
 * list, passes on the flags this screen was launched with, and closes this screen. onCreate reads
 * the flags and prepares ImageManager with the application context. It loads the buckets before
 * building the views, because the adapter is created over imageBuckets. Thumbnails load through
 * BitmapCache, and imageCallback checks each view's tag so a reused cell only shows the image it
 * currently expects.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.album.ImageManager;
import com.tornerio.bean.ImageBucket;
import com.tornerio.utils.BitmapCache;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * 获取本地图片入口界面
 */
public class AlbumsSelectHomeActivity extends CommonBaseActivity {
	private CommonAdapter bucketAdapter;
	private GridView gridView;
	private ArrayList<ImageBucket> imageBuckets;
	private ImageView backButton;
	/**
	 * Read from the "isTwoAdapter" extra (false when absent) and passed on unchanged to
	 * ImageGridViewActivity on tap.
	 */
	private boolean isTwoAdapter;
	private ImageManager imageManager;
	/**
	 * Public and static, so loadData replaces it on every onCreate and any class can read it
	 * without an instance.
	 */
	public static Bitmap addPictureBitmap;// 加号的Bitmap对象
	private boolean isCompressionAndSavePhoto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_photo_choose);
		isTwoAdapter = getIntent().getBooleanExtra("isTwoAdapter", false);
		imageManager = ImageManager.getInstance();
		// Done before loadData, which asks this same manager for the buckets.
		imageManager.initContext(getApplicationContext());
		isCompressionAndSavePhoto = getIntent().getBooleanExtra("isCompressionAndSavePhoto", false);
		
		// loadData must run before initViews: the adapter is built over imageBuckets, which would
		// otherwise still be null.
		loadData();
		initViews();
	}

	private void loadData() {

		imageBuckets = (ArrayList<ImageBucket>) imageManager.getImageBuckets(false);
		addPictureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shangqing_add_picture);
	}

	private void initViews() {
		

		gridView = (GridView) findViewById(R.id.gridview);
		backButton = (ImageView) findViewById(R.id.imageView_back);
		((TextView)findViewById(R.id.back_name)).setText(getResources().getString(R.string.photo_album));
		
		bucketAdapter = new CommonAdapter<ImageBucket>(this, R.layout.item_image_bucket_yyc, imageBuckets) {
			@Override
			protected void convert(ViewHolder2 holder, int position, ImageBucket item) {
			    holder.setText(R.id.count, item.count+"");
			    holder.setText(R.id.name, item.bucketName);
			    holder.setVisibility(R.id.isselected, View.GONE);
			    
			    // An album with no images gets a null bitmap, so a reused cell does not keep
			    // another album's thumbnail.
			    if (item.imageList != null && item.imageList.size() > 0) {// 绑定数据
			        String thumbPath = item.imageList.get(0).thumbnailPath;
			        String sourcePath = item.imageList.get(0).imagePath;
			        ImageView image = holder.getView(R.id.image);
			        // The tag records which path this cell now expects; imageCallback compares it
			        // with its first extra parameter before setting a bitmap.
			        image.setTag(sourcePath);
			        bitmapCache.display(image, thumbPath, sourcePath, imageCallback);
			    } else {
			        holder.setImageBitmap(R.id.image, (Bitmap)null);
			    }
			}
		};
		
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(bucketAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
				ImageBucket item=(ImageBucket) parent.getAdapter().getItem(position);
				
				Intent intent = new Intent(AlbumsSelectHomeActivity.this,ImageGridViewActivity.class);			
				// Cast so the list goes through the Serializable overload of putExtra.
				intent.putExtra("imagelist", (Serializable)item.imageList);
				intent.putExtra("isTwoAdapter", isTwoAdapter);
				intent.putExtra("isCompressionAndSavePhoto", isCompressionAndSavePhoto);
				// "isOnePhoto" falls back to 0 and "isFromCaiGou" to false when this screen was
				// launched without them.
				intent.putExtra("isOnePhoto", getIntent().getIntExtra("isOnePhoto", 0));
				intent.putExtra("isFromCaiGou", getIntent().getBooleanExtra("isFromCaiGou",false));
				startActivity(intent);
				// This screen closes, so going back from the image grid skips the album list.
				finish();
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
				finish();
			}
		});
	}
	
	final BitmapCache bitmapCache = new BitmapCache();
	/**
	 * A bitmap is only applied when the view and bitmap are non-null and the view's tag still
	 * equals params[0], for example when the cell has not been rebound to another album during
	 * loading; other cases are only logged.
	 */
	final BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            if(imageView != null && bitmap != null){
                String urlTag = (String) params[0];
                if(urlTag != null && urlTag.equals(imageView.getTag())){
                    imageView.setImageBitmap(bitmap);
                }else{
                    Logger.error(getClass().getSimpleName(), "callback, bmp not match");
                }
            }else{
                Logger.error(getClass().getSimpleName(), "callback, bmp null");
            }
        }
    };


	@Override
	public void onDestroy() {
		// Clears Universal Image Loader's memory cache when the screen is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}


}
