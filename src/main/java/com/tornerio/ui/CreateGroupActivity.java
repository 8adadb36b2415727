/*
 * Collects a new group's name, description, industry, join-verification mode and two optional
 * images (a logo and a background), then submits them as a form post through HttpPostFormService.
 * onClick checks the network and the fields, and uploadGroup fills the shared params map and a
 * file map before it starts the service. The handler passed to the service reacts to what codes
 * 1003, 1004 and 1005. On 1003 with a non-empty result map, it saves the group locally and returns
 * it to the caller with result code 10011. Industry ids come back from MyInfoMultiActivity through
 * onActivityResult on request 12, and image paths come from one shared photo dialog that
 * selectedImageTarget points at the logo or the background.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Group;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 创建群聊天的activity
 *
 */
public class CreateGroupActivity extends CommonBaseActivity implements
        View.OnClickListener {
    private EditText name, summary;

    private TextView addGroup1, addGroup2, addGroup3, industry, verificate,
            person_num;
    private ImageView group_logo_img, group_background_img;
    private LinearLayout ll_group_logo, ll_group_background,
            mVerificateSelectedLl;
    private RelativeLayout mGroupCreateIndustryLine, mGroupCreatePersonNumLine,
            mGroupCreateVerificateLine;
    /**
     * Form fields for the create request. The map is created once in onCreate and refilled by
     * every uploadGroup call, which puts the same keys each time, so values from an earlier
     * attempt are overwritten rather than left behind.
     */
    private Map<String, String> params;
    private GetPhotoDialogFragment photoDialog;
    /**
     * An empty value sends the next picked image to the logo, and any other value (onClick uses
     * "1") sends it to the background image.
     */
    private String selectedImageTarget = "";

    private LoadingDialog2 loadingDialog;
    private File tempFile = null;
    /**
     * Whether the verification options panel is expanded; each tap on the verification row flips
     * it.
     */
    private boolean verificatePanelSpread = false;
    /**
     * Industry ids and names picked in MyInfoMultiActivity. They stay null until a pick returns,
     * and uploadGroup falls back to UserSession values whenever an id is empty.
     */
    private String bigIndustryId;
    private String subIndustryId;
    private String smallIndustryId;
    private String BigIndustryName;
    private String MidIndustryName;
    private String smallIndustryName;
    /**
     * Starts HttpPostFormService after uploadGroup has configured it through its static init.
     */
    private Intent intentService;

    /**
     * Local file paths of the chosen logo (imagepic1) and background (imagepic2). An empty string
     * means no image, and uploadGroup turns that into the UploadType value.
     */
    private String imagepic1 = "";
    private String imagepic2 = "";
    /**
     * Join-verification mode sent as JiaQunYanZheng. It defaults to "1" and is changed to "1", "2"
     * or "3" by the addGroup1 to addGroup3 options.
     */
    private String isAudit = "1";

    /**
     * Receives the create result from the form service. Every handled case dismisses the loading
     * dialog if it is still showing.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 成功
                case 1003:
                    // msg.obj is cast to a string map. A null or empty map counts as failure even
                    // under code 1003.
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    Logger.info("Dana", "====result===" + result);
                    if (result != null && result.size() > 0) {
                        Toast.makeText(CreateGroupActivity.this, "创建成功", Toast.LENGTH_SHORT)
                                .show();
                        Intent intent = new Intent();
                        intent.putExtra("GroupID", result.get("GroupID"));
                        intent.putExtra("GroupLogo", result.get("GroupLogo"));
                        intent.putExtra("GroupName", result.get("GroupName"));
                        // The group is stored locally before finish, and the caller receives the
                        // same id, logo and name as intent extras.
                        saveGroupLocally(result.get("GroupID"),
                                result.get("GroupLogo"), result.get("GroupName"));
                        // Result code 10011 together with the GroupID, GroupLogo and GroupName
                        // extras lets the caller identify the created group.
                        setResult(10011, intent);
                        finish();
                    } else {
                        Toast.makeText(CreateGroupActivity.this, "创建失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // 失败
                case 1004:
                    Toast.makeText(CreateGroupActivity.this, "创建失败", Toast.LENGTH_SHORT).show();

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Code 1005 shows a toast saying the user has created too many groups and cannot
                // create another.
                case 1005:

                    Toast.makeText(CreateGroupActivity.this, "创建圈子个数过多，不能再创建", Toast.LENGTH_SHORT)
                            .show();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The intent that launched this activity, stored in onCreate.
     */
    private Intent intent;

    /**
     * 按角度旋转图片
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // Rotates by angle degrees through a Matrix and hands it, with the bitmap's full width and
        // height, to AppUtils.transformBitmap. For example, an EXIF rotation of 90 turns a
        // sideways photo upright. A null bitmap throws on getWidth.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return AppUtils.transformBitmap(bitmap, bitmap.getWidth(),
                bitmap.getHeight(), matrix);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group);
        MChatApplication.addActivity(this);
        // params must exist before any submit click reaches uploadGroup.
        params = new HashMap<String, String>();
        initViews();
        intent = getIntent();
        // Built once here and shown by onClick after the upload starts. Because it is cancelable,
        // the user can dismiss it while the request is still running.
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.setMessage("正在创建...");
        loadingDialog.setCancelable(true);
        initPhotoDialog();
        // The back icon and the back label both finish without setting a result, so the caller
        // does not get 10011.
        findViewById(R.id.aboutme_imageView_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CreateGroupActivity.this.finish();
                    }
                });
        findViewById(R.id.aboutme_back_name).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CreateGroupActivity.this.finish();
                    }
                });

        intentService = new Intent(this, HttpPostFormService.class);
        if (this.bigIndustryId != null && this.BigIndustryName != null) {
            this.bigIndustryId = UserSession.getInstance().bigIndustryId;
            this.BigIndustryName = UserSession.getInstance().bigIndustryName;
            industry.setText(BigIndustryName);
        }
    }

    /**
     * Binds the form views and routes clicks to onClick: the title button, the industry,
     * person-count and verification rows, the three verification options and the image views.
     */
    private void initViews() {

        ((TextView) findViewById(R.id.title_right_tv)).setText(getResources()
                .getString(R.string.create));


        // The title's right-hand text acts as the submit button.
        findViewById(R.id.title_right_tv).setOnClickListener(this);

        name = (EditText) findViewById(R.id.groupname);
        summary = (EditText) findViewById(R.id.group_summary);
        addGroup1 = (TextView) findViewById(R.id.addGroup1);
        addGroup2 = (TextView) findViewById(R.id.addGroup2);
        addGroup3 = (TextView) findViewById(R.id.addGroup3);

        group_logo_img = (ImageView) findViewById(R.id.group_Logo1);
        group_background_img = (ImageView) findViewById(R.id.group_background1);

        mGroupCreateIndustryLine = (RelativeLayout) findViewById(R.id.group_industry_line);
        mGroupCreatePersonNumLine = (RelativeLayout) findViewById(R.id.person_num_line);
        mGroupCreateVerificateLine = (RelativeLayout) findViewById(R.id.groupVerificate_line);
        mVerificateSelectedLl = (LinearLayout) findViewById(R.id.groupVerificateSelected);

        industry = (TextView) findViewById(R.id.group_industry);
        verificate = (TextView) findViewById(R.id.groupVerificate);
        person_num = (TextView) findViewById(R.id.person_num);
        verificate = (TextView) findViewById(R.id.groupVerificate);
        ll_group_logo = (LinearLayout) findViewById(R.id.group_Logo);
        ll_group_background = (LinearLayout) findViewById(R.id.group_background);

        industry.setOnClickListener(this);
        person_num.setOnClickListener(this);
        verificate.setOnClickListener(this);

        ll_group_logo.setOnClickListener(this);
        group_logo_img.setOnClickListener(this);
        group_background_img.setOnClickListener(this);
        ll_group_background.setOnClickListener(this);

        mGroupCreateIndustryLine.setOnClickListener(this);
        mGroupCreatePersonNumLine.setOnClickListener(this);
        mGroupCreateVerificateLine.setOnClickListener(this);
        mVerificateSelectedLl.setOnClickListener(this);

        addGroup1.setOnClickListener(this);
        addGroup2.setOnClickListener(this);
        addGroup3.setOnClickListener(this);
    }

    /**
     * 提交创建圈子的表单及圈子图片
     */
    private void uploadGroup(String imagepic1, String imagepic2) {
        // Each industry id prefers the value picked on this screen and falls back to the session.
        // MidIndustryId goes one step further and becomes "0" when both are empty; for example,
        // with no pick and an empty session mid id, "0" is sent.
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("GroupName", name.getText().toString().trim());
        params.put("GroupDesc", summary.getText().toString().trim());
        params.put("BigIndustryId", StringUtils.isEmpty(bigIndustryId) ? UserSession.getInstance().bigIndustryId : bigIndustryId);
        params.put("MidIndustryId", StringUtils.isNotEmpty(subIndustryId) ? subIndustryId
                : StringUtils.isEmpty(UserSession.getInstance().midIndustryId) ? "0" : UserSession.getInstance().midIndustryId);
        params.put("SmallIndustryId", StringUtils.isEmpty(smallIndustryId) ? UserSession.getInstance().smallIndustryId : smallIndustryId);

        // Besides the verification mode, the notice is sent empty, the group type as "1" and the
        // member limit as a fixed "200".
        params.put("JiaQunYanZheng", isAudit);
        params.put("QunGongGao", "");
        params.put("GroupType", "1");
        params.put("GroupMemberLimit", "200");
        // __VIEWSTATE and ctl03 are sent as constant form fields with every post.
        params.put("__VIEWSTATE",
                "+MN0HB4uys8Ncm/slT/0xiS+Hf1EYNlIlPr1khvwgYSI7GKiljNRg7E5mR3GJjrkPZbBgud/K2re4LM0mdQBJpd1ad6aCVzKVYU+XAQgGv2POvaqaMkeYg==");
        params.put("ctl03", "Submit");
        params.put("UserKey", MChatApplication.getInstance().UserKey);
        Logger.info("Dana", "imageString===" + imagepic1);
        Logger.info("Dana", "imageString2===" + imagepic2);
        // UploadType encodes which images are present: logo only gives "1", background only "2",
        // both "3" and neither "0". For example, imagepic1 set and imagepic2 empty gives "1".
        if (imagepic1 != null && !imagepic1.equals("")) {
            if (imagepic2 != null && !imagepic2.equals("")) {
                // 都上传
                params.put("UploadType", "3");
            } else {
                // 上传图片1
                params.put("UploadType", "1");
            }

        } else {
            if (imagepic2 != null && !imagepic2.equals("")) {
                // 上传图片2
                params.put("UploadType", "2");
            } else {
                // 都不上传
                params.put("UploadType", "0");
            }
        }
        // The LinkedHashMap keeps GroupLogo before GroupImageUrl. Both keys are always present
        // even when a path is empty, and UploadType tells which ones carry a file.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("GroupLogo", imagepic1);
        map.put("GroupImageUrl", imagepic2);
        Logger.info("Dana", "shuxing ========" + params);
        Logger.info("Dana", "convertFileMap======" + map);
        // The request data, context and handler are handed to the service through its static init
        // before startService, so the service starts with this request's data.
        HttpPostFormService.init(ApiUrls.createGroupUrl, params, map, CreateGroupActivity.this, handler);
        startService(intentService);
    }

    /**
     * 创建成功之后进行群的本地保存
     */
    private void saveGroupLocally(String groupId, String groupImgUrl, String groupName) {
        // Marks the group as the user's own (mygroup "1", usertype "1") with the fixed content
        // "abc". gid is the current time in milliseconds, so two saves in the same millisecond
        // would share it.
        Group group = new Group();
        group.usercustomerid = UserSession.getInstance().userCustomerId;
        group.groupcontent = "abc";
        group.mygroup = "1";
        group.groupid = groupId;
        group.gid = String.valueOf(System.currentTimeMillis());
        group.groupname = groupName;
        group.grouplogo = groupImgUrl;
        group.nickname = "";
        group.usertype = "1";
        GroupDBManager.getManager().saveGroup(group);

    }

    /**
     * 初始化选择图片的dialog
     */
    private void initPhotoDialog() {
        // One dialog serves both image slots, and selectedImageTarget, set just before the dialog
        // opens, decides which slot receives the result.
        photoDialog = new GetPhotoDialogFragment();
        photoDialog.setSelectType(10);
        photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
            @Override
            public void onImageSelected(String imgPath) {
                // Only the preview is rotated by the EXIF angle. The stored path points to the
                // picked file itself, and that file is what the upload sends.
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                int rotation = AppUtils.getExifRotation(imgPath);
                if (TextUtils.isEmpty(selectedImageTarget)) {
                    group_logo_img.setImageBitmap(rotateBitmap(
                            rotation, bitmap));
                    imagepic1 = imgPath;
                } else {
                    group_background_img.setImageBitmap(rotateBitmap(
                            rotation, bitmap));
                    imagepic2 = imgPath;
                }
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 12 with result code 12 is handled. Null ids become empty strings so that
        // uploadGroup's emptiness checks fall back to the session.
        switch (requestCode) {
            case 12:

                if (resultCode == 12) {
                    this.bigIndustryId = data.getStringExtra("BigIndustryId");
                    this.BigIndustryName = data.getStringExtra("BigIndustryName");
                    this.subIndustryId = data.getStringExtra("SubIndustryId");
                    this.MidIndustryName = data.getStringExtra("MidIndustryName");

                    this.smallIndustryId = data.getStringExtra("smallIndustryId");
                    this.smallIndustryName = data.getStringExtra("SmallIndustryName");
                    Logger.info("Dana", "==BigIndustryId==" + bigIndustryId);
                    Logger.info("Dana", "==SubIndustryId==" + subIndustryId);
                    Logger.info("Dana", "==smallIndustryId==" + smallIndustryId);

                    if (this.bigIndustryId == null)
                        this.bigIndustryId = "";
                    if (this.subIndustryId == null)
                        this.subIndustryId = "";
                    if (this.smallIndustryId == null)
                        this.smallIndustryId = "";
                    // Shows the most specific name available: the small industry when it is
                    // non-empty, otherwise the mid industry.
                    if (smallIndustryName != null && smallIndustryName.length() > 0) {
                        industry.setText(smallIndustryName);
                    } else {
                        industry.setText(MidIndustryName);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:// 点击完成之后创建圈子
                // Submitting requires a network connection, a non-blank name and, when a
                // description is given, no more than 3000 characters after trimming.
                if (!AppTools.netWorkAvailable(this)) {

                    Toast.makeText(this, "网络连接不可用,请设置网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (name != null
                        && !"".equals(name.getText().toString().trim())) {
                    if (StringUtils.isNotEmpty(summary.getText().toString()
                            .trim())) {
                        if (summary.getText().toString().trim().length() > 3000) {
                            Toast.makeText(this, "圈子简介不能超过3000字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    Logger.info("Dana", "imagepic1======" + imagepic1);
                    Logger.info("Dana", "imagepic2=====" + imagepic2);
                    // The service is started before the dialog is shown, and the handler dismisses
                    // the dialog on codes 1003, 1004 and 1005.
                    uploadGroup(imagepic1, imagepic2);
                    loadingDialog.show();
                } else {
                    Toast.makeText(this, "圈子名称不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.group_industry_line:
                // Opens the industry picker with request code 12, which onActivityResult matches.
                // The "url" extra is passed as the fixed "123", and the picker slides up on entry.
                Intent intent = new Intent(this, MyInfoMultiActivity.class);
                intent.putExtra("url", "123");
                startActivityForResult(intent, 12);

                overridePendingTransition(R.anim.slide_up_in, 0);
                break;

            // Categories点击
            case R.id.group_industry:

                // Tapping the industry text redraws it from the stored names, using the same
                // small-then-mid rule as onActivityResult.
                if (smallIndustryName == null
                        || smallIndustryName.length() <= 0) {// 判断是否有选择具体的行业
                    industry.setText(MidIndustryName);
                } else {
                    industry.setText(smallIndustryName);
                }
                break;
            // 验证的点击事件
            case R.id.groupVerificate_line:
                // Flips the panel state and then shows or hides the options to match it.
                if (!verificatePanelSpread) {
                    verificatePanelSpread = true;
                } else {
                    verificatePanelSpread = false;
                }
                if (verificatePanelSpread) {
                    mVerificateSelectedLl.setVisibility(View.VISIBLE);
                } else {
                    mVerificateSelectedLl.setVisibility(View.GONE);
                }
                break;
            // Each verification option copies its label into the verification field, sets isAudit
            // and collapses the panel.
            case R.id.addGroup1:
                verificate.setText(addGroup1.getText().toString().trim());
                isAudit = "1";
                mVerificateSelectedLl.setVisibility(View.GONE);
                break;
            case R.id.addGroup2:
                verificate.setText(addGroup2.getText().toString().trim());
                isAudit = "2";
                mVerificateSelectedLl.setVisibility(View.GONE);
                break;
            case R.id.addGroup3:
                verificate.setText(addGroup3.getText().toString().trim());
                isAudit = "3";
                mVerificateSelectedLl.setVisibility(View.GONE);
                break;
            // Sets the slot before the dialog opens so that onImageSelected writes to the logo
            // (empty target) or the background ("1").
            case R.id.group_Logo1:
                selectedImageTarget = "";
                AppUtils.showPhotoDialog(this,photoDialog);
                break;
            case R.id.group_background1:
                selectedImageTarget = "1";
                AppUtils.showPhotoDialog(this,photoDialog);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears Universal Image Loader's memory cache and removes this activity from the
        // application's list it joined in onCreate.
        ImageLoader.getInstance().clearMemoryCache();
        MChatApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses a showing loading dialog, and otherwise finishes. super.onKeyDown
        // is still called in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
