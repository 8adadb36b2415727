/*
 * Reuses one static Toast, so rapid calls update its text instead of stacking, and cancels it
 * after duration milliseconds. Each call removes the pending cancel and schedules a new one. The
 * Handler binds to the looper of the thread that first loads this class.
 */
package com.tornerio.view;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper {
	
	private static Handler handler = new Handler();
	private static Toast toast; 
	private static Runnable dismissRunnable = new Runnable(){
		@Override
		public void run() {
			toast.cancel();
		}
	};
	
	public static void showToast(Context context,int resId,int duration){
		String str = context.getResources().getString(resId);
		showToast(context, str,duration);
	}
	
	public static void showToast(Context context, String str,int duration){
		handler.removeCallbacks(dismissRunnable);
		if(null == toast){
			toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		}else{
			toast.setText(str);
		}
		handler.postDelayed(dismissRunnable, duration);
		toast.show();
	}

}
