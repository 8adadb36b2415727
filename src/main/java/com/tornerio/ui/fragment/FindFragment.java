package com.tornerio.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.DynamicRedDotResponse;
import com.tornerio.bean.response.UserInfoResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.permissions.AppPermissions;
import com.tornerio.permissions.PermissionRequest;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.GroupBusiness;
import com.tornerio.ui.MipcaActivityCapture;
import com.tornerio.ui.NewSupplyChainActivity;
import com.tornerio.ui.PersonDongTanActivity;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.SearchByCompanyOrProductOrContasctsActivity;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CIMMonitorFragment;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The "find" tab. It holds menu entries, red-dot indicators for new dynamics and unread items, and
 * QR scanning that can open a link or a user profile.
 */
public class FindFragment extends CIMMonitorFragment implements AppPermissions.PermissionCallbacks{

    private ImageView businessContactView;
    private ImageView qianggouDotView;//"抢购"显示红点
    private LinearLayout companySearchLayout;//企业产品同行
    private LinearLayout supplyChainLayout;//供应链布局入口
    private LinearLayout contactsLayout;
    private LinearLayout scanLayout;//发现好友扫一扫
    private LinearLayout businessGroupLayout;
    private TextView functionDotView;//主界面找Tab上的小红点
    private ImageView dynamicDotView;//动谈Tab上的小红点
    private SoleImageView dynamicHeadView;//动谈Tab上的头像
    private RelativeLayout dynamicLayout;//动谈Tab
    private DataLoader messageService;
    private SharedPreferences preferences;// 保存缓存的东东
    private SharedPreferences.Editor preferencesEditor;

    private Activity activity;
    private LoadingDialog3 loadingDialog;
    private ArrayList<UserInfoResponse> userInfos;
    private String scannedUserId;
    private SimpleDateFormat dateFormat;
    private String newestDynamicTime;
    private View rootView;//fragment根view对象
    /**
     * These hold the flag strings from the unread-info map, or the empty string before any reply
     * arrives. They are passed unchanged to the supply chain screen.
     */
    private String waitingQuote = "";//标记有无等待报价
    private String quotedToMe = "";//标记有无给我报价

    private String scanResult = "";//扫描结果


    public static FindFragment newInstance()
    {
        return new FindFragment();

    }

