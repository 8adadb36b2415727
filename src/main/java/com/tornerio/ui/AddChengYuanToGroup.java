/*
 * Lets the user pick friends from the local friend table and add them to a group whose ID, name
 * and logo arrive as intent extras. initData marks each friend who is already a member and puts a
 * blank row at the top. FriendAdapter draws the rows, and checkbox taps edit selectedFriendList
 * while posting messages to the handler, which keeps the count on the confirm button. Confirming
 * posts the selected IDs to the server through submitAddMembers; on a "0" reply an invite message
 * goes to the group for each added friend, and after any server reply the screen closes.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.image.ImageLoader;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.PullDownView.PullDownListener;
import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.db.GroupMemberDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.network.SendMessageRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddChengYuanToGroup extends CommonBaseActivity implements OnClickListener, PullDownListener {
    /**
     * Public static flag; this class never sets it.
     */
    public static boolean groupChanged = false;

    /**
     * Set to true whenever the add request gets any server reply, whatever the result code.
     */
    public static boolean memberAdded = false;

    private static final int CHANGE_PIC = 1;
    private static final int CANCEL_PIC = 2;

    /**
     * The four codes below are handled by the handler; both load-more codes end with the pull-down
     * list's load-more state cancelled.
     */
    private static final int CANCEL_LOAD_MORE = 3;
    private static final int NOTIFY = 4;
    private LoadingDialog3 dialog;
    private TextView tv_ok;
    private PullDownView mlistview;
    private ListView listView;
    private int pageIndex = 0;
    private FriendAdapter adapter;

    /**
     * Friends the user has ticked, in the order they were ticked; onClick joins their IDs in this
     * order.
     */
    private List<Friend> selectedFriendList;
    /**
     * Rows for the adapter: the blank row at index 0, then every friend from FriendDBManager,
     * whose online and motto fields are reused as flags for membership and selection.
     */
    private List<Friend> friendList;
    /**
     * Count of ticks, kept by the handler and shown on the confirm button; it moves by one per
     * checkbox tap.
     */
    private int selectednum;
    private DataLoader chatService;
    private String mGroupID;
    private String mGroupName;
    private String mGroupLogo;
    /**
     * "1" makes submitAddMembers return a result intent before finishing; any other value just
     * finishes.
     */
    private String from = "0";
    private String UserType = "0";

    private void initViews() {
        dialog = new LoadingDialog3(this);
        tv_ok = (TextView) findViewById(R.id.title_right_tv);
        tv_ok.setText(getResources().getString(R.string.ok));
        tv_ok.setVisibility(View.VISIBLE);
        mlistview = (PullDownView) findViewById(R.id.mlistview);
        mlistview.setOnPullDownListener(this);

        listView = mlistview.getListView();
        // Row taps do nothing here; selecting goes through the checkbox or the name layout
        // listener in getView.
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        tv_ok.setOnClickListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);

        TextView tv_center = (TextView) findViewById(R.id.title_mid_tv);
        tv_center.setText(getResources().getString(R.string.balance));
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so button text and list changes here happen in the order
            // the messages were posted.
            switch (msg.what) {
                case CHANGE_PIC:
                    selectednum++;
                    // Example: ticking two friends and then unticking one posts CHANGE_PIC,
                    // CHANGE_PIC, CANCEL_PIC, so the button reads 确定(1).
                    tv_ok.setText("确定" + "(" + selectednum + ")");
                    break;
                case CANCEL_PIC:
                    selectednum--;
                    tv_ok.setText("确定" + "(" + selectednum + ")");
                    break;
                case CANCEL_LOAD_MORE:
                    mlistview.cancelLoadMore();
                    break;
                // Appends a page of friends carried in msg.obj, bumps pageIndex and redraws; an
                // empty or null page adds nothing but still refreshes the list and cancels
                // loading.
                case NOTIFY:
                    pageIndex++;
                    ArrayList<Friend> list = (ArrayList<Friend>) msg.obj;
                    if (list != null && list.size() > 0) {
                        friendList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    resetPullDown();
                    if (list != null && list.size() <= 8) {
                        mlistview.cancelLoadMore();
                    } else {
                        mlistview.cancelLoadMore();
                    }
                    break;
                // Code 11001 shows a connection-timeout toast; no other case touches state.
                case 11001:
                    Toast.makeText(AddChengYuanToGroup.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 向群发送邀请该成员的消息
     *
     * @param user
     */
    private void sendGroupInvite(final User user) {
        // Only the invited user's custom ID and name go into the JSON payload, and they are read
        // before this method returns.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("usercustomerid", user.UserCustomId);
        params.put("niname", user.name);

        final com.galvanix.ichat.bean.Message message = new com.galvanix.ichat.bean.Message();
        message.gid = String.valueOf(System.currentTimeMillis());
        // The payload is wrapped by GroupMessageParser with the current user as sender and type
        // code "60".
        message.content = GroupMessageParser.getInstance().encodeDiscuMessageContent(JSON.toJSONString(params), UserDBManager.getManager().getCurrentUser(), "60", "", "");
        message.sender = UserSession.getInstance().accountName;
        message.niname = mGroupName;
        // Addressed to the group itself, not to the invited friend, so every member sees the
        // invite.
        message.receiver = mGroupID;
        message.receiver_headimg = "";
        message.fileType = "";
        message.file = null;
        message.title = "0";
        message.type = "1";
        message.receiver_niname = mGroupName;
        message.receivercustomerid = "";
        message.headimg = mGroupLogo;
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        message.createTime = String.valueOf(System.currentTimeMillis());
        message.status = "-1";
        // The send callback is empty; the result of each invite is not checked.
        new SendMessageRequester(message, new SendMessageRequester.OnMessageSendCallBack() {

            @Override
            public void onMessageSend(com.galvanix.ichat.bean.Message msg) {

            }
        }).execute();

        // Makes MessageFragment reload its list the next time it checks this flag.
        MessageFragment.needsRefresh = true;
    }

    /**
     * Posts the form, then branches on the reply text: "0" means added, "1" means the group is
     * full, and anything else counts as a failure.
     */
    private void submitAddMembers(String path, Map<String, String> params) {
        HttpManager.getInstance().postForm(path, params, this, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                String result = (String) object;
                memberAdded = true;
                if ("0".equals(result)) {

                    Toast.makeText(AddChengYuanToGroup.this, "添加成功", Toast.LENGTH_SHORT).show();

                    // 添加成功后，给这些好友发送邀请消息
                    int end = selectedFriendList.size();
                    // One User object is reused for every friend; this works because
                    // sendGroupInvite copies the fields it needs into a fresh map on each call.
                    User curItem = new User();
                    if (end > 0) {
                        for (Friend each : selectedFriendList) {
                            curItem.account = each.account;
                            curItem.icon = each.icon;
                            curItem.latitude = each.latitude;
                            curItem.location = each.location;
                            curItem.motto = each.motto;
                            curItem.name = each.name;
                            curItem.UserCustomId = each.UsercustomerId;
                            curItem.UserCustomName = each.UserCustomerName;
                            curItem.headImg = each.HeadImg;
                            sendGroupInvite(curItem);
                        }
                    }

                    // AppState.joined records whether the last add succeeded: true only for "0".
                    AppState.joined = true;

                } else if ("1".equals(result)) {
                    Toast.makeText(AddChengYuanToGroup.this, "人数已达到圈子上限", Toast.LENGTH_SHORT).show();
                    AppState.joined = false;
                } else {
                    Toast.makeText(AddChengYuanToGroup.this, "添加失败", Toast.LENGTH_SHORT).show();
                    AppState.joined = false;
                }

                if ("1".equals(from)) {
                    Intent data = new Intent();
                    // The count sent back is one more than the number ticked; with three friends
                    // ticked it is "3 + 1" = "4".
                    data.putExtra("num", String.valueOf(selectednum + 1));
                    data.putExtra("GroupID", mGroupID);
                    data.putExtra("GroupName", mGroupName);
                    data.putExtra("UserType", UserType);
                    // Result code 10012 is what the calling screen must match to read these
                    // extras.
                    setResult(10012, data);
                }
                // The screen always finishes after any reply, so the button is enabled again only
                // for form's sake. onError closes the dialog and shows a toast, and the screen
                // stays open.
                tv_ok.setEnabled(true);
                dialog.dismiss();
                finish();
            }

            @Override
            public void onError() {
                dialog.dismiss();
                Toast.makeText(AddChengYuanToGroup.this, "添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs initViews to have run first, since it sets the adapter on listView.
     */
    private void initData() {
        chatService = DataLoader.getInstance();
        mGroupID = getIntent().getStringExtra("GroupID");
        mGroupName = getIntent().getStringExtra("GroupName");
        mGroupLogo = getIntent().getStringExtra("GroupLogo");

        if (getIntent().getStringExtra("UserType") != null) {
            UserType = getIntent().getStringExtra("UserType");
        }
        if (getIntent().getStringExtra("from") != null) {
            from = getIntent().getStringExtra("from");
        }

        selectednum = 0;
        // Starts at 1 because the whole friend list is loaded at once below, counting as the first
        // page.
        pageIndex = 1;
        friendList = FriendDBManager.getManager().queryFriendList();
        selectedFriendList = new ArrayList<Friend>();

        // 已在群内的好友标记为 "1"
        final int num = friendList.size();
        for (int i = 0; i < num; i++) {
            // A friend counts as a member when queryMember_yyc returns a count above zero for this
            // group and that friend's custom ID.
            if (GroupMemberDBManager.getManager().queryMember_yyc(mGroupID, friendList.get(i).UsercustomerId) > 0) {
                friendList.get(i).online = "1";
            } else {
                friendList.get(i).online = "0";
            }
        }
        // Placeholder row with icon "001": getView gives it no name, avatar or click listener, so
        // it stays blank at the top.
        Friend item = new Friend();
        item.icon = "001";
        friendList.add(0, item);

        adapter = new FriendAdapter();

        listView.setAdapter(adapter);

        // Loads nothing more from the server; the footer is reset and load-more is cancelled at
        // once.
        resetPullDown();
        mlistview.cancelLoadMore();
    }

    private void resetPullDown() {
        // Shows the load-more footer again after each refresh; hiding and showing it resets its
        // state.
        mlistview.setHasMore(true, 1);
        mlistview.hideFooter();
        mlistview.showFooter();
        mlistview.disableOverScroll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                int size = 0;
                // Does nothing when no friend is ticked, so the server never gets an empty user
                // list.
                if (selectedFriendList == null || (size = selectedFriendList.size()) == 0) {
                    return;
                }
                // Goes on only when AppUtils.isClickAllowed returns true; the loading dialog shown
                // here is dismissed in either callback of submitAddMembers.
                if (AppUtils.isClickAllowed()) {
                    dialog.show();
                    String uriGroupInviteAPI = ApiUrls.ADD_GROUP_MEMBER_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("GroupID", mGroupID);
                    String reveivers = null;
                    int end = selectedFriendList.size();
                    // Builds a comma-separated ID list: ticking a, b, c in that order gives
                    // "a,b,c".
                    for (int i = 0; i < end; i++) {
                        if (i == 0) {
                            reveivers = selectedFriendList.get(i).UsercustomerId;
                        } else {
                            reveivers = reveivers + "," + selectedFriendList.get(i).UsercustomerId;
                        }
                    }
                    params.put("Users", reveivers);
                    params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                    // The session key from MChatApplication goes along with the current user's ID
                    // so the server can check who is asking.
                    params.put("UserKey", MChatApplication.getInstance().UserKey);
                    Logger.info("dddddddddd", "addChengYuanToGroup GroupID = " + mGroupID + ", Users = " + reveivers);
                    submitAddMembers(uriGroupInviteAPI, params);
                }
                break;
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews looks up its views.
        setContentView(R.layout.addchengyuanlayou);
        initViews();

        initData();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMore() {
        // All friends are already loaded, so a load-more gesture is cancelled at once through the
        // handler.
        handler.sendEmptyMessage(CANCEL_LOAD_MORE);
    }

    @Override
    public void onMoveDown() {
    }

    @Override
    public void onMoveUp() {
    }

    private class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts the placeholder row too, so the count is one more than the number of friends.
            return friendList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0; nothing here uses item IDs.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holds the row's views so that recycled rows skip the findViewById lookups.
            class ViewHolder {
                private CheckBox checkBox;
                private CheckBox notAddCheckBox;
                private RoundAngleImageView avatar;
                private TextView nameView;
                private TextView firstShowView;
                private RelativeLayout nameLayout;
            }
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AddChengYuanToGroup.this).inflate(R.layout.group_contact_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.notAddCheckBox = (CheckBox) convertView.findViewById(R.id.cb_not_add);
                holder.avatar = (RoundAngleImageView) convertView.findViewById(R.id.head_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.firstShowView = (TextView) convertView.findViewById(R.id.firstshow);
                holder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.name_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled view keeps the visibility from its last row, so both are reset here
            // before each bind.
            holder.firstShowView.setVisibility(View.GONE);
            holder.nameLayout.setVisibility(View.GONE);

            final Friend curItem = friendList.get(position);
            // Members get the fixed "not addable" box in place of the selectable checkbox, so they
            // cannot be ticked.
            if ("1".equals(curItem.online)) {
                holder.checkBox.setVisibility(View.GONE);
                holder.notAddCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.notAddCheckBox.setVisibility(View.GONE);
            }
            // The "001" placeholder and any "002" row skip the name, avatar and listeners; only
            // the checkbox visibility above applies to them.
            if (curItem.icon != null && curItem.icon.equals("001")) {
                holder.firstShowView.setVisibility(View.GONE);

            } else if (curItem.icon != null && curItem.icon.equals("002")) {

            } else {
                holder.nameLayout.setVisibility(View.VISIBLE);


                // Label text comes from AppUtils.getMottoOrDefault, given the friend's custom ID
                // and name.
                holder.nameView.setText(AppUtils.getMottoOrDefault(curItem.UsercustomerId, curItem.name));

                ImageLoader.displayImage(curItem.icon ,holder.avatar);
                // motto holds the tick state: "0" is ticked, and blank, "1" or any other value is
                // unticked, so a scrolled-back row shows what the user chose.
                if (curItem.motto == null || curItem.motto.trim().length() == 0 || curItem.motto.equals("1")) {
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.icon_021));
                } else if (curItem.motto.equals("0")) {
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.icon_020));
                } else {
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.icon_021));
                }

                holder.checkBox.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // By the time this runs, the CheckBox has already flipped isChecked, so
                        // the new state decides whether to add or remove.
                        CheckBox cb = (CheckBox) v;
                        // Extra check on membership; a member's checkbox is hidden anyway.
                        if (!"1".equals(friendList.get(position).online)) {
                            if (cb.isChecked()) {
                                cb.setButtonDrawable(getResources().getDrawable(R.drawable.icon_020));
                                friendList.get(position).motto = "0";
                                // The Friend object itself is stored, so remove below finds the
                                // same instance again.
                                selectedFriendList.add(friendList.get(position));
                                handler.sendEmptyMessage(CHANGE_PIC);
                            } else {
                                cb.setButtonDrawable(getResources().getDrawable(R.drawable.icon_021));
                                friendList.get(position).motto = "1";
                                selectedFriendList.remove(friendList.get(position));
                                handler.sendEmptyMessage(CANCEL_PIC);
                            }
                        }
                    }

                });

                holder.nameLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Forwards a tap on the name to the row's checkbox, which must sit inside
                        // the name layout for this lookup to find it; performClick toggles it and
                        // runs the listener above.
                        v.findViewById(R.id.checkbox).performClick();
                    }
                });
            }

            return convertView;
        }

    }
}
