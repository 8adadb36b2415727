/*
 * Extends Universal Image Loader's pause-on-scroll listener, so one scroll listener can pause
 * image loading and also report scrolling to an optional OnListScrollListener. Each event goes to
 * that listener first and then to the superclass, which pauses and resumes image loads.
 */
package com.tornerio.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ScrollStateListener extends PauseOnScrollListener
{
	private OnListScrollListener listener;

	public ScrollStateListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling)
	{
		super(imageLoader, pauseOnScroll, pauseOnFling);
	}

	public void setOnListScrollListener(OnListScrollListener listener){
		this.listener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if(listener != null){
			listener.onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// onStateChanged fires for every state. onScrollIdle fires right after it, but only when
		// the list comes to rest.
		if(listener != null){
			listener.onStateChanged(view, scrollState);
		}
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if(listener != null){
				listener.onScrollIdle(view, scrollState);
			}
			break;


		}
		// Calling super keeps image-loading pause and resume in step with the scroll states.
		super.onScrollStateChanged(view, scrollState);
	}


	public static interface OnListScrollListener{
		public abstract void onStateChanged(AbsListView view, int scrollState);

		public abstract void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);

		public abstract void onScrollIdle(AbsListView view, int scrollState);
	}

}
