/*
 * Shows the social details of another user, passed in as a serialized company-info bean and a user
 * id, and lets the viewer edit the remark name they keep for a friend. init fills the views from
 * that bean, shows the remark row only for friends, and starts a request for the user's
 * official-account QR code; handleMicroStation then fills the QR area. Taps go through onClick,
 * which opens QR dialogs, the remark editor, or the two contact lists. The edited remark comes
 * back through onActivityResult with result code 64 and is sent to the server by updateBackName. A
 * successful reply is written to the view, to the "backNameString" preference, and to the local
 * friend database.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.MicroStationBean;
import com.tornerio.bean.PersonItem;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.QrCodeDialog;
import com.tornerio.utils.AppState;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SocialContactActivity extends CommonBaseActivity implements
        View.OnClickListener {

    // 对方的数据
    private PersonItem.TypesBean.CompanyInfoBean resultDate;
    // 对方用户id
    private String otherid;
    // 头布局返回按钮
    private ImageView view_back;

    /**
     * Row that onClick turns into a QR dialog carrying the other user's profile fields.
     */
    private RelativeLayout rl_scan_code;
    // 二维码图片
    public ImageView iv_qrcode_image;
    // 公众号名称
    private TextView tv_gongzonghao_daima;
    // 共同联系人布局
    public RelativeLayout rl_common_contact;

    /**
     * Shows the other user's userName from the passed bean.
     */
    private TextView tv_soumai_number;

    private TextView tv_common_contact_count;

    private TextView person_infocontact_lines;
    // 商务人脉
    private TextView tv_business_contact_count;

    /**
     * Looked up with the same id as person_infocontact_lines, so both fields change the visibility
     * of one view.
     */
    private TextView person_infocontact_line;

    public RelativeLayout rl_business_contact;

    /**
     * The "settings" preference file; key "backNameString" holds the last remark name saved by
     * handleBackNameResponse.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private TextView textView;
    /**
     * Created in init; the official-account callbacks dismiss it if it is showing.
     */
    private LoadingDialog3 loadingDialog;
    // 编辑备注
    public RelativeLayout item_edit_niname_layout;
    // 备注内容
    private TextView tv_majia_number;

    /**
     * 控件初始化
     */
    private void init() {
        sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        loadingDialog = new LoadingDialog3(SocialContactActivity.this);
        // Both extras may be absent; a null bean sends init into the branch that only sets the
        // title and hides the remark row.
        resultDate = (PersonItem.TypesBean.CompanyInfoBean) getIntent().getSerializableExtra("persionBean");
        otherid = getIntent().getStringExtra("otherid");
        textView = (TextView) findViewById(R.id.back_name);
        view_back = (ImageView) findViewById(R.id.imageView_back);
        view_back.setOnClickListener(this);
        tv_soumai_number = (TextView) findViewById(R.id.tv_soumai_number);
        tv_common_contact_count = (TextView) findViewById(R.id.tv_common_contact_count);
        tv_business_contact_count = (TextView) findViewById(R.id.tv_business_contact_count);
        person_infocontact_lines = (TextView) findViewById(R.id.person_infocontact_lines);
        rl_scan_code = (RelativeLayout) findViewById(R.id.rl_scan_code);
        rl_scan_code.setOnClickListener(this);
        iv_qrcode_image = (ImageView) findViewById(R.id.iv_gongzhong_scan_code);
        tv_gongzonghao_daima = (TextView) findViewById(R.id.tv_gongzhonghao_number);
        rl_common_contact = (RelativeLayout) findViewById(R.id.rl_common_contact);
        rl_business_contact = (RelativeLayout) findViewById(R.id.rl_business_contact);
        item_edit_niname_layout = (RelativeLayout) findViewById(R.id.item_edit_niname_layout);
        item_edit_niname_layout.setOnClickListener(this);
        tv_majia_number = (TextView) findViewById(R.id.tv_biname);
        person_infocontact_line = (TextView) findViewById(R.id.person_infocontact_lines);

        // With no network nothing is filled in and no request starts, so the counts and QR area
        // keep their layout defaults.
        if (AppUtils.isNetworkAvailable(this)) {
            if (null == resultDate) {
                textView.setText("社交信息");
                item_edit_niname_layout
                        .setVisibility(View.GONE);
                person_infocontact_line
                        .setVisibility(View.GONE);

            } else {
                tv_soumai_number.setText(resultDate.getUserName());
                // An isFriend value of 1 marks a friend, and only friends get the editable remark
                // row.
                if (resultDate.getIsFriend() == 1) {
                    textView.setText("社交信息与备注");
                    item_edit_niname_layout.setVisibility(View.VISIBLE);
                    person_infocontact_line.setVisibility(View.VISIBLE);
                    // The stored preference wins over the bean's backName; for example a stored
                    // "Li" is shown even if the bean says "Wang", and with both empty the row
                    // reads "未设置".
                    if (StringUtils.isNotEmpty(sharedPreferences.getString(
                            "backNameString", "")))
                        tv_majia_number.setText(sharedPreferences.getString(
                                "backNameString", ""));
                    else
                        tv_majia_number
                                .setText(StringUtils.isNotEmpty(resultDate
                                        .getBackName()) ? resultDate
                                        .getBackName() : "未设置");
                } else {
                    textView.setText("社交信息");
                    item_edit_niname_layout.setVisibility(View.GONE);
                    person_infocontact_line.setVisibility(View.GONE);
                }

                // The count is shown with the "个" suffix, e.g. 3 becomes "3个".
                tv_common_contact_count.setText(resultDate.getCommCount() + "个");
                // 请求公众号相关信息
                loadOfficialAccount(otherid);

                // With zero common contacts no listener is attached, so tapping the row does
                // nothing.
                if (resultDate.getCommCount() > 0)
                    rl_common_contact.setOnClickListener(this);
                // Friends see their friend count and get a tappable business-contact row with an
                // arrow; non-friends get the look_between_friend text and no arrow or listener.
                if (StringUtils.isNotEmpty(resultDate.getIsFriend())
                        && resultDate.getIsFriend() == 1) {
                    tv_business_contact_count.setText(resultDate
                            .getFriendCount() + "个");
                    rl_business_contact.setOnClickListener(this);
                    findViewById(R.id.iv_business_contact_arrow).setVisibility(
                            View.VISIBLE);
                } else {
                    person_infocontact_lines.setVisibility(View.VISIBLE);
                    tv_business_contact_count.setText(getString(R.string.look_between_friend));
                    findViewById(R.id.iv_business_contact_arrow).setVisibility(
                            View.GONE);
                }
            }
        } else {
            textView.setText("社交信息");
            item_edit_niname_layout.setVisibility(View.GONE);
            person_infocontact_line
                    .setVisibility(View.GONE);
        }

    }

    /**
     * 加载公众号相关信息
     *
     * @param userId
     */
    private void loadOfficialAccount(String userId) {
        // The user id is appended directly to the base URL with no encoding.
        String requestUrl = ApiUrls.microStationUrl + userId;

        HttpManager.getInstance().get(requestUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback's object is cast to MicroStationBean, so the HTTP layer has to
                // parse this URL into that type.
                handleMicroStation((MicroStationBean) object);
            }

            @Override
            public void onError() {
                // A failed request gets the same "no official account" display as a reply without
                // a usable QR.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                iv_qrcode_image.setVisibility(View.GONE);
                tv_gongzonghao_daima.setText(R.string.no_gzh);
            }
        });
    }

    private void handleMicroStation(MicroStationBean result) {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (result != null) {
            // 成功
            if (result.getQr() != null && result.getQr().getStatus() == 1) {
                // The QR info string from the reply becomes the content of the dialog opened by a
                // tap on the image.
                bindQrClick(result.getQr().getInfo());
                iv_qrcode_image.setVisibility(View.VISIBLE);
                // resultDate is non-null here because loadOfficialAccount is only started from the
                // branch of init where it is set.
                tv_gongzonghao_daima.setText(resultDate.getCompanyName());
                tv_gongzonghao_daima.setOnClickListener(this);
            } else {
                iv_qrcode_image.setVisibility(View.GONE);
                tv_gongzonghao_daima.setText(R.string.no_gzh);
            }
        } else {
            // A null parsed reply is treated as a failed request and also produces a toast.
            Toast.makeText(SocialContactActivity.this, "请求失败", Toast.LENGTH_SHORT)
                    .show();
            iv_qrcode_image.setVisibility(View.GONE);
            tv_gongzonghao_daima.setText(R.string.no_gzh);
        }
    }

    /**
     * Both listeners capture quickContent, and each tap builds a new type-0 QrCodeDialog showing
     * that content with the scan_qr_sao_sao2 hint.
     */
    private void bindQrClick(final String quickContent) {
        iv_qrcode_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeDialog dialog = new QrCodeDialog(SocialContactActivity.this);
                dialog.setQrInfo(quickContent);
                dialog.setType(0);
                dialog.setHint(getString(R.string.scan_qr_sao_sao2));
                dialog.show();
            }
        });
        tv_gongzonghao_daima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeDialog dialog = new QrCodeDialog(SocialContactActivity.this);
                dialog.setQrInfo(quickContent);
                dialog.setType(0);
                dialog.setHint(getString(R.string.scan_qr_sao_sao2));
                dialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_contact_layout);
        // init looks up views, so it must run after setContentView.
        init();
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.imageView_back:// 头部的返回按钮
                finish();
                break;

            case R.id.rl_scan_code:// 扫描二维码
                QrCodeDialog qrCodeDialog = new QrCodeDialog(
                        SocialContactActivity.this);
                // Without the bean the dialog is still shown, just with none of the profile fields
                // set.
                if (StringUtils.isNotEmpty(resultDate)) {
                    qrCodeDialog.setHeadImg(resultDate.getHeadImg());
                    qrCodeDialog.setNiName(resultDate.getNiName());
                    qrCodeDialog.setSex("" + resultDate.getSex());
                    qrCodeDialog.setCompanyName(resultDate.getCompanyName());
                    qrCodeDialog.setUserId(otherid);
                    qrCodeDialog.setUserName(resultDate.getUserName());
                    qrCodeDialog.setContactArea(resultDate.getContactArea());
                    qrCodeDialog.setHint(getString(R.string.scan_qr_sao_sao));
                }
                qrCodeDialog.show();

                break;

            case R.id.item_edit_niname_layout:// 改备注名
                Intent editIntent = new Intent(SocialContactActivity.this,
                        ChangeInfoActivity.class);
                editIntent.putExtra("title", "设置备注");
                // Together these extras tell ChangeInfoActivity the title, the 15-character limit
                // and that the caller is the person-info screen.
                editIntent.putExtra("maxCount", 15);
                editIntent.putExtra("fromStr", "personInfo");
                // The placeholder "未设置" is not passed on as the old value; in that case, and when
                // the row is empty, the editor gets the 15-character hint text instead.
                if (!TextUtils.isEmpty(tv_majia_number.getText().toString()
                        .trim())
                        && !tv_majia_number.getText().toString().trim()
                        .equals("未设置")) {
                    editIntent.putExtra("oldContent", tv_majia_number.getText()
                            .toString());
                } else {
                    editIntent.putExtra("oldContent", "备注名称不能超过15位");
                }
                // onActivityResult checks only the result code, not this request code.
                startActivityForResult(editIntent, 101);
                break;

            case R.id.rl_common_contact: // 共同联系人
                Intent intent = new Intent(SocialContactActivity.this,
                        PersonCommonfriendsActivity.class);
                // Both contact lists open the same activity, told apart by types "1" (common
                // contacts, isfriend "1") and "2" (business contacts, isfriend "0").
                intent.putExtra("types", "1");
                intent.putExtra("personalUserId", otherid);
                intent.putExtra("isfriend", "1");
                startActivity(intent);
                break;
            case R.id.rl_business_contact:// 商务人脉
                Intent intent2 = new Intent(SocialContactActivity.this,
                        PersonCommonfriendsActivity.class);
                intent2.putExtra("types", "2");
                intent2.putExtra("personalUserId", otherid);
                intent2.putExtra("isfriend", "0");
                startActivity(intent2);

                break;

        }
    }

    /**
     * Remark confirmed by the last successful server update; onActivityResult compares new input
     * against it.
     */
    private String currentBackName;

    /**
     * 跟新备注名
     *
     * @param backName
     */
    private void updateBackName(final String backName) {
        String URL = null;
        try {
            // The remark is URL-encoded as UTF-8 so spaces and non-ASCII text survive in the query
            // string, e.g. "张 三" becomes "%E5%BC%A0+%E4%B8%89".
            URL = ApiUrls.friendApiUrl + "&Method=UpdateBackName&"
                    + "UserCustomerId=" + UserSession.getInstance()
                    .userCustomerId + "&FriendUserId=" + otherid
                    + "&BackName=" + URLEncoder.encode(backName, "UTF-8") + "&UserKey="
                    + MChatApplication.getInstance().UserKey;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance().get(URL, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                handleBackNameResponse((CommonResponse) object, backName);
            }

            @Override
            public void onError() {
                // Only a failed request shows a toast; a reply whose IsSuccess is false changes
                // nothing.
                Toast.makeText(getApplicationContext(),
                        R.string.enter_setup, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void handleBackNameResponse(CommonResponse entity, String backName) {
        // Nothing is stored unless the server reports success, so the preference and database keep
        // the old remark otherwise.
        if (null != entity && entity.IsSuccess) {
            // The static flags set here tell other screens to reload once the remark has changed.
            AppState.needReload = true;
            currentBackName = backName;
            if (StringUtils.isNotEmpty(currentBackName)) {
                tv_majia_number.setText(currentBackName);
                // An empty remark clears the stored preference to "" and shows "未设置", so init
                // later falls back to the bean's backName.
                editor.putString("backNameString", currentBackName).commit();
            } else {
                editor.putString("backNameString", "").commit();
                tv_majia_number.setText("未设置");
            }

            // Keeps the local friend record's remark in step with the server, using the same user
            // id.
            FriendDBManager.getManager().updateMoto(otherid, currentBackName);
            SearchBusinessContactActivity.needRefresh = true;
            ChatFriendMessageActivity.isCheck = true;
            PersonanInformationActivity.refresh = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 64 is the only one handled; any other result, including a cancelled edit,
        // leaves the remark unchanged.
        if (resultCode == 64) {
            if (data != null) {
                String info = data.getStringExtra("info");
                // The server request starts before the view is touched; the text set below shows
                // the new remark right away, and handleBackNameResponse sets it again on success.
                updateBackName(info);
                // A null result shows "未设置" at once, before any server reply.
                if (info != null) {
                    if (!info.equals(currentBackName)) {
                        tv_majia_number.setText(info);
                    }
                } else
                    tv_majia_number.setText("未设置");
            }
        }

    }

}
