/*
 * Shows a "my" tab: a menu list under a header that shows the signed-in user's avatar, nickname
 * and phone, or a signed-out placeholder. onViewCreated builds the six menu items before the list
 * view, because the adapter is created from that list. Row clicks open the login screen when
 * signed out; otherwise each item's type picks a target activity. The shop row first goes through
 * a network QR check, and the real-name row may go through a bind-phone dialog. onResume and
 * becoming visible call refreshLoginState, which redraws the header only when login state or
 * cached user fields change, and updates the account row's badge and the real-name row's status.
 */
package com.tornerio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.image.ImageLoader;
import com.tornerio.bean.MicroStationBean;
import com.tornerio.bean.response.RedCodeResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.ui.Account_Management_New_One_Activity;
import com.tornerio.ui.AuditStatusActivity;
import com.tornerio.ui.BindIphoneActivity;
import com.tornerio.ui.BindVerifySmsActivity;
import com.tornerio.ui.WshopActivity;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.ui.navigationDrawer.NavigationAdapter;
import com.tornerio.ui.navigationDrawer.NavigationItem;
import com.tornerio.ui.navigationDrawer.NavigationTypeEnum;
import com.tornerio.ui.titlebar.CompanyAccountSetupActivity;
import com.tornerio.ui.titlebar.MyCollectionActivity;
import com.tornerio.ui.titlebar.MyInfomationActivity;
import com.tornerio.ui.titlebar.MyInfosetupActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.RoundImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CIMMonitorFragment;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Also acts as the listener for its own bind-phone dialog, so onLeftClick and onRightClick below
 * only ever refer to bindPhoneDialog.
 */
public class MyUserInfoFragment extends CIMMonitorFragment implements CustomDialog.OnDialogButtonListener {

