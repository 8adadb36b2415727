/*
 * Lets a user whose phone number already has several accounts pick one, type its password, bind it
 * to the phone and log in as that account. initViews reads the registration parameters and the
 * account check result from the launching Intent and fills a single-choice list. Row taps in
 * onClick make the tapped UsersBean the only chosen one, and PasswordWatcher copies the typed
 * password onto that bean. The bind button reads the chosen name and password into tag and psd,
 * commits the encrypted password and sends a BindingUser GET request through HttpManager. A reply
 * that is not rejected goes to saveLoginInfo, which fills userDetail, stores the user and login
 * state locally and closes the login screens.
 */
package com.tornerio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.response.CheckSoleAccountResponse;
import com.tornerio.utils.SerializableMap;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState;
import com.tornerio.utils.EncryptUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.DongTanDBManager;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the back icon, the bind button and each list row's
 * ll_parent (passed BindSoleAccountActivity.this in convert) share one onClick dispatcher.
 */
public class BindSoleAccountActivity extends CommonBaseActivity implements View.OnClickListener {


    private TextView promptText;
    private ListView accountList;

    private TextView bindButton;
    /**
     * Registration parameters from the Intent; only UserCustomerName is read, for the prompt text
     * and as MobilePhone in the bind request.
     */
    private Map<String, String> params;
    /**
     * Account check result whose Types.Users list seeds usersBeenList.
     */
    private CheckSoleAccountResponse response;
    private AccountListAdapter adapter;
    /**
     * Backing list shared by reference with adapter; the choose and psd values on its beans are
     * the selection state read by onClick and written by PasswordWatcher.
     */
    private ArrayList<CheckSoleAccountResponse.TypesBean.UsersBean> usersBeenList = new ArrayList<>();
    /**
     * Password of the chosen account, set on a bind click; an empty value blocks the request.
     * saveLoginInfo reads it for user.password and the stored password.
     */
    private String psd = "";
    /**
     * Each path that shows a Toast or finishes the screen dismisses this dialog if it is showing.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Created in onCreate and filled field by field in saveLoginInfo before being inserted into
     * the local user-detail table.
     */
    private UserDetail userDetail;
    private User user;

    /**
     * Must run after setContentView because it looks up views; the prompt is set only when params
     * exist, and the list stays empty unless response, its Types and its Users are all non-null.
     */
    private void initViews() {
        params = ((SerializableMap) getIntent().getSerializableExtra("register_params")).getMap();
        response = (CheckSoleAccountResponse) getIntent().getSerializableExtra("checkSoleAccountResponse");

        findViewById(R.id.title_left_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_mid_tv)).setText("绑定账号");
        promptText = (TextView) findViewById(R.id.tv_bind_sole_prompt);
        bindButton = (TextView) findViewById(R.id.tv_bind_and_login);
        bindButton.setOnClickListener(this);

        accountList = (ListView) findViewById(R.id.uclv_sole_account);

        if (params != null) {
            promptText.setText("经检测，您的手机号" + params.get("UserCustomerName")
                    + "已在示例平台注册了以下账号，请选择一个您的主账号进行绑定：");
        }

        if (response != null && response.getTypes() != null && response.getTypes().getUsers() != null) {
            usersBeenList.addAll(response.getTypes().getUsers());
        }

