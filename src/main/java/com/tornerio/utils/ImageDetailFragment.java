/*
 * Shows one image with a two-view swap: a cached or default drawable sits in a small zoomable view
 * while Universal Image Loader fetches the full image into a large zoomable view. Arguments stored
 * by newInstance are read in onCreate, which also picks display options. onCreateView binds the
 * views and PhotoViewAttacher listeners, and onActivityCreated starts the load. Taps either close
 * the activity or message the static handler. A long press opens an options dialog whose save
 * entry writes the loaded bitmap and asks the system to rescan media.
 */
package com.tornerio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tornerio.dialog.DelayDismissDialog;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.component.OptionsDialog;
import com.galvanix.ichat.util.FileUtil;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment implements OptionsDialog.OnOperationListener {
	Context context;
	Activity activity;
	private String imageUrl;
	private ImageView bigImageView;//大图ImageView
	private ImageView smallImageView;
	private ProgressBar progressBar;
	private String loadedUrl;
	private PhotoViewAttacher bigAttacher;//大图放大缩小类
	private PhotoViewAttacher smallAttacher;
	private MChatApplication application;
	private Bitmap bitmap = null;
	private OptionsDialog optionsDialog;
	/**
	 * 用于通知外部的Handler
	 */
	private static Handler handler;
	
	/**
	 * Read from the "pos" argument and used as a string key into application.imageCache, e.g.
	 * position 3 looks up "3".
	 */
	int position;

	/**
	 * @param imageUrl
	 *            图片路径
	 * @param pos
	 *            是第几张图
	 * @return
	 */
	// 公共调用此类的方法
	public static ImageDetailFragment newInstance(String imageUrl,
			final int pos, Handler handler) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("pos", pos);
		f.setArguments(args);
		ImageDetailFragment.handler = handler;
		return f;
	}
	
	/**
	 * Comes from the "flag" argument and defaults to 0 when it is absent; 1 selects the icon_048
	 * placeholders and handler-based taps.
	 */
	private int imageType = 0;

	public static ImageDetailFragment newInstance(String imageUrl,
			final int pos, Handler handler, int flag) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("pos", pos);
		args.putInt("flag", flag);
		f.setArguments(args);
		ImageDetailFragment.handler = handler;
		return f;
	}
	
	/**
	 * Built in onCreate, which runs before onActivityCreated uses it for the load.
	 */
	private DisplayImageOptions displayOptions;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The small view is shown first so the placeholder stays visible until onLoadingComplete
		// swaps the two views.
		smallImageView.setVisibility(View.VISIBLE);
		bigImageView.setVisibility(View.GONE);
		Drawable drawable = null;
		// The default drawable is used only when the cache is empty or has no entry for this
		// position; otherwise the entry's get() result is shown.
		if(application.imageCache != null && application.imageCache.size() > 0 && application.imageCache.get(""+position) != null){
			drawable = application.imageCache.get(""+position).get();
		}else{
			if(imageType == 1){
				drawable = getResources().getDrawable(R.drawable.icon_048);
			}else{
				drawable = getResources().getDrawable(R.drawable.category_unclassify_default_icon);

			}
		}
		smallImageView.setImageDrawable(drawable);
		super.onActivityCreated(savedInstanceState);
		// Loads into the large view; the callbacks below decide which of the two views ends up
		// visible.
		ImageLoader.getInstance().displayImage(imageUrl, bigImageView,
				displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						smallImageView.setVisibility(View.VISIBLE);
						bigImageView.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						smallImageView.setVisibility(View.GONE);
						bigImageView.setVisibility(View.VISIBLE);
						// Kept for the save option; both stay null until a load completes.
						bitmap = loadedImage;
						loadedUrl = imageUri;

						// update() makes each attacher recompute its zoom state after the drawable
						// and visibility changes.
						bigAttacher.update();
						smallAttacher.update();
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		this.activity = activity;
		// The cast requires the application class to be MChatApplication, otherwise attaching
		// throws ClassCastException.
		application = (MChatApplication) context.getApplicationContext();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the URL is null and position and type are 0.
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		position = getArguments() != null ? getArguments().getInt("pos") : 0;
		imageType = getArguments() != null ? getArguments().getInt("flag") : 0;

		// Both option sets differ only in the placeholder drawable; each caches in memory and on
		// disk, scales exactly and decodes as RGB_565.
		if(imageType == 1){
			// -----图片缓存显示参数---------
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).showImageOnLoading(R.drawable.icon_048)
					.showImageForEmptyUri(R.drawable.icon_048)
					.showImageOnFail(R.drawable.icon_048).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();
		}else{
			// -----图片缓存显示参数---------
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).showImageOnLoading(R.drawable.category_unclassify_default_icon)
					.showImageForEmptyUri(R.drawable.category_unclassify_default_icon)
					.showImageOnFail(R.drawable.category_unclassify_default_icon).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain the progress bar and both image view ids looked up below.
		View v = inflater.inflate(R.layout.group_dongtai_gridview_item_layout,
				container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.m_loadImagePprogressbar);
		bigImageView = (ImageView) v.findViewById(R.id.group_dongtai_big_image);
		smallImageView = (ImageView) v.findViewById(R.id.group_dongtai_small_image);
		
		bigAttacher = new PhotoViewAttacher(bigImageView);
		smallAttacher = new PhotoViewAttacher(smallImageView);

		// Registers this fragment as the listener, so dialog selections arrive in onItemClick.
		optionsDialog = new OptionsDialog(getActivity());
		optionsDialog.setOperationListener(this);
		
		
		bigAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// With flag 1 and a handler, a tap sends message 131 instead of closing the
				// activity.
				if(imageType == 1 && handler != null){
					handler.sendEmptyMessage(131);
				}else{
					activity.finish();
					activity.overridePendingTransition(R.anim.head_in, R.anim.head_out); 
				}
			}
		});
		
		
		bigAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Hides three items and relabels copy as save, so the save path in onItemClick is
				// reached through R.id.copy.
				optionsDialog.hide(R.id.collection);
				optionsDialog.hide(R.id.delete);
				optionsDialog.hide(R.id.sendother);
				optionsDialog.setText(R.id.copy, "保存");
				optionsDialog.show();

				return true;
			}
		});
		
		smallAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				activity.finish();
				activity.overridePendingTransition(R.anim.head_in, R.anim.head_out); 
			}
		});
		return v;
	}

	@Override
	public void onDetach() {
		// Clears the whole ImageLoader memory cache, which is shared by every user of the
		// singleton, not only this fragment.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDetach();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onItemClick(View view) {
		// Dismissed before handling so the dialog closes whichever item was chosen.
		optionsDialog.dismiss();
		switch (view.getId()) {
			case R.id.copy:
				// 保存到本地，刷新系统相册
				final DelayDismissDialog deda = new DelayDismissDialog(getActivity());
				boolean result = false;
				String filePath = FileUtil.getRootFilePath() + "soleimages/";
				String name = StringUtils.getSubString(loadedUrl);
				File imageFile = null;
				// A name with no dot gets ".jpeg" appended, e.g. "abc" becomes "abc.jpeg".
				// imageFile is only used to build the scan URI; FileUtil.saveBitmap writes the
				// bitmap and receives just the name.
				if (name.contains(".")) {
					imageFile = new File(filePath, name);
				}else{
				imageFile = new File(filePath, name+ ".jpeg");
				}
				result = FileUtil.saveBitmap(bitmap,name);
				if (result) {
					try {
						// From KitKat on, the single file is scanned; older versions broadcast
						// MEDIA_MOUNTED for the external storage root to trigger a rescan.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							Intent scanIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri data = Uri.fromFile(imageFile);
							scanIntent.setData(data);
							context.sendBroadcast(scanIntent);
						} else {
							context.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://"
											+ Environment
													.getExternalStorageDirectory())));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The result message disappears after 1000 ms.
					deda.setMessage(getResources().getText(R.string.save_ok));
					deda.dismissDelayed(1000);
				} else {
					deda.setMessage(getResources().getText(R.string.save_err));
					deda.dismissDelayed(1000);
				}
				break;
			case R.id.collection:
				// Collection is forwarded to the static handler as message 0.
				handler.sendEmptyMessage(0);//收藏
				break;
				
		}
		
	}

}
