/*
 * Shows one group's detail page and lets the user join it, browse its members, open the group
 * owner's profile or open group settings. onCreate reads the group id, name, logo and user type
 * from the launching intent and posts message 1 to the activity's own handler. That message asks
 * DataLoader for the group info, and the parsed result comes back to the same handler as message
 * 1008. The 1008 result fills the list adapter, the title and the header image, and it decides
 * which of the join, member and settings controls are visible. Join requests go through
 * applyToJoin, and the server's reply code decides the toast and the layout change. When the user
 * leaves, saveGroupIntro posts an edited introduction through a form service, but only if the
 * current user owns the group and the text changed.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.GroupInfoAdapter;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.utils.AppState;
import com.tornerio.utils.JsonParser;
import com.tornerio.view.ParallaxScollListView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.activity.GroupSettingsActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.GroupMember;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.db.GroupMemberDBManager;
import com.galvanix.ichat.network.SendMessageRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks and the list's position and refresh callbacks; the three list callbacks are
 * empty, so only clicks, handler messages and activity results change the screen.
 */
@SuppressLint("NewApi")
public class GroupInfomationActivity extends CommonBaseActivity implements View.OnClickListener
, ParallaxScollListView.PositionChangedListener, ParallaxScollListView.OnRefreshAndLoadListener {

    /**
     * Captured as the activity itself; used to inflate the list header and to build the adapter.
     */
    private Context context = this;

    /**
     * loadedIcon ends up pointing at the same view as loadedImage once initListHeader runs.
     */
    private ImageView backImage, loadedIcon = null, loadedImage, groupLogoImage;

    private ProgressBar loadingProgressBar, imageProgressBar;

    private RelativeLayout checkMemberLayout, joinGroupLayout,
            groupMasterLayout;

    private TextView titleText, joinHintText, rightText;

    private LinearLayout loadingLayout, imageLine;

    /**
     * The empty default is overwritten in onCreate by the "GroupID" extra, which is null when the
     * launching intent omits it.
     */
    public String groupId = "";

    /**
     * Set only by handler message 12211; saveGroupIntro compares it with the loaded GroupDesc to
     * decide whether to post an update.
     */
    private String groupIntroduce;
    public String groupName, intentExtra, groupLogo;
    /**
     * Replaced in onCreate by the "UserType" extra and forwarded unchanged to the adapter,
     * settings and member screens.
     */
    public String userType = "0";
    private ParallaxScollListView listView;
    private SoleImageView headerImage;
    /**
     * Created once in onCreate and refilled by saveGroupIntro each time an update is posted, so
     * keys from an earlier post are overwritten rather than cleared.
     */
    private Map<String, String> postParams;
    /**
     * Always targets HttpPostFormService; it is only started after HttpPostFormService.init has
     * been given the URL, parameters and handler.
     */
    private Intent serviceIntent;
    private SharedPreferences settings; // 保存设置的共享配置文件
    private SharedPreferences.Editor settingsEditor; // 保存设置的编辑器
    private Map<String, String> applyParams = new HashMap<String, String>();

    private ProgressDialog progressDialog;
    /**
     * After message 1008, row 0 of groupInfoList holds the group's own fields such as GroupName,
     * Forbid, GroupDesc and owner ids.
     */
    private ArrayList<Map<String, String>> groupInfoList, extraList;
    private GroupInfoAdapter adapter;
    /**
     * The loader's result, keyed "123" for the group rows and "456" for the extra rows handed to
     * the adapter.
     */
    private Map<String, ArrayList<Map<String, String>>> resultMap;
    private DataLoader requester;
    private LoadingDialog3 loadingDialog;
    /**
     * Derived from DoNotTips on load, replaced by result code 132 from settings, and sent back to
     * settings as "isPush".
     */
    private boolean pushEnabled = false;// 免打扰默认设置为false即开启状态
    /**
     * Read from the "isfrome" extra and passed on unchanged to the settings screen.
     */
    private String fromSource = ""; // 来源标记
    /**
     * Sends the join request as a GET with all values in the URL. The reply string selects the
     * outcome: "1" joined, "0" failed, "2" already a member, "-100" over the limit, "5" group
     * full. Any other reply only dismisses the dialog and shows the bottom bar.
     */
    private void applyToJoin(String url) {
        HttpManager.getInstance().get(url, new ResponseCallback() {
            // Every reply first dismisses the progress dialog and reveals the bottom bar; the
            // checks below use exact string equality, so at most one of them matches.
            public void handleResult(String obj) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                findViewById(R.id.boom_layout).setVisibility(View.VISIBLE);
                if ("1".equals(obj)) {
                    Toast.makeText(GroupInfomationActivity.this,
                            R.string.success_waiting_OK, Toast.LENGTH_SHORT).show();
                    // Caches the logo under a key made from the group id, for example group "42"
                    // is stored as "groupLogo42".
                    settingsEditor.putString("groupLogo" + groupId, groupLogo)
                            .apply();
                    joinGroupLayout.setVisibility(View.GONE);
                    checkMemberLayout.setVisibility(View.VISIBLE);
                    // Other screens read these flags to reload. sendJoinNotice reads row 0 of
                    // groupInfoList, so it depends on message 1008 having delivered at least one
                    // row.
                    GroupBusiness.needRefresh = true;
                    sendJoinNotice();
                }
                if ("0".equals(obj)) {
                    Toast.makeText(GroupInfomationActivity.this,
                            R.string.failure_joinin_group, Toast.LENGTH_SHORT)
                            .show();
                }
                if ("2".equals(obj)) {
                    Toast.makeText(GroupInfomationActivity.this,
                            R.string.already_group_member, Toast.LENGTH_SHORT)
                            .show();
                    // An existing member gets the member entry instead of the join button, and the
                    // hint text is replaced.
                    joinGroupLayout.setVisibility(View.GONE);
                    checkMemberLayout.setVisibility(View.VISIBLE);
                    joinHintText.setText(R.string.beyond_limit_text);

                }
                // For the limit and full replies the join button stays visible and the member
                // entry stays hidden, so the user can try again later.
                if ("-100".equals(obj)) {
                    Toast.makeText(GroupInfomationActivity.this,
                            R.string.beyond_limit, Toast.LENGTH_SHORT).show();
                    joinGroupLayout.setVisibility(View.VISIBLE);
                    checkMemberLayout.setVisibility(View.GONE);
                }
                if ("5".equals(obj)) {
                    Toast.makeText(GroupInfomationActivity.this,
                            "圈成员已满，请申请其他生意圈", Toast.LENGTH_SHORT).show();
                    joinGroupLayout.setVisibility(View.VISIBLE);
                    checkMemberLayout.setVisibility(View.GONE);
                }
            }

            // On a network error the dialog closes and a timeout toast appears; visibility is left
            // as it was.
            @Override
            public void onError() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(GroupInfomationActivity.this,
                        R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            // Expects the result to be a String; any other type would fail the cast before
            // handleResult runs.
            @Override
            public void onSuccess(Object obj) {
                handleResult((String) obj);
            }

        });
    }

    /**
     * Created on the main thread during construction, so it is bound to the main looper. It is
     * passed to the loader, the adapter and the form service, and their replies arrive here as the
     * message codes below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Loads, or reloads, the group info. The URL is the base address plus the user's
                // customer id plus "&groupid=" and the group id. onActivityResult posts this
                // message again when settings report an update.
                case 1:
                    loadingDialog.show();
                    requester.loadGroupInfo(ApiUrls.GROUP_INFO_URL
                            + UserSession.getInstance().userCustomerId
                            + "&groupid=" + groupId, handler);
                    break;
                // msg.obj must be the keyed result map. All loading indicators are hidden before
                // the result is applied.
                case 1008:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingLayout.setVisibility(View.GONE);
                    loadingProgressBar.setVisibility(View.GONE);
                    imageProgressBar.setVisibility(View.GONE);
                    resultMap = (Map<String, ArrayList<Map<String, String>>>) msg.obj;
                    // Both keys must be present, because a null groupInfoList would fail at the
                    // size check below.
                    groupInfoList = resultMap.get("123");
                    extraList = resultMap.get("456");
                    // A new adapter is built on each load and given the handler, so items can post
                    // messages such as 12211 back to this activity.
                    adapter = new GroupInfoAdapter(context, groupInfoList,
                            extraList, groupId, groupName, groupLogo, userType, handler);
                    listView.setAdapter(adapter);

                    if (groupInfoList.size() > 0) {
                        //各种界面操作
                        titleText.setText(groupInfoList.get(0).get("GroupName"));
                        String donttips = groupInfoList.get(0).get("DoNotTips");
                        // Push is treated as on only when DoNotTips equals "False" in any case.
                        // For example "false" gives true, while "True" or a missing value gives
                        // false.
                        pushEnabled = "False".equalsIgnoreCase(donttips); //是否开启消息推送,true为开启，false为关闭
                        // Forbid must be present. A value of "-1" or "1" shows the bottom bar with
                        // the join button, and "2" does the same and also hides the member entry;
                        // both hide settings. Any other value is treated as open: logged-in users
                        // get settings and no bottom bar, while guests get the join button.
                        if (groupInfoList.get(0).get("Forbid")
                                .equals("-1")
                                || groupInfoList.get(0).get("Forbid")
                                .equals("1")) {
                            findViewById(R.id.boom_layout).setVisibility(View.VISIBLE);
                            joinGroupLayout.setVisibility(View.VISIBLE);
                            rightText.setVisibility(View.GONE);
                        } else if (groupInfoList.get(0).get("Forbid")
                                .equals("2")) {
                            findViewById(R.id.boom_layout).setVisibility(View.VISIBLE);
                            joinGroupLayout.setVisibility(View.VISIBLE); // 设置加入按钮可视
                            checkMemberLayout.setVisibility(View.GONE); // 设置查看成员按钮不可视
                            rightText.setVisibility(View.GONE);
                        } else {
                            if (MChatApplication.getInstance().isLogin) {
                                findViewById(R.id.boom_layout).setVisibility(View.GONE);
                                rightText.setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.boom_layout).setVisibility(View.VISIBLE);
                                joinGroupLayout.setVisibility(View.VISIBLE); // 设置加入按钮可视
                                rightText.setVisibility(View.GONE);
                            }
                        }

                        //加载圈图片
                        if (groupInfoList.get(0).get("GroupImageUrl") != null && groupInfoList.get(0).get("GroupImageUrl").length() > 0) {
                            headerImage.setImageUrl(groupInfoList.get(0).get("GroupImageUrl"));
                        }

                    } else {
                        // An empty group list is read as a disbanded group; the page keeps its
                        // default title.
                        Toast.makeText(GroupInfomationActivity.this, getString(R.string.business_disbanded_alert), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1021:
                    // Reads the owner record (role "1") from the local database and parses its
                    // member JSON. This assumes at least one such row exists, because get(0) is
                    // used.
                    Map<String, String> temp = JsonParser.parseStringToMap(GroupMemberDBManager.getManager().queryQuanZhuList(groupId, "1").get(0).member);

                    Intent intent = new Intent();
                    // Guests are sent to login; logged-in users get the owner's profile fields as
                    // extras.
                    if (!MChatApplication.getInstance().isLogin) {
                        intent.setClass(GroupInfomationActivity.this, LoginNewActivity.class);
                    } else {
                        intent.setClass(GroupInfomationActivity.this, PersonanInformationActivity.class);
                        intent.putExtra("BgImgUrl", temp.get("BgImgUrl"));
                        intent.putExtra("HeadImg", temp.get("HeadImg"));
                        intent.putExtra("UserCustomerId", temp.get("UserCustomerId"));
                        intent.putExtra("AccountID", temp.get("AccountID"));
                        intent.putExtra("AccountName", temp.get("AccountName"));
                        intent.putExtra("Company", temp.get("Company"));
                        intent.putExtra("CompanyLogoUrl", temp.get("CompanyLogoUrl"));
                        intent.putExtra("ProductCount", temp.get("ProductCount"));
                        intent.putExtra("CaiGouCount", temp.get("CaiGouCount"));
                        intent.putExtra("JobCount", temp.get("JobCount"));
                        intent.putExtra("ZiZhiCount", temp.get("ZiZhiCount"));
                    }
                    startActivity(intent);

                    break;
                // The loader's timeout signal closes the loading dialog, if it is showing, and
                // shows a timeout toast.
                case 11001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(GroupInfomationActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
                case 12211:
                    // A null payload keeps the previously stored introduction.
                    if (msg.obj != null) {
                        groupIntroduce = (String) msg.obj;
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Binds the title bar and the bottom-bar views and hides the member entry until membership is
     * known. Title text and back icon share one click path.
     */
    private void initView() {
        titleText = (TextView) findViewById(R.id.title_mid_tv);
        titleText
                .setText(getResources().getString(R.string.circle_namec));
        backImage = (ImageView) findViewById(R.id.title_left_iv);
        checkMemberLayout = (RelativeLayout) findViewById(R.id.checkGroupMember);
        checkMemberLayout.setVisibility(View.GONE);
        titleText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        joinGroupLayout = (RelativeLayout) findViewById(R.id.joinGroup);// 加入按钮
        joinHintText = (TextView) findViewById(R.id.text3);
        loadingLayout = (LinearLayout) findViewById(R.id.linear7);
        groupLogoImage = (ImageView) findViewById(R.id.GroupLogo);
        joinGroupLayout.setOnClickListener(this);
        groupMasterLayout = (RelativeLayout) findViewById(R.id.groupmaster);

        listView = (ParallaxScollListView) findViewById(R.id.layout_listview);
        listView.setOnPositionChangedListener(this);
        // This must run before the next two calls, because initListHeader is what assigns
        // headerImage and imageLine; otherwise the list would receive null views.
        initListHeader();
        listView.setParallaxImageView(headerImage);
        listView.setLine(imageLine);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch resets the parallax bounds to 3.0. Returning false leaves scrolling
                // to the list's own handling.
                listView.setViewsBounds(3.0);
                return false;
            }
        });

    }

    /**
     * 初始化ListView的headerView
     */
    private void initListHeader() {
        // Inflated with no parent and then attached as the list header; it holds the parallax
        // image, its divider line and the progress views hidden on message 1008.
        View view = LayoutInflater.from(context).inflate(
                R.layout.group_activity_listview_header_layout, null);
        imageLine = (LinearLayout) view.findViewById(R.id.image_line);
        headerImage = (SoleImageView) view.findViewById(R.id.layout_header_image);
        imageProgressBar = (ProgressBar) view.findViewById(R.id.img_progressbar);
        loadedImage = (ImageView) view.findViewById(R.id.loaded);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading);
        loadedIcon = loadedImage;
        listView.addHeaderView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch is on the result code, not the request code. 1080 reloads the page only when
        // AppState.groupUpdated is set; 132 carries the new push setting and defaults to false
        // when the extra is missing.
        switch (resultCode) {
            case (1080):
                if (AppState.groupUpdated) {
                    handler.sendEmptyMessage(1);
                }
                break;
            case 132:
                if (data != null) {
                    pushEnabled = data.getBooleanExtra("isPush", false);// 得到是否开启消息推送信息
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The introduction is saved before the default back handling finishes the activity.
        saveGroupIntro();
        super.onBackPressed();
    }

    @Override
    public void onPositionChanged(int y) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        // A blank intent is prepared first; each branch that navigates replaces or fills it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Compares the clicked view's id with the constant 11001, the same number the handler
            // uses for a timeout.
            case 11001:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(GroupInfomationActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                break;
            case R.id.title_left_iv:
            case R.id.title_mid_tv:
                // Back icon and title both save a changed introduction, then close the page.
                saveGroupIntro();
                finish();
                break;
            case R.id.title_right_tv:
                // Opened for result with request code 131; the codes it returns are handled in
                // onActivityResult.
                intent = new Intent(this, GroupSettingsActivity.class);
                intent.putExtra("GroupID", groupId);
                intent.putExtra("GroupName", groupName);
                intent.putExtra("GroupLogo", groupLogo);
                intent.putExtra("UserType", userType);
                intent.putExtra("isPush", pushEnabled);
                intent.putExtra("isfrome", fromSource);
                startActivityForResult(intent, 131);
                break;

            case R.id.joinGroup:// 加入
                // 如果接受的groupType=企业群，先判断用户的isJoinCompany是否为0
                String groupType = getIntent().getStringExtra("GroupType");

                Logger.error("GroupJoin", "GroupType===" + groupType);
                // Joining requires login. Company groups need extra checks: a user whose
                // isJoinCompany is "0" must confirm, and a user already in a company is limited by
                // the local group list. Other groups are joined directly.
                if (MChatApplication.getInstance().isLogin) {
                    if (groupType != null && "企业群".equals(groupType)) {

                        String IsJoinCompany = UserSession.getInstance().isJoinCompany;
                        if ("0".equals(IsJoinCompany)) {
                            // 弹出确认对话框
                            Logger.error("GroupJoin", "IsJoinCompany===" + IsJoinCompany);

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setIcon(R.drawable.msg_state_fail_resend);
                            builder.setTitle("加入企业群将修改您注册的企业资料 !");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // Confirming shows the progress dialog first, so the
                                            // join callback can dismiss it.
                                            progressDialog = ProgressDialog.show(
                                                    GroupInfomationActivity.this, null, "正在申请...");
                                            applyParams.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                                            applyParams.put("GroupID", "123");
                                            applyToJoin(ApiUrls.JOIN_GROUP_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&GroupID=" + groupId
                                                    + "&UserKey=" + MChatApplication.getInstance().UserKey);
                                        }
                                    });
                            // Cancel only closes the dialog; no request is sent.
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {

                                        }
                                    });
                            builder.show();

                        } else {
                            Logger.error("GroupJoin", "IsJoinCompany===" + IsJoinCompany);

                            // A user who already has a company can hold only one company group.
                            // The existing groups of type "2" are counted, and a notice is shown
                            // if there is at least one. When the user has none, the join request
                            // is sent from this branch.
                            ArrayList arraylist = (ArrayList) GroupDBManager.getManager().queryGroupList(UserSession.getInstance().userCustomerId, "2");

                            if (arraylist != null && arraylist.size() > 0) {
                                // 弹出提示对话框
                                Logger.error("GroupJoin", "arraylist===" + arraylist.size());
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setIcon(R.drawable.msg_state_fail_resend);
                                builder.setTitle("您已有企业圈，不能再添加！");
                                builder.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                    int which) {

                                            }
                                        });
                                builder.show();
                            } else {
                                // The progress dialog is shown before the request, and
                                // applyToJoin's callback dismisses it.
                                progressDialog = ProgressDialog.show(this, null, "正在申请...");
                                applyToJoin(ApiUrls.JOIN_GROUP_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&GroupID=" + groupId
                                        + "&UserKey=" + MChatApplication.getInstance().UserKey);
                            }

                        }
                    } else {
                        applyParams.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                        applyParams.put("GroupID", "123");
                        applyToJoin(ApiUrls.JOIN_GROUP_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&GroupID=" + groupId
                                + "&UserKey=" + MChatApplication.getInstance().UserKey);

                        progressDialog = ProgressDialog.show(this, null, "正在申请...");
                    }
                } else {
                    // Guests get the standard login prompt instead of a request.
                    AppUtils.showDefaultLoginDialog(this);

                }
                break;

            // Both the member entry and the photo member view open the same member list with the
            // same four extras; guests get the login prompt.
            case R.id.checkGroupMember:
                intent = new Intent();
                if (MChatApplication.getInstance().isLogin) {
                    intent.setClass(this, GroupChengYuanActivity.class);
                    intent.putExtra("GroupID", groupId);
                    intent.putExtra("GroupName", groupName);
                    intent.putExtra("UserType", userType);
                    intent.putExtra("GroupLogo", groupLogo);
                    startActivity(intent);
                } else {
                    AppUtils.showDefaultLoginDialog(this);

                }
                break;
            case R.id.photoMember:
                if (MChatApplication.getInstance().isLogin) {
                    intent = new Intent(this, GroupChengYuanActivity.class);
                    intent.putExtra("GroupID", groupId);
                    intent.putExtra("GroupName", groupName);
                    intent.putExtra("UserType", userType);
                    intent.putExtra("GroupLogo", groupLogo);

                    startActivity(intent);
                } else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;
            case R.id.groupmaster:
                // Looks for the owner in the local member table (role "1").
                List<GroupMember> groupMasterList = GroupMemberDBManager.getManager().queryQuanZhuList(groupId, "1");
                if (groupMasterList == null || groupMasterList.size() == 0) {
                    // With no local owner record, page 1 of the member list (15 per page) is
                    // requested, and the handler is passed so the loader can report back.
                    DataLoader.getInstance().loadGroupMembers(
                            ApiUrls.GROUP_MEMBER_LIST_URL + UserSession.getInstance().userCustomerId + "&GroupID=" + groupId
                                    + "&&page=1&pageSize=15", handler, groupId);
                } else {
                    // Parses the first owner row's member JSON into the fields that are forwarded
                    // to the profile screen.
                    Map<String, String> masterInfo = JsonParser.parseStringToMap(GroupMemberDBManager.getManager().queryQuanZhuList(groupId, "1").get(0).member);

                    if (MChatApplication.getInstance().isLogin) {
                        intent = new Intent(this, PersonanInformationActivity.class);
                        intent.putExtra("BgImgUrl", masterInfo.get("BgImgUrl"));
                        intent.putExtra("HeadImg", masterInfo.get("HeadImg"));
                        intent.putExtra("UserCustomerId", masterInfo.get("UserCustomerId"));
                        intent.putExtra("AccountID", masterInfo.get("AccountID"));
                        intent.putExtra("AccountName", masterInfo.get("AccountName"));
                        intent.putExtra("Company", masterInfo.get("Company"));
                        intent.putExtra("CompanyLogoUrl", masterInfo.get("CompanyLogoUrl"));
                        intent.putExtra("ProductCount", masterInfo.get("ProductCount"));
                        intent.putExtra("CaiGouCount", masterInfo.get("CaiGouCount"));
                        intent.putExtra("JobCount", masterInfo.get("JobCount"));
                        intent.putExtra("ZiZhiCount", masterInfo.get("ZiZhiCount"));
                    } else {
                        // Guests are sent to login with NotGoMain set to true.
                        intent = new Intent(this, LoginNewActivity.class);
                        intent.putExtra("NotGoMain", true);
                    }
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    // 圈主修改了圈介绍时提交更新
    private void saveGroupIntro() {
        // Posts only when all of these hold: logged in, group info loaded, current user equals
        // QunZhuUserCustomerId, and the introduction is non-null and differs from GroupDesc. For
        // example, GroupDesc "A" with groupIntroduce "B" posts; "A" with "A" does nothing.
        if (MChatApplication.getInstance().isLogin
                && groupInfoList != null
                && groupInfoList.size() > 0
                && UserSession.getInstance().userCustomerId
                .equals(groupInfoList.get(0).get(
                        "QunZhuUserCustomerId"))
                && groupIntroduce != null && !groupIntroduce.equals(groupInfoList.get(0).get("GroupDesc"))) {
            Logger.debug("GroupInfo", "GroupIntroduceChangedString = "
                    + groupIntroduce);

            // The other fields are copied from the loaded row, so the update resubmits them as
            // they were; only GroupDesc carries the new text.
            postParams.put(
                    "UserCustomerId",
                    UserSession.getInstance().userCustomerId);
            postParams.put("GroupID", groupInfoList.get(0).get("GroupID"));
            postParams.put("GroupName", groupInfoList.get(0).get("GroupName"));
            postParams.put("GroupDesc", groupIntroduce);
            postParams.put("BigIndustryId", groupInfoList.get(0).get("BigIndustryId"));
            postParams.put("MidIndustryId", groupInfoList.get(0).get("MidIndustryId"));
            postParams.put("SmallIndustryId", groupInfoList.get(0).get("SmallIndustryId"));
            postParams.put("JiaQunYanZheng", groupInfoList.get(0).get("JiaQunYanZheng"));
            postParams.put("QunGongGao", groupInfoList.get(0).get("QunGongGao"));
            postParams.put("GroupAddress", groupInfoList.get(0).get("GroupAddress"));
            // The member limit is always sent as "200", whatever the loaded value is.
            postParams.put("GroupMemberLimit", "200");
            postParams.put(
                    "__VIEWSTATE",
                    "gdyWcN3Oje/Oo6znyfC5CEQSrkJJs7flTZvT9zNcA2d5k1PwLyKKksLE1UXE22K3vkviNHfBOm2WQm7mjZrkM/Tc9Wt9YgrctwxFAdqoRzYBzeG9lVXmWaIsmwWP5fDQe6XgO1uNot6QAFKdMpO1Fte8AZZejhEUlJMzkaZpILdtriR2");
            postParams.put("ctl03", "Submit");
            postParams.put("GroupImageUrl", groupInfoList.get(0).get("GroupImageUrl"));
            postParams.put("GroupLogo", groupInfoList.get(0).get("GroupLogo"));
            postParams.put("UserKey", MChatApplication.getInstance().UserKey);
            // init must come before startService, so the service already has the URL, the form
            // fields and the handler when it starts.
            HttpPostFormService.init(ApiUrls.UPDATE_GROUP_URL, postParams,
                    null, this, handler);
            startService(serviceIntent);

        }
    }

    // 申请成功后向圈主发送圈通知消息
    private void sendJoinNotice() {
        // Describes the applicant and the group; the map is serialized to JSON as the message
        // body.
        Map<String, Object> map = new HashMap<>();
        map.put("usercustomerid", UserSession.getInstance().userCustomerId);
        map.put("headimg", UserSession.getInstance().headImg);
        map.put("niname", UserSession.getInstance().niName);
        map.put("usercustomername", UserSession.getInstance().userCustomerName);
        map.put("groupId", groupId);
        map.put("groupName", groupName);
        com.galvanix.ichat.bean.Message message = new com.galvanix.ichat.bean.Message();
        // The current time in milliseconds serves as the message's gid.
        message.gid = String.valueOf(System.currentTimeMillis());
        message.content = JSON.toJSONString(map);
        // Sent as a type "8" message from "groupAdmin" to the owner's UserCustomerName, with the
        // group logo as the avatar.
        message.sender = "groupAdmin";
        message.niname = "圈通知";
        message.receiver = groupInfoList.get(0).get("UserCustomerName");
        message.fileType = "";
        message.file = null;
        message.type = "8";
        message.receiver_niname = groupName;
        message.receivercustomerid = "";
        message.headimg = groupInfoList.get(0).get("GroupLogo");
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        // The send callback is empty, so the outcome of the notice does not change this screen.
        new SendMessageRequester(message, new SendMessageRequester.OnMessageSendCallBack() {
            @Override
            public void onMessageSend(com.galvanix.ichat.bean.Message message) {
            }
        }).execute();
        // The message list is flagged to reload after the notice is queued.
        MessageFragment.needsRefresh = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_information);
        // The preferences editor, post map and service intent are created before any click can use
        // them.
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        settingsEditor = this.settings.edit();
        postParams = new HashMap<>();
        serviceIntent = new Intent();
        serviceIntent.setClass(this, HttpPostFormService.class);
        // Views are bound before the intent extras are read, so they exist when handler messages
        // arrive.
        initView();
        Intent intent = getIntent();
        loadingDialog = new LoadingDialog3(this);
        groupId = intent.getStringExtra("GroupID");
        groupName = intent.getStringExtra("GroupName");
        userType = intent.getStringExtra("UserType");
        groupLogo = intent.getStringExtra("GroupLogo");
        intentExtra = intent.getStringExtra("intentExtra");
        fromSource = intent.getStringExtra("isfrome");

        requester = DataLoader.getInstance();
        // The load message is posted to the handler, so it runs after onCreate returns, once
        // loadingDialog, groupId and requester are set.
        handler.sendEmptyMessage(1);
        // Empty placeholders keep the fields non-null until message 1008 replaces them.
        resultMap = new HashMap<>();
        groupInfoList = new ArrayList<>();
        extraList = new ArrayList<>();
        rightText = (TextView) findViewById(R.id.title_right_tv);
        rightText.setText(this.getResources().getString(
                R.string.text50));
        rightText.setOnClickListener(this);
        // The settings text stays invisible until message 1008 decides whether the current user
        // may see it.
        rightText.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
