/*
 * Lets the user view and change either a company logo or a grid of company certificate images,
 * with the mode chosen once from intent extras in initViews. A picked photo goes from
 * GetPhotoDialogFragment to onPhotoPicked. A logo is shown and uploaded directly. A certificate
 * photo is rotated by its EXIF angle, compressed, renamed into the cache directory and added to
 * BitmapUtil2.pathList, and every cached path is then uploaded in one request. Uploads run through
 * HttpPostFormService, which reports back via the shared handler, while list loads and deletions
 * use HttpManager callbacks. The uploading flag, editMode with selectedIds, and the static
 * BitmapUtil2 lists are shared by these paths and by onResume, which uploads leftover cached paths
 * whenever no upload is running.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CompanyCertificateAdapter;
import com.tornerio.bean.response.CompanyCertificateResponse;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.ConfirmDialog;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.SNSImage;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.component.CustomGridView;
import com.galvanix.ichat.component.PhotoViewsDialog;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the back button and the logo picker itself; the certificate grid and the right title
 * button get their own listeners in initViews.
 */
public class CompanyImgActivity extends CommonBaseActivity implements View.OnClickListener {

	private RelativeLayout logoRoot;
	private ScrollView photoScrollView;
	private LinearLayout logoSelectLayout;
	private SoleImageView logoImage;
	private GetPhotoDialogFragment photoDialog;
	/**
	 * Picks one of the two screens; it defaults to true when the extra is absent, so the logo
	 * screen is the fallback.
	 */
	private boolean isLogo;
	/**
	 * Set by the photo dialog listener just before onPhotoPicked reads it.
	 */
	private String photoPath;
	/**
	 * A new dialog replaces this one on every showProgressDialog call, so the handler dismisses
	 * only the most recent one.
	 */
	private LoadingDialog2 loadingDialog;// 上传图片的dialog

	/**
	 * True from the start of a certificate upload until the handler gets a success or failure
	 * result; while set, new picks are refused and onResume does not upload again.
	 */
	private boolean uploading;

	// 公司资质部分
	private TextView rightTitleText;
	private boolean editMode; // 选择删除的模式
	/**
	 * IDs ticked in edit mode, joined with commas for the delete request; cleared on cancel and on
	 * every non-empty reload.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private CustomGridView gridView;
	private ArrayList<CompanyCertificateResponse> certificates;
	private CompanyCertificateAdapter adapter;
	private ConfirmDialog confirmDialog;
	private LoadingDialog3 waitDialog;
	/**
	 * Adapter position of the certificate that the handler's 3002 case deletes.
	 */
	private int pendingIndex;
	private TextView midTitleText;
	/**
	 * Rebuilt from certificates in list order, so index i here matches certificates index i and
	 * the pager position.
	 */
	private ArrayList<String> imageUrls; //存储所有图片的url。用于查看大图
	private int screenWidth;
	private View emptyView;
	private ViewStub emptyStub;
	/**
	 * A ViewStub can be inflated only once, so this flag decides between inflating it and just
	 * showing it again.
	 */
	private boolean emptyNotInflated = true;
	private TextView emptyTitleText;
	private TextView emptySubText;
	private boolean showEmpty;  //不能自己的资质为空的时候应该显示“暂无公司资质的界面”
	private boolean isOtherCompany;  //是否是别人的资质
	/**
	 * Falls back to 0 when the extra is missing; it is used only to load another company's list.
	 */
	private int accountId;  //公司的id
	private Context context = CompanyImgActivity.this;


