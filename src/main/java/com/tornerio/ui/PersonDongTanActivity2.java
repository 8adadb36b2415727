/*
 * Shows one user's posts as a paged list under a parallax header, along with a flat list of every
 * image in those posts. onCreate builds the views, reads the user and header data from the intent,
 * and queues message 6555 on handler, which sends the page request. The callback appends the
 * results to events and, through collectPictures, adds one entry per non-empty image URL to
 * pictureEvents. Pull-to-refresh and load-more both go back through message 6555 and differ only
 * in pageIndex and refreshing. A broadcast removes a deleted post from both lists, and
 * showEmptyView covers the list when nothing is left.
 */
package com.tornerio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.PersonalDongTanAdapter;
import com.tornerio.bean.PersonalDongTanEventUtil;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.ParallaxScollListView;
import com.tornerio.view.RoundImageView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PersonDongTanActivity2 extends CommonBaseActivity implements View.OnClickListener, ParallaxScollListView.OnRefreshAndLoadListener {
    /**
     * Set to this in onCreate; the anonymous listeners and the request callback use it as their
     * Context.
     */
    private PersonDongTanActivity2 activity;
    private ParallaxScollListView listView;
    private SoleImageView headerBgImage;
    private LinearLayout imageLine;
    private RoundImageView headImage;
    private ProgressBar loadingBar;
    private String personalUserId = "";
    private String niName;
    private TextView titleView;
    /**
     * Holds the last page returned by the server between callback steps; the adapter works on
     * events, not on this list.
     */
    private List<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> eventList;
    private PersonalDongTanAdapter adapter;
    /**
     * Backing list handed to the adapter in initViews, so it is changed in place (clear, addAll,
     * remove) and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> events = new ArrayList<>();
    /**
     * Holds one entry per image, each copying InfoID, InfoTitle and UpdateTime from its post and
     * holding the image URL in bigPic. Matching on InfoID is how a deletion finds the images of a
     * post.
     */
    public ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> pictureEvents = new ArrayList<>();
    private boolean refreshing = false;//下拉刷新时为true，此时请求成功会清空旧数据，请求失败则弹出提示
    /**
     * Next page to request, starting at 1; the success path increments it after each non-empty
     * page.
     */
    private int pageIndex = 1;
    private View emptyView;
    private TextView emptyText1;
    private TextView emptyText2;
    // 标识自定义的空布局是否尚未加载
    private boolean emptyInflated = true;
    private ViewStub emptyStub;

    // 删除动态后通过广播移除对应条目
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().trim();
            if (!StringUtils.isEmpty(action)) {
                if (action.equals("receiver_personal_delete_dongtai")) {
                    int poistion = intent.getIntExtra("position", -1);
                    // The position comes from the broadcast extra and defaults to -1, so a missing
                    // or out-of-range index changes nothing.
                    if (poistion >= 0 && poistion < events.size()) {
                        String infoID = events.get(poistion).InfoID;
                        //把图片的删了
                        for (int i = pictureEvents.size() - 1; i >= 0; i--) {
                            // Walks pictureEvents backwards so that removing an index never shifts
                            // entries still to be checked; a post with three images drops three
                            // entries.
                            if (infoID.equals(pictureEvents.get(i).InfoID)) {
                                pictureEvents.remove(i);
                            }
                        }
                        // The post is removed only after its images, because its InfoID was read
                        // from this same entry.
                        events.remove(poistion);
                        // Same order as the load path: indexDates on the adapter, then
                        // notifyDataSetChanged.
                        adapter.indexDates();
                        adapter.notifyDataSetChanged();

                        // Deleting the last remaining post shows the empty layout.
                        if (events.size() == 0) {
                            showEmptyView();
                        }
                    }
                }
            }


        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Builds the page request from the viewer's id, personalUserId, UserKey, a fixed
                // page size of 10 and pageIndex; personalUserId must already be set by
                // loadUserInfo when this message is handled.
                case 6555:
                    String url = ApiUrls.EVENT_BASE_URL + "Method=EventActive" + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                            + "&PersonalUserId=" + personalUserId + "&UserKey=" + MChatApplication.getInstance().UserKey + "&PageSize=" + 10 + "&PageIndex=" + pageIndex;
                    HttpManager.getInstance().get(url, new ResponseCallback() {
                        public void handleResult(PersonalDongTanEventUtil response) {
                            if (response != null) {
                                eventList = response.Types.EventLists;
                                Logger.info("PersonDongTanActivity", "个人主页=======" + eventList);
                                if (eventList != null && eventList.size() > 0) {
                                    // Hides an empty layout shown earlier once page 1 returns
                                    // posts again, for example after a refresh.
                                    if (pageIndex == 1)
                                        emptyStub.setVisibility(View.GONE);
                                    eventList = response.Types.EventLists;
                                    Logger.info("PersonDongTanActivity", "个人主页=======" + eventList.toString());
                                    if (eventList == null || eventList.size() == 0) {
                                        listView.setResultSize(0);
                                        pageIndex--;
                                    } else if (eventList.size() < 10) // 小于了分页数，下次就拉不到了
                                        listView.setResultSize(0);

                                    else
                                        listView.setResultSize(1);
                                    // Example: ten posts on page 1 give setResultSize(1) and
                                    // pageIndex becomes 2; seven posts on page 2 give
                                    // setResultSize(0), since fewer than the page size came back,
                                    // and pageIndex becomes 3.
                                    pageIndex++;

                                    // On a refresh both lists are cleared only now, after the new
                                    // page has arrived, so a failed refresh leaves the old posts
                                    // on screen.
                                    if (refreshing) {
                                        events.clear();
                                        pictureEvents.clear();
                                    }
                                    events.addAll(eventList);
                                    // Each post adds up to six pictureEvents entries, one per
                                    // non-empty image URL.
                                    for (PersonalDongTanEventUtil.TypesEntity.EventListsEntity eventListsEntity : eventList) {
                                        collectPictures(eventListsEntity);
                                    }
                                    adapter.indexDates();
                                    loadingBar.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                    listView.stopRefreshAndLoad();
                                    listView.setVisibility(View.VISIBLE);
                                } else {
                                    loadingBar.setVisibility(View.GONE);
                                    listView.stopRefreshAndLoad();
                                    // A null or empty answer for page 1 means the user has no
                                    // posts; on later pages the list only stops its loader.
                                    if (pageIndex == 1)
                                        showEmptyView();
                                }

                            } else {
                                loadingBar.setVisibility(View.GONE);
                                listView.stopRefreshAndLoad();
                                if (pageIndex == 1) {
                                    showEmptyView();
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            // Only a failed refresh shows the timeout toast and resets refreshing.
                            // A failed load-more just stops the indicators and leaves pageIndex
                            // unchanged, so the next attempt asks for the same page.
                            if (refreshing) {
                                Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                                refreshing = false;
                            }
                            loadingBar.setVisibility(View.GONE);
                            listView.stopRefreshAndLoad();
                        }

                        @Override
                        public void onSuccess(Object object) {
                            handleResult((PersonalDongTanEventUtil) object);
                        }
                    });
                    break;
                // Message 11001 only shows the timeout toast and sends no request.
                case 11001:
                    // 连接超时提示
                    Toast.makeText(PersonDongTanActivity2.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Adds to pictureEvents one entry for each non-empty field from ImgUrl to ImgUrl6 of the post,
     * in that order; a null post adds nothing.
     */
    private ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> collectPictures(PersonalDongTanEventUtil.TypesEntity.EventListsEntity eventList) {
        ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> lists = new ArrayList<>();
        if (eventList != null) {
            addPicture(eventList, eventList.ImgUrl);
            addPicture(eventList, eventList.ImgUrl2);
            addPicture(eventList, eventList.ImgUrl3);
            addPicture(eventList, eventList.ImgUrl4);
            addPicture(eventList, eventList.ImgUrl5);
            addPicture(eventList, eventList.ImgUrl6);
        }
        return lists;
    }

    /**
     * A copy is built on every call but added only when img is non-empty; its bigPic is the URL
     * passed through AppUtils.replaceThumbPrefix.
     */
    private void addPicture(PersonalDongTanEventUtil.TypesEntity.EventListsEntity eventList, String img) {
        PersonalDongTanEventUtil.TypesEntity.EventListsEntity newEvent = new PersonalDongTanEventUtil.TypesEntity.EventListsEntity();
        newEvent.InfoID = eventList.InfoID;
        newEvent.InfoTitle = eventList.InfoTitle;
        newEvent.UpdateTime = eventList.UpdateTime;
        if (!TextUtils.isEmpty(img)) {
            newEvent.bigPic = AppUtils.replaceThumbPrefix(img);
            pictureEvents.add(newEvent);
        }
    }

    /**
     * Must run before loadUserInfo, which uses the titleView, headImage and loadingBar found here.
     */
    private void initViews() {
        findViewById(R.id.imageView_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.dongtan_title);
        findViewById(R.id.homepage_more_imageview).setVisibility(View.GONE);

        emptyStub = (ViewStub) findViewById(R.id.custom_empty_layout);
        listView = (ParallaxScollListView) findViewById(R.id.personal_layout_listview);
        listView.setOnPositionChangedListener(new ParallaxScollListView.OnPositionChangedListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibileItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onPositionChanged(int position) {
                // A position change and any touch on the list (below) both call
                // setViewsBounds(2.0).
                listView.setViewsBounds(2.0);
            }
        });
        // The header is inflated without a parent and added with addHeaderView, so the background,
        // avatar and loading bar scroll with the list.
        View sunHeadView = LayoutInflater.from(activity).inflate(R.layout.other_dongtan_header_view, null);

        headerBgImage = (SoleImageView) sunHeadView.findViewById(R.id.other_dongtan_header_bg);
        String bgImg = getIntent().getStringExtra("bgImg");
        // Without a "bgImg" extra, a fixed image under ApiUrls.FILE_BASE is used.
        if (StringUtils.isEmpty(bgImg))
            bgImg = ApiUrls.FILE_BASE + "weixinstore/20160929/b_617_201609290928196732.png";
        headerBgImage.setImageUrl(bgImg);
        headerBgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        imageLine = (LinearLayout) sunHeadView.findViewById(R.id.image_line);
        headImage = (RoundImageView) sunHeadView.findViewById(R.id.other_dongtan_headimg);
        loadingBar = (ProgressBar) sunHeadView.findViewById(R.id.loading);
        listView.addHeaderView(sunHeadView);
        listView.setParallaxImageView(headerBgImage);
        listView.setLine(imageLine);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listView.setViewsBounds(2.0);
                // Returning false lets the list handle the touch as usual after the bounds are
                // set.
                return false;
            }
        });

        // The adapter shares the events list and receives this handler, so it can post messages to
        // this activity.
        adapter = new PersonalDongTanAdapter(activity, events, getIntent().getStringExtra("UserCustomerId"), true,handler);
        listView.setAdapter(adapter);
        listView.setOnRefreshAndLoadListener(this);
        // Starts with the list's refresh and load indicators stopped; loadingBar shows progress
        // for the first load instead.
        listView.stopRefreshAndLoad();
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        String headImg = getIntent().getStringExtra("headimg");
        if (StringUtils.isNotEmpty(headImg))
            Picasso.with(activity).load(headImg).placeholder(R.drawable.icon_048).error(R.drawable.icon_048).into(headImage);
        else
            headImage.setImageResource(R.drawable.icon_048);
        // personalUserId, which the request URL needs, is set here before message 6555 is queued
        // below; niName falls back to the "othersName" extra when "niName" is empty.
        personalUserId = getIntent().getStringExtra("UserCustomerId");
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("niName"))) {
            niName = getIntent().getStringExtra("niName");
        } else
            niName = getIntent().getStringExtra("othersName");
        titleView.setText("生意经");
        loadingBar.setVisibility(View.VISIBLE);
        // sendEmptyMessage only queues the message, so the request is built after onCreate
        // returns.
        handler.sendEmptyMessage(6555);
    }

    @Override
    public void onLoadMore() {
        // Does nothing while a load is already running or when the list reports everything loaded;
        // in every branch the indicator ends up stopped.
        if (!listView.getLoadStated()) {
            if (!listView.getIsLoadFullStated()) {
                int currPage = events.size();
                Logger.error("cccccccccccc", "onLoad page===========" + pageIndex);
                // 只有在本地存储的动态数为分页数的整倍数的时候，才去加载新的页面
                if (currPage % 10 == 0) {
                    // Clearing refreshing makes the success path append to the lists instead of
                    // replacing them.
                    refreshing = false;
                    handler.sendEmptyMessage(6555);
                } else {
                    listView.setResultSize(1);
                    listView.stopRefreshAndLoad();
                }

            } else {
                listView.stopRefreshAndLoad();
            }
        } else {
            listView.stopRefreshAndLoad();
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // 重新加载
        pageIndex = 1;
        // Goes back to page 1 and sets refreshing, so the next successful response clears both
        // lists before adding.
        refreshing = true;
        loadingBar.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(6555);
    }

    /**
     * The first call inflates the ViewStub and clears emptyInflated; later calls only make it
     * visible again. When emptyStub is null on the first call, nothing is shown. It then sets the
     * first text line and hides the second.
     */
    public void showEmptyView() {
        // 加载自定义的空布局
        if (this.emptyInflated) {
            if (this.emptyStub != null) {
                this.emptyView = this.emptyStub.inflate();
                this.emptyInflated = false;
            }
        } else
            this.emptyStub.setVisibility(View.VISIBLE);
        if (this.emptyView != null) {
            emptyText1 = (TextView) emptyView
                    .findViewById(R.id.custom_empty_tv1);
            emptyText1.setText("这家伙很懒，还没发布过生意经");
            emptyText2 = (TextView) emptyView
                    .findViewById(R.id.custom_empty_tv2);
            emptyText2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_dongtan3);
        // activity must be set before initViews, which passes it to LayoutInflater and to the
        // adapter.
        activity = this;
        MChatApplication.addActivity(this);
        initViews();
        loadUserInfo();
        // The receiver is registered here for the same action onReceive checks, and it is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(
                "receiver_personal_delete_dongtai");
        registerReceiver(deleteReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(deleteReceiver);

        MChatApplication.removeActivity(PersonDongTanActivity2.this);
    }
}