    /**
     *根据扫描得到的对方userCustomerId去后台取相应userinfo
     * 然后打开相应的资料界面
     */
    public void openUserProfile(String userCustomerId) {

        // Asks for the scanned user's info and also sends the current user's id.
        String ur = ApiUrls.USER_INFO_URL + "UserCustomerId=" + userCustomerId + "&MyUserCustomerId="
                + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(ur, new ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                handleUserInfo((List<UserInfoResponse>) result);
            }

            @Override
            public void onError() {
            }

            // 获取用户信息的结果处理
            public void handleUserInfo(List<UserInfoResponse> resList) {
                // Closes the dialog that onActivityResult showed before starting this request.
                loadingDialog.dismiss();
                userInfos = (ArrayList<UserInfoResponse>) resList;
                UserInfoResponse userInfoResponse = null;
                // Only the first entry in the reply is used. A null or empty list does nothing.
                if (userInfos != null && userInfos.size() > 0) {

                    userInfoResponse = userInfos.get(0);
                }
                if (userInfoResponse != null) {

                    Intent intent = new Intent();
                    // A user who is not logged in is sent to the login screen instead of a
                    // profile.
                    if (MChatApplication.getInstance().isLogin) {
                        // Scanning your own code opens your own dynamics page, filled from the
                        // session rather than from the reply.
                        if (UserSession.getInstance().userCustomerId != null
                                && UserSession.getInstance().userCustomerId
                                .equals(userInfoResponse.getUserCustomerId())) { // 跳到自己页面
                            intent.setClass(getActivity(), PersonDongTanActivity2.class);
                            intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                            intent.putExtra("othersName", UserSession.getInstance().niName);
                            intent.putExtra("headimg", UserSession.getInstance().headImg);

                            intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
                            startActivity(intent);
                        } else { // 跳到他人资料界面
                            intent.setClass(activity, PersonanInformationActivity.class);
                            intent.putExtra("othersId", userInfoResponse.getUserCustomerName());

                            // Falls back to the account name when the nickname is null or empty.
                            if (userInfoResponse.getNiName() != null && userInfoResponse.getNiName().length() > 0) {
                                intent.putExtra("othersName", userInfoResponse.getNiName());
                            }else {
                                intent.putExtra("othersName", userInfoResponse.getUserCustomerName());
                            }
                            intent.putExtra("BgImgUrl",userInfoResponse.getBgImgUrl());
                            intent.putExtra("HeadImg",userInfoResponse.getHeadImg());
                            intent.putExtra("AccountName", userInfoResponse.getAccountName());
                            intent.putExtra("AccountID", userInfoResponse.getAccountID());
                            intent.putExtra("Company", userInfoResponse.getCompany());
                            intent.putExtra("CompanyLogoUrl", userInfoResponse.getCompanyLogoUrl());
                            intent.putExtra("ProductCount", userInfoResponse.getProductCount());
                            intent.putExtra("CaiGouCount", userInfoResponse.getCaiGouCount());
                            intent.putExtra("JobCount", userInfoResponse.getJobCount());
                            intent.putExtra("ZiZhiCount", userInfoResponse.getZiZhiCount());
                            intent.putExtra("UserCustomerId", userInfoResponse.getUserCustomerId());
                        }
                    } else {
                        intent.setClass(activity, LoginNewActivity.class);

                    }
                    activity.startActivity(intent);
                }

            }

        });
    }


    /**
     * Message codes: 10 starts both the unread and dynamics queries, 101 carries the unread-info
     * map back, and 102/103 only log the result.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 查询未读消息回馈
                case 101:
                    Map map = (Map) msg.obj;
                    if (map != null) {
                        String isHaveXiTongInfo = (String) map.get("ShengYiRenMai_IsHaveWeiDuInfo");
                        String isHaveAdGuanZhuInfo = (String) map.get("GuanZhuHao_IsHaveWeiDuInfo");

                        // These values are only stored here. They are read when the supply chain
                        // entry is clicked.
                        waitingQuote = (String) map.get("DengDaiBaoJia_IsHaveWeiDuInfo");
                        quotedToMe = (String) map.get("GeiWoBaoJia_IsHaveWeiDuInfo");
                    }
                    break;
                case 102:
                    Logger.info("mira", "执行失败..");
                    break;
                case 103:
                    Logger.info("mira", "执行成功..");
                    break;
                case 10:
                    /** 查询未读事件接口 */
                    messageService.fetchWeiduInfo(
                            ApiUrls.UNREAD_INFO_URL + "UserCustomerId="
                                    + UserSession.getInstance().userCustomerId
                                    + "&MidIndustryId="
                                    + UserSession.getInstance().midIndustryId,
                            handler);
                    /** 获取最新动谈状态 */
                    String url = ApiUrls.DYNAMIC_URL + "methodData=EventCurr&StartTime=" + newestDynamicTime;
                    HttpManager.getInstance().get(url, new ResponseCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            handleRedDot((DynamicRedDotResponse) result);
                        }

                        @Override
                        public void onError() {
                            //不显示小红点
                            functionDotView.setVisibility(View.GONE);
                            // INVISIBLE keeps the space of the dot and head image in the layout,
                            // while the tab's dot uses GONE.
                            dynamicDotView.setVisibility(View.INVISIBLE);
                            dynamicHeadView.setVisibility(View.INVISIBLE);
                        }

                        private void handleRedDot(DynamicRedDotResponse response) {
                            if(response.IsSuccess){
                                // Only the first EventCurr entry is checked. A count above zero
                                // shows its head image and both dots.
                                if (response.Types.EventCurr.get(0).Cnt > 0) {
                                    //显示红点
                                    dynamicHeadView.setPortraitImageUrl(response.Types.EventCurr.get(0).HeadImg);
                                    dynamicHeadView.setVisibility(View.VISIBLE);

                                    functionDotView.setVisibility(View.VISIBLE);
                                    dynamicDotView.setVisibility(View.VISIBLE);
                                } else {
                                    //不显示小红点
                                    functionDotView.setVisibility(View.GONE);
                                    dynamicDotView.setVisibility(View.INVISIBLE);
                                    dynamicHeadView.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                //不显示小红点
                                functionDotView.setVisibility(View.GONE);
                                dynamicDotView.setVisibility(View.INVISIBLE);
                                dynamicHeadView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
            }
        }

        ;
    };

    @Override
    public void getMessageRequestRefresh(Intent intent) {

    }

    /**
     * 首次显示时查询未读消息和最新动谈状态
     */
    private boolean firstResume = true;
    @Override
    public void onResume() {
        // The queries run only on the first resume of this instance. Later resumes leave the dots
        // as they are until the dynamics entry is clicked.
        if (firstResume) {
            handler.sendEmptyMessage(10);
            firstResume = false;
        }
        super.onResume();
        MobclickAgent.onPageStart("FindFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_find_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        activity = getActivity();
        preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        businessContactView = (ImageView) rootView.findViewById(R.id.businessContact);
        businessContactView.setVisibility(View.GONE);
        qianggouDotView = (ImageView) rootView.findViewById(R.id.qianggou_point);
        qianggouDotView.setVisibility(View.GONE);
        companySearchLayout = (LinearLayout) rootView.findViewById(R.id.linear11);
        supplyChainLayout = (LinearLayout) rootView.findViewById(R.id.linear12);
        contactsLayout = (LinearLayout) rootView.findViewById(R.id.ll_contants);
        businessGroupLayout = (LinearLayout) rootView.findViewById(R.id.ll_business_group);
        scanLayout = (LinearLayout) rootView.findViewById(R.id.ll_find_friend_scan);
        dynamicLayout = (RelativeLayout) rootView.findViewById(R.id.find_dynamic_layout);
        dynamicDotView = (ImageView) rootView.findViewById(R.id.find_dynamic_dot);
        MenuClickListener menuClickListener = new MenuClickListener();
        companySearchLayout.setOnClickListener(menuClickListener);
        supplyChainLayout.setOnClickListener(menuClickListener);
        contactsLayout.setOnClickListener(menuClickListener);
        businessGroupLayout.setOnClickListener(menuClickListener);
        dynamicLayout.setOnClickListener(menuClickListener);
        scanLayout.setOnClickListener(menuClickListener);
        // This view is looked up in the host activity, not in this fragment's root, because it
        // sits on the main tab bar.
        functionDotView = (TextView) activity.findViewById(R.id.function_dot);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dynamicHeadView = (SoleImageView) findViewById(R.id.find_dynamic_head_iv);
        // An empty stored value means the dynamics page was never opened. The current time is then
        // used, so only newer events light the dot.
        newestDynamicTime = preferences.getString("newest_dynamic_time", "");
        if (StringUtils.isEmpty(newestDynamicTime)) {
            Date date = new Date(System.currentTimeMillis());
            String temp = dateFormat.format(date);
            // The space is replaced with %20 because the value goes straight into a query string.
            // For example, "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd%20HH:mm:ss": characters 0–9
            // are the date and everything after index 11 is the time.
            newestDynamicTime = temp.substring(0, 10) + "%20" + temp.substring(11);
        }

        // super is called only after all views and the start time are set.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageService = DataLoader.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The request code 16 here must match the one passed to requestPermissions below.
     */
    @PermissionRequest(requestCode = 16)
    public void startScan() {
        if (AppPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            Intent openCameraIntent = new Intent(activity, MipcaActivityCapture.class);
            openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openCameraIntent.putExtra("from_where", "com.tornerio.ui.MainActivity");
            // Result code 9998 is the one handled in onActivityResult.
            startActivityForResult(openCameraIntent, 9998);
        } else {
            AppPermissions.requestPermissions(this, "是否允许访问摄像头", 16, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9998:// 扫一扫可能扫的东西有多种
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    scanResult = bundle.getString("result");
                    scanResult = scanResult.trim();
                    Logger.info("hanbo", "扫一扫====扫到的内容========" + scanResult);
                    // Links are opened in a viewer, except the app's own download address, which
                    // only shows a toast.
                    if (scanResult.startsWith("http")) {
                        if (scanResult.equals("http://d.shop-portal.example")) {
                            Toast.makeText(activity, "您已下载云商通", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(scanResult));
                            startActivity(intent);
                        }

                    } else if (scanResult.startsWith("www")) {
                        scanResult = "http://" + scanResult;
                        if (scanResult.equals("http://d.shop-portal.example")) {
                            Toast.makeText(activity, "您已下载云商通", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(scanResult));
                            startActivity(intent);
                        }
                    } else if (scanResult != null
                            && scanResult.contains("&&")) {
                        // The user id is everything after the first "&&". For example, "abc&&123"
                        // gives "123".
                        scannedUserId = scanResult
                                .substring(scanResult.indexOf("&&") + 2);
                        Logger.info("orin", "用户usercustomerid======" + scannedUserId);

                        if (scannedUserId != null) {
                            if (MChatApplication.getInstance().isLogin) {
                                // A new dialog is created for each scan. handleUserInfo dismisses
                                // it.
                                loadingDialog = new LoadingDialog3(activity);
                                loadingDialog.show();
                                openUserProfile(scannedUserId);
                            } else {
                                AppUtils.showDefaultLoginDialog(getActivity());
                            }
                        }
                    }

                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindFragment");
    }

    /**
     * 发现页各入口的点击事件
     */
    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.linear12://供应链
                    qianggouDotView.setVisibility(View.GONE);//进入供应链时，取消抢购上的红点
                    intent.setClass(getActivity(), NewSupplyChainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("DengDaiBaoJia", waitingQuote);
                    intent.putExtra("GeiWoBaoJia", quotedToMe);
                    startActivity(intent);
                    break;
                case R.id.find_dynamic_layout://动谈
                    functionDotView.setVisibility(View.GONE);
                    dynamicDotView.setVisibility(View.INVISIBLE);
                    dynamicHeadView.setVisibility(View.INVISIBLE);

                    //点击进入动谈界面时，记录事件时间，下次查询动谈状态时用于接口参数：StartTime
                    Date date = new Date(System.currentTimeMillis());
                    String temp = dateFormat.format(date);
                    newestDynamicTime = temp.substring(0, 10) + "%20" + temp.substring(11);
                    preferencesEditor.putString("newest_dynamic_time", newestDynamicTime);
                    // commit writes the value synchronously, so it is saved before the new screen
                    // opens.
                    preferencesEditor.commit();

                    intent.setClass(activity, PersonDongTanActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linear11://企业产品同行
                    intent.setClass(activity, SearchByCompanyOrProductOrContasctsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // iSearchKey picks the search mode: 1 here for companies and products, 3 below
                    // for contacts.
                    intent.putExtra("iSearchKey", 1);
                    startActivity(intent);
                    break;
                case R.id.ll_contants:
                    intent.setClass(activity, SearchByCompanyOrProductOrContasctsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("iSearchKey", 3);
                    startActivity(intent);
                    break;
                case R.id.ll_business_group:
                    intent.setClass(activity,GroupBusiness.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case R.id.ll_find_friend_scan://扫描好友二维码添加
                    startScan();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Explains that camera access is needed when the permission is denied.
        AppUtils.showPermissionDialog((Context) getActivity(), getString(R.string.camera_permissions));
    }

}
