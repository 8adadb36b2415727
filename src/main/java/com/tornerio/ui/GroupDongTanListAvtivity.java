/*
 * Shows a paged list of posts for one group, fetched 10 at a time, and lets the user open a post,
 * open its author's profile, delete it or publish a new one. Almost all work runs through one
 * Handler: the load, delete, profile, detail and local-insert steps are chosen by message codes
 * sent by this activity and by the row adapter. Publishing goes through a screen started for
 * result. On return the activity starts an upload service, puts a placeholder post at the top of
 * the list and saves a pending group chat message. A send-success broadcast resets to page one and
 * reloads, which replaces that placeholder with server rows.
 */
package com.tornerio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.GroupSpaceAdapter;
import com.tornerio.bean.response.GroupSpaceResponse.GroupInfosBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ScrollOverListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDongTanListAvtivity extends CommonBaseActivity implements View.OnClickListener, PullDownView.PullDownListener {

    private Context context = this;
    /**
     * Backing list shared with the adapter; every change to it is followed by notifyDataSetChanged
     * so the list view matches.
     */
    private ArrayList<GroupInfosBean> infoList = new ArrayList<GroupInfosBean>();

    private GroupSpaceAdapter adapter;

    private DataLoader httpService;
    /**
     * Rows of the most recent page response; onMore compares its size with the page size of 10 to
     * decide whether another page may exist.
     */
    private ArrayList<GroupInfosBean> fetchedInfos;
    private String groupId;
    private String groupName;
    private String groupLogo;

    /**
     * Index of the row being deleted, kept from the delete request until the success case removes
     * it; a second delete started before the first finishes overwrites it.
     */
    private int deletePosition;
    private LoadingDialog3 loadingDialog;
    /**
     * Picks which GroupMessageParser encoding sendGroupMessage uses; it starts as "0", which takes
     * the plain content branch, and becomes "1" once a post comes back from the publishing screen.
     */
    private String groupType = "0";

    private String extraData = "";
    private TextView titleMidTv;
    private ImageView titleLeftIv;
    private TextView titleRightTv;
    private PullDownView pullDownView;
    private ScrollOverListView listView;
    private RelativeLayout emptyLayout;

    /**
     * After a publish returns, fileMap, moveFileMap and fileParams all refer to the same map from
     * the result bundle, so a change made through one is seen through all three.
     */
    private Map<String, String> fileMap = new HashMap<String, String>();
    private Map<String, String> moveFileMap = new HashMap<String, String>();
    private Map<String, String> fileParams = null;
    /**
     * The post being published: built from the publishing result, completed with local defaults in
     * case 1010, and shown at the top until a reload replaces it.
     */
    private GroupInfosBean pendingInfo = new GroupInfosBean();
    private String fileUrlAll = "";

    /**
     * 1-based page number placed in the list URL; page 1 replaces the list and higher pages append
     * to it.
     */
    private int pageIndex = 1;

    private String currentGid;
    private String userType;

    HashMap<String, String> mottoMap = new HashMap<>();


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fields the server would normally fill are set locally, with the author taken
                // from the current session; no InfoId is set, which is what the delete and detail
                // cases test to refuse acting on a post still being published.
                case 1010:// 本地添加一条动态信息
                    pendingInfo.setUpdateTime("刚刚");
                    pendingInfo.setHeadImg(UserSession.getInstance().headImg);
                    pendingInfo.setUserCustomerName(UserSession.getInstance().userCustomerName);
                    pendingInfo.setNiName(UserSession.getInstance().niName);
                    pendingInfo.setPingLunCount("0");
                    pendingInfo.setHuoDongDate("");
                    pendingInfo.setHuoDongTime("");
                    pendingInfo.setRowid("0");
                    pendingInfo.setHuoDongAddress("");
                    pendingInfo.setFileUrl("");
                    pendingInfo.setInfoTitle("");
                    pendingInfo.setFileUrlAll(fileUrlAll);
                    // Inserted at index 0 so the newest post shows first; this shifts every
                    // existing row position by one.
                    infoList.add(0, pendingInfo);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // Only the "FileUrl" entry of the file map goes into the chat message; with no
                    // files it stays the empty string.
                    String FileUrl = "";
                    if (fileMap != null && fileMap.size() > 0) {
                        FileUrl = fileMap.get("FileUrl");
                    }

                    sendGroupMessage(pendingInfo.getInfoContent(), FileUrl, "");
                    break;
                case 8889:// 删除动态
                    // arg1 is the row index and arg2 the post kind; kinds 1 to 3 use the info
                    // delete endpoint with InfoId, kind 4 uses the inquiry endpoint with
                    // InquiryId, and other kinds send no request.
                    loadingDialog.show();

                    deletePosition = msg.arg1;
                    int type = msg.arg2;
                    String infoId = infoList.get(deletePosition).getInfoId();

                    // An empty InfoId marks the local placeholder, so deletion is refused with a
                    // toast and the dialog is closed again.
                    if (StringUtils.isEmpty(infoId)) {
                        loadingDialog.dismiss();
                        Toast.makeText(GroupDongTanListAvtivity.this, "正在发布...", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                            httpService.checkBoolResult(ApiUrls.DELETE_GROUP_INFO + "UserCustomerId=" + UserSession.getInstance().accountId + "&InfoId=" + infoId, handler);
                            break;
                        case 4:
                            httpService.checkBoolResult(ApiUrls.DELETE_GROUP_INQUIRY + "UserCustomerId=" + UserSession.getInstance().accountId + "&InquiryId=" + infoId, handler);
                            break;

                    }
                    break;
                case 8890:// 删除成功
                    loadingDialog.dismiss();
                    // Removes the row at the index saved when the delete began, so the list should
                    // not be reordered while a delete is in flight.
                    infoList.remove(deletePosition);
                    adapter.notifyDataSetChanged();
                    break;
                case 8891:// 删除失败
                    loadingDialog.dismiss();
                    Toast.makeText(GroupDongTanListAvtivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2105463:// 获取群动态列表
                    loadingDialog.show();
                    // Example: with groupId "g1" and pageIndex 2 the URL is GROUP_INFO_LIST
                    // followed by "g1&InfoType=1&PageSize=10&page=2".
                    String url = ApiUrls.GROUP_INFO_LIST + groupId + "&InfoType=1&PageSize=10&page=" + pageIndex;
                    Logger.info("msg", ">>>>>>>>>>>>>===" + url);
                    loadInfos(url);
                    break;

                case 8888:// 查看用户资料
                    int position = msg.arg1;
                    Intent iPerson = new Intent(GroupDongTanListAvtivity.this,
                            PersonanInformationActivity.class);

                    // The profile screen gets the user name as id and the nickname as display
                    // name, falling back to the user name when the nickname is null or empty.
                    iPerson.putExtra("othersId", infoList.get(position)
                            .getUserCustomerName());

                    if (infoList.get(position)
                            .getNiName() != null
                            && infoList.get(position)
                            .getNiName().length() > 0) {
                        iPerson.putExtra("othersName",
                                infoList.get(position)
                                        .getNiName());
                    } else {
                        iPerson.putExtra("othersName",
                                infoList.get(position)
                                        .getUserCustomerName());
                    }

                    iPerson.putExtra("HeadImg",
                            infoList.get(position)
                                    .getHeadImg());
                    iPerson.putExtra("UserCustomerId",infoList.get(position).getUserCustomerId());
                    startActivity(iPerson);

                    break;

                case 9999:// 进入动态详情
                    int position1 = msg.arg1;
                    String infoId1 = infoList.get(position1).getInfoId();
                    // Same placeholder guard as the delete case: a post still being published has
                    // no detail screen yet.
                    if (StringUtils.isEmpty(infoId1)) {
                        Toast.makeText(GroupDongTanListAvtivity.this, "正在发布...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    Logger.info("Orrin", "跳转群动态详情界面");
                    intent.setClass(GroupDongTanListAvtivity.this,
                            GroupDongTaiActivity.class);
                    intent.putExtra("infoID", infoId1);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private BroadcastReceiver sendSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the send-success action triggers a reload from page one; intents with any other
            // or empty action are ignored.
            if (StringUtils.isEmpty(intent.getAction()))
                return;
            if ("receiver_group_space_send_successed".equals(intent
                    .getAction())) {
                pageIndex = 1;
                handler.sendEmptyMessage(2105463);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_dongtan_layout);

        // Builds a map from friend customer id to motto for the adapter; it is read once here, so
        // friend changes made later are not seen until the activity is created again.
        List<Friend> friendList = FriendDBManager.getManager().queryFriendList();
        for (int i = 0; i < friendList.size(); i++) {
            String key = friendList.get(i).UsercustomerId;
            mottoMap.put(key, friendList.get(i).motto);
        }
        // Must run after mottoMap is filled, since initView hands that map to the adapter.
        initView();
    }

    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(
                "receiver_group_space_send_successed");
        registerReceiver(sendSuccessReceiver, intentFilter);
    }

    protected void onDestroy() {
        if (sendSuccessReceiver != null) {
            unregisterReceiver(sendSuccessReceiver);
        }
        super.onDestroy();
    }

    /**
     * Puts the pull-down view back into a state where more pages may load, hiding and then showing
     * the footer; it runs after each successful page load.
     */
    private void resetPullDown(){
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.disableOverScroll();
    }

    private void loadInfos(String url) {
        // Captures the page this request is for, so a failure rolls pageIndex back only if no
        // later request changed it, and page 1 is never rolled back. Example: onMore raises
        // pageIndex from 2 to 3; if page 3 fails while pageIndex is still 3, it returns to 2 and
        // the next onMore asks for page 3 again.
        final int requestedPage = pageIndex;
        HttpManager.getInstance().get(url, new ResponseCallback() {

            @Override
            public void onError() {
                pullDownView.finishLoadMore();
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                }
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                Toast.makeText(GroupDongTanListAvtivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            public void handleResult(List<GroupInfosBean> response) {
                // The previous page list is cleared and then replaced by the response; a null
                // response becomes an empty list.
                fetchedInfos.clear();
                fetchedInfos = response != null ? (ArrayList<GroupInfosBean>) response : new ArrayList<GroupInfosBean>();
                if (fetchedInfos != null) {
                    // Page 1 (the first load or a reload after a send) replaces all rows; later
                    // pages append.
                    if (pageIndex == 1) {
                        infoList.clear();
                    }
                    infoList.addAll(fetchedInfos);
                }

                Logger.info("msg", ">>>>>>>>>>>===" + infoList.size());
                // The empty layout appears only when the whole list has no rows, not when just the
                // latest page was empty.
                if (infoList.size() > 0) {
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // Fewer than 10 rows means the last page, so load-more is cancelled; a final page
                // of exactly 10 leaves it enabled, and the next onMore then fetches an empty page.
                if (fetchedInfos == null || (fetchedInfos != null && fetchedInfos.size() < 10)) {
                    pullDownView.cancelLoadMore();
                } else {
                    pullDownView.finishLoadMore();
                }

                if (adapter != null) {
                    resetPullDown();
                }
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object object) {
                handleResult((List<GroupInfosBean>) object);
            }
        });
    }

    /**
     * Encodes the post for the group chat by groupType ("1" with both file maps, "2", "5",
     * otherwise plain with fileType) and saves it to the local message database with status "-1".
     */
    private void sendGroupMessage(String content, String file, String fileType) {
        com.galvanix.ichat.bean.Message message = new com.galvanix.ichat.bean.Message();
        User user = UserDBManager.getManager().getCurrentUser();

        if (groupType.equals("1")) {
            message.content = GroupMessageParser.getInstance().encodeGroupMessageContentMove(content, user, groupType, fileMap, moveFileMap, extraData);

        } else if (groupType.equals("2")) {

            message.content = GroupMessageParser.getInstance().encodeGroupMessageActivities(content, user, groupType, extraData);

        } else if (groupType.equals("5")) {
            message.content = GroupMessageParser.getInstance().encodeGroupMessageInvestigation(content, user, groupType, extraData);

        } else {
            message.content = GroupMessageParser.getInstance().encodeGroupMessageContent(content, user, groupType, extraData, fileType);
        }

        // The current time in milliseconds serves as both gid and createTime and is also stored on
        // the application object; two sends in the same millisecond would share a gid.
        currentGid = System.currentTimeMillis() + "";
        Logger.info("ddddddddddddd", "gid = " + currentGid);
        MChatApplication.getInstance().gid = currentGid;

        message.gid = MChatApplication.getInstance().gid;
        message.sender = UserSession.getInstance().userCustomerName;
        message.niname = groupName;
        message.receiver = groupId;
        message.receiver_headimg = groupLogo;
        message.fileType = fileType;
        message.file = file;
        message.type = "1";

        message.receiver_niname = groupName;
        // Copies niname, which was set to the group name just above.
        message.receivercustomerid = message.niname;
        message.headimg = groupLogo;
        message.usercustomerid = UserSession.getInstance().accountId;
        message.createTime = currentGid;

        message.status = "-1";
        MessageDBManager.getManager().saveMessage(message);
    }

    /**
     * Null maps are replaced with empty ones; the service is configured through the static init
     * with URL, form fields, files and this handler before startService, so that order must be
     * kept.
     */
    private void startUploadService(Map<String, String> fileList, Map<String, String> params) {
        if (fileList == null) {
            fileList = new HashMap<String, String>();
        }

        if (params == null) {
            params = new HashMap<String, String>();
        }
        Intent intent = new Intent();
        intent.setClass(this, HttpPostFormService.class);
        HttpPostFormService.init(ApiUrls.GROUP_SPACE_POST, params, fileList, this, handler);
        startService(intent);
    }

    private void initView() {

        // fetchedInfos is created before the first load because handleResult clears it and onMore
        // reads its size.
        httpService = DataLoader.getInstance();
        loadingDialog = new LoadingDialog3(this);
        fetchedInfos= new ArrayList<GroupInfosBean>();
        groupId = getIntent().getStringExtra("GroupID");
        groupName = getIntent().getStringExtra("GroupName");
        groupLogo = getIntent().getStringExtra("GroupLogo");
        userType = getIntent().getStringExtra("UserType");

        emptyLayout = (RelativeLayout) findViewById(R.id.notice_no_date_layout);
        emptyLayout.setVisibility(View.GONE);
        TextView emptyTv = (TextView) findViewById(R.id.custom_empty_tv1);
        emptyTv.setText(GroupDongTanListAvtivity.this.getResources().getString(R.string.no_dontan));
        findViewById(R.id.custom_empty_tv2).setVisibility(View.GONE);

        titleMidTv = (TextView) findViewById(R.id.title_mid_tv);
        titleMidTv.setText("生意圈空间");

        titleLeftIv = (ImageView) findViewById(R.id.title_left_iv);
        titleLeftIv.setOnClickListener(this);
        titleRightTv = (TextView) findViewById(R.id.title_right_tv);
        titleRightTv.setText(getResources().getString(R.string.fabu));
        titleRightTv.setOnClickListener(this);


        pullDownView = (PullDownView) findViewById(R.id.group_dontai_listview);
        pullDownView.setOnPullDownListener(this);
        pullDownView.disableOverScroll();
        pullDownView.hideFooter();
        listView = (ScrollOverListView) pullDownView.getListView();
        listView.setDivider(null);
        listView.setFooterDividersEnabled(false);

        // The handler is passed to the adapter so row actions can reach the profile, delete and
        // detail cases.
        adapter = new GroupSpaceAdapter(context, infoList, handler, mottoMap);
        listView.setAdapter(adapter);

        // Row clicks open the detail screen directly with the row's InfoId, without the
        // empty-InfoId check done in case 9999.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfosBean response = (GroupInfosBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.setClass(GroupDongTanListAvtivity.this,
                        GroupDongTaiActivity.class);
                intent.putExtra("infoID", response.getInfoId());
                startActivity(intent);
            }
        });

        // Starts the first load, for page 1, through the handler like every other load.
        handler.sendEmptyMessage(2105463);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 15 is checked without the request code. pendingInfo must be rebuilt before
        // message 1010 is sent, because that case reads it; if the "map" extra is absent, the
        // previous pendingInfo object is reused.
        if (resultCode == 15) {// 发布动态后返回
            Bundle bundle = data.getExtras();

            groupType = "1";
            extraData = "-1";

            Map<String, String> fileList = (Map<String, String>) bundle.getSerializable("map");
            if (fileList != null) {
                pendingInfo = new GroupInfosBean();
                pendingInfo.setGroupId(fileList.get("GroupId"));
                pendingInfo.setInfoType(fileList.get("InfoType"));
                pendingInfo.setUserCustomerId(fileList.get("UserCustomerId"));
                pendingInfo.setInfoContent(fileList.get("InfoContent"));
            }

            // The "filemap" extra becomes the file list for the upload and the source of the chat
            // message's file URL.
            fileParams = (Map<String, String>) bundle.getSerializable("filemap");
            fileMap = fileParams;
            moveFileMap = fileParams;
            fileUrlAll = bundle.getString("fileAll");

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
            }

            // The upload gets fileParams as its files and the "map" extra as its form fields, then
            // 1010 adds the placeholder and saves the chat message.
            startUploadService(fileParams, fileList);
            handler.sendEmptyMessage(1010);
        }
    }

    /**
     * Pull-to-refresh does nothing; loads happen at start, on the send-success broadcast and
     * through onMore.
     */
    public void onRefresh() {
    }

    /**
     * Another page is requested only when the last page was full; pageIndex rises before the
     * request, and onError undoes the rise if the request fails.
     */
    public void onMore() {
        if (fetchedInfos.size() < 10) {
            pullDownView.cancelLoadMore();
        } else {
            pageIndex++;
            handler.sendEmptyMessage(2105463);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                Intent intent = new Intent(this, Dynamic_Publishing_Group.class);
                intent.putExtra("GroupId", groupId);
                intent.putExtra("from", "1");
                // Opens the publishing screen with request code 11; its result is handled in
                // onActivityResult by result code alone.
                startActivityForResult(intent, 11);
                break;
        }
    }

    @Override
    public void onMoveDown() {

    }

    @Override
    public void onMoveUp() {

    }

}
