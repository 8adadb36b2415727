/*
 * Dialog shown for a forced-offline state, offering only a sign-out row. The constructor inflates
 * the layout, offsets the window, and blocks outside touches and the back key. It also opens the
 * "settings" preferences that logout later edits. Tapping sign-out runs logout(true), which clears
 * login flags and stored third-party account data, opens the login screen, clears the session,
 * dismisses the dialog and sends a logout request through the connector manager. Only after that
 * does it finish all activities.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.cim.client.android.CIMConnectorManager;
import com.galvanix.cim.client.android.CIMConnectorService;
import com.galvanix.cim.nio.constant.CIMConstant;
import com.galvanix.cim.nio.mutual.SentBody;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

public class ForcedOfflineDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	private RelativeLayout signOutLayout;
	private WindowManager.LayoutParams windowParams;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	public ForcedOfflineDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.forced_offline_dialog, null);
		setContentView(contentView);
		signOutLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_sign_out);
		signOutLayout.setOnClickListener(this);

		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		windowParams = getWindow().getAttributes();
		// x and y are pixel offsets from the window's gravity position.
		windowParams.x = 10;
		windowParams.y = 16;
		getWindow().setAttributes(windowParams);
		getWindow().setWindowAnimations(R.style.path_dialog_anim);
		setCanceledOnTouchOutside(false);

		preferences = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		setOnKeyListener(keyListener);
	}

	/**
	 * Back key events with repeat count 0 return true and are consumed, so back cannot close the
	 * dialog; every other key falls through to default handling.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0;
		}
	};
	/**
	 * When isBackToLoginPage is false, the same teardown runs without starting the login activity.
	 */
	public void logout(boolean isBackToLoginPage) {
		// The account is read while the session still holds it, for the logout sent below.
		String account = UserSession.getInstance().userCustomerName;
		CIMConnectorService.isLoginOut = true;
		MChatApplication.getInstance().isLogin = false;
		AppConfigStore.getInstance().putBoolean("IMLogin", false);
		preferencesEditor.putString("guanbi", "0");
		String thridName = preferences.getString("thirdPartyName", "");
		// Third-party data is cleared only when the flag is set and a platform name was stored.
		// The two removals join the same editor batch, which the single commit below writes.
		if (preferences.getBoolean("isLoginThirdParty", false)
				&& StringUtils.isNotEmpty(thridName)) {
			ShareSDK.getPlatform(this.context, thridName).removeAccount();// 移除第三方登录保存的信息
			preferencesEditor.putBoolean("isLoginThirdParty", false);
			preferencesEditor.putString("thirdPartyName", "");

		}
		preferencesEditor.commit();

		if (isBackToLoginPage) {
			Intent intent = new Intent();
			intent.setClass(this.context, LoginNewActivity.class);
			this.context.startActivity(intent);
		}
		UserSession.clearSession();
		this.dismiss();

		SentBody sentBody = new SentBody();
		sentBody.setKey(CIMConstant.RequestKey.CLIENT_LOGOUT);
		sentBody.put("account", account);
		CIMConnectorManager.getManager(this.context).send(sentBody);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sign_out:
			logout(true);
			// logout(true) has already started the login activity before finishAllActivity runs.
			MChatApplication.finishAllActivity();
			break;
		}
	}
}
