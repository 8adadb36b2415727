/*
 * Shows the paged member list of a group or chamber, and lets viewers whose UserType extra is "1"
 * or "2" add and remove members. initViews reads the launching intent, wires the list and posts
 * message 1020; the handler then asks DataLoader for one page, and on 1021 appends it to members,
 * which backs GroupMemberAdapter. A long press stores the chosen row in selectedPosition and opens
 * a confirmation dialog that is given the handler; on 3002 the handler builds a delete URL and
 * requestDelete sends it. On success the member is dropped from the local database and from the
 * list, and removal notices go out as chat messages. The deleting flag, pageIndex and
 * selectedPosition are shared by these callbacks, and members must still hold the removed entry
 * while the notices are built.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.GroupMemberAdapter;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.AppState;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ScrollOverListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CIMMonitorFragmentActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.GroupMemberDBManager;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.MessageUtil;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the two title images and as its own pull-down listener, where
 * only onMore does any work.
 */
public class GroupChengYuanActivity extends CIMMonitorFragmentActivity implements
        View.OnClickListener, PullDownView.OnPullDownListener {
    private ScrollOverListView listView;
    private PullDownView pullDownView;

    private TextView titleTextView;
    private ImageView titleLeftImage, titleRightImage;

    /**
     * Every page loaded so far, in order; the adapter is built on this same list, so changes show
     * after notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> members;
    /**
     * The latest page as delivered in msg.obj of 1021; its size decides whether more pages are
     * offered.
     */
    private ArrayList<Map<String, String>> pageMembers;
    private GroupMemberAdapter memberAdapter;
    private String groupId, groupName, groupLogo;

    /**
     * One-based page number sent as the Page parameter; raised by onMore, lowered again on
     * timeout, reset to 1 after members are added.
     */
    private int pageIndex = 1;
    /**
     * Empty means group mode; any non-empty value switches to chamber loading, chamber dialog text
     * and chamber removal messages, and the exact value "Discuss" picks the discuss delete URL.
     */
    private String from, nickname;// 从哪里跳转过来
    /**
     * Stays "0" unless the intent carries UserType; only "1" and "2" turn on adding and long-press
     * deletion.
     */
    private String userType = "0";
    // 删除成员
    private DelMsgSelectDialog deleteDialog;
    /**
     * Holds the long-pressed list position minus one, so the member index is selectedPosition - 1;
     * 0 means no usable row, and case 3002 and requestDelete both reject it.
     */
    private int selectedPosition = 0;
    /**
     * Set when a group delete request goes out and cleared on any reply, error or timeout; while
     * set, long presses are swallowed and a second confirmation only closes the dialog.
     */
    private boolean deleting;

    private DataLoader service;
    private LoadingDialog3 loadingDialog;

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initViews() {
        service = DataLoader.getInstance();
        loadingDialog = new LoadingDialog3(this);
        // Stays up until case 1021 or 11001 dismisses it.
        loadingDialog.show();
        members = new ArrayList<Map<String, String>>();
        pageMembers = new ArrayList<Map<String, String>>();
        // Missing extras leave the other fields null; only userType keeps a default.
        if (getIntent().getStringExtra("UserType") != null)
            userType = getIntent().getStringExtra("UserType");
        from = getIntent().getStringExtra("from");

        nickname = getIntent().getStringExtra("niname");
        groupId = getIntent().getStringExtra("GroupID");
        groupName = getIntent().getStringExtra("GroupName");
        groupLogo = getIntent().getStringExtra("GroupLogo");
        pullDownView = (PullDownView) findViewById(R.id.recom_group);
        pullDownView.setOnPullDownListener(this);
        listView = (ScrollOverListView) pullDownView.getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.linebg));
        listView.setFooterDividersEnabled(false);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_iv);
        titleLeftImage.setOnClickListener(this);
        titleRightImage = (ImageView) findViewById(R.id.title_right_iv);
        titleTextView = (TextView) findViewById(R.id.title_mid_tv);
        titleTextView.setText(getResources().getString(R.string.members_list));

        // The handler was created on the main thread, so this only queues 1020; the first page
        // request runs after initViews returns, with the listeners below already set.
        handler.sendEmptyMessage(1020);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 跳转

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // List positions are offset by two from indexes in members; taps on
                        // position 0, 1 or past the end do nothing. For example, position 4 opens
                        // members.get(2).
                        if (members.size() > position - 2 && position - 2 >= 0) {

                            Map<String, String> temp = members.get(position - 2);
                            String temp_id = temp.get("UserCustomerId");
                            String temp_name = temp.get("UserCustomerName");

                            // Compares against the signed-in id, which must be non-null here.
                            if (!UserSession.getInstance().userCustomerId
                                    .equals(temp_id)) {// 不能跳转到自己的私聊界面

                                // The profile screen gets only the id, names and head image; the
                                // other extras are passed as empty strings.
                                Intent intent = new Intent(
                                        GroupChengYuanActivity.this,
                                        PersonanInformationActivity.class);
                                intent.putExtra("othersId", temp_id);
                                intent.putExtra("othersName", temp_name);
                                intent.putExtra("niName", temp.get("niName"));
                                intent.putExtra("BgImgUrl", "");
                                intent.putExtra("HeadImg", temp.get("HeadImg"));
                                intent.putExtra("AccountName", "");
                                intent.putExtra("AccountID", "");
                                intent.putExtra("Company", "");
                                intent.putExtra("CompanyLogoUrl", "");
                                intent.putExtra("ProductCount", "");
                                intent.putExtra("CaiGouCount", "");
                                intent.putExtra("JobCount", "");
                                intent.putExtra("ZiZhiCount", "");
                                intent.putExtra("UserCustomerId", temp_id);
                                startActivity(intent);
                            } else {
                                // Tapping your own row opens your own page when logged in,
                                // otherwise the login screen with NotGoMain set to true.
                                Intent intent = new Intent();
                                if (MChatApplication.getInstance().isLogin) {
                                    intent.setClass(GroupChengYuanActivity.this,
                                            PersonDongTanActivity2.class);
                                    intent.putExtra("UserCustomerId",
                                            UserSession.getInstance().userCustomerId);
                                    intent.putExtra("othersName",
                                            UserSession.getInstance().niName);
                                    intent.putExtra("headimg",
                                            UserSession.getInstance().headImg);
                                    intent.putExtra("bgImg",
                                            UserSession.getInstance().backgroundImg);
                                } else {
                                    intent.setClass(GroupChengYuanActivity.this,
                                            LoginNewActivity.class);
                                    intent.putExtra("NotGoMain", true);
                                }
                                startActivity(intent);
                            }
                        }
                    }
                }

        );

        // Managers get the add button (hidden when from is set) and long-press deletion; any other
        // userType gets neither.
        if (userType.equals("1") || userType.equals("2")) {
            if (!StringUtils.isEmpty(from)) {
                titleRightImage.setVisibility(View.GONE);
            } else {
                titleRightImage.setVisibility(View.VISIBLE);
            }
            titleRightImage.setOnClickListener(this);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                                               View view, int position, long id) {
                    // Returning true here and below consumes the long press, so the item click
                    // above does not also fire.
                    if (deleting)
                        return true;
                    Map<String, String> mapTemp = (Map<String, String>) parent
                            .getItemAtPosition(position);

                    // The dialog opens only when the row's map is missing, its UserType is empty,
                    // or its UserType does not end in "1"; a row with UserType "1" cannot be
                    // picked.
                    if (mapTemp == null
                            || !StringUtils
                            .isNotEmpty(mapTemp.get("UserType"))
                            || !mapTemp.get("UserType").endsWith("1")) {

                        // With the later selectedPosition - 1 lookup, the member index becomes
                        // position - 2, the same offset as the item click. For example, a press at
                        // 5 gives selectedPosition 4 and members.get(3); a press at 0 leaves 0,
                        // which the delete path rejects.
                        if (position > 0) {
                            selectedPosition = position - 1;
                        } else {
                            selectedPosition = position;
                        }

                        // Only the confirmation text differs between chamber mode and group mode;
                        // both dialogs receive the handler.
                        if (!StringUtils.isEmpty(from))
                            deleteDialog = new DelMsgSelectDialog(
                                    GroupChengYuanActivity.this, "确定删除商会成员?",
                                    handler);
                        else
                            deleteDialog = new DelMsgSelectDialog(
                                    GroupChengYuanActivity.this, "确定删除群成员?",
                                    handler);

                        deleteDialog.show();

                    }
                    return true;
                }
            });

        }
    }

    private void requestDelete(String url) {
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(String response) {
                // The dialog is closed and the flag cleared on any reply, before the result is
                // checked.
                if (deleteDialog.isShowing())
                    deleteDialog.dismiss();
                deleting = false;
                // Reads as (reply is neither "1" nor "2") or index out of range. For example,
                // reply "1" with selectedPosition 3 and five members removes index 2; reply "0"
                // shows the failure toast and leaves the list as it is.
                if (!"1".equals(response) && !"2".equals(response)
                        || members.size() < selectedPosition || selectedPosition <= 0) {
                    Toast.makeText(GroupChengYuanActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                } else {
                    // The local member row goes first, before any notice is built.
                    GroupMemberDBManager
                            .getManager()
                            .delete(groupId,
                                    members.get(
                                            selectedPosition - 1)
                                            .get("UserCustomerId"));
                    // Chamber mode sends a group message wrapping JSON of the removed member's id,
                    // head image, nickname and name, then a type "9" message whose content is the
                    // group id, addressed to that member's UserCustomerName.
                    if (!StringUtils.isEmpty(from)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("usercustomerid",
                                members.get(selectedPosition - 1)
                                        .get("UserCustomerId"));
                        map.put("headimg",
                                members.get(selectedPosition - 1).get(
                                        "HeadImg"));
                        map.put("niname",
                                members.get(selectedPosition - 1).get(
                                        "niName"));
                        map.put("usercustomername",
                                members.get(selectedPosition - 1).get(
                                        "UserCustomerName"));
                        com.galvanix.ichat.bean.Message msg = new com.galvanix.ichat.bean.Message();
                        msg.gid = String.valueOf(System.currentTimeMillis());
                        msg.content = GroupMessageParser.getInstance()
                                .encodeDiscuMessageContent(
                                        JSON.toJSONString(map),
                                        UserDBManager.getManager()
                                                .getCurrentUser(),
                                        "50", "", "");
                        msg.sender = UserSession.getInstance().accountName;
                        msg.niname = nickname;
                        msg.receiver = groupId;
                        msg.receiver_headimg = "";
                        msg.fileType = "";
                        msg.file = null;
                        msg.title = "b";
                        msg.type = "1";
                        msg.receiver_niname = "";
                        msg.receivercustomerid = "";
                        msg.headimg = "";
                        msg.usercustomerid = UserSession
                                .getInstance().userCustomerId;
                        msg.createTime = String.valueOf(System
                                .currentTimeMillis());
                        msg.status = "-1";
                        // The send callbacks are empty, so nothing here reacts to whether either
                        // message goes out.
                        new SendMessageRequester(msg,
                                new SendMessageRequester.OnMessageSendCallBack() {
                                    @Override
                                    public void onMessageSend(
                                            com.galvanix.ichat.bean.Message msg) {
                                    }
                                }).execute();

                        com.galvanix.ichat.bean.Message msgTemp = new com.galvanix.ichat.bean.Message();
                        msgTemp.gid = String.valueOf(System
                                .currentTimeMillis());
                        msgTemp.content = groupId;
                        msgTemp.sender = UserSession.getInstance().accountName;
                        msgTemp.niname = members.get(
                                        selectedPosition - 1)
                                .get("niName");
                        msgTemp.receiver = members
                                .get(selectedPosition - 1)
                                .get("UserCustomerName");
                        msgTemp.receiver_headimg = "";
                        msgTemp.fileType = "";
                        msgTemp.file = null;
                        msgTemp.title = "b";
                        msgTemp.type = "9";
                        msgTemp.receiver_niname = "";
                        msgTemp.receivercustomerid = "";
                        msgTemp.headimg = "";
                        msgTemp.usercustomerid = UserSession
                                .getInstance().userCustomerId;
                        msgTemp.createTime = String.valueOf(System
                                .currentTimeMillis());
                        msgTemp.status = "-1";
                        new SendMessageRequester(msgTemp,
                                new SendMessageRequester.OnMessageSendCallBack() {
                                    @Override
                                    public void onMessageSend(
                                            com.galvanix.ichat.bean.Message msg) {

                                    }
                                }).execute();
                        // Then stored messages matched by this group id and the removed member's
                        // id are deleted.
                        MessageDBManager
                                .getManager()
                                .deleteByGroupChamberSender(
                                        groupId,
                                        members.get(
                                                selectedPosition - 1)
                                                .get("UserCustomerId"));
                    } else {
                        // The loop compares each entry with the selected entry itself, so it
                        // yields that member's niName and id; when an id appears twice, the later
                        // entry's values win.
                        int listSize = members.size();
                        String temp_niName = "";
                        String temp_id = "";
                        if (listSize > 0) {
                            for (int i = 0; i < listSize; i++) {
                                Map<String, String> map = members
                                        .get(i);
                                if (members.get(selectedPosition - 1)
                                        .get("UserCustomerId")
                                        .equals(map.get("UserCustomerId"))) {
                                    temp_niName = map.get("niName");
                                    temp_id = map
                                            .get("UserCustomerId");
                                }
                            }
                        }
                        sendRemoveNotice(temp_niName, temp_id);
                    }
                    // Removal comes last because every step above reads
                    // members.get(selectedPosition - 1); removing earlier would shift that index
                    // onto the next member.
                    members.remove(selectedPosition - 1);
                    memberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                deleting = false;
                Toast.makeText(GroupChengYuanActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }
        });
    }

    /**
     * Sends a group message carrying the group name and logo that wraps JSON of the given id and
     * nickname, then the same type "9" direct message as the chamber path. It reads
     * members.get(selectedPosition - 1), so it must run before that entry is removed.
     */
    private void sendRemoveNotice(String niName, String customerId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("usercustomerid", customerId);
        map.put("niname", niName);
        com.galvanix.ichat.bean.Message msg = new com.galvanix.ichat.bean.Message();
        msg.gid = String.valueOf(System.currentTimeMillis());
        msg.content = GroupMessageParser.getInstance()
                .encodeDiscuMessageContent(JSON.toJSONString(map),
                        UserDBManager.getManager().getCurrentUser(),
                        "50", "", "");
        msg.sender = UserSession.getInstance().accountName;
        msg.niname = groupName;
        msg.receiver = groupId;
        msg.receiver_headimg = "";
        msg.fileType = "";
        msg.file = null;
        msg.title = "0";
        msg.type = "1";
        msg.receiver_niname = groupName;
        msg.receivercustomerid = "";
        msg.headimg = groupLogo;
        msg.usercustomerid = UserSession.getInstance().userCustomerId;
        msg.createTime = String.valueOf(System.currentTimeMillis());
        msg.status = "-1";
        new SendMessageRequester(msg, new SendMessageRequester.OnMessageSendCallBack() {
            @Override
            public void onMessageSend(com.galvanix.ichat.bean.Message msg) {
            }
        }).execute();

        com.galvanix.ichat.bean.Message msgTemp = new com.galvanix.ichat.bean.Message();
        msgTemp.gid = String.valueOf(System.currentTimeMillis());
        msgTemp.content = groupId;
        msgTemp.sender = UserSession.getInstance().accountName;
        msgTemp.niname = members.get(selectedPosition - 1).get("niName");
        msgTemp.receiver = members.get(selectedPosition - 1).get("UserCustomerName");
        msgTemp.receiver_headimg = "";
        msgTemp.fileType = "";
        msgTemp.file = null;
        msgTemp.title = "b";
        msgTemp.type = "9";
        msgTemp.receiver_niname = "";
        msgTemp.receivercustomerid = "";
        msgTemp.headimg = "";
        msgTemp.usercustomerid = UserSession.getInstance().userCustomerId;
        msgTemp.createTime = String.valueOf(System.currentTimeMillis());
        msgTemp.status = "-1";
        new SendMessageRequester(msgTemp, new SendMessageRequester.OnMessageSendCallBack() {
            @Override
            public void onMessageSend(com.galvanix.ichat.bean.Message msg) {

            }
        }).execute();
    }

    /**
     * The same instance is handed to DataLoader, the adapter and the delete dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1020:// 请求成员列表
                    // Both branches build the same URL from the base, current user id, group id,
                    // pageIndex and a page size of 10; only the loader method differs by mode.
                    if (!StringUtils.isEmpty(from)) {
                        service.loadChamberMembers(ApiUrls.GROUP_MEMBER_LIST
                                        + UserSession.getInstance().userCustomerId
                                        + "&GroupID=" + groupId + "&Page="
                                        + pageIndex + "&PageSize=10", handler,
                                groupId);
                    } else {
                        service.loadGroupMembers(ApiUrls.GROUP_MEMBER_LIST
                                        + UserSession.getInstance().userCustomerId
                                        + "&GroupID=" + groupId + "&Page="
                                        + pageIndex + "&PageSize=10", handler,
                                groupId);
                    }
                    break;
                case 1021:// 成员列表返回
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // members holds its own references from the earlier addAll, so clearing the
                    // old page does not touch it.
                    if (pageMembers != null)
                        pageMembers.clear();
                    pageMembers = (ArrayList<Map<String, String>>) msg.obj;
                    // A null or empty page leaves members untouched, even on page 1; a non-empty
                    // page 1 replaces the whole list, as after a refresh.
                    if (pageMembers != null && pageMembers.size() > 0) {
                        if (pageIndex == 1) {
                            members.clear();
                        }
                        members.addAll(pageMembers);
                    }
                    // The adapter is built on the first reply; later replies only notify it.
                    if (memberAdapter == null) {
                        memberAdapter = new GroupMemberAdapter(
                                GroupChengYuanActivity.this, members, false,
                                handler);
                        listView.setAdapter(memberAdapter);
                    } else {
                        memberAdapter.notifyDataSetChanged();
                    }
                    resetPullView();
                    // 如果全部加载完毕，去掉加载更多
                    if(null != pageMembers && pageMembers.size() >= 8){
                        pullDownView.finishLoadMore();
                    }else {
                        pullDownView.cancelLoadMore();
                    }
                    break;
                case 3002:// 确认删除成员
                    // The same range check as in requestDelete: selectedPosition from 1 to
                    // members.size().
                    if (members.size() >= selectedPosition
                            && selectedPosition > 0) {
                        // The discuss request adds QuitFlag=1 and neither checks nor sets
                        // deleting.
                        if ("Discuss".equals(from)) {
                            requestDelete(ApiUrls.DISCUSS_MEMBER_DELETE
                                    + "GroupID="
                                    + groupId
                                    + "&UserCustomerId="
                                    + members.get(selectedPosition - 1).get(
                                    "UserCustomerId") + "&UserKey="
                                    + MChatApplication.getInstance().UserKey
                                    + "&QuitFlag=1");
                        } else {
                            // 防止多次删除
                            if (!deleting) {
                                requestDelete(ApiUrls.GROUP_MEMBER_DELETE
                                        + "GroupID="
                                        + groupId
                                        + "&UserCustomerId="
                                        + members.get(selectedPosition - 1).get(
                                        "UserCustomerId") + "&UserKey="
                                        + MChatApplication.getInstance().UserKey);
                                deleting = true;
                            } else {
                                if (deleteDialog.isShowing())
                                    deleteDialog.dismiss();
                            }

                        }
                    }
                    break;
                case 11001:// 连接超时
                    // On a load beyond page 1, pageIndex is stepped back so the next onMore asks
                    // for the same page again. For example, if page 3 times out, pageIndex becomes
                    // 2, and the next onMore requests 3 once more.
                    deleting = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (pageIndex > 1) {
                        pageIndex--;
                        pullDownView.finishLoadMore();
                    }
                    Toast.makeText(GroupChengYuanActivity.this, R.string.connect_timeout_text,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 5544:// 已是好友
                    Toast.makeText(GroupChengYuanActivity.this, "已是好友",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_chengyuan);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code; result 10012 with
        // AppState.needRefresh clears ImageLoader's memory cache and reloads from page 1, so case
        // 1021 replaces members.
        switch (resultCode) {
            case 10012:// 添加成员返回
                if (AppState.needRefresh) {
                    ImageLoader.getInstance().clearMemoryCache();
                    pageIndex = 1;
                    handler.sendEmptyMessage(1020);
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Every exit path here, in onBackPressed and from the left title image sets result
                // 1080 before finishing.
                setResult(1080);
                finish();
                break;
        }
        // super.onKeyDown still runs for every key, including back after finish.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(1080);
        finish();
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }


    @Override
    public void onMessageReceived(com.galvanix.cim.nio.mutual.Message msg) {
        super.onMessageReceived(msg);
        // For every received message, whatever its kind, deletes the local member row keyed by the
        // message's sender as the group id and its usercustomerid.
        com.galvanix.ichat.bean.Message message = MessageUtil.transform(msg);
        GroupMemberDBManager.getManager().delete(message.sender,
                message.usercustomerid);
    }

    /**
     * Pull-down refresh does nothing; page 1 is reloaded only when the add-member screen returns.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onMore() {
        // pageMembers can be null after a 1021 response with no list. This log line then logs 0.
        Logger.error("dev", "chengyuan=more====" + (pageMembers == null ? 0 : pageMembers.size()));
        // Uses the same threshold of eight as case 1021 to decide whether to request the next
        // page.
        if(null != pageMembers && pageMembers.size() >= 8){
            pageIndex++;
            handler.sendEmptyMessage(1020);
        }else {
            pullDownView.cancelLoadMore();
        }
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

    /**
     * Runs on every page reply; the more or cancel decision that follows in case 1021 then sets
     * the final footer state.
     */
    private void resetPullView() {
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.disableOverScroll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                setResult(1080);
                finish();
                break;
            // Opens the add-member screen with from set to "1"; its result comes back through
            // onActivityResult.
            case R.id.title_right_iv:
                Intent intent = new Intent(GroupChengYuanActivity.this,
                        AddChengYuanToGroup.class);
                intent.putExtra("GroupID", groupId);
                intent.putExtra("GroupName", groupName);
                intent.putExtra("UserType", userType);
                intent.putExtra("GroupLogo", groupLogo);
                intent.putExtra("from", "1");
                startActivityForResult(intent, 10012);
                break;

        }
    }

}
