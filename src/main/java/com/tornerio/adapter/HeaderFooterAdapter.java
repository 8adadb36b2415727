/*
 * Wraps another RecyclerView adapter and places a list of header views before its items and a list
 * of footer views after them. With H headers, N wrapped items and F footers, headers occupy
 * 0..H-1, wrapped items H..H+N-1 and footers the last F positions. Every call forwarded to the
 * wrapped adapter subtracts H from the position. Header and footer rows get negative view types
 * that encode their index, and onCreateViewHolder decodes that index back to the stored view. Any
 * other type goes to the wrapped adapter. Grid and staggered layouts are made to give headers and
 * footers the full row width.
 */
package com.tornerio.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter wrappedAdapter;
    private ArrayList<View> headerViews;
    private ArrayList<View> footerViews;
    private int nextHeaderIndex = 1;

    /**
     * Both view lists must be non-null, since the counts call size() on them directly. The wrapped
     * adapter may be null, leaving only headers and footers.
     */
    public HeaderFooterAdapter(ArrayList<View> headerViews, ArrayList<View> footerViews, RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.headerViews = headerViews;
        this.footerViews = footerViews;
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter != null) {
            return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
        } else {
            return getHeaderCount() + getFooterCount();
        }
    }

    @Override
    public long getItemId(int position) {
        // Headers, footers and positions past the wrapped items all report NO_ID.
        if (wrappedAdapter == null || position < getHeaderCount()) {
            return RecyclerView.NO_ID;
        }

        int adjPosition = position - getHeaderCount();
        if (adjPosition < wrappedAdapter.getItemCount()) return wrappedAdapter.getItemId(adjPosition);

        else return RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are passed through as they are, so only wrapped positions are
        // bound. A footer position gives an adjusted index of at least N and is skipped.
        if (!this.isHeaderPosition(position)) {
            int adjPosition = position - getHeaderCount();
            if (wrappedAdapter != null && adjPosition < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The lookup is installed only if the RecyclerView already has a GridLayoutManager when
        // the adapter is attached.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Types -1 and -2, plus headers and footers, take the full width.
                    return (type == -1 || type == -2 || isHeaderPosition(position) || isFooterPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // The first header always gets -5. Later headers get -5 - 2*p, so position 1 gives -7 and
        // position 2 gives -9.
        if (isFirstItem(position) && headerViews.size() > 0) {
            type = -5;
        } else if (this.isHeaderPosition(position)) {
           // Each header gets its own type (-7, -9, ...) so that it maps to its own header view.
           type = -5 - 2 * position;
        } else if(this.isFooterPosition(position)) {
            // Each footer gets its own type (-4, -6, ...) so that it maps to its own footer view.
            type = -4 - 2 * (position - (getItemCount() - getFooterCount()));
        } else {
            int adjPosition = position - getHeaderCount();
            if (wrappedAdapter != null && adjPosition < wrappedAdapter.getItemCount()) {
                // Wrapped types pass through unchanged. A null wrapped adapter, or a position past
                // its items, leaves the type at 0.
                type =  wrappedAdapter.getItemViewType(adjPosition);
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Decoding reverses the encoding. For -9, (-5 - -9) / 2 = 2 selects header 2. For -6, the
        // header test fails because (-5 - -6) = 1 is odd, and (-4 - -6) / 2 = 1 selects footer 1.
        if (viewType == -5) {
            if (headerViews.size() > 0) {
                return new PassThroughViewHolder(headerViews.get(0));
            }
        } else if (viewType < -5 && (-5 - viewType) % 2 == 0) {
            // Only types below -5 that differ from -5 by an even amount are headers, so -4, -6, -8
            // and so on fall through to the footer test.
            return new PassThroughViewHolder(headerViews.get((-5 - viewType) / 2));
        }
        else if (viewType <= -4 && (-4 - viewType) % 2 == 0) {
            // Each footer position has its own type and its own footer view.
            return new PassThroughViewHolder(footerViews.get((-4 - viewType) / 2));
        }

        // Every type that is not a header or footer code, and -5 with no headers, needs a non-null
        // wrapped adapter here.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Holds a supplied header or footer view unchanged, since those rows are never bound.
     */
    private class PassThroughViewHolder extends RecyclerView.ViewHolder {

        public PassThroughViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Staggered grids have no span lookup, so the full-span flag is set on each header or
        // footer item's layout params when it attaches.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Stagged only
            if (isHeaderPosition(holder.getLayoutPosition()) || isFooterPosition(holder.getLayoutPosition())) {
                // Force header and footer to be full span
                ((StaggeredGridLayoutManager.LayoutParams)lp).setFullSpan(true);
            }
        }
    }

    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < headerViews.size();
    }

    public boolean isFooterPosition(int position) {
        int itemCount = this.getItemCount();
        // Counts back from the end. With 1 header, 3 items and 2 footers the total is 6, so
        // positions 4 and 5 are footers.
        return position < itemCount && position >= itemCount - footerViews.size();
    }

    public boolean isFirstItem(int position) {
        if (position==0) return true;
        else return false;
    }



}
