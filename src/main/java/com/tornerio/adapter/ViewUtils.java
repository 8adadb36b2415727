/*
 * findView calls findViewById only when the view is non-null and casts the result, unchecked, to
 * the caller's type, returning null when the view or id is absent.
 */
package com.tornerio.adapter;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewUtils {

	public static boolean debugEnabled = false;

	private static SparseArray<WeakReference<View>> viewCache = new SparseArray<WeakReference<View>>();

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View view,  int id) {
		T v = null;
		if (view != null)
			v = (T) view.findViewById( id);
		return (v != null) ? v : null;
	}

}
