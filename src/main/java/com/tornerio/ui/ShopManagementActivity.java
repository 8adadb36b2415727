/*
 * Shows a store's name, description, authorization info, logo and template status, all taken from
 * the launching intent's extras. Each row opens an editor: name and description go to
 * `UpdateShopActivity`, and the template goes to `ShopRenovationActivity`. The logo row opens a
 * photo picker whose choice is shown at once and uploaded through `HttpPostFormService`. Edited
 * values come back through `onActivityResult` keyed by request code and are mirrored into
 * `UserSession`. Leaving the screen returns whether the name changed and the current logo URI with
 * result code 64.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 店铺管理界面
 * 
 * */
public class ShopManagementActivity extends CommonBaseActivity implements
		View.OnClickListener {
	private TextView titleMidText, shopNameText, shopDescText, shopAtoText,
			shopRenovationText;
	/**
	 * Scratch holder for the last string read in `onActivityResult`, which then copies it into the
	 * matching field.
	 */
	private String resultValue;
	private ImageView titleLeftImage;
	private SoleImageView shopIconImage;
	private Intent intent;
	/** 店铺名称 */
	private String storeName;
	/** 店铺简介（店铺公司简介） */
	private String storeCompanyDesc;
	/** 店铺图标URL */
	private String storeIcon;
	/** 店铺首页URL */
	private String storeUrl;
	/** 店铺预览URL */
	private String storePrevUrl;
	/** 授权信息 */
	private String authInfo;
	/** 店铺模版ID */
	private String templateId;
	/** 店铺名称是否更改 */
	private  boolean isNameChanged;
	/** 店铺图标是否更改 */
	private  boolean isIconChanged;

	// 获取照相机或图库对话框
	private GetPhotoDialogFragment photoDialog;

	private File photoFile = null;

	/**
	 * Copies the caller's store extras into fields first, because the view setup below and the
	 * later editors read those fields.
	 */
	private void initViews() {
		intent = getIntent();
		/** 店铺信息的传递 */
		Intent mintent = getIntent();
		storeName = mintent.getStringExtra("storeName");
		storeIcon = mintent.getStringExtra("storeIcon");
		storeCompanyDesc = mintent.getStringExtra("storeCompanyDesc");
		storePrevUrl = mintent.getStringExtra("storePrevUrl");
		storeUrl = mintent.getStringExtra("storeUrl");
		templateId = mintent.getStringExtra("templateID");
		authInfo = mintent.getStringExtra("authInfo");

		titleLeftImage = (ImageView) findViewById(R.id.title_left_iv);
		titleMidText = (TextView) findViewById(R.id.title_mid_tv);
		titleMidText.setText(getString(R.string.shopmanager));

		shopNameText = (TextView) findViewById(R.id.shopName_txt);
		shopNameText.setText(storeName);
		shopDescText = (TextView) findViewById(R.id.shopDesc_txt);
		shopDescText.setText(storeCompanyDesc);
		shopAtoText = (TextView) findViewById(R.id.shopAto_txt);
		shopAtoText.setText(authInfo);

		shopIconImage = (SoleImageView) findViewById(R.id.shopIcon_img);
		shopIconImage.setImageUrl(storeIcon);

		shopRenovationText = (TextView) findViewById(R.id.shopRenovation_txt);
		// The renovation row always shows this fixed text and does not depend on `templateId`.
		shopRenovationText.setText("已启用");

		findViewById(R.id.shopName_linear).setOnClickListener(this);
		findViewById(R.id.shopDesc_linear).setOnClickListener(this);
		findViewById(R.id.shopAto_linear).setOnClickListener(this);
		findViewById(R.id.shopIcon_linear).setOnClickListener(this);
		findViewById(R.id.shopRenovation_linear).setOnClickListener(this);
		titleLeftImage.setOnClickListener(this);
		// Only builds the picker dialog and its listener here; it is shown later when the logo row
		// is clicked.
		showPhotoDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopmanagement_layout);
		// The service intent is built before `initViews`, because the logo listener created there
		// calls `uploadStoreLogo`, which starts this intent.
		serviceIntent = new Intent();
		serviceIntent.setClass(ShopManagementActivity.this,
				HttpPostFormService.class);
		initViews();
	}

	private Intent serviceIntent;

	/**
	 * Receives upload results from `HttpPostFormService`, which is handed this handler in
	 * `uploadHandler`'s `init` call; code 2105634 is treated as success and 6801 as failure, and
	 * any other code is ignored.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2105634:// 上传成功
				String logImagePath = (String) msg.obj;

				Toast.makeText(ShopManagementActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				break;
			case 6801:// 上传失败

				Toast.makeText(ShopManagementActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the form fields and the `logo` file entry, passes them with this handler to
	 * `HttpPostFormService.init`, and then starts the service.
	 */
	private void uploadStoreLogo(String logoPath) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("UserCustomerId", UserSession
				.getInstance().userCustomerId);
		params.put("UserKey", MChatApplication
				.getInstance().UserKey);
		params.put("methodData", "ModifyStore");

		Map<String, String> files = new HashMap<String, String>();
		// An empty path still adds a `logo` key with an empty value, so the files map always has
		// that key.
		if (logoPath.length() > 0) {
			files.put("logo", logoPath);
		} else {
			files.put("logo", "");
		}

		intent.putExtra("imagePath", logoPath);
		intent.putExtra("isHeadImg", "1");
		// `init` is static and is called before `startService`, so the service is configured with
		// this request before it starts.
		HttpPostFormService.init(ApiUrls.hf, params, files, this,
				uploadHandler);

		startService(serviceIntent);
	}

	/***
	 * 初始化更换店铺图标的对话框
	 */
	private void showPhotoDialog() {
		photoDialog = new GetPhotoDialogFragment();
		photoDialog.setSelectType(11);
		photoDialog
				.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
					@Override
					public void onImageSelected(String path) {
						// The picked image is shown locally before the upload finishes, so the
						// screen shows the new logo even if the upload later fails.
						isIconChanged = true;
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						shopIconImage.setImageBitmap(bitmap);

						UserSession.getInstance().storeLogoPath = "file://" + path;
						storeIcon = "file://" + path;
						uploadStoreLogo(path);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match the `startActivityForResult` calls in `onClick`: 6666 is the
		// description, 7777 the name, and 8888 the template.
		switch (requestCode) {
		case 6666:
			// Data is null when the child screen closes without setting a result, and in that case
			// the current values are kept.
			if(data != null) {
				resultValue = data.getStringExtra("shopDesice");
				storeCompanyDesc = resultValue;
				shopDescText.setText(storeCompanyDesc);
				UserSession.getInstance().storeDesc = storeCompanyDesc;
			}

			break;
		case 7777:
			if(data != null) {
				resultValue = data.getStringExtra("shopName");
				Logger.i("msg", ">>>>>>>>>>>resultDate===" + resultValue);
				storeName = resultValue;
				shopNameText.setText(storeName);
				UserSession.getInstance().storeName = storeName;
				// Only a name edit sets this flag, which `onBackPressed` returns as
				// `isNameChange`.
				isNameChanged=true;
			}
			break;
		case 8888:
			if(data != null) {
				resultValue = data.getStringExtra("rid");
				// The template id is stored for the next time the renovation screen opens, but the
				// row text is not changed.
				templateId = resultValue;
			}
			break;

		default:
			break;
		}

	}


	@Override
	public void onBackPressed() {
		// Both the system back key and the title back icon come here, so either way the caller
		// gets code 64 with the name-change flag and the current logo string.
		Intent intent=new Intent();
		intent.putExtra("isNameChange",isNameChanged);
		intent.putExtra("storeLogo",storeIcon);
		setResult(64,intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			ShopManagementActivity.this.onBackPressed();
			break;
		case R.id.shopName_linear:
			Intent intent = new Intent(ShopManagementActivity.this,
					com.tornerio.ui.UpdateShopActivity.class);
			// Type "2" opens `UpdateShopActivity` for the name, while the description call below
			// passes an empty type.
			intent.putExtra("type", "2");
			intent.putExtra("dateString", storeName);
			startActivityForResult(intent, 7777);

			break;
		case R.id.shopDesc_linear:
			Intent intent2 = new Intent(ShopManagementActivity.this,
					com.tornerio.ui.UpdateShopActivity.class);
			intent2.putExtra("type", "");
			intent2.putExtra("dateString", storeCompanyDesc);
			startActivityForResult(intent2, 6666);
			break;
		case R.id.shopIcon_linear:
			// 店铺LOGO
			AppUtils.showPhotoDialog(ShopManagementActivity.this,photoDialog);
			break;
		case R.id.shopRenovation_linear:
			// 店铺装修
			Intent mintent = new Intent(this, ShopRenovationActivity.class);
			mintent.putExtra("shopId", templateId);
			// The current `templateId` is sent as `shopId`, which the template screen returns as
			// `rid` if the user picks nothing.
			startActivityForResult(mintent, 8888);

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
