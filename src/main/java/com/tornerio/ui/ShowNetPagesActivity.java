/*
 * Hosts a WebView that loads the URL passed in the launching intent and adapts its title bar,
 * share button and native actions to whichever page-kind flags the intent carries. onCreate reads
 * those flags, lets initTypeFrom copy the matching extras into fields, rewrites and loads the URL,
 * and finally starts initShangqingdate to refresh the same fields from the server. Pages whose URL
 * passes ApiUrls.isServerUrl can call the JsObject bridge to open native screens. The share menu
 * can collect an item, share it to outside platforms, or send it to a chat friend. The chat path
 * runs through onActivityResult, uiHandler and the two message builders, and onMessageSend reports
 * each result. Titles are pushed onto titleHistory so both back paths can restore the previous
 * title.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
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
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSON;
import com.tornerio.bean.BeltProductDeatialBean;
import com.tornerio.bean.CollectionWshop;
import com.tornerio.bean.CompanyReleaseBean;
import com.tornerio.bean.LandLordUtil;
import com.tornerio.bean.ZHBean;
import com.tornerio.popup.SendToChatDialog;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.service.ShareManager;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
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
import com.galvanix.ichat.util.ChatTools;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the send callback of every SendMessageRequester it creates, so both chat
 * message builders report back through onMessageSend.
 */
public class ShowNetPagesActivity extends CommonBaseActivity implements SendMessageRequester.OnMessageSendCallBack {

