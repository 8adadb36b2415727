/*
 * Shows a paged list of likes, comments, spreads and replies on the current user's posts and
 * products. Pages of ten are fetched over HTTP and displayed through a pull-down list view.
 * onCreate builds the views, calls markHongdianRead when the intent asks for it, then starts page
 * one and the total-count request together. loadTopics parses each page into pageResults and
 * merges it into the shared responses list that the adapter draws; page one replaces the list and
 * later pages append to it. onMore advances pageIndex and onRefresh resets it to 1. Load-more is
 * cancelled based on totalCount, the size of the last page and whether pageResults is empty.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.response.AboutMeResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.DongTanClickListener;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutmeTopicsActivity extends CommonBaseActivity implements View.OnClickListener, PullDownView.PullDownListener {
    private Context context = this;

    private ListView listView;
    private PullDownView pullDownView;
    private TextView nullText;
    private RelativeLayout emptyLayout;
    private TextView emptyText1;
    private TextView emptyText2;

    /**
     * This is the adapter's backing list, so it is only cleared and appended to, never reassigned,
     * after initViews hands it over. It must be created before initViews runs.
     */
    private ArrayList<AboutMeResponse> responses;
    /**
     * Holds only the most recently parsed page. onMore reads its size to decide whether another
     * page is worth asking for; it starts empty.
     */
    private ArrayList<AboutMeResponse> pageResults = new ArrayList<AboutMeResponse>();
    private CommonAdapter<AboutMeResponse> adapter;

    private ArrayList<AboutMeResponse> cachedResponses;

    private ImageView titleLeftIcon;
    private TextView titleMidText;
    private TextView titleRightText;

    private int clickedPosition;
    /**
     * Stays 0 until loadUnreadCount's reply parses. Until then only the short-page test in
     * loadTopics can end paging.
     */
    private int totalCount = 0;
    /**
     * This is a one-based page number sent as the page parameter. onMore increments it, onRefresh
     * and result code 128 reset it to 1, and a failed later page steps it back.
     */
    private int pageIndex = 1;
    /**
     * Maps a friend's customer id to that friend's motto from the local friend table. convert
     * shows the motto instead of the nickname when one exists for the commenter's id.
     */
    private HashMap<String, String> friendMottos = new HashMap<String, String>();

    /**
     * Fetches the total number of items as a plain integer string. If that total already equals
     * the loaded count, there is nothing left to page in and load-more is cancelled at once.
     */
    private void loadUnreadCount() {
        String path = ApiUrls.unreadCountUrl + "UserCustomerId=" + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(path, new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                parseCount((String) response);
            }

            public void parseCount(String response) {
                try {
                    // A non-numeric reply throws here and is swallowed, leaving totalCount at its
                    // previous value.
                    totalCount = Integer.parseInt(response);
                    if (totalCount == responses.size()) {
                        pullDownView.cancelLoadMore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(AboutmeTopicsActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void loadTopics() {

        // Example: pageIndex 3 gives "...UserCustomerId=<id>&page=3&PageSize=10". The 10 must stay
        // in step with the short-page test in parseResponse.
        String url = ApiUrls.aboutMeListUrl + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&page="
                + pageIndex + "&PageSize=10";
        // The page number is captured so onError can tell whether pageIndex still points at this
        // request when the failure arrives.
        final int requestedPage = pageIndex;
        HttpManager.getInstance().get(url, new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                // Clearing first means that if parseArray throws, pageResults stays empty, so the
                // next onMore cancels paging instead of asking again.
                pageResults.clear();

                try {
                    List<AboutMeResponse> list = JSON.parseArray(response, AboutMeResponse.class);
                    // The cast assumes fastjson returns an ArrayList; a null result counts as an
                    // empty page.
                    pageResults = list == null ? new ArrayList<AboutMeResponse>() : (ArrayList<AboutMeResponse>) list;

                    if (pageResults == null || pageResults.size() == 0) {
                        pullDownView.cancelLoadMore();
                    }
                    // Page one replaces everything, which is how onRefresh and result code 128
                    // start the list over.
                    if (pageIndex == 1) {
                        responses.clear();
                    }
                    if (pageResults.size() > 0) {
                        responses.addAll(pageResults);
                    }
                    if (responses != null && responses.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        pullDownView.setVisibility(View.VISIBLE);
                        if (pageIndex == 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Example: with totalCount 25, a third page of 5 brings responses to 25
                        // and cancels load-more. A page of 7 also cancels it because 7 < 10. A
                        // full page of 10 below the total calls finishLoadMore so the user can ask
                        // for the next page.
                        if (totalCount == responses.size() || pageResults.size() < 10) {
                            pullDownView.cancelLoadMore();
                        } else {
                            pullDownView.finishLoadMore();
                        }
                        // Called only on the non-empty path, after the cancel-or-finish decision
                        // above.
                        resetLoadState();
                    } else {
                        // When the merged list is empty, the empty-state text replaces the list.
                        emptyLayout.setVisibility(View.VISIBLE);
                        pullDownView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(AboutmeTopicsActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                // Example: onMore moved pageIndex from 2 to 3 and page 3 failed, so pageIndex goes
                // back to 2 and the next onMore asks for page 3 again. Page one failures, or cases
                // where pageIndex has moved on since, leave the counter alone.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                    pullDownView.finishLoadMore();
                }

            }
        });
    }

    /**
     * Sends the user id appended straight onto the URL. The reply and any error are ignored, so
     * the list loads whether or not this succeeds.
     */
    private void markHongdianRead() {

        String url = ApiUrls.hongdianReadUrl + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {

            }

            @Override
            public void onError() {

            }
        });
    }

    private void initViews() {
        // The friend map is filled before the adapter is built because convert reads it while
        // binding each row.
        List<Friend> backNameFriendList = FriendDBManager.getManager().queryFriendList();

        for (int i = 0; i < backNameFriendList.size(); i++) {

            friendMottos.put(backNameFriendList.get(i).UsercustomerId, backNameFriendList.get(i).motto);
        }

        pullDownView = (PullDownView) findViewById(R.id.aboutme_list_pulldownview);
        pullDownView.setOnPullDownListener(this);
        adapter = new CommonAdapter<AboutMeResponse>(
                context,
                R.layout.aboutme_listview_adapter_layout,
                responses)

        {
            @Override
            protected void convert(ViewHolder2 viewHolder, int Position, AboutMeResponse item) {
                if (item != null) {
                    viewHolder.setImageUrl(R.id.aboutme_image_head, item.getHeadImg());
                    String infoType = item.getInfoType();
                    if (infoType.equals("6")) {
                        if (item.getImgUrl() != null && !item.getImgUrl().trim().equals("")) {
                            viewHolder.setVisibility(R.id.aboutme_image_title, View.VISIBLE);
                            viewHolder.setVisibility(R.id.aboutme_text_title, View.GONE);
                            viewHolder.loadImage(R.id.aboutme_image_title, item.getImgUrl());
                        } else {
                            viewHolder.setVisibility(R.id.aboutme_image_title, View.GONE);
                            viewHolder.setVisibility(R.id.aboutme_text_title, View.VISIBLE);
                            String tempText = item.getInfoContent();
                            if (tempText.contains("</title>")) {
                                viewHolder.setText(R.id.aboutme_text_title,
                                        tempText.substring(0, tempText.indexOf("</title>")));
                            } else {
                                viewHolder.setText(R.id.aboutme_text_title, tempText);
                            }
                        }
                    } else if (infoType.equals("1")) {

                        if (!StringUtils.isEmpty(item.getImgUrl())) {
                            viewHolder.setVisibility(R.id.aboutme_image_title, View.VISIBLE);
                            viewHolder.setVisibility(R.id.aboutme_text_title, View.GONE);
                            viewHolder.loadImage(R.id.aboutme_image_title, item.getImgUrl());
                        } else {
                            viewHolder.setVisibility(R.id.aboutme_image_title, View.GONE);
                            viewHolder.setVisibility(R.id.aboutme_text_title, View.VISIBLE);
                            String tempText = item.getInfoContent();
                            if (tempText.contains("</title>")) {
                                viewHolder.setText(R.id.aboutme_text_title,
                                        tempText.substring(0, tempText.indexOf("</title>")));
                            } else {
                                viewHolder.setText(R.id.aboutme_text_title, tempText);
                            }

                        }

                    } else {
                        viewHolder.setVisibility(R.id.aboutme_image_title, View.GONE);
                        viewHolder.setVisibility(R.id.aboutme_text_title, View.VISIBLE);
                        String tempText = item.getInfoContent();
                        if (tempText.contains("</title>")) {
                            viewHolder
                                    .setText(R.id.aboutme_text_title, tempText.substring(0, tempText.indexOf("</title>")));
                        } else {
                            viewHolder.setText(R.id.aboutme_text_title, tempText);
                        }
                    }
                    // In this branch the content row is hidden and only the name and a like label
                    // show. The name is the nickname, replaced by the friend's motto when one is
                    // stored for the commenter's id. A blank nickname falls back to
                    // userCustomerName instead.
                    if (item.getIsDianZan().equals("1")) {
                        viewHolder.setVisibility(R.id.aboutme_listitem_content, View.GONE);
                        if (!item.getNiName().trim().equals("")) {
                            if (!StringUtils.isNotEmpty(friendMottos.get(item.getPingLunUserCustomerId()))) {
                                viewHolder.setText(R.id.aboutme_listitem_name, item.getNiName());
                            } else {
                                Log.i("backNameMap==", friendMottos.get(item.getPingLunUserCustomerId()));
                                viewHolder.setText(R.id.aboutme_listitem_name,
                                        friendMottos.get(item.getPingLunUserCustomerId()));
                            }
                        } else {
                            viewHolder.setText(R.id.aboutme_listitem_name, item.getUserCustomerName());
                        }
                        if (item.getInfoType() != null && item.getInfoType().equals("6")) {
                            viewHolder.setText(R.id.aboutme_listitem_text, "赞了您的动态");
                        } else if (item.getInfoType() != null && item.getInfoType().equals("1")) {
                            viewHolder.setText(R.id.aboutme_listitem_text, "赞了您的产品");
                        }
                    } else if (item.getIsDianZan().equals("0")) {
                        viewHolder.setVisibility(R.id.aboutme_listitem_content, View.VISIBLE);
                        if (!item.getNiName().trim().equals("")) {
                            if (!StringUtils.isNotEmpty(friendMottos.get(item.getPingLunUserCustomerId()))) {
                                viewHolder.setText(R.id.aboutme_listitem_name, item.getNiName());
                            } else {
                                Log.i("backNameMap==", friendMottos.get(item.getPingLunUserCustomerId()));
                                viewHolder.setText(R.id.aboutme_listitem_name,
                                        friendMottos.get(item.getPingLunUserCustomerId()));
                            }

                        } else {
                            viewHolder.setText(R.id.aboutme_listitem_name, item.getUserCustomerName());
                        }
                        if (item.getInfoType() != null && item.getInfoType().equals("6")) {
                            viewHolder.setText(R.id.aboutme_listitem_text, "评论了您的动态");
                        } else if (item.getInfoType() != null && item.getInfoType().equals("1")) {
                            viewHolder.setText(R.id.aboutme_listitem_text, "评论了您的产品");
                        }
                        String tempText = item.getPingLunContent();
                        if (tempText.contains("</title>")) {
                            viewHolder.setText(R.id.aboutme_listitem_content,
                                    tempText.substring(0, tempText.indexOf("</title>")));
                        } else {
                            viewHolder.setText(R.id.aboutme_listitem_content, tempText);
                        }
                    } else if (item.getIsDianZan().equals("2")) {
                        viewHolder.setVisibility(R.id.aboutme_listitem_content, View.VISIBLE);
                        if (!item.getNiName().trim().equals("")) {
                            if (!StringUtils.isNotEmpty(friendMottos.get(item.getPingLunUserCustomerId()))) {
                                viewHolder.setText(R.id.aboutme_listitem_name, item.getNiName());
                            } else {
                                Log.i("backNameMap==", friendMottos.get(item.getPingLunUserCustomerId()));
                                viewHolder.setText(R.id.aboutme_listitem_name,
                                        friendMottos.get(item.getPingLunUserCustomerId()));
                            }
                        } else {
                            viewHolder.setText(R.id.aboutme_listitem_name, item.getUserCustomerName());
                        }
                        if (item.getInfoType() != null && item.getInfoType().equals("6")) {
                            viewHolder.setText(R.id.aboutme_listitem_text, "扩散您的动态");
                        } else if (item.getInfoType() != null && item.getInfoType().equals("1")) {
                            viewHolder.setText(R.id.aboutme_listitem_text, "扩散您的产品");
                        }
                        String tempText = item.getPingLunContent();
                        if (tempText.contains("</title>")) {
                            viewHolder.setText(R.id.aboutme_listitem_content,
                                    tempText.substring(0, tempText.indexOf("</title>")));
                        } else {
                            viewHolder.setText(R.id.aboutme_listitem_content, tempText);
                        }
                    }

                    // This branch runs after the isDianZan branches and overwrites their label
                    // with "评论" and the content with the comment text. It only recomputes the name
                    // when the nickname is non-blank; otherwise the name set above stays.
                    if (StringUtils.isNotEmpty(item.getHuiFuedUserCustomerId())) {
                        viewHolder.setVisibility(R.id.aboutme_listitem_content, View.VISIBLE);
                        if (!item.getNiName().trim().equals("")) {
                            if (StringUtils.isNotEmpty(friendMottos.get(item.getPingLunUserCustomerId()))) {
                                Log.i("backNameMap==", friendMottos.get(item.getPingLunUserCustomerId()));
                                viewHolder.setText(R.id.aboutme_listitem_name,
                                        friendMottos.get(item.getPingLunUserCustomerId()));
                            } else {
                                viewHolder.setText(R.id.aboutme_listitem_name, item.getNiName());
                            }
                        }
                        viewHolder.setText(R.id.aboutme_listitem_text, "评论");
                        String tempText = item.getPingLunContent();
                        if (tempText.contains("</title>")) {
                            viewHolder.setText(R.id.aboutme_listitem_content,
                                    tempText.substring(0, tempText.indexOf("</title>")));
                        } else {
                            viewHolder.setText(R.id.aboutme_listitem_content, tempText);
                        }
                    }
                    // Every item gets its creation time, whichever branch it took.
                    viewHolder.setText(R.id.aboutme_listitem_time, item.getCreateTime());
                }
            }
        };
        // The list view belongs to the pull-down view, so the adapter must be set on this instance
        // rather than a separately inflated list.
        listView = pullDownView.getListView();
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(getResources().getDrawable(R.drawable.linebg));
        nullText = (TextView) findViewById(R.id.aboutme_null);

        emptyLayout = (RelativeLayout) findViewById(R.id.custom_empty_layout);
        emptyText1 = (TextView) findViewById(R.id.custom_empty_tv1);
        emptyText2 = (TextView) findViewById(R.id.custom_empty_tv2);
        emptyText1.setText("暂无与我相关");
        emptyText2.setVisibility(View.GONE);
        // The empty state stays hidden until a load finds no items.
        emptyLayout.setVisibility(View.GONE);

        titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
        titleMidText = (TextView) findViewById(R.id.title_mid_tv);
        titleMidText.setText("与我相关");
        titleRightText = (TextView) findViewById(R.id.title_right_tv);

        titleLeftIcon.setOnClickListener(this);
        titleMidText.setOnClickListener(this);
    }

    /**
     * Re-arms the pull-down view after a non-empty page. It marks more items as available, hides
     * and then re-shows the footer, and turns off over-scroll.
     */
    private void resetLoadState() {
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.disableOverScroll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branches on resultCode, not requestCode. RESULT_OK restarts the whole screen by
        // finishing and relaunching with the same intent; the two extras read here are discarded.
        // Code 128 reloads page one in place.
        switch (resultCode) {
            case Activity.RESULT_OK:
                data.getIntExtra("currentclickposition", 1);
                data.getStringExtra("UserCustomerName");
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case 128:
                pageIndex = 1;
                loadTopics();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon acts here. The title text is registered too, but no case matches it,
        // so tapping it does nothing.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutme_topic_layout);
        // The launching intent must carry the hasHongdian extra, since equals is called on it
        // directly; only "1" triggers markHongdianRead.
        if (getIntent().getStringExtra("hasHongdian").equals("1")) {
            markHongdianRead();
        }
        // The list is created before initViews so the adapter receives this same object.
        responses = new ArrayList<AboutMeResponse>();
        initViews();
        MChatApplication.addActivity(this);
        if (cachedResponses != null) {
            responses.addAll(cachedResponses);
            Logger.info("Draco", "与我相关缓存条数======" + responses.size());
            adapter.notifyDataSetChanged();
            pullDownView.setVisibility(View.VISIBLE);
        }
        // Both requests run together. loadUnreadCount compares its total against whatever
        // responses holds when its reply arrives, so page one may or may not be counted by then.
        loadTopics();
        loadUnreadCount();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedPosition = position - 2;
                // A null item is only logged. For real items, only type "6" opens the detail
                // screen; the getters whose results are unused have no effect.
                AboutMeResponse map = (AboutMeResponse) parent.getItemAtPosition(position);
                if (map == null) {
                    Logger.warn("yyc", "AboutmeTopicsActivity map is null");
                } else {
                    String type = map.getInfoType();
                    String infoId = map.getInfoID();
                    map.getInfoContent();
                    map.getImgUrl();
                    map.getIsTrad();
                    if (type.equals("6")) {
                        Intent intent = new Intent(AboutmeTopicsActivity.this,
                                ZhaopianqiangMainActivity.class);
                        intent.putExtra("id", infoId);
                        intent.putExtra("UserCustomerID", UserSession.getInstance().userCustomerId);
                        intent.putExtra("fromAboutMe", true);
                        // The static field is reset before opening the detail screen, under
                        // request code 131.
                        DongTanClickListener.eventUtil = null;
                        startActivityForResult(intent, 131);
                    }
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Frees the image loader's in-memory cache with this screen, so images are reloaded from
        // disk or the network next time.
        ImageLoader.getInstance().clearMemoryCache();

        MChatApplication.removeActivity(this);

        super.onDestroy();
    }

    @Override
    public void onMore() {
        // Stops paging once the last page came back empty.
        if (pageResults.size() == 0) {
            Logger.info("Draco", "加载结束-----onmore");
            pullDownView.cancelLoadMore();
        } else {
            pageIndex++;
            loadTopics();
        }
    }

    @Override
    public void onMoveDown() {
    }

    @Override
    public void onMoveUp() {
    }

    @Override
    public void onRefresh() {
        // This runs on a new background thread: after a 2000 ms pause it calls finishRefresh and
        // loadTopics from that thread. Resetting pageIndex to 1 makes parseResponse replace the
        // list instead of appending.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pullDownView.finishRefresh();
                pageIndex = 1;
                loadTopics();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
