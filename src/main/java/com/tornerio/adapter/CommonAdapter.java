/*
 * Generic base for single-layout ListView and GridView adapters: getView obtains a row holder from
 * ViewHolder2.get, lets the subclass fill it through convert, and returns the holder's view. Items
 * are read straight from the list the caller passed in, so a subclass only supplies convert.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List/grid adapter over one row layout: subclasses fill a row in {@link #convert}.
 * The data list is kept by reference, so callers change it and call notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem is only reached for positions below this count.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = ViewHolder2.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    protected abstract void convert(ViewHolder2 holder, int position, T item);
}
