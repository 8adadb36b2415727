/*
 * Lets the signed-in user change their password. It checks the typed old password against a stored
 * encrypted copy, validates the new password locally, then posts it to the server. Only a reply of
 * "1" counts as success; it updates both the encrypted copy in the "settings" preferences and the
 * current user's record in the local database, then dismisses the dialog. The constructor also
 * positions the window, and a downward drag over the root view closes the dialog.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornerio.service.ShareManager;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

	public class UpdatePasswordDialog extends Dialog implements android.view.View.OnClickListener, android.view.View.OnTouchListener {
		private Context context;
		private ShareManager serviceManager;
		private SharedPreferences preferences;
		private SharedPreferences.Editor preferencesEditor;
		private RelativeLayout parentLayout;
		private LayoutInflater inflater;
		private View rootView;
		private EditText oldPasswordEdit,newPasswordEdit,confirmPasswordEdit;
		private LinearLayout submitLayout,cancelLayout;
		private WindowManager.LayoutParams windowParams;
		private int widthDp = 0 ;
		private int heightDp = 0 ;

		 public UpdatePasswordDialog(Context context) {
			 super(context, R.style.dialog);
			 this.context = context;
			 serviceManager = ShareManager.getInstance();
			 // The "settings" preferences hold the encrypted password under passwordString;
			 // onClick reads it and a successful update rewrites it.
			 preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		     preferencesEditor = preferences.edit();
		     inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 rootView = inflater.inflate(R.layout.update_password_dialog, null);
			 // The root view receives raw touches for the drag-to-dismiss gesture handled in
			 // onTouch.
			 rootView.setOnTouchListener(this);
			 setContentView(rootView);
			 parentLayout = (RelativeLayout)rootView.findViewById(R.id.layout_parent);
			 oldPasswordEdit = (EditText)rootView.findViewById(R.id.oldPassword);
			 newPasswordEdit = (EditText)rootView.findViewById(R.id.newPassword);
			 confirmPasswordEdit = (EditText)rootView.findViewById(R.id.newPassword2);
			 submitLayout = (LinearLayout)rootView.findViewById(R.id.summitUpdate);
			 cancelLayout = (LinearLayout)rootView.findViewById(R.id.cannalUpdate);
			 submitLayout.setOnClickListener(this);
			 cancelLayout.setOnClickListener(this);
			 DisplayMetrics dm = new DisplayMetrics();
		     this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			 int screenWidth = dm.widthPixels; // 宽
	         int screenHeight = dm.heightPixels;// 高
	         Logger.error("xqm", "screenWidth======"+screenWidth);
	         Logger.error("xqm", "screenHeight====="+screenHeight);
	         Logger.error("xqm", "denty============="+dm.density);
	         // widthDp and heightDp are chosen by screen density: 1.5 gives 130 by 80, 2 gives 180
	         // by 100, and any other density 340 by 150.
	         if(dm.density==1.5){
	        	 widthDp=130;
	        	 heightDp=80;
	         }else if(dm.density==2){
	        	 widthDp=180;
	        	 heightDp=100;
	         }else{
	        	 widthDp=340;
	        	 heightDp=150;
	         }
			 windowParams = getWindow().getAttributes();
	         // Pixel offsets of the window from the position its gravity gives it.
	         windowParams.x = 10;
	         windowParams.y = 16;
	         ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
	         layoutParams.height = windowParams.width-60;
	         parentLayout.setLayoutParams(layoutParams);
	         getWindow().setAttributes(windowParams);
	         getWindow().setWindowAnimations(R.style.path_dialog_anim);
			 // Touches outside the dialog do not close it.
			 setCanceledOnTouchOutside(false);
			 
		   	  
		    }
	        final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			    @Override
			    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
			        return ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0));
			    }
			};
		    /**
		     * Y coordinates of the last press and release on the root view, compared in onTouch.
		     */
		    private int touchDownY = 0;
		    private int touchUpY = 0;
		    
		    private void updatePassword(Map<String,String> param,String url){
		    	HttpManager.getInstance().postForm(url, param,this.getContext(), new ResponseCallback() {

					public void handleResponse(String response) {
						// The server reports success with the string "1"; any other reply shows a
						// failure toast and leaves the stored passwords unchanged.
						if ("1".equals(response)) {
				    		// The new password is stored encrypted, so the next change can compare
				    		// against it in onClick.
				    		preferencesEditor.putString("passwordString", EncryptUtils.encrypt(newPasswordEdit.getText().toString().trim()));
			              	preferencesEditor.commit();
							//本地数据库密码更新
							User nowUser=UserDBManager.getManager().getCurrentUser();
						    nowUser.password=newPasswordEdit.getText().toString().trim();
						    UserDBManager.getManager().update(nowUser);
			                Toast.makeText(context,context.getResources().getString(R.string.text39),Toast.LENGTH_SHORT).show(); 
							AppUtils.hideKeyboardForEditText(context, newPasswordEdit);
							dismiss();
						}else{
							Toast.makeText(context,context.getResources().getString(R.string.text40),Toast.LENGTH_SHORT).show(); 
						}
						
					}

					@Override
					public void onError() {
						Toast.makeText(context,context.getResources().getString(R.string.connect_timeout_text),Toast.LENGTH_SHORT).show(); 
					}

					@Override
					public void onSuccess(Object o) {
						// The cast assumes the form post delivers the reply body as a String.
						handleResponse((String) o);
					}
				});
		    }
        	@Override
    		public void onClick(View v) {
    			switch (v.getId()) {
    			case R.id.summitUpdate:
    				// Checks run in order, and each failure shows a toast and returns, so at most
    				// one message appears: the old password is present and matches, the new
    				// password is 8 to 20 characters after trim, a confirmation is present,
    				// neither contains Chinese, and the two are equal.
    				if((oldPasswordEdit!=null)&&(!("".equals(oldPasswordEdit.getText().toString().trim())))){
    					String oldStr=EncryptUtils.encrypt(oldPasswordEdit.getText().toString().trim());
    					// Both sides of the comparison are encrypted forms; if no password was
    					// ever stored, the input is compared against the default "0".
    					if (!oldStr.equals(preferences.getString("passwordString", "0").trim())) {
							Toast.makeText(context,"原密码输入错误",Toast.LENGTH_SHORT).show(); 
							return;
						}
    				}else{
    					Toast.makeText(context,"请填写所有字段及您修改的密码",Toast.LENGTH_SHORT).show(); 
    					return;
    				}
    				if((newPasswordEdit!=null)&&(!(newPasswordEdit.getText().toString().trim().equals("")))){
    					// Length is measured after trim: "abc1234" has 7 characters and is
    					// rejected, while "abcd1234" has 8 and passes.
    					if((newPasswordEdit.getText().toString().trim().length()<8)||(newPasswordEdit.getText().toString().trim().length()>20)){
							Toast.makeText(context,"密码长度在8-20位",Toast.LENGTH_SHORT).show(); 
							return;
						}
    				}else{
    					Toast.makeText(context,"密码不能为空",Toast.LENGTH_SHORT).show(); 
    					return;
    				}
    				if((confirmPasswordEdit!=null)&&(!("".equals(oldPasswordEdit.getText().toString().trim())))){
    					if(StringUtils.isEmpty(confirmPasswordEdit.getText().toString())){
    						Toast.makeText(context,"确认新密码不能为空",Toast.LENGTH_SHORT).show(); 
        					return;
    					}
    					if(StringUtils.isChinese(newPasswordEdit.getText().toString().trim())||StringUtils.isChinese(confirmPasswordEdit.getText().toString().trim())){
    						Toast.makeText(context,R.string.password_is_chinese_toast,Toast.LENGTH_SHORT).show(); 
        					return;
    					}
    					
						if (!confirmPasswordEdit.getText().toString().trim().equals(newPasswordEdit.getText().toString().trim())) {
							Toast.makeText(context,"新密码跟确认密码不一致",Toast.LENGTH_SHORT).show(); 
							return;
						}
    				}else{
    					Toast.makeText(context,"请填写所有字段及您修改的密码",Toast.LENGTH_SHORT).show(); 
    					return;
    				}
    				// Only the new password goes to the server, with the session's customer id and
    				// user key; the old password is checked locally only.
    				Map<String,String> param =new HashMap<>();
    				param.put("UserCustomerId",UserSession.getInstance().userCustomerId);
    				param.put("Pass",newPasswordEdit.getText().toString().trim());
    				param.put("UserKey", MChatApplication.getInstance().UserKey);
    				 updatePassword(param,ApiUrls.UPDATE_PASSWORD_URL);
    				break;
    			case  R.id.cannalUpdate:
    				AppUtils.hideKeyboardForEditText(context, newPasswordEdit);
    				dismiss();
    				break;
    			default:
    				break;
    			}
    		}

		    
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					touchUpY = (int) event.getY();
					// A release more than 150 pixels below the press, e.g. down at 100 and up at
					// 300, dismisses the dialog; upward or shorter drags do nothing.
					if (touchUpY - touchDownY > 150) {
						dismiss();
					}
					break;
				}
				// Returning true for the DOWN event is what makes the later UP event arrive here;
				// every touch on the root view is consumed.
				return true;
			}
	}
