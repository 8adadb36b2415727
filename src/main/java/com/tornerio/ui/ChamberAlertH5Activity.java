/*
 * Shows a web page whose URL and title come from the launching Intent, and adds native features
 * around it: a title bar that follows page titles, a collect/share/forward menu for product pages,
 * file pickers for page uploads, and a JavaScript bridge named jsObject that opens payment,
 * company, chat and profile screens. After each page finishes loading, product fields are read by
 * running the page's getInfoToApp() and are kept in fields that the collect, share and forward
 * paths read later. Forwarding goes through a friend picker (request 2), then handler message
 * 10111, then a chat message that is saved and sent; its send callback updates the local message
 * store. Payment screens use request 17, and the page reloads when they return.
 */
package com.tornerio.ui;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.webkit.ClientCertRequest;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSON;
import com.tornerio.bean.WebCallBackBean;
import com.tornerio.service.DataLoader;
import com.tornerio.service.ShareManager;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.GlobalMediaPlayer;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMessageSendCallBack so that each SendMessageRequester started here reports back
 * through onMessageSend.
 */
public class ChamberAlertH5Activity extends CommonBaseActivity implements View.OnClickListener, SendMessageRequester.OnMessageSendCallBack {
    private TextView titleText;
    private ImageView backImage;
    private WebView webView;
    private ProgressBar progressBar;
    private ViewStub emptyViewStub;
    private View emptyView;
    private TextView emptyTextView1, emptyTextView2;
    /**
     * Stays true until the ViewStub has been inflated once; a ViewStub can inflate only one time,
     * so later load errors call setVisibility on the stub instead.
     */
    private boolean emptyNotInflated = true;
    private WebSettings webSettings;
    /**
     * pageUrl starts as the Intent's "url", is replaced by each finished page's URL, and is
     * trimmed by showShare. orderUrl is read from "url2" only when the title equals the my-order
     * string.
     */
    private String pageUrl, pageTitle, orderUrl;
    // Whether the page shown is on this app's server; the bridge answers only such pages.
    private volatile boolean pageTrusted;
    /**
     * Each received page title is appended here, and each back step pops one. For example, with
     * [A, B, C], back removes C and shows B.
     */
    private LinkedList<String> titleHistory = new LinkedList<>();
    /**
     * fileUploadCallback serves the older openFileChooser path and filePathCallback serves
     * onShowFileChooser; each is answered once in onActivityResult and then set to null.
     */
    private ValueCallback<Uri> fileUploadCallback;
    public ValueCallback<Uri[]> filePathCallback;
    private ImageView shareImage;
    private PopupWindow popupWindow;
    private ListView menuListView;
    //获取的商品信息
    private String infoId, infoImageUrl, infoTitle, collectedUserCustomerId, accountId, price = "0";
    /**
     * Becomes 1 only when the collect request reports "1"; after that the menu's collect item only
     * shows the already-collected toast.
     */
    private int collectedState = 0;
    /**
     * Text to send as a follow-up after the product card. The picker path posts an empty message,
     * so this is null, and onMessageSend then only reports the share to the server.
     */
    private String pendingContent;
    private ShareManager collectionService;
    private Toast toast;
    private String toastText = "";
    /**
     * messageGid keeps the temporary gid of the locally saved message so that onMessageSend can
     * delete that row before saving the server's copy.
     */
    private com.galvanix.ichat.bean.Message pendingMessage;
    private String messageGid;
    // 来源标识，支付时作为isInquiry传递
    private int fromSource;

    /**
     * 分享信息
     */
    private String receiverName, receiverCustomerId, receiverHeadImg, groupFlag, receiverNickname;
    /**
     * 商品标识
     */
    private String shangqingFlag = "o2oBulk";

