/*
 * Callback that receives an AboutmeScrollView together with its new and previous scroll offsets.
 */
package com.tornerio.view;

public interface OnScrollChangedListener {
	
	public void onScrolled(AboutmeScrollView scrollview, int x, int y, int oldx, int oldy);

}
