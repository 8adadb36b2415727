/*
 * Backs a photo grid of company certificates and keeps its own copy of the list, so later changes
 * to the caller's list do not reach the grid. When showAddItem is false, both the constructor and
 * setCertificates put a placeholder entry with img "Empty" at index 0, and getView draws it as the
 * add-picture tile. Remote images, local files and that placeholder each get their own drawing
 * path. In select mode, entries after index 0 show a check icon chosen from each item's selected
 * string.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tornerio.image.ImageLoader;
import com.tornerio.bean.response.CompanyCertificateResponse;
import com.example.ui.R;
import com.galvanix.ichat.component.WebImageView;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class CompanyCertificateAdapter extends BaseAdapter {

	
	static class CertificateViewHolder {
		WebImageView photo;
		ImageView selectedIcon;
	}

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<CompanyCertificateResponse> certificates;
	private int screenWidth = 0;
	private boolean selectMode = false;
	private boolean showAddItem;

    public CompanyCertificateAdapter(Context context,
            ArrayList<CompanyCertificateResponse> list, int screenWidth,
            boolean showAddItem) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.certificates = new ArrayList<CompanyCertificateResponse>();
        // list must be non-null, since addAll throws NullPointerException on null.
        certificates.addAll(list);
        this.screenWidth = screenWidth;
        this.showAddItem = showAddItem;
        if (!showAddItem) {
            CompanyCertificateResponse response = new CompanyCertificateResponse();
            response.setImg("Empty");
            // The placeholder goes first, so real certificates start at index 1; with three
            // certificates and showAddItem false, getCount returns 4.
            certificates.add(0, response);
        }
    }

	 
	public CompanyCertificateResponse getCertificate(int position) {
		return certificates != null ? certificates.get(position) : null;
	}
	
	/**
	 * Builds the same layout as the constructor: clear, an optional placeholder, then the new
	 * items. Nothing here calls notifyDataSetChanged, so the caller has to.
	 */
	public void setCertificates(ArrayList<CompanyCertificateResponse> list) {
		if (this.certificates == null) {
			this.certificates = new ArrayList<CompanyCertificateResponse>();
		}
		this.certificates.clear();
	       if (!showAddItem) {
            CompanyCertificateResponse response = new CompanyCertificateResponse();
            response.setImg("Empty");
            certificates.add(0, response);
        }
		this.certificates.addAll(list);
	}
 
	public void setSelectMode(boolean mode) {
		selectMode = mode;
	}
	
	@Override
	public int getCount() {
		return certificates != null ? certificates.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getCertificate(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A null observer is ignored instead of being passed to BaseAdapter, whose observable throws
	 * IllegalArgumentException on null.
	 */
	@Override
	public void unregisterDataSetObserver(
	            DataSetObserver observer) {
	        if (observer != null) {
	            super.unregisterDataSetObserver(observer);
	        }
	    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CertificateViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CertificateViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_photo, parent,
					false);

			viewHolder.photo = (WebImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.is_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CertificateViewHolder) convertView.getTag();
		}

		// Reset to the default icon first, so a recycled cell does not keep the previous item's
		// image when neither branch below applies.
		viewHolder.photo.setImageResource(R.drawable.icon_093);
		CompanyCertificateResponse certificate = getCertificate(position);
		if (!StringUtils.isEmpty(certificate.getImg())) {
		    if (certificate.getImg().equals("Empty")) {
		        viewHolder.photo.setImageResource(R.drawable.shangqing_add_picture);
		    } else {
		    	// Every "s_" in the path is replaced with "b_" before loading; for example,
		    	// ".../s_a.jpg" becomes ".../b_a.jpg".
		    	ImageLoader.display(certificate.getImg().replace("s_", "b_"), viewHolder.photo, 0);
		    }
		} else if (certificate.getUploadFile() != null
				&& !certificate.getUploadFile().equals("")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000 file
			// comes out near 1000x750, about one sixteenth of the pixels.
			options.inSampleSize = 4;
			Bitmap mBitmap = BitmapFactory.decodeFile(
					certificate.getUploadFile(), options);
			viewHolder.photo.setImageBitmap(mBitmap);
		}

		ViewGroup.LayoutParams param = convertView.findViewById(R.id.photo)
				.getLayoutParams();
		// Each cell is a third of the screen width minus 30 px, so a screenWidth of 1080 gives 360
		// - 30 = 330 px square; the selection icon gets the same size.
		param.width = screenWidth / 3 - 30;
		param.height = param.width;
		ViewGroup.LayoutParams imgParam = convertView.findViewById(R.id.is_selected)
				.getLayoutParams();
		imgParam.width = screenWidth / 3 - 30;
		imgParam.height = imgParam.width;

		// Position 0 never shows a check icon, whether or not it holds the placeholder.
		if (!selectMode || certificate == null || position <= 0) {
			viewHolder.selectedIcon.setVisibility(View.GONE);
		} else {
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
			// A null selected value falls to the normal icon. Only a value of "true" shows the
			// click icon.
			if (certificate.getSelected() != null
					&& certificate.getSelected().equals("true")) {
				viewHolder.selectedIcon.setImageDrawable(context
						.getResources().getDrawable(R.drawable.ic_select_click));
			} else {
				viewHolder.selectedIcon.setImageDrawable(context
						.getResources().getDrawable(R.drawable.ic_select_normal));
			}
		}

		return convertView;
	}
}
