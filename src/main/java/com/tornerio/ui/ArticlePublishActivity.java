/*
 * Lets the user write a post of up to 3000 characters, attach photos through a picker dialog, and
 * hand the result back to the screen that started it. Picked photos are renamed into the cache
 * directory, and their paths go into the static BitmapUtil2.pathList. The grid adapter, the
 * discard checks and publishArticle all read that list, so this screen clears it on entry, on
 * publish and on discard. Publishing saves the Article locally, fills the starting intent as the
 * result and posts message 123654, whose handler case closes the screen. Message 2008 switches to
 * a second mode with a single-slot SNSImageAdapter and sends an HTTP GET.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.PhotoGridAdapter;
import com.tornerio.adapter.SNSImageAdapter;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.cim.nio.constant.CIMConstant;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Article;
import com.galvanix.ichat.bean.Page;
import com.galvanix.ichat.bean.SNSImage;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.component.CustomGridView;
import com.galvanix.ichat.db.ArticleDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.network.HttpAPIResponser;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ArticlePublishActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		HttpAPIResponser {
	// 上下文
	private Context context = this;
	private TextView textLengthView;

	// 图片网格相关
	protected SNSImageAdapter gridAdapter;
	/**
	 * Shows photoAdapter by default; it is switched to a new SNSImageAdapter by message 2008 and
	 * by a context-menu delete.
	 */
	private CustomGridView imageGrid;
	  private PhotoGridAdapter photoAdapter;
	/**
	 * Always ends with a null entry that stands for the "add picture" cell, so its real image
	 * count is size() - 1.
	 */
	private ArrayList<SNSImage> selectedImages = new ArrayList<SNSImage>();
	// 照片文件夹的内容数据
	private ArrayList<Map<String, String>> imageItems = new ArrayList<Map<String, String>>();

	// 选择照片或者拍照使用
	private File imageFile = null;
	private GetPhotoDialogFragment photoDialog;
	// 返回前一个页面的结果对象
	private Intent resultIntent;

	/**
	 * Written by onItemLongClick and read by onContextItemSelected when the delete item is chosen.
	 */
	int longClickPosition;

	private EditText contentEdit;
	private EditText titleEdit, publicContentEdit;

	// 发布.
	private Article article = new Article();
	private User currentUser;

	// 上传服务的 Intent
	private Intent serviceIntent;
	/**
	 * Cache path of the latest saved photo; "" means no photo, which the discard checks in
	 * non-post modes rely on.
	 */
	private String imagePath = "";
	// 动态发布布局
	private LinearLayout dongtaiLayout;

	// 默认发布动态
	private String publishType = "dongtai";
	/**
	 * "dongtai" and "shangqing" take the photo-grid paths in the click, back and item handlers;
	 * any other value, such as the "yingxiao" set by message 2008, takes the title/public-content
	 * paths.
	 */
	private DelMsgSelectDialog confirmDialog;
	// 获取屏幕的宽高
	private DisplayMetrics displayMetrics;

	/**
	 * Created on the main thread, so every case runs there after the current event returns; it is
	 * also passed to PhotoGridAdapter and DelMsgSelectDialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Refreshes the photo grid only in the two post modes, then hides the progress dialog
			// and closes the screen.
			case 3004: {
				if (publishType.equals("dongtai") || publishType.equals("shangqing")) {
					photoAdapter.notifyDataSetChanged();
				}
				hideProgressDialog();
				finish();
				break;
			}
			// Clears the static selections before finishing so the next publish screen does not
			// start with these photos; selectedCount is reset only when pathList exists.
			case 3002: {
				// 清空已选图片后退出
				if (publishType.equals("dongtai") || publishType.equals("shangqing")) {
					if (BitmapUtil2.pathList != null) {
						BitmapUtil2.pathList.clear();
						BitmapUtil2.selectedCount = 0;
					}
					if (BitmapUtil2.bitmapList != null) {
						BitmapUtil2.bitmapList.clear();
					}
					finish();
				} else {
					finish();
				}
				break;
			}
			// 上传营销信息图片
			case 2008:
			{
				// msg.obj is turned into text with + "", so a null obj becomes the text "null" in
				// the YingXiaoInfoID parameter.
				hideProgressDialog();
				String url;
				String yingxiaoId = msg.obj + "";
				url = ApiUrls.yingXiaoUrl + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&txtTitle=" + titleEdit.getText().toString().trim()
						+ "&YingXiaoInfoID=" + yingxiaoId + "&UserKey=" + MChatApplication.getInstance().UserKey;

				uploadFile(url);

				// After the request is sent, the form is reset to the "yingxiao" layout: fields
				// emptied, the post-only layout hidden, and the grid rebuilt with only the null
				// add slot.
				publishType = "yingxiao";
				titleEdit.setText("");
				titleEdit.setHint(R.string.friendtitle);
				publicContentEdit.setText("");
				dongtaiLayout.setVisibility(View.GONE);
				if (selectedImages != null) {
					selectedImages.clear();
				}
				selectedImages.add(null);
				imagePath = "";
				gridAdapter = new SNSImageAdapter(context, selectedImages);
				imageGrid.setAdapter(gridAdapter);
				// Registering the grid lets a long press on it open the delete menu built in
				// onCreateContextMenu.
				registerForContextMenu(imageGrid);
				break;
			}
			// Codes 100, 2006, 2007 and 2009 only close the progress dialog.
			case 100: {
				hideProgressDialog();
				break;
			}
			case 2006: {
				hideProgressDialog();
				break;
			}
			case 2007: {
				hideProgressDialog();
				break;
			}
			case 2009: {
				hideProgressDialog();
				break;
			}
			// Only shows a toast; any progress dialog stays open.
			case 11001: {
				Toast.makeText(ArticlePublishActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				break;
			}

			// 发布完成后退出
			case 123654:
				// Posted by publishArticle after the result intent is set, so finish() returns
				// that result to the caller.
				hideProgressDialog();
				finish();
				break;
			}
		};
	};
	private String tempText = "";
	private SNSImage selectedImage = null;

	
	/**
	 * Rotates by angle degrees about the origin using a Matrix and passes the source's full width
	 * and height to AppUtils.transformBitmap.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap source)
	{
		
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		Bitmap rotatedBitmap = AppUtils.transformBitmap(source, source.getWidth(),
				source.getHeight(), matrix);

		return rotatedBitmap;
	}

	/**
	 * Sends a GET through HttpManager; a success body is cast to String and handed to onText.
	 */
	private void uploadFile(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback() {
			@Override
			public void onSuccess(Object data) {
				onText((String) data);
			}

			@Override
			public void onError() {

			}

			public void onText(String response) {

			}
		});

	}

	/**
	 * The test is strictly greater than, so content of exactly 3000 characters passes and 3001
	 * fails.
	 */
	private boolean isLengthExceeded(String content, int length) {
		return content.length() > length;
	}

	/**
	 * Each picked photo is decoded and, when its EXIF rotation is above zero, turned upright
	 * before its file is moved into the cache.
	 */
	private void initPhotoDialog() {
		photoDialog = new GetPhotoDialogFragment();
		photoDialog.setSelectType(9);
		photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
			@Override
			public void onImageSelected(String path) {
				imageFile = new File(path);
				Bitmap photo = AppUtils.decodeFileSafe(path, (BitmapFactory.Options) null);
				int rotation = AppUtils.getExifRotation(path);
				if (rotation > 0) {
					Bitmap rotatedPhoto = rotateBitmap(rotation, photo);
					// saveCapturedPhoto moves the file and sets imagePath, so it must run before
					// the next line, which writes to imagePath.
					saveCapturedPhoto(rotatedPhoto, imageFile);
					// The moved file is written over with the turned picture, the one uploaded.
					BitmapUtil.compressionAndSavePhoto(rotatedPhoto, new File(imagePath));
				} else {
					saveCapturedPhoto(photo, imageFile);
				}
			}
		});

	}

	/**
	 * 初始化界面上的数据
	 */
	public void initViews() {
		textLengthView=(TextView)findViewById(R.id.text_length);
		dongtaiLayout = (LinearLayout) findViewById(R.id.dongtai_layout);

		findViewById(R.id.title_left_iv).setOnClickListener(this);

		((TextView) findViewById(R.id.title_right_tv)).setText(R.string.fabu);
		findViewById(R.id.title_right_tv).setOnClickListener(this);

		imageGrid = (CustomGridView) findViewById(R.id.imageGridView);

		((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.title);

		contentEdit = (EditText) findViewById(R.id.content);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					// Counts untrimmed text, while the publish check trims; 3002 characters with
					// two trailing spaces shows 3002/3000 yet still publishes.
					textLengthView.setText(s.toString().length() + "/3000");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		titleEdit = (EditText) findViewById(R.id.edit_workmate_title);

		publicContentEdit = (EditText) findViewById(R.id.public_content);
		// The static lists outlive this activity, so leftovers from an earlier screen are dropped
		// before the grid is built.
		if (BitmapUtil2.pathList != null) {
			BitmapUtil2.pathList.clear();
		}
		if (BitmapUtil2.bitmapList != null) {
			BitmapUtil2.bitmapList.clear();
		}
		// 默认加上一个空位，用于显示添加图片
		selectedImages.add(null);
		// Like selectedImages, the photo grid data starts with one null add slot.
		imageItems.add(null);

		//获取屏幕的宽高
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Picks columns by screen width: 480 px gives 3, 720 px gives 4, 1440 px gives 5; 540 and
		// 1080 both give 4.
		if (displayMetrics.widthPixels>= 540 && displayMetrics.widthPixels<=1080) {
			imageGrid.setNumColumns(4);
		} else if (displayMetrics.widthPixels< 540) {
			imageGrid.setNumColumns(3);
		} else
			imageGrid.setNumColumns(5);
		photoAdapter = new PhotoGridAdapter(context, imageItems,displayMetrics.widthPixels, displayMetrics.heightPixels,handler, false);
		imageGrid.setSelector(new ColorDrawable(0));
		photoAdapter.reload();
		imageGrid.setAdapter(photoAdapter);
		imageGrid.setOnItemClickListener(this);

		// getRequestParams dereferences currentUser, so publishing needs a stored current user.
		currentUser = UserDBManager.getManager().getCurrentUser();
		initPhotoDialog();
		// 把焦点给内容输入框
		contentEdit.requestFocus();

	}

	/**
	 * Moves the file into Constant.CACHE_DIR under a fresh UUID name, records that path as
	 * imagePath and appends it to the shared path list shown by photoAdapter.
	 */
	public void saveCapturedPhoto(Bitmap bmp, File file) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String imagename = StringUtils.getUUID();
		file.renameTo(new File(Constant.CACHE_DIR + "/" + imagename));
		imagePath = Constant.CACHE_DIR + "/" + imagename;
		Logger.info("PublishLog", "照相返回路径-----------" + imagePath);
		if (BitmapUtil2.pathList != null) {
			BitmapUtil2.pathList.add(imagePath);
		}
		photoAdapter.notifyDataSetChanged();

	}

	/**
	 * Runs after onClick has checked network, content and length; it saves locally and returns the
	 * result without waiting for a server reply.
	 */
	public void publishArticle() {
		
		// Called for its effect of filling article and apiParams; the returned map is not used
		// here.
		getRequestParams();

		// gid and timestamp both come from the clock, so they may be equal or differ by a
		// millisecond.
		article.gid = String.valueOf(System.currentTimeMillis());
		article.timestamp = String.valueOf(System.currentTimeMillis());
		ArticleDBManager.getManager().save(article);
		resultIntent.putExtra("TxtContent", contentEdit.getText().toString());
		String pathString = "";
		// Joins paths with commas: one path gives "a", three give "a,b,c", none gives "".
		if (BitmapUtil2.pathList != null && BitmapUtil2.pathList.size() == 1) {
			pathString = BitmapUtil2.pathList.get(0);
		} else if (BitmapUtil2.pathList != null && BitmapUtil2.pathList.size() > 1) {
			for (int i = 0; i < BitmapUtil2.pathList.size(); i++) {
				if (i == 0) {
					pathString = BitmapUtil2.pathList.get(i);
				} else {
					pathString = pathString + "," + BitmapUtil2.pathList.get(i);
				}
			}
		}
		Logger.info("PublishLog", "上传图片------------" + pathString);

		resultIntent.putExtra("imgPath", pathString);
		// Img1 is a String "" when the list is empty but a String ArrayList otherwise, and is left
		// unset when the list is null, so the receiver must handle each case.
		if (BitmapUtil2.pathList != null && BitmapUtil2.pathList.size() == 0) {
			resultIntent.putExtra("Img1", "");
		} else if (BitmapUtil2.pathList != null && BitmapUtil2.pathList.size() > 0) {
			ArrayList<String> pathList = new ArrayList<String>();
			for (int i = 0; i < BitmapUtil2.pathList.size(); i++) {
				pathList.add(BitmapUtil2.pathList.get(i));
			}
			resultIntent.putStringArrayListExtra("Img1", pathList);
		}
		resultIntent.putExtra("activity", "ArticlePublishActivity");
		setResult(RESULT_OK, resultIntent);
		// Dropping any queued 123654 first leaves a single pending finish message.
		handler.removeMessages(123654);
		handler.sendEmptyMessage(123654);
		// The queued message runs only after this method returns, so these lists are already
		// cleared when the screen finishes.
		selectedImages.clear();
		if (BitmapUtil2.pathList != null) {
			BitmapUtil2.pathList.clear();
			BitmapUtil2.selectedCount = 0;
		}
		if (BitmapUtil2.bitmapList != null) {
			BitmapUtil2.bitmapList.clear();
		}

	}

	public void hideKeyboard() {

		View view = getWindow().peekDecorView();
		if (view != null) {
			AppUtils.hideKeyboard(context, view);
		}

	}

	@Override
	public Map<String, Object> getRequestParams() {
		// Above 1 means at least one real image besides the null add slot, which is removed before
		// the JSON is built.
		if (selectedImages.size() > 1) {
			List<SNSImage> images = new ArrayList<SNSImage>();
			images.addAll(selectedImages);
			images.remove(images.size() - 1);

			apiParams.put("thumbnail", JSON.toJSONString(images));
			apiParams.put("image", JSON.toJSONString(images));

			article.thumbnail = String.valueOf(apiParams.get("thumbnail"));
			article.image = String.valueOf(apiParams.get("image"));

			images.clear();
		}
		// Content is sent as a JSON object with the text, the user's name and icon, and the device
		// model.
		Map<String, Object> ctMap = new HashMap<String, Object>();
		ctMap.put("content", contentEdit.getText().toString().trim());
		ctMap.put("name", currentUser.name);
		ctMap.put("icon", currentUser.icon);
		ctMap.put("device", Build.MODEL);

		apiParams.put("content", JSON.toJSONString(ctMap));
		apiParams.put("account", currentUser.account);
		apiParams.put("type", 0);

		article.content = String.valueOf(apiParams.get("content"));
		article.account = String.valueOf(apiParams.get("account"));
		article.type = String.valueOf(apiParams.get("type"));

		return apiParams;
	}

	@Override
	public void onBackPressed() {
		// In post modes, the screen closes at once only if the trimmed text is empty and no photo
		// path is stored; otherwise the discard dialog is shown with this handler.
		if (publishType.equals("dongtai") || publishType.equals("shangqing")) {
			if (contentEdit.getText().toString().trim().length() <= 0 && (BitmapUtil2.pathList == null || BitmapUtil2.pathList.size() <= 0)) {
				finish();
			} else {
				confirmDialog = new DelMsgSelectDialog(ArticlePublishActivity.this, this.getResources().getString(R.string.text64), handler);
				confirmDialog.show();
			}
		} else {
			// In other modes, all three of title, public content and imagePath must be empty to
			// close without asking.
			if (titleEdit.getText().toString().trim().length() <= 0 && publicContentEdit.getText().toString().trim().length() <= 0 && imagePath.equals("")) {
				finish();
			} else {
				confirmDialog = new DelMsgSelectDialog(ArticlePublishActivity.this, this.getResources().getString(R.string.text64), handler);
				confirmDialog.show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 点击返回
		case R.id.title_left_iv: {
			hideKeyboard();

			// Same discard rules as onBackPressed, applied after the keyboard is hidden.
			if (publishType.equals("dongtai") || publishType.equals("shangqing")) {
				if (contentEdit.getText().toString().trim().length() <= 0 && (BitmapUtil2.pathList == null || BitmapUtil2.pathList.size() <= 0)) {
					finish();
				} else {
					confirmDialog = new DelMsgSelectDialog(ArticlePublishActivity.this, context.getResources().getString(R.string.text64), handler);
					confirmDialog.show();
				}
			} else {
				if (titleEdit.getText().toString().trim().length() <= 0 && publicContentEdit.getText().toString().trim().length() <= 0 && imagePath.equals("")) {
					finish();
				} else {
					confirmDialog = new DelMsgSelectDialog(ArticlePublishActivity.this, context.getResources().getString(R.string.text64), handler);
					confirmDialog.show();
				}
			}
			break;
		}

		// 点击立即发布
		case R.id.title_right_tv: {
			hideKeyboard();
			if (!AppTools.netWorkAvailable(ArticlePublishActivity.this)) {
				Toast toast = Toast.makeText(ArticlePublishActivity.this, "网络连接不可用,请设置网络", Toast.LENGTH_SHORT);
				toast.show();
				break;
			}

			// 如果没有照片并且内容为空,提示输入内容
			if ((null != BitmapUtil2.pathList && BitmapUtil2.pathList.size() == 0) && (StringUtils.isEmpty(contentEdit.getText().toString().trim()))) {
				Toast txtToast = Toast.makeText(this, R.string.text66, Toast.LENGTH_SHORT);
				txtToast.setGravity(Gravity.CENTER, 0, 0);
				txtToast.show();
				break;
			}

			if (isLengthExceeded(contentEdit.getText().toString().trim(), 3000)) {
				Toast txtToast = Toast.makeText(this, R.string.text100, Toast.LENGTH_SHORT);
				txtToast.setGravity(Gravity.CENTER, 0, 0);
				txtToast.show();
				break;
			}
			showProgressDialog(this.getResources().getString(R.string.text73));
			publishArticle();
			break;
		}
		default:
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Integer.MAX_VALUE is the id of the single delete item added in onCreateContextMenu.
		if (item.getItemId() == Integer.MAX_VALUE) {
			// The removed entry is replaced by a trailing null so the list still ends with an add
			// slot.
			selectedImages.remove(longClickPosition);
			selectedImages.add(null);
			imageFile = null;
			imagePath = "";
			gridAdapter = new SNSImageAdapter(ArticlePublishActivity.this, selectedImages);
			imageGrid.setAdapter(gridAdapter);
		}
		return true;
	}

	// 刚创建的时候的操作
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_article_publish);

		initViews();

		// 发布结果返回给上一个页面
		resultIntent = getIntent();

		// 加入到activity的列表中。
		MChatApplication.addActivity(this);

		serviceIntent = new Intent();
		serviceIntent.setClass(ArticlePublishActivity.this, HttpPostFormService.class);
	}

	/**
	 * create context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Added before calling super so the delete item is in the menu that onContextItemSelected
		// handles.
		menu.add(1, Integer.MAX_VALUE, 1, R.string.delete);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onDestroy() {
		// Frees the image loader's in-memory bitmaps when the screen is destroyed.
		ImageLoader.getInstance().clearMemoryCache();

		MChatApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onFailed(Exception cause) {
		this.hideProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (publishType.equals("dongtai") || publishType.equals("shangqing")) {
			// In post modes the cell at index bitmapList.size() is the add slot; with 2 photos,
			// tapping 2 opens the picker and tapping 0 or 1 opens PhotoActivity.
			if (position == BitmapUtil2.bitmapList.size()) {
				// At index 6 the picker is not opened, so no more than 6 photos can be added this
				// way.
				if (position != 6) {
					AppUtils.showPhotoDialog(ArticlePublishActivity.this, photoDialog);

				}
			} else {
				Intent intent = new Intent(context, PhotoActivity.class);
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		} else {
			AppUtils.showPhotoDialog(ArticlePublishActivity.this, photoDialog);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Returning false for a real image lets the long press continue to the context menu; the
		// last cell, the add slot, consumes it with true.
		if (selectedImages.size() - 1 != position) {
			longClickPosition = position;
			return false;
		}
		return true;
	}

	@Override
	public void onRequest() {

		showProgressDialog(this.getResources().getString(R.string.text73));
	}

	/**
	 * Callback method executed for each call to resume a previously paused activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the photo grid each time the screen returns, such as after PhotoActivity.
		photoAdapter.reload();

	}

	// 发送文章。
	@Override
	public void onSuccess(Object response, List<?> items, Page pagination, String code, String message) {
		// Only code 200 saves the article and returns a result; other codes just close the
		// progress dialog.
		hideProgressDialog();
		if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
			article.gid = String.valueOf(System.currentTimeMillis());
			article.timestamp = String.valueOf(System.currentTimeMillis());
			ArticleDBManager.getManager().save(article);
			resultIntent.putExtra("TxtContent", contentEdit.getText().toString());
			if (article.thumbnail == null) {
				resultIntent.putExtra("Img1", "");
			} else {
				// Here Img1 is always a String: the thumbnail JSON, or "" when no image was
				// serialised.
				resultIntent.putExtra("Img1", article.thumbnail);
			}
			resultIntent.putExtra("activity", "ArticlePublishActivity");
			setResult(RESULT_OK, resultIntent);
			finish();
			selectedImages.clear();
		}
	}
}
