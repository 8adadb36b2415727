/*
 * Wraps one inflated recycler row and finds its child views lazily. getView looks an id up in a
 * SparseArray and calls findViewById only on a miss, storing the result, so each id is searched
 * once per holder. Every setter goes through getView and returns the holder, so calls chain. Image
 * setters pass the URL to the shared ImageLoader, and the position-taking listener setters put the
 * position into the child's plain tag.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Recycler row holder for {@link BaseRecyclerAdapter}; caches the child views by id. Every
 * setter takes the child's view id first.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps view id to child view; filled only by getView.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final Context context;
    private final View convertView;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
    }

    public static ViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent only supplies layout parameters and the
        // RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id stores null, so the next call searches for it again.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * Loads a network (or file://) image into the image view through Universal Image Loader.
     */
    public ViewHolder setImageUrl(int viewId, CharSequence url) {
        ImageView view = getView(viewId);
        // Converts the CharSequence to a String; a null URL is passed on as null.
        ImageLoader.getInstance().displayImage(url == null ? null : url.toString(), view);
        return this;
    }

    public ViewHolder setImage(int viewId, String url) {
        // Same as setImageUrl, as is loadImage below.
        return setImageUrl(viewId, url);
    }

    public ViewHolder loadImage(int viewId, String url) {
        return setImageUrl(viewId, url);
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Sets the listener and stores the row position as the view's tag, so one shared listener
     * can tell the rows apart with {@code (int) v.getTag()}.
     */
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener, int position) {
        View view = getView(viewId);
        // Overwrites any earlier plain tag of this child, so the view cannot carry other tag data
        // at the same time.
        view.setTag(position);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        // setClickListener and setOnClick below only delegate to the matching setOnClickListener.
        return setOnClickListener(viewId, listener);
    }

    public ViewHolder setClickListener(int viewId, View.OnClickListener listener, int position) {
        return setOnClickListener(viewId, listener, position);
    }

    public ViewHolder setOnClick(int viewId, View.OnClickListener listener, int position) {
        return setOnClickListener(viewId, listener, position);
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener, int position) {
        View view = getView(viewId);
        // Long-click counterpart of the tagged click setter; it overwrites the child's plain tag
        // with the position in the same way.
        view.setTag(position);
        view.setOnLongClickListener(listener);
        return this;
    }
}
