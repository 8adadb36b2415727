/*
 * Shows image thumbnails in a grid and lets the user pick images by tapping them, within a limit
 * set by the mode passed to the constructor. getView reuses row views through ImageViewHolder,
 * tags each image view with its item's path and asks BitmapCache to load the bitmap; the callback
 * draws it only if that tag still matches. A tap flips the item's isSelected flag, updates the
 * check icon, selectedItems and selectedCount, and tells the OnSelectCountListener. Limit checks
 * add selectedCount to the size of a static path list in BitmapUtil2, so picks already held there
 * count too, and a refused tap posts a message to the handler.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.bean.ImageItem;
import com.tornerio.utils.BitmapCache;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.Logger;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Optional; count changes are reported only when it is non-null, so leaving it unset is
	 * allowed.
	 */
	private OnSelectCountListener selectListener = null;

	private Activity activity;
	private List<ImageItem> items;
	private BitmapCache bitmapCache;
	final String logTag = getClass().getSimpleName();
	
	private Handler handler;
	private boolean exclusiveMode;
	private int selectMode;
	/**
	 * Items in the order they were picked; an item is added when its flag turns true and removed
	 * by equality when it turns false.
	 */
	public ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
	/**
	 * Selections made through this adapter; each limit check adds it to a BitmapUtil2 list size.
	 */
	private int selectedCount = 0;

	/**
	 * Grows by one per selection and is stamped into sortId, so sortId records pick order, e.g.
	 * the third pick gets 3; most deselect paths reset sortId to -1.
	 */
	private int sortCounter = 0;


	public void setSelectListener(OnSelectCountListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface OnSelectCountListener {
		public void onSelectCountChanged(int count);
	}

	/**
	 * exclusiveMode takes precedence over selectMode; selectMode 1 allows one pick, any other
	 * value six, and notifyOnPick makes each tap also record its path and notify the handler.
	 */
	public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler handler, boolean exclusiveMode, int selectMode, boolean notifyOnPick) {
		this.activity = activity;
		this.items = items;
		bitmapCache = new BitmapCache();
		this.handler = handler;
		this.exclusiveMode = exclusiveMode;
		this.selectMode = selectMode;
		this.notifyOnPick = notifyOnPick;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid rather than failing.
		if (null != items) {
			return items.size();
		}
		return 0;
	}
	/**
	 * Set once in the constructor and read only by the tap handler.
	 */
	private final boolean notifyOnPick;
	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads items directly, so callers cannot fetch
		// rows through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ImageViewHolder holder;
		// A recycled row already carries its view references in its tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = View.inflate(activity, R.layout.item_image_grid, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
			holder.label = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}

		final ImageItem item = items.get(position);
		// The path tag lets loadCallback check that this view still shows the same item when the
		// load finishes, since a recycled view gets a new tag on rebinding.
		holder.image.setTag(item.imagePath);
		bitmapCache.loadBitmap(holder.image, item.thumbnailPath, item.imagePath, loadCallback);

		// Both branches set the icon and label because a recycled view may still show the previous
		// item's selection.
		if(item.isSelected){
			holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
			holder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
		}else{
			holder.selectedIcon.setImageResource(0);
			holder.label.setBackgroundColor(0x00000000);
		}
		final ImageViewHolder viewHolder = holder;


		// A new listener is set on each bind, so the captured position and item match the row
		// currently shown.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e("DevLog", "完成按钮点击方法-----------------------------");
				String path = items.get(position).imagePath;
				Logger.e("DevLog", "完成按钮点击方法-----------------------------"+items.size());

				// The path joins BitmapUtil2.pathList before the limit checks below, so when this
				// flag is set the tapped path already counts toward the pathList totals they
				// compare.
				if (notifyOnPick) {
					BitmapUtil2.pathList.add(path);
					Message.obtain(handler, 10086).sendToTarget();
				}

				// Exclusive mode compares against selectedPathList instead of pathList and allows
				// one pick in total: with that list empty and nothing chosen, 0 + 0 < 1 lets the
				// tap select.
				if (exclusiveMode){

					if ((BitmapUtil2.selectedPathList.size()+selectedCount) < 1 ) {
						item.isSelected = !item.isSelected ;
						if(item.isSelected){
							sortCounter++;
							item.sortId = sortCounter;
							viewHolder.selectedIcon.setImageResource(R.drawable.icon_data_select);
							viewHolder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
							selectedCount++;
							if(selectListener != null){
								selectListener.onSelectCountChanged(selectedCount);
							}
							Logger.e("DevLog", "path-----------------------------------------------------------"+path);
							selectedItems.add(item);
						}else {
							viewHolder.selectedIcon.setImageResource(0);
							viewHolder.label.setBackgroundColor(0x00000000);
							selectedCount--;
							if(selectListener != null){
								selectListener.onSelectCountChanged(selectedCount);
							}
							selectedItems.remove(item);
						}
					} else if ((BitmapUtil2.selectedPathList.size()+selectedCount) >= 1 ) {
						if(item.isSelected){
							item.sortId = -1;
							item.isSelected = !item.isSelected ;
							viewHolder.selectedIcon.setImageResource(0);
							// The listener is told of the new count, as in the other deselect paths.
							selectedCount--;
							if(selectListener != null){
								selectListener.onSelectCountChanged(selectedCount);
							}
							selectedItems.remove(item);
						}else{
							Message.obtain(handler, 0).sendToTarget();
						}
					}
				}else if (selectMode == 1) {
					if ((BitmapUtil2.pathList.size()+selectedCount) < 1) {
						item.isSelected = !item.isSelected ;
						if(item.isSelected){
							sortCounter++;
							item.sortId = sortCounter;
							viewHolder.selectedIcon.setImageResource(R.drawable.icon_data_select);
							viewHolder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
							selectedCount++;
							if(selectListener != null){
								selectListener.onSelectCountChanged(selectedCount);
							}
							Logger.e("DevLog", "path-----------------------------------------------------------"+path);
							selectedItems.add(item);
						}else if (!item.isSelected) {
							item.sortId = -1;
							viewHolder.selectedIcon.setImageResource(0);
							viewHolder.label.setBackgroundColor(0x00000000);
							selectedCount--;
							if(selectListener != null){
								selectListener.onSelectCountChanged(selectedCount);
							}
							selectedItems.remove(item);
						}
					} else if ((BitmapUtil2.pathList.size()+selectedCount) >= 1 ){
						if(item.isSelected){
							item.sortId = -1;
							item.isSelected = !item.isSelected ;
							viewHolder.selectedIcon.setImageResource(0);
							selectedCount--;
							if(selectListener != null){
								selectListener.onSelectCountChanged(selectedCount);
							}
							selectedItems.remove(item);
						}else{
							Message.obtain(handler, 0).sendToTarget();
						}
					}
				} else {
					// Up to six picks combined: with 4 paths in pathList and 1 selected here, 5 <
					// 6 lets the tap select a sixth; the next tap on an unselected item sees 6 and
					// is refused with message 0.
					if ((BitmapUtil2.pathList.size()+selectedCount) < 6) {
						item.isSelected = !item.isSelected ;
						if(item.isSelected){
							sortCounter++;
							item.sortId = sortCounter;
							viewHolder.selectedIcon.setImageResource(R.drawable.icon_data_select);
							viewHolder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
							selectedCount++;
							if(selectListener != null){
								selectListener.onSelectCountChanged(selectedCount);
							}
							Logger.e("DevLog", "path---------"+path);
							selectedItems.add(item);
						}else if (!item.isSelected) {
							item.sortId = -1;
							viewHolder.selectedIcon.setImageResource(0);
							viewHolder.label.setBackgroundColor(0x00000000);
							selectedCount--;
							if(selectListener != null){
								selectListener.onSelectCountChanged(selectedCount);
							}
							selectedItems.remove(item);
						}
					} else if ((BitmapUtil2.pathList.size()+selectedCount) >= 6){
						if(item.isSelected){
							item.sortId = -1;
							item.isSelected = !item.isSelected ;
							viewHolder.selectedIcon.setImageResource(0);
							viewHolder.label.setBackgroundColor(0x00000000);
							selectedCount--;
							if(selectListener != null){
								selectListener.onSelectCountChanged(selectedCount);
							}
							selectedItems.remove(item);
						}else{
							Message.obtain(handler, 0).sendToTarget();
						}
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views in the row's tag so rebinding needs no lookups.
	 */
	class ImageViewHolder {
		private ImageView image;
		private ImageView selectedIcon;
		private TextView label;
	}
	

	/**
	 * BitmapCache calls this when a load ends; params[0] is cast to String and must equal the
	 * view's current tag, otherwise the bitmap belongs to an item the recycled view no longer
	 * shows and is only logged.
	 */
	private BitmapCache.ImageCallback loadCallback = new BitmapCache.ImageCallback() {

		@Override
		public void onLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Logger.e(logTag, "callback, bmp not match");
				}

			} else {
				Logger.e(logTag, "callback, bmp null");
			}
		}
	};

}
