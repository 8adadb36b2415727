/*
 * Generic base for single-layout RecyclerView lists: every row is created from mLayoutId and bound
 * by passing its item to the subclass's convert. The adapter holds the caller's list itself, so
 * changing items outside and then calling a refresh method is the update path.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over one row layout: subclasses fill a row in {@link #convert}.
 * The data list is kept by reference, so callers change it and call one of the refresh methods.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Indexes the list directly; positions only come from getItemCount, so a null list is
        // never bound.
        convert(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * notifyDataChanged, refresh and refreshData are interchangeable: each one triggers a full
     * rebind of all rows.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    protected abstract void convert(ViewHolder holder, int position, T item);
}
