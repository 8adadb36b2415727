/*
 * Logs an account in against the server and sets up local state once it succeeds. login encrypts
 * the password and posts it with device details. parseLoginResponse turns the raw reply into a
 * result code and, on success, fills the shared userDetail field and stores it. onLoginResult
 * turns that code into a toast or a callback call; for "ok" it writes the local User, marks the
 * app logged in and starts the friend-list load, push registration, auth lookup and notice load.
 * setCallback has to be called before login, since the callback is used on every outcome, and the
 * static helpers act on the global session.
 */
package com.tornerio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.tornerio.bean.CommonAutoBean;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.BindAccountActivity;
import com.tornerio.ui.MainActivity;
import com.tornerio.ui.MessageFragment;
import com.example.ui.R;
import com.galvanix.cim.client.android.CIMConnectorManager;
import com.galvanix.cim.client.android.CIMConnectorService;
import com.galvanix.cim.nio.constant.CIMConstant;
import com.galvanix.cim.nio.mutual.SentBody;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.DongTanDBManager;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Filled field by field by parseLoginResponse and read afterwards by onLoginResult and
     * loadFriendsAndEnter, so these three share one parsed account per LoginManager.
     */
    private UserDetail userDetail;
    private SharedPreferences preferences;
    /**
     * A single editor on the "settings" preferences, reused by login and loadFriendsAndEnter,
     * which each commit their own writes.
     */
    private SharedPreferences.Editor preferencesEditor;
    private User user;
    /**
     * -1 is the default; any other value makes a successful login first clear push registration
     * and log out the previous session, and the value 1 reports wrong-credential results through
     * callback.updateProgress(false) instead of a toast.
     */
    private int loginType = -1;
    private Activity activity;
    /**
     * When true, a successful login does not start MainActivity; it is also forwarded as
     * "NotGoMain" to BindAccountActivity.
     */
    private boolean notGoMain;
    /**
     * Plain password kept from login so the success path in loadFriendsAndEnter can store its
     * encrypted form under "password".
     */
    private String password;
    private LoginCallback callback;
    /**
     * Chooses which toast an unknown-account result shows and is saved as "isLoginThirdParty" on
     * success.
     */
    private boolean isThirdPartyLogin;

    /**
     * Opens the private "settings" preferences once and keeps one editor for them; user and
     * userDetail start empty until a response is parsed.
     */
    public LoginManager(Activity activity, int loginType, boolean notGoMain) {
        this.activity = activity;
        this.loginType = loginType;
        this.notGoMain = notGoMain;
        preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        userDetail = new UserDetail();
        user = new User();
    }

    /**
     * Sends only while the app-wide isLogin flag is true, carrying the current user id, this
     * device's JPush registration id, OSType 0 and the app version. On success it resumes push if
     * it was stopped and records isPush as true; errors are only logged.
     */
    public static void updateJPushRegisterId() {
        if (MChatApplication.getInstance().isLogin) {
            String pushUrl = ApiUrls.UPDATE_REGISTER_ID_URL + "&Method=UpdateRegisterID" + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&JgRegisterID=" + cn.jpush.android.api.JPushInterface.getRegistrationID(MChatApplication.getInstance()) + "&OSType=0&appversion=" + AppUtils.getVersionName(MChatApplication.getInstance());
            HttpManager.getInstance().get(pushUrl, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    String s = (String) obj;
                    Logger.info("login", "initResJPush onSuccess:" + s);
                    if (cn.jpush.android.api.JPushInterface.isPushStopped(MChatApplication.getInstance())) {
                        cn.jpush.android.api.JPushInterface.resumePush(MChatApplication.getInstance());
                    }
                    AppConfigStore.getInstance().putBoolean("isPush", true);
                }

                @Override
                public void onError() {
                    Logger.info("login", "initResJPush onError");
                }
            });
        }
    }


    /**
     * @param clearAccount 是否清空用户信息
     */
    public static void logout(final Context context, boolean clearAccount) {
        // These flags are cleared before anything else, so later calls to updateJPushRegisterId or
        // cancelJPush, which check isLogin, send nothing after this point.
        CIMConnectorService.isLoginOut = true;
        MChatApplication.getInstance().isLogin = false;
        AppConfigStore.getInstance().putBoolean("IMLogin", false);
        SentBody sentBody = new SentBody();
        sentBody.setKey(CIMConstant.RequestKey.CLIENT_LOGOUT);
        // The account name is read from UserSession before the session is cleared or marked below,
        // so the logout message names the user who is leaving.
        sentBody.put("account", UserSession.getInstance().userCustomerName);
        CIMConnectorManager.getManager(context).send(sentBody);
        Logger.debug("login", "doLoginOut before:" + clearAccount + "," + UserSession.getInstance().userCustomerId);
        // true wipes the stored session; false keeps it but marks it to be reloaded.
        if (clearAccount) {
            UserSession.clearSession();
        } else {
            UserSession.markNeedsReload();
        }
        UserDetail userDetail = UserDetailDBManager.getManager().getCurrentUser();
        Logger.debug("login", "doLoginOut after:" + clearAccount + "," + UserSession.getInstance().userCustomerId);
    }

    /**
     * Receives a code from parseLoginResponse, or "networkerror" from the HTTP error path. Every
     * code except "ok" dismisses the progress first. An empty string, which parseLoginResponse
     * returns when no entry matches, hits none of the branches below, so only that dismiss
     * happens.
     */
    private void onLoginResult(String account, String password, String result) {
        if (!"ok".equals(result)) {
            callback.dismissProgress();
        }
        if (result == null) {
            Toast.makeText(activity, R.string.text26, Toast.LENGTH_SHORT).show();
        } else if ("networkerror".equals(result)) {
            Toast.makeText(activity, R.string.text27, Toast.LENGTH_SHORT).show();
        } else if ("falth".equals(result)) {
            // With loginType 1 the failure goes back through the callback instead of a toast; the
            // same choice is made for "usernameis" below.
            if (loginType == 1) {
                callback.updateProgress(false);
            } else {
                Toast.makeText(activity, R.string.text28, Toast.LENGTH_SHORT).show();
            }
        } else if ("usernameis".equals(result)) {
            if (loginType == 1) {
                callback.updateProgress(false);
            } else {
                Toast.makeText(activity,R.string.text101, Toast.LENGTH_SHORT).show();
            }
        } else if ("usernamenotis".equals(result)) {
            if (isThirdPartyLogin) {
                Toast.makeText(activity, R.string.third_party_no_regist, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity,R.string.text102, Toast.LENGTH_SHORT).show();
            }
        } else if ("ok".equals(result)) {
            // cancelJPush runs before logout because it only sends while isLogin is still true,
            // and logout clears that flag; the account is kept, not cleared.
            if (loginType != -1) {
                cancelJPush();
                logout(activity, false);
            }
            // The saved last account is the name from the parsed response, not the text the user
            // typed.
            AppConfigStore.getInstance().putString("lastAccount", userDetail.userCustomerName);
            user = new User();
            user.account = userDetail.userCustomerName;
            // Icon, latitude and longitude are copied only when non-empty, so the fresh User keeps
            // its own defaults otherwise.
            if (!StringUtils.isEmpty(userDetail.HeadImg)) {
                user.icon = userDetail.HeadImg;
            }
            user.password = (password);
            user.motto = ("abc");
            if (!StringUtils.isEmpty(userDetail.latitude)) {
                user.latitude = userDetail.latitude;
            }
            if (!StringUtils.isEmpty(userDetail.longitude)) {
                user.longitude = userDetail.longitude;
            }
            user.name = userDetail.niName;

            SharedPreferences.Editor ed = activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            ed.putBoolean("isLoginThirdParty", isThirdPartyLogin);
            ed.apply();

            // a different account logging in drops the previous account's cached data
            User userFromDB = UserDBManager.getManager().getCurrentUser();
            // The check compares the stored account with the typed account; a missing stored user
            // or a null account skips the deletion.
            if (userFromDB != null && userFromDB.account != null && !userFromDB.account.equals(account)) {
                DongTanDBManager.getManager().deleteAll();
                GroupDBManager.getManager().deleteAll();
            }
            // The new user is inserted and then updateLoginStateAll is given the same object.
            UserDBManager.getManager().insert(user);
            UserDBManager.getManager().updateLoginStateAll(user);

            // Set before updateJPushRegisterId below, which sends nothing unless this flag is
            // true.
            MChatApplication.getInstance().isLogin = true;
            MChatApplication.getInstance().doLogin(user);

            // The friend load is asynchronous; the calls after it run without waiting for its
            // response.
            loadFriendsAndEnter();

            updateJPushRegisterId();
            loadPersonAuth();
            DataLoader.getInstance().loadNotice(ApiUrls.NOTICE_URL + UserSession.getInstance().userCustomerName, activity);
            activity.sendBroadcast(new Intent("receiver_reflsh_industry"));
        }
    }

    /**
     * Maps the raw reply to a code. "404" gives "networkerror"; "0", null or blank gives "falth";
     * a body ending in "-2" gives "usernameis" and one ending in "-1" gives "usernamenotis".
     * Anything else is parsed as a JSON array. For example, the body "-1" yields "usernamenotis"
     * without any JSON parsing.
     */
    private String parseLoginResponse(String responseBody, String account) {
        String result;
        if ("404".equals(responseBody)) {
            result = "networkerror";
        } else {
            if ("0".equals(responseBody) || responseBody == null || responseBody.trim().length() == 0) {
                result = "falth";
            } else {
                try {
                    if (responseBody.endsWith("-2")) {
                        result = "usernameis";
                    } else if (responseBody.endsWith("-1")) {
                        result = "usernamenotis";
                    } else {
                        JSONArray array = new JSONArray(responseBody);
                        JSONObject obj = null;
                        // With more than one entry, the loop keeps the last entry whose
                        // UserCustomerName equals the typed account; if none match, obj stays null
                        // and the result is "". A single entry is taken without checking its name.
                        // An empty array makes get(0) throw JSONException, which ends as
                        // "networkerror".
                        if (array.length() > 1) {
                            // keep the last entry whose name matches the account
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = (JSONObject) array.get(i);
                                if (account.equals(item.optString("UserCustomerName"))) {
                                    obj = item;
                                }
                            }
                        } else {
                            obj = (JSONObject) array.get(0);
                        }
                        if (obj != null) {
                            // optString gives an empty string for a missing key, so absent fields
                            // end up as "" rather than null.
                            userDetail.UserCustomerId = AppUtils.nullToEmpty(obj.optString("UserCustomerId"));
                            userDetail.userCustomerName = AppUtils.nullToEmpty(obj.optString("UserCustomerName"));
                            userDetail.AccountID = AppUtils.nullToEmpty(obj.optString("AccountID"));
                            userDetail.niName = AppUtils.nullToEmpty(obj.optString("niName"));
                            userDetail.IsCompanyUser = AppUtils.nullToEmpty(obj.optString("IsCompanyUser"));
                            userDetail.DeptID = AppUtils.nullToEmpty(obj.optString("DeptID"));
                            userDetail.HeadImg = AppUtils.nullToEmpty(obj.optString("HeadImg"));
                            userDetail.Sex = AppUtils.nullToEmpty(obj.optString("Sex"));
                            userDetail.Age = AppUtils.nullToEmpty(obj.optString("Age"));
                            userDetail.Birthday = AppUtils.nullToEmpty(obj.optString("Birthday"));
                            userDetail.Profession = AppUtils.nullToEmpty(obj.optString("Profession"));
                            userDetail.QianMing = AppUtils.nullToEmpty(obj.optString("QianMing"));
                            userDetail.XingQuAiHao = AppUtils.nullToEmpty(obj.optString("XingQuAiHao"));
                            userDetail.Company = AppUtils.nullToEmpty(obj.optString("Company"));
                            userDetail.GeRenShuoMing = AppUtils.nullToEmpty(obj.optString("GeRenShuoMing"));
                            userDetail.Pushable = AppUtils.nullToEmpty(obj.optString("pushable"));
                            userDetail.deviceToken = AppUtils.nullToEmpty(obj.optString("deviceToken"));
                            userDetail.heartbeat = AppUtils.nullToEmpty(obj.optString("heartbeat"));
                            userDetail.inline = AppUtils.nullToEmpty(obj.optString("inline"));
                            userDetail.longitude = AppUtils.nullToEmpty(obj.optString("longitude"));
                            userDetail.latitude = AppUtils.nullToEmpty(obj.optString("latitude"));
                            userDetail.location = AppUtils.nullToEmpty(obj.optString("location"));
                            userDetail.Email = AppUtils.nullToEmpty(obj.optString("EMail"));
                            userDetail.DeptName = AppUtils.nullToEmpty(obj.optString("DeptName"));
                            userDetail.Country = AppUtils.nullToEmpty(obj.optString("Country"));
                            userDetail.City = AppUtils.nullToEmpty(obj.optString("City"));
                            userDetail.BigIndustryName = AppUtils.nullToEmpty(obj.optString("o2oBigIndustryName"));
                            userDetail.BigIndustryId = AppUtils.nullToEmpty(obj.optString("o2oBigIndustryId"));
                            userDetail.MidIndustryId = AppUtils.nullToEmpty(obj.optString("o2oMidIndustryId"));
                            userDetail.MidIndustryName = AppUtils.nullToEmpty(obj.optString("o2oMidIndustryName"));
                            userDetail.SmallIndustryName = AppUtils.nullToEmpty(obj.optString("o2oSmallIndustryName"));
                            userDetail.SmallIndustryId = AppUtils.nullToEmpty(obj.optString("o2oSmallIndustryId"));
                            userDetail.BindQQ = AppUtils.nullToEmpty(obj.optString("BindQQ"));
                            userDetail.BindWeiXin = AppUtils.nullToEmpty(obj.optString("BindWeiXin"));
                            userDetail.BindWeiBo = AppUtils.nullToEmpty(obj.optString("BindWeiBo"));
                            userDetail.AccountName = AppUtils.nullToEmpty(obj.optString("AccountName"));
                            userDetail.QQ = AppUtils.nullToEmpty(obj.optString("QQ"));


                            // The server address fields come from AppState2, not from the
                            // response.
                            userDetail.ServerHost = AppState2.getInstance().host;
                            userDetail.ServerPort = AppState2.getInstance().port;
                            userDetail.ServerUrl = AppState2.getInstance().url;

                            // Plus signs are replaced by "∫" before URL encoding, so the encoded
                            // key never carries a '+'. Only a non-empty result overwrites
                            // userDetail.UserKey and the app-wide UserKey.
                            String userkey = URLEncoder.encode(AppUtils.nullToEmpty(obj.optString("UserKey").replaceAll("\\+", "∫")));
                            if (!StringUtils.isEmpty(userkey)) {
                                userDetail.UserKey = userkey;
                                MChatApplication.getInstance().UserKey = userkey;
                            }
                            if (obj.optString("Area_p") != null) {
                                userDetail.Area_p = AppUtils.nullToEmpty(obj.optString("Area_p"));
                                // The trimmed Area_p values "3", "4", "5" and "6" set IsZhiXiaCity
                                // to "1" and anything else sets "0"; for example " 4 " trims to
                                // "4" and gives "1".
                                String are = userDetail.Area_p.trim();
                                if (are.equals("3") || are.trim().equals("4") || are.trim().equals("5") || are.equals("6")) {
                                    userDetail.IsZhiXiaCity = "1";
                                } else {
                                    userDetail.IsZhiXiaCity = "0";
                                }
                            } else {
                                userDetail.IsZhiXiaCity = "0";
                            }
                            userDetail.Area_t = AppUtils.nullToEmpty(obj.optString("Area_t"));
                            userDetail.backgroundImg = AppUtils.nullToEmpty(obj.optString("BgImgUrl"));
                            // Both background fields hold the same BgImgUrl value.
                            userDetail.BgImgUrl = userDetail.backgroundImg;
                            userDetail.MobilePhone = AppUtils.nullToEmpty(obj.optString("MobilePhone"));
                            userDetail.TempValue1 = AppUtils.nullToEmpty(obj.optString("TempValue1"));
                            userDetail.leaguerID = AppUtils.nullToEmpty(obj.optString("leaguerID"));
                            userDetail.leaguerName = AppUtils.nullToEmpty(obj.optString("leaguerName"));
                            userDetail.TrueName = AppUtils.nullToEmpty(obj.optString("TrueName"));


                            // TrueName ends up as the text35 string resource, whatever value the
                            // response carried.
                            userDetail.TrueName = AppUtils.nullToEmpty(activity.getResources().getString(R.string.text35));

                            userDetail.CompanyLogoUrl = AppUtils.nullToEmpty(obj.optString("CompanyLogoUrl"));
                            userDetail.ProductCount = AppUtils.nullToEmpty(obj.optString("ProductCount"));
                            userDetail.CaiGouCount = AppUtils.nullToEmpty(obj.optString("CaiGouCount"));
                            userDetail.JobCount = AppUtils.nullToEmpty(obj.optString("JobCount"));
                            userDetail.ZiZhiCount = AppUtils.nullToEmpty(obj.optString("ZiZhiCount"));
                            userDetail.ZhiYe = AppUtils.nullToEmpty(obj.optString("ZhiYe"));

                            userDetail.ProductKeyWord1 = AppUtils.nullToEmpty(obj.optString("ProductKeyWord1"));
                            userDetail.ProductKeyWord2 = AppUtils.nullToEmpty(obj.optString("ProductKeyWord2"));
                            userDetail.ProductKeyWord3 = AppUtils.nullToEmpty(obj.optString("ProductKeyWord3"));
                            userDetail.IsQunManager = AppUtils.nullToEmpty(obj.optString("IsQunManager"));
                            userDetail.CompanyAddress = AppUtils.nullToEmpty(obj.optString("CompanyAddress"));
                            // IsJoinCompany is set to "1" for every successful parse, regardless
                            // of the response.
                            userDetail.IsJoinCompany = "1";

                            // The details are stored before "ok" is returned, so the database
                            // already holds them when onLoginResult runs.
                            UserDetailDBManager.getManager().insert(userDetail);
                            result = "ok";
                        } else {
                            result = "";
                        }
                    }
                } catch (JSONException e) {
                    // A JSON failure is reported as "networkerror", the same code as a "404" body.
                    e.printStackTrace();
                    result = "networkerror";
                }
            }
        }
        return result;
    }

    /**
     * Sends the same request as updateJPushRegisterId but with an empty JgRegisterID, and again
     * only while isLogin is true; the reply is only logged.
     */
    public static void cancelJPush() {
        if (MChatApplication.getInstance().isLogin) {
            String pushUrl = ApiUrls.UPDATE_REGISTER_ID_URL + "&Method=UpdateRegisterID" + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&JgRegisterID=&OSType=0&appversion=" + AppUtils.getVersionName(MChatApplication.getInstance());
            HttpManager.getInstance().get(pushUrl, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    String s = (String) obj;
                    Logger.info("login", "cancelJPush onSuccess:" + s);
                }

                @Override
                public void onError() {
                    Logger.info("login", "cancelJPush onError");
                }
            });
        }
    }

    /**
     * Reads the first data entry. A checkstatus of 1 stores personname and any other status stores
     * ""; the status and checkmemo are stored either way. An empty or missing data list clears all
     * three fields, while a failed response or an error leaves them unchanged.
     */
    private void loadPersonAuth() {
        String personAuthUrl = ApiUrls.PERSON_AUTH_URL + "Method=getpersonauthrst&UserCustomerId=" + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(personAuthUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                CommonAutoBean commonAutoBean = (CommonAutoBean) obj;
                if (commonAutoBean != null && commonAutoBean.isIsSuccess()) {
                    if (commonAutoBean.getTypes() != null && commonAutoBean.getTypes().getData() != null && commonAutoBean.getTypes().getData().size() > 0) {
                        if ((String.valueOf(commonAutoBean.getTypes().getData().get(0).getCheckstatus())).equals("1")) {
                            MChatApplication.getInstance().isPersonName = commonAutoBean.getTypes().getData().get(0).getPersonname();
                        } else {
                            MChatApplication.getInstance().isPersonName = "";
                        }
                        MChatApplication.getInstance().isSendApplication = String.valueOf(commonAutoBean.getTypes().getData().get(0).getCheckstatus());
                        MChatApplication.getInstance().isRefuseStr = commonAutoBean.getTypes().getData().get(0).getCheckmemo();
                    } else {
                        MChatApplication.getInstance().isSendApplication = "";
                        MChatApplication.getInstance().isRefuseStr = "";
                        MChatApplication.getInstance().isPersonName = "";
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Fetches the friend list by the parsed UserCustomerId, not the typed account, so it depends
     * on userDetail having been filled first.
     */
    private void loadFriendsAndEnter() {
        HttpManager.getInstance().get(ApiUrls.FRIEND_LIST_URL + userDetail.UserCustomerId, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                List<Friend> friendList = (List<Friend>) obj;
                callback.updateProgress(true);
                if (FriendDBManager.getManager() != null) {
                    // The stored list is deleted before the new one is saved, so a null or empty
                    // reply leaves no friends stored.
                    FriendDBManager.getManager().delFriendList();
                }
                if (friendList != null && friendList.size() > 0) {
                    for (Friend friend : friendList) {
                        // The server fields are copied into the generic account, icon, name and
                        // motto fields; motto takes BackName.
                        friend.account = friend.UserCustomerName;
                        friend.icon = friend.HeadImg;
                        friend.name = friend.niName;
                        friend.motto = friend.BackName;
                    }
                    if (FriendDBManager.getManager() != null) {
                        FriendDBManager.getManager().saveFriends(friendList);
                    }
                }
                preferencesEditor.putString("guanbi", "1");
                preferencesEditor.commit();

                callback.dismissProgress();
                // A TempValue1 of "1" marks the app ready, stores the encrypted password, opens
                // MainActivity unless notGoMain is set, and finishes the login screen. Any other
                // value, including "", sends the user to BindAccountActivity with types "2" and an
                // empty mobilePhone instead.
                if ("1".equals(userDetail.TempValue1)) {
                    MessageFragment.needsRefresh = true;
                    AppState.isReady = true;
                    preferencesEditor.putString("password", EncryptUtils.encrypt(password));
                    preferencesEditor.commit();
                    if (!notGoMain) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                    }
                    MChatApplication.finishLoginActivity();

                } else {
                    Intent intent = new Intent(activity, BindAccountActivity.class);
                    intent.putExtra("NotGoMain", notGoMain);
                    intent.putExtra("types", "2");
                    intent.putExtra("mobilePhone", "");
                    activity.startActivity(intent);
                    MChatApplication.finishLoginActivity();

                }
            }

            @Override
            public void onError() {
                // On error nothing is stored and no screen opens; the user only sees the timeout
                // toast.
                callback.dismissProgress();
                Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must be called before login; the result paths call this callback without a null check.
     */
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * The encrypted password is committed under "passwordString" before the request is sent, so it
     * is saved even when the login then fails.
     */
    public void login(final String account, String password) {
        this.password = password;
        String passwordString = EncryptUtils.encrypt(password);
        preferencesEditor.putString("passwordString", passwordString).commit();
        Map<String, String> params = new HashMap<>();
        // An empty device model, OS release or app version is replaced by "NO", "4.0" or "4.0.0"
        // before being sent; OSType is always "0".
        String mobType = Build.MODEL;
        if (StringUtils.isEmpty(mobType)) {
            mobType = "NO";
        }
        String osType = "0";
        String osVer = Build.VERSION.RELEASE;
        if (StringUtils.isEmpty(osVer)) {
            osVer = "4.0";
        }
        String appVer = MChatApplication.getInstance().appVersionName;
        if (StringUtils.isEmpty(appVer)) {
            appVer = "4.0.0";
        }
        params.put("UserCustomerName", account);
        params.put("miPass", passwordString);
        params.put("AppVer", appVer);
        params.put("MobileType", mobType);
        params.put("OSType", osType);
        params.put("OSVer", osVer);
        HttpManager.getInstance().postForm(ApiUrls.BASE + "/api/AppLogin", params, activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseBody) {
                // Responses that arrive after the activity starts finishing are dropped, so no
                // toast, callback or navigation follows.
                if (!activity.isFinishing()) {
                    String result = parseLoginResponse((String) responseBody, account);
                    onLoginResult(account, LoginManager.this.password, result);
                }
            }

            @Override
            public void onError() {
                if (!activity.isFinishing()) {
                    // A transport error takes the same "networkerror" path as a "404" body.
                    onLoginResult(account, LoginManager.this.password, "networkerror");
                }
            }
        });
    }

    /**
     * updateProgress(true) fires once the friend list arrives; updateProgress(false) fires for
     * rejected credentials when loginType is 1; dismissProgress is called when a non-ok result
     * arrives and when the friend load finishes or fails.
     */
    public interface LoginCallback {
        void updateProgress(boolean isSuccess);

        void dismissProgress();
    }
}
