/*
 * Shows a grid of the image items passed in the "imagelist" extra and lets the user pick some. The
 * adapter reports selection counts, which update the finish button label, and posts messages to
 * the handler, which shows limit toasts or closes the screen. On finish, the selected items are
 * sorted and their paths are appended to BitmapUtil2.selectedPathList or BitmapUtil2.pathList,
 * chosen by isTwoAdapter. When isCompressionAndSavePhoto is set, each image is first compressed,
 * rotated by its EXIF angle and written to a random file under Constant.CACHE_DIR, and only
 * successful saves are recorded.
 */
package com.tornerio.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.ImageGridAdapter;
import com.tornerio.bean.ImageItem;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 这个是显示手机里的所有图片的列表页
 *
 */
public class ImageGridViewActivity extends CommonBaseActivity  {
	//是否是采购来的
	private boolean isFromCaiGou;
	// 自定义控件
	private GridView gridView;
	private Button finishButton;
	private ImageView backButton;
	// 适配器数据源
	private List<ImageItem> imageItems;
	// 适配器
	private ImageGridAdapter adapter;
	private boolean isTwoAdapter;
	private boolean isCompressionAndSavePhoto=false;

	/**
	 * Rotates by angle degrees through a Matrix passed to AppUtils.transformBitmap over the full
	 * width and height, and returns whatever that call produces.
	 */
	public static Bitmap rotateBitmap(int angle,Bitmap bitmap)
	{
		Bitmap retBitmap = bitmap;
		Matrix m = new Matrix();
		m.postRotate(angle);
		retBitmap = AppUtils.transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), m);
		return retBitmap;
	}
	/**
	   * SD卡是否存在
	   * 
	   * @return
	   */
	  private boolean isSdCardMounted() {
	    // check if SD card is mounted
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	  }

	  /**
	   * 外部存储上是否足够多的空间来存储图片
	   */
	  private boolean hasEnoughStorage() {
	    // The threshold is 200 MB. When storage is unmounted, && short-circuits, so StatFs is
	    // never queried.
	    return this.isSdCardMounted() && this.getAvailableStorageMb() >= 200;
	  }
	  private void initViews() {//这个是初始化所有的组件
		  gridView = (GridView) findViewById(R.id.gridview);
		  gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		  // The adapter gets the handler so it can post message codes back; the isOnePhoto extra
		  // defaults to 0 when absent.
		  adapter = new ImageGridAdapter(ImageGridViewActivity.this, imageItems, handler, isTwoAdapter,getIntent().getIntExtra("isOnePhoto", 0),isFromCaiGou);		   
		  gridView.setAdapter(adapter);
		  adapter.setSelectListener(new ImageGridAdapter.OnSelectCountListener() {						
			@Override
			public void onSelectCountChanged(int count) {	
			  // With 3 images selected the label reads "完成(3)".
			  finishButton.setText("完成"+"("+ count+")");			
			}
		  });		
		
		  // 点击图片后刷新列表，更新选中状态
		  gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> item, View convertView, int position, long id) {
			// Redraws every cell so the selection state changed by the click shows up.
			adapter.notifyDataSetChanged();
			}
		  });
		  TextView backText=(TextView)findViewById(R.id.back_name);
		  backText.setText(getResources().getString(R.string.album));
		  backButton=(ImageView)findViewById(R.id.imageView_back);
		  backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   finish();
			   }
		   });
	  }

	/**
	 * Message code 0 does nothing when isFromCaiGou is set. Otherwise it shows the 6-image toast,
	 * unless isTwoAdapter is set or isOnePhoto is 1, in which case it shows the 1-image toast
	 * instead. Codes 1 and 10086 close the screen, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(!isFromCaiGou){
					if (isTwoAdapter||getIntent().getIntExtra("isOnePhoto", 0)==1) {
						
					} else {
						Toast.makeText(ImageGridViewActivity.this,  "最多选择6张图片", Toast.LENGTH_SHORT).show();
						break;
					}
					if (!isFromCaiGou)
						Toast.makeText(ImageGridViewActivity.this,  "最多选择1张图片", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
			case 10086:
				ImageGridViewActivity.this.finish();
				break;
			}
		}
	};

	 /**
	  * Free space is available blocks times block size, then integer division by 1024 twice. For
	  * example, 51200 blocks of 4096 bytes give 209,715,200 bytes, which is 200 MB, exactly the
	  * level hasEnoughStorage accepts.
	  */
	 public long getAvailableStorageMb() {
		//这个方法是获取SD卡的可用空间（MB）
		 long Total = 0;
			StatFs stat;

				Total = 0;
				stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
				long blockSize = stat.getBlockSize();
				//可用的块数
				long localStorageAvailableBlocks = stat.getAvailableBlocks();
				Total = localStorageAvailableBlocks*blockSize

						/ 1024 / 1024;

			return Total;
	 }
	  /**
	   * Writes only when storage passes hasEnoughStorage and both arguments are non-null;
	   * otherwise nothing is written and null is returned.
	   */
	  public String saveBitmap(Bitmap bitmap, File destFile) {
	        final boolean isEnoughStorage = hasEnoughStorage();

	        if (isEnoughStorage) {
	            if (bitmap != null && destFile != null) {

	                BitmapUtil.compressionAndSavePhoto(bitmap, destFile);
	                return destFile.getAbsolutePath();
	            }
	        } else {
	          
	          // The toast appears only for low storage; null arguments return null silently.
	          Toast.makeText(getApplicationContext(), "SD卡空间不足", Toast.LENGTH_SHORT).show();

	        }
	        return null;
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		// All extras are read before initViews, because the adapter is constructed from
		// imageItems, isTwoAdapter and isFromCaiGou.
		isCompressionAndSavePhoto=getIntent().getBooleanExtra("isCompressionAndSavePhoto", false);
		imageItems = (List<ImageItem>)getIntent().getSerializableExtra("imagelist");	
		isTwoAdapter=getIntent().getBooleanExtra("isTwoAdapter", false);
		/*
		 * 意思是：如果不是从采购来的那么就显示完成按钮，如果是从采购来的就把这个完成按钮隐藏
		 */
		isFromCaiGou=getIntent().getBooleanExtra("isFromCaiGou", false);
		LinearLayout reLayout=(LinearLayout)findViewById(R.id.activity_image_grid_finish);
		// Looked up before initViews so the count listener has a button to write to.
		finishButton = (Button) findViewById(R.id.bt);
		if(isFromCaiGou){
			finishButton.setVisibility(View.GONE);
			reLayout.setVisibility(View.GONE);
		}
		initViews();
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				//重置显示添加按钮的标识
				if(BitmapUtil2.showAddButton){
					BitmapUtil2.showAddButton=false;
				}
				// Sorting uses ImageItem's own natural ordering, so paths are added in that order
				// rather than in tap order.
				Collections.sort(adapter.selectedItems);
				for(ImageItem item:adapter.selectedItems){			
					list.add(item.imagePath);
				}		
				Logger.debug("ImageGridView", "-----list size ="+list.size());
				Logger.debug("ImageGridView", "-----Bimp.drrTemp =" + BitmapUtil2.uploadPathList.size());
				// The size check runs before each add. With pathList already holding 4 and 5
				// images selected, only the first 2 are added.
				for (int i = 0; i < list.size(); i++) {
					if (isTwoAdapter) {
						if (BitmapUtil2.selectedPathList.size() < 6) {
							if(isCompressionAndSavePhoto){
								// The image is compressed from its path first, and rotation is
								// applied only for a positive EXIF angle.
								Bitmap originBitmap= BitmapUtil.compressBitmap(list.get(i));
								int angle=AppUtils.getExifRotation(list.get(i));
								if(angle>0){
									originBitmap=rotateBitmap(angle, originBitmap);
								}
								// The file name is a UUID under the cache directory with no
								// extension added.
								String compressPath = Constant.CACHE_DIR+"/"+ StringUtils.getUUID();
								String savedPath = saveBitmap(originBitmap,new File(compressPath));
								// A null path, from low storage or a null bitmap, skips the image,
								// and that image does not count toward the 6-item cap.
								if (savedPath != null) {
									BitmapUtil2.selectedPathList.add(savedPath);
								}
							}else{
								BitmapUtil2.selectedPathList.add(list.get(i));
							}
							
						}
					} else {
						if (BitmapUtil2.pathList.size() < 6) {
							if(isCompressionAndSavePhoto){
								Bitmap originBitmap= BitmapUtil.compressBitmap(list.get(i));
								int angle=AppUtils.getExifRotation(list.get(i));
								if(angle>0){
									originBitmap=rotateBitmap(angle, originBitmap);
								}
								String compressPath = Constant.CACHE_DIR+"/"+ StringUtils.getUUID();
								String savedPath = saveBitmap(originBitmap,new File(compressPath));
								if (savedPath != null) {
									BitmapUtil2.pathList.add(savedPath);
								}
							}else{
								BitmapUtil2.pathList.add(list.get(i));
							}
							
						}
					}				
				}
				// 至此，所选择的照片已经保存在BitmapUtil2.pathList或BitmapUtil2.selectedPathList里了
				finish();
			}
		});
	}
	   @Override
	   public void onDestroy(){
		  // Frees the image loader's memory cache when the grid closes.
		  ImageLoader.getInstance().clearMemoryCache();
		  super.onDestroy();
		 
	   }

}
