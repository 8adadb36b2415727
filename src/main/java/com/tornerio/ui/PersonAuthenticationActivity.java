/*
 * Collects a person's real-name verification data (name, ID number, ID expiry date and three
 * photos), checks it, and hands it to HttpPostFormService for a form upload. Photos come from a
 * GetPhotoDialogFragment, and each pick is appended to the static BitmapUtil2.pathList. The slot
 * tapped last (currentImageId) decides which of three keys in the static imagePaths map receives
 * the newest path. onResume re-applies that path through refreshSelectedImage, which uses
 * imageCount to tell whether the list grew since the slot was tapped. The upload result comes back
 * as a Message to resultHandler, which dismisses the loading dialog and either closes the screen
 * on "1" or shows the returned text.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DateTimeChooser;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人实名认证
 */
public class PersonAuthenticationActivity extends CommonBaseActivity implements View.OnClickListener {
	private TextView titleText;
	private ImageView backButton;
	private EditText nameEdit;
	private EditText idEdit;
	private TextView endTimeText;
	private TextView submitButton;
	private SoleImageView leftImage;
	private ImageView leftDeleteButton;
	private SoleImageView contentImage;
	private ImageView contentDeleteButton;
	private SoleImageView rightImage;
	private ImageView rightDeleteButton;
	int requestCode = 555;
	/**
	 * Derived when the instance is built: 555 + 3 = 558.
	 */
	int nextRequestCode = requestCode + 3;
	private String phone = "";
	private String fromSource = "";// 从哪个界面过来
	/**
	 * View id of the image slot tapped last; it stays 0 until a slot is tapped, and then neither
	 * showSelectedImage nor refreshSelectedImage matches any case.
	 */
	private int currentImageId;
	private GetPhotoDialogFragment photoDialog;
	/**
	 * Static and shared by every instance; keys are left_path, content_path and right_path, and an
	 * empty string marks a slot with no photo, which submit rejects.
	 */
	public static Map<String, String> imagePaths = new HashMap<String, String>();
	private LoadingDialog3 loadingDialog;
	/**
	 * Size of pathList when a slot was tapped or a pick was last applied; refreshSelectedImage
	 * acts only when the list size differs from it.
	 */
	private int imageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_auto_layout);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pathList is static and outlives the activity, so it is emptied here to keep old picks
		// out of the next screen.
		BitmapUtil2.pathList.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// refreshSelectedImage reads the last element, so an empty list must not reach it.
		if (BitmapUtil2.pathList.size() >= 1) {
			refreshSelectedImage();
		}
	}

	private void initViews() {

		// The intent's phone extra wins; without it the session's mobile phone is used.
		if (StringUtils.isNotEmpty(getIntent().getStringExtra("phone"))) {
			phone = getIntent().getStringExtra("phone");
		} else {
			phone = UserSession.getInstance().mobilePhone;
		}
		// May be null when no "isFrom" extra was passed; resultHandler checks isNotEmpty before
		// calling equals on it.
		fromSource = getIntent().getStringExtra("isFrom");

		titleText = (TextView) findViewById(R.id.back_name);
		titleText.setText("实名认证");
		backButton = (ImageView) findViewById(R.id.imageView_back);

		loadingDialog = new LoadingDialog3(PersonAuthenticationActivity.this);

		nameEdit = (EditText) findViewById(R.id.edit_person_name);
		idEdit = (EditText) findViewById(R.id.edit_person_id);
		endTimeText = (TextView) findViewById(R.id.txt_person_endtime);
		submitButton = (TextView) findViewById(R.id.enter_send_btn);

		leftImage = (SoleImageView) findViewById(R.id.left_img);
		leftDeleteButton = (ImageView) findViewById(R.id.left_img_delect);
		contentImage = (SoleImageView) findViewById(R.id.content_img);
		contentDeleteButton = (ImageView) findViewById(R.id.content_img_delect);
		rightImage = (SoleImageView) findViewById(R.id.right_img);
		rightDeleteButton = (ImageView) findViewById(R.id.right_img_delect);

		bindClickListeners();

		// 清空图片数据
		BitmapUtil2.pathList.clear();
		// Each key is set to "" rather than left absent, because submit compares with "" and
		// refreshSelectedImage calls equals on the stored value, which would fail on a missing
		// key.
		imagePaths.clear();
		imagePaths.put("left_path", "");
		imagePaths.put("content_path", "");
		imagePaths.put("right_path", "");

		initPhotoDialog();
	}

	private void initPhotoDialog() {
		photoDialog = new GetPhotoDialogFragment();
		photoDialog.setSelectType(10);
		photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {

			@Override
			public void onImageSelected(String path) {
				// The path must be added first, since showSelectedImage takes the last element of
				// the list.
				BitmapUtil2.pathList.add(path);
				showSelectedImage();
			}
		});
	}


	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		leftDeleteButton.setOnClickListener(this);
		contentImage.setOnClickListener(this);
		contentDeleteButton.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		rightDeleteButton.setOnClickListener(this);
		findViewById(R.id.person_endtime_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			this.finish();
			break;
		case R.id.enter_send_btn:
			submit();
			break;
		case R.id.left_img:
		case R.id.content_img:
		case R.id.right_img:
			// Slot and list size are recorded before the dialog opens so a later pick can be
			// routed to this slot and detected as new.
			currentImageId = v.getId();
			imageCount = BitmapUtil2.pathList.size();
			AppUtils.showPhotoDialog(this, photoDialog);
			break;

		case R.id.person_endtime_layout:
			// submit later reads endTimeText's text as ValiDate and refuses to send while it is
			// empty.
			new DateTimeChooser(PersonAuthenticationActivity.this, endTimeText, AppUtils.getCurrentDate(), 2)
					.show();
			break;
		case R.id.left_img_delect:
			// Reset to "" instead of removing the key, so submit sees the slot as empty and later
			// equals calls still have a value.
			imagePaths.put("left_path", "");
			leftImage.setImageBitmap(null);
			leftDeleteButton.setVisibility(View.GONE);
			break;
		case R.id.content_img_delect:
			imagePaths.put("content_path", "");
			contentImage.setImageBitmap(null);
			contentDeleteButton.setVisibility(View.GONE);
			break;
		case R.id.right_img_delect:
			imagePaths.put("right_path", "");
			rightImage.setImageBitmap(null);
			rightDeleteButton.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * Re-applies the latest pick after returning to the screen. It acts only if the list grew
	 * since the slot was tapped or a pick was last applied, and skips the slot if the path is
	 * already shown there.
	 */
	private void refreshSelectedImage() {
		// The caller has checked that the list is not empty, so this index is valid.
		String path = BitmapUtil2.pathList.get(BitmapUtil2.pathList.size() - 1);
		// Example: left slot tapped with 2 paths, so imageCount is 2; a pick adds a third path, 3
		// != 2, so imageCount becomes 3 and the left slot shows it. If showSelectedImage already
		// ran for that pick, imageCount is already 3 and nothing happens.
		if (imageCount != BitmapUtil2.pathList.size()) {
			imageCount = BitmapUtil2.pathList.size();
			switch (currentImageId) {
			case R.id.left_img:
				if (!imagePaths.get("left_path").equals(path)) {
					imagePaths.put("left_path", path);
					ImageLoader.getInstance().displayImage("file://" + path, leftImage);
					leftDeleteButton.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.content_img:
				if (!imagePaths.get("content_path").equals(path)) {
					imagePaths.put("content_path", path);
					ImageLoader.getInstance().displayImage("file://" + path, contentImage);
					contentDeleteButton.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.right_img:
				if (!imagePaths.get("right_path").equals(path)) {
					imagePaths.put("right_path", path);
					ImageLoader.getInstance().displayImage("file://" + path, rightImage);
					rightDeleteButton.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: name present and at
	 * most 15 characters, ID present, at least 18 characters and accepted by isValidIdCard, expiry
	 * date chosen, front, back and hand-held photos set, then login. Fields are added to result as
	 * each check passes, so a request is built only when all of them pass; for example a
	 * 16-character name shows one toast and nothing else runs.
	 */
	private void submit() {
		Map<String, String> result = new HashMap<String, String>();
		if (StringUtils.isEmpty(nameEdit.getText().toString())) {
			Toast.makeText(PersonAuthenticationActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (nameEdit.getText().toString().length() > 15) {
			Toast.makeText(PersonAuthenticationActivity.this, "姓名不能多于15个字", Toast.LENGTH_SHORT).show();
		} else {
			result.put("PersonName", nameEdit.getText().toString());
			result.put("Method", "personalauth");
			result.put("MobilePhone", phone);
			result.put("UserCustomerId", UserSession.getInstance().userCustomerId);
			result.put("UserKey", MChatApplication.getInstance().UserKey);

			if (StringUtils.isEmpty(idEdit.getText().toString())) {
				Toast.makeText(PersonAuthenticationActivity.this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (idEdit.getText().toString().length() < 18) {
				Toast.makeText(PersonAuthenticationActivity.this, "身份证号码位数不足18位", Toast.LENGTH_SHORT).show();
			} else if (!AppUtils.isValidIdCard(idEdit.getText().toString())) {
				Toast.makeText(PersonAuthenticationActivity.this, "请输入有效的身份证号码", Toast.LENGTH_SHORT).show();
			} else {
				result.put("CartID", idEdit.getText().toString());
				if (StringUtils.isEmpty(endTimeText.getText().toString())) {
					Toast.makeText(PersonAuthenticationActivity.this, "请选择身份证到期时间", Toast.LENGTH_SHORT).show();
				} else {
					result.put("ValiDate", endTimeText.getText().toString());

					/**
					 * 添加图片
					 */
					if ("".equals(imagePaths.get("left_path"))) {
						Toast.makeText(PersonAuthenticationActivity.this, "请添加身份证正面照", Toast.LENGTH_SHORT).show();
					} else if ("".equals(imagePaths.get("content_path"))) {
						Toast.makeText(PersonAuthenticationActivity.this, "请添加身份证反面照", Toast.LENGTH_SHORT).show();
					} else if ("".equals(imagePaths.get("right_path"))) {
						Toast.makeText(PersonAuthenticationActivity.this, "请添加手持身份证照", Toast.LENGTH_SHORT).show();
					} else if (!MChatApplication.getInstance().isLogin) {
						AppUtils.showDefaultLoginDialog(PersonAuthenticationActivity.this);
						return;
					} else {
						// Keys are the form field names for the three files; values are the local
						// paths stored by the picker.
						Map<String, String> imgsPath = new HashMap<String, String>();
						imgsPath.put("ZMImgUrl", imagePaths.get("left_path")); // 证件正面图片
						imgsPath.put("FMImgUrl", imagePaths.get("content_path"));// 证件图片反面图片
						imgsPath.put("SCImgUrl", imagePaths.get("right_path"));// 手持身份证

						// 只记录字段名，不输出证件号和 UserKey
						Logger.info("msg", ">>>>>>>>>>>>>>>result===" + result.keySet().toString());

						// Stays up until resultHandler receives a reply and dismisses it.
						loadingDialog.show();

						// The request data goes through init, and only then is the service started
						// with an intent that carries no extras.
						HttpPostFormService.init(ApiUrls.personalAuthUrl, result, imgsPath,
								PersonAuthenticationActivity.this, resultHandler);

						Intent intent = new Intent();
						intent.setClass(PersonAuthenticationActivity.this, HttpPostFormService.class);
						PersonAuthenticationActivity.this.startService(intent);
					}
				}
			}
		}

	}

	/**
	 * Created as a field, so it binds to the thread that builds the activity and handles replies
	 * there. Only what 2105664 is handled: obj is a String, "1" means success, and any other text
	 * is shown as an error toast.
	 */
	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2105664:// 吐司
				String toast_msg = (String) msg.obj;

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if(StringUtils.isNotEmpty(toast_msg) && toast_msg.equals("1"))
				{
					Toast.makeText(PersonAuthenticationActivity.this, "认证申请提交成功", Toast.LENGTH_SHORT).show();
					// This value is then passed on as the "type" extra to AuditStatusActivity.
					MChatApplication.getInstance().isSendApplication="0";
					// AuditStatusActivity is opened only when the screen was reached from
					// "myUserBindIphone"; on success the screen finishes in either case.
					if (StringUtils.isNotEmpty(fromSource)
							&& fromSource.equals("myUserBindIphone")) {

						Intent intent = new Intent(
								PersonAuthenticationActivity.this,
								AuditStatusActivity.class);
						intent.putExtra("type", MChatApplication.getInstance().isSendApplication);
						intent.putExtra("contStr", MChatApplication.getInstance().isRefuseStr);
						AppUtils.startActivityIfAllowed(PersonAuthenticationActivity.this, intent);
					}
					finish();
				}
				else{
					// On failure the screen stays open with its inputs so the user can resubmit;
					// the loading dialog was already dismissed above.
					Toast.makeText(PersonAuthenticationActivity.this, toast_msg, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Runs straight from the picker listener and, unlike refreshSelectedImage, overwrites the slot
	 * without a size or same-path check. Updating imageCount here stops the next onResume from
	 * applying the same pick a second time.
	 */
	private void showSelectedImage() {
		String path = BitmapUtil2.pathList.get(BitmapUtil2.pathList.size() - 1);
		imageCount = BitmapUtil2.pathList.size();
		switch (currentImageId) {
		case R.id.left_img:
			imagePaths.put("left_path", path);
			ImageLoader.getInstance().displayImage("file://" + path, leftImage);
			leftDeleteButton.setVisibility(View.VISIBLE);
			break;
		case R.id.content_img:
			imagePaths.put("content_path", path);
			ImageLoader.getInstance().displayImage("file://" + path, contentImage);
			contentDeleteButton.setVisibility(View.VISIBLE);
			break;
		case R.id.right_img:
			imagePaths.put("right_path", path);
			ImageLoader.getInstance().displayImage("file://" + path, rightImage);
			rightDeleteButton.setVisibility(View.VISIBLE);
			break;
		}
	}
}