    /**
     * 添加商品到个人商圈中
     */
    private void addCollection2() {
        // Builds the form for ADD_COLLECTION_URL; the outcome reaches the handler's 6032 case.
        Map<String, String> params = new HashMap<>();
        params.put("InfoType", "1");
        params.put("InfoID", infoId);
        params.put("InfoImgUrl", infoImageUrl);
        if (infoTitle != null) {
            // If the bracketed tag appears anywhere in the title, the first four characters are
            // dropped, and the field itself is changed, so later share and forward calls use the
            // shortened title. For example, a 10-character title keeps its last 6 characters.
            if (infoTitle.contains("[" + getResources().getString(R.string.accommdate) + "]")) {
                infoTitle = infoTitle.substring(4, infoTitle.length());
            }
        }

        // Assembled by string concatenation, so each value is inserted as it is; a null field
        // becomes the text null inside quotes, as in "shangqing_title":"null".
        String info_content = "{\"content\":{\"ShouCangedUserCustomerId\":\"" + collectedUserCustomerId + "\",\"shangqing_flag\":\"" + shangqingFlag + "\",\"shangqing_img\":\"" + infoImageUrl + "\",\"shangqing_infoid\":\"" + infoId + "\",\"shangqing_isTrad\":\"0\",\"shangqing_price\":\"" + price + "\",\"shangqing_title\":\"" + infoTitle + "\",\"shangqing_accountid\":\"" + accountId + "\"},\"fileType\":\"8\",\"headimg\":\"" + UserSession.getInstance().headImg + "\",\"niname\":\"" + UserSession.getInstance().niName + "\",\"usercustomerid\":\"" + UserSession.getInstance().userCustomerId + "\",\"sender\":\"" + UserSession.getInstance().userCustomerName + "\",\"type\":\"0\"}";
        Logger.info("cccccccccc", "content = " + info_content);
        try {
            // URL-encoded as UTF-8, which every Java runtime supports, so the catch branch keeps
            // the raw text only in theory.
            info_content = URLEncoder.encode(info_content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("InfoContent", info_content);
        params.put("InfoPublisher", infoTitle);

        params.put("IsImg", "0");
        // 收藏用户的ID信息
        params.put("AccountID", UserSession.getInstance().accountId);// 用户ID
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);// 用户ID
        params.put("ShouCangedAccountID", accountId);
        params.put("ShouCangedUserCustomerId", collectedUserCustomerId);
        params.put("WebSiteID", "0");
        params.put("WebSiteName", "");
        params.put("WebSiteSmallLogoUrl", "");
        params.put("WebSiteHomeUrl", "");
        params.put("UserKey", MChatApplication.getInstance().UserKey);

        // Posts through the ShareManager singleton, handing it this activity's handler for the
        // reply.
        collectionService.postRequest(params, ApiUrls.ADD_COLLECTION_URL, handler);
    }


    /**
     * Created while the activity is being constructed on the main thread, so its messages and the
     * progress-bar postDelayed run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by onActivityResult after a friend was picked. sendEmptyMessage carries
                // no obj, so pendingContent becomes null before the card is sent.
                case 10111:
                    pendingContent = (String) msg.obj;
                    sendMessageToFriend();
                    break;
                // "1" marks the item as collected, "0" or "" means failure, and "2" means already
                // collected; any other value, null included, shows nothing. The single Toast is
                // reused so that results replace each other's text.
                case 6032://收藏
                    if ("1".equals(msg.obj)) {//收藏成功
                        collectedState = 1;
                        toastText = getResources().getString(R.string.toast_shoucang_success);
                        toast.setText(toastText);
                        toast.show();
                    } else if ("0".equals(msg.obj) || "".equals(msg.obj)) {//收藏失败
                        toastText = getResources().getString(R.string.toast_shoucang_failed);
                        toast.setText(toastText);
                        toast.show();
                    } else if ("2".equals(msg.obj)) {
                        toastText = getResources().getString(R.string.collection_over);
                        toast.setText(toastText);
                        toast.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param content 转发的内容
     */
    private void sendMessage1(String content) {
        // Sends plain text to the same receiver; onMessageSend calls it after the product card
        // succeeds when pendingContent is not empty.
        pendingMessage = new com.galvanix.ichat.bean.Message();
        // The current time in milliseconds serves as a temporary id until the server's message
        // replaces the local row.
        pendingMessage.gid = String.valueOf(System.currentTimeMillis());
        messageGid = pendingMessage.gid;

        pendingMessage.sender = UserSession.getInstance().userCustomerName;
        pendingMessage.receiver = receiverName;// 好友账号
        pendingMessage.receiver_headimg = receiverHeadImg;
        pendingMessage.fileType = "";
        pendingMessage.file = null;
        //如果群
        if (groupFlag.equals("1")) {
            pendingMessage.type = "1";
            pendingMessage.content = GroupMessageParser.getInstance().encodeGroupMessageContent(content, UserDBManager.getManager().getCurrentUser(), "0", "", pendingMessage.fileType);
            pendingMessage.niname = receiverNickname;
            pendingMessage.headimg = receiverHeadImg;

        } else {
            pendingMessage.content = content;
            pendingMessage.type = "0";
            pendingMessage.niname = UserSession.getInstance().niName;
            pendingMessage.headimg = UserSession.getInstance().headImg;
        }
        pendingMessage.receiver_niname = receiverNickname;
        pendingMessage.receivercustomerid = receiverCustomerId;
        pendingMessage.usercustomerid = UserSession.getInstance().userCustomerId;
        pendingMessage.createTime = String.valueOf(System.currentTimeMillis());
        // Saved with status "-1" before sending so the message appears as pending; onMessageSend
        // either saves it again as failed or swaps in the sent copy.
        pendingMessage.status = "-1";

        MessageDBManager.getManager().saveMessage(pendingMessage);

        // 已经发给对方，不需要在发了
        pendingContent = "";

        SendMessageRequester sendMessageRequester = new SendMessageRequester(pendingMessage, this);
        sendMessageRequester.execute();
        // Reports the share with infoId, the user's customer id and UserKey as query values.
        DataLoader.getInstance().requestUrl(ApiUrls.SHARE_INFO_URL + infoId + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey);
    }


    /**
     * 分享商品到其他人
     */
    private void sendMessageToFriend() {
        // Marks the message list for a refresh, since a new conversation entry is about to be
        // stored.
        MessageFragment.needsRefresh = true;

        pendingMessage = new com.galvanix.ichat.bean.Message();
        pendingMessage.gid = String.valueOf(System.currentTimeMillis());
        messageGid = pendingMessage.gid;

        // Builds the product card; shangqing_url takes the current pageUrl, which showShare may
        // already have trimmed.
        Map<String, String> shareGoodsMsg = new HashMap<>();
        shareGoodsMsg.put("shangqing_title", infoTitle);
        shareGoodsMsg.put("shangqing_img", infoImageUrl);
        shareGoodsMsg.put("shangqing_infoid", infoId);
        shareGoodsMsg.put("shangqing_url", pageUrl);
        shareGoodsMsg.put("shangqing_isTrad", "0");
        shareGoodsMsg.put("shangqing_flag", shangqingFlag);
        shareGoodsMsg.put("shangqing_accountid", accountId);
        // A price starting with a dot gains a leading zero, e.g. ".5" becomes "0.5"; "12" and ""
        // pass through unchanged.
        if (StringUtils.isNotEmpty(price) && price.startsWith(".")) {
            shareGoodsMsg.put("shangqing_price", "0" + price);// 价格
        } else {
            shareGoodsMsg.put("shangqing_price", price);// 价格
        }

        pendingMessage.sender = UserSession.getInstance().userCustomerName;
        pendingMessage.receiver = receiverName;// 好友账号
        pendingMessage.receiver_headimg = receiverHeadImg;

        // shangqing_type "5" together with fileType "8" marks the message as a product card and
        // not plain text.
        shareGoodsMsg.put("shangqing_type", "5");
        pendingMessage.fileType = "8";

        pendingMessage.file = null;

        // The same group versus one-to-one split as sendMessage1, applied to the JSON card text.
        if (groupFlag.equals("1")) {
            pendingMessage.type = "1";
            pendingMessage.content = GroupMessageParser.getInstance().encodeGroupMessageContent(JSON.toJSONString(shareGoodsMsg), UserDBManager.getManager().getCurrentUser(), "0", "", pendingMessage.fileType);
            pendingMessage.niname = receiverNickname;
            pendingMessage.headimg = receiverHeadImg;

        } else {
            pendingMessage.content = JSON.toJSONString(shareGoodsMsg);
            pendingMessage.niname = UserSession.getInstance().niName;
            pendingMessage.headimg = UserSession.getInstance().headImg;
            pendingMessage.type = "0";

        }

        pendingMessage.receiver_niname = receiverNickname;
        pendingMessage.receivercustomerid = receiverCustomerId;
        pendingMessage.usercustomerid = UserSession.getInstance().userCustomerId;
        pendingMessage.createTime = String.valueOf(System.currentTimeMillis());
        pendingMessage.status = "-1";

        // Stored locally before the network send; SendMessageRequester reports the result through
        // onMessageSend.
        MessageDBManager.getManager().saveMessage(pendingMessage);

        SendMessageRequester sendMessageRequester = new SendMessageRequester(pendingMessage, this);
        sendMessageRequester.execute();
    }


    /**
     * Called right after onReceivedTitle sets the WebView title; with no network, the Intent's
     * title is shown instead, if there is one.
     */
    private void showNoNetworkTitle() {
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            if (!TextUtils.isEmpty(pageTitle)) {
                titleText.setText(pageTitle);
            }
        }
    }

    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_menu, null);
        // Any touch on the background area closes the menu; returning false lets the touch
        // continue to other handlers.
        view.findViewById(R.id.popuwindowTouch).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        String[] shareAltas;
        int[] shareImages;
        // When the last recorded title equals the literal product-detail text, a fourth Complaint
        // item is added. The positions 0 to 3 in the click switch depend on this array order, and
        // the text and icon arrays must have the same length.
        if ("商品详情".equals(titleHistory.getLast())) {
            shareAltas = new String[]{getResources().getString(R.string.collection), getResources().getString(R.string.share_other), getResources().getString(R.string.send_tofriend), getString(R.string.complaint)};
            shareImages = new int[]{R.drawable.popup_collection, R.drawable.popup_share, R.drawable.popup_friend, R.drawable.complaint};
        } else {
            shareAltas = new String[]{getResources().getString(R.string.collection), getResources().getString(R.string.share_other), getResources().getString(R.string.send_tofriend)};
            shareImages = new int[]{R.drawable.popup_collection, R.drawable.popup_share, R.drawable.popup_friend};
        }
        menuListView = (ListView) view.findViewById(R.id.listview_pop_menu);
        // 生成动态数组，并且转载数据
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < shareAltas.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("menu_name", shareAltas[i]); //文字
            map.put("menu_pic", shareImages[i]); //图片
            list.add(map);
        }
        // Binds the menu_name and menu_pic keys to the item's text view and image view.
        SimpleAdapter simpleAdapter = new SimpleAdapter(ChamberAlertH5Activity.this, list, R.layout.popwindow_menu_listitem, new String[]{"menu_name", "menu_pic"}, new int[]{R.id.textview_mneu_item, R.id.imageview_menu_item});
        menuListView.setAdapter(simpleAdapter);//配置适配器
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://收藏
                        // Collect does nothing beyond a toast once collectedState is 1; otherwise
                        // it posts the collect request.
                        if (collectedState == 1) {
                            toastText = getResources().getString(R.string.collection_over);
                            toast.setText(toastText);
                            toast.show();
                            popupWindow.dismiss();
                        } else {
                            popupWindow.dismiss();
                            addCollection2();
                        }

                        break;

                    case 1://分享到其他地方
                        popupWindow.dismiss();
                        // Opens the share panel without silent mode or a preset platform.
                        showShare(false, null, false);
                        break;

                    case 2://分享给其他人

                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        Intent intent = new Intent(ChamberAlertH5Activity.this, MyFridendListOfShareActivity.class);
                        intent.putExtra("type","1");
                        // Opens the friend picker with request code 2; the chosen receiver arrives
                        // in onActivityResult.
                        startActivityForResult(intent, 2);
                        break;
                    // Reachable only when the complaint item was added. The complaint screen gets
                    // InfoType "2", while the collect request uses "1".
                    case 3://投诉
                        popupWindow.dismiss();
                        Intent it = new Intent(ChamberAlertH5Activity.this, ComplaintActivity.class);
                        it.putExtra("InfoType", "2");
                        it.putExtra("InfoID", infoId);
                        startActivity(it);
                        break;
                }
            }
        });
        // A full-screen popup with a translucent background; being focusable and touchable outside
        // lets back and outside touches close it.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Anchored below the share icon in the title bar.
        popupWindow.showAsDropDown(shareImage);
        popupWindow.update();
    }

    /**
     * @param silent       是否直接分享
     * @param platformName 平台名称
     */
    private void showShare(boolean silent, String platformName, boolean ssoShare) {
        OnekeyShare oks = new OnekeyShare();

        // Cuts the URL at the first "&SoleUserId" and then at "&MyUserCustomerId", and writes the
        // result back to the field. For example, "…?id=7&SoleUserId=3&x=1" becomes "…?id=7".
        if (this.pageUrl.contains("&SoleUserId=")) {
            this.pageUrl = this.pageUrl.substring(0,
                    this.pageUrl.indexOf("&SoleUserId"));
        }
        if (this.pageUrl.contains("&MyUserCustomerId")) {
            this.pageUrl = this.pageUrl.substring(0,
                    this.pageUrl.indexOf("&MyUserCustomerId"));
        }

        String leathes = this.pageUrl;
        // The trimmed URL plus a fixed download query serves as the title link and link URL; the
        // plain trimmed URL is the share text.
        String descriptions = this.pageUrl
                + "&smdownloadurl=http://a.app.qq.com/o/simple.jsp?pkgname=com.example.ui&IsPreview=2";
        String titles = infoTitle;
        String picImageUrl = infoImageUrl;

        Logger.info("msg", ">>>>>>>>===leathes ==" + descriptions);

        oks.setAddress(""); // address是接收人地址，仅在信息和邮件使用
        oks.setTitle(titles); // 分享标题

        oks.setTitleUrl(descriptions);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(leathes); // 分享内容

        oks.setImageUrl(picImageUrl);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(descriptions);// 分享的链接地址
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(getString(R.string.share));
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.shop-portal.example");

        // venueName是分享社区名称，仅在Foursquare使用
        oks.setVenueName(getResources().getString(R.string.app_name));

        // Platforms whose apps are installed are added as hidden platforms in the share panel.
        boolean qqInstall = AppUtils.isQQInstalled(this);
        boolean weiBoInstall = AppUtils.isWeiboInstalled(this);

        if (qqInstall) {
            oks.addHiddenPlatform(cn.sharesdk.tencent.qq.QQ.NAME);
        }
        if (weiBoInstall) {
            oks.addHiddenPlatform(cn.sharesdk.sina.weibo.SinaWeibo.NAME);
        }

        // The stored coordinates are parsed only when non-empty; text that is not numeric would
        // make parseFloat throw NumberFormatException.
        if (UserSession.getInstance().latitude != null
                && UserSession.getInstance().latitude.length() > 0) {
            oks.setLatitude(Float.parseFloat(UserSession.getInstance().latitude));// 纬度
        }
        if (UserSession.getInstance().longitude != null
                && UserSession.getInstance().longitude.length() > 0) {
            oks.setLongitude(Float.parseFloat(UserSession.getInstance().longitude));// 经度
        }

        // 是否直接分享(true则直接分享)
        oks.setSilent(silent);
        // 指定分享平台，和slient一起使用可以直接分享到指定的平台
        if (platformName != null) {
            oks.setPlatform(platformName);
        }
        // 授权时禁用SSO
        oks.disableSSOWhenAuthorize();

        oks.show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chamber_alert_h5);
        // Reads the three launch extras; "from" defaults to -1 when absent.
        fromSource = getIntent().getIntExtra("from", -1);
        pageTitle = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("url");
        //如果是我的订单页面，title右侧显示所有订单
        if (pageTitle != null && pageTitle.equals(getResources().getString(R.string.my_order))) {
            orderUrl = getIntent().getStringExtra("url2");
            ((TextView) findViewById(R.id.title_right_tv)).setText(getResources().getString(R.string.all_orderlist));
            findViewById(R.id.title_right_tv).setOnClickListener(this);
        }
        collectionService = ShareManager.getInstance();

        // A single Toast instance is reused by the handler and the menu, so new messages replace
        // the shown text.
        toast = Toast.makeText(getApplicationContext(), toastText,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // Runs last because initView loads pageUrl and checks pageTitle.
        initView();
    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.imageView_back);
        progressBar = (ProgressBar) findViewById(R.id.comment_progress);
        emptyViewStub = (ViewStub) findViewById(R.id.custom_empty_layout);
        titleText = (TextView) findViewById(R.id.back_name);
        webView = (WebView) findViewById(R.id.webview);
        // 本地java和网站javaScript的概念
        webView.addJavascriptInterface(new JsObject(), "jsObject");
        pageTrusted = ApiUrls.isServerUrl(pageUrl);
        webView.setVerticalScrollbarOverlay(true);
        webSettings = webView.getSettings();

        // On API 21 and above, HTTPS pages may load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        shareImage = (ImageView) findViewById(R.id.imageview_share);
        shareImage.setImageResource(R.drawable.menu3);
        shareImage.setVisibility(View.GONE);
        shareImage.setOnClickListener(this);
        // Zoom is enabled only for the help page, matched by its title string.
        if (pageTitle != null && pageTitle.equals(getResources().getString(R.string.help))) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
        }
        //支持运行JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Network images are blocked while the page loads and unblocked in onPageFinished, so the
        // text appears first.
        webSettings.setBlockNetworkImage(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);//调整到适合webview大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕大小

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lifts the image block, reads product data from the page (evaluateJavascript
                // needs API 19), and records the finished URL as pageUrl.
                webSettings.setBlockNetworkImage(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    testEvaluateJavascript(view);
                }
                pageUrl = url;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Set before each load proceeds; the bridge methods read it from the WebView's own
                // thread, which is why the field is volatile.
                pageTrusted = ApiUrls.isServerUrl(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean jumped = false;
                // Only alipays: URLs are handed to the system with ACTION_VIEW, and returning true
                // keeps the WebView from loading them. A failed launch is only logged. Every other
                // URL returns false and loads in the WebView.
                if (url.startsWith("alipays:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    jumped = true;
                }

                return jumped;
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
                Logger.info("msg", ">>>>>>>>>=====" + request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Any load error shows the empty view over the page.
                inflateView();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the bar on each change; at 100 it is hidden 500 ms later through the
                // handler.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);

                        }
                    }, 500);

                }

            }

            // These openFileChooser overloads are not overrides; older WebView versions find them
            // by name. Each accepts only images and returns through REQUEST_SELECT_FILE.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                fileUploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        REQUEST_SELECT_FILE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A callback still pending is answered with null first, since the WebView expects
                // each callback to be answered once.
                if (ChamberAlertH5Activity.this.filePathCallback != null) {
                    ChamberAlertH5Activity.this.filePathCallback.onReceiveValue(null);
                    ChamberAlertH5Activity.this.filePathCallback = null;
                }
                ChamberAlertH5Activity.this.filePathCallback = filePathCallback;
                Intent videoPick = fileChooserParams.createIntent();
                try {
                    startActivityForResult(videoPick,
                            REQUEST_SELECT_FILE_PARAMS);
                } catch (ActivityNotFoundException e) {
                    // With no activity able to pick files, the callback is dropped and false tells
                    // the WebView that no chooser was shown.
                    ChamberAlertH5Activity.this.filePathCallback = null;
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Each title is shown and pushed onto titleHistory before the no-network check may
                // replace the shown text.
                titleText.setText(title);

                titleHistory.add(title);
                Logger.error("lqx", "onReceivedTitle:" + title);

                showNoNetworkTitle();
                // A my-order title shows the right-side button and immediately steps the WebView
                // back one entry.
                if (title.equals(getResources().getString(R.string.my_order))) {
                    findViewById(R.id.title_right_tv).setVisibility(View.VISIBLE);
                    webView.goBack();
                } else {
                    findViewById(R.id.title_right_tv).setVisibility(View.GONE);
                }
                // The share icon is shown only when the title contains either product-detail
                // string.
                if (title.contains(getString(R.string.product_detail_title)) || title.contains(getString(R.string.product_detial_title))) {
                    shareImage.setVisibility(View.VISIBLE);
                } else {
                    shareImage.setVisibility(View.GONE);
                }
            }
        });
        Logger.warn("lqx", "ChamberAlertH5 url:" + pageUrl);
        webView.loadUrl(pageUrl);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            //5.0以上图片选择回调
            case REQUEST_SELECT_FILE_PARAMS:
                if (filePathCallback == null) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri[] selectFiles = WebChromeClient.FileChooserParams
                            .parseResult(resultCode, intent);
                    filePathCallback.onReceiveValue(selectFiles);

                }
                filePathCallback = null;
                // 继续处理旧版的选择回调
            case REQUEST_SELECT_FILE:
                // 处理type为image的input
                if (fileUploadCallback == null) return;
                // A cancelled pick or a missing intent yields null, which still releases the
                // page's file input.
                Uri result = (intent == null || resultCode != RESULT_OK) ? null
                        : intent.getData();
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
                break;
            // Request 17 comes from the payment screens and reloads the page whatever the result
            // code.
            case 17:
                if (webView != null) {
                    webView.reload();
                }
                break;
            default:
                break;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Reads the chosen receiver, then posts 10111 so the send runs from the
                    // handler after this callback returns.
                    receiverName = intent.getStringExtra("cardusercustomername");
                    receiverCustomerId = intent.getStringExtra("cardusercustomerid");
                    receiverHeadImg = intent.getStringExtra("cardheadimg");
                    receiverNickname = intent.getStringExtra("cardniname");
                    groupFlag = intent.getStringExtra("group");

                    handler.sendEmptyMessage(10111);
                    break;
            }
        }

    }


    public void inflateView() {
        // The first call inflates the stub; later calls show it again. If the stub is missing on
        // the first call, nothing inflates and the flag stays true. The texts are set again each
        // time.
        if (emptyNotInflated) {
            if (emptyViewStub != null) {
                emptyView = emptyViewStub.inflate();
                emptyNotInflated = false;
            }
        } else {
            emptyViewStub.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyTextView1 = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTextView1.setText(R.string.text34);
            emptyTextView2 = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptyTextView2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Steps the WebView back, pops the current title, and shows the previous one; the
            // right button is visible only when that title is the my-order string. With no history
            // the activity finishes.
            case R.id.imageView_back:
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();

                        if (titleHistory != null && titleHistory.size() > 0) {
                            titleHistory.removeLast();
                        }
                        if (titleHistory != null && titleHistory.size() > 0) {
                            titleText.setText(titleHistory.getLast());
                        }
                        if (titleText.getText().toString().equals(getResources().getString(R.string.my_order))) {
                            findViewById(R.id.title_right_tv).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.title_right_tv).setVisibility(View.GONE);
                        }

                    } else {
                        finish();
                    }

                }


                break;
            // Loads the all-orders URL taken from "url2" and hides the button, so the step back
            // from my-order is not reached again this way.
            case R.id.title_right_tv://全部订单
                titleText.setText(getResources().getString(R.string.all_orderlist));
                findViewById(R.id.title_right_tv).setVisibility(View.GONE);
                webView.loadUrl(orderUrl);
                break;
            case R.id.imageview_share:
                showPopupWindow();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cache, including files on disk, and the history, then destroys the view;
        // setting it to null makes the later null checks skip it.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back icon, except that the title is popped before goBack. Both
        // branches return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (webView.canGoBack()) {
                if (titleHistory != null && titleHistory.size() > 0) {
                    titleHistory.removeLast();
                }
                if (titleHistory != null && titleHistory.size() > 0) {
                    titleText.setText(titleHistory.getLast());
                }
                if (titleText.getText().toString().equals(getResources().getString(R.string.my_order))) {
                    findViewById(R.id.title_right_tv).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.title_right_tv).setVisibility(View.GONE);
                }
                webView.goBack();
                return false;
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge methods run on the WebView's own thread and not the UI thread, so WebView calls go
     * through webView.post. All four methods that take action return at once unless pageTrusted is
     * set.
     */
    public class JsObject {

        @JavascriptInterface
        public void getInfoToApp() {
            // Only logs. testEvaluateJavascript calls the page's own getInfoToApp() function, not
            // this method.
            Logger.info("msg", ">>>>>>>>>>>>====");
        }

        /**
         * 支付接口
         *
         * @param callBackID
         */
        @JavascriptInterface
        public void sendPay(String callBackID, int whiteRed, String jsonOrder) {
            if (!pageTrusted) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });
            Intent intent = new Intent(ChamberAlertH5Activity.this, Order_PayMent_Mode_Activity.class);
            intent.putExtra("order", jsonOrder);
            startActivityForResult(intent, 17); // 该界面的result的requestCode=17 解析Json支付
        }

        /**
         * 订单详情中支付接口
         *
         * @param callBackID
         */
        @JavascriptInterface
        public void sendDetailPay(String callBackID, int whiteRed, String jsonOrder) {
            if (!pageTrusted) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });
            Intent intent = new Intent(ChamberAlertH5Activity.this, Order_PayMent_Mode_Activity.class);
            intent.putExtra("order", jsonOrder);
            startActivityForResult(intent, 17);
        }

        /**
         * 跟踊汇款支付接口
         *
         * @param callBackID
         */
        @JavascriptInterface
        public void sendUserPay(String callBackID, int whiteRed, String jsonOrder) {
            if (!pageTrusted) {
                return;
            }
            Logger.info("msg", ">>>>>>>>>=sendUserPay===");
            Intent intent = new Intent(ChamberAlertH5Activity.this, Order_PayMent_Mode_Activity.class);
            intent.putExtra("isInquiry", fromSource + "");
            intent.putExtra("order", jsonOrder);
            startActivityForResult(intent, 17);
        }

        /**
         * 跳转到其他业务界面，或者公司信息
         */
        @JavascriptInterface
        public void getMessage(final String callBackID, final int method, String jsonValue) {
            if (!pageTrusted) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });
            WebCallBackBean webCallBackBean = com.alibaba.fastjson.JSONObject.parseObject(jsonValue, WebCallBackBean.class);
            Intent intent = new Intent();
            switch (method) {
                case 1:
                    intent.setClass(ChamberAlertH5Activity.this, SearchCompanyInfomationActivity.class);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("CompanyAddress", webCallBackBean.getTable().get(0).getCompanyAddress());
                        jsonObject.put("MobilePhone", webCallBackBean.getTable().get(0).getMobilePhone());
                        jsonObject.put("LegalPersonName", webCallBackBean.getTable().get(0).getUserCustomerName());
                        jsonObject.put("CompanyName", webCallBackBean.getTable().get(0).getCompanyName());
                        // The company id is turned into a string by concatenating an empty string.
                        jsonObject.put("CompanyID", webCallBackBean.getTable().get(0).getCompanyID() + "");
                        jsonObject.put("BgImageUrl", ApiUrls.FILE_BASE + "weixinstore/20160415/b_617_201604151050261212.jpg");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("companyBean", jsonObject.toString());
                    startActivity(intent);
                    break;

                case 2:
                    intent.setClass(ChamberAlertH5Activity.this, ChatFriendMessageActivity.class);

                    // Both othersId and othersName take the user customer name; a null avatar is
                    // passed as "".
                    intent.putExtra("othersId", webCallBackBean.getTable().get(0).getUserCustomerName());
                    intent.putExtra("othersName", webCallBackBean.getTable().get(0).getUserCustomerName());
                    intent.putExtra("headimg", webCallBackBean.getTable().get(0).getHeadImg() != null ? webCallBackBean.getTable().get(0).getHeadImg() : "");
                    intent.putExtra("UserCustomerId", webCallBackBean.getTable().get(0).getUserCustomerId());
                    intent.putExtra("AccountID", webCallBackBean.getTable().get(0).getAccountID());
                    startActivity(intent);
                    break;
            }

        }

        /**
         * 足迹点击用户头像回调
         *
         * @param userCustomerId
         */
        @JavascriptInterface
        public void getZuJiUserInfo(final String userCustomerId) {
            if (!pageTrusted) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });

            // An empty id only steps back. A logged-in user gets the profile screen; otherwise
            // login opens with NotGoMain set.
            if (!StringUtils.isEmpty(userCustomerId)) {
                Intent intentMe = new Intent();
                if (MChatApplication.getInstance().isLogin) {
                    intentMe = new Intent(ChamberAlertH5Activity.this, PersonanInformationActivity.class);
                    intentMe.putExtra("UserCustomerId", userCustomerId);
                } else {
                    intentMe = new Intent(ChamberAlertH5Activity.this, LoginNewActivity.class);
                    intentMe.putExtra("NotGoMain", true);
                }
                startActivity(intentMe);
            }
        }
    }

    /**
     * js执行返回值
     *
     * @param webView
     */
    private void testEvaluateJavascript(WebView webView) {
        // The result arrives JSON-encoded. If the page returns a string, the value keeps its outer
        // quotes and escapes, so these are cut and every backslash is removed; for example,
        // "\"{\\\"ShangQingID\\\":\\\"12\\\"}\"" becomes {"ShangQingID":"12"}. A result of null
        // text fails parsing, and the fields keep their old values.
        webView.evaluateJavascript("getInfoToApp()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.info("msg", "onReceiveValue value=" + value);
                if (value != null) {
                    if (value.startsWith("\"")) {
                        value = value.substring(1, value.length() - 1).replaceAll("\\\\", "");
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        // optString gives "" for any missing key, so an absent field clears the
                        // stored value and does not keep the old one.
                        infoId = jsonObject.optString("ShangQingID");
                        infoImageUrl = jsonObject.optString("ShangQingImg1");
                        infoTitle = jsonObject.optString("ShangQingTitle");
                        collectedUserCustomerId = jsonObject.optString("UserCustomerId");
                        accountId = jsonObject.optString("AccountID");
                        String userCustomerName = jsonObject.optString("UserCustomerName");
                        String niName = jsonObject.optString("niName");
                        String headImg = jsonObject.optString("HeadImg");
                        String companyName = jsonObject.optString("CompanyName");
                        String mobilePhone = jsonObject.optString("MobilePhone");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Request codes for the two file-chooser paths, kept apart from 2 (friend picker) and 17
     * (payment).
     */
    private static final int REQUEST_SELECT_FILE = 1;
    private static final int REQUEST_SELECT_FILE_PARAMS = 100;

    @Override
    public void onMessageSend(com.galvanix.ichat.bean.Message message) {
        // A null message means the send failed: the pending copy is saved again with status "-1".
        if (message == null) {
            pendingMessage.status = "-1";
            MessageDBManager.getManager().saveMessage(pendingMessage);

        } else {
            // On success the temporary row is deleted by messageGid and replaced by the server's
            // message, with a sound and a toast. Queued text is then sent through sendMessage1;
            // without queued text, the share is reported to the server.
            MessageDBManager.getManager().deleteById(messageGid);
            MessageDBManager.getManager().saveMessage(message);
            GlobalMediaPlayer.getPlayer().start(R.raw.sent_message);
            Toast.makeText(getApplicationContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
            if (pendingContent != null && pendingContent.length() > 0) {
                sendMessage1(pendingContent);
            } else {//分享
                DataLoader.getInstance().requestUrl(ApiUrls.SHARE_INFO_URL + infoId + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey);
            }
        }
    }
}