    /**
     * Use this factory method to create a new instance of this fragment using the
     * provided parameters.
     *
     */
    public static MyUserInfoFragment newInstance(String param1, String param2) {
        // Packs both strings into the argument bundle so onCreate can read them back, including
        // when the system re-creates the fragment through the empty constructor.
        MyUserInfoFragment fragment = new MyUserInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Android re-creates fragments reflectively, so this no-argument constructor must stay public;
     * pass data through newInstance instead.
     */
    public MyUserInfoFragment() {
        // Required empty public constructor
    }

    // The menu items.
    private ArrayList<NavigationItem> menuItems;
    /**
     * Built in initView from menuItems, so it stays null until the view exists; refreshRedIcon
     * uses that null to force a server request.
     */
    private NavigationAdapter menuAdapter;
    private ListView menuListView;
    private View headerView;
    private RelativeLayout alreadyLoginLayout;
    private RelativeLayout notLoginLayout;
    /**
     * Shown in the signed-in header layout; defaultHeadingImage is its counterpart in the
     * signed-out layout.
     */
    private RoundImageView headingImage;
    private RoundImageView defaultHeadingImage;
    private TextView userNameView;
    private TextView userPhoneView;
    /**
     * Looked up in the hosting activity's layout rather than this fragment's view, and hidden
     * whenever the user is signed out.
     */
    private TextView dotView;
    // 是否为登录状态
    private boolean isLoginState = true;

    private LoadingDialog2 loadingDialog;
    private CustomDialog bindPhoneDialog;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    // 缓存用户名
    private String cachedUserName = "";
    private String cachedUserPhone = "";
    private String cachedHeadUrl = "";

    private void initView(View view) {
        ((TextView) (view.findViewById(R.id.mtv_app_top_title))).setText(R.string.tab_4);

        // The header added below occupies list position 0, so menu row N arrives in the click
        // listener as position N + 1.
        menuListView = (ListView) view.findViewById(R.id.menu_listview);
        //创建ListView适配器
        menuAdapter = new NavigationAdapter(getActivity(), menuItems);
        //绑定下拉菜单的头部
        headerView = View.inflate(getContext(), R.layout.my_is_login, null);
        alreadyLoginLayout = (RelativeLayout) headerView.findViewById(R.id.rl_already_login);
        notLoginLayout = (RelativeLayout) headerView.findViewById(R.id.rl_not_login);
        //用户信息
        headingImage = (RoundImageView) headerView.findViewById(R.id.iv_heading);
        defaultHeadingImage = (RoundImageView) headerView.findViewById(R.id.iv_default_heading);
        userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
        userPhoneView = (TextView) headerView.findViewById(R.id.tv_user_phone);
        // Fills the header before it is attached, so the first frame already shows the right
        // signed-in or signed-out layout.
        refreshUserInfo();

        // Attached before setAdapter, which older ListView versions require for header views.
        menuListView.addHeaderView(headerView);

        //给ListView设置数据源
        menuListView.setAdapter(menuAdapter);

        //监听事件
        menuListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            // Any tap while signed out, header included, goes to login; the position checks run
            // only for a signed-in user.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选取非登陆状态
                if (!MChatApplication.getInstance().isLogin) {
                    //跳转到登陆页
                    Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                    startActivity(intent);
                }
                // 条目点击事件（选项点击后和，用户点击相应的ListView条目，需要跳转到相应的界面去）
                else if (position == 0) {
                    //跳转到个人信息修改页面
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyInfomationActivity.class);
                    intent.putExtra("args", "setting");
                    intent.putExtra("backgroundImg", UserSession.getInstance().backgroundImg);
                    AppUtils.startActivityIfAllowed(getActivity(), intent);
                } else if (position > 0) {
                    //通过ListView的位置获得NavigationItem
                    NavigationItem clickedItem = menuItems.get(position - 1);
                    Intent intent = new Intent();
                    switch (clickedItem.type) {
                        case myWshop:
                            boolean isWshopOpen = preferences.getBoolean("WShopIsOpen" + UserSession.getInstance().userCustomerId,
                                    false);
                            // The loading dialog created here is dismissed later inside
                            // fetchQrCodeAndOpenWshop's success callback, once the shop status is
                            // known.
                            showLoading("进入微店中", true);
                            openWshopManager(true);
                            break;
                        case myCollection:
                            intent.setClass(getActivity(), MyCollectionActivity.class);
                            AppUtils.startActivityIfAllowed(getActivity(), intent);
                            break;
                        case myAccount:
                            intent.setClass(getActivity(), Account_Management_New_One_Activity.class);
                            // Clearing this flag makes the next refreshRedIcon take its else
                            // branch and reset the account row's badge without a server call.
                            AppConfigStore.getInstance().putBoolean("showRedIcon", false);
                            AppUtils.startActivityIfAllowed(getActivity(), intent);
                            break;
                        case companySetting:
                            intent.setClass(getActivity(), CompanyAccountSetupActivity.class);
                            AppUtils.startActivityIfAllowed(getActivity(), intent);
                            break;
                        case Authentication:
                            // A non-empty application value means an application already exists,
                            // so its audit status and refusal text are shown instead of starting a
                            // new one.
                            if (StringUtils.isNotEmpty(MChatApplication.getInstance().isSendApplication)) {
                                intent.setClass(getActivity(), AuditStatusActivity.class);
                                intent.putExtra("type", MChatApplication.getInstance().isSendApplication);
                                intent.putExtra("contStr", MChatApplication.getInstance().isRefuseStr);
                                AppUtils.startActivityIfAllowed(getActivity(), intent);
                            } else {
                                // When tempValue1 is "1" the user goes straight to SMS
                                // verification with the stored phone; any other value asks them to
                                // bind a phone first.
                                if (UserSession.getInstance().tempValue1.equals("1")) {
                                    intent.setClass(getActivity(), BindVerifySmsActivity.class);
                                    intent.putExtra("NotGoMain", true);
                                    intent.putExtra("phones", UserSession.getInstance().mobilePhone);
                                    intent.putExtra("userName", "");
                                    intent.putExtra("isFrom", "myUserInfoAuto");
                                    AppUtils.startActivityIfAllowed(getActivity(), intent);
                                } else {
                                    showBindPhoneDialog();
                                }

                            }
                            break;
                        case mySettings:
                            intent.setClass(getActivity(), MyInfosetupActivity.class);
                            AppUtils.startActivityIfAllowed(getActivity(), intent);
                            break;
                    }
                }
            }
        });
    }

    private void openWshopManager(boolean close) {
        Intent intent = new Intent();
        if ("release".equals("debug")) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            loadingDialog.dismiss();
            intent.setClass(getActivity(), WshopActivity.class);
            intent.putExtra("isManager", true);
            AppUtils.startActivityIfAllowed(getActivity(), intent);
        } else {
            // Starts the shop status request; the screen opened depends on the server's answer.
            fetchQrCodeAndOpenWshop();
        }

    }

    /**
     * Creates a new dialog on every call and keeps it in bindPhoneDialog so the button callbacks
     * can dismiss that instance.
     */
    private void showBindPhoneDialog() {
        bindPhoneDialog = new CustomDialog(getActivity());
        bindPhoneDialog.setTitle("提示");
        bindPhoneDialog.setContent("您的账号尚未绑定手机号码，请先绑定手机号码再进行认证");
        bindPhoneDialog.setButtonTexts("取消", "马上绑定");
        bindPhoneDialog.setListener(this);
        bindPhoneDialog.show();
    }

    private void fetchQrCodeAndOpenWshop() {

        // Appends the customer id directly to the base URL, so the request is specific to the
        // current user.
        String url = ApiUrls.WSHOP_QR_URL + UserSession.getInstance().userCustomerId;
        Logger.debug("dev", "ErCode url:" + url);
        HttpManager.getInstance().get(url, new ResponseCallback<MicroStationBean>() {
            @Override
            public void onSuccess(MicroStationBean response) {
                // The response can arrive after the user has left; returning early avoids touching
                // the dialog or starting an activity with no live host.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loadingDialog.dismiss();

                // Only a present QR object with status 1 opens the shop manager; a null response,
                // a missing QR object or any other status goes to the authorization screen.
                if (response == null || response.getQr() == null || response.getQr().getStatus() != 1) {
                    Intent intent = new Intent(getActivity(), WShopAuthorizationActivity.class);
                    AppUtils.startActivityIfAllowed(getActivity(), intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WshopActivity.class);
                    intent.putExtra("isManager", true);
                    AppUtils.startActivityIfAllowed(getActivity(), intent);
                }

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Depends on the header views from initView and on the activity's layout for the dot view, so
     * it must run after both exist.
     */
    private void refreshUserInfo() {

        dotView = (TextView) getActivity().findViewById(R.id.dot);
        if (MChatApplication.getInstance().isLogin) {
            alreadyLoginLayout.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
            // An empty avatar URL falls back to the bundled default icon instead of asking the
            // image loader to fetch nothing.
            if (StringUtils.isNotEmpty(UserSession.getInstance().headImg)) {
                ImageLoader.displayImage(UserSession.getInstance().headImg, headingImage);
            } else {
                headingImage.setLoadSrcDrawable(R.drawable.icon_048);
            }
            userNameView.setText(UserSession.getInstance().niName);
            userPhoneView.setText(UserSession.getInstance().mobilePhone);
            // Records what was just drawn, so the next refreshLoginState compares against these
            // values and skips redundant updates.
            cachedUserName = UserSession.getInstance().niName;
            cachedUserPhone = UserSession.getInstance().mobilePhone;
            cachedHeadUrl = UserSession.getInstance().headImg;
        } else {

            dotView.setVisibility(View.GONE);

            alreadyLoginLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
            defaultHeadingImage.setLoadSrcDrawable(R.drawable.icon_048);
        }
    }

    // 初始化所有菜单元素
    private void initMenuItems() {
        // Saved in a field because the click listener reads the shop flag from these preferences.
        preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Discards any list from an earlier view, so re-creating the view starts again from the
        // same six items.
        if (menuItems != null) {
            menuItems.clear();
            menuItems = null;
        }
        menuItems = new ArrayList<>();

        //我的微店
        NavigationItem item = new NavigationItem();
        item.title = "我的微店";
        // order holds the same drawable id as iconRes for each item.
        item.order = R.drawable.my_wshop;
        item.iconRes = R.drawable.my_wshop;
        item.type = NavigationTypeEnum.myWshop;
        menuItems.add(item);

        //我的收藏
        NavigationItem item2 = new NavigationItem();
        item2.title = getResources().getString(R.string.text45);
        item2.order = R.drawable.mycollet;
        item2.iconRes = R.drawable.mycollet;
        item2.type = NavigationTypeEnum.myCollection;
        menuItems.add(item2);

        //帐号管理
        NavigationItem item6 = new NavigationItem();
        item6.title = getResources().getString(R.string.text47);
        item6.order = R.drawable.icon_account_management;
        item6.iconRes = R.drawable.icon_account_management;
        item6.type = NavigationTypeEnum.myAccount;
        menuItems.add(item6);

        // The list order fixes the indexes used elsewhere: index 2 is the account item that gets
        // the badge, and index 4 is the real-name item that gets authState.
        NavigationItem item7 = new NavigationItem();
        item7.title = getResources().getString(R.string.enterprise_account_settings);
        item7.order = R.drawable.company_setting;
        item7.iconRes = R.drawable.company_setting;
        item7.type = NavigationTypeEnum.companySetting;
        menuItems.add(item7);

        NavigationItem item8 = new NavigationItem();
        item8.title = "实名认证";
        item8.order = R.drawable.icon_auto;
        item8.iconRes = R.drawable.icon_auto;
        item8.type = NavigationTypeEnum.Authentication;
        menuItems.add(item8);

        //系统设置
        NavigationItem item9 = new NavigationItem();
        item9.title = getResources().getString(R.string.text50);
        item9.order = R.drawable.mysetting;
        item9.iconRes = R.drawable.mysetting;
        item9.type = NavigationTypeEnum.mySettings;
        menuItems.add(item9);

        // Runs before initView has built the adapter, so menuAdapter is still null and
        // refreshRedIcon always sends its server request on this first pass.
        refreshRedIcon();
    }

    /**
     * Can be called from setUserVisibleHint before the view exists; the null checks on the header
     * views skip all work until initView has run, and at that point menuItems is also built.
     */
    public void refreshLoginState() {
        if (userNameView != null && userPhoneView != null && headingImage != null) {
            // isLoginState starts true, so a user who is signed out on first show redraws the
            // header once here, and later only on a real change of login state.
            if (isLoginState != MChatApplication.getInstance().isLogin) {
                refreshUserInfo();
                isLoginState = MChatApplication.getInstance().isLogin;
            }

            if (MChatApplication.getInstance().isLogin) {
                // Empty names and phones are skipped, so the header keeps the last non-empty value
                // rather than going blank.
                if (StringUtils.isNotEmpty(UserSession.getInstance().niName) && !cachedUserName
                        .equals(UserSession.getInstance().niName)) {
                    cachedUserName = UserSession.getInstance().niName;
                    userNameView.setText(UserSession.getInstance().niName);
                }
                if (StringUtils.isNotEmpty(UserSession.getInstance().mobilePhone) && !cachedUserPhone
                        .equals(UserSession.getInstance().mobilePhone)) {
                    cachedUserPhone = UserSession.getInstance().mobilePhone;
                    userPhoneView.setText(UserSession.getInstance().mobilePhone);
                }
                if (!cachedHeadUrl.equals(UserSession.getInstance().headImg)) {
                    cachedHeadUrl = UserSession.getInstance().headImg;
                    ImageLoader.displayImage(UserSession.getInstance().headImg, headingImage);
                }
                refreshRedIcon();

                if (StringUtils.isNotEmpty(MChatApplication.getInstance().isSendApplication)) {
                    // Index 4 is the real-name item; its authState comes from the application
                    // value, and it is cleared when there is none or the user is signed out.
                    menuItems.get(4).authState = MChatApplication.getInstance().isSendApplication;
                    menuAdapter.notifyDataSetInvalidated();
                } else {
                    menuItems.get(4).authState = "";
                    menuAdapter.notifyDataSetInvalidated();
                }

            } else {
                menuItems.get(4).authState = "";
                menuAdapter.notifyDataSetInvalidated();
            }
        }
    }

    public void showLoading(String message, boolean cancel) {
        // Each call replaces loadingDialog, so only the most recent dialog can be dismissed
        // through this field.
        loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancel);
        loadingDialog.show();
    }

    public void refreshRedIcon() {

        if (MChatApplication.getInstance().isLogin) {
            // A request is sent when the badge flag is set, when the adapter does not exist yet,
            // or when the list has three or fewer items; otherwise the badge is simply cleared.
            if (AppConfigStore.getInstance().getBoolean("showRedIcon") || menuAdapter == null || menuItems.size() <= 3) {
                // Formats each stored start time as yyyy-MM-dd HH:mm:ss, 19 characters, so
                // substring(0, 10) is the date and substring(11) is the time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String UserOrder = formatter.format(AppConfigStore.getInstance().getLong("StartTime"));
                String CGOrder = formatter.format(AppConfigStore.getInstance().getLong("cgStartTime"));
                String WTOrder = formatter.format(AppConfigStore.getInstance().getLong("wtStartTime"));
                String GYOrder = formatter.format(AppConfigStore.getInstance().getLong("gyStartTime"));
                // The space at index 10 is replaced by %20 so the value can sit in the query
                // string, giving yyyy-MM-dd%20HH:mm:ss.
                String userTime = UserOrder.substring(0, 10) + "%20" + UserOrder.substring(11);
                String cGTime = CGOrder.substring(0, 10) + "%20" + CGOrder.substring(11);
                String wTTime = WTOrder.substring(0, 10) + "%20" + WTOrder.substring(11);
                String gYTime = GYOrder.substring(0, 10) + "%20" + GYOrder.substring(11);
                String url = ApiUrls.RED_CODE_URL + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication
                        .getInstance().UserKey + "&StartTime=" + userTime + "&cgStartTime=" + cGTime + "&wtStartTime=" +
                        wTTime + "&gyStartTime=" + gYTime;
                HttpManager.getInstance().get(url, new ResponseCallback<RedCodeResponse>() {
                    @Override
                    public void onSuccess(RedCodeResponse response) {
                        // Checks the list because the callback can arrive after menuItems has been
                        // reset; any positive count across the four order types sets the badge on
                        // index 2, the account item.
                        if (menuItems != null) {
                            if (response.getTypes().getOrderCurr() > 0 || response.getTypes().getCaiGou() > 0 || response
                                    .getTypes().getGongYing() > 0 || response.getTypes().getWeiTuo() > 0) {
                                menuItems.get(2).hasNewMsg = "1";
                                menuAdapter.notifyDataSetChanged();
                            } else {
                                menuItems.get(2).hasNewMsg = "0";
                                menuAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                // Reached only when the flag is off and the adapter exists, so index 2 is valid
                // here.
                menuItems.get(2).hasNewMsg = "0";
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getMessageRequestRefresh(Intent intent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_user_info, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLeftClick() {
        // Cancel only closes the dialog; nothing else changes.
        bindPhoneDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches changes made while other screens were open, such as signing in or editing the
        // profile.
        refreshLoginState();
    }

    @Override
    public void onRightClick() {
        // Closes the prompt before opening the phone binding screen so it is not left over when
        // the user comes back.
        bindPhoneDialog.dismiss();

        Intent intent = new Intent(getActivity(), BindIphoneActivity.class);
        intent.putExtra("NotGoMain", "true");
        intent.putExtra("isFrom", "myUserBindIphone");
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initView: the adapter is created from menuItems, and the preferences the
        // click handler reads are set here.
        initMenuItems();
        initView(view);

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lets a pager page refresh when it comes into view, since onResume may not run on page
        // switches; refreshLoginState skips the call if the view is not built yet.
        if (isVisibleToUser) {
            refreshLoginState();
        }
    }
}
