/*
 * Displays and edits the signed-in user's profile. onCreate reads the launch extras and calls
 * initViews, which fills the views from the UserSession singleton and falls back to the UserDetail
 * database row for the city. Tapping a row opens ChangeInfoActivity or the city list for a result.
 * onActivityResult keeps the returned text in the *Result fields and views, while a chosen city is
 * posted at once through saveProfile, which on success copies view text into the session and both
 * user databases. A picked head image is uploaded by configuring HttpPostFormService and then
 * starting it. When the args extra ends in "setting", leaving validates phone, name and email, and
 * onPause writes edited values into the session and raises AppState2's profileChanged flag.
 */
package com.tornerio.ui.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.image.ImageLoader;
import com.tornerio.bean.response.UserInfoResponse;
import com.tornerio.bean.response.UserPicResponse;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.QrCodeDialog;
import com.tornerio.dialog.SexChooseDialog;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.service.ShareManager;
import com.tornerio.ui.BindAccountActivity;
import com.tornerio.ui.ChangeInfoActivity;
import com.tornerio.ui.City_ListView_Activity;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.utils.AppState2;
import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改我的资料界面
 */
@SuppressLint("NewApi")
public class MyInfomationActivity extends CommonBaseActivity implements
		View.OnClickListener {

	private TextView titleView;
	private RoundAngleImageView headImageView;
	private ArrayAdapter genderAdapter;
	/**
	 * Set in initViews to 6 whatever the screen width.
	 */
	private int imageSize;
	DisplayMetrics displayMetrics;
	private ShareManager chatService;
	private TextView mobileView;
	private TextView nameView;
	private TextView emailView;
	private TextView occupationView;
	private TextView cityView;
	private Context context;
	private EditText introduceView;
	private TextView positionView;
	private TextView deptView;
	private TextView nicknameView;
	private RelativeLayout deptLayout ;
	private RelativeLayout usernameLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout professionLayout;
	private RelativeLayout cityLayout;
	private RelativeLayout sexLayout;
	private TextView hobbyView;
	private TextView sexView;
	private RelativeLayout scanCodeLayout;
	
	
	private ArrayList<UserPicResponse.AllPicListEntity> userPics = new ArrayList<UserPicResponse.AllPicListEntity>();
	private ImageView titleLeftIcon;
	private File tempPhotoFile = null;
	private File croppedFile = null;
	private boolean dirty = false;
	private String backgroundImgUrl ;
	/**
	 * Chooses the upload endpoint in uploadPhoto: non-empty means background image, empty means
	 * head image. It starts empty.
	 */
	private String bgImgUrl = "";
	/**
	 * Text of the last SexChooseDialog choice; the session itself stores the code "1" or "2"
	 * instead.
	 */
	private String sex = "男" ;
	private static final String[] genderOptions = { "男", "女" };
	private Intent launchIntent;
	private Intent serviceIntent;
	private QrCodeDialog scanDialog;
	/**
	 * Session sex captured when the activity object is constructed; onPause compares it with the
	 * current session sex to decide whether the profile changed.
	 */
	private String initialSex = UserSession.getInstance().sex;
	/**
	 * Values returned by the edit screens (and the city list for cityResult). They stay empty
	 * until a result arrives, and only non-empty ones are copied into the session when leaving.
	 */
	private  String  nameResult = ""; 
	private  String  deptResult = "";
	private  String  positionResult = "";
	private  String  emailResult = "";
	private  String  cityResult = "";
	
	private GetPhotoDialogFragment photoDialog;
	private String photoPath = "";
	
	private LoadingDialog3 loadingDialog;
	/**
	 * Source for the QR dialog when the screen was not opened from settings; the dialog gets
	 * values only if the list is non-null and has at least one entry.
	 */
	private ArrayList<UserInfoResponse> userInfos;


	/**
	 * The "args" launch extra; a value ending in "setting" turns on the exit validation in
	 * onClick, onKeyDown and onPause and the refresh in onResume.
	 */
	private String args;
	private String usercustomerId;
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Requires setContentView to have run and context to be set, as onCreate does, since every
		// lookup below reads the inflated layout.
		headImageView = (RoundAngleImageView) findViewById(R.id.friend_headimg);
		headImageView.setVisibility(View.VISIBLE);
		nameView = (TextView) findViewById(R.id.tv_name);
		usernameLayout = (RelativeLayout) findViewById(R.id.rl_username);
		sexLayout = (RelativeLayout)findViewById(R.id.rl_sex);
		sexView = (TextView)findViewById(R.id.tv_sex_type);
		cityLayout = (RelativeLayout) findViewById(R.id.rl_city);
		scanCodeLayout = (RelativeLayout)findViewById(R.id.rl_scan_code);
		
		usernameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		scanCodeLayout.setOnClickListener(this);
		
		// 设置adapter
		genderAdapter = new ArrayAdapter<String>(context,
				R.layout.spinner_company_type, genderOptions);

		photoDialog = new GetPhotoDialogFragment();
		// When a photo is picked, the file is decoded to a bitmap and shown right away, then
		// uploaded; if decodeFile cannot read the file it returns null and the image view is
		// cleared.
		photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
			@Override
			public void onImageSelected(String imagePath) {
				photoPath = imagePath;
				final Bitmap bit = BitmapFactory.decodeFile(photoPath);
				headImageView.setImageBitmap(bit);
				
				uploadPhoto(photoPath);
				
			}
		});
		
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Both branches give the same value, so imageSize is 6 on every display.
		if (displayMetrics.widthPixels >= 540 && displayMetrics.widthPixels <= 1080) {
			imageSize = 6;
		} else {
			imageSize = 6;
		}
		headImageView.setOnClickListener(this);
		
		
		// A null or empty session head image URL falls back to the bundled default drawable.
		if(UserSession.getInstance().headImg!=null&&UserSession.getInstance().headImg.length()>0){
			ImageLoader.displayImage(UserSession.getInstance().headImg,
					headImageView);
		}else{
			headImageView.setImageResource(R.drawable.icon_048);
		}
		titleView = (TextView) findViewById(R.id.title_mid_tv);
		titleView.setText(getResources().getString(R.string.myinfo_name));
		titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
		nicknameView= (TextView)findViewById(R.id.niName);
		if(UserSession.getInstance().userCustomerName!=null&& UserSession.getInstance().userCustomerName.length()>0){
			nicknameView.setText(UserSession.getInstance().userCustomerName);
		}
		if(UserSession.getInstance().niName!=null&& UserSession.getInstance().niName.length()>0){
			nameView.setText(UserSession.getInstance().niName);
		}
		// Only the code "2" switches the text to female; any other value leaves the layout's
		// default text in place.
		if(UserSession.getInstance().sex!=null && UserSession.getInstance().sex.length()>0 && UserSession.getInstance().sex.equals("2")){
			sexView.setText("女");
			
		}
		
		mobileView = (TextView) findViewById(R.id.mobilPhone);
		findViewById(R.id.telephone).setOnClickListener(this);
		// tempValue1 is dereferenced directly, so it must be non-null; "1" shows the bound mobile
		// number, anything else shows the unbound placeholder text.
		if(UserSession.getInstance().tempValue1.equals("1")){
			mobileView.setText(UserSession.getInstance().mobilePhone);
		}else{
			mobileView.setText("未绑定");
		}
		
		emailView = (TextView) findViewById(R.id.email);
		
		emailLayout = (RelativeLayout) findViewById(R.id.rl_email);
		emailLayout.setOnClickListener(this);
		if(UserSession.getInstance().email!=null&& UserSession.getInstance().email.length()>0){
			emailView.setText(UserSession.getInstance().email);
		}
		occupationView = (TextView) findViewById(R.id.friend_occupation);
		if(UserSession.getInstance().occupation!=null&&UserSession.getInstance().occupation.length()>0){
			occupationView.setText(UserSession.getInstance().occupation);
		}
		deptView = (TextView) findViewById(R.id.deptName);
		
		deptLayout = (RelativeLayout) findViewById(R.id.rl_dept);
		deptLayout.setOnClickListener(this);
		if(UserSession.getInstance().deptName!=null&&UserSession.getInstance().deptName.length()>0){
			deptView.setText(UserSession.getInstance().deptName);
		}
		positionView = (TextView) findViewById(R.id.zhiwei);
		
		professionLayout = (RelativeLayout) findViewById(R.id.rl_profession);
		professionLayout.setOnClickListener(this);
		if(UserSession.getInstance().profession!=null&&UserSession.getInstance().profession.length()>0){
			positionView.setText(UserSession.getInstance().profession);
		}
		hobbyView = (TextView) findViewById(R.id.fancy_name);

		if(UserSession.getInstance().hobbies!=null&&UserSession.getInstance().hobbies.length()>0){
			hobbyView.setText(UserSession.getInstance().hobbies);
		}
		cityView = (TextView) findViewById(R.id.cityName);
		// A city that starts with the "please choose" prompt leaves the view untouched; a null or
		// empty one is read from the database's current user instead.
		if (UserSession.getInstance().city != null && UserSession.getInstance().city.startsWith(getResources().getString(R.string.please_choose))) {
			
		} else if (UserSession.getInstance().city != null && UserSession.getInstance().city.length() > 0) { 
			cityView.setText(UserSession.getInstance().city);
		} else {
			UserDetail userByAccount = UserDetailDBManager.getManager().getCurrentUser();
			cityView.setText(userByAccount.City);
		}

		titleLeftIcon.setOnClickListener(this);
		// 个人介绍
		introduceView = (EditText) findViewById(R.id.myIntroduce);
		if(UserSession.getInstance().selfIntroduction!=null&&UserSession.getInstance().selfIntroduction.length()>0){
			introduceView.setText(UserSession.getInstance().selfIntroduction);
		}
	}

	
	/*
	 * 修改背景图或者头像图片
	 */

	private void uploadPhoto(String imagePath) {
		
		// postParams carry the user id and key as form fields; uriParams map the upload field name
		// to the local file path, with an empty path sent as "".
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("UserCustomerId", UserSession.getInstance().userCustomerId);
		postParams.put("UserKey", MChatApplication.getInstance().UserKey);
		Map<String, String> uriParams = new HashMap<String, String>();
		
		if(StringUtils.isNotEmpty(bgImgUrl)){
			if(imagePath.length() > 0 ){
				uriParams.put("BgImgUrl", imagePath);
			}else{
				uriParams.put("BgImgUrl", "");
			}
			// The path and a head-image flag ("0" for background, "1" for head image) are recorded
			// on the activity's own launch intent.
			launchIntent.putExtra("imagePath",imagePath );
			launchIntent.putExtra("isHeadImg", "0");
			// init only configures the service with the endpoint, maps and handler; the upload
			// itself starts with startService below, so this call must come first.
			HttpPostFormService.init(ApiUrls.uploadBackgroundImg, postParams, uriParams, this, handler);
		} else {

			if(imagePath.length() > 0 ){
				uriParams.put("HeadImg", imagePath);
			}else{
				uriParams.put("HeadImg", "");
			}
			launchIntent.putExtra("imagePath",imagePath);
			launchIntent.putExtra("isHeadImg", "1");
			HttpPostFormService.init(ApiUrls.uploadHeadImg, postParams, uriParams, this, handler);
		}
        
        // serviceIntent is created in onCreate, which runs before any photo can be picked.
        startService(serviceIntent);
    	
		
	}
	
	
	
	/**
	 * Posts qparams to url and reports the outcome with toasts. On success the city comes from
	 * qparams, while name, email, department, position, hobbies and introduction are taken from
	 * the current view text.
	 */
	private void saveProfile(final Map<String, String> qparams,String url) {
		
		HttpManager.getInstance().postForm(
				url, qparams , this, new ResponseCallback() {
					
					@Override
					public void onSuccess(Object result) {
						// The callback result is cast to String, so the response must arrive as a
						// string.
						handleResult((String)result);
					}
					public void handleResult(String resultStr) {
						// A reply of exactly "1" or any reply starting with "-1" counts as
						// success; anything else, including null, shows the failure toast.
						if ("1".equals(resultStr) || (resultStr!=null && resultStr.startsWith("-1"))) {
							Toast.makeText(MyInfomationActivity.this,
									"修改个人资料成功", Toast.LENGTH_SHORT).show();		
							UserDetailDBManager userDao = UserDetailDBManager
									.getManager();
								
								UserDetail user = userDao.getCurrentUser();
								UserDBManager u = UserDBManager.getManager();
							User user2 = u.getCurrentUser();
			
							// Chained assignments run right to left, so the session field and the
							// database record get the same value; the nickname is also copied to
							// the User record as its name.
							user.City = UserSession.getInstance().city = qparams
									.get("City");
							user2.name = user.niName = UserSession.getInstance().niName = nameView
									.getText().toString().trim();
							user.Email = UserSession.getInstance().email = emailView
									.getText().toString().trim();
							user.DeptName = UserSession.getInstance().deptName = deptView
									.getText().toString().trim();
							user.Profession = UserSession.getInstance().profession = positionView
									.getText().toString().trim();
							user.XingQuAiHao = UserSession.getInstance().hobbies = hobbyView
									.getText().toString().trim();
							user.GeRenShuoMing = UserSession.getInstance().selfIntroduction = introduceView
									.getText().toString().trim();
							// Both database records are written, so the detail table and the user
							// table stay in step with the session.
							userDao.modifyProfile(user);
							u.modifyProfile(user2);
		
							cityView.setText(UserSession.getInstance().city);
							cityView.invalidate();
						} else {
							Toast.makeText(MyInfomationActivity.this,
									"修改个人资料失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError() {
						Toast.makeText(
								MyInfomationActivity.this,
								R.string.connect_timeout_text,
								Toast.LENGTH_SHORT).show();
					}
				});	
	}
	
	/**
	 * 在屏幕中间显示提示
	 **/
	private void showToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Requests 101 to 104 come from ChangeInfoActivity rows and succeed with resultCode 64 and an
	 * "info" extra. For these codes any other resultCode returns at once without calling super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 101: // 昵称
			if (resultCode == 64) {
				// intent is read before its null check, so a 64 result must carry an intent.
				final String getResult = intent.getStringExtra("info");
				if(intent!=null&&getResult!=null){
					nameResult = getResult;
					nameView.setText(getResult);
					nameView.invalidate();
				}
				break;
			}
			return;
		case 102: // 部门
			if (resultCode == 64) {
				final String getResult = intent.getStringExtra("info");
				if(intent!=null&&getResult!=null){
					deptResult = getResult;
					deptView.setText(getResult);
					deptView.invalidate();
				}
				break;
			}
			return;
		case 103: // 职务
			if (resultCode == 64) {
				final String getResult = intent.getStringExtra("info");
				if(intent!=null&&getResult!=null){
					positionResult = getResult;
					positionView.setText(getResult);
					positionView.invalidate();
				}
				break;
			}
			return;
		case 104: // 邮箱
			if (resultCode == 64) {
				final String getResult = intent.getStringExtra("info");
				// The email result is kept only while a network is available; otherwise the view
				// keeps its old text.
				if(intent!=null&&getResult!=null&&AppUtils.isNetworkAvailable(this)){
					emailResult = getResult;
					emailView.setText(getResult);
					emailView.invalidate();
				}
				break;
			}
			return;

		}
		// Reached after the request-code cases break, or for other request codes. The city list is
		// started with request code 0 and answers with resultCode 8888, so requestCode 0 with 8888
		// goes to staticCity.
		switch (resultCode) {
		case 8888: // 城市
			staticCity(intent);
			break;

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed() {
		
		
		
		
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Validation runs only when opened from settings; a failed check shows a centered toast
		// and breaks without finishing, so the user stays on the screen.
		case R.id.title_left_iv:
			// 退出修改资料界面时判断个人信息的修改
			if (StringUtils.isNotEmpty(args) && args.endsWith("setting")) {// 从设置界面跳过来的
				String phoneNum = mobileView.getText().toString().trim();
				// The unbound placeholder and an empty field pass; any other text must be 1
				// followed by exactly ten digits, so an 11-digit number starting with 1 passes and
				// one starting with 2 fails.
				if (!phoneNum.equals("未绑定")&& !StringUtils.isEmpty(phoneNum) && !phoneNum.matches("1\\d{10}")) {
					showToast("手机号码错误");
					break;

				}else if (StringUtils.isEmpty(nameView.getText().toString())) {
					showToast(getResources().getString(R.string.niname_can_not_be_empty));
					break;

				}else if (!StringUtils.isEmpty(emailView.getText().toString().trim())&&!emailView.getText().toString().trim().matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
					showToast("电子邮箱错误");
					break;
				}
			}
				// Without a network nothing is copied to the session and profileChanged stays as
				// it was, but the screen still finishes.
				if (AppUtils.isNetworkAvailable(this)) {
					if(StringUtils.isNotEmpty(nameResult)){
						// 修改的名字更新到session里面
						UserSession.getInstance().niName  = nameResult;
					}
					if(StringUtils.isNotEmpty(deptResult)){
						// 修改的个人部门更新到session里面
						UserSession.getInstance().deptName  = deptResult;
					}
					if(StringUtils.isNotEmpty(positionResult)){
						// 修改的个人职务更新到session里面
						UserSession.getInstance().profession = positionResult;
					}
					if(StringUtils.isNotEmpty(emailResult)){
						// 修改的邮箱更新到session里面
						UserSession.getInstance().email   = emailResult;
					}
					if(StringUtils.isNotEmpty(cityResult)){
						// 修改的城市更新到session里面
						UserSession.getInstance().city   = cityResult;
					}
					
					AppState2.getInstance().profileChanged = true;
				}
				finish();
			break;
		case R.id.telephone:
			Intent intent = new Intent(this, BindAccountActivity.class);
			// The bind screen opens only when accountName does not start with "1"; "types" is "1"
			// when tempValue1 is "1" and empty otherwise.
			if (UserSession.getInstance().tempValue1.equals("1")) {
				if (!UserSession.getInstance().accountName.startsWith("1")) {
					intent.putExtra("types", "1");
					intent.putExtra("mobilePhone",
							UserSession.getInstance().mobilePhone);
					startActivity(intent);
				}
			} else {
				if (!UserSession.getInstance().accountName.startsWith("1")) {
					intent.putExtra("types", "");
					intent.putExtra("mobilePhone",
							UserSession.getInstance().mobilePhone);
					startActivity(intent);
				}
			}

			break;

		case R.id.friend_headimg:
			AppUtils.showPhotoDialog(this, photoDialog);
			break;
		case R.id.rl_username:
			Intent usernameIntent = new Intent();
			usernameIntent.setClass(this, ChangeInfoActivity.class);
			usernameIntent.putExtra("title", "名字");
			// Request code 101 routes the returned name to the nickname case in onActivityResult;
			// 15 is passed as the maximum length.
			usernameIntent.putExtra("maxCount", 15);
			usernameIntent.putExtra("fromStr", "myinfo");
			if (!TextUtils.isEmpty(nameView.getText()))
				usernameIntent.putExtra("oldContent", nameView.getText()
						.toString());
			usernameIntent.putExtra("toastPrompt", getResources()
					.getString(R.string.niname_can_not_be_empty));
			startActivityForResult(usernameIntent, 101);
			break;
		case R.id.rl_scan_code:
			scanDialog = new QrCodeDialog(MyInfomationActivity.this);
			// From settings the QR dialog is filled from the session; otherwise from the first
			// userInfos entry, and with no entries it is shown without any values set.
			if (StringUtils.isNotEmpty(args) && args.endsWith("setting")) {
				scanDialog.setHeadImg(UserSession.getInstance().headImg);
				scanDialog.setNiName(UserSession.getInstance().niName);
				scanDialog.setSex(UserSession.getInstance().sex);
				scanDialog.setUserCustomerId(UserSession.getInstance().userCustomerId);
				scanDialog.setUserCustomerName(UserSession.getInstance().userCustomerName);
				scanDialog.setCity(UserSession.getInstance().city);
				scanDialog.setCompany(UserSession.getInstance().company);

			}else {
				
				if (userInfos != null && userInfos.size() > 0) {
						scanDialog.setHeadImg(userInfos.get(0).getHeadImg());
						scanDialog.setNiName(userInfos.get(0).getNiName());
						scanDialog.setSex(userInfos.get(0).getSex());
						scanDialog.setUserCustomerId(userInfos.get(0).getUserCustomerId());
						scanDialog.setUserCustomerName(userInfos.get(0).getUserCustomerName());
						scanDialog.setCity(userInfos.get(0).getCity());
						scanDialog.setCompany(userInfos.get(0).getCompany());

					}
			}
				scanDialog.show();
			break;
		case R.id.rl_sex:
			final SexChooseDialog sexDialog = new SexChooseDialog(MyInfomationActivity.this);
			// The choice is written straight into the session as "1" for male and "2" otherwise;
			// it is not sent to the server here, and onPause compares it with initialSex.
			sexDialog.setOnSexSelectedListener(new SexChooseDialog.SexChooseListener() {
				@Override
				public void onSexSelected(String select) {
					sex = select;
					if ("男".equals(select)) {
						sexView.setText("男");
						UserSession.getInstance().sex = "1";
					} else {
						sexView.setText("女");
						UserSession.getInstance().sex = "2";
					}
					
				}
			});
			sexDialog.show();
			break;
		case R.id.rl_city:
		
			// 跳到地区单位的地方去
			Intent toCityIntent = new Intent(this,
					City_ListView_Activity.class);
			// The current city text goes along as areaName; the result comes back as resultCode
			// 8888 and is handled by staticCity.
			toCityIntent.putExtra("areaName", cityView.getText().toString());
			toCityIntent.putExtra("from", 1);
			startActivityForResult(toCityIntent, 0);
			overridePendingTransition(R.anim.slide_up_in, 0);
			break;

		case R.id.rl_dept:
			Intent deptIntent = new Intent();
			deptIntent.setClass(this, ChangeInfoActivity.class);
			deptIntent.putExtra("title", "部门");
			deptIntent.putExtra("fromStr", "myinfo");
			if (!TextUtils.isEmpty(deptView.getText()))
				deptIntent.putExtra("oldContent", deptView.getText()
						.toString());
			startActivityForResult(deptIntent, 102);
			break;
		
		case R.id.rl_profession:
			Intent professionIntent = new Intent();
			professionIntent.setClass(this, ChangeInfoActivity.class);
			professionIntent.putExtra("title", "职位");
			professionIntent.putExtra("fromStr", "myinfo");
			if (!TextUtils.isEmpty(positionView.getText()))
				professionIntent.putExtra("oldContent", positionView.getText()
						.toString());
			startActivityForResult(professionIntent, 103);
			break;
		case R.id.rl_email:
			Intent emailIntent = new Intent();
			emailIntent.setClass(this, ChangeInfoActivity.class);
			emailIntent.putExtra("title", "电子邮件");
			emailIntent.putExtra("fromStr", "myinfo");
			// contentType 1 marks this edit as an email field for ChangeInfoActivity; the result
			// returns under request code 104.
			emailIntent.putExtra("contentType", 1);
			if (!TextUtils.isEmpty(emailView.getText()))
				emailIntent.putExtra("oldContent", emailView.getText()
						.toString());
			startActivityForResult(emailIntent, 104);
			break;

		}
		
	}
	
	// 保存选择的城市并提交到服务器
		private void staticCity(Intent data) {
			// 让父布局获取焦点
			LinearLayout layout = (LinearLayout) findViewById(R.id.parent);
			// Moves focus to the parent layout before the city is submitted.
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			layout.requestFocus();
			// data must be non-null with an AreaName extra. cityResult is kept so leaving copies
			// it into the session, and saveProfile also sets the session city if the server
			// accepts it.
			final String areaName = data.getStringExtra("AreaName");
			final Map<String, String> params = new HashMap<String, String>();
			params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
			params.put("City", areaName);
			params.put("UserKey", MChatApplication.getInstance().UserKey);
			cityResult = areaName;
			saveProfile(params, ApiUrls.modifyUserInfo);
		}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// launchIntent, context and args must be set before initViews, which reads them;
		// profileChanged is reset only after the views are built, and serviceIntent is prepared
		// for later uploads.
		super.onCreate(savedInstanceState);
		
		context = this;
		chatService = ShareManager.getInstance();
		launchIntent = this.getIntent();
		// Registers the activity in the application's list; onDestroy removes it again.
		MChatApplication.addActivity(this);
		loadingDialog = new LoadingDialog3(this);
		args = launchIntent.getStringExtra("args");
		usercustomerId = launchIntent.getStringExtra("usercustomerID");
		backgroundImgUrl = launchIntent.getStringExtra("backgroundImg");
		
		setContentView(R.layout.myinfoamtion_setup_new);
		initViews();
		AppState2.getInstance().profileChanged = false;
		serviceIntent =  new Intent();
		serviceIntent.setClass(this, HttpPostFormService.class);
	}

	@Override
	public void onDestroy() {
		MChatApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same checks as the title icon, but only for the back key and only from settings.
		// Returning false before super.onKeyDown keeps the default back handling from running, so
		// the screen stays open.
		if (StringUtils.isNotEmpty(args) && args.endsWith("setting") && keyCode == KeyEvent.KEYCODE_BACK) {
			String phoneNum = mobileView.getText().toString().trim();
			if (!phoneNum.equals("未绑定")&& phoneNum.length() > 0 && !phoneNum.matches("1\\d{10}")) {
				showToast("手机号码错误");
				return false;
			}
			if (StringUtils.isEmpty(nameView.getText().toString() )) {
				showToast(getResources().getString(R.string.niname_can_not_be_empty));
				return false;
			}
			if(emailView.getText().toString().trim().length()>0&&!emailView.getText().toString().trim().matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")){
				showToast("电子邮箱错误");
				return false;
			}
				// Network check as in onClick; when it fails, the back key still goes on to super
				// and leaves without updating the session.
				if (AppUtils.isNetworkAvailable(this)) {
					if(StringUtils.isNotEmpty(nameResult)){
						// 修改的名字更新到session里面
						UserSession.getInstance().niName  = nameResult;
					}
					if(StringUtils.isNotEmpty(deptResult)){
						// 修改的个人部门更新到session里面
						UserSession.getInstance().deptName  = deptResult;
					}
					if(StringUtils.isNotEmpty(positionResult)){
						// 修改的个人职务更新到session里面
						UserSession.getInstance().profession = positionResult;
					}
					if(StringUtils.isNotEmpty(emailResult)){
						// 修改的邮箱更新到session里面
						UserSession.getInstance().email   = emailResult;
					}
					if(StringUtils.isNotEmpty(cityResult)){
						// 修改的城市更新到session里面
						UserSession.getInstance().city   = cityResult;
					}
					
					
					AppState2.getInstance().profileChanged = true;
				}
			
			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Each block below compares a view's text with the session and, if it differs or the
		// session value is null, checks it, writes it to the session and raises profileChanged. A
		// failed check shows a toast and returns, so later fields are not written.
		super.onPause();
		// 退出修改资料界面时判断个人信息的修改
		if (StringUtils.isNotEmpty(args) && args.endsWith("setting")) {// 从设置界面跳过来的
			// The name is passed through StringUtils.stringFilter before comparison and is limited
			// to 10 characters.
			String name = StringUtils.stringFilter(nameView.getText().toString().trim());// 昵称可以包含的特殊字符

			if (UserSession.getInstance().niName == null || !name.equals(UserSession.getInstance().niName)) {
				if(name.length()>10){
					showToast("名字最大长度为10个字符");
					return;
				}
				UserSession.getInstance().niName = name;
				AppState2.getInstance().profileChanged = true;
			}
			if (initialSex != null && !initialSex.equals(UserSession.getInstance().sex)) {
				AppState2.getInstance().profileChanged = true;
			}
			// && binds tighter than ||, so this reads as "session email is null, or it is non-null
			// and differs from the view".
			if (UserSession.getInstance().email == null || UserSession.getInstance().email != null
					&& !emailView.getText().toString().trim().equals(UserSession.getInstance().email)) {
				String  email =  emailView.getText().toString().trim();
				// A non-empty email must match the same pattern used on exit, then fit within 30
				// characters.
				if(email.length()>0&&!email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")){
					showToast("电子邮箱错误");
					return;
				}
				if(email.length()>30){
					showToast("电子邮箱最大长度为30个字符");
					return;
				}
				UserSession.getInstance().email = email;
				AppState2.getInstance().profileChanged = true;
			}
			if (UserSession.getInstance().mobilePhone == null || UserSession.getInstance().mobilePhone != null
					&& !mobileView.getText().toString().trim().equals(UserSession.getInstance().mobilePhone)) {
				String phoneNum = mobileView.getText().toString().trim();
				if (!phoneNum.equals("未绑定") && phoneNum.length() > 0 && !phoneNum.matches("1\\d{10}")) {
					showToast("手机号码错误");
					return;
				}
				UserSession.getInstance().mobilePhone = mobileView.getText().toString().trim();
				AppState2.getInstance().profileChanged = true;
			}
			if (UserSession.getInstance().occupation == null || UserSession.getInstance().occupation != null
					&& !occupationView.getText().toString().trim().equals(UserSession.getInstance().occupation)) {
				String  occupatin = occupationView.getText().toString().trim();
				// Occupation, department and position are each limited to 15 characters.
				if(occupatin.length()>15){
					showToast("职业最多15个字符");
					return;
				}
				UserSession.getInstance().occupation = occupationView.getText().toString().trim();
				AppState2.getInstance().profileChanged = true;
			}
			if (UserSession.getInstance().deptName == null || UserSession.getInstance().deptName != null
					&& !deptView.getText().toString().trim().equals(UserSession.getInstance().deptName)) {
				String dept =deptView.getText().toString().trim();
				if(dept.length()>15 ){
					showToast("部门最多15个字符");
					return;
				}
				UserSession.getInstance().deptName = dept;
				AppState2.getInstance().profileChanged = true;
			}
			if (UserSession.getInstance().profession == null || UserSession.getInstance().profession != null
					&& !positionView.getText().toString().trim().equals(UserSession.getInstance().profession)) {
				String  profession =  positionView.getText().toString().trim();
				if(profession.length()>15){
					showToast("职务最大长度为15个字符");
					return;
				}
				UserSession.getInstance().profession = profession;
				AppState2.getInstance().profileChanged = true;
			}
			if (UserSession.getInstance().hobbies == null || UserSession.getInstance().hobbies != null
					&& !hobbyView.getText().toString().trim().equals(UserSession.getInstance().hobbies)) {
				UserSession.getInstance().hobbies = hobbyView.getText().toString().trim();
				AppState2.getInstance().profileChanged = true;
			}
			// Uses the untrimmed length; over 1000 shows a toast and skips saving, and a null
			// session introduction is never updated here.
			int length = introduceView.getText().length();
			if (length > 1000) {
				showToast("个人介绍最多1000个字符");
				
			} else if (UserSession.getInstance().selfIntroduction != null
					&& !introduceView.getText().toString().trim()
							.equals(UserSession.getInstance().selfIntroduction)) {
				UserSession.getInstance().selfIntroduction = introduceView.getText().toString().trim();
				AppState2.getInstance().profileChanged = true;
			}
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshes the phone and account name from the session, for example after returning from
		// BindAccountActivity; a pending nameResult wins over the session nickname.
		if (StringUtils.isNotEmpty(args) && args.endsWith("setting")) {
			if(UserSession.getInstance().tempValue1.equals("1")){
				mobileView.setText(UserSession.getInstance().mobilePhone);
			}else{
				mobileView.setText("未绑定");
			}
			nicknameView.setText(UserSession.getInstance().userCustomerName);
			if(StringUtils.isNotEmpty(nameResult)){
				nameView.setText(nameResult);
			}else{
				nameView.setText(UserSession.getInstance().niName);
			}
		}

	}
	
	/**
	 * Receives messages from HttpPostFormService; only what 11001, the timeout, is handled, by
	 * closing the loading dialog if showing and showing the timeout toast.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 11001: // 请求超时

				if (loadingDialog != null && loadingDialog.isShowing()) {

					loadingDialog.dismiss();

				}

				Toast.makeText(MyInfomationActivity.this,
						R.string.connect_timeout_text, Toast.LENGTH_SHORT)
						.show();

				break;
			}
		};
	};
	
}
