/*
 * One dialog with a single text field serves four flows, chosen by the type string. A type ending
 * in "group" renames oneself in a group, one ending in "discu" enters an amount, "create" enters a
 * name, and any other type renames a group. The constructor inflates the same layout for each and
 * sets labels per flow. On submit, the amount and create flows post the trimmed text to the
 * caller's handler. The two rename flows fill the caller's params map and post it through
 * requestUpdate, whose callback reports the result through toasts, preferences, the group database
 * and the handler.
 */
package com.tornerio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Group;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.Map;

public class ModifyNicknameDialog extends Dialog implements
		View.OnClickListener, View.OnTouchListener {

	private Activity activity;
	private LayoutInflater inflater;
	private View contentView;
	private WindowManager.LayoutParams windowParams;
	private EditText nicknameEdit;
	private LinearLayout summitLayout;
	private LinearLayout cancelLayout;

	private RelativeLayout parentLayout;
	private int dialogWidth = 0;
	private int dialogHeight = 0;
	private String type;
	private TextView titleText;
	private TextView nickNameLabel;
	private Map<String, String> params;
	private Group group;
	private Handler handler;
	private boolean groupFlag = false;
	private LoadingDialog3 loadingDialog;

	/**
	 * Consumes the first back key event, so back never closes this dialog.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0;
		}
	};

	/** Modify nickname dialog. */
	public ModifyNicknameDialog(Activity activity, Map<String, String> params,Handler handler, boolean groupFlag, Group group,
			String type, double amuount, String nameHint) {
		super(activity, R.style.dialog);
		this.activity = activity;
		this.type = type;
		this.params = params;

		

		// Branch order matters: "group" is tested before "discu" and "create", and the final else
		// catches every other type, which onClick treats as a group rename.
		if (type.endsWith("group")) {
			this.groupFlag = groupFlag;
			this.group = group;
			this.handler = handler;
			inflater = (LayoutInflater) this.activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.modifynickname_dialog_layout, null);
			contentView.setOnTouchListener(this);
			nicknameEdit = (EditText) contentView
					.findViewById(R.id.nickname_edit_text);
			// A nameHint equal to the unnamed-group placeholder is shown as a hint, not as
			// pre-filled text, so the placeholder is never submitted as the user's own input.
			if(!StringUtils.isEmpty(nameHint)&&!nameHint.equals(activity.getString(R.string.group_unnamed_name)))
				nicknameEdit.setText(nameHint);
			else
				nicknameEdit.setHint(activity.getString(R.string.group_unnamed_name));
			nicknameEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			setContentView(contentView);

			parentLayout = (RelativeLayout) contentView
					.findViewById(R.id.layout_parent);
			summitLayout = (LinearLayout) contentView
					.findViewById(R.id.summitUpdate);
			cancelLayout = (LinearLayout) contentView
					.findViewById(R.id.cannalUpdate);

			titleText = (TextView) contentView.findViewById(R.id.text23);
			titleText.setText(this.activity
					.getString(R.string.setting_group_name_to_show_group));
			nickNameLabel = (TextView) contentView
					.findViewById(R.id.nickNameText);
			nickNameLabel.setText(this.activity
					.getString(R.string.nickname_ingroup));

			summitLayout.setOnClickListener(this);
			cancelLayout.setOnClickListener(this);

		}	 else if (type.endsWith("discu")) {

			this.handler = handler;
			inflater = (LayoutInflater) this.activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.modifynickname_dialog_layout, null);
			contentView.setOnTouchListener(this);
			setContentView(contentView);
			nicknameEdit = (EditText) contentView
					.findViewById(R.id.nickname_edit_text);
			// For example, amuount 5.0 pre-fills "5.0", while an amount of 1 or less leaves the
			// field empty and shows the minimum-of-1 hint.
			if (amuount > 1) {
				nicknameEdit.setText(String.valueOf(amuount));
			} else {
				nicknameEdit.setHint(this.activity
						.getString(R.string.amount_not_less_than_one_yuan, 1));
			}

			AppUtils.addTwoDecimalWatcher(nicknameEdit);
			parentLayout = (RelativeLayout) contentView
					.findViewById(R.id.layout_parent);
			nicknameEdit = (EditText) contentView
					.findViewById(R.id.nickname_edit_text);
			titleText = (TextView) contentView.findViewById(R.id.text23);
			nickNameLabel = (TextView) contentView
					.findViewById(R.id.nickNameText);
			summitLayout = (LinearLayout) contentView
					.findViewById(R.id.summitUpdate);
			cancelLayout = (LinearLayout) contentView
					.findViewById(R.id.cannalUpdate);
			summitLayout.setOnClickListener(this);
			cancelLayout.setOnClickListener(this);
		}else if (type.equals("create")) {

			this.handler = handler;
			inflater = (LayoutInflater) this.activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.modifynickname_dialog_layout, null);
			contentView.setOnTouchListener(this);
			setContentView(contentView);

			nicknameEdit = (EditText) contentView
					.findViewById(R.id.nickname_edit_text);
			if(!StringUtils.isEmpty(nameHint))
				nicknameEdit.setText(nameHint);
			else
				nicknameEdit.setHint("输入商会名");
			nicknameEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			parentLayout = (RelativeLayout) contentView
					.findViewById(R.id.layout_parent);
			summitLayout = (LinearLayout) contentView
					.findViewById(R.id.summitUpdate);
			cancelLayout = (LinearLayout) contentView
					.findViewById(R.id.cannalUpdate);

			titleText = (TextView) contentView.findViewById(R.id.text23);
			// In create mode both the title and the label are hidden, leaving only the field and
			// the two buttons.
			titleText.setVisibility(View.GONE);
			nickNameLabel = (TextView) contentView
					.findViewById(R.id.nickNameText);
			nickNameLabel.setVisibility(View.GONE);

			summitLayout.setOnClickListener(this);
			cancelLayout.setOnClickListener(this);

		} else {
			this.handler = handler;
			inflater = (LayoutInflater) this.activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.modifynickname_dialog_layout, null);
			contentView.setOnTouchListener(this);
			setContentView(contentView);

			nicknameEdit = (EditText) contentView
					.findViewById(R.id.nickname_edit_text);

			if(!StringUtils.isEmpty(nameHint))
				nicknameEdit.setText(nameHint);
			nicknameEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			parentLayout = (RelativeLayout) contentView
					.findViewById(R.id.layout_parent);
			summitLayout = (LinearLayout) contentView
					.findViewById(R.id.summitUpdate);
			cancelLayout = (LinearLayout) contentView
					.findViewById(R.id.cannalUpdate);

			titleText = (TextView) contentView.findViewById(R.id.text23);
			// The group-rename default hides the title but keeps the label with the layout's own
			// text.
			titleText.setVisibility(View.GONE);
			nickNameLabel = (TextView) contentView
					.findViewById(R.id.nickNameText);

			summitLayout.setOnClickListener(this);
			cancelLayout.setOnClickListener(this);
		}

		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		if (metric.density == 1.5) {
			dialogWidth = 150;
			dialogHeight = 80;
		} else if (metric.density == 2) {
			dialogWidth = 200;
			dialogHeight = 100;
		} else {
			dialogWidth = 380;
			dialogHeight = 150;
		}
		windowParams = getWindow().getAttributes();
		windowParams.x = 10;
		windowParams.y = 16;

		parentLayout.setLayoutParams(parentLayout.getLayoutParams());

		getWindow().setAttributes(windowParams);
		getWindow().setWindowAnimations(R.style.path_dialog_anim);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Posts params as a form. Both callbacks close the loading dialog if one was created, and only
	 * the exact response string "1" counts as success.
	 */
	private void requestUpdate(String url, Map<String, String> params) {
		HttpManager.getInstance().postForm(url, params, getContext(),
				new ResponseCallback() {
					public void handleResponse(String responseString) {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						SharedPreferences preferences = activity
								.getSharedPreferences("settings",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor preferencesEditor = preferences.edit();
						// The nickname saved here is the one the group had before the change;
						// on success it is overwritten with the new value further down.
						if (group != null) {
							preferencesEditor.putString(group.groupid
									+ "_username", group.nickname);
						}
						preferencesEditor.commit();
						// On success in group mode, the new trimmed nickname is stored on the
						// group, in preferences and through GroupDBManager, then sent to the
						// handler with code 10111. Any other response only shows a failure toast.
						if (type.endsWith("group")) {							
							if ("1".equals(String.valueOf(responseString))) {
								group.nickname = nicknameEdit.getText()
										.toString().trim();
								preferencesEditor.putString(group.groupid
										+ "_username", group.nickname).commit();
								GroupDBManager.getManager().updateGroup(group.nickname,
										group.usercustomerid, group.groupid);
								Message msg = handler.obtainMessage(10111);
								msg.obj = nicknameEdit.getText().toString()
										.trim();
								Toast.makeText(activity, "昵称修改成功",Toast.LENGTH_SHORT).show();
								Log.i("test",
										"昵称修改成功"
												+ nicknameEdit.getText().toString()
														.trim());
								msg.sendToTarget();
							} else {
								Toast.makeText(activity, "昵称修改失败",Toast.LENGTH_SHORT).show();
							}
						}else {
							if ("1".equals(String.valueOf(responseString))) {
								Message msg = handler.obtainMessage(1579032);
								msg.obj = nicknameEdit.getText().toString()
										.trim();
								msg.sendToTarget();
								
							} else {
								AppUtils.showNotification("商会名称修改失败", activity);
							}
						}
					}

					@Override
					public void onSuccess(Object data) {
						// The payload is cast to String; a null payload becomes "null" through
						// String.valueOf and is treated as failure.
						handleResponse((String) data);
					}

					@Override
					public void onError() {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						Toast.makeText(getContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.summitUpdate:
			// The loading dialog is shown only for the two request modes, which close it in their
			// callbacks.
			loadingDialog = new LoadingDialog3(activity);
			// This condition is true exactly for the two flows that call requestUpdate. The amount
			// and create flows build a loading dialog but never show it.
			if (type.endsWith("group") || (!type.endsWith("discu") && !type.equals("create")))
				loadingDialog.show();
			String editString = nicknameEdit.getText().toString().trim();
			if (type.endsWith("group")) {
				
				// params is the caller's own map, changed in place and then sent as the request
				// body.
				params.put("UserNameInGroup", editString);
				params.put("UserCustomerId",
						UserSession.getInstance().userCustomerId);
				params.put("UserKey", MChatApplication.getInstance().UserKey);
				requestUpdate(ApiUrls.updateNameInGroupUrl, params);
			}else if (type.endsWith("discu")) {
				float amount;
				try {
					amount = Float.valueOf(editString);
				} catch (NumberFormatException e) {
					// empty or unparsable input counts as below the minimum
					amount = 0;
				}
				// For example, "0.5" fails this check, "250" fails the next, and "12.5" passes. A
				// failed check breaks before dismiss, so the dialog stays open showing the error.
				// The message carries the trimmed text, not the parsed float.
				if (amount < 1) {
					nicknameEdit.setError(activity.getString(
							R.string.amount_not_less_than_one_yuan, 1));
					break;
				}
				if (amount > 200) {
					nicknameEdit.setError(activity
							.getString(R.string.setting_everyone_envelope_maximum_size));
					break;
				}
				Message msg = handler
						.obtainMessage(1250067);
				msg.obj = editString;
				msg.sendToTarget();
			} else if (type.equals("create")) {
				Message msg = handler
						.obtainMessage(1184274);
				msg.obj = nicknameEdit.getText().toString().trim();
				msg.sendToTarget();
			} 
			else {
				params.put("GroupName", editString);
				params.put("UserCustomerId",
						UserSession.getInstance().userCustomerId);
				params.put("UserKey", MChatApplication.getInstance().UserKey);

				requestUpdate(ApiUrls.updateGroupNameUrl, params);
			}
			// The dialog closes right after the request starts, so the response arrives later; the
			// callback still reads the text field this object holds.
			dismiss();		
			break;
		case R.id.cannalUpdate:
			this.dismiss();
			break;
		}
	}

	private int touchDownY = 0;
	private int touchUpY = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Only the down and up positions are compared; a drag that ends more than 150 pixels
			// below where it started dismisses the dialog.
			touchDownY = (int) event.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			touchUpY = (int) event.getY();
			// 如果滑动距离超过了一定值，划走this。
			if (touchUpY - touchDownY > 150) {
				this.dismiss();
			}
			break;
		}
		}
		// Returning true consumes every touch on the content view's background.
		return true;
	}
}