	/**
	 * Reads the extras, then sets up one of two layouts. Logo mode hides the scroll view and shows
	 * the session logo or a default drawable. Certificate mode hides the logo area and builds the
	 * grid adapter, selection handling and delete flow. photoDialog is created after both
	 * branches, but the early return for the empty other-company view skips that step.
	 */
	private void initViews() {
		emptyStub = (ViewStub) findViewById(R.id.custom_empty_layout);
		logoRoot = (RelativeLayout) findViewById(R.id.rl_logo_root);
		photoScrollView = (ScrollView) findViewById(R.id.sv_photo_root);
		logoSelectLayout = (LinearLayout) findViewById(R.id.logo_select_picture_image);
		logoImage = (SoleImageView) findViewById(R.id.logo_picture);
		isLogo = getIntent().getBooleanExtra("isLogo", true);
		isOtherCompany = getIntent().getBooleanExtra("isOtherCompany",false);
		showEmpty = getIntent().getBooleanExtra("isEmpty",false);
		accountId = getIntent().getIntExtra("AccountId", 0);

		waitDialog = new LoadingDialog3(context);

		View backBtn = this.findViewById(R.id.title_left_iv);
		backBtn.setOnClickListener(this);
		midTitleText = (TextView)findViewById(R.id.title_mid_tv);

		if (isLogo) {
			midTitleText.setText(R.string.company_logo);
			photoScrollView.setVisibility(View.GONE);
			logoSelectLayout.setOnClickListener(this);
			// With no stored logo URL, the bundled default drawable is shown instead of a network
			// image.
			if(!StringUtils.isEmpty(UserSession.getInstance().companyLogoUrl)) {
				Logger.info("msg", ">>>>>>logoUrl==" + UserSession.getInstance().companyLogoUrl);
				logoImage.setImageUrl(UserSession.getInstance().companyLogoUrl);
			} else {
				logoImage.setImageResource(R.drawable.company_logo_default);
			}
		} else {
			midTitleText.setText(R.string.company_qualification);
			logoRoot.setVisibility(View.GONE);
			// The screen width in pixels goes to the adapter, both here and wherever the adapter
			// is rebuilt later.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels;
			rightTitleText = (TextView)findViewById(R.id.title_right_tv);
			imageUrls = new ArrayList<String>();
			certificates = new ArrayList<CompanyCertificateResponse>();
			adapter = new CompanyCertificateAdapter(context, certificates,screenWidth,isOtherCompany);
			gridView = (CustomGridView)findViewById(R.id.imageGridView);
			gridView.setAdapter(adapter);

			rightTitleText.setText(getResources().getString(R.string.deletec));
			// Another company's certificates are read-only, so the delete button is hidden. With
			// the empty flag set, only the empty view appears, and loading and every listener
			// below are skipped.
			if(isOtherCompany) {
				rightTitleText.setVisibility(View.GONE);
				if(showEmpty) {  //不能自己的资质为空的时候应该显示“暂无公司资质的界面”
					showEmptyView();
					return;
				}
			} else {
				rightTitleText.setVisibility(View.VISIBLE);
			}
			// The list was just created empty, so this branch always runs on first setup. The
			// delete button stays hidden until handleResult finds a non-empty list of the user's
			// own certificates.
			if(certificates == null || certificates.size() == 0){
				loadCertificates();
				rightTitleText.setVisibility(View.GONE);
			}

			// The first tap enters edit mode and relabels the button. Later taps open
			// ConfirmDialog with the handler only when at least one item is ticked; otherwise
			// nothing happens.
			rightTitleText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(editMode) {
						if(selectedIds != null && selectedIds.size() > 0){
							confirmDialog = new ConfirmDialog(CompanyImgActivity.this, "删除公司照片？", handler);
							confirmDialog.show();
						}
					} else {
						rightTitleText.setText("完成");
						editMode = true;
						adapter.setSelectMode(editMode);
						adapter.notifyDataSetChanged();
					}
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// In edit mode, the entry whose image is the literal "Empty" acts as the add
					// tile: tapping it leaves edit mode and opens the picker unless an upload is
					// running. Any other entry toggles its selection.
					if (editMode) {
						CompanyCertificateResponse c = adapter.getCertificate(position);
						if (c.getImg().equals("Empty")) {
							rightTitleText.setText("删除");
							editMode = false;
							adapter.setSelectMode(editMode);
							adapter.notifyDataSetChanged();
							if (uploading) {
								Toast toast = Toast.makeText(context, "照片正在上传，请稍后再上传更多", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {
								photoDialog.setSelectType(9);
								AppUtils.showPhotoDialog(CompanyImgActivity.this, photoDialog);
							}
						} else {
							// An entry counts as ticked when its selected text passes the
							// non-empty check and equals "true". The ID list, the list entry and
							// the tick icon on the cell view are all updated without a full
							// adapter refresh.
							if (!StringUtils.isEmpty(c.getSelected()) && (c.getSelected() == null || c.getSelected().equals("true"))) {
								selectedIds.remove(c.getID());
								// Grid positions run one ahead of certificates, so position p maps
								// to index p-1; position 0 maps to -1 and updates no entry.
								if (position - 1 >= 0 && position - 1 < certificates.size())
									certificates.get(position - 1).setSelected("false");
								((ImageView) view.findViewById(R.id.is_selected)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_select_normal));
							} else {
								selectedIds.add(c.getID());
								if (position - 1 >= 0 && position - 1 < certificates.size())
									certificates.get(position - 1).setSelected("true");
								((ImageView) view.findViewById(R.id.is_selected)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_select_click));
							}
						}
					} else {
						// Outside edit mode there are three cases: the "Empty" tile opens the
						// picker, a server image opens the pager, and an entry with only a local
						// file opens a preview.
						CompanyCertificateResponse c = adapter.getCertificate(position);
						if (!StringUtils.isEmpty(c.getImg())) {
							if (c.getImg().equals("Empty")) {
								if (uploading) {
									Toast toast = Toast.makeText(context, "照片正在上传，请稍后再上传更多", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								} else {
									photoDialog.setSelectType(9);
									AppUtils.showPhotoDialog(CompanyImgActivity.this, photoDialog);
								}
							} else {
								Intent intent = new Intent(context, ImagePagerActivity.class);
								intent.putExtra("imageList", imageUrls);
								// The pager gets the whole URL list and the shifted index, so
								// tapping position 3 opens image index 2.
								intent.putExtra("imagePosition", position - 1);
								context.startActivity(intent);
							}
						} else if (c.getUploadFile() != null && !c.getUploadFile().equals("")) {
							PhotoViewsDialog dialog = new PhotoViewsDialog(context);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 4;
							Bitmap sourceo = BitmapFactory.decodeFile(c.getUploadFile(), options);
							BitmapDrawable d = new BitmapDrawable(sourceo);
							dialog.setImage("file://" + c.getUploadFile(), d);
							dialog.show();
						}
					}
				}
			});
		}

		photoDialog = new GetPhotoDialogFragment();
		// The path is stored before onPhotoPicked runs, because that method reads photoPath rather
		// than taking an argument.
		photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
			@Override
			public void onImageSelected(String filePath) {
				photoPath = filePath;
				onPhotoPicked();
			}
		});
	}

	/**
	 * Configures a multipart form post through HttpPostFormService.init and then starts the
	 * service; the result comes back on the handler. An empty path does nothing. In this class it
	 * is called only for logos, from onPhotoPicked.
	 */
	private void uploadImage(String path) {
		if (StringUtils.isNotEmpty(path)) {
			Map<String, String> params = new HashMap<String, String>();
			if (isLogo) {
				Logger.info("Corvin", "上传公司logo");
				Toast.makeText(CompanyImgActivity.this, "开始上传公司logo", Toast.LENGTH_SHORT).show();
				params.put("AccountID", UserSession.getInstance().accountId);
				params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
				params.put("UserKey", MChatApplication.getInstance().UserKey);
				Map<String, String> fileList = new HashMap<String, String>();
				if (path.length() > 0)
					fileList.put("CompanyLogo", path);
				else
					fileList.put("CompanyLogo", "");
				HttpPostFormService.init(ApiUrls.uploadCompanyLogoUrl, params, fileList, CompanyImgActivity.this,
						handler);
			} else {
				Logger.info("Corvin", "开始上传资质");
				// Only the certificate branch sets uploading and shows a progress dialog; the logo
				// branch reports just through toasts.
				uploading = true;
				params.put("UserId", UserSession.getInstance().accountId);
				params.put("certname", "");
				params.put("organ", "");
				// Both start and end dates are set to the current time, formatted by formatTime.
				params.put("startdate", formatTime(System.currentTimeMillis()));
				params.put("enddate", formatTime(System.currentTimeMillis()));
				params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
				params.put("UserKey", MChatApplication.getInstance().UserKey);
				Map<String, String> fileList = new HashMap<String, String>();
				if (path.length() > 0)
					fileList.put("img", path);
				else
					fileList.put("img", "");
				showProgressDialog("请稍后...", true);
				HttpPostFormService.init(ApiUrls.uploadCertificateUrl, params, fileList, CompanyImgActivity.this,
						handler);
			}
			// The service is started only after init has been given the URL, fields, files and
			// handler.
			Intent intent = new Intent();
			intent.setClass(CompanyImgActivity.this, HttpPostFormService.class);
			startService(intent);
		}
	}


	/**
	 * Puts a placeholder entry at the front of the list for each local path, so pending uploads
	 * show before server entries. Each later path goes in front of earlier ones, so paths [a, b]
	 * give [b, a, ...existing].
	 */
	private void addPhotosToList(ArrayList<String> photos) {
		for (String path : photos) {
			CompanyCertificateResponse info = new CompanyCertificateResponse();
			// Placeholders have an empty ID and image and carry only the file path. That sends
			// grid clicks to the local preview and lets the delete join skip them.
			info.setID("");
			info.setImg("");
			info.setCertname("");
			info.setOrgan("");
			info.setStartdate("");
			info.setEnddate("");
			info.setSysdate("");
			info.setUploadFile(path);
			if (certificates != null) {
				certificates.add(0, info);
			} else {
				certificates = new ArrayList<CompanyCertificateResponse>();
				certificates.add(0, info);
			}
		}
		if (imageUrls != null) {
			imageUrls.clear();
		}
		// Placeholders add empty strings here, which keeps URL indexes aligned with list indexes.
		for (int i = 0; i < certificates.size(); i++) {
			imageUrls.add(certificates.get(i).getImg());
		}
		if (adapter != null) {
			adapter.setCertificates(certificates);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new CompanyCertificateAdapter(context, certificates, screenWidth,isOtherCompany);
			gridView.setAdapter(adapter);
		}

	}

	/**
	 * Created on the main thread with the activity, so it runs there and its cases can touch
	 * views. Upload results and confirm-dialog outcomes all arrive here as message codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 6900: {// 公司logo上传成功
					Toast.makeText(context, "公司logo上传成功", Toast.LENGTH_SHORT).show();
					break;
				}
				case 6901: {
					Toast.makeText(context, "公司logo上传失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// After a successful upload, the static selection state in BitmapUtil2 is cleared
				// so onResume does not send the same paths again. The list is then reloaded from
				// the server to replace the placeholders.
				case 209715: {// 资质上传成功
					if (!isFinishing())
						loadingDialog.dismiss();
					Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
					loadCertificates();
					uploading = false;
					BitmapUtil2.selectedCount = 0;
					if(BitmapUtil2.pathList != null)
						BitmapUtil2.pathList.clear();
					if(BitmapUtil2.bitmapList != null)
						BitmapUtil2.bitmapList.clear();
					break;
				}
				// Failure leaves BitmapUtil2.pathList intact, so the next onResume uploads those
				// paths again.
				case 3345: {
					uploading = false;
					if (!isFinishing())
						loadingDialog.dismiss();
					Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// Leaves edit mode and drops the selection without sending a request.
				case 152140:// 删除模式
				{
					selectedIds.clear();
					rightTitleText.setText("删除");
					editMode = false;
					adapter.setSelectMode(editMode);
					adapter.notifyDataSetChanged();
					break;
				}
				case 11001:// 服务器连接超时处理
					if (waitDialog != null && waitDialog.isShowing())
						waitDialog.dismiss();
					Toast.makeText(CompanyImgActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
					break;
				// Joins the ticked IDs with commas, skipping empty placeholder IDs; ["12", "",
				// "7"] gives "12,7". selectedIds is not cleared here; the reload after a
				// successful delete clears it.
				case 152141: {
					rightTitleText.setText("删除");
					editMode = false;
					adapter.setSelectMode(editMode);
					adapter.notifyDataSetChanged();
					String ids = "";
					for (int i = 0; i < selectedIds.size(); i++) {
						if (!selectedIds.get(i).equals("")) {
							if (i < selectedIds.size() - 1 && selectedIds.size() > 1) {
								ids += selectedIds.get(i) + ",";
							} else {
								ids += selectedIds.get(i);
							}
						}
					}
					// The joined IDs go straight after deleteCertificateUrl, followed by the
					// session query parameters.
					if (StringUtils.isNotEmpty(ids)) {
						waitDialog.show();
						requestDelete(ApiUrls.deleteCertificateUrl + ids + "&UserCustomerId="
								+ UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey);
					}
					confirmDialog.dismiss();
					break;
				}
				case 3002:// 删除
				{
					// Deletes the single certificate at pendingIndex if the adapter returns one
					// for it.
					CompanyCertificateResponse c = adapter.getCertificate(pendingIndex);
					if (c != null)
						requestDelete(ApiUrls.deleteCertificateUrl + c.getID() + "&UserCustomerId="
								+ UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey);
					break;
				}
			}
		}
	};

	/**
	 * A logo is decoded at full size for display and uploaded from the original file. A
	 * certificate is decoded, turned upright by its EXIF angle when that angle is positive, for
	 * example 90, and then passed to saveAndUpload.
	 */
	private void onPhotoPicked() {
		Logger.warn("kzt", "图的路径-----" + photoPath);
		if (isLogo) {
			Bitmap source = BitmapFactory.decodeFile(photoPath);
			logoImage.setImageBitmap(source);
			uploadImage(photoPath);
		} else {
			Bitmap source = BitmapFactory.decodeFile(photoPath, null);
			int degree = AppUtils.getExifRotation(photoPath);
			if (degree > 0)
				source = rotateBitmap(degree, source);
			File photoFile = new File(photoPath);
			saveAndUpload(source, photoFile);
		}
	}

	/**
	 * Fetches the certificate list for the extra's account when viewing another company, otherwise
	 * for the session's account. Nothing is fetched once the activity is finishing.
	 */
	private void loadCertificates() {
		if (!isFinishing()) {
			waitDialog.show();
			String params;
			if(isOtherCompany)
				params = ApiUrls.certificateListUrl+accountId;
			else
				params = ApiUrls.certificateListUrl+UserSession.getInstance().accountId;
			HttpManager.getInstance().get(params, new ResponseCallback() {
				@Override
				public void onSuccess(Object o) {
					handleResult((List<CompanyCertificateResponse>)o);
				}

				@Override
				public void onError() {
					if (waitDialog != null && waitDialog.isShowing())
						waitDialog.dismiss();
					Toast.makeText(CompanyImgActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				}

				public void handleResult(List<CompanyCertificateResponse> list) {
					if (waitDialog != null && waitDialog.isShowing())
						waitDialog.dismiss();

					// A non-empty result becomes the certificates list itself, which the field and
					// the adapter then share. The delete button is shown only for the user's own
					// company.
					if (list != null && list.size() > 0) {
						selectedIds.clear();
						certificates.clear();
						certificates = (ArrayList<CompanyCertificateResponse>) list;
						int size = certificates.size();
						if(size > 0 && !isOtherCompany){
							rightTitleText.setVisibility(View.VISIBLE);
						}else{
							rightTitleText.setVisibility(View.GONE);
						}
						if (imageUrls != null) {
							imageUrls.clear();
						}
						for (int posit = 0; posit < size; posit++) {
							imageUrls.add(certificates.get(posit).getImg());
						}
						if (adapter != null) {
							adapter.setCertificates(certificates);
							adapter.notifyDataSetChanged();
						} else {
							adapter = new CompanyCertificateAdapter(context, certificates,screenWidth,isOtherCompany);
							gridView.setAdapter(adapter);
						}
					} else {
						// A null or empty result clears the list and the selection and hides the
						// delete button.
						if (adapter != null) {
							selectedIds.clear();
							certificates.clear();
							adapter.setCertificates(certificates);
							adapter.notifyDataSetChanged();
						}
						rightTitleText.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Shows placeholders first, sets uploading, and sends every path in one initWithImagePaths
	 * request with an empty extra-file map. Called from onResume and saveAndUpload with the cached
	 * paths; a null or empty list does nothing.
	 */
	private void uploadCertificates(ArrayList<String> photos) {
		if (photos != null && photos.size() > 0) {
			addPhotosToList(photos);
			uploading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("UserId", UserSession.getInstance().accountId);
			params.put("certname", "");
			params.put("organ", "");
			params.put("startdate", formatTime(System.currentTimeMillis()));
			params.put("enddate", formatTime(System.currentTimeMillis()));
			params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
			params.put("UserKey", MChatApplication.getInstance().UserKey);
			Map<String, String> v = new HashMap<String, String>();
			HttpPostFormService.initWithImagePaths(ApiUrls.uploadCertificateUrl, params, v, photos,
					CompanyImgActivity.this, handler);
			showProgressDialog("请稍后...", true);
			Intent intent = new Intent();
			intent.setClass(CompanyImgActivity.this, HttpPostFormService.class);
			startService(intent);
		}
	}

	/**
	 * Formats the instant in the default time zone; the calendar round trip gives back the same
	 * instant.
	 */
	private String formatTime(long timestamp) {
		java.util.Date date = new java.util.Date(timestamp);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return sdf.format(gc.getTime());
	}

	/**
	 * Sends the delete as a GET to the full URL. The result "1" counts as success: the session's
	 * stored count drops by one if positive, is written to the current user's DB row, and the list
	 * is reloaded.
	 */
	private void requestDelete(String params) {
		HttpManager.getInstance().get(params, new ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResult((String)o);
			}

			@Override
			public void onError() {
				if (waitDialog != null && waitDialog.isShowing())
					waitDialog.dismiss();
				Toast.makeText(CompanyImgActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
			}

			public void handleResult(String result) {
				if (waitDialog != null && waitDialog.isShowing())
					waitDialog.dismiss();
				if ("1".equals(result)) {
					int count = 0;
					// The stored count is a string, so Integer.parseInt throws if it holds
					// anything but a decimal integer.
					if(UserSession.getInstance().ziZhiCount != null ){
						count = Integer.parseInt(UserSession.getInstance().ziZhiCount);
					}
					if(count > 0) {
						UserSession.getInstance().ziZhiCount = String.valueOf(count - 1);
						//更新本地ZiZhiCount数据
						UserDetail current = UserDetailDBManager.getManager().getCurrentUser();
						if (current != null) {
							current.ZiZhiCount = UserSession.getInstance().ziZhiCount;
							UserDetailDBManager.getManager().insert(current);
						}
					}
					// loadCertificates is asynchronous, so imageUrls is rebuilt here from the list
					// as it stands now; handleResult rebuilds it again when the reload arrives.
					loadCertificates();
					if (imageUrls != null)
						imageUrls.clear();
					for (int i = 0; i < certificates.size(); i++) {
						imageUrls.add(certificates.get(i).getImg());
					}
				}
			}
		});
	}

	/**
	 * Copies the non-null entries of the static pathList into a new list, so callers keep their
	 * paths after the handler clears pathList.
	 */
	private ArrayList<String> getCachedPhotoPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (String path : BitmapUtil2.pathList) {
			if (path != null)
				paths.add(path);
		}
		return paths;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_iv:
				finish();
				break;
			// The logo layout gets this listener only in logo mode, so the logo select type is the
			// one normally set here.
			case R.id.logo_select_picture_image: {
				if (isLogo) {
					photoDialog.setSelectType(12);
				} else {
					photoDialog.setSelectType(9);
				}
				AppUtils.showPhotoDialog(CompanyImgActivity.this, photoDialog);
				break;
			}
		}
	}

	/**
	 * Rotates clockwise by the given degrees through a matrix applied to the full bitmap area by
	 * AppUtils.transformBitmap.
	 */
	public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		return AppUtils.transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_company_img);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uploads any cached paths left by an earlier pick or a failed upload, but only when no
		// upload is in progress.
		if (!uploading) {
			ArrayList<String> photoPaths = getCachedPhotoPaths();
			if (photoPaths.size() > 0)
				uploadCertificates(photoPaths);
		}
	}

	@Override
	public void showProgressDialog(String message, boolean cancelable) {
		// Skipped while finishing, because showing a dialog for a closing activity is not allowed.
		if (!isFinishing()) {
			loadingDialog = new LoadingDialog2(this);
			loadingDialog.setMessage(message);
			loadingDialog.setCancelable(cancelable);
			loadingDialog.show();
		}

	}

	/**
	 * Inflates the stub the first time and makes it visible on later calls, then sets the title
	 * text and hides the second text view.
	 */
	public void showEmptyView() {
		if (emptyNotInflated) {
			if (emptyStub != null) {
				emptyView = emptyStub.inflate();
				emptyNotInflated = false;
			}
		} else {
			emptyStub.setVisibility(View.VISIBLE);
		}
		if (emptyView != null) {
			emptyTitleText = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
			emptyTitleText.setText("暂无公司资质");
			emptySubText = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
			emptySubText.setVisibility(View.GONE);
		}
	}

	/**
	 * Compresses the photo to a width limit of screen width minus 200, so a 1080-pixel-wide screen
	 * gives 880. It then renames the file into the cache directory under a random UUID and adds
	 * that path to the static pathList. Every cached path is uploaded at the end, including ones
	 * left from earlier picks.
	 */
	public void saveAndUpload(Bitmap source, File photoFile){
		SNSImage snsImage = new SNSImage();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		int limit_width = width - 200;
		Bitmap large = BitmapUtil.compressionAndSavePhoto_view(source,photoFile, limit_width, height);
		String imageUUid = StringUtils.getUUID();
		photoFile.renameTo(new File(Constant.CACHE_DIR + "/" + imageUUid));

		String path = Constant.CACHE_DIR + "/" + imageUUid;
		// If pathList is null, the new path is not recorded and the upload below finds nothing to
		// send.
		if(BitmapUtil2.pathList != null)
			BitmapUtil2.pathList.add(path);
		snsImage.image = imageUUid;
		snsImage.oh = large.getHeight();
		snsImage.ow = large.getWidth();
		String thumbUUid = StringUtils.getUUID();
		Bitmap thumbnail = BitmapUtil.getThumbnail(large, thumbUUid);
		snsImage.th = thumbnail.getHeight();
		snsImage.tw = thumbnail.getWidth();
		// When getThumbnail hands back the large bitmap itself, the image name doubles as the
		// thumbnail name and only large is recycled, just below.
		if (thumbnail == large) {
			snsImage.thumbnail = snsImage.image;
		} else {
			snsImage.thumbnail = thumbUUid;
			thumbnail.recycle();
		}
		snsImage.view_width = limit_width;
		large.recycle();

		ArrayList<String> pathList = getCachedPhotoPaths();
		if (pathList.size() > 0)
			uploadCertificates(pathList);
	}
}
