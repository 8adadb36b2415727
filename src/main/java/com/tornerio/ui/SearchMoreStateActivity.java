/*
 * Shows one category of search results as a paged list, with the category and the starting keyword
 * taken from the "style" and "key" intent extras. search builds a request URL from the current
 * keyword, category and pageIndex, and requestSearch sends it through HttpManager. handleResult
 * merges the returned page into that category's backing list and then drives the PullDownView
 * footer state. refreshAdapter creates a category-specific CommonAdapter bound to that backing
 * list the first time rows arrive, and afterwards only notifies it. The enter or search key and
 * the cancel button restart at page 1, while the list's load-more callback onMore fetches the next
 * page.
 */
package com.tornerio.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.DynamicCircleEventUtil;
import com.tornerio.bean.Search_ALL_Bean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.activity.GroupMessageActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchMoreStateActivity extends CommonBaseActivity implements View.OnClickListener {

    private ImageView titleLeftIcon;
    private EditText searchEdit;
    private TextView cancelButton; // 取消按钮
    /**
     * Set once in initViews from the "style" extra and never changed afterwards. The same six keys
     * (FRIEND, CONTACT, GROUP, PURCHASE, PRODUCT, DICVIEW) select the request method in search,
     * the hint and label in initViews, the adapter in createAdapter and the results list checked
     * in onMore.
     */
    private String searchStyle = ""; // 搜索的类型
    private String searchKey = ""; // 搜索的关键字
    private PullDownView pullDownView;
    /**
     * Stays null until the first page with at least one row arrives. refreshAdapter then creates
     * it once and binds it to the one backing list that matches searchStyle.
     */
    private CommonAdapter adapter;

    private RelativeLayout emptyLayout; // 空视图
    private TextView emptyText;
    private TextView emptySubText;
    private LoadingDialog3 loadingDialog;

    private LinearLayout invisLayout;

    private ArrayList<DynamicCircleEventUtil.TypesEntity.EventListsEntity> eventList = new ArrayList<>();
    /**
     * Sent as PageIndex in every request. onMore raises it before the request, onError lowers it
     * again when a later page fails, and each new search from the keyboard or the cancel button
     * resets it to 1.
     */
    private int pageIndex = 1; // 默认第一面

    // 好友搜索返回的数据
    private ArrayList<Search_ALL_Bean.TypesBean.FriendBean> friendList = new ArrayList<>();
    /**
     * Each xxxResults field points at the list object returned for the most recent non-empty page
     * of its type. onMore reads its size to decide whether to request another page. The matching
     * xxxList holds the rows accumulated across pages, and the adapter reads that list.
     */
    private List<Search_ALL_Bean.TypesBean.FriendBean> friendResults = new ArrayList<>();
    // 人脉搜索返回的数据
    private ArrayList<Search_ALL_Bean.TypesBean.RenmaiBean> renmaiList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.RenmaiBean> renmaiResults = new ArrayList<>();
    // 生意圈搜索返回的数据
    private ArrayList<Search_ALL_Bean.TypesBean.ShengyiquanBean> shengyiquanList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.ShengyiquanBean> shengyiquanResults = new ArrayList<>();
    // 采购搜索返回的数据
    private ArrayList<Search_ALL_Bean.TypesBean.CaigouBean> caigouList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.CaigouBean> caigouResults = new ArrayList<>();
    // 产品搜索返回的数据
    private ArrayList<Search_ALL_Bean.TypesBean.ProductBean> productList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.ProductBean> productResults = new ArrayList<>();
    // 生意经搜索返回的数据
    private ArrayList<Search_ALL_Bean.TypesBean.ShengyijingBean> shengyijingList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.ShengyijingBean> shengyijingResults = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews, because initViews looks up its views with
        // findViewById and would get null without the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_more_state_layout);
        initViews();
        // The first request uses the key placed into the edit box by initViews and pageIndex 1, so
        // the loading dialog is shown for it.
        search();
    }

    /**
     * Keeps its value between calls. When the edit box is empty, search leaves the previous
     * encoding in place and sends it again; an empty box on the first search sends an empty
     * keyWord. URLEncoder turns "a b" into "a+b" and encodes each non-ASCII character as
     * percent-escaped UTF-8 bytes.
     */
    private String encodedKeyword = "";

    /**
     * 按当前类型拼接搜索地址并发起请求
     */
    private void search() {
        // The keyword is read from the edit box at call time, not from the intent. A later search
        // therefore uses whatever the user has typed since.
        if (StringUtils.isNotEmpty(searchEdit.getText().toString())) {
            try {
                // Java requires every platform to support UTF-8, so this catch is not reached in
                // practice and encodedKeyword keeps its earlier value if it ever were.
                encodedKeyword = URLEncoder.encode(searchEdit.getText().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        String url = "";
        // Only the branch for the current searchStyle builds a URL. For example, FRIEND with the
        // keyword "a b" on page 2 gives searchBaseUrl followed by
        // "Method=SearchFriend&keyWord=a+b&UserCustomerId=<session id>&PageSize=10&PageIndex=2".
        if (searchStyle.equals("FRIEND")) { // 搜索好友
            url = ApiUrls.searchBaseUrl + "Method=SearchFriend&keyWord=" + encodedKeyword + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&PageSize=10&PageIndex=" + pageIndex;
        } else if (searchStyle.equals("CONTACT")) { // 搜索人脉
            url = ApiUrls.searchBaseUrl + "Method=SearchRenMai&keyWord=" + encodedKeyword + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&PageSize=10&PageIndex=" + pageIndex;
        } else if (searchStyle.equals("GROUP")) { // 搜索生意圈
            url = ApiUrls.searchBaseUrl + "Method=SearchSYQ&keyWord=" + encodedKeyword + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&PageSize=10&PageIndex=" + pageIndex;
        } else if (searchStyle.equals("PURCHASE")) { // 采购
            // The PURCHASE, PRODUCT and DICVIEW requests carry no UserCustomerId, unlike the first
            // three types. A style outside the six keys leaves url as an empty string, and that
            // empty string is still passed to requestSearch.
            url = ApiUrls.searchBaseUrl + "Method=SearchCaiGou&keyWord=" + encodedKeyword + "&PageSize=10&PageIndex=" + pageIndex;
        } else if (searchStyle.equals("PRODUCT")) { // 产品
            url = ApiUrls.searchBaseUrl + "Method=SearchProduct&keyWord=" + encodedKeyword + "&PageSize=10&PageIndex=" + pageIndex;
        } else if (searchStyle.equals("DICVIEW")) { // 生意经
            url = ApiUrls.searchBaseUrl + "Method=SearchSYJ&keyWord=" + encodedKeyword + "&PageSize=10&PageIndex=" + pageIndex;
        }
        requestSearch(url);
    }

    private void requestSearch(String url) {
        // The modal dialog covers only the first page. Later pages rely on the list footer's
        // load-more state, which the callbacks below end with finishLoadMore or cancelLoadMore.
        if (pageIndex == 1) {
            loadingDialog.show();
        }

        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onError() {
                // A failed request closes the dialog. A failed later page steps the page index back
                // and ends the footer's loading state, so the same page can be requested again.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                    pullDownView.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(Object retObject) {
                // The cast assumes HttpManager hands back a Search_ALL_Bean for these URLs. Any
                // other type would throw ClassCastException here, before handleResult runs.
                handleResult((Search_ALL_Bean) retObject);
            }

            // The dialog is dismissed as soon as any response arrives, whatever it contains.
            public void handleResult(Search_ALL_Bean hupanBean) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (hupanBean != null) {
                    // When the bean is null, isIsSuccess is false or getTypes is null, only the
                    // dialog is dismissed. The lists, the adapter, emptyLayout and the footer are
                    // left as they were.
                    if (hupanBean.isIsSuccess()) {
                        if (hupanBean.getTypes() != null) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // 解析好友数据
                            if (hupanBean.getTypes().getFriend() != null && hupanBean.getTypes().getFriend().size() > 0) {
                                // clear empties the list object of the previous page before the
                                // field is pointed at the new page. friendList already received
                                // those elements through addAll, so the shown rows keep them.
                                friendResults.clear();
                                friendResults = hupanBean.getTypes().getFriend();
                                // The first page replaces the shown rows, and every later page is
                                // appended. For example, page 1 with 10 friends gives 10 rows, and
                                // page 2 with 4 more gives 14.
                                if (pageIndex == 1) {
                                    friendList.clear();
                                }
                                friendList.addAll(friendResults);
                                if (friendList.size() > 0) {
                                        // On the first call this creates the adapter and attaches
                                        // it to the ListView. On later calls it only notifies the
                                        // adapter, because the adapter keeps reading the same
                                        // friendList object.
                                        refreshAdapter();
                                    emptyLayout.setVisibility(View.GONE);
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                // The server page size is 10, matching PageSize in search. A page
                                // of 7 items means nothing follows, so load-more is cancelled. A
                                // full page of 10 ends the footer's loading state, so the next
                                // onMore can ask for another page.
                                if (friendResults.size() < 10) {
                                    pullDownView.cancelLoadMore();
                                } else {
                                    pullDownView.finishLoadMore();
                                }
                            } else
                                // 解析人脉数据
                                if (hupanBean.getTypes().getRenmai() != null && hupanBean.getTypes().getRenmai().size() > 0) {
                                    renmaiResults.clear();
                                    renmaiResults = hupanBean.getTypes().getRenmai();
                                    if (pageIndex == 1) {
                                        renmaiList.clear();
                                    }
                                    renmaiList.addAll(renmaiResults);
                                    if (renmaiList.size() > 0) {
                                             refreshAdapter();
                                        emptyLayout.setVisibility(View.GONE);
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (renmaiResults.size() < 10) {
                                        pullDownView.cancelLoadMore();
                                    } else {
                                        pullDownView.finishLoadMore();
                                    }
                                } else
                                    // 解析生意圈数据
                                    if (hupanBean.getTypes().getShengyiquan() != null && hupanBean.getTypes().getShengyiquan().size() > 0) {
                                        shengyiquanResults.clear();
                                        shengyiquanResults = hupanBean.getTypes().getShengyiquan();
                                        if (pageIndex == 1) {
                                            shengyiquanList.clear();
                                        }
                                        shengyiquanList.addAll(shengyiquanResults);
                                        if (shengyiquanList.size() > 0) {
                                                 refreshAdapter();
                                            emptyLayout.setVisibility(View.GONE);
                                        } else {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                        }
                                        if (shengyiquanResults.size() < 10) {
                                            pullDownView.cancelLoadMore();
                                        } else {
                                            pullDownView.finishLoadMore();
                                        }
                                    } else
                                        // 解析采购数据
                                        if (hupanBean.getTypes().getCaigou() != null && hupanBean.getTypes().getCaigou().size() > 0) {
                                            caigouResults.clear();
                                            caigouResults = hupanBean.getTypes().getCaigou();
                                            if (pageIndex == 1) {
                                                caigouList.clear();
                                            }
                                            caigouList.addAll(caigouResults);
                                            if (caigouList.size() > 0) {
                                                     refreshAdapter();
                                                emptyLayout.setVisibility(View.GONE);
                                            } else {
                                                emptyLayout.setVisibility(View.VISIBLE);
                                            }
                                            if (caigouResults.size() < 10) {
                                                pullDownView.cancelLoadMore();
                                            } else {
                                                pullDownView.finishLoadMore();
                                            }
                                        } else
                                            // 解析产品数据
                                            if (hupanBean.getTypes().getProduct() != null && hupanBean.getTypes().getProduct().size() > 0) {
                                                productResults.clear();
                                                productResults = hupanBean.getTypes().getProduct();
                                                if (pageIndex == 1) {
                                                    productList.clear();
                                                }
                                                productList.addAll(productResults);
                                                if (productList.size() > 0) {
                                                         refreshAdapter();
                                                    emptyLayout.setVisibility(View.GONE);
                                                } else {
                                                    emptyLayout.setVisibility(View.VISIBLE);
                                                }
                                                if (productResults.size() < 10) {
                                                    pullDownView.cancelLoadMore();
                                                } else {
                                                    pullDownView.finishLoadMore();
                                                }
                                            } else // 解析生意经数据
                                                if (hupanBean.getTypes().getShengyijing() != null && hupanBean.getTypes().getShengyijing().size() > 0) {
                                                    shengyijingResults.clear();
                                                    shengyijingResults = hupanBean.getTypes().getShengyijing();
                                                    if (pageIndex == 1) {
                                                        shengyijingList.clear();
                                                    }
                                                    shengyijingList.addAll(shengyijingResults);
                                                    if (shengyijingList.size() > 0) {
                                                             refreshAdapter();
                                                        emptyLayout.setVisibility(View.GONE);
                                                    } else {
                                                        emptyLayout.setVisibility(View.VISIBLE);
                                                    }
                                                    if (shengyijingResults.size() < 10) {
                                                        pullDownView.cancelLoadMore();
                                                    } else {
                                                        pullDownView.finishLoadMore();
                                                    }
                                                } else {
                                                    // Every type list is null or empty. Load-more stops,
                                                    // and the xxxResults fields keep the previous page.
                                                    // On the first page the shown rows are cleared and
                                                    // emptyLayout is shown.
                                                    pullDownView.cancelLoadMore();
                                                    // On a later page, an empty response keeps the rows
                                                    // that are already shown. Only a first page with
                                                    // nothing in it wipes all six lists, so a previous
                                                    // search's rows do not stay visible under
                                                    // emptyLayout.
                                                    if (pageIndex == 1) {
                                                        friendList.clear();
                                                        renmaiList.clear();
                                                        shengyiquanList.clear();
                                                        caigouList.clear();
                                                        productList.clear();
                                                        shengyijingList.clear();
                                                        // Before any page has produced rows the adapter has
                                                        // not been created yet, so there is nothing to
                                                        // notify.
                                                        if (adapter != null) {
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                        emptyLayout.setVisibility(View.VISIBLE);
                                                    }
                                                }
                            // Runs after every branch above, including the ones that have just
                            // called cancelLoadMore or finishLoadMore, but only when the response
                            // succeeded with non-null types.
                            finishLoading();
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets the PullDownView footer after a parsed response, calling setHasMore(true, 1), then
     * hideFooter, then showFooter, then disableOverScroll, in that order. What each of these does
     * is decided by PullDownView.
     */
    private void finishLoading() {
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.disableOverScroll();
    }

    /**
     * 初始化组建
     */
    private void initViews() {
        Intent intent = getIntent();
        // The "style" extra is required. searchStyle.equals is called on it just below, so a
        // missing extra throws NullPointerException before any view is set up.
        searchStyle = intent.getStringExtra("style");
        // A missing "key" extra gives null, which TextView.setText shows as empty text. The first
        // request then sends an empty keyWord.
        String key = intent.getStringExtra("key");


        // Must be created before search() runs from onCreate, because requestSearch shows it for
        // page 1.
        loadingDialog = new LoadingDialog3(SearchMoreStateActivity.this);

        cancelButton = (TextView) findViewById(R.id.txt_cancel_btn);
        searchEdit = (EditText) findViewById(R.id.search_top_edit);
        // The first search sends this text, so the key from the intent decides the first page of
        // results.
        searchEdit.setText(key);
        titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
        titleLeftIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        invisLayout = (LinearLayout) findViewById(R.id.invis);
        TextView tv = (TextView) findViewById(R.id.tv);

        // Sets the hint and the header label for the chosen category. A style outside the six keys
        // leaves both with their layout defaults.
        if (searchStyle.equals("FRIEND")) {
            searchEdit.setHint("搜索好友");
            tv.setText("好友");
        } else if (searchStyle.equals("CONTACT")) {
            searchEdit.setHint("搜索人脉");
            tv.setText("人脉");
        } else if (searchStyle.equals("GROUP")) {
            searchEdit.setHint("搜索生意圈");
            tv.setText("生意圈");
        } else if (searchStyle.equals("PURCHASE")) {
            searchEdit.setHint("搜索采购");
            tv.setText("采购");
        } else if (searchStyle.equals("PRODUCT")) {
            searchEdit.setHint("搜索产品");
            tv.setText("产品");
        } else if (searchStyle.equals("DICVIEW")) {
            searchEdit.setHint("搜索生意经");
            tv.setText("生意经");
        }

        pullDownView = (PullDownView) findViewById(R.id.pull_downview);

        // The scroll bar and footer divider are turned off, and the divider drawable is set for
        // the inner ListView that later receives the adapter.
        pullDownView.getListView().setVerticalScrollBarEnabled(false);
        pullDownView.getListView().setFooterDividersEnabled(false);
        pullDownView.getListView().setDivider(getResources().getDrawable(R.drawable.linebg)); // 分割线图片

        // Shown only by handleResult, either for an empty first page or when a type's backing list
        // is empty after a page. The message text is fixed here and its second line stays hidden.
        emptyLayout = (RelativeLayout) findViewById(R.id.custom_empty_layout);
        // Hidden until a page is parsed. Only handleResult makes it visible or hides it.
        emptyLayout.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.custom_empty_tv1);
        emptyText.setText("未检索到数据");
        emptySubText = (TextView) findViewById(R.id.custom_empty_tv2);
        emptySubText.setVisibility(View.GONE);

        // Must run after pullDownView has been looked up, since the listener is set on it.
        setPullListener();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setPullListener() {
        // onMoveDown and onMoveUp do nothing. Only refresh and load-more callbacks reach the
        // activity.
        pullDownView.setOnPullDownListener(new PullDownView.PullDownListener() {
            @Override
            public void onMoveDown() {

            }
            @Override
            public void onMoveUp() {

            }
            @Override
            public void onRefresh() {
                    // A pull-down refresh sends no request. It only ends the refresh state and
                    // redraws the rows already held.
                    pullDownView.finishRefresh();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
            }

            @Override
            public void onMore() {
                // Each branch checks the most recent page of its own type. Size 0 only occurs
                // before that type has had a non-empty page, and then load-more is cancelled
                // instead of fetching.
                if (searchStyle.equals("FRIEND")) {
                    if (friendResults.size() == 0) {
                        pullDownView.cancelLoadMore();
                    } else {
                        // The index is raised before search() so the URL carries the next page.
                        // For example, after page 1 returned 10 items the request asks for
                        // PageIndex=2, and onError drops it back to 1 if that request fails.
                        pageIndex = pageIndex + 1;
                        search();
                    }
                } else if (searchStyle.equals("CONTACT")) {
                    if (renmaiResults.size() == 0) {
                        pullDownView.cancelLoadMore();
                    } else {
                        pageIndex = pageIndex + 1;
                        search();
                    }
                } else if (searchStyle.equals("GROUP")) {
                    if (shengyiquanResults.size() == 0) {
                        pullDownView.cancelLoadMore();
                    } else {
                        pageIndex = pageIndex + 1;
                        search();
                    }
                } else if (searchStyle.equals("PURCHASE")) {
                    if (caigouResults.size() == 0) {
                        pullDownView.cancelLoadMore();
                    } else {
                        pageIndex = pageIndex + 1;
                        search();
                    }
                } else if (searchStyle.equals("PRODUCT")) {
                    if (productResults.size() == 0) {
                        pullDownView.cancelLoadMore();
                    } else {
                        pageIndex = pageIndex + 1;
                        search();
                    }
                } else if (searchStyle.equals("DICVIEW")) {
                    if (shengyijingResults.size() == 0) {
                        pullDownView.cancelLoadMore();
                    } else {
                        pageIndex = pageIndex + 1;
                        search();
                    }
                }
            }
        });
    }

    /**
     * The adapter is built lazily so that it is created only once rows exist. Every later page
     * reuses it, because the backing xxxList objects are never reassigned, only cleared and
     * filled.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
            pullDownView.getListView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Assigns the adapter field as well as returning it. Each branch binds one row layout to the
     * backing list of its category. A style outside the six keys creates nothing and returns the
     * current field, which is null at this point.
     */
    private CommonAdapter createAdapter() {
        if (searchStyle.equals("FRIEND")) {
            adapter = new CommonAdapter<Search_ALL_Bean.TypesBean.FriendBean>(this, R.layout.contact_item, friendList) {
                @Override
                protected void convert(final ViewHolder2 holder, int position, final Search_ALL_Bean.TypesBean.FriendBean item) {
                    // contact_item has a section key header, and it is hidden because search
                    // results are not grouped.
                    holder.setVisibility(R.id.sort_key_layout, View.GONE);

                    if (StringUtils.isNotEmpty(item.getNiName())) {
                        // The highlight uses the text currently in the edit box, read each time a
                        // row is bound. If the user types without searching again, the visible
                        // rows highlight the new text. The nickname is preferred, and the account
                        // name is used only when the nickname is empty.
                        holder.setText(R.id.name, AppUtils.highlightKeyword(-0xc84ff3, item.getNiName(), searchEdit.getText().toString()));
                    } else {
                        holder.setText(R.id.name, AppUtils.highlightKeyword(-0xc84ff3, item.getUserCustomerName(), searchEdit.getText().toString()));
                    }

                    holder.setImageUrl(R.id.head_img, item.getHeadImg());

                    // Tapping a friend opens a chat with that person. The account name serves as
                    // both othersId and AccountID, and the remaining extras are fixed values.
                    holder.setOnClickListener(R.id.name_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent chatIntent = new Intent(SearchMoreStateActivity.this, ChatFriendMessageActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if a chat activity is already in the
                            // task, the activities above it are closed and this intent is
                            // delivered to it instead of stacking another copy.
                            chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            chatIntent.putExtra("othersId", item.getUserCustomerName());
                            chatIntent.putExtra("othersName", item.getNiName());
                            chatIntent.putExtra("headimg", item.getHeadImg());
                            chatIntent.putExtra("UserCustomerId", item.getUserCustomerId() + "");
                            chatIntent.putExtra("BgImgUrl", "");
                            chatIntent.putExtra("IsGuanZhued", "1");
                            chatIntent.putExtra("AccountID", item.getUserCustomerName());
                            chatIntent.putExtra("Company", "");
                            chatIntent.putExtra("isFromGuanzhu", "0");
                            startActivity(chatIntent);
                        }
                    });
                }
            };

        } else if (searchStyle.equals("CONTACT")) { // 人脉
            adapter = new CommonAdapter<Search_ALL_Bean.TypesBean.RenmaiBean>(this, R.layout.person_contact_layout, renmaiList) {
                @Override
                protected void convert(final ViewHolder2 holder, int position, final Search_ALL_Bean.TypesBean.RenmaiBean item) {
                    // Highlighting is applied only when the field contains the current edit text.
                    // An empty edit text counts as contained in any string. The nickname wins over
                    // the account name when it is non-empty.
                    if (StringUtils.isNotEmpty(item.getNiName())) {
                        if (item.getNiName().contains(searchEdit.getText().toString())) {
                            holder.setText(R.id.tv_user_name, AppUtils.highlightKeyword(-0xc84ff3, item.getNiName(), searchEdit.getText().toString()));
                        } else {
                            holder.setText(R.id.tv_user_name, item.getNiName());
                        }
                    } else if (item.getUserCustomerName().contains(searchEdit.getText().toString())) {
                        holder.setText(R.id.tv_user_name, AppUtils.highlightKeyword(-0xc84ff3, item.getUserCustomerName(), searchEdit.getText().toString()));
                    } else {
                        holder.setText(R.id.tv_user_name, item.getUserCustomerName());
                    }

                    // Both paths for an empty company name set the same raw value, so an empty
                    // company shows as empty text.
                    if (StringUtils.isNotEmpty(item.getCompanyName())) {
                        if (item.getCompanyName().contains(searchEdit.getText().toString())) {
                            holder.setText(R.id.tv_user_company, AppUtils.highlightKeyword(-0xc84ff3, item.getCompanyName(), searchEdit.getText().toString())
                            );
                        } else {
                            holder.setText(R.id.tv_user_company, item.getCompanyName());
                        }
                    } else {
                        holder.setText(R.id.tv_user_company, item.getCompanyName());
                    }

                    //  加载头像
                    holder.setImageUrl(R.id.heard_user_headimg, item.getHeadImg());
                    // Opens the person's profile, passing the id as a string and the nickname, or
                    // the account name when the nickname is empty.
                    holder.setOnClickListener(R.id.persion_contact_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchMoreStateActivity.this, PersonanInformationActivity.class);
                            intent.putExtra("othersId", item.getUserCustomerId() + "");
                            if (StringUtils.isNotEmpty(item.getNiName())) {
                                intent.putExtra("othersName", item.getNiName());
                            } else {
                                intent.putExtra("othersName", item.getUserCustomerName());
                            }
                            intent.putExtra("BgImgUrl", "");
                            intent.putExtra("HeadImg", item.getHeadImg());
                            intent.putExtra("AccountName", "");
                            intent.putExtra("AccountID", "");
                            intent.putExtra("Company", item.getCompanyName());
                            intent.putExtra("CompanyLogoUrl", "");
                            intent.putExtra("UserCustomerId", item.getUserCustomerId() + "");
                            startActivity(intent);
                        }
                    });

                }
            };

        } else if (searchStyle.equals("GROUP")) { // 生意圈
            adapter = new CommonAdapter<Search_ALL_Bean.TypesBean.ShengyiquanBean>(this, R.layout.contact_item, shengyiquanList) {
                @Override
                protected void convert(final ViewHolder2 holder, int position, final Search_ALL_Bean.TypesBean.ShengyiquanBean item) {
                    holder.setVisibility(R.id.sort_key_layout, View.GONE);

                    // An empty group name leaves the name field unset for this bind, so it keeps
                    // whatever text the row's view already holds.
                    if (StringUtils.isNotEmpty(item.getGroupName())) {
                        if (item.getGroupName().contains(searchEdit.getText().toString())) {
                            holder.setText(R.id.name, AppUtils.highlightKeyword(-0xc84ff3, item.getGroupName(), searchEdit.getText().toString()));
                        } else {
                            holder.setText(R.id.name, item.getGroupName());
                        }
                    }
                    holder.setImageUrl(R.id.head_img, item.getGroupLogo());

                    holder.setOnClickListener(R.id.name_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // For a logged-in user the local group database decides the target. A
                            // result of 0 from queryGroup_yyc opens the group information screen,
                            // and any other value opens the group message screen. A logged-out
                            // user always gets the information screen.
                            if (MChatApplication.getInstance().isLogin) {
                                int isShown = GroupDBManager.getManager().queryGroup_yyc(UserSession.getInstance().userCustomerId, String.valueOf(item.getGroupID()));
                                if (isShown == 0) { //不存在
                                    Intent intent = new Intent(SearchMoreStateActivity.this, GroupInfomationActivity.class);
                                    intent.putExtra("GroupID", item.getGroupID() + "");
                                    intent.putExtra("GroupName", item.getGroupName());
                                    intent.putExtra("GroupLogo", item.getGroupLogo());
                                    intent.putExtra("GroupImageUrl", item.getGroupImageUrl());
                                    intent.putExtra("GroupType", item.getGroupType());
                                    intent.putExtra("IsGroupMember", item.getIsGroupMember() + "");
                                    intent.putExtra("isfrome", "more");

                                    // UserType "1" is added only when the group's user id, turned
                                    // into a string, equals the session's userCustomerId.
                                    // Otherwise the extra is left out. The same check is repeated
                                    // in the other two paths below.
                                    if (String.valueOf(item.getUserCustomerId()) != null && String.valueOf(item.getUserCustomerId()).equals(UserSession.getInstance().userCustomerId)) {
                                        intent.putExtra("UserType", "1");
                                    }
                                    startActivity(intent);
                                } else { //存在
                                    Intent intent = new Intent(SearchMoreStateActivity.this, GroupMessageActivity.class);
                                    intent.putExtra("GroupID", item.getGroupID() + "");
                                    intent.putExtra("GroupName", item.getGroupName());
                                    intent.putExtra("GroupLogo", item.getGroupLogo());
                                    intent.putExtra("GroupImageUrl", item.getGroupImageUrl());
                                    intent.putExtra("GroupType", item.getGroupType());
                                    intent.putExtra("IsGroupMember", item.getIsGroupMember() + "");
                                    intent.putExtra("isfrome", "more");

                                    if (String.valueOf(item.getUserCustomerId()) != null && String.valueOf(item.getUserCustomerId()).equals(UserSession.getInstance().userCustomerId)) {
                                        intent.putExtra("UserType", "1");
                                    }
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(SearchMoreStateActivity.this, GroupInfomationActivity.class);
                                intent.putExtra("GroupID", item.getGroupID() + "");
                                intent.putExtra("GroupName", item.getGroupName());
                                intent.putExtra("GroupLogo", item.getGroupLogo());
                                intent.putExtra("GroupImageUrl", item.getGroupImageUrl());
                                intent.putExtra("GroupType", item.getGroupType());
                                intent.putExtra("IsGroupMember", item.getIsGroupMember() + "");
                                intent.putExtra("isfrome", "more");

                                if (String.valueOf(item.getUserCustomerId()) != null && String.valueOf(item.getUserCustomerId()).equals(UserSession.getInstance().userCustomerId)) {
                                    intent.putExtra("UserType", "1");
                                }
                                startActivity(intent);
                            }
                        }
                    });
                }
            };
        } else if (searchStyle.equals("PURCHASE")) { // 采购
            adapter = new CommonAdapter<Search_ALL_Bean.TypesBean.CaigouBean>(this, R.layout.person_purchase_layout, caigouList) {
                @Override
                protected void convert(final ViewHolder2 holder, int position, final Search_ALL_Bean.TypesBean.CaigouBean item) {
                    // The purchase and product rows share person_purchase_layout. Purchases hide
                    // the price row, and the product adapter turns it back on, so each bind has to
                    // set this visibility explicitly.
                    holder.setVisibility(R.id.tv_money_lin, View.GONE);
                    holder.loadImage(R.id.left_linear_img, item.getImageUrl());

                    // The industry goes into the title field and the purchase info into the detail
                    // field. Each field is highlighted only when it contains the current edit
                    // text.
                    if (StringUtils.isNotEmpty(item.getIndustry())) {
                        if (item.getIndustry().contains(searchEdit.getText().toString())) {
                            holder.setText(
                                    R.id.cg_nameand_number,
                                    AppUtils.highlightKeyword(-0xc84ff3,
                                            item.getIndustry(), searchEdit
                                                    .getText().toString())
                            );
                        } else {
                            holder.setText(
                                    R.id.cg_nameand_number,
                                    item.getIndustry()
                            );
                        }
                    }
                    if (StringUtils.isNotEmpty(item.getCaiGouInfo())) {
                        if (item.getCaiGouInfo().contains(searchEdit.getText().toString())) {
                            holder.setText(
                                    R.id.cg_product_contact,
                                    AppUtils.highlightKeyword(-0xc84ff3,
                                            item.getCaiGouInfo(), searchEdit
                                                    .getText().toString())
                            );
                        } else {
                            holder.setText(
                                    R.id.cg_product_contact,
                                    item.getCaiGouInfo()
                            );
                        }

                    }
                    holder.setOnClickListener(R.id.person_purchase_bottom, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchMoreStateActivity.this, PurchaseDetailsActivity.class);
                            // The detail screen receives the owner id and the purchase id as
                            // strings under the key constants it defines.
                            intent.putExtra(PurchaseDetailsActivity.userCustomerIdExtra, item.getUserCustomerId() + "");
                            intent.putExtra(PurchaseDetailsActivity.purchaseIdExtra, item.getWoYaoCaiGouID() + "");
                            startActivity(intent);
                        }
                    });
                }
            };
        } else if (searchStyle.equals("PRODUCT")) { // 产品
            adapter = new CommonAdapter<Search_ALL_Bean.TypesBean.ProductBean>(this, R.layout.person_purchase_layout, productList) {

                @Override
                protected void convert(final ViewHolder2 holder, int position, final Search_ALL_Bean.TypesBean.ProductBean item) {
                    // Shown on every bind because rows may reuse views last bound with the price
                    // row hidden. The price text is whatever AppUtils.formatPriceRange makes of
                    // the three prices.
                    holder.setVisibility(R.id.tv_money_lin, View.VISIBLE);
                    holder.loadImage(R.id.left_linear_img, item.getProductImage());
                    holder.setText(
                            R.id.tv_money
                            , AppUtils.formatPriceRange(
                                    item.getPrice1()
                                    , item.getPrice2()
                                    , item.getPrice3())
                    );
                    // A non-zero first price quantity shows a minimum-order label built as
                    // quantity plus unit plus a fixed suffix. For example, 5 with unit U gives
                    // "5U" followed by that suffix. Zero hides the label.
                    if (item.getPriceNum1() != 0) {
                        holder.setVisibility(R.id.tv_mo, View.VISIBLE);
                        holder.setText(R.id.tv_mo,
                                item.getPriceNum1() + item.getDanWei() + "起批"
                        );
                    } else {
                        holder.setVisibility(R.id.tv_mo, View.GONE);
                    }

                    if (StringUtils.isNotEmpty(item.getProductName())) {
                        if (item.getProductName().contains(searchEdit.getText().toString())) {
                            holder.setText(
                                    R.id.cg_nameand_number,
                                    AppUtils.highlightKeyword(-0xc84ff3,
                                            item.getProductName(), searchEdit
                                                    .getText().toString())
                            );
                        } else {
                            holder.setText(
                                    R.id.cg_nameand_number,
                                    item.getProductName()
                            );
                        }
                    }
                    // Col1 and Col2 are joined with ";" when Col2 is non-empty. For example, "A"
                    // and "B" give "A;B", and "A" with an empty Col2 gives "A". An empty Col1
                    // clears the field even if Col2 has text.
                    if (StringUtils.isNotEmpty(item.getCol1())) {
                        if (item.getCol1().contains(searchEdit.getText().toString())) {
                            holder.setText(
                                    R.id.cg_product_contact,
                                    AppUtils.highlightKeyword(-0xc84ff3,
                                            item.getCol1(), searchEdit.getText().toString())
                                            + (StringUtils.isNotEmpty(item.getCol2()) ? ";" + AppUtils.highlightKeyword(
                                            -0xc84ff3, item.getCol2(),
                                            searchEdit.getText().toString()) : "")
                            );
                        } else {
                            holder.setText(
                                    R.id.cg_product_contact,
                                    item.getCol1()
                                            + (StringUtils.isNotEmpty(item.getCol2()) ? ";"
                                            + item.getCol2() : "")
                            );
                        }
                    } else {
                        holder.setText(R.id.cg_product_contact, "");
                    }

                    holder.setOnClickListener(R.id.person_purchase_bottom, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The product page is opened as a web view whose URL is
                            // productDetailUrl with ProductId and SoleAccountId filled in and
                            // SoleUserId left empty.
                            Intent intent = new Intent(SearchMoreStateActivity.this, ShowNetPagesActivity.class);
                            intent.putExtra("url", ApiUrls.productDetailUrl + "ProductId="
                                    + item.getProductID() + "&SoleAccountId="
                                    + item.getAccountID() + "&SoleUserId=");
                            intent.putExtra("isO2OBulk", true);
                            intent.putExtra("productName", item.getProductName());
                            intent.putExtra("AccountID", item.getAccountID() + "");
                            intent.putExtra("ProductImage", item.getProductImage());
                            intent.putExtra("ShangQingID", item.getProductID() + "");
                            startActivity(intent);
                        }
                    });
                }
            };
        } else if (searchStyle.equals("DICVIEW")) { // 生意经

            adapter = new CommonAdapter<Search_ALL_Bean.TypesBean.ShengyijingBean>(SearchMoreStateActivity.this, R.layout.item_new_dynamicview_layout, shengyijingList) {
                @Override
                protected void convert(final ViewHolder2 holder, int position, final Search_ALL_Bean.TypesBean.ShengyijingBean item) {
                    // Collects the non-empty image URLs in order, from zero to three of them. For
                    // example, img1 set, img2 empty and img3 set give two URLs, which selects the
                    // grid below.
                    ArrayList<String> urlStrings = new ArrayList<String>();

                    if (StringUtils.isNotEmpty(item.getImg1())) {
                        urlStrings.add(item.getImg1());
                    }
                    if (StringUtils.isNotEmpty(item.getImg2())) {
                        urlStrings.add(item.getImg2());
                    }
                    if (StringUtils.isNotEmpty(item.getImg3())) {
                        urlStrings.add(item.getImg3());
                    }

                    holder.setImageUrl(R.id.dongtai_headimg, item.getHeadImg());
                    holder.setText(R.id.dongtai_name, item.getNiName());
                    holder.setText(R.id.dongtai_dept, item.getZhiYe());
                    // The update time is shown through AppUtils.formatRelativeTime rather than as
                    // the raw value.
                    holder.setText(R.id.dongtai_time, AppUtils.formatRelativeTime(item.getUpdateTime()));

                    if (StringUtils.isNotEmpty(item.getTxtContent())) {
                        if (item.getTxtContent().contains(searchEdit.getText().toString())) {
                            holder.setText(
                                    R.id.dongtai_content_p,
                                    AppUtils.highlightKeyword(-0xc84ff3, item.getTxtContent(),
                                            searchEdit.getText().toString())
                            );
                        } else {
                            holder.setText(
                                    R.id.dongtai_content_p,
                                    item.getTxtContent()
                            );
                        }
                    }

                    if (urlStrings != null && urlStrings.size() > 0) {
                        if (urlStrings.size() == 1 && !urlStrings.get(0).equals("")) {
                            holder.setVisibility(R.id.dongtai_single_img_layout, View.VISIBLE);
                            holder.setVisibility(R.id.dongtai_move_gridview, View.GONE);
                            if (urlStrings.get(0)
                                    .toString().contains("http://")) {
                                holder.loadImage(R.id.dongtai_single_img_iv, urlStrings
                                        .get(0).toString());
                            }
                        } else {

                            // Two or three URLs switch to the grid and hand it the whole list.
                            // With no URLs, both image areas are hidden.
                            holder.setVisibility(R.id.dongtai_single_img_layout, View.GONE);
                            holder.setVisibility(R.id.dongtai_move_gridview, View.VISIBLE);
                            holder.setImageList(R.id.dongtai_move_gridview, urlStrings);
                        }
                    } else {
                        holder.setVisibility(R.id.dongtai_single_img_layout, View.GONE);
                        holder.setVisibility(R.id.dongtai_move_gridview, View.GONE);
                    }

                    // The row, the text and the content area all open the same moments screen with
                    // the same id and owner. The content area and the grid listeners also receive
                    // the row position.
                    holder.setOnClickListener(R.id.new_dynamic_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchMoreStateActivity.this, ZhaopianqiangMainActivity.class);
                            intent.putExtra("id", item.getXiangPianQiangID() + "");
                            intent.putExtra("UserCustomerID", item.getUserCustomerId() + "");
                            intent.putExtra("type", "moments");
                            startActivity(intent);
                        }
                    });

                    holder.setOnClickListener(R.id.dongtai_content_p, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchMoreStateActivity.this, ZhaopianqiangMainActivity.class);
                            intent.putExtra("id", item.getXiangPianQiangID() + "");
                            intent.putExtra("UserCustomerID", item.getUserCustomerId() + "");
                            intent.putExtra("type", "moments");
                            startActivity(intent);
                        }
                    });

                    holder.setOnClickListener(R.id.dongtai_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchMoreStateActivity.this, ZhaopianqiangMainActivity.class);
                            intent.putExtra("id", item.getXiangPianQiangID() + "");
                            intent.putExtra("UserCustomerID", item.getUserCustomerId() + "");
                            intent.putExtra("type", "moments");
                            startActivity(intent);
                        }
                    }, position);

                    // A tap on any grid image opens the moments screen for the whole post. The
                    // tapped image's position parameter is not passed to the intent.
                    holder.setOnItemClickListener(
                            R.id.dongtai_move_gridview,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    Intent intent = new Intent(SearchMoreStateActivity.this, ZhaopianqiangMainActivity.class);
                                    intent.putExtra("id", item.getXiangPianQiangID() + "");
                                    intent.putExtra("UserCustomerID", item.getUserCustomerId() + "");
                                    intent.putExtra("type", "moments");
                                    startActivity(intent);
                                }
                            }, position, 1
                    );
                }

            };

        }


        return adapter;
    }


    @Override
    public void onBackPressed() {
        // Super is called first, so the activity may already be finishing when the keyboard is
        // hidden. The explicit finish() after it does no more than what super already started.
        super.onBackPressed();
        AppUtils.hideKeyboard(this, searchEdit);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The left title icon closes the screen. The cancel button hides the keyboard and, when
        // the box has text, starts the search again from page 1 instead of closing.
        switch (v.getId()) {
            case R.id.title_left_iv:
                AppUtils.hideKeyboard(this, searchEdit);
                finish();
                break;
            case R.id.txt_cancel_btn:
                AppUtils.hideKeyboard(this, searchEdit);
                // An empty box sends nothing, so the list keeps showing the previous results.
                if (StringUtils.isNotEmpty(searchEdit.getText().toString())) {
                    pageIndex = 1;
                    search();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // 检测回车键或搜索键
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            // Any event with these key codes is consumed here whatever its action, so it never
            // reaches the focused view. A non-empty box restarts the search at page 1.
            AppUtils.hideKeyboard(this, searchEdit);
            if (StringUtils.isNotEmpty(searchEdit.getText().toString())) {
                pageIndex = 1;
                search();
            }
            return true;
        }
        // Every other key follows the normal dispatch path.
        return super.dispatchKeyEvent(event);
    }
}
