/*
 * Lets a user pick a top-level industry as the last registration step, submit the registration,
 * then log in and enter the app. onCreate takes the collected form map from the launching intent,
 * builds the grid, and posts message 9002 so the handler fetches the industry list. A grid tap
 * records the choice. The submit button adds it to the map and starts HttpPostFormService with
 * this activity's handler. On message 6600 a LoginAsyncTask runs requestLogin off the main thread,
 * and an "ok" result posts message 100. That message stores the account, marks the app logged in
 * and opens MainActivity.
 */
package com.tornerio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.IndustryGridAdapter;
import com.tornerio.bean.O2OIndustryBean;
import com.tornerio.dialog.ToastDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppState;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.HttpUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.SerializableMap;
import com.tornerio.utils.UserSession;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*******
 * 注册行业列表界面
 */
public class RegisterIndustryActivity extends CommonBaseActivity implements
        View.OnClickListener {
    private Context mContext;

    /**
     * Gets this activity's handler in onCreate; no other use of it appears in this class.
     */
    private DataLoader connectionManager;

    private GridView industryGridView;
    private IndustryGridAdapter industryAdapter;
    /**
     * Built anew on each successful industry fetch and handed to a new adapter, so the grid and
     * adapter always share the same list instance.
     */
    private ArrayList<O2OIndustryBean.TypesBean.DataBean> industryList;

    private TextView industryTextView;
    private String selectedIndustryName;
    /**
     * Id of the chosen industry, converted to a String so it can go straight into the
     * String-valued registration map.
     */
    private String selectedIndustryId;

    /**
     * Holds the registration form fields, such as UserCustomerName and Pwd. onCreate replaces this
     * initial empty map with the one from the intent. Submit adds the industry keys to it, and the
     * login request and message 100 read the account name and password back from it.
     */
    private Map<String, String> registerParams = new HashMap<>();

    /**
     * Editor on the "settings" preferences, opened in onCreate and written by message 100.
     */
    private SharedPreferences.Editor sharedPrefsEditor;

    /**
     * Created on the first submit and kept, so every result branch of the handler can dismiss it
     * if it is still showing.
     */
    private ProgressDialog progressDialog = null;

    /**
     * -1 means no industry has been tapped yet; submit refuses to proceed while it holds that
     * value.
     */
    private int selectedPosition = -1;

    /**
     * Runs every branch on the main thread, because it is created while the activity is
     * constructed. Codes 100 and 9002 are sent from this class. The other codes arrive from
     * DataLoader or HttpPostFormService, which are given this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:// 注冊成功后默认自动登陆
                    Toast.makeText(mContext, R.string.text29, Toast.LENGTH_SHORT).show();
                    // Encrypts the password with the same EncryptUtils call that requestLogin uses
                    // for the miPass parameter.
                    sharedPrefsEditor.putString("password", EncryptUtils.encrypt(registerParams.get("Pwd")));
                    // 注册成功后先删除数据库
                    User cur_user = UserDBManager.getManager().getCurrentUser();
                    // Clears the DongTan and group tables only when a current user with an account
                    // already exists, so data from a previous login is not shown to the new
                    // account.
                    if (cur_user != null && cur_user.account != null) {
                        DongTanDBManager.getManager().deleteAll();
                        GroupDBManager.getManager().deleteAll();
                    }
                    // Saves the new account name as lastAccount and uses it for both the User's
                    // account and name.
                    AppConfigStore.getInstance().putString("lastAccount", registerParams.get("UserCustomerName")
                    );
                    User user = new User();
                    user.account = registerParams.get("UserCustomerName");
                    user.name = registerParams.get("UserCustomerName");
                    // Takes the company from the shared registration info in AppState2, not from
                    // registerParams.
                    UserSession.getInstance().company = AppState2.getInstance().registerInfo.get("CompanyName");
                    user.motto = "abc";
                    user.password = registerParams.get("Pwd");


                    // The user row is inserted before updateLoginStateAll runs, so the new account
                    // exists when login state is updated across all rows.
                    UserDBManager.getManager().insert(user);
                    UserDBManager.getManager().updateLoginStateAll(user);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // These global flags are set before doLogin, so screens that check them see a
                    // logged-in state that changed and needs a refresh.
                    MChatApplication.getInstance().isLogin = true;
                    MessageFragment.needsRefresh = true;
                    AppState.loginStateChanged = true;
                    // 登录成功
                    MChatApplication.getInstance().doLogin(user);
                    // 存储登陆信息
                    SharedPreferences sharedPref = getSharedPreferences(
                            "settings", MODE_PRIVATE);
                    // commit writes synchronously, so the two settings are stored before this
                    // activity finishes.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("isLoginThirdParty",
                            false);
                    editor.putString("guanbi", "1");
                    editor.commit();

                    // MainActivity opens only when the application's isNotGoMain flag is false;
                    // either way this screen and the login activity are closed.
                    if (!MChatApplication.getInstance().isNotGoMain) {
                        Intent intent = new Intent(
                                RegisterIndustryActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                    finish();
                    MChatApplication.getInstance().finishLoginActivity();
                    break;

                case 6600:// 注册成功，自动登录
                    SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor lastCodeEditor = sharedPreferences.edit();
                    // Resets LastCode to "0" in the same settings file before the automatic login
                    // starts.
                    lastCodeEditor.putString("LastCode", "0");
                    lastCodeEditor.commit();
                    //自动登陆
                    new LoginAsyncTask().execute(null, null, null);
                    break;
                // msg.obj must be a String here; any other type makes the cast throw.
                case 6601:
                case 6605:
                case 6606: {

                    String msgInfo = (String) msg.obj;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showMessageDialog(msgInfo);

                }
                break;

                // Unlike the dialog codes above, this branch shows a short toast and closes the
                // activity.
                case 6602: {

                    String msgInfo = (String) msg.obj;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, msgInfo, Toast.LENGTH_SHORT).show();
                    finish();

                }
                break;

                // Shows the fixed text34 resource, not text from the message.
                case 6604:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showMessageDialog(mContext.getResources()
                            .getString(R.string.text34));
                    break;


                // Dismisses the spinner first, so the timeout dialog is not hidden behind it.
                case 11001:// 连接超时
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showMessageDialog(mContext.getResources().getString(
                            R.string.connect_timeout_text));
                    break;
                case 9002:
                    // Builds the list URL by appending the GetO2OBigIndustry method query to
                    // INDUSTRY_URL.
                    String registerIndustryTreeUrl = ApiUrls.INDUSTRY_URL + "?Method=GetO2OBigIndustry";
                    HttpManager.getInstance().get(registerIndustryTreeUrl, new ResponseCallback<O2OIndustryBean>() {
                        @Override
                        public void onSuccess(O2OIndustryBean bean) {
                            // The grid is rebuilt only when the call succeeds and returns at least
                            // one entry. A failed call or an empty list leaves whatever adapter
                            // the grid already had.
                            if (bean != null && bean.isIsSuccess()) {
                                if (bean.getTypes() != null && bean.getTypes().getData() != null && bean.getTypes().getData().size() > 0) {
                                    industryList = new ArrayList<O2OIndustryBean.TypesBean.DataBean>();
                                    industryList.addAll(bean.getTypes().getData());
                                    Logger.info("lisa", "=mlist=>>" + industryList.size());
                                    industryAdapter = new IndustryGridAdapter(mContext, industryList);
                                    industryGridView.setAdapter(industryAdapter);
                                    industryAdapter.notifyDataSetInvalidated();
                                }
                            }
                        }

                        // A failed fetch is ignored, so the grid stays empty and submit keeps
                        // showing the no-selection toast.
                        @Override
                        public void onError() {

                        }
                    });
                    break;
            }
        }
    };

    /**
     * Runs requestLogin on a background thread and passes only its result back to the main thread.
     */
    class LoginAsyncTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return requestLogin();
        }

        @Override
        protected void onPostExecute(Object o) {
            // Only "ok" continues to message 100. For "networkerror", "falth" or "" the result is
            // just logged, and no message is sent to the handler.
            Logger.debug("ender", "LoginAsyncTask result = " + o);
            // 登录成功
            if ("ok".equals(o)) {
                handler.sendEmptyMessage(100);
            }
        }
    }

    /**********
     * 请求后台获取用户个人信息
     * <p/>
     * 成功返回ok，网络不可用返回networkerror，用户名或密码错误返回falth
     *******/
    private Object requestLogin() {
        // Possible results: "networkerror" with no network or a "404" reply; "falth" for a "0",
        // null or blank reply or any parse or storage error; "" when the first array element is
        // null; "ok" once the user detail is stored.
        Object result = null;
        if (!AppUtils.isNetworkAvailable(mContext)) {
            // 如果网络不可用
            result = "networkerror";
        } else { // 网络可用

            // 设置请求参数
            Map<String, String> loginParams = new HashMap<String, String>();
            // Empty device values get fixed defaults: model "NO", OS version "4.0", app version
            // "3.0.0".
            String mobileType = Build.MODEL;
            if (StringUtils.isEmpty(mobileType)) {
                mobileType = "NO";
            }
            String osVersion = Build.VERSION.RELEASE;
            if (StringUtils.isEmpty(osVersion)) {
                osVersion = "4.0";
            }
            String appVersionName = MChatApplication.getInstance().appVersionName;
            if (StringUtils.isEmpty(appVersionName)) {
                appVersionName = "3.0.0";
            }

            // Takes the name and password the user just registered with, so login needs no further
            // input.
            loginParams.put("UserCustomerName",
                    registerParams.get("UserCustomerName"));
            loginParams.put("miPass",
                    EncryptUtils.encrypt(registerParams.get("Pwd")));
            loginParams.put("AppVer", appVersionName);
            loginParams.put("MobileType", mobileType);
            loginParams.put("OSType", "0");
            loginParams.put("OSVer", osVersion);

            // Logs only the parameter keys, so the encrypted password value is never written to
            // the log.
            Logger.info("dddddddddd", "login params = " + loginParams.keySet());
            // 开始发送请求
            HttpUtils httpUtils = HttpUtils.getInstance();
            // This runs on the AsyncTask's worker thread, so the blocking post does not freeze the
            // UI.
            String s = httpUtils.post(ApiUrls.BASE + "/api/AppLogin", loginParams, "UTF8", this);
            // The null test comes before trim in this chain, so a null reply becomes "falth"
            // without throwing; for example, a reply of "   " also trims to empty and gives
            // "falth".
            if ("404".equals(s)) {
                result = "networkerror";
            } else if ("0".equals(s) || s == null || s.trim().length() == 0) {
                result = "falth";
            } else { // 解析json数据

                try {
                    // The reply must be a JSON array whose first element is a JSON object. An
                    // empty array or a non-object element throws, and the catch below turns that
                    // into "falth".
                    JSONArray jsonParser = new JSONArray(s);

                    // 根据字段解析用户信息，然后保存到数据表字段当中,成功后把后台返回的userKey要保存
                    Object object = jsonParser.get(0);

                    if (object == null) {
                        return "";
                    }

                    UserDetail userDetail = new UserDetail();
                    JSONObject jo = (JSONObject) object;
                    userDetail.UserCustomerId = AppUtils.nullToEmpty(jo
                            .optString("UserCustomerId"));
                    userDetail.userCustomerName = AppUtils.nullToEmpty(jo
                            .optString("UserCustomerName"));
                    userDetail.AccountID = AppUtils.nullToEmpty(jo
                            .optString("AccountID"));
                    // A blank niName falls back to the account name; for example, niName "" with
                    // UserCustomerName "alice" stores niName "alice".
                    if (!StringUtils.isEmpty(jo.optString("niName"))) {
                        userDetail.niName = AppUtils.nullToEmpty(jo
                                .optString("niName"));
                    } else {
                        userDetail.niName = userDetail.userCustomerName;
                    }

                    userDetail.IsCompanyUser = AppUtils.nullToEmpty(jo
                            .optString("IsCompanyUser"));
                    userDetail.DeptID = AppUtils.nullToEmpty(jo
                            .optString("DeptID"));
                    userDetail.HeadImg = AppUtils.nullToEmpty(jo
                            .optString("HeadImg"));
                    userDetail.Sex = AppUtils.nullToEmpty(jo.optString("Sex"));
                    userDetail.Age = AppUtils.nullToEmpty(jo.optString("Age"));
                    userDetail.Birthday = AppUtils.nullToEmpty(jo
                            .optString("Birthday"));
                    userDetail.Profession = AppUtils.nullToEmpty(jo
                            .optString("Profession"));
                    userDetail.QianMing = AppUtils.nullToEmpty(jo
                            .optString("QianMing"));
                    userDetail.XingQuAiHao = AppUtils.nullToEmpty(jo
                            .optString("XingQuAiHao"));
                    userDetail.Company = AppUtils.nullToEmpty(jo
                            .optString("Company"));
                    userDetail.GeRenShuoMing = AppUtils.nullToEmpty(jo
                            .optString("GeRenShuoMing"));
                    userDetail.Pushable = AppUtils.nullToEmpty(jo
                            .optString("pushable"));
                    userDetail.deviceToken = AppUtils.nullToEmpty(jo
                            .optString("deviceToken"));
                    userDetail.heartbeat = AppUtils.nullToEmpty(jo
                            .optString("heartbeat"));
                    userDetail.inline = AppUtils.nullToEmpty(jo
                            .optString("inline"));
                    userDetail.longitude = AppUtils.nullToEmpty(jo
                            .optString("longitude"));
                    userDetail.latitude = AppUtils.nullToEmpty(jo
                            .optString("latitude"));
                    userDetail.location = AppUtils.nullToEmpty(jo
                            .optString("location"));
                    userDetail.Email = AppUtils.nullToEmpty(jo
                            .optString("EMail"));
                    userDetail.DeptName = AppUtils.nullToEmpty(jo
                            .optString("DeptName"));
                    userDetail.Country = AppUtils.nullToEmpty(jo
                            .optString("Country"));
                    userDetail.City = AppUtils.nullToEmpty(jo.optString("City"));
                    userDetail.BigIndustryName = AppUtils.nullToEmpty(jo
                            .optString("BigIndustryName"));
                    userDetail.MidIndustryName = AppUtils.nullToEmpty(jo
                            .optString("MidIndustryName"));
                    userDetail.BindQQ = AppUtils.nullToEmpty(jo
                            .optString("BindQQ"));
                    userDetail.BindWeiXin = AppUtils.nullToEmpty(jo
                            .optString("BindWeiXin"));
                    userDetail.BindWeiBo = AppUtils.nullToEmpty(jo
                            .optString("BindWeiBo"));
                    userDetail.AccountName = AppUtils.nullToEmpty(jo
                            .optString("AccountName"));
                    userDetail.QQ = AppUtils.nullToEmpty(jo.optString("QQ"));
                    // Each '+' in the key is replaced by the ∫ character and the result is
                    // URL-encoded. For example, "a+b c" becomes "a∫b c" and then "a%E2%88%AB b+c".
                    String userKey = AppUtils.nullToEmpty(jo
                            .optString("UserKey").replaceAll("\\+", "∫"));
                    // The encoded key goes to both the stored detail and the application object,
                    // but only when it is not empty.
                    userKey = URLEncoder.encode(userKey);
                    if (!StringUtils.isEmpty(userKey)) {
                        userDetail.UserKey = userKey;
                        MChatApplication.getInstance().UserKey = userKey;
                    }

                    if (jo.optString("Area_p") != null) {
                        userDetail.Area_p = AppUtils.nullToEmpty(jo
                                .optString("Area_p"));
                        // Area_p is trimmed before comparison. Values "3", "4", "5" or "6" set
                        // IsZhiXiaCity to "1", and any other value, such as " 7 ", sets "0".
                        String AreaTypeString = userDetail.Area_p.trim();
                        if (AreaTypeString.equals("3")
                                || AreaTypeString.trim().equals("4")
                                || AreaTypeString.trim().equals("5")
                                || AreaTypeString.equals("6")) { // 直辖市
                            userDetail.IsZhiXiaCity = "1";
                        } else {
                            userDetail.IsZhiXiaCity = "0";
                        }
                    } else {
                        userDetail.IsZhiXiaCity = "0";
                    }
                    userDetail.Area_t = AppUtils.nullToEmpty(jo
                            .optString("Area_t"));

                    userDetail.BigIndustryId = AppUtils.nullToEmpty(jo
                            .optString("BigIndustryId"));
                    userDetail.MidIndustryId = AppUtils.nullToEmpty(jo
                            .optString("MidIndustryId"));
                    userDetail.backgroundImg = AppUtils.nullToEmpty(jo
                            .optString("BgImgUrl"));
                    // The same BgImgUrl value is kept under both background field names.
                    userDetail.BgImgUrl = userDetail.backgroundImg;
                    userDetail.MobilePhone = AppUtils.nullToEmpty(jo
                            .optString("MobilePhone"));
                    userDetail.TempValue1 = AppUtils.nullToEmpty(jo
                            .optString("TempValue1"));
                    userDetail.leaguerID = AppUtils.nullToEmpty(jo
                            .optString("leaguerID"));
                    userDetail.leaguerName = AppUtils.nullToEmpty(jo
                            .optString("leaguerName"));
                    userDetail.TrueName = AppUtils.nullToEmpty(jo
                            .optString("TrueName"));
                    userDetail.TrueName = AppUtils.nullToEmpty(getResources()
                            .getString(R.string.text35));
                    userDetail.CompanyLogoUrl = AppUtils.nullToEmpty(jo
                            .optString("CompanyLogoUrl"));

                    userDetail.ProductCount = AppUtils.nullToEmpty(jo
                            .optString("ProductCount"));
                    userDetail.CaiGouCount = AppUtils.nullToEmpty(jo
                            .optString("CaiGouCount"));
                    userDetail.JobCount = AppUtils.nullToEmpty(jo
                            .optString("JobCount"));
                    userDetail.ZiZhiCount = AppUtils.nullToEmpty(jo
                            .optString("ZiZhiCount"));
                    userDetail.ZhiYe = AppUtils.nullToEmpty(jo
                            .optString("ZhiYe"));

                    userDetail.SmallIndustryName = AppUtils.nullToEmpty(jo
                            .optString("SmallIndustryName"));
                    userDetail.ProductKeyWord1 = AppUtils.nullToEmpty(jo
                            .optString("ProductKeyWord1"));
                    userDetail.ProductKeyWord2 = AppUtils.nullToEmpty(jo
                            .optString("ProductKeyWord2"));
                    userDetail.ProductKeyWord3 = AppUtils.nullToEmpty(jo
                            .optString("ProductKeyWord3"));
                    userDetail.SmallIndustryId = AppUtils.nullToEmpty(jo
                            .optString("SmallIndustryId"));
                    userDetail.IsQunManager = AppUtils.nullToEmpty(jo
                            .optString("IsQunManager"));
                    userDetail.CompanyAddress = AppUtils.nullToEmpty(jo
                            .optString("CompanyAddress"));
                    // Set to "1" for every login through this screen, whatever the reply contains.
                    userDetail.IsJoinCompany = "1";

                    // The stored detail is what the later steps read, so "ok" is returned only
                    // after this insert completes without an exception.
                    UserDetailDBManager.getManager().insert(userDetail);
                    result = "ok";
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "falth";
                }

            }

        }
        return result;
    }

    /**
     * Shows msg in a ToastDialog; the result branches call it after dismissing the progress
     * spinner.
     */
    public void showMessageDialog(String msg) {
        ToastDialog dialog = new ToastDialog(mContext, msg);
        dialog.show();
    }

    private void initViews() {
        TextView backNameTv = (TextView) findViewById(R.id.back_name);
        backNameTv.setText(R.string.showindustry);
        View imageView_back = findViewById(R.id.imageView_back);
        imageView_back.setOnClickListener(this);
        View submitTextView = findViewById(R.id.register_industry_submit_tv);
        submitTextView.setOnClickListener(this);

        industryTextView = (TextView) findViewById(R.id.tv_choose_industry);

        industryGridView = (GridView) findViewById(R.id.register_industry_gridview);
        // Reads the tapped item from the adapter. It saves the item's name, its id as a String and
        // the position, then moves the adapter's highlight and updates the label. A later tap
        // overwrites all of these.
        industryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                O2OIndustryBean.TypesBean.DataBean bigObject = (O2OIndustryBean.TypesBean.DataBean) adapterView
                        .getItemAtPosition(i);
                selectedIndustryName = bigObject.getBigIndustryName();
                selectedIndustryId = String.valueOf(bigObject.getBigIndustryId());
                selectedPosition = i;
                industryAdapter.setSelectedPosition(i);
                industryAdapter.notifyDataSetChanged();
                industryTextView.setText(selectedIndustryName);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imageView_back:
                finish();
                break;

            case R.id.register_industry_submit_tv:
                // -1 means no grid item has been tapped, so nothing is submitted.
                if (selectedPosition == -1) {
                    Toast.makeText(mContext, R.string.text24, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is created and shown only when the field is null; it is cancelable,
                // so the user can close it while the request runs.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this, null,
                            getResources().getString(R.string.text25));
                    progressDialog.setCancelable(true);
                }

                Map<String, String> extras = new HashMap<String, String>();
                // Sends HeadImg from the shared registration info when it is present and
                // non-empty; otherwise it sends "". For example, null or "" both give "".
                if (AppState2.getInstance().registerInfo.get("HeadImg") != null && AppState2.getInstance().registerInfo.get("HeadImg").length() > 0) {
                    extras.put("HeadImg", AppState2.getInstance().registerInfo.get("HeadImg"));
                } else {
                    extras.put("HeadImg", "");
                }

                // The selected id and name are sent twice, under the BigIndustry keys and the
                // o2oBigIndustry keys.
                registerParams.put("BigIndustryId", selectedIndustryId);
                registerParams.put("BigIndustryName", selectedIndustryName);
                registerParams.put("o2oBigIndustryId", selectedIndustryId);
                registerParams.put("o2oBigIndustryName", selectedIndustryName);


                // init receives the URL, form fields, extras and this activity's handler before
                // the service starts, so the service has its request data and a way to report back
                // through result codes.
                HttpPostFormService.init(ApiUrls.REGISTER_URL, registerParams,
                        extras, this, handler);
                Intent registerService = new Intent(mContext,
                        HttpPostFormService.class);
                mContext.startService(registerService);

                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_industry_activity_layout);
        mContext = this;
        Intent intent = getIntent();
        // The launching intent must carry register_params; without it serializableMap is null and
        // getMap throws.
        SerializableMap serializableMap = (SerializableMap) intent
                .getSerializableExtra("register_params");
        registerParams = serializableMap.getMap();
        initViews();
        SharedPreferences settings = mContext.getSharedPreferences(
                "settings", MODE_PRIVATE);
        // Opened here because the handler's message 100 writes the password through it.
        sharedPrefsEditor = settings.edit();

        connectionManager = DataLoader.getInstance();
        connectionManager.setHandler(handler);

        // Posting 9002 to the handler starts the industry fetch once the views exist, so the
        // callback can set the adapter on industryGridView.
        handler.sendEmptyMessage(9002);

    }

}