    /**
     * Exposed to page scripts under the name "jsObject" before the first load. Android calls these
     * methods on a WebView-owned background thread, not the main thread. That is why every WebView
     * call here goes through webView.post, while activity starts are made directly.
     */
    public class JsObject {
        @JavascriptInterface
        public void getMessage(String imageUlrs, int position, String o) {
            // pageTrusted is rewritten on the main thread for each page start and is volatile, so
            // this thread sees the latest value. If the current page failed the server check, the
            // call is ignored completely, including the goBack below.
            if (!pageTrusted) {
                return;
            }
            Logger.debug("webpage", "getMessage position:" + position);

            // The posted goBack runs later on the main thread, independently of the intent
            // handling that follows. Every action therefore leaves the page that made the call,
            // even when that action ends up doing nothing.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });

            // Positions 5 and 6 need a logged-in user. Position 5 shows the login dialog and
            // position 6 opens the login screen with NotGoMain. Both set needLoginRefresh, so
            // onResume recreates the activity once the user returns logged in.
            if (position == 5) {
                if (!MChatApplication.getInstance().isLogin) {
                    needLoginRefresh = true;
                    AppUtils.showDefaultLoginDialog(ShowNetPagesActivity.this);
                    return;
                }
            } else if (position == 6) {
                if (!MChatApplication.getInstance().isLogin) {
                    needLoginRefresh = true;
                    Intent intent = new Intent(ShowNetPagesActivity.this, LoginNewActivity.class);
                    intent.putExtra("NotGoMain", true);
                    startActivity(intent);
                    return;
                }
            }

            // A non-empty image string takes precedence over o and position. For example,
            // "a.jpg,b.jpg" with position 2 gives the list [a.jpg, b.jpg] and imagePosition 1, so
            // position is treated as one-based here.
            if (imageUlrs != null && imageUlrs.length() > 0) {
                String[] imageUrls = imageUlrs.split(",");
                List<String> images = new ArrayList<String>();
                images.addAll(Arrays.asList(imageUrls));

                Intent intent = new Intent(ShowNetPagesActivity.this, ImagePagerActivity.class);
                intent.putExtra("imageList", (ArrayList<String>) images);
                intent.putExtra("imagePosition", position - 1);
                startActivity(intent);
            } else if (o != null && o.equals("0")) {
                Intent intent = new Intent(ShowNetPagesActivity.this, MyFridendListOfShareActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 2);
            } else if (o != null && !o.equals("0")) {
                // Any other non-null o must be a JSON object with a "Table" array. Each row
                // overwrites the same locals, so the last row wins. An empty array or a parse
                // error leaves them all null, and the position switch still runs with those nulls.
                String companyAddress = null;
                String mobilePhone = null;
                String liName = null;
                String company = null;
                String owner = null;
                String receiver = null;
                String account = null;
                String head = null;
                String companyId = null;
                try {
                    JSONObject jsObject = new JSONObject(o);
                    JSONArray jsonArrayJsObject = jsObject.getJSONArray("Table");
                    for (int i = 0; i < jsonArrayJsObject.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArrayJsObject.opt(i);
                        companyAddress = jsonObject.optString("CompanyAddress");
                        mobilePhone = jsonObject.optString("MobilePhone");
                        liName = jsonObject.optString("niName");
                        company = jsonObject.optString("CompanyName");
                        // These four reads pass null as the fallback, so a missing key yields
                        // null. The reads above use plain optString, which yields an empty string
                        // instead. The null checks and the TextUtils.isEmpty test below depend on
                        // this difference.
                        owner = jsonObject.optString("UserCustomerId", null);
                        receiver = jsonObject.optString("UserCustomerName", null);
                        account = jsonObject.optString("AccountID", null);
                        head = jsonObject.optString("HeadImg", null);
                        companyId = jsonObject.optString("CompanyID");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                switch (position) {
                    case 2:
                        // Setting the static useJS flag makes onResume step the WebView history
                        // back once the user returns from whatever screen opens next.
                        useJS = true;
                        // When the row's owner is the current user, no chat is opened. Message 131
                        // is posted after 500 ms, and uiHandler answers it with a WebView goBack
                        // if history allows.
                        if (owner != null && owner.equals(UserSession.getInstance().userCustomerId)) {
                            uiHandler.sendEmptyMessageDelayed(131, 500);
                        } else {
                            if (isO2OBulk && !MChatApplication.getInstance().isLogin) {
                                needLoginRefresh = true;
                                AppUtils.showDefaultLoginDialog(ShowNetPagesActivity.this);
                            } else {
                                intent.setClass(ShowNetPagesActivity.this, ChatFriendMessageActivity.class);
                                // A row without UserCustomerName falls back to the activity
                                // fields. userCustomerName and ownerUserCustomerId are filled by
                                // initShangqingdate, and receiverHeadImg is filled by
                                // onActivityResult. Only AccountID always comes from the row.
                                if (TextUtils.isEmpty(receiver)) {
                                    intent.putExtra("othersId", userCustomerName);
                                    intent.putExtra("othersName", userCustomerName);
                                    intent.putExtra("headimg", receiverHeadImg);
                                    intent.putExtra("UserCustomerId", ownerUserCustomerId);
                                    intent.putExtra("AccountID", account);
                                } else {
                                    intent.putExtra("othersId", receiver);
                                    intent.putExtra("othersName", liName);
                                    intent.putExtra("headimg", head);
                                    intent.putExtra("UserCustomerId", owner);
                                    intent.putExtra("AccountID", account);
                                }
                                intent.putExtra("BgImgUrl", "");
                                intent.putExtra("IsGuanZhued", "1");
                                intent.putExtra("Company", "");
                                intent.putExtra("isFromGuanzhu", "0");
                                startActivity(intent);
                                useJS = true;
                            }
                        }
                        break;
                    case 1:
                        // The extra is read again here rather than trusted from onCreate. The
                        // field is refreshed with the current intent value before it is checked.
                        isDianziProduct = getIntent().getBooleanExtra("dianzi_product", false);
                        if (isDianziProduct) {
                            intent.setClass(ShowNetPagesActivity.this, ReleaseXunJiaActivity.class);
                            intent.putExtra("data", getIntent().getSerializableExtra("data"));
                            startActivity(intent);
                            useJS = true;
                        } else if (isBulk) {
                            intent.setClass(ShowNetPagesActivity.this, Bulk_SlEntrustCaigouActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", companyReleaseData);

                            intent.putExtras(bundle);
                            intent.putExtra("isBulk", isBulk);
                            intent.putExtra("strType", strType);
                            startActivity(intent);
                            useJS = true;
                        } else if (fromPreview) {
                            uiHandler.sendEmptyMessageDelayed(131, 500);
                        } else if (isO2OBulk && !MChatApplication.getInstance()
                                .isLogin) {
                            needLoginRefresh = true;
                            AppUtils.showDefaultLoginDialog(ShowNetPagesActivity.this);
                        } else {
                            // Builds the company JSON from the parsed row. CompanyID is
                            // concatenated with "", so a missing value is sent as the text "null".
                            // A put failure is only logged, and the partly filled object is still
                            // sent.
                            intent.setClass(ShowNetPagesActivity.this, SearchCompanyInfomationActivity.class);
                            JSONObject jsObject = new JSONObject();
                            try {
                                jsObject.put("CompanyAddress", companyAddress);
                                jsObject.put("MobilePhone", mobilePhone);
                                jsObject.put("LegalPersonName", liName);
                                jsObject.put("CompanyName", company);
                                jsObject.put("CompanyID", "" + companyId);
                                jsObject.put("BgImageUrl", ApiUrls.FILE_BASE + "weixinstore/20160415/b_617_201604151050261212.jpg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            intent.putExtra("companyBean", jsObject.toString());
                            startActivity(intent);
                            useJS = true;
                        }
                        break;
                    case 3:
                        // Position 3 ignores the parsed row and uses the activity fields from
                        // initShangqingdate. The owner gets the delayed goBack, and anyone else
                        // gets the dialer when a phone number is known. With no number, nothing
                        // else happens.
                        if (ownerUserCustomerId != null && ownerUserCustomerId.equals(UserSession.getInstance().userCustomerId)) {
                            uiHandler.sendEmptyMessageDelayed(131, 500);
                        } else if (StringUtils.isNotEmpty(ShowNetPagesActivity.this.mobilePhone)) {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + ShowNetPagesActivity.this.mobilePhone));
                            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dialIntent);
                            useJS = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @JavascriptInterface
        public void getOrders(String imageUlrs, int position, String o) {
            if (!pageTrusted) {
                return;
            }
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.goBack();
                }
            });
            Intent intent = new Intent(ShowNetPagesActivity.this, Order_PayMent_Mode_Activity.class);
            intent.putExtra("order", o);
            intent.putExtra("isShowNet", "isShowNet");
            startActivityForResult(intent, 17);
        }

        @JavascriptInterface
        public void onClickXunJia() {
        }

        @JavascriptInterface
        public void getBuyAgainMsg(String ImageUlrs, int position, String o) {
            if (!pageTrusted) {
                return;
            }
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.goBack();
                }
            });
            Intent intent = new Intent(ShowNetPagesActivity.this, InquiryLaunchTransactionActivity.class);
            intent.putExtra("order", o);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getZuJiUserInfo(String data) {
            if (!pageTrusted) {
                return;
            }
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.goBack();
                }
            });
            if (!StringUtils.isEmpty(data)) {
                Intent intent = new Intent();
                if (MChatApplication.getInstance().isLogin) {
                    intent.setClass(ShowNetPagesActivity.this, PersonanInformationActivity.class);
                    intent.putExtra("UserCustomerId", data);
                } else {
                    intent.setClass(ShowNetPagesActivity.this, LoginNewActivity.class);
                    intent.putExtra("NotGoMain", true);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * This flag is static, so it is shared by every instance of this activity. It can be set by
     * the bridge or through setisUseJS, and onResume clears it.
     */
    private static boolean useJS;

    private WebView webView;
    // Whether the page shown is on this app's server; the bridge answers only such pages.
    private volatile boolean pageTrusted;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private LinearLayout boomLayout;
    private boolean isProductDetail;
    private Toast toast;
    private boolean fromWshop;
    /**
     * Holds the last title that matched one of the fixed titles in onReceivedTitle. The back
     * button checks it for a special return path.
     */
    private String lastPageTitle = "";
    /**
     * Sent as SourceUrl when collecting and as shangqing_url in chat cards. initTypeFrom sets it,
     * and showShare overwrites it each time it runs.
     */
    private String sourceUrl = "";
    private ShareManager commentService;
    private String shareTitle;
    private String shareText;
    private String shareImage;
    /**
     * Holds text that arrives with message 10111. After the card message is sent, onMessageSend
     * sends this text as a follow-up message. sendMessage1 then clears it, so the chain stops
     * after one extra message.
     */
    private String pendingText;
    private String receiverName;
    private String receiverHeadImg;
    private String userName;
    private String receiverNiname;
    private String receiverCustomerId;
    /**
     * Created while the activity is being constructed on the main thread, so every message it
     * handles runs on the UI thread. It is passed to ShareManager, DataLoader, the chat dialog and
     * uploadShare, and it also receives the bridge's delayed goBack.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10111:
                    pendingText = (String) msg.obj;
                    sendMessageToFriend();
                    break;
                case 6032:
                    // The status arrives as a string in obj. "1" records a successful collection,
                    // so menu item 0 refuses to collect again. "0" or an empty string reports
                    // failure, and "2" reports that the item is already collected. Any other value
                    // is ignored without a toast.
                    if ("1".equals(msg.obj)) {
                        collectState = 1;
                        toastText = getResources().getString(R.string.toast_shoucang_success);
                        toast.setText(toastText);
                        toast.show();
                    } else if ("0".equals(msg.obj) || "".equals(msg.obj)) {
                        toastText = getResources().getString(R.string.toast_shoucang_failed);
                        toast.setText(toastText);
                        toast.show();
                    } else if ("2".equals(msg.obj)) {
                        toastText = getResources().getString(R.string.collection_over);
                        toast.setText(toastText);
                        toast.show();
                    }
                    break;
                case 131:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private PopupWindow menuPopup;
    private ListView popMenuList;
    /**
     * This is 0 until a collection succeeds, when uiHandler sets it to 1. Only menu item 0 reads
     * it.
     */
    private int collectState = 0;
    private String ownerUserCustomerId;
    private String shangqingTitle;
    private DataLoader attentionService;
    private String productAccountId = "";
    private String accountId;
    /**
     * This default is overwritten in onCreate from the CompanyName extra, unless the URL matches
     * DIRECT_LOAD_URL, and again by initShangqingdate on success.
     */
    private String companyName = "示例商城";
    private String productName = "";
    private String productImage = "";
    private String shangQingId;
    private String toastText = "";
    private String productPrice = "";
    private String isTrad;

    private String messageGid;
    private com.galvanix.ichat.bean.Message pendingMessage;
    private String isGroup;
    private String storeName;
    private String storeLogo;
    private String providerId;
    private LandLordUtil productInfo;
    private boolean isBeltProduct;
    private TextView emptyTextView1, emptyTextView2;
    private SendToChatDialog chatDialog;
    private boolean isO2O;
    private boolean isHangQi;
    private String shareTitleExtra;
    private String imgUrl;
    private boolean isBulk;
    private String strType;
    private boolean isZHDetail;
    private ZHBean.TypesBean.DataListBean zhDataBean;
    private String exhId;
    private boolean isZHList;
    private String pageTitle;
    /**
     * Starts as the intent's "url". initTypeFrom and the URL rewrite in onCreate may append to it,
     * and the default branch of showShare trims parameters off the end of it permanently.
     */
    private String baseUrl = "";
    private boolean fromPreview;
    private boolean isActivity;
    private boolean isO2OBulk;
    private CompanyReleaseBean.DataListBean companyReleaseData;
    private boolean scaleAnimation;
    private String scaleImg;
    private String titleName;
    private WebSettings webSettings;
    private String sourceFlag = "";
    private boolean isFromWShop;
    private String mobilePhone;
    private String userCustomerName;
    private ViewStub emptyStub;
    private View emptyView;
    private boolean productDeleted;
    private boolean isDianziProduct;
    /**
     * A ViewStub can be inflated only once, so this flag tells inflateView whether to inflate the
     * stub or just show it again.
     */
    private boolean firstInflate = true;
    private boolean needLoginRefresh;
    /**
     * Each received title is appended here. Both back paths remove the last entry and show the new
     * last entry, so the list mirrors the WebView history only as far as each page reports one
     * title.
     */
    private LinkedList<String> titleHistory = new LinkedList<String>();
    private boolean isFirstTitle = true;
    /**
     * Set by the back paths. onReceivedTitle reloads the page once when one of the fixed titles in
     * its default branch arrives after going back, then clears the flag.
     */
    private boolean needReload;

    /**
     * Copies the extras for each page-kind flag into shared fields and wires the share button. The
     * flags are not mutually exclusive, so later blocks overwrite fields set by earlier ones, such
     * as productImage and sourceFlag. It must run after the flags are read and after shareButton
     * and boomLayout are found. It must also run before loadUrl, because some branches change
     * baseUrl.
     */
    private void initTypeFrom() {

        if (isProductDetail) {
            sourceFlag = "123";
            productName = getIntent().getStringExtra("ProductName");
            productImage = getIntent().getStringExtra("ProductImage");
            shangQingId = getIntent().getStringExtra("ShangQingID");
            productPrice = getIntent().getStringExtra("ProductPrice");
            ownerUserCustomerId = getIntent().getStringExtra("UserCustomerId");
            isTrad = getIntent().getStringExtra("IsTrad");
            productAccountId = getIntent().getStringExtra("AccountID");

            // Captures baseUrl as it stands now, before onCreate's URL rewrite and before the
            // isActivity parameter is appended at the end of this method.
            sourceUrl = baseUrl;
            shareTitle = productName;
            shareImage = productImage;
            if (productPrice == null) {
                productPrice = "";
            }
        }

        if (fromWshop) {
            storeName = getIntent().getStringExtra("storeName");
            storeLogo = getIntent().getStringExtra("storeLogo");
            ownerUserCustomerId = getIntent().getStringExtra("UserCustomerId");
            providerId = getIntent().getStringExtra("ProviderID");

            // For example, a baseUrl of "…?id=7" becomes the shared URL "…?id=7&MyUserCustomerId="
            // followed by the current user's id. baseUrl itself is left unchanged here.
            sourceUrl = baseUrl + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId;
            shareTitle = storeName;
            shareImage = storeLogo;
        }

        if (isO2O) {
            sourceFlag = "o2o";
            accountId = getIntent().getStringExtra("AccountID");
            productImage = getIntent().getStringExtra("ProductImage");
            shangQingId = getIntent().getStringExtra("ShangQingID");
            Logger.info("msg",">>>>>>>>>>>shangQingID==="+shangQingId);
            sourceUrl = baseUrl;
            shareImage = productImage;
        }

        if (isO2OBulk) {
            sourceFlag = "o2oBulk";
            accountId = getIntent().getStringExtra("AccountID");
            ownerUserCustomerId = getIntent().getStringExtra("");
            productImage = getIntent().getStringExtra("ProductImage");
            shangQingId = getIntent().getStringExtra("ShangQingID");
            productName = getIntent().getStringExtra("productName");
            Logger.info("msg", ">>>>>>>>>>>shangQingID===" + shangQingId);

            // The id is concatenated with no key or separator, so it extends whatever value the
            // URL ends with. With no session id, the URL is left unchanged. sourceUrl copies the
            // result.
            if (!TextUtils.isEmpty(UserSession.getInstance().userCustomerId)) {
                baseUrl += UserSession.getInstance().userCustomerId;
            }

            sourceUrl = baseUrl;
            shareImage = productImage;
        }

        if (isBeltProduct) {
            sourceFlag = "chanyedai";
            productName = getIntent().getStringExtra("ProductName");
            productImage = getIntent().getStringExtra("ProductImage");
            shangQingId = getIntent().getStringExtra("ShangQingID");
            productPrice = getIntent().getStringExtra("ProductPrice");
            ownerUserCustomerId = getIntent().getStringExtra("UserCustomerId");
            isTrad = getIntent().getStringExtra("IsTrad");
            productAccountId = getIntent().getStringExtra("AccountID");


            sourceUrl = baseUrl;
            shareTitle = productName;
            shareImage = productImage;
            if (productPrice == null) {
                productPrice = "";
            }
        }

        // The bottom layout is hidden but still receives its click handler, which opens the
        // registration screen with this item's ExhId and data bean.
        if (isZHDetail) {
            shareButton.setImageResource(R.drawable.wshop_share);
            exhId = getIntent().getStringExtra("ExhId");
            zhDataBean = (ZHBean.TypesBean.DataListBean) getIntent().getSerializableExtra("dateBean");

            boomLayout.setVisibility(View.GONE);
            boomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShowNetPagesActivity.this, RegisterZhanHuiActivity.class);
                    intent.putExtra("exhid", exhId);
                    intent.putExtra("dateBean", zhDataBean);
                    startActivity(intent);
                }
            });
        }
        if (isZHList) {
        }
        if (isBulk) {
            companyReleaseData = new CompanyReleaseBean.DataListBean();
            companyReleaseData = (CompanyReleaseBean.DataListBean) getIntent().getSerializableExtra("data");
            strType = getIntent().getStringExtra("strType");
        }

        // Only one share-button behavior is installed, checked in this order. The first three
        // kinds share directly and require login first. Every other kind opens the popup menu,
        // except detail pages with isZHDetail, which share directly.
        if (isHangQi) {
            shareTitleExtra = getIntent().getStringExtra("title");
            imgUrl = getIntent().getStringExtra("imgUrl");
            shareButton.setImageResource(R.drawable.wshop_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MChatApplication.getInstance().isLogin) {
                        AppUtils.showDefaultLoginDialog(ShowNetPagesActivity.this);
                    } else {
                        showShare(false, null, false);
                    }
                }
            });
        } else if (scaleAnimation) {
            scaleImg = getIntent().getStringExtra("scaleImg");
            titleName = getIntent().getStringExtra("titleName");
            shareButton.setImageResource(R.drawable.wshop_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MChatApplication.getInstance().isLogin) {
                        AppUtils.showDefaultLoginDialog(ShowNetPagesActivity.this);
                    } else {
                        showShare(false, null, false);
                    }
                }
            });
        } else if (isFromWShop) {
            scaleImg = getIntent().getStringExtra("scaleImg");
            titleName = getIntent().getStringExtra("titleName");
            shareButton.setImageResource(R.drawable.wshop_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MChatApplication.getInstance().isLogin) {
                        AppUtils.showDefaultLoginDialog(ShowNetPagesActivity.this);
                    } else {
                        showShare(false, null, false);
                    }
                }
            });
        } else {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isZHDetail) {
                        if (!MChatApplication.getInstance().isLogin) {
                            AppUtils.showDefaultLoginDialog(ShowNetPagesActivity.this);
                        } else {
                            showShare(false, null, false);
                        }
                    } else {
                        showPopupWindow();
                    }
                }
            });
        }

        // This runs after every sourceUrl assignment above, so the UserCustomerId parameter
        // reaches the loaded page but not the collected or shared URL.
        if (isActivity) {
            if (MChatApplication.getInstance().isLogin) {
                baseUrl = baseUrl + "&UserCustomerId=" + UserSession.getInstance().userCustomerId;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:
                    // These are the friend-picker results from request code 2. They become the
                    // receiver of the card that sendMessageToFriend builds once the dialog reports
                    // back through uiHandler.
                    receiverName = data.getStringExtra("cardusercustomername");
                    receiverCustomerId = data.getStringExtra("cardusercustomerid");
                    receiverHeadImg = data.getStringExtra("cardheadimg");
                    receiverNiname = data.getStringExtra("cardniname");
                    // The value "1" selects group encoding in both message builders. Any other
                    // value sends a direct message.
                    isGroup = data.getStringExtra("group");
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    chatDialog = new SendToChatDialog(this, productName, null, productImage, uiHandler, 8, false, false);
                    chatDialog.show();
                    break;
                case 17:
                    // Code 17 is the payment screen opened by getOrders. Its data is handed to
                    // this activity's caller with result code 2, and this page closes.
                    setResult(2, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_page_layout);

        // Read before anything else because it selects the entry transition, which has to be set
        // right after setContentView.
        scaleAnimation = getIntent().getBooleanExtra("scaleAnimation", false);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
            if (scaleAnimation) {
                overridePendingTransition(R.anim.head_in, R.anim.group_gonggao_out);
            } else {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }

        // Both singletons are handed this activity's handler, so results they post arrive on
        // uiHandler in this instance.
        commentService = ShareManager.getInstance();
        commentService.setHandler(uiHandler);

        attentionService = DataLoader.getInstance();
        attentionService.setHandler(uiHandler);


        baseUrl = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");
        // ShareSDK is initialised here before showShare can run. The connection and read timeouts
        // are in milliseconds, 5000 and 10000.
        ShareSDK.initSDK(this);
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);

        webView = (WebView) findViewById(R.id.web_view);
        emptyStub = (ViewStub) findViewById(R.id.custom_empty_layout);
        // Before KitKat, automatic image loading starts off. It is enabled in onPageFinished,
        // together with the network-image block set below, so images load only after the page
        // itself has finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Registered before any loadUrl, so the first page can already reach the bridge. Each call
        // is still gated by pageTrusted.
        webView.addJavascriptInterface(new JsObject(), "jsObject");
        progressBar = (ProgressBar) findViewById(R.id.comment_progress);

        titleView = (TextView) findViewById(R.id.back_name);

        isHangQi = getIntent().getBooleanExtra("isHangQi", false);
        shareButton = (ImageView) findViewById(R.id.imageview_share);
        shareButton.setImageResource(R.drawable.menu3);
        // Hidden until the first title arrives. onReceivedTitle then shows it for the listed page
        // kinds and recomputes it for each later page.
        shareButton.setVisibility(View.GONE);

        boomLayout = (LinearLayout) findViewById(R.id.item_boom_layout);
        boomLayout.setVisibility(View.GONE);

        isProductDetail = getIntent().getBooleanExtra("isProductDetail", false);
        fromWshop = getIntent().getBooleanExtra("isWshop", false);
        isFromWShop = getIntent().getBooleanExtra("isFromWShop", false);
        isO2O = getIntent().getBooleanExtra("isO2O", false);
        isO2OBulk = getIntent().getBooleanExtra("isO2OBulk", false);
        isBeltProduct = getIntent().getBooleanExtra("isBeltProduct", false);
        isZHDetail = getIntent().getBooleanExtra("isZHdetatil", false);
        isZHList = getIntent().getBooleanExtra("isZHList", false);
        isBulk = getIntent().getBooleanExtra("isBulk", false);
        fromPreview = getIntent().getBooleanExtra("fromPreview", false);
        isActivity = getIntent().getBooleanExtra("isActivity", false);
        isDianziProduct = getIntent().getBooleanExtra("dianzi_product", false);
        initTypeFrom();

        toast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (ShowNetPagesActivity.this.isFinishing()) {

                } else {
                    webSettings.setBlockNetworkImage(false);
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed at every page start, so the bridge answers according to the page now
                // loading, not the URL the activity opened with.
                pageTrusted = ApiUrls.isServerUrl(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error shows the empty view from inflateView over the content.
                inflateView();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Pages with invalid certificates are not loaded
                handler.cancel();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("tel:")) {
                    showCallDialog(url);
                } else if (url.startsWith("alipays:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);

                // The bar is hidden 500 ms after progress reaches 100, and no code shown here
                // makes it visible again.
                if (newProgress == 100) {
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.error("webpage", "onReceivedTitle:" + title);
                if (!title.contains("https://")) {
                    titleView.setText(title);
                }
                titleHistory.add(title);

                // Only the first title makes the share button visible for the listed page kinds.
                // The branches below may hide it again on the same call.
                if (isFirstTitle) {
                    isFirstTitle = false;
                    if (isProductDetail || fromWshop || isO2O || isO2OBulk || isBeltProduct || isZHDetail || isHangQi || scaleAnimation || isFromWShop) {
                        shareButton.setVisibility(View.VISIBLE);
                    }
                }
                // When offline, this replaces the title just set with a fixed title for the page
                // kind.
                showNoNetworkTitle();

                if (fromWshop) {
                    // A store page shows the share button only while the title exactly equals the
                    // store name from the intent.
                    if (title != null && title.equals(storeName)) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.GONE);
                    }
                } else if (isProductDetail) {
                    // A product detail page needs both a product-detail title string and a detail
                    // path in the current URL. Once initShangqingdate marks the product deleted,
                    // the button stays hidden.
                    if (title != null && (title.contains(getString(R.string.product_detail_title))
                            || title.contains(getString(R.string.product_detial_title))) &&
                            (webView.getUrl() != null
                                    && (webView.getUrl().contains("ProductDetail2")
                                    || webView.getUrl().contains("productdetail")))) {
                        if (!productDeleted) {
                            shareButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        shareButton.setVisibility(View.GONE);
                    }
                } else if (isO2OBulk) {

                    // An empty title on the first entry hides the button. Afterwards, the two
                    // fixed titles hide it and any other title shows it.
                    if (TextUtils.isEmpty(title) && titleHistory.size() == 1) {
                        shareButton.setVisibility(View.GONE);
                    } else {
                        if (title.equals("购物车") || title.equals("确认订单")) {
                            shareButton.setVisibility(View.GONE);
                        } else {
                            shareButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (isZHDetail) {
                    // Remembering this title sends the back button down its special path, which
                    // returns without the canGoBack check and shows the share button again.
                    if (title != null && title.equals("参会报名")) {
                        shareButton.setVisibility(View.GONE);
                        lastPageTitle = title;
                    }
                } else if (isDianziProduct) {
                    shareButton.setVisibility(View.GONE);
                } else {
                    // The default branch hides the button on the three fixed titles. On those
                    // titles it also performs the one reload that a previous back action
                    // requested.
                    if ((title != null && title.equals("确认订单"))
                            || (title.equals("选择收货地址")
                            || title.equals("购物车"))) {
                        shareButton.setVisibility(View.GONE);
                        lastPageTitle = title;

                        if (needReload) {
                            webView.reload();
                            needReload = false;
                        }
                    } else {
                        if (title != null && (title.contains(getString(R.string.product_detail_title))
                                || title.contains(getString(R.string.product_detial_title)))) {
                            if (!productDeleted) {
                                shareButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

        });


        // Set from the starting URL before the first load, so bridge calls made before the first
        // onPageStarted are judged by that URL.
        pageTrusted = ApiUrls.isServerUrl(baseUrl);
        // A URL equal to DIRECT_LOAD_URL is loaded as is. It skips both the rewrite and the four
        // extras read in the other branch.
        if (baseUrl != null && baseUrl.trim().equals(ApiUrls.DIRECT_LOAD_URL)) {
            webView.loadUrl(baseUrl);
        } else {
            // For example, "h/p?a=1&AccountId=5&b=2" splits on "&" into three parts. The prefix up
            // to "AccountId" is "h/p?a=1&", followed by "UserCustomerId=" and the
            // otherUserCustomerId extra. The loop then appends "&AccountId=5&b=2". Finally
            // "&MyUserCustomerId=" and the current id are appended, whether or not AccountId was
            // present.
            if (baseUrl != null && baseUrl.contains("weixinstore") && !baseUrl.contains("ProductDetail")) {
                if (baseUrl.contains("AccountId")) {
                    String[] urlSplit = baseUrl.split("&");
                    baseUrl = baseUrl.substring(0, baseUrl.indexOf("AccountId")) + "UserCustomerId=" + getIntent().getStringExtra("otherUserCustomerId");
                    for (int i = 1; i < urlSplit.length; i++) {
                        baseUrl += "&" + urlSplit[i];
                    }
                }
                baseUrl += "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId;
            }
            webView.loadUrl(baseUrl);
            productAccountId = getIntent().getStringExtra("AccountID");
            shangqingTitle = getIntent().getStringExtra("ShangqingTitle");
            companyName = getIntent().getStringExtra("CompanyName");
            userName = getIntent().getStringExtra("name");
        }

        Logger.debug("webpage", "ShowNetPages url:" + baseUrl);

        backButton = (ImageView) findViewById(R.id.imageView_back);
        // The header back button steps back through the WebView history and restores the previous
        // title. It finishes the activity only when there is no history. Unlike the hardware back
        // key, it does not recompute share-button visibility, apart from the special path.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(lastPageTitle) && lastPageTitle.equals("参会报名")) {
                    lastPageTitle = "";
                    webView.goBack();
                    if (titleHistory != null && titleHistory.size() > 0) {
                        titleHistory.removeLast();
                    }
                    if (titleHistory != null && titleHistory.size() > 0) {
                        String title = titleHistory.getLast();
                        titleView.setText(title);
                    }
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    if (webView.canGoBack()) {
                        needReload = true;
                        webView.goBack();
                        if (titleHistory != null && titleHistory.size() > 0) {
                            titleHistory.removeLast();
                        }
                        if (titleHistory != null && titleHistory.size() > 0) {
                            String title = titleHistory.getLast();
                            if (!title.contains("https://")) {
                                titleView.setText(title);
                            }
                        }
                    } else {
                        finish();
                    }
                }
            }
        });
        // Runs last so its request uses the shangQingId read by initTypeFrom. For kinds that set
        // no id, the request is built with the text "null".
        initShangqingdate();
    }

    @Override
    protected void onDestroy() {
        // Clears the cache and history and destroys the WebView, then drops the reference. Any
        // later WebView access in this instance would meet a null field.
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        MChatApplication.removeActivity(ShowNetPagesActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();

        // Cleared before checking, so one return triggers at most one recreate. The recreate
        // happens only if the user really logged in while away.
        if (needLoginRefresh) {
            needLoginRefresh = false;
            if (MChatApplication.getInstance().isLogin) {
                recreate();
            }
        }

        // After a bridge action, this steps back two history entries if possible, otherwise one,
        // and resets the title for O2O pages. The second block clears useJS only when history
        // still allows a back step. If it does not, the flag stays set and the same stepping
        // happens on the next resume.
        if (useJS) {
            if (webView.canGoBackOrForward(-2)) {
                webView.goBackOrForward(-2);
            } else {
                webView.goBack();
                if (isO2O || isO2OBulk) {
                    titleView.setText("商品详情");
                    backButton.setImageResource(R.drawable.icon_001);
                }
            }
        }
        if (useJS) {
            if (webView.canGoBack()) {
                useJS = false;
                webView.goBackOrForward(-2);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                needReload = true;
                if (titleHistory != null && titleHistory.size() > 0) {
                    titleHistory.removeLast();
                }
                if (titleHistory != null && titleHistory.size() > 0) {
                    String title = titleHistory.getLast();
                    titleView.setText(title);
                }
                String title = titleView.getText().toString().trim();
                if (fromWshop) {
                    if (titleHistory != null && title.equals(storeName)) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.GONE);
                    }
                } else if (isProductDetail) {
                    // For product detail pages, the button shows only when exactly one title
                    // remains and it contains the product-detail string. This is a stricter test
                    // than the one onReceivedTitle applies.
                    if (titleHistory != null && titleHistory.size() == 1 && title.contains(getString(R.string.product_detail_title))) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.GONE);
                    }
                } else {
                    if (isBulk) {
                        shareButton.setVisibility(View.GONE);
                    } else if (isFromWShop) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addCollection() {
        Map<String, String> map;
        String url;

        if (fromWshop) {
            url = ApiUrls.COLLECT_URL;

            map = new HashMap<String, String>();
            map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
            map.put("UserKey", MChatApplication.getInstance().UserKey);
            map.put("methodData", "StoreAttention");
            map.put("ProviderID", providerId);
            map.put("IsAttention", "1");

        } else {

            if (ownerUserCustomerId != null && ownerUserCustomerId.equals(UserSession.getInstance().userCustomerId)) {
                toastText = getResources().getString(R.string.issured_nocollection);
                toast.setText(toastText);
                toast.show();
                return;
            }

            url = ApiUrls.COLLECT_URL;

            map = new HashMap<String, String>();
            map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
            map.put("ShangQingID", shangQingId);
            map.put("IsFavorite", "1");
            map.put("UserKey", MChatApplication.getInstance().UserKey);
            map.put("methodData", "ProductFavorite");
        }

        ChatTools.collectProductOrWshop(url, map, this);
    }

    /**
     * Builds the favorite request for menu item 0 and posts it through ShareManager with
     * uiHandler. The outcome then arrives as a uiHandler message.
     */
    private void addCollection2() {
        Map<String, String> map;
        String url;
        map = new HashMap<String, String>();
        map.put("InfoType", "1");
        map.put("InfoID", shangQingId);
        map.put("InfoImgUrl", productImage);

        // Strips the leading "[...]" tag from the title
        if (productName != null && productName.contains("[" + getResources().getString(R.string.accommdate) + "]")) {
            productName = productName.substring(4, productName.length());
        }

        // Assembled by string concatenation, so null fields appear as the text "null" inside the
        // JSON. shangqing_isTrad, fileType and type are fixed values here rather than taken from
        // the intent.
        String info = "{\"content\":{\"ShouCangedUserCustomerId\":\"" + ownerUserCustomerId + "\"" + "," + "\"shangqing_flag\":\"" + sourceFlag + "\"" + "," + "\"shangqing_img\":\"" + productImage + "\"" + "," + "\"shangqing_infoid\":\"" + shangQingId + "\"" + "," + "\"shangqing_isTrad\":" + "\"0\"" + "," + "\"shangqing_price\":\"" + productPrice + "\"" + "," + "\"shangqing_title\":\"" + productName + "\"" + "," + "\"shangqing_accountid\":\"" + accountId + "\"},\"fileType\":\"" + 8 + "\"," + "\"headimg\":\"" + UserSession.getInstance().headImg + "\",\"niname\":\"" + UserSession.getInstance().niName + "\",\"usercustomerid\":\"" + UserSession.getInstance().userCustomerId + "\"," + "\"sender\":\"" + UserSession.getInstance().userCustomerName + "\",\"type\":\"" + 0 + "\"}";
        Logger.info("cccccccccc", "content = " + info);
        try {
            // URL-encoded as UTF-8 before it goes into the map. For example, the opening {"
            // becomes %7B%22 and a space becomes "+". If the encoding were unsupported, the raw
            // text would be sent.
            info = URLEncoder.encode(info, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        map.put("InfoContent", info);
        map.put("InfoPublisher", productName);
        map.put("IsImg", "0");
        map.put("AccountID", UserSession.getInstance().accountId);
        map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        map.put("ShouCangedAccountID", accountId);
        map.put("ShouCangedUserCustomerId", ownerUserCustomerId);
        map.put("WebSiteID", "0");
        map.put("WebSiteName", "");
        map.put("WebSiteSmallLogoUrl", "");
        map.put("WebSiteHomeUrl", "");
        map.put("SourceUrl", sourceUrl);
        map.put("UserKey", MChatApplication.getInstance().UserKey);
        Logger.info("msg", "commentMap = " + map.toString());
        url = ApiUrls.SAVE_FAVORITE_URL;
        commentService.uploadShare(map, url, uiHandler);
    }

    // Loads the product detail used for collecting, sharing and calling
    private void initShangqingdate() {
        String strUrl;

        // Belt products use their own endpoint and bean. On success, the first detail entry
        // overwrites the same fields that the other path fills, and a failure leaves the intent
        // values in place.
        if (isBeltProduct) {
            strUrl = ApiUrls.BELT_PRODUCT_DETAIL_URL + "&productID=" + shangQingId;
            HttpManager.getInstance().get(strUrl, new ResponseCallback<BeltProductDeatialBean>() {
                @Override
                public void onSuccess(BeltProductDeatialBean beltProductDeatialBean) {
                    if (beltProductDeatialBean != null) {
                        if (beltProductDeatialBean.getReturnCode().equals("1")) {
                            if (beltProductDeatialBean.getTypes().getProductDetail() != null) {
                                if (beltProductDeatialBean.getTypes().getProductDetail().size() > 0) {
                                    BeltProductDeatialBean.TypesBean.ProductDetailBean typesBean = beltProductDeatialBean.getTypes().getProductDetail().get(0);

                                    accountId = String.valueOf(typesBean.getAccountID());
                                    shangQingId = String.valueOf(typesBean.getShangQingID());
                                    productName = typesBean.getShangQingTitle();
                                    shareTitle = typesBean.getShangQingTitle();
                                    ownerUserCustomerId = String.valueOf(typesBean.getUserCustomerId());
                                    userCustomerName = typesBean.getUserCustomerName();
                                    companyName = typesBean.getCompanyName();
                                    productImage = typesBean.getShangQingImg1();
                                    mobilePhone = typesBean.getMobilePhone();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                }
            });

        } else {
            // Both O2O kinds use the O2O endpoint, and every other kind uses the generic detail
            // URL. Either way the id is appended as is, so a missing id becomes "null".
            if (isO2O || isO2OBulk) {
                strUrl = ApiUrls.O2O_PRODUCT_URL + "&ProductId=" + shangQingId + "&action=GetProductDetail";
            } else {
                strUrl = ApiUrls.PRODUCT_DETAIL_URL + shangQingId;
            }

            HttpManager.getInstance().get(strUrl, new ResponseCallback<List<LandLordUtil>>() {
                @Override
                public void onSuccess(List<LandLordUtil> landLordUtils) {
                    // The request is asynchronous, so a user acting before it returns still gets
                    // the values from the intent. Only the first list entry is used.
                    if (landLordUtils != null && landLordUtils.size() > 0) {
                        if (landLordUtils.get(0) != null) {
                            productInfo = landLordUtils.get(0);

                            if (productInfo != null) {
                                accountId = productInfo.getAccountID();
                                shangQingId = productInfo.getShangQingID();
                                productName = productInfo.getShangQingTitle();
                                shareTitle = productInfo.getShangQingTitle();
                                ownerUserCustomerId = productInfo.getUserCustomerId();
                                userCustomerName = productInfo.getUserCustomerName();
                                companyName = productInfo.getCompanyName();
                                productImage = productInfo.getShangQingImg1();
                                mobilePhone = productInfo.getMobilePhone();
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                    // A failed request on a product detail page, while the network is up, is taken
                    // to mean the product was deleted. It hides the share button and sets
                    // productDeleted, which keeps onReceivedTitle from showing the button again.
                    if (isProductDetail) {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            shareButton.setVisibility(View.GONE);
                            productDeleted = true;
                            Toast.makeText(ShowNetPagesActivity.this, "该商品已删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        Logger.info("msg", ">>>>>>>>>>>>>>strUrl===" + strUrl);

    }

    /**
     * Sends pendingText as a plain follow-up message after the card. The message is saved locally
     * with status "-1" before sending. Its gid is the current time in milliseconds, kept in
     * messageGid so onMessageSend can replace the local copy.
     */
    private void sendMessage1(String content) {
        pendingMessage = new com.galvanix.ichat.bean.Message();
        pendingMessage.gid = System.currentTimeMillis() + "";
        messageGid = pendingMessage.gid;
        pendingMessage.sender = UserSession.getInstance().userCustomerName;
        pendingMessage.receiver = receiverName;
        pendingMessage.receiver_headimg = receiverHeadImg;

        pendingMessage.fileType = "";
        pendingMessage.file = null;

        if (isGroup.equals("1")) {
            pendingMessage.type = "1";
            pendingMessage.content = GroupMessageParser.getInstance().encodeGroupMessageContent(content, UserDBManager.getManager().getCurrentUser(), "0", "", pendingMessage.fileType);
            pendingMessage.niname = receiverNiname;
            pendingMessage.headimg = receiverHeadImg;
        } else {
            pendingMessage.content = content;
            pendingMessage.type = "0";
            pendingMessage.niname = UserSession.getInstance().niName;
            pendingMessage.headimg = UserSession.getInstance().headImg;
        }
        pendingMessage.receiver_niname = receiverNiname;

        pendingMessage.receivercustomerid = receiverCustomerId;
        pendingMessage.usercustomerid = UserSession.getInstance().userCustomerId;

        pendingMessage.createTime = System.currentTimeMillis() + "";
        pendingMessage.status = "-1";

        MessageDBManager.getManager().saveMessage(pendingMessage);

        // Cleared before sending, so the onMessageSend triggered by this message records the share
        // instead of starting another follow-up.
        pendingText = "";
        SendMessageRequester requester = new SendMessageRequester(pendingMessage, this);
        requester.execute();

        String strUrl = ApiUrls.SHARE_RECORD_URL + shangQingId + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey;
        attentionService.fetchContent(strUrl);
    }

    private void sendMessageToFriend() {

        // Marks the message list for refresh before the card is queued.
        MessageFragment.needsRefresh = true;
        pendingMessage = new com.galvanix.ichat.bean.Message();
        pendingMessage.gid = System.currentTimeMillis() + "";
        messageGid = pendingMessage.gid;

        Map<String, String> shareMap = new HashMap<String, String>();
        shareMap.put("shangqing_title", productName);
        shareMap.put("shangqing_img", productImage);
        shareMap.put("shangqing_infoid", shangQingId);
        shareMap.put("shangqing_url", sourceUrl);
        shareMap.put("shangqing_isTrad", "0");
        shareMap.put("shangqing_flag", sourceFlag);
        shareMap.put("shangqing_accountid", accountId);
        // Prices starting with a dot get a leading zero, so ".5" is sent as "0.5". An empty or
        // null price is passed through unchanged.
        if (StringUtils.isNotEmpty(productPrice) && productPrice.startsWith(".")) {
            shareMap.put("shangqing_price", "0" + productPrice);
        } else {
            shareMap.put("shangqing_price", productPrice);
        }
        pendingMessage.sender = UserSession.getInstance().userCustomerName;
        pendingMessage.receiver = receiverName;
        pendingMessage.receiver_headimg = receiverHeadImg;
        shareMap.put("shangqing_type", "5");
        pendingMessage.fileType = "8";
        pendingMessage.file = null;


        // Group targets wrap the serialized card through GroupMessageParser with the current user.
        // Direct targets carry the fastjson string itself, with the sender's own name and avatar.
        if (isGroup.equals("1")) {
            pendingMessage.type = "1";
            pendingMessage.content = GroupMessageParser.getInstance().encodeGroupMessageContent(JSON.toJSONString(shareMap), UserDBManager.getManager().getCurrentUser(), "0", "", pendingMessage.fileType);
            pendingMessage.niname = receiverNiname;
            pendingMessage.headimg = receiverHeadImg;
        } else {
            pendingMessage.content = JSON.toJSONString(shareMap);
            pendingMessage.niname = UserSession.getInstance().niName;
            pendingMessage.headimg = UserSession.getInstance().headImg;
            pendingMessage.type = "0";
        }

        pendingMessage.receiver_niname = receiverNiname;
        pendingMessage.receivercustomerid = receiverCustomerId;
        pendingMessage.usercustomerid = UserSession.getInstance().userCustomerId;
        pendingMessage.createTime = System.currentTimeMillis() + "";
        pendingMessage.status = "-1";

        MessageDBManager.getManager().saveMessage(pendingMessage);

        SendMessageRequester requester = new SendMessageRequester(pendingMessage, this);
        requester.execute();
    }

    @Override
    public void onMessageSend(com.galvanix.ichat.bean.Message message) {
        if (message == null) {
            pendingMessage.status = "-1";
            MessageDBManager.getManager().saveMessage(pendingMessage);

        } else {
            MessageDBManager.getManager().deleteById(messageGid);
            MessageDBManager.getManager().saveMessage(message);
            GlobalMediaPlayer.getPlayer().start(R.raw.sent_message);

            Toast.makeText(getApplicationContext(), R.string.share_success, Toast.LENGTH_SHORT).show();

            if (pendingText != null && pendingText.length() > 0) {
                sendMessage1(pendingText);
            } else {
                String strUrl = ApiUrls.SHARE_RECORD_URL + shangQingId + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey;
                attentionService.fetchContent(strUrl);
            }
        }
    }

    /**
     * All callers in this class pass false, null and false, so the share sheet always opens
     * interactively with no preset platform. Each page kind picks its own title, link, text and
     * image, and the default branch reuses the shareTitle and shareImage filled earlier.
     */
    private void showShare(boolean silent, String platform, boolean captureView) {
        final OnekeyShare oks = new OnekeyShare();

        if (isHangQi) {
            shareTitle = shareTitleExtra;
            sourceUrl = baseUrl + "&smdownloadurl=http://a.app.qq.com/o/simple.jsp?pkgname=com.example.ui&IsPreview=2";
            shareImage = imgUrl;
            shareText = baseUrl;
        } else if (isZHDetail) {
            shareTitle = zhDataBean.getTitle();
            sourceUrl = baseUrl + "&smdownloadurl=http://a.app.qq.com/o/simple.jsp?pkgname=com.example.ui&IsPreview=2";
            shareImage = zhDataBean.getBgImgUrl();
            shareText = baseUrl;
        } else if (scaleAnimation) {
            shareTitle = "微站";
            sourceUrl = baseUrl;
            shareText = baseUrl;
            shareImage = scaleImg;
        } else if (isFromWShop) {
            shareTitle = titleName;
            shareText = "这是我的微网站!!" + baseUrl;
            sourceUrl = baseUrl;
            shareImage = scaleImg;
        } else {
            // This cut changes baseUrl permanently and drops everything from the marker to the
            // end. For example, "…?id=3&MyUserCustomerId=9&x=1" becomes "…?id=3", so later shares
            // and collections see the shorter URL.
            if (isO2O && baseUrl.contains("&SoleUserId=")) {
                int index = baseUrl.indexOf("&SoleUserId");
                baseUrl = baseUrl.substring(0, index);
            }

            if (baseUrl.contains("&MyUserCustomerId")) {
                int index = baseUrl.indexOf("&MyUserCustomerId");
                baseUrl = baseUrl.substring(0, index);
            }
            shareText = baseUrl;
            sourceUrl = baseUrl + "&smdownloadurl=http://a.app.qq.com/o/simple.jsp?pkgname=com.example.ui&IsPreview=2";

        }
        Logger.info("msg", ">>>>>>>>===shareUrl ==" + sourceUrl);

        oks.setAddress("");
        oks.setTitle(shareTitle);
        oks.setTitleUrl(sourceUrl);
        oks.setText(shareText);

        oks.setImageUrl(shareImage);
        oks.setUrl(sourceUrl);

        oks.setComment(getString(R.string.share));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.shop-site.example");
        oks.setVenueName(getResources().getString(R.string.app_name));
        //不安装QQ或微博时屏蔽
        if (AppUtils.isQqNotInstalled(this))
            oks.addHiddenPlatform(QQ.NAME);
        if (AppUtils.isWeiboNotInstalled(this))
            oks.addHiddenPlatform(SinaWeibo.NAME);

        // Stored coordinates are parsed with Float.parseFloat. Empty values are skipped, and a
        // non-numeric value would throw NumberFormatException.
        if (UserSession.getInstance().latitudeStr != null && UserSession.getInstance().latitudeStr.length() > 0) {
            oks.setLatitude(Float.parseFloat(UserSession.getInstance().latitudeStr));
        }

        if (UserSession.getInstance().longitudeStr != null && UserSession.getInstance().longitudeStr.length() > 0) {
            oks.setLongitude(Float.parseFloat(UserSession.getInstance().longitudeStr));
        }

        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.disableSSOWhenAuthorize();

        oks.show(this);

    }

    /**
     * Rebuilds the menu on every tap. The display strings and icons must stay in the same order as
     * the positions handled by the click switch below. The fourth complaint item appears only on
     * O2O bulk pages whose accountId differs from the current user's.
     */
    private void showPopupWindow() {
        String[] menuItemStrings;
        int[] menuItemsIcons;

        View menuview = LayoutInflater.from(this).inflate(R.layout.popwindow_menu, null);
        menuview.findViewById(R.id.popuwindowTouch).setOnTouchListener(new View.OnTouchListener() {

            // A touch on the backdrop dismisses the menu. Returning false lets the touch continue
            // to other handlers.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                menuPopup.dismiss();
                return false;
            }
        });

        if (isO2OBulk && !accountId.equals(UserSession.getInstance().accountId)) {
            menuItemStrings = new String[]{
                    getResources().getString(R.string.collection),
                    getResources().getString(R.string.share_other),
                    getResources().getString(R.string.send_tofriend),
                    getString(R.string.complaint)};
            menuItemsIcons = new int[]{
                    R.drawable.popup_collection,
                    R.drawable.popup_share,
                    R.drawable.popup_friend,
                    R.drawable.complaint};
        } else {
            menuItemStrings = new String[]{
                    getResources().getString(R.string.collection),
                    getResources().getString(R.string.share_other),
                    getResources().getString(R.string.send_tofriend)};
            menuItemsIcons = new int[]{
                    R.drawable.popup_collection,
                    R.drawable.popup_share,
                    R.drawable.popup_friend};

        }
        popMenuList = (ListView) menuview.findViewById(R.id.listview_pop_menu);
        List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuItemStrings.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("menu_name", menuItemStrings[i]);
            map.put("menu_pic", menuItemsIcons[i]);
            mList.add(map);
        }

        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, mList, R.layout.popwindow_menu_listitem, new String[]{
                "menu_name", "menu_pic"}, new int[]{
                R.id.textview_mneu_item, R.id.imageview_menu_item});
        popMenuList.setAdapter(mSimpleAdapter);

        popMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // O2O bulk pages require login for every item. The login dialog opens while the
                // menu stays on screen, and onResume recreates the activity after login.
                if (isO2OBulk && !MChatApplication.getInstance().isLogin) {
                    needLoginRefresh = true;
                    AppUtils.showDefaultLoginDialog(ShowNetPagesActivity.this);
                } else {
                    Intent intent;
                    switch (position) {
                        case 0: // collection 
                            if (collectState == 1) {
                                toastText = getResources().getString(R.string.collection_over);
                                toast.setText(toastText);
                                toast.show();
                                menuPopup.dismiss();
                            } else {
                                menuPopup.dismiss();
                                addCollection2();
                            }
                            break;

                        case 1: // share to other platform
                            menuPopup.dismiss();
                            showShare(false, null, false);
                            break;

                        case 2: // send to friend

                            if (menuPopup != null && menuPopup.isShowing()) {
                                menuPopup.dismiss();
                            }

                            // Store pages send a store entity straight to the friend list with
                            // type "5" and do not wait for a result. Integer.parseInt needs both
                            // ids to be numeric strings and throws otherwise.
                            if (fromWshop) {

                                CollectionWshop.TypesEntity.StoreListEntity mStoreListEntity = new CollectionWshop.TypesEntity.StoreListEntity();
                                mStoreListEntity.setStoreName(storeName);
                                mStoreListEntity.setStoreLogo(storeLogo);
                                mStoreListEntity.setProviderID(Integer.parseInt(providerId));
                                mStoreListEntity.setUserCustomerId(Integer.parseInt(ownerUserCustomerId));
                                Intent intent1;
                                intent1 = new Intent();
                                intent1.setClass(ShowNetPagesActivity.this, MyFridendListOfShareActivity.class);
                                intent1.putExtra("type", "5");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("object",
                                        mStoreListEntity);
                                //将Bundle对象assign给Intent
                                intent1.putExtras(bundle);

                                startActivity(intent1);
                            } else {
                                // Every other page kind uses request code 2. The picked friend
                                // returns through onActivityResult, which opens the send-to-chat
                                // dialog.
                                intent = new Intent(ShowNetPagesActivity.this, MyFridendListOfShareActivity.class);
                                intent.putExtra("type", "1");
                                startActivityForResult(intent, 2);
                            }
                            break;
                        case 3:
                            menuPopup.dismiss();
                            intent = new Intent(ShowNetPagesActivity.this, ComplaintActivity.class);
                            intent.putExtra("InfoType", "2");
                            intent.putExtra("InfoID", shangQingId);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // The popup fills the screen with a semi-transparent black backdrop and is anchored below
        // the share button. Being focusable, it receives key events, such as back, before the
        // activity does.
        menuPopup = new PopupWindow(menuview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0x55000000));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        menuPopup.showAsDropDown(shareButton);


        menuPopup.update();
    }

    /**
     * Acts only when no network is available. Product-type kinds use the product-detail string, ZH
     * detail uses a fixed title, and all others use the intent title. An empty choice leaves the
     * current title as it is.
     */
    private void showNoNetworkTitle() {
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            String title;
            if (isProductDetail || isO2O || isO2OBulk || isProductDetail || fromPreview) {
                title = getResources().getString(R.string.product_detail_title);
            } else if (isZHDetail) {
                title = "展会详情";
            } else {
                title = pageTitle;
            }
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    private void showCallDialog(final String url) {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setButtonTexts("取消", "呼叫");
        dialog.setRightButtonTextColor(getResources().getColor(R.color.blue));
        dialog.setContent(url.split(":")[1]);
        dialog.setListener(new CustomDialog.OnDialogButtonListener() {

            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Lets other screens set the static flag that onResume reads on this activity's next resume.
     */
    public static void setisUseJS(boolean is) {
        useJS = is;
    }

    /**
     * The first call inflates the stub and keeps the returned view, and later calls only make the
     * stub visible again. If the stub was not found, firstInflate stays true and no view is set.
     */
    public void inflateView() {
        if (firstInflate) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                firstInflate = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }

        if (emptyView != null) {
            emptyTextView1 = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTextView1.setText(R.string.text34);
            emptyTextView2 = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptyTextView2.setVisibility(View.GONE);
        }
    }

}