        // The adapter gets the same list instance, so later setChoose or setPsd calls on its beans
        // appear after notifyDataSetChanged.
        adapter = new AccountListAdapter(this, R.layout.item_sole_account, usersBeenList);
        accountList.setAdapter(adapter);
    }

    /**
     * Encrypted form of psd, committed under passwordString and sent as miPass.
     */
    private String encryPassword;
    /**
     * Editor on the settings preferences, opened in onCreate; the bind branch of onClick writes
     * through it.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Name of the chosen account; saveLoginInfo compares it with the stored current user's account
     * to decide whether to clear the DongTan and group tables.
     */
    private String tag = "";

    /**
     * Called only from handleResponse when ReturnCode is neither -2 nor false. Profile values come
     * from the first element of Types.Login and the session key from the top-level Message; a
     * JSONException there, such as a missing Types or an empty Login array, dismisses the dialog,
     * shows a Toast and returns before any user row, preference or login flag is written.
     */
    private void saveLoginInfo(String response) {
        try {
            JSONObject rootJson = new JSONObject(response);

            JSONObject jsonObject = rootJson.getJSONObject("Types");
            JSONArray eachJsonArray = jsonObject.getJSONArray("Login");
            JSONObject singleJson = eachJsonArray.getJSONObject(0);

            // An empty Message leaves both userDetail.UserKey and the application's UserKey
            // unchanged.
            String userToken = rootJson.optString("Message");
            if (!StringUtils.isEmpty(userToken)) {
                userDetail.UserKey = userToken;
                MChatApplication.getInstance().UserKey = userToken;
            }
            userDetail.UserCustomerId = AppUtils.nullToEmpty(singleJson.optString("UserCustomerId"));
            userDetail.userCustomerName = AppUtils.nullToEmpty(singleJson.optString("UserCustomerName"));
            userDetail.AccountID = AppUtils.nullToEmpty(singleJson.optString("AccountID"));
            userDetail.niName = AppUtils.nullToEmpty(singleJson.optString("niName"));
            userDetail.IsCompanyUser = AppUtils.nullToEmpty(singleJson.optString("IsCompanyUser"));
            userDetail.DeptID = AppUtils.nullToEmpty(singleJson.optString("DeptID"));
            userDetail.HeadImg = AppUtils.nullToEmpty(singleJson.optString("HeadImg"));
            userDetail.Sex = AppUtils.nullToEmpty(singleJson.optString("Sex"));
            userDetail.Age = AppUtils.nullToEmpty(singleJson.optString("Age"));
            userDetail.Birthday = AppUtils.nullToEmpty(singleJson.optString("Birthday"));
            userDetail.Profession = AppUtils.nullToEmpty(singleJson.optString("Profession"));
            userDetail.QianMing = AppUtils.nullToEmpty(singleJson.optString("QianMing"));
            userDetail.XingQuAiHao = AppUtils.nullToEmpty(singleJson.optString("XingQuAiHao"));
            userDetail.Company = AppUtils.nullToEmpty(singleJson.optString("Company"));
            userDetail.GeRenShuoMing = AppUtils.nullToEmpty(singleJson.optString("GeRenShuoMing"));
            userDetail.Pushable = AppUtils.nullToEmpty(singleJson.optString("pushable"));
            userDetail.deviceToken = AppUtils.nullToEmpty(singleJson.optString("deviceToken"));
            userDetail.heartbeat = AppUtils.nullToEmpty(singleJson.optString("heartbeat"));
            userDetail.inline = AppUtils.nullToEmpty(singleJson.optString("inline"));
            userDetail.longitude = AppUtils.nullToEmpty(singleJson.optString("longitude"));
            userDetail.latitude = AppUtils.nullToEmpty(singleJson.optString("latitude"));
            userDetail.location = AppUtils.nullToEmpty(singleJson.optString("location"));
            // The reply key is EMail, with a capital M, while the field is Email.
            userDetail.Email = AppUtils.nullToEmpty(singleJson.optString("EMail"));
            userDetail.DeptName = AppUtils.nullToEmpty(singleJson.optString("DeptName"));
            userDetail.Country = AppUtils.nullToEmpty(singleJson.optString("Country"));
            userDetail.City = AppUtils.nullToEmpty(singleJson.optString("City"));
            userDetail.BigIndustryName = AppUtils.nullToEmpty(singleJson.optString("BigIndustryName"));
            userDetail.MidIndustryName = AppUtils.nullToEmpty(singleJson.optString("MidIndustryName"));

            userDetail.BindQQ = AppUtils.nullToEmpty(singleJson.optString("BindQQ"));
            userDetail.BindWeiXin = AppUtils.nullToEmpty(singleJson.optString("BindWeiXin"));
            userDetail.BindWeiBo = AppUtils.nullToEmpty(singleJson.optString("BindWeiBo"));

            userDetail.AccountName = AppUtils.nullToEmpty(singleJson.optString("AccountName"));
            userDetail.QQ = AppUtils.nullToEmpty(singleJson.optString("QQ"));

            if (singleJson.optString("Area_p") != null) {
                userDetail.Area_p = AppUtils.nullToEmpty(singleJson.optString("Area_p"));

                // Trimmed Area_p values 3, 4, 5 or 6 set IsZhiXiaCity to 1; for example " 4" trims
                // to "4" and gives 1, while "12" or an empty value gives 0.
                if (userDetail.Area_p.trim().equals("3")
                        || userDetail.Area_p.trim().equals("4")
                        || userDetail.Area_p.trim().equals("5")
                        || userDetail.Area_p.trim().equals("6")) {
                    userDetail.IsZhiXiaCity = "1";
                } else {
                    userDetail.IsZhiXiaCity = "0";
                }
            } else {
                userDetail.IsZhiXiaCity = "0";
            }

            userDetail.Area_t = AppUtils.nullToEmpty(singleJson.optString("Area_t"));
            userDetail.BigIndustryId = AppUtils.nullToEmpty(singleJson.optString("BigIndustryId"));
            userDetail.MidIndustryId = AppUtils.nullToEmpty(singleJson.optString("MidIndustryId"));
            // The BgImgUrl reply value fills both backgroundImg and BgImgUrl, so the two fields
            // match after this call.
            userDetail.backgroundImg = AppUtils.nullToEmpty(singleJson.optString("BgImgUrl"));
            userDetail.BgImgUrl = userDetail.backgroundImg;
            userDetail.MobilePhone = AppUtils.nullToEmpty(singleJson.optString("MobilePhone"));
            userDetail.TempValue1 = AppUtils.nullToEmpty(singleJson.optString("TempValue1"));
            //联盟
            userDetail.leaguerID = AppUtils.nullToEmpty(singleJson.optString("leaguerID"));
            userDetail.leaguerName = AppUtils.nullToEmpty(singleJson.optString("leaguerName"));

            userDetail.TrueName = AppUtils.nullToEmpty(singleJson.optString("TrueName"));

            // TrueName is replaced by a fixed resource string
            userDetail.TrueName = AppUtils.nullToEmpty(this.getResources().getString(R.string.text35));

            userDetail.CompanyLogoUrl = AppUtils.nullToEmpty(singleJson.optString("CompanyLogoUrl"));
            userDetail.ProductCount = AppUtils.nullToEmpty(singleJson.optString("ProductCount"));
            userDetail.CaiGouCount = AppUtils.nullToEmpty(singleJson.optString("CaiGouCount"));
            userDetail.JobCount = AppUtils.nullToEmpty(singleJson.optString("JobCount"));
            userDetail.ZiZhiCount = AppUtils.nullToEmpty(singleJson.optString("ZiZhiCount"));
            userDetail.ZhiYe = AppUtils.nullToEmpty(singleJson.optString("ZhiYe"));
            userDetail.SmallIndustryName = AppUtils.nullToEmpty(singleJson.optString("SmallIndustryName"));
            userDetail.ProductKeyWord1 = AppUtils.nullToEmpty(singleJson.optString("ProductKeyWord1"));
            userDetail.ProductKeyWord2 = AppUtils.nullToEmpty(singleJson.optString("ProductKeyWord2"));
            userDetail.ProductKeyWord3 = AppUtils.nullToEmpty(singleJson.optString("ProductKeyWord3"));
            userDetail.SmallIndustryId = AppUtils.nullToEmpty(singleJson.optString("SmallIndustryId"));
            userDetail.IsQunManager = AppUtils.nullToEmpty(singleJson.optString("IsQunManager"));
            userDetail.CompanyAddress = AppUtils.nullToEmpty(singleJson.optString("CompanyAddress"));

            // IsJoinCompany is set to 1 whatever the reply holds, and the finished detail row is
            // then inserted.
            userDetail.IsJoinCompany = "1";
            UserDetailDBManager.getManager().insert(userDetail);
        } catch (JSONException e) {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),
                    R.string.connect_timeout_text,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only when parsing succeeded; remembers the account name under lastAccount.
        AppConfigStore.getInstance().putValue("lastAccount", userDetail.userCustomerName);

        // Builds the local User from the parsed detail; icon, latitude and longitude keep the User
        // defaults when the reply value is empty.
        user = new User();
        user.account = userDetail.userCustomerName;
        if (!StringUtils.isEmpty(userDetail.HeadImg))
            user.icon = userDetail.HeadImg;
        user.password = psd;
        user.motto = "abc";
        if (!StringUtils.isEmpty(userDetail.latitude))
            user.latitude = userDetail.latitude;
        if (!StringUtils.isEmpty(userDetail.longitude))
            user.longitude = userDetail.longitude;
        user.name = userDetail.niName;

        // Marks this as a non-third-party login; apply writes asynchronously, and the same editor
        // is reused below and committed with the password.
        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor localEditor = prefs.edit();
        localEditor.putBoolean("isLoginThirdParty", false);
        localEditor.apply();
        // When a stored current user has a non-null account different from the chosen one in tag,
        // the DongTan and group tables are cleared before the new user is inserted.
        User dbUser = UserDBManager.getManager().getCurrentUser();
        if (dbUser != null) {
            if (dbUser.account != null && !dbUser.account.equals(tag)) {
                DongTanDBManager.getManager().deleteAll();
                GroupDBManager.getManager().deleteAll();
            }
        }
        // insert, then updateLoginStateAll, the global login flags, the MessageFragment refresh
        // flag and doLogin switch the app's state to the new user.
        UserDBManager.getManager().insert(user);
        UserDBManager.getManager().updateLoginStateAll(user);
        MChatApplication.getInstance().isLogin = true;
        MessageFragment.needsRefresh = true;
        AppState.loggedIn = true;
        MChatApplication.getInstance().doLogin(user);
        // The plain password is stored encrypted under password; commit writes synchronously
        // before the screen closes.
        localEditor.putString("password", EncryptUtils.encrypt(psd));
        localEditor.commit();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // MainActivity is opened unless the application's isNotGoMain flag is set; in both cases
        // the login screens and this activity are finished.
        if (!MChatApplication.getInstance().isNotGoMain){
            startActivity(new Intent(BindSoleAccountActivity.this, MainActivity.class));
        }
        MChatApplication.finishLoginActivity();
        finish();
    }

    /**
     * Dispatches by view id: the back icon closes the screen, the bind button validates and sends
     * the request, and ll_parent rows change the selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_bind_and_login:

                // If several beans are chosen the last one wins; with none chosen, tag and psd
                // keep their previous values, which start empty.
                for (CheckSoleAccountResponse.TypesBean.UsersBean bean : usersBeenList) {
                    if (bean.isChoose()) {
                        tag = bean.getUserCustomerName();
                        psd = bean.getPsd();
                    }
                }
                // An empty password, including no selection on a first try, stops here with a
                // Toast before any dialog or request.
                if (TextUtils.isEmpty(psd)) {
                    Toast.makeText(getApplicationContext(), "账号未选取或密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Created only while the field is null; cancelable lets the user dismiss the wait
                // with back.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this, null,
                            getResources().getString(R.string.text42));
                    progressDialog.setCancelable(true);
                }
                // The encrypted password is committed under passwordString before the request is
                // sent, so it is stored whatever the reply turns out to be.
                encryPassword = EncryptUtils.encrypt(psd);
                prefsEditor.putString("passwordString",
                        encryPassword).commit();

                String currUser = tag;
                String miPass = encryPassword;
                String phoneNumbers = params.get("UserCustomerName");

                String ApkVer = null;
                // Build.MODEL is URL-encoded because it may contain spaces, e.g. a model "AB 12"
                // is sent as "AB+12"; an empty model is sent as NO.
                String MType = Build.MODEL;
                if (StringUtils.isEmpty(MType)) {
                    MType = "NO";
                } else {
                    MType = URLEncoder.encode(MType);
                }


                // Empty OS release and app version fall back to the fixed strings 4.0 and 2.9.1,
                // so neither query value is sent empty.
                String OSVerString = Build.VERSION.RELEASE;
                if (StringUtils.isEmpty(OSVerString)) {
                    OSVerString = "4.0";
                }

                ApkVer = MChatApplication.getInstance().appVersionName;
                if (StringUtils.isEmpty(ApkVer)) {
                    ApkVer = "2.9.1";
                }

                // BindingUser query: OSType is fixed at 0, UserCustomerName is the chosen account,
                // miPass the encrypted password and MobilePhone the registration phone number;
                // only MobileType is URL-encoded here.
                String phoneLoginUrl = ApiUrls.userApiUrl
                        + "&Method=BindingUser"
                        + "&AppVer=" + ApkVer
                        + "&MobileType=" + MType
                        + "&OSType=0"
                        + "&OSVer=" + OSVerString
                        + "&UserCustomerName=" + currUser
                        + "&miPass=" + miPass
                        + "&MobilePhone=" + phoneNumbers;
                // Successful replies are cast to String and routed through handleResponse; onError
                // only dismisses the dialog and shows the timeout message.
                HttpManager.getInstance().get(phoneLoginUrl, new ResponseCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // goes through the same return-code handling
                        handleResponse((String) result);
                    }

                    // ReturnCode -2 shows the password_false message, false in any letter case
                    // shows the timeout message, and any other code counts as success and is
                    // passed to saveLoginInfo. A reply without ReturnCode, or one that is not
                    // JSON, is only logged.
                    public void handleResponse(String response) {
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            String returnCode = rootObject.getString("ReturnCode");
                            if ("-2".equals(returnCode)) {
                                Toast.makeText(getApplicationContext(),
                                        R.string.password_false,
                                        Toast.LENGTH_SHORT).show();
                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                return;
                            }
                            if ("false".equalsIgnoreCase(returnCode)) {

                                Toast.makeText(getApplicationContext(),
                                        R.string.connect_timeout_text,
                                        Toast.LENGTH_SHORT).show();
                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                return;
                            }
                            saveLoginInfo(response);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_timeout_text,
                                Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.ll_parent:
                // The row's tag must be an Integer position, or this cast throws; convert passes
                // the row position to holder.setOnClickListener.
                int position = (int) v.getTag();
                // Makes the tapped row the only chosen one: tapping position 1 of three rows
                // clears rows 0 and 2 and chooses row 1. Tapping the row that is already chosen
                // returns before the redraw, so its typed password is kept.
                for (int i = 0; i < usersBeenList.size(); i++) {
                    if (i == position) {
                        if (usersBeenList.get(i).isChoose()) {
                            return;
                        }
                        usersBeenList.get(i).setChoose(true);
                    } else {
                        usersBeenList.get(i).setChoose(false);
                    }
                }
                // The redraw runs convert on visible rows, which shows the password field only on
                // the chosen row and clears the fields of the others.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * userDetail and prefsEditor are created before initViews, so both exist before any click can
     * reach onClick or saveLoginInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_sole_account);
        userDetail = new UserDetail();
        SharedPreferences sharedPreferences = getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        prefsEditor = sharedPreferences.edit();
        initViews();
    }

    /**
     * Renders each account as a checkbox row whose password field is visible only while its bean
     * is chosen.
     */
    private class AccountListAdapter extends CommonAdapter<CheckSoleAccountResponse.TypesBean.UsersBean> {

        public AccountListAdapter(Context context, int layoutId, ArrayList<CheckSoleAccountResponse.TypesBean.UsersBean> data) {
            super(context, layoutId, data);
        }

        /**
         * Clearing the text of an unchosen row fires its watcher, which ignores the change because
         * the field is hidden; each bind attaches a PasswordWatcher to the row's EditText.
         */
        @Override
        protected void convert(ViewHolder2 holder, int position, CheckSoleAccountResponse.TypesBean.UsersBean item) {
            holder.setText(R.id.tv_sole_account_name, item.getUserCustomerName());
            if (item.isChoose()) {
                holder.setChecked(R.id.cb_sole_account_name, true);
                holder.setVisibility(R.id.et_sole_account_psd, View.VISIBLE);
            } else {
                holder.setChecked(R.id.cb_sole_account_name, false);
                holder.setVisibility(R.id.et_sole_account_psd, View.GONE);
                holder.setText(R.id.et_sole_account_psd, "");
            }
            holder.setOnClickListener(R.id.ll_parent, BindSoleAccountActivity.this, position);

            EditText editText = (EditText) holder.getConvertView().findViewById(R.id.et_sole_account_psd);
            editText.addTextChangedListener(new PasswordWatcher(editText));


        }


    }

    /**
     * Keeps the typed password on the chosen bean and blanks psd on every other bean, so onClick
     * reads the chosen account's password only; beforeTextChanged and onTextChanged do nothing.
     */
    class PasswordWatcher implements TextWatcher {

        private final EditText passwordEdit;

        PasswordWatcher(EditText passwordEdit) {
            this.passwordEdit = passwordEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only what the user types into a shown row counts, not convert() clearing the hidden rows.
            if (!passwordEdit.isShown()) {
                return;
            }
            // For example, with row 1 chosen and "abc" typed, row 1's psd becomes abc and rows 0
            // and 2 become empty.
            for (CheckSoleAccountResponse.TypesBean.UsersBean bean : usersBeenList) {
                if (bean.isChoose()) {
                    bean.setPsd(s.toString());
                } else {
                    bean.setPsd("");
                }
            }
        }
    }
}
