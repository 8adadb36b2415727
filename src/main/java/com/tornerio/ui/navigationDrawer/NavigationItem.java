/*
 * Plain data for one drawer row, read directly by NavigationAdapter.
 */
package com.tornerio.ui.navigationDrawer;

public class NavigationItem{
	public String title;
	public int order;
	public int iconRes;
	public NavigationTypeEnum type;
	public String hasNewMsg;
	public String authState;
}
