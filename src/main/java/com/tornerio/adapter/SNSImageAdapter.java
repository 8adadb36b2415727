/*
 * Supplies photo cells for a CustomGridView. A cell gets content only when the parent is a
 * CustomGridView that reports measured(); otherwise getView inflates a fresh blank cell on every
 * call and ignores convertView. Position 0 is the only cell that shows a picture: an add-picture
 * drawable when its image is null, else its local thumbnail. Every later position hides the photo
 * view.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.ui.R;
import com.galvanix.ichat.bean.SNSImage;
import com.galvanix.ichat.component.CustomGridView;
import com.galvanix.ichat.component.WebImageView;

import java.util.List;

public class SNSImageAdapter extends BaseAdapter{

	protected List<SNSImage> images;
	
	protected Context context;
	
	public SNSImageAdapter(Context context,List<SNSImage> images){
		this.context = context;
		this.images = images;
	}
	
	public SNSImage getImage(int postion){
		// Direct List.get; the list must be non-null and the position in range, and an element may
		// itself be null.
		return images.get(postion);
	}
	
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int postion) {
		return getImage(postion);
	}

	@Override
	public long getItemId(int id) {
		// Every cell reports id 0, so ids do not tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view = null;
		 
         // Both conditions must hold before convertView is reused or content is set; any other
         // parent, or one not yet measured, gets a fresh inflated cell.
         if(parent instanceof CustomGridView && ((CustomGridView)parent).measured()){
        	 
        	 SNSImage image = getImage(position);
        	 
        	 if(null == convertView){
        		 view = LayoutInflater.from(context).inflate(R.layout.item_grid_photo, null);
        	 }else{
        		 view = convertView;
        	 }
        	 
        	 view.findViewById(R.id.photo).setVisibility(View.VISIBLE);
        	 // At position 0 a null image shows the add-picture drawable, and a non-null one loads
        	 // image.thumbnail through loadLocale.
        	 if (position == 0 && image == null) {
        		 ((WebImageView)view.findViewById(R.id.photo)).setImageResource(R.drawable.shangqing_add_picture);
				
			} else if (position == 0 && image != null) {
				
				((WebImageView)view.findViewById(R.id.photo)).loadLocale(image.thumbnail);
				
			}else {
				// Cells after position 0 have their photo hidden. A recycled cell reused at
				// position 0 has its photo shown again above.
				view.findViewById(R.id.photo).setVisibility(View.GONE);
			}
         }else{
        	 view = LayoutInflater.from(context).inflate(R.layout.item_grid_photo, null);
         }
			return view;
	}
}
