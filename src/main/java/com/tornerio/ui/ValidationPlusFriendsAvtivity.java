/*
 * Lets the user write a short note and send a friend request to the user named by the "otherId"
 * and "otherName" extras. initView prefills the note with "我是" plus the current user's nickname,
 * or their account name when the nickname is empty, and opens the keyboard. The confirm tap sends
 * only when the application reports a logged-in user. sendRequest builds a type "100"
 * RequestMessage, passes it to the matching message parser and starts the HttpAPIRequester.
 * Through the HttpAPIResponser methods here, getRequestParams supplies the fields for that
 * request, and onRequest, onSuccess and onFailed handle progress and the result.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.cim.nio.constant.CIMConstant;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.app.URLConstant;
import com.galvanix.ichat.bean.Page;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.MessageParserFactory;
import com.galvanix.ichat.network.HttpAPIRequester;
import com.galvanix.ichat.network.HttpAPIResponser;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationPlusFriendsAvtivity extends CommonBaseActivity
		implements View.OnClickListener, HttpAPIResponser {
	private ImageView backImage;
	private TextView titleText;
	private TextView rightText;
	
	private String otherName;
	private String otherId;
	private String myName;
	private EditText contentEdit;
	private HttpAPIRequester requester;
	/**
	 * Built anew on every send; getRequestParams reads it, so it must exist before the requester
	 * asks for parameters.
	 */
	private RequestMessage requestMessage;

	private void initView() {
		otherName = getIntent().getStringExtra("otherName");
		otherId=getIntent().getStringExtra("otherId");
		myName = StringUtils.isNotEmpty(UserSession.getInstance().niName) ? UserSession.getInstance().niName
				: UserSession.getInstance().userCustomerName;
		requester = new HttpAPIRequester(this);
		titleText = (TextView) findViewById(R.id.back_name);
		titleText.setText("好友验证");
		backImage = (ImageView) findViewById(R.id.imageView_back);
		backImage.setOnClickListener(this);

		rightText = (TextView) findViewById(R.id.title_right_tv);
		rightText.setOnClickListener(this);
		rightText.setText("确定");
		contentEdit = (EditText) findViewById(R.id.edit_vaildation_friends);
		contentEdit.setText("我是"+myName);
		// Puts the cursor after the prefilled greeting so the user can keep typing.
		contentEdit.setSelection(contentEdit.getText().toString().length());
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		AppUtils.showKeyboard(this, contentEdit);
	}
	public void sendRequest(){
		String contactValue = contentEdit.getText().toString().trim();
		
		requestMessage=new RequestMessage();
		
		
		User user= UserDBManager.getManager().getCurrentUser();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user", user);     
		// An empty note falls back to the default request text, so a request always carries some
		// message.
		hashMap.put("requestMsg", StringUtils.isNotEmpty(contactValue)?contactValue:"请求添加你为好友");
		hashMap.put("receiverUserCustomId", otherId);
	    hashMap.put("sendUserCustomId",UserSession.getInstance().userCustomerId);
		hashMap.put("status", "0");
		// The same type string also chooses the parser below.
		requestMessage.type = "100";

		requestMessage.receiver = otherName;
		requestMessage.sender = UserSession.getInstance().userCustomerName;// 获得当前账户名

		hashMap.put("message", requestMessage);
		try {
			// The map holds requestMessage itself under "message". Content and title, which
			// getRequestParams reads, are assigned nowhere else in this class.
			MessageParserFactory.getFactory().getMessageParser(requestMessage.type)
					.encodeContentToJson(hashMap);
			requester.execute(new TypeReference<JSONObject>() {
			}.getType(), null, URLConstant.MESSAGE_SEND_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public Map<String, Object> getRequestParams() {
		// apiParams comes from the base activity; each call overwrites the same five keys.
		apiParams.put("content", requestMessage.content);
		apiParams.put("title", requestMessage.title);
		apiParams.put("sender", requestMessage.sender);
		apiParams.put("receiver", requestMessage.receiver);
		apiParams.put("type", requestMessage.type);
		return apiParams;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			ValidationPlusFriendsAvtivity.this.finish();
			AppUtils.hideKeyboard(this, contentEdit);
			break;
		case R.id.title_right_tv:
			AppUtils.hideKeyboard(this, contentEdit);
			if (MChatApplication.getInstance().isLogin) {
				sendRequest();
			} else {
				AppUtils.showDefaultLoginDialog(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validationplus_friends_layout);
		initView();
	}

	@Override
	public void onFailed(Exception e) {
		// A failed request only hides the progress dialog and leaves the screen open for another
		// try.
		hideProgressDialog();
	}

	@Override
	public void onRequest() {
		showProgressDialog("正在请求,请稍后......");
	}

	@Override
	public void onSuccess(Object data, List<?> dataList, Page page, String returnCode,
			String message) {
		hideProgressDialog();
		// Any return code other than 200 just hides the dialog; the screen stays open with no
		// message.
		if (CIMConstant.ReturnCode.CODE_200.equals(returnCode)) {
			showToask("发送请求成功，等待对方验证!");
			
			Intent intent=new Intent();
			intent.putExtra("resultStr", "ok");
			setResult(6666, intent);
			AppUtils.hideKeyboard(this, contentEdit);
			finish();
		}
	}

}
