/*
 * Lists contacts already sorted by their sort letters, showing a letter header above the first
 * contact of each group. It implements SectionIndexer and the pinned-header contract of
 * PinnedHeaderListView. Sections are identified by a character code rather than a running index:
 * getSectionForPosition returns the first sort letter as an int, and getPositionForSection scans
 * for the first model whose upper-cased first letter has that code. getHeaderState combines the
 * two to report whether the header at a position sits normally or is at the last row before the
 * next section.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tornerio.bean.SortModel;
import com.tornerio.view.PinnedHeaderListView;
import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SortedContactAdapter extends BaseAdapter implements SectionIndexer,PinnedHeaderListView.PinnedHeaderConfigurer
{
	/**
	 * 代表当前固定位置
	 * -1 代表没有固定位置
	 */
	private int pinnedPosition = -1;//标题悬浮辅助判定参数
	/**
	 * Held by reference from setModels, and the caller must keep it sorted, since the grouping
	 * relies on equal letters being adjacent.
	 */
	private List<SortModel>sortedModels;
	private LayoutInflater inflater;
	private Context context;
	public SortedContactAdapter(Context context,List<SortModel>models)
	{
		this.inflater = LayoutInflater.from(context);
		setModels(models);
		this.context = context;
	}
	
	public SortModel getModel(int position)
	{
		return sortedModels!=null?sortedModels.get(position):null;
	}
	
	/**
	 * 设置集合数据
	 * 如果传入空则使用空集合
	 * @param models 需要传入已经排序好的集合数据
	 */
	public void setModels(List<SortModel>models)
	{
		if(models == null)
		{
			this.sortedModels = new ArrayList<SortModel>();
		}
		else
		{
			this.sortedModels = models;
		}
	}
	@Override
	public int getHeaderState(int position) {
		
		int state = 0;
        if(position >= 0){
            // pinnedPosition is reset to -1 before computing, so each non-negative position gets a
            // fresh state, and a negative position returns 0.
            if(pinnedPosition == -1 || pinnedPosition != position){
                pinnedPosition = -1;
                int section = getSectionForPosition(position);
                // Section codes are characters, so section + 1 is the next letter's code. With A
                // at 0-2 and B from 3, position 2 gives state 2 and position 1 gives state 1. If
                // no contact starts with the next letter, the -1 result yields state 1.
                int nextSecPosition = getPositionForSection(section+1);
                if(nextSecPosition != -1 && position == nextSecPosition-1){
                    state = 2;
                }else{
                    state = 1;
                }
            }
        }
        return state;
	}

	@Override
	public void configurePinnedHeader(View v, int position, int paramInt) {
		
		
		
	}

	

	@Override
	public int getCount() {
		return sortedModels!=null?sortedModels.size():0;
	}

	

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public int getPositionForSection(int sectionIndex) {
		
		// This is a linear scan, and getView calls it once for each row it binds. Every sort
		// string must be non-null and non-empty, or charAt(0) throws.
		for (int i = 0; i < sortedModels.size(); i++) {
            String sortStr = sortedModels.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
		return -1;
	}

	@Override
	public int getSectionForPosition(int paramInt) {
		// Returns the char code of the first sort letter as stored; for example, "B..." gives 66.
		return sortedModels.get(paramInt).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		
		return null;
	}

	@Override
	public  View getView(int position, View view,ViewGroup parent) {
		SortedContactViewHolder holder = null;
		new FadeInDisplayListener();
		SortModel model = getModel(position);
		if(view == null)
		{
			holder = new SortedContactViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.contact_item,
				      null);
			holder.sortKeyLayout = (LinearLayout) view.findViewById(R.id.sort_key_layout);
			holder.sortKey = (TextView) view.findViewById(R.id.sort_key);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.headImage = (RoundAngleImageView) view.findViewById(R.id.head_img);
			view.setTag(holder);
		}
		else
		{
			holder = (SortedContactViewHolder)view.getTag();
		}
		
		int section = getSectionForPosition(position);
        
        // Only the first row of a group shows the letter header; every other row hides it,
        // including recycled rows that showed it before.
        if(getPositionForSection(section) == position){
            holder.sortKeyLayout.setVisibility(View.VISIBLE);
            holder.sortKey.setText(model.getSortLetters());
        }else{
            holder.sortKeyLayout.setVisibility(View.GONE);
        }
        
		// The name falls back from back name to nickname to account name, taking the first
		// non-empty one.
		if (StringUtils.isNotEmpty(model.getBackName())) {
			holder.nameText.setText(model.getBackName());
		} else if (model.getNiName() != null
				&& model.getNiName().length() != 0) {
			holder.nameText.setText(model.getNiName());
		} else {
			holder.nameText.setText(model.getUserCustomerName());
		}
		String image_url = model.getHeadImg();
		// An image URL of two characters or fewer falls back to the default head image, loaded
		// through Picasso.
		if(!StringUtils.isEmpty(image_url)&&image_url.length()>2)
		{
			// The URL is kept as the view's tag alongside the load call.
			holder.headImage.setTag(image_url);
			holder.headImage.setUserHeadImageUrl(image_url);

		}
		else
		{
			Picasso.with(context).load(R.drawable.icon_048).into(holder.headImage);
		}
		
		return view;
	}
	
     final static  class SortedContactViewHolder
     {
    	 LinearLayout sortKeyLayout;
    	 TextView sortKey;
    	 TextView nameText;
    	 RoundAngleImageView headImage;
     }
     private static class FadeInDisplayListener extends
		SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so the list of URLs that have already faded in is shared by every
	 * listener instance and can be read from any thread.
	 */
	static final List<String> loadedUrls = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// Only the first completed load of a given URL fades in over 200 ms; later loads of
			// that URL show without animation.
			boolean firstDisplay = !loadedUrls.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 200);
				loadedUrls.add(imageUri);
			}
		}
	}
}
}
