/*
 * Shows a grid of picked photos followed by an add-picture tile, reading counts and bitmaps from
 * static lists in BitmapUtil2 rather than from the photoList passed in. isGroupMode picks which
 * shared state is used: thumbnailList, selectedPathList and maxCount in group mode, otherwise
 * bitmapList, pathList and selectedCount. loadBitmaps runs a loop on the shared loader thread that
 * turns the next unloaded path into a bitmap and posts code 3004 to uiHandler, which refreshes the
 * grid on the handler's thread, so the grid grows one photo at a time. The delete buttons shrink
 * the same lists and counter that the loader advances.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.Logger;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.component.WebImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	/**
	 * Only getItem reads this list; getCount and getView take everything from BitmapUtil2.
	 */
	private ArrayList<Map<String, String>> photoList;
	private int screenWidth = 0;
	private int maxPhotos = 0;
	private Handler    callbackHandler;
	private boolean isGroupMode;
	private int layoutMode;
	private boolean showDelete;
	private SoleImageView soleImage;
	
	private int pendingPosition = -1;

	// One loader thread for every grid, so a second reload waits for the first instead of loading
	// the same picture again beside it.
	private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
	
	public PhotoGridAdapter(Context context,
			ArrayList<Map<String, String>> photos, int screenWidth,
			int maxPhotos,Handler callbackHandler,boolean isGroupMode) {
		this.context = context;
		this.photoList = photos;
		this.screenWidth = screenWidth;
		this.maxPhotos = maxPhotos;
		this.callbackHandler = callbackHandler;
		this.isGroupMode = isGroupMode;
		inflater = LayoutInflater.from(this.context);
	}

	public Map<String, String> getPhoto(int position) {
		return photoList != null ? photoList.get(position) : null;
	}
	
	/**
	 * Same as loadBitmaps; each call queues one more loop run on the loader thread.
	 */
	public void reload()
	{
		 loadBitmaps();
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}
      
	
	// 逐张加载图片，每加载一张刷新一次列表；全部加载完或出错时结束
	public void loadBitmaps()
	{
		// Each call queues a run on the loader thread that loads one bitmap per loop and posts 3004
		// to refresh the grid after each one. It stops once the loaded count reaches the path count,
		// or on an IOException.
		LOADER.execute(new Runnable() {
			
			@Override
			public void run() {
				while(true)
				{
					Logger.error("yyc","Bimap.max===========" + BitmapUtil2.selectedCount);
					Logger.error("yyc","Bimap.drr.size()========" + BitmapUtil2.pathList.size());
				    Logger.error("yyc","Bimap.bmp.size()========" + BitmapUtil2.bitmapList.size());
					if(isGroupMode){
						// maxCount doubles as the index of the next path to load, so once it
						// reaches the size of selectedPathList every path has a bitmap, and a
						// final 3004 refreshes the grid before the run ends. For example, with 3
						// paths and maxCount at 1, the loop loads index 1, then 2, then stops at
						// 3.
						if(BitmapUtil2.maxCount>=BitmapUtil2.selectedPathList.size())
						{
							Message message = new Message();
							message.what = 3004;
							uiHandler.sendMessage(message);
							return;
						}
						
						try {
							String path = BitmapUtil2.selectedPathList.get(BitmapUtil2.maxCount);
							Logger.error("Zhangsan","--------------------------------"+path);
							Bitmap bm = BitmapUtil2.loadScaledBitmap(path);
							Logger.error("yyc","bm==============" + bm);
							// The bitmap is added before the counter is raised, so the list and
							// the counter grow together by one per pass.
							BitmapUtil2.thumbnailList.add(bm);
							BitmapUtil2.maxCount++;
							Message message = uiHandler.obtainMessage();
							message.what = 3004;
							uiHandler.sendMessage(message);
						} catch (IOException e) {
							// An IOException ends the run without advancing the counter, so the
							// next loadBitmaps call tries the same path first.
							e.printStackTrace();
							return;
						}
						
					}else{
						// Outside group mode the same scheme uses selectedCount as the index into
						// pathList and bitmapList as the output.
						if(BitmapUtil2.selectedCount>=BitmapUtil2.pathList.size())
						{
							Message message = new Message();
							message.what = 3004;
							uiHandler.sendMessage(message);
							return;
						}
						
						try {
							String path = BitmapUtil2.pathList.get(BitmapUtil2.selectedCount);
							Logger.error("Zhangsan","--------------------------------"+path);
							Bitmap bm = BitmapUtil2.loadScaledBitmap(path);
							Logger.error("yyc","bm==============" + bm);
							BitmapUtil2.bitmapList.add(bm);
							BitmapUtil2.selectedCount ++;
							Message message = uiHandler.obtainMessage();
							message.what = 3004;
							uiHandler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						
					}
				}
				
			}
		});
	}
	
    /**
     * A Handler built with no Looper binds to the thread that creates the adapter, so the adapter
     * must be built on the main thread for notifyDataSetChanged to run there.
     */
    Handler uiHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {

			case 3004:
				notifyDataSetChanged();
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public int getCount() {
		// One more than the loaded bitmaps, with the extra cell as the add tile at the last
		// position; two loaded bitmaps give a count of 3 with the tile at index 2.
		return isGroupMode?BitmapUtil2.thumbnailList.size() + 1 : BitmapUtil2.bitmapList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getPhoto(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoViewHolder viewHolder = null;
		if (this.isGroupMode) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_grid_photo2,
						parent, false);
				viewHolder = new PhotoViewHolder();
				viewHolder.photo = (WebImageView) convertView
						.findViewById(R.id.dynamic_publishing_group_photo);
				viewHolder.deleteButton = (ImageView) convertView
						.findViewById(R.id.dynamic_publishing_group_del);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PhotoViewHolder) convertView.getTag();
			}
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_grid_photo2,
						parent, false);
				viewHolder = new PhotoViewHolder();
				viewHolder.photo = (WebImageView) convertView
						.findViewById(R.id.dynamic_publishing_group_photo);
				viewHolder.deleteButton = (ImageView) convertView
						.findViewById(R.id.dynamic_publishing_group_del);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PhotoViewHolder) convertView.getTag();
			}
		}
		// Reset each time because some branches below hide the photo, and recycled cells would
		// otherwise stay hidden.
		viewHolder.photo.setVisibility(View.VISIBLE);
		if (isGroupMode) {
			// The cell whose index equals the list size is the add tile. With exactly one photo,
			// position 1 is that tile, and it is hidden along with soleImage when that is set.
			if (position == BitmapUtil2.thumbnailList.size()) {
				viewHolder.photo.setImageBitmap((BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.shangqing_add_picture)));
				if ( position == 1) {
					viewHolder.photo.setVisibility(View.GONE);
					if (soleImage != null) {
						soleImage.setVisibility(View.GONE);
					}
				}
		
			} else {
				if (BitmapUtil2.thumbnailList.size() > 0 && soleImage != null) {
					soleImage.setVisibility(View.GONE);
				}
				viewHolder.photo.setImageBitmap(BitmapUtil2.thumbnailList
						.get(position));
			}

		} else {
			if (layoutMode == 1) {
				if (position == BitmapUtil2.bitmapList.size()) {
					viewHolder.photo.setImageBitmap((BitmapFactory
							.decodeResource(context.getResources(),
									R.drawable.shangqing_add_picture)));
					if ( position == 1) {
						viewHolder.photo.setVisibility(View.GONE);
						if (soleImage != null) {
							soleImage.setVisibility(View.GONE);
						}
					}
				} else {
					if (BitmapUtil2.bitmapList.size() > 0 && soleImage != null) {
						soleImage.setVisibility(View.GONE);
					}
					viewHolder.photo.setImageBitmap(BitmapUtil2.bitmapList
							.get(position));
				}
			} else {
				if (position == BitmapUtil2.bitmapList.size()) {
					viewHolder.photo.setImageBitmap((BitmapFactory
							.decodeResource(context.getResources(),
									R.drawable.shangqing_add_picture)));
					// In this layout the add tile is hidden once six photos fill positions 0 to 5.
					if ( position== 6) {
						viewHolder.photo.setVisibility(View.GONE);
					}
				} else {
					viewHolder.photo.setImageBitmap(BitmapUtil2.bitmapList
							.get(position));
				}
			}
		}

		// The position is stored on the button and read back in onClick, so the delete acts on the
		// position the cell was last bound to.
		viewHolder.deleteButton.setTag(position);
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nIndex = (Integer) v.getTag();
				// Removal changes bitmapList, pathList and selectedCount together so the loader's
				// index stays aligned; in group mode thumbnailList, selectedPathList and maxCount
				// are changed instead.
				if (isGroupMode) {
					// The size check ignores a tag at or past the end of the loaded bitmaps, so
					// nothing is removed for it.
					if (nIndex < BitmapUtil2.thumbnailList.size()) {
						BitmapUtil2.thumbnailList.remove(nIndex);
						BitmapUtil2.selectedPathList.remove(nIndex);
						BitmapUtil2.maxCount--;
						notifyDataSetChanged();
					}
				} else if (nIndex < BitmapUtil2.bitmapList.size()) {
					BitmapUtil2.bitmapList.remove(nIndex);
					BitmapUtil2.pathList.remove(nIndex);
					BitmapUtil2.selectedCount--;
					notifyDataSetChanged();
				}

			}
		});
		if (this.showDelete) {
			// The last cell is the add tile, so it never gets a delete button.
			if (position != getCount() - 1) {
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.deleteButton.setVisibility(View.GONE);
			}
		} else {
			viewHolder.deleteButton.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams param = convertView.findViewById(
				R.id.dynamic_publishing_group_photo).getLayoutParams();
		// Width is a quarter of the screen minus a margin that grows with the screen. 1440 gives
		// 360 - 120 = 240, 1080 gives 270 - 40 = 230, and 720 gives 180 - 40 = 140. Widths from 1
		// to 719 match no range and keep the existing width, which the height then copies; 0 or
		// less uses 110.
		if (screenWidth > 0) {
			if (screenWidth >= 1440) {
				param.width = screenWidth / 4 - 120;
			} else if (screenWidth > 1080 && screenWidth < 1440) {
				param.width = screenWidth / 4 - 100;
			} else if (screenWidth >= 720 && screenWidth <= 1080) {
				param.width = screenWidth / 4 - 40;
			}
			param.height = param.width;
		} else {
			param.width = 110;
			param.height = 110;
		}
		return convertView;

	}

	public class PhotoViewHolder {
		public WebImageView photo;
		public ImageView deleteButton;
	}
}
