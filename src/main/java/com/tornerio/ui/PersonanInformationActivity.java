/*
 * Shows another user's profile page and lets the viewer add that user as a friend or message them.
 * onCreate reads who to show from the intent extras, and initViews binds the views and starts
 * loadPersonInfo. The reply is cached in personItem and drawn by bindCompanyInfo and
 * bindWebLayout; the click handlers later read the same cached object. Adding a friend takes one
 * of two paths. When opened from a friend request, the add-friend service runs on a worker thread,
 * and its result message reaches handler, which calls handleAgreeRequest and then
 * sendFriendAgreeMessage. Otherwise a validation screen opens, and its result, a broadcast and the
 * static refresh flag switch the action bars or reload the profile.
 */
package com.tornerio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tornerio.bean.PersonItem;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.utils.AppState;
import com.tornerio.view.RoundAngleImageView;
import com.tornerio.view.SoleImageView;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.app.URLConstant;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Page;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.RequestMessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.MessageParserFactory;
import com.galvanix.ichat.network.HttpAPIRequester;
import com.galvanix.ichat.network.HttpAPIResponser;
import com.galvanix.ichat.network.ImHttpThread;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 详细资料
 */
public class PersonanInformationActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Built anew on each sendFriendAgreeMessage call to post the acceptance message; only the
     * latest requester is kept.
     */
    private HttpAPIRequester requester;

    /**
     * These three bottom bars are switched between add, send-message and waiting states as the
     * friend relationship changes.
     */
    public LinearLayout addFriendLayout, sendMessageLayout, sendWaitLayout;

    public TextView mobilePhoneText, cityText, emailText;
    private TextView sendMessageText, socialContactText, addFriendText;
    private ImageView leftBackIcon;
    private TextView titleText;
    private TextView userNameText;
    private TextView companyText;
    private RoundAngleImageView headImage;
    private SoleImageView sexImage;

    private RelativeLayout mobilePhoneLayout;
    private LinearLayout socialContactLayout;
    private LinearLayout dynamicLayout;
    private LinearLayout webLayout;
    private LinearLayout orCompanyLayout;
    private LinearLayout productWindowLayout;
    private TextView remarkText;
    /**
     * True when the intent says the screen came from a received friend request; the add bar then
     * accepts directly instead of opening the validation screen.
     */
    private boolean isFromFriend;
    private boolean isFirstLoad = true;
    private String pendingName = "";
    /**
     * Identity values copied from the intent extras; backName is the remark onActivityResult
     * compares against, so an unchanged remark sends no update.
     */
    private String othersName, userCustomerId, headImg, niName, accountId, backName;
    private String accountNameExtra;

    private LoadingDialog3 loadingDialog;
    /**
     * The friend request passed in under the "msg" extra; it stays null when that extra is absent,
     * and handleAgreeRequest marks it agreed.
     */
    private RequestMessage pendingRequest = null;
    /**
     * Editor on the private "settings" preferences; showUserInfo writes the current remark under
     * "backNameString" through it.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * bgImageUrl starts empty so the company JSON built in onClick still has a value before the
     * profile loads; bindCompanyInfo replaces it.
     */
    private String bgImageUrl = "", resultCode;
    private ArrayList<String> imageUrls;
    /**
     * Latest profile reply; null until the first reply arrives, so every click handler checks
     * getTypes and getCompanyInfo before reading it.
     */
    private PersonItem personItem;
    /**
     * Static flag, set from outside this screen; onResume clears it and reloads the profile once.
     */
    public static boolean refresh = false;

    /**
     * receivedRequest is the request being answered and sentRequest is the reply built for it;
     * handleAgreeRequest fills both, and it must do so before sendFriendAgreeMessage reads them.
     */
    private RequestMessage receivedRequest = null;
    private RequestMessage sentRequest = null;
    private String receiverCustomId = "";
    private String senderCustomId = "";
    private String requestStatus = "";

    /***
     * 交友申请处理
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Codes 0, -2 and 1 are all treated as a successful add: each shows the
                // add_successful text and runs the accept flow, so they differ only in the branch
                // taken.
                case 0:
                    requestStatus = "3";
                    String addSuccess = getResources().getString(
                            com.example.ui.R.string.add_successful);
                    handleAgreeRequest(addSuccess, msg.arg1);
                    break;
                // -1 only records status "3" and changes nothing on screen.
                case -1:
                    requestStatus = "3";
                    break;
                case -2:
                    requestStatus = "3";
                    String successText = getResources().getString(
                            com.example.ui.R.string.add_successful);
                    handleAgreeRequest(successText, msg.arg1);
                    break;
                case 1:
                    requestStatus = "3";
                    String sccessText = getResources().getString(
                            com.example.ui.R.string.add_successful);
                    handleAgreeRequest(sccessText, msg.arg1);
                    break;
                case 2:
                    // This reads the String field resultCode, not the onActivityResult parameter;
                    // the limit-exceeded toast shows when it is null or does not end in "8".
                    if (resultCode == null || !resultCode.endsWith("8")) {
                        Toast.makeText(PersonanInformationActivity.this, "已超出上限", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };
    /**
     * Registered in initViews for "receiver_friend_send_successed"; it moves the waiting bar to
     * the send-message bar once a friend request to this profile's user is reported sent.
     */
    private BroadcastReceiver friendSendReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().trim();
            if (!StringUtils.isEmpty(action)) {
                if (action
                        .equals("receiver_friend_send_successed")) {
                    Bundle bundle = intent.getExtras();
                    String userid = bundle.getString("userid");
                    Logger.info("Recevier1", "接收到:"+userid);
                    if (StringUtils.isNotEmpty(userid)) {
                        // A broadcast naming any other user is ignored, so only the profile on
                        // screen changes state.
                        if (userid.equals(userCustomerId)) {
                            sendWaitLayout.setVisibility(View.GONE);
                            sendMessageLayout.setVisibility(View.VISIBLE);
                            sendMessageText.setText("打个招呼吧");

                        }
                    }
                }

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.example.ui.R.layout.activity_personan_information);
        // The editor is taken before any view work because showUserInfo commits the remark through
        // it on each call.
        SharedPreferences settings = PersonanInformationActivity.this
                .getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsEditor = settings.edit();
        othersName = getIntent().getStringExtra("othersName");
        // The target id comes from "UserCustomerId" when that extra is non-empty, else from
        // "othersId"; with "UserCustomerId" empty and "othersId" "42", userCustomerId becomes
        // "42".
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("UserCustomerId"))) {
            userCustomerId = getIntent().getStringExtra("UserCustomerId");
        } else {
            userCustomerId = getIntent().getStringExtra("othersId");
        }
        headImg = getIntent().getStringExtra("HeadImg");
        niName = getIntent().getStringExtra("niName");
        /**账号ID*/
        accountId = getIntent().getStringExtra("AccountID");
        accountNameExtra = getIntent().getStringExtra("AccountName");
        isFromFriend = getIntent().getBooleanExtra("isFromFriend", false);
        // The request is cast only when the extra is present; otherwise pendingRequest keeps its
        // null start value.
        if ((getIntent().getSerializableExtra("msg")) != null) {
            pendingRequest = (RequestMessage) getIntent().getSerializableExtra("msg");
        }
        // initViews must run after the extras are read, since it compares userCustomerId with the
        // logged-in user and starts the profile request.
        initViews();
    }

    /**
     * Fills the header, action bars and contact fields from the loaded company info;
     * loadPersonInfo calls it only for return code "1" with company info present.
     */
    private void bindCompanyInfo(final PersonItem.TypesBean.CompanyInfoBean bean) {
        //显示大背景图
        if (TextUtils.isEmpty(bean.getBgImgUrl())) {
            bgImageUrl = bean.getBgImageUrl();
        } else {
            bgImageUrl = bean.getBgImgUrl();
        }
        //个人信息
        headImage.setUserHeadImageUrl(bean.getHeadImg());
        // isFriend 0 shows the add bar; any other value is treated as already being friends and
        // shows the send-message bar.
        if (bean.getIsFriend() == 0) {
            addFriendLayout.setVisibility(View.VISIBLE);
            sendMessageLayout.setVisibility(View.GONE);
            socialContactText.setText("社交信息");
        } else {
            //状态改为发消息
            socialContactText.setText("社交信息和备注");
            sendMessageLayout.setVisibility(View.VISIBLE);
            addFriendLayout.setVisibility(View.GONE);
        }
        // The company name fills the company line; the name line uses the nickname if non-empty,
        // else the user name, and showUserInfo lets a non-empty remark override both.
        showUserInfo(bean.getCompanyName()
                , StringUtils.isNotEmpty(bean.getNiName()) ? bean.getNiName() : bean.getUserName()
                , bean.getBackName(), bean.getSex());
        // An empty area or email shows the "未设置" (not set) placeholder; the phone is shown as
        // returned, with no placeholder.
        cityText.setText(StringUtils.isNotEmpty(bean.getContactArea()) ? bean.getContactArea() : "未设置");
        emailText.setText(StringUtils.isNotEmpty(bean.getContactEmail()) ? bean.getContactEmail() : "未设置");
        mobilePhoneText.setText(bean.getMobilePhone());
    }

    /**
     * Sends the new remark for this friend to the server as a GET request, then stores it and
     * redraws the header once the server reports success.
     */
    private void updateBackName(String backName) {
        String url = null;
        try {
            // The remark is URL-encoded as UTF-8 so non-ASCII text and characters such as & cannot
            // break the query string; the user key from the application object authenticates the
            // call.
            url = ApiUrls.backNameBaseUrl
                    + "&Method=UpdateBackName"
                    + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                    + "&FriendUserId=" + userCustomerId
                    + "&BackName=" + URLEncoder.encode(backName, "UTF-8")
                    + "&UserKey=" + MChatApplication.getInstance().UserKey;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(CommonResponse response) {
                if (response != null && response.IsSuccess) {
                    // The shared AppState flag is raised only after the server confirms, alongside
                    // the local backName update.
                    AppState.friendInfoChanged = true;
                    PersonanInformationActivity.this.backName = backName;
                    // The header is redrawn only when the cached profile has company info, and the
                    // new remark is passed so it becomes the displayed name.
                    if (personItem.getTypes() != null && personItem.getTypes().getCompanyInfo() != null) {
                        String niName = personItem.getTypes().getCompanyInfo().getNiName();
                        String userName = personItem.getTypes().getCompanyInfo().getUserName();
                        showUserInfo(personItem.getTypes().getCompanyInfo().getContactArea()
                                , StringUtils.isNotEmpty(niName) ? niName : userName
                                , PersonanInformationActivity.this.backName
                                , personItem.getTypes().getCompanyInfo().getSex());
                    }
                }
            }

            @Override
            public void onError() {
                // A failed call only shows the enter_setup text; backName and the header keep
                // their old values.
                Toast.makeText(getApplicationContext(), com.example.ui.R.string.enter_setup, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                // The generic result is cast to CommonResponse and handled by handleResponse.
                handleResponse((CommonResponse) o);
            }
        });
    }

    /**
     * Runs after the add-friend service accepted the request. It raises the shared flag, shows msg
     * and swaps the add bar for the send-message bar. It marks the pending request as status "3"
     * in memory and in the request database, keyed by its sender, then prepares and sends the
     * acceptance reply. It relies on pendingRequest having come from the "msg" extra.
     */
    private void handleAgreeRequest(String msg, int i) {
        AppState.friendInfoChanged = true;
        Toast.makeText(PersonanInformationActivity.this, msg, Toast.LENGTH_SHORT).show();

        addFriendLayout.setVisibility(View.GONE);
        sendMessageLayout.setVisibility(View.VISIBLE);
        pendingRequest.status = "3";
        RequestMessageDBManager.getManager().readByAgree(pendingRequest.sender, "3");

        // These four assignments must come before sendFriendAgreeMessage, which builds the reply
        // entirely from these fields.
        receivedRequest = pendingRequest;
        sentRequest = new RequestMessage();
        receiverCustomId = receivedRequest.receiverUserCustomId;
        senderCustomId = receivedRequest.sendUserCustomId;
        sendFriendAgreeMessage();
    }

    private void initViews() {
        imageUrls = new ArrayList<>();
        loadingDialog = new LoadingDialog3(PersonanInformationActivity.this);
        IntentFilter intentFilter_sd = new IntentFilter(
                "receiver_friend_send_successed");
        // The receiver is registered before the views are bound, so a broadcast arriving during
        // setup still finds the three bars once they exist.
        registerReceiver(friendSendReceiver, intentFilter_sd);
        leftBackIcon = (ImageView) findViewById(com.example.ui.R.id.title_left_iv);
        leftBackIcon.setOnClickListener(this);
        titleText = (TextView) findViewById(com.example.ui.R.id.title_mid_tv);

        /**个人信息布局*/
        userNameText = (TextView) findViewById(com.example.ui.R.id.tv_user_name);
        companyText = (TextView) findViewById(com.example.ui.R.id.tv_user_company);
        headImage = (RoundAngleImageView) findViewById(com.example.ui.R.id.heard_user_headimg);
        headImage.setOnClickListener(this);
        sexImage = (SoleImageView) findViewById(com.example.ui.R.id.iv_user_sex);

        /**其他布局*/
        mobilePhoneLayout = (RelativeLayout) findViewById(com.example.ui.R.id.rl_mobile_phone);
        mobilePhoneLayout.setOnClickListener(this);

        socialContactLayout = (LinearLayout) findViewById(com.example.ui.R.id.shejiao_layout);
        socialContactLayout.setOnClickListener(this);
        dynamicLayout = (LinearLayout) findViewById(com.example.ui.R.id.person_persondongtai_layout);
        dynamicLayout.setOnClickListener(this);
        webLayout = (LinearLayout) findViewById(com.example.ui.R.id.person_web_layout);
        cityText = (TextView) findViewById(com.example.ui.R.id.tv_city);
        emailText = (TextView) findViewById(com.example.ui.R.id.tv_email);
        mobilePhoneText = (TextView) findViewById(com.example.ui.R.id.tv_mobile_phone);
        socialContactText = (TextView) findViewById(com.example.ui.R.id.social_contact_txt);
        orCompanyLayout = (LinearLayout) findViewById(com.example.ui.R.id.person_orcompany_layout);
        orCompanyLayout.setOnClickListener(this);
        productWindowLayout = (LinearLayout) findViewById(com.example.ui.R.id.person_product_window_layout);
        productWindowLayout.setOnClickListener(this);
        addFriendLayout = (LinearLayout) findViewById(com.example.ui.R.id.ll_add_friend);
        sendMessageLayout = (LinearLayout) findViewById(com.example.ui.R.id.ll_send_message);
        sendWaitLayout = (LinearLayout) findViewById(com.example.ui.R.id.ll_send_wait);

        /**发送消息按钮*/
        sendMessageText = (TextView) findViewById(com.example.ui.R.id.txt_send_message);
        addFriendText = (TextView) findViewById(com.example.ui.R.id.ll_add_friend_txt);
        // Viewing one's own profile hides all three action bars and shows no loading dialog; the
        // profile is still requested below.
        if (userCustomerId != null && userCustomerId.equals(UserSession.getInstance().userCustomerId)) {
            addFriendLayout.setVisibility(View.GONE);
            sendMessageLayout.setVisibility(View.GONE);
            sendWaitLayout.setVisibility(View.GONE);
        } else {
            // From a friend request, the add bar is relabelled "通过验证" (pass verification), because
            // tapping it accepts the request directly.
            if (isFromFriend) {
                addFriendLayout.setVisibility(View.VISIBLE);
                addFriendText.setText("通过验证");
            }
            // The dialog shown here is dismissed by both the reply and the error callbacks in
            // loadPersonInfo.
            loadingDialog.show();
        }
        /**加载个人信息*/
        loadPersonInfo();
        addFriendLayout.setOnClickListener(this);
        sendMessageLayout.setOnClickListener(this);
        titleText.setText("详细资料");
    }

    /**
     * 网店
     */
    private void bindWebLayout() {
        // The shop URL is the base with the profile's user id appended, built once per bind.
        String url = ApiUrls.webShopUrl + userCustomerId;
        // Shop info is captured when the listener is bound, so each profile reload binds a new
        // listener with fresh data; callers reach here only with company info present.
        final PersonItem.TypesBean.CompanyInfoBean shopInfo = personItem.getTypes().getCompanyInfo();
        webLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonanInformationActivity.this, ShowNetPagesActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("titleName",
                        shopInfo.getCompanyName());
                intent.putExtra("scaleImg",
                        shopInfo.getBgImageUrl());
                intent.putExtra("isFromWShop", true);
                startActivity(intent);
            }
        });
    }

     //加载个人信息
    private void loadPersonInfo() {
        // Without a login the default login dialog is shown, but the request below is still sent.
        if (!MChatApplication.getInstance().isLogin) {
            AppUtils.showDefaultLoginDialog(this);
        }

        // The query names both the viewer (UserCustomerId, UserKey) and the viewed user
        // (PersonalUserId).
        String url = ApiUrls.personalPageBaseUrl + "UserCustomerId="
                + UserSession.getInstance().userCustomerId + "&UserKey="
                + MChatApplication.getInstance().UserKey
                + "&Method=GetPersonalPageNew"
                + "&PersonalUserId=" + userCustomerId;
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(PersonItem response) {
                // The cached profile is replaced at the start of every reply, so data from an
                // earlier load is dropped even when this reply turns out unusable.
                personItem = new PersonItem();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null reply shows the connect_timeout_text string; a reply without types shows
                // the server's own message.
                if (response == null || response.getTypes() == null) {
                    String msg = response == null ? getResources().getString(com.example.ui.R.string.connect_timeout_text) : response.getMessage();
                    Toast.makeText(PersonanInformationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                personItem = response;
                String result = response.getReturnCode();
                // Return code "1" draws the profile and "-1" shows the login dialog; any other
                // code leaves the screen as it is.
                if (result.equals("1")) {

                    if (personItem == null || personItem.getTypes() == null || personItem.getTypes().getCompanyInfo() == null) {
                        return;
                    }
                    bindCompanyInfo(personItem.getTypes().getCompanyInfo());
                    bindWebLayout();
                } else if (result.equals("-1")) {
                    AppUtils.showDefaultLoginDialog(PersonanInformationActivity.this);
                }
            }

            @Override
            public void onError() {
                // Errors only close the dialog; no message is shown and personItem keeps its
                // previous value.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((PersonItem) o);
            }
        });
    }

    /*** 发送好友验证通过消息 */
    public void sendFriendAgreeMessage() {
        User user = UserDBManager.getManager().getCurrentUser();
        HashMap<String, Object> requestBody = new HashMap<String, Object>();
        requestBody.put("user", user);
        requestBody.put("requestMsg", "已通过好友验证");
        // The ids are swapped: the original sender becomes the receiver. For a request sent from A
        // to B, the reply body goes to A and comes from B.
        requestBody.put("receiverUserCustomId", senderCustomId);
        requestBody.put("sendUserCustomId", receiverCustomId);
        requestBody.put("sendname", UserSession.getInstance().niName);
        requestBody.put("sendheadimg", UserSession.getInstance().headImg);
        // Status 3 matches the value handleAgreeRequest stored on the request, marking it agreed.
        requestBody.put("status", 3);
        Friend f = new Friend();
        f.account = UserSession.getInstance().userCustomerName;
        if (f != null) {
            // Type "100" selects both the parser below and the type parameter that is sent.
            sentRequest.type = "100";
            sentRequest.receiver = f.account;
        }
        sentRequest.title = receivedRequest.title;
        requestBody.put("message", sentRequest);
        try {
            // The parser is chosen by sentRequest.type and encodes requestBody, which holds
            // sentRequest under "message"; this runs before the request is executed.
            MessageParserFactory.getFactory()
                    .getMessageParser(sentRequest.type)
                    .encodeContentToJson(requestBody);
            // The reply is parsed into a fastjson JSONObject.
            Type resultType = new TypeReference<JSONObject>() {
            }.getType();
            // The reply goes from this request's receiver back to its sender.
            requester = new HttpAPIRequester(new HttpAPIResponser() {
                @Override
                public Map<String, Object> getRequestParams() {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("content", sentRequest.content);
                    params.put("title", sentRequest.title);
                    params.put("sender", receivedRequest.receiver);
                    params.put("receiver", receivedRequest.sender);
                    params.put("type", sentRequest.type);
                    return params;
                }

                @Override
                public void onRequest() {
                }

                @Override
                public void onSuccess(Object data, List<?> dataList, Page page, String code, String message) {
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
            // Any exception while encoding or starting the request is printed and swallowed, so
            // the screen state set by handleAgreeRequest stays as it is.
            requester.execute(resultType, null,
                    URLConstant.MESSAGE_SEND_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示个人信息
    public void showUserInfo(String city, String niName, String backName, int sex) {

        String company = "";

        if (!TextUtils.isEmpty(city)) {
            company = city;
        }

        companyText.setText(company);
        companyText.setVisibility(View.VISIBLE);
        /*判断是否显示备注，如果显示备注，则备注为主显示*/
        if (StringUtils.isNotEmpty(backName)) {
            ChatFriendMessageActivity.isCheck = true;
            userNameText.setText(backName);
            prefsEditor.putString("backNameString", backName).commit();
        } else {
            prefsEditor.putString("backNameString", "").commit();
            userNameText.setText(niName);
        }

        //设置男女
        if (sex == 2) {
            //男
            sexImage.setImageResource(com.example.ui.R.drawable.personal_male_icon);
        } else if (sex == 1) {
            //女
            sexImage.setImageResource(com.example.ui.R.drawable.personal_female_icon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4444 is the request code used for the validation screen; a returned result hides the add
        // bar and shows the waiting bar.
        if (requestCode == 4444 && data != null) {
            addFriendLayout.setVisibility(View.GONE);
            sendWaitLayout.setVisibility(View.VISIBLE);
        }
        // Result code 7777 replaces the identity fields from the returned data; the profile is not
        // reloaded here.
        if (resultCode == 7777) {
            Logger.info("msg", ">>>>>>>>>>datas===" + data.getStringExtra("UserCustomerId"));
            othersName = data.getStringExtra("othersName");
            userCustomerId = data.getStringExtra("UserCustomerId");
            headImg = data.getStringExtra("HeadImg");
            niName = data.getStringExtra("niName");
            accountId = data.getStringExtra("AccountID");
        }else if (resultCode == 64) {
            if (data != null) {
                String changeedInfo = data.getStringExtra("info");
                if (changeedInfo != null && !changeedInfo.equals(backName)) {
                    //发起请求
                    updateBackName(changeedInfo);
                    remarkText.setText(changeedInfo);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case com.example.ui.R.id.title_left_iv:
                finish();
                break;
            case com.example.ui.R.id.heard_user_headimg:
                // The avatar viewer opens only for someone else's profile once company info has
                // loaded, with the single head image as its list.
                if ((!userCustomerId.equals(UserSession.getInstance().userCustomerId)) && (personItem != null && personItem.getTypes() != null && personItem.getTypes().getCompanyInfo() != null)) {
                    Intent intent1 = new Intent(this, ImagePagerActivity.class);
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(personItem.getTypes().getCompanyInfo().getHeadImg());
                    intent1.putExtra("imageList", imageUrls);
                    intent1.putExtra("isFromPersonInfo", true);
                    startActivity(intent1);
                }
                break;
            case com.example.ui.R.id.rl_mobile_phone:
                String PhoneNumber = mobilePhoneText.getText().toString()
                        .trim();

                // "未绑定" (not bound) is treated as the placeholder for no number, so no call dialog
                // opens for it.
                if (!PhoneNumber.equals("未绑定")) {
                    AppUtils.showCallDialog(this, PhoneNumber);
                }

                break;
            case com.example.ui.R.id.shejiao_layout:
                // The social screen opens even before the profile loads, with just the user id and
                // no bean.
                intent = new Intent(PersonanInformationActivity.this, SocialContactActivity.class);
                if ((personItem != null && personItem.getTypes() != null && personItem.getTypes().getCompanyInfo() != null)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("persionBean", personItem.getTypes().getCompanyInfo());
                    intent.putExtras(bundle);
                }
                intent.putExtra("otherid", userCustomerId);
                startActivity(intent);
                break;
            case com.example.ui.R.id.person_persondongtai_layout:
                intent = new Intent(this,
                        PersonDongTanActivity2.class);
                intent.putExtra("UserCustomerId", userCustomerId);
                if ((personItem != null && personItem.getTypes() != null && personItem.getTypes().getCompanyInfo() != null)) {
                    intent.putExtra("othersName", personItem.getTypes().getCompanyInfo().getNiName());
                    intent.putExtra("headimg", personItem.getTypes().getCompanyInfo().getHeadImg());
                    intent.putExtra("bgImg", personItem.getTypes().getCompanyInfo().getBgImgUrl());
                }

                startActivity(intent);
                break;
            case com.example.ui.R.id.person_orcompany_layout:
                Intent companyintent = new Intent(this,
                        SearchCompanyInfomationActivity.class);

                // The JSON always carries the background URL and user id; company fields are added
                // only when the profile has loaded, with CompanyID turned into a string.
                org.json.JSONObject json = new org.json.JSONObject();
                try {
                    json.put("BgImageUrl", bgImageUrl);
                    json.put("UserCustomerId", "" + userCustomerId);
                    if ((personItem != null && personItem.getTypes() != null && personItem.getTypes().getCompanyInfo() != null)) {
                        json.put("CompanyAddress", personItem.getTypes().getCompanyInfo().getContactArea());
                        json.put("MobilePhone", personItem.getTypes().getCompanyInfo().getMobilePhone());
                        json.put("LegalPersonName", personItem.getTypes().getCompanyInfo().getNiName());
                        json.put("CompanyName", personItem.getTypes().getCompanyInfo().getCompanyName());
                        json.put("CompanyID", personItem.getTypes().getCompanyInfo().getCompanyID() + "");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                companyintent.putExtra("companyBean",
                        json.toString());
                startActivity(companyintent);
                break;

            case com.example.ui.R.id.person_product_window_layout:
                Intent productintent = new Intent(this, CompanyProductList.class);

                if ((personItem != null && personItem.getTypes() != null && personItem.getTypes().getCompanyInfo() != null)) {

                    String accId = personItem.getTypes().getCompanyInfo().getAccountID() + "";
                    productintent.putExtra("companyName", personItem.getTypes().getCompanyInfo().getCompanyName());
                    productintent.putExtra("AccountID", accId);
                    productintent.putExtra("UserName", personItem.getTypes().getCompanyInfo().getNiName());

                }
                productintent.putExtra("hasHongdian", "0");
                productintent.putExtra("infoType", "1");
                productintent.putExtra("UserCustomerId", userCustomerId);
                productintent.putExtra("iscomfromMy", "1");
                productintent.putExtra("from", "1");

                // The product list is started with FLAG_ACTIVITY_NEW_TASK.
                productintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(productintent);
                break;
            case com.example.ui.R.id.ll_send_message://发消息

                intent.setClass(this, ChatFriendMessageActivity.class);

                // When the profile has loaded, othersId is the profile's user name. The name is
                // the nickname if not null, else the othersName extra. The head image prefers the
                // intent's extra over the profile's.
                if ((personItem != null && personItem.getTypes() != null && personItem.getTypes().getCompanyInfo() != null)) {
                    intent.putExtra("othersId", personItem.getTypes().getCompanyInfo().getUserName());
                    String sive = null;

                    if ((personItem != null && personItem.getTypes() != null && personItem.getTypes().getCompanyInfo() != null)) {
                        sive = personItem.getTypes().getCompanyInfo().getNiName() != null ? personItem.getTypes().getCompanyInfo().getNiName() : null;
                    }

                    if (sive != null) {
                        intent.putExtra("othersName", sive);
                    } else {

                        intent.putExtra("othersName", othersName);
                    }

                    intent.putExtra("headimg", StringUtils.isNotEmpty(headImg) ? headImg : personItem.getTypes().getCompanyInfo().getHeadImg());
                } else {
                    intent.putExtra("headimg", headImg);
                }

                intent.putExtra("UserCustomerId", userCustomerId);
                intent.putExtra("BgImgUrl", "");
                intent.putExtra("IsGuanZhued", "1");
                intent.putExtra("AccountID", accountId);
                intent.putExtra("Company", "");
                intent.putExtra("isFromGuanzhu", "0");
                startActivity(intent);
                break;
            case com.example.ui.R.id.ll_add_friend: //添加到通讯录
                // Without a network connection only the text38 toast is shown.
                if (AppUtils.isNetworkAvailable(PersonanInformationActivity.this)) {
                    // When reached from a request, the add-friend service is called on
                    // ImHttpThread with code 0, and handler receives the result; otherwise the
                    // validation screen opens with code 4444, which onActivityResult handles.
                    if (isFromFriend) {
                        String url = ApiUrls.addFriendBaseUrl + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserCustomerId1=" + UserSession.getInstance().userCustomerId + "&UserCustomerId2=" + userCustomerId
                                + "&UserKey=" + MChatApplication.getInstance().UserKey;
                        ImHttpThread.getInstance().startAddFriendThread(url, 0, handler);
                    } else {
                        //跳转交友验证页面
                        Intent intent1 = new Intent(this, ValidationPlusFriendsAvtivity.class);
                        if (personItem != null && personItem.getTypes() != null && personItem.getTypes().getCompanyInfo() != null) {
                            intent1.putExtra("otherName", personItem.getTypes().getCompanyInfo().getUserName());
                            intent1.putExtra("otherNiName", personItem.getTypes().getCompanyInfo().getNiName());
                        }

                        intent1.putExtra("otherId", userCustomerId);
                        startActivityForResult(intent1,4444);
                    }
                } else {
                    Toast.makeText(PersonanInformationActivity.this,
                            com.example.ui.R.string.text38, Toast.LENGTH_SHORT).show();
                }
                break;
            case com.example.ui.R.id.item_edit_niname_layout://跳转
                // Opens the remark editor with a 15-character limit; onActivityResult applies the
                // edited remark in its result-code-64 branch.
                Intent changeIntent = new Intent(this,
                        ChangeInfoActivity.class);
                changeIntent.putExtra("title", "设置备注");
                changeIntent.putExtra("maxCount", 15);
                changeIntent.putExtra("fromStr", "personInfo");


                // The current remark is prefilled only when the remark text is non-empty.
                if (!TextUtils.isEmpty(remarkText.getText())) {
                    changeIntent.putExtra("oldContent", remarkText.getText().toString());
                }
                startActivityForResult(changeIntent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each raise of refresh causes one reload.
        if (refresh) {
            refresh = false;
            loadPersonInfo();
        }
    }
}
