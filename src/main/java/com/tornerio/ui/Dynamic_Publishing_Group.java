/*
 * An activity for composing a group post: the user types text, which is counted against 600
 * characters, and picks photos through a photo dialog. Picked paths go into the static BitmapUtil2
 * lists, which the activity clears on create and on exit. Publishing checks the network and the
 * text, then builds a form-field map and a file map from those paths. When started with "from" =
 * "1", both maps go back to the caller as result 15. Otherwise a progress dialog is shown, and the
 * Handler later handles the outcome: failure, success parsed into result 11, closing, refreshing
 * or removing a grid item.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.PhotoGridAdapter;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.EmptyContentDialog;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.component.CustomGridView;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.FileUtil;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class Dynamic_Publishing_Group extends CommonBaseActivity implements View.OnClickListener{
	/**
	 * Kept so that dialogs and toasts created inside anonymous classes and the Handler can reach
	 * the activity.
	 */
	private Context context = Dynamic_Publishing_Group.this;
	private EmptyContentDialog alertDialog;
	private DelMsgSelectDialog discardDialog;
	/**
	 * Built fresh for each added image, with keys "image_path" plus the image index and
	 * "thumb_iamge_path", each holding a bare file name in CACHE_DIR.
	 */
	private Map<String, String> imageInfo;
	private CustomGridView imageGridView;
	private EditText contentEdit;
	private TextView publishButton,titleView;
	private ImageView backButton;
	private Toast toast;
	private TextView wordCountView;
	/** 动态输入文本 **/
	private String content;
	
	private Map<String, String> postParams;
	/** Toast提示内容 */
	private static String toastMessage = "";
	private LoadingDialog2 loadingDialog;
	/**
	 * Grid entries. It starts as [null], and after the first addImage its last entry is always an
	 * empty placeholder map.
	 */
	private ArrayList<Map<String, String>> imageItems;
	private PhotoGridAdapter imageAdapter;
	private GetPhotoDialogFragment photoDialog;
	/**
	 * Becomes non-null once any photo is picked. The back and close paths treat that as unsaved
	 * work.
	 */
	private File currentPhoto = null;
	/**
	 * Suffix for the per-image map keys and intent extras, raised only after a successful
	 * addImage.
	 */
	private int imageCount = 0;
	private Map<String,String> fileParams;
	private List<String> cachePaths=new ArrayList<String>();
	/**
	 * Replaced in onCreate by the "GroupId" extra, which is null when the caller sends none.
	 */
	private String groupId="0";
	private Intent intent;
	/**
	 * "1" means return the built maps to the caller instead of publishing from here.
	 */
	private String fromFlag="0";
	private String allFilePaths = "";
	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// Rotates by angle degrees through a Matrix, and AppUtils.transformBitmap makes the bitmap
		// from the full width and height. The input bitmap is not recycled here.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		return AppUtils.transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
	}

	/**
	 * Shows a cancelable loading dialog stored in loadingDialog, so the Handler and the back key
	 * can dismiss it later.
	 */
	private void showPublishingProgress(Map<String, String> fileParams) {
		showProgressDialog("动态发布中...",true);
	}

	/**
	 * 判断sd卡是否被挂载
	 */
	private boolean isSdCardMounted() {
		// Any state other than MEDIA_MOUNTED, such as removed or shared, counts as not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 检查是否有足够的空间，目前定为200MB
	 */
	private boolean hasEnoughSpace() {
		// Short-circuits, so StatFs is queried only when storage is mounted.
		return isSdCardMounted() && getSdAvailableMb() >= 200;
	}

	/**
	 * 保存图片，返回文件路径
	 */
	public String saveBitmap(Bitmap bitmap, File photo) {
		// The path is returned even when space is short and nothing was written, so the caller
		// records it either way.
		if (hasEnoughSpace()) {
			BitmapUtil.compressionAndSavePhoto(bitmap, photo);
		} else {
			Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_SHORT).show();
		}
		return photo.getAbsolutePath();
	}
	
	/** 初始化控件 **/
	public void initViews() {
		contentEdit = (EditText) findViewById(R.id.dynamic_publishing_group_publish_content);
		imageGridView = (CustomGridView) findViewById(R.id.dynamic_publishing_group_imageGridView);
		publishButton = (TextView) findViewById(R.id.title_right_tv);
		publishButton.setText(getResources().getString(R.string.pulish));
		
		backButton = (ImageView) findViewById(R.id.title_left_iv);
		titleView= (TextView)findViewById(R.id.title_mid_tv);
		titleView.setText(getResources().getString(R.string.create_q_d));
		publishButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		/**添加输入文字统计字数**/
		wordCountView = (TextView) findViewById(R.id.input_text_count);
		contentEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				// Shows the raw length, e.g. "12/600". Nothing here caps the text at 600.
				wordCountView.setText(s.toString().length()+"/600");
			}
		});
	}

	/**初始化控件显示Progress ProgressDialog**/
	public void showProgressDialog(String msg,boolean flag) {
		// A new dialog is made on each call, replacing the earlier reference.
		loadingDialog = new LoadingDialog2(this);
		loadingDialog.setMessage(msg);
		loadingDialog.setCancelable(flag);
		loadingDialog.show();
	}
	/**创建Toast对象实现信息提醒**/
	public void showToast() {
		// Uses the application context and centers the toast.
		toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void addImage(Bitmap bitmap, File photo) {
		imageInfo = new HashMap<String, String>();
		
		DisplayMetrics dm =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (hasEnoughSpace()) {
			// The compressed bitmap returned here is the source for the thumbnail and is recycled
			// once the thumbnail is done.
			Bitmap rBitmap = BitmapUtil.compressionAndSavePhoto(bitmap,photo);
			String fileName=StringUtils. getUUID();
			// Moves the saved file into CACHE_DIR under a random UUID. Only the bare name goes
			// into the map.
			photo.renameTo(new File(Constant.CACHE_DIR+"/"+fileName));
			imageInfo.put("image_path"+imageCount, fileName);
			//压缩生产缩略图片
			String fileName2=StringUtils. getUUID();
			Bitmap thumbBitmap=BitmapUtil.getThumbnail(rBitmap, fileName2);
			// getThumbnail can hand back the same bitmap. Then the thumbnail key reuses the full
			// image name, and only rBitmap is recycled, so the same bitmap is never recycled
			// twice.
			if(thumbBitmap!=rBitmap)
			{
				imageInfo.put("thumb_iamge_path", fileName2);
				thumbBitmap.recycle();
			}else
				imageInfo.put("thumb_iamge_path", imageInfo.get("image_path"+imageCount));
			//保存图片路径
			intent.putExtra("imgPath"+imageCount,Constant.CACHE_DIR+"/"+fileName);
			rBitmap.recycle();
			// Keeps the placeholder last. [null] becomes [img0, {}], then [img0, img1, {}]. At
			// size 7 (six images plus the placeholder), the oldest item is removed and the new one
			// is inserted before the placeholder, so the size stays 7.
			if(imageItems.size()<=6)
			{
				if(imageItems.size()>=1)
				{
					imageItems.remove(imageItems.size()-1);
				}
				imageItems.add(imageInfo);
				imageItems.add(new HashMap<String, String>());
			}
			else 
			{
				imageItems.remove(0);
				imageItems.add(imageItems.size()-1, imageInfo);
			}
			
			// Full path kept so that Handler case 8888 can match it by file name.
			cachePaths.add(Constant.CACHE_DIR+"/"+fileName);
			imageAdapter.notifyDataSetChanged();
			imageCount++;
		} else {
			Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取sdcard可用空间
	 */
	public long getSdAvailableMb() {
		File file = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(file.getPath());

		// Both factors are long, so the product does not overflow. Example: 4096 × 51200 bytes =
		// 209,715,200, which is 200 MB and just meets the hasEnoughSpace threshold.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long availableMb = (blockSize * availableBlocks) / 1024 / 1024;

		return availableMb;
	}

	@Override
	public void onBackPressed()
	{
		// Counts as empty when the trimmed text is empty and no photo was ever picked. The
		// activity then clears the shared selections, deletes the cache directory and closes.
		// Otherwise a discard dialog is shown and is given the handler.
		if(contentEdit.getText().toString().trim().length()<=0&&currentPhoto==null)
		{
			if(BitmapUtil2.pathList!=null)
			{
				BitmapUtil2.pathList.clear();
				BitmapUtil2.selectedCount=0;
			}
			if(BitmapUtil2.bitmapList!=null)
			{
				BitmapUtil2.bitmapList.clear();
			}
			FileUtil.deleteDir();
			finish();
		}else
		{
			discardDialog = new DelMsgSelectDialog(Dynamic_Publishing_Group.this,"放弃此次编辑?",handler);
			discardDialog.show();					
		}
	}
	
	/**点击监听*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			// Same test as onBackPressed, but this path does not call FileUtil.deleteDir.
			if(contentEdit.getText().toString().trim().length()<=0&&currentPhoto==null)
			{
				if(BitmapUtil2.pathList!=null)
				{
					BitmapUtil2.pathList.clear();
					BitmapUtil2.selectedCount=0;
				}
				if(BitmapUtil2.bitmapList!=null)
				{
					BitmapUtil2.bitmapList.clear();
				}
				finish();
			}else
			{
				discardDialog = new DelMsgSelectDialog(this,"放弃此次编辑?",handler);
				discardDialog.show();				
			}
			break;
		case R.id.title_right_tv:
				content=contentEdit.getText().toString();
				fileParams = new HashMap<String, String>();
				// The network is checked before the text, so the empty-content message only
				// appears when online.
				if (!AppUtils.isNetworkAvailable(Dynamic_Publishing_Group.this)) {
					// 显示提示信息
					toast.makeText(this, R.string.text38, Toast.LENGTH_SHORT).show();
				}else
				{
					// toString never returns null, so only exactly "" is rejected. Whitespace-only
					// text passes.
					if (content == null || "".equals(content)) {
						toast.makeText(this, "动态内容不能为空", Toast.LENGTH_SHORT).show();
					}else
					{
						// Form fields: the group id, InfoType "1", empty activity fields, the
						// session's user key and customer id, and the text.
						postParams = new HashMap<String, String>();
						postParams.put("GroupId", groupId);
						postParams.put("InfoType", "1");
						postParams.put("HuoDongAddress","");//活动地点
						postParams.put("HuoDongDate", "");
						postParams.put("InfoTitle", "");//标题
						postParams.put("UserKey", MChatApplication.getInstance().UserKey);
						postParams.put("UserCustomerId", UserSession.getInstance().userCustomerId);
						postParams.put("InfoContent", content);		
						postParams.put("__VIEWSTATE", "SuVhDxBx0bIymwpRD66B1aWH6ITdgbzcqTqPdG2HpXldxH+2sfXWhTwtQDiW8JQsMoOrhm9cw/oP9VZ4H34re/efmeqF3dgfLHALvrY7mtTO4vUaz02itA==");
						postParams.put("Button1", "Submit");
						
						for(int j=0;j<BitmapUtil2.pathList.size();j++){
							
							
							switch (j) {
							case 0:
								fileParams.put("FileUrl", BitmapUtil2.pathList.get(0));
								allFilePaths = "file://"+BitmapUtil2.pathList.get(0);
								break;
							case 1:
								fileParams.put("FileUrl2", BitmapUtil2.pathList.get(1));
								allFilePaths += (","+"file://"+BitmapUtil2.pathList.get(1));
								break;
							case 2:
								fileParams.put("FileUrl3", BitmapUtil2.pathList.get(2));
								allFilePaths += (","+"file://"+BitmapUtil2.pathList.get(2));
								break;
							case 3:
								fileParams.put("FileUrl4", BitmapUtil2.pathList.get(3));
								allFilePaths += (","+"file://"+BitmapUtil2.pathList.get(3));
								break;
							case 4:
								fileParams.put("FileUrl5", BitmapUtil2.pathList.get(4));
								allFilePaths += (","+"file://"+BitmapUtil2.pathList.get(4));
								break;
							case 5:
								fileParams.put("FileUrl6", BitmapUtil2.pathList.get(5));
								allFilePaths += (","+"file://"+BitmapUtil2.pathList.get(5));
								break;

							default:
								continue;
							}
							
						}
						Logger.error("yyc3", "fileAll============="+allFilePaths);
						// The local intent shadows the field. The shared selections are cleared
						// only after the result is set.
						if(fromFlag.equals("1")){
							Bundle bundle = new Bundle();
							bundle.putSerializable("map", (Serializable) postParams);
							bundle.putSerializable("filemap", (Serializable) fileParams);
							bundle.putString("fileAll", allFilePaths);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							setResult(15, intent);
							
							if(BitmapUtil2.pathList!=null)
							{
								BitmapUtil2.pathList.clear();
								BitmapUtil2.selectedCount=0;
							}
							if(BitmapUtil2.bitmapList!=null)
							{
								BitmapUtil2.bitmapList.clear();
							}
							finish();
						}else{
							//显示发布进度
							showPublishingProgress(fileParams);
						}
					}
				}
				break;
		// Closes without clearing the shared BitmapUtil2 lists.
		case R.id.publish_back:
			if(contentEdit.getText().toString().trim().length()<=0&&currentPhoto==null)
			{
				finish();
			}else
			{
				discardDialog = new DelMsgSelectDialog(this,"放弃此次编辑?",handler);
				discardDialog.show();				
			}
			break;
		default:
			break;
		}
	}
	/*处理发布结果及界面消息的Handler*/
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				loadingDialog.dismiss();
				toastMessage="发送失败！";
				showToast();
				break;
			// Expects text shaped like "x@123@p1,p2": the infoID is "123" and the network paths
			// are split after the last '@'. It needs at least as many paths as fileParams has
			// entries. They are stored in order as imgpath0, imgpath1, and so on.
			case 1:
				Logger.error("yyc", "resultStr=========="+msg.obj);
				loadingDialog.dismiss();
				toastMessage="发送成功";
				showToast();
				String resultStr=(String) msg.obj;
				
				int iFirst=resultStr.indexOf("@");
				int iLast=resultStr.lastIndexOf("@");
				Map<String, String> netMap = new HashMap<String, String>();
				int len = fileParams.size();
				
				String[] netpaths = resultStr.substring(iLast+1).split(",");
				for(int i=0;i<len;i++){
					netMap.put("imgpath"+i, netpaths[i]);
				}
				Intent intent = new Intent();
				Map<String,String> param = new HashMap<String,String>();
				param.put("UserCustomerId", UserSession.getInstance().userCustomerId);
				Bundle bundle = new Bundle();
				bundle.putSerializable("localpath", (Serializable) fileParams);
				bundle.putSerializable("netpath", (Serializable) netMap);
				bundle.putString("content", content);
				bundle.putString("InfoType",String.valueOf(1));
				bundle.putString("infoID", resultStr.substring(iFirst+1, iLast));
				intent.putExtras(bundle);
				// Result 11 carries the local and network path maps, the text, InfoType "1" and
				// the infoID.
				setResult(11, intent);
				finish();
				break;
			case 2:
				alertDialog = new EmptyContentDialog(context);
				alertDialog.show();
				break;
			case 3:
				alertDialog = new EmptyContentDialog(context,"标题不能为空,请填写再发布");
				alertDialog.show();
				break;
			// Clears the shared selections before closing. Case 3003 closes without clearing them.
			case 3002:
				if(BitmapUtil2.pathList!=null)
				{
					BitmapUtil2.pathList.clear();
					BitmapUtil2.selectedCount=0;
				}
				if(BitmapUtil2.bitmapList!=null)
				{
					BitmapUtil2.bitmapList.clear();
				}
				finish();
				break;
			case 3004:
				imageAdapter.notifyDataSetChanged();
				break;
			case 3003:
				finish();
				break;
			// arg1 is the grid position. The lookup key uses the position as its suffix, so it
			// matches only an item stored under the same index. The matching cache path is dropped
			// before the item is removed from imageItems.
			case 8888:
				int flag=msg.arg1;
				for(int i=0;i<cachePaths.size();i++){
					String path = cachePaths.get(i);
					int index = path.lastIndexOf("/");
					String name = path.substring(index+1);
					if(name.equals(imageItems.get(flag).get("image_path"+flag)))
					{
						cachePaths.remove(i);
						continue;
					}
						
				}
				imageItems.remove(flag);
				imageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_publishing_group);
        // Resets the static selections, so each compose session starts with no photos.
        if(BitmapUtil2.bitmapList!=null)
        	BitmapUtil2.bitmapList.clear();
        if(BitmapUtil2.pathList!=null)
        	BitmapUtil2.pathList.clear();
        BitmapUtil2.selectedCount=0;
		initViews();
		intent = getIntent();
		if(getIntent().getStringExtra("from") != null){
			fromFlag = getIntent().getStringExtra("from");
		}
		groupId=intent.getStringExtra("GroupId");
		
		// The null entry is the first placeholder, replaced on the first addImage.
		imageItems = new ArrayList<Map<String, String>>();
		imageItems.add(null);
		DisplayMetrics dm =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width 540 to 1080 px gives 4 columns, below 540 gives 3, and above 1080 gives 5. For
		// example, 720 gives 4 and 1440 gives 5.
		if(dm.widthPixels>=540&&dm.widthPixels<=1080)
			imageGridView.setNumColumns(4);
		else if(dm.widthPixels<540)
			imageGridView.setNumColumns(3);
		else 
			imageGridView.setNumColumns(5);
		// The adapter gets the handler so that it can post messages to it.
		imageAdapter = new PhotoGridAdapter(context,null,dm.widthPixels,dm.heightPixels,handler,false);
		// A transparent selector, so tapped cells show no highlight.
		imageGridView.setSelector(new ColorDrawable(0));
		imageAdapter.reload();
		imageGridView.setAdapter(imageAdapter);

		photoDialog = new GetPhotoDialogFragment();
		photoDialog.setSelectType(9);
		photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
			@Override
			public void onImageSelected(String path) {
				// Set before decoding, so the back checks see unsaved work even if decoding fails.
				currentPhoto = new File(path);
				Bitmap bitmap = BitmapFactory.decodeFile(path, null);
				int angle = AppUtils.getExifRotation(path);
				// The rotated copy is added to the grid only when EXIF reports a rotation. The
				// picked image (the dialog's own copy in the cache), rotated when needed, is
				// always saved back to that file and recorded in pathList.
				if (angle > 0) {
					Bitmap rotated = rotateBitmap(angle, bitmap);
					addImage(rotated, new File(Constant.CACHE_DIR+"/"+StringUtils.getUUID()));
					bitmap = rotateBitmap(angle, bitmap);
				}
				BitmapUtil2.pathList.add(saveBitmap(bitmap, currentPhoto));

			}
		});

		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell just past the selected bitmaps is the add tile. At position 6 the tile
				// opens no dialog, so no more photos can be picked. Any other cell opens
				// PhotoActivity with its position.
				if (position == BitmapUtil2.bitmapList.size()) {
					if (position != 6)
						AppUtils.showPhotoDialog(Dynamic_Publishing_Group.this, photoDialog);
				} else {
					Intent intent = new Intent(Dynamic_Publishing_Group.this, PhotoActivity.class);
					intent.putExtra("ID",position);
					startActivity(intent);
				}
			}
		});
	}
	
    @Override
    public void onDestroy() {
        // Frees ImageLoader's in-memory bitmaps when the screen is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
    	super.onDestroy();
    }
    
    /**
     * 监测后退按钮，点击后退按钮交由onBackPressed处理
     * 
     * @param keyCode
     * @param event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.error("lzy","onKeyDown=============1");
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
            // Back first dismisses a visible loading dialog. Only when none is showing does it
            // hand the key to onBackPressed.
            if(null!=loadingDialog && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }else{
            onBackPressed();
            return true;
            }
        }
        // Reached for other keys, and after the loading dialog has been dismissed, so the base
        // class still handles those cases.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Reloads the adapter each time the activity returns to the foreground, including after
		// PhotoActivity closes.
		imageAdapter.reload();
	}
}
