/*
 * Runs the contacts tab: a pending friend-request badge, a link to the group circles and the
 * friend list read from the local database. Reloads are driven by the static flag needsRefresh.
 * onViewCreated, push messages and refresh broadcasts set it, loadData clears it, and onResume and
 * setUserVisibleHint check it. onMessageReceived turns a type "100" push into a RequestMessage
 * row, which loadData later counts for the badge. Tapping a friend opens a chat with that friend's
 * account, name, head image and customer id.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tornerio.bean.Business;
import com.tornerio.utils.UserSession;
import com.tornerio.view.RoundImageView;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.activity.NewFriendActivity;
import com.galvanix.ichat.app.CIMMonitorFragment;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.db.RequestMessageDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 人脉 tab: new friend requests, the business circles and the friend list. Friend requests pushed
 * by the IM server (type "100") are stored here for NewFriendActivity.
 */
public class BusinessFragment extends CIMMonitorFragment implements View.OnClickListener {

    /** Set by NewFriendActivity and on "notice.send.loadmsg"; the tab reloads when it is shown. */
    public static boolean needsRefresh = true;

    /**
     * Set only through newInstance; if still null when the view is created, it is replaced with an
     * empty list.
     */
    private ArrayList<Business> businessList;
    private ListView listView;
    private TextView emptyView;
    private TextView requestCountView;
    /**
     * Backing list of the adapter. loadData clears and refills it in place so the adapter keeps
     * the same reference.
     */
    private List<Friend> friends = new ArrayList<Friend>();
    private FriendAdapter adapter;

    public static BusinessFragment newInstance(ArrayList<Business> businessList) {
        BusinessFragment fragment = new BusinessFragment();
        fragment.businessList = businessList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (businessList == null) {
            businessList = new ArrayList<Business>();
        }
        ((TextView) view.findViewById(R.id.title_mid_tv)).setText(R.string.business_fragment_title);
        view.findViewById(R.id.rl_business_new_friend).setOnClickListener(this);
        view.findViewById(R.id.rl_business_group).setOnClickListener(this);
        requestCountView = (TextView) view.findViewById(R.id.tv_business_request_count);
        emptyView = (TextView) view.findViewById(R.id.tv_business_empty);
        listView = (ListView) view.findViewById(R.id.lv_business_friend);
        adapter = new FriendAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes straight into friends, which matches because no header
                // views are added to this list.
                Friend friend = friends.get(position);
                Intent intent = new Intent(getActivity(), ChatFriendMessageActivity.class);
                intent.putExtra("othersId", friend.account);
                intent.putExtra("othersName", friendName(friend));
                intent.putExtra("headimg", friend.icon);
                intent.putExtra("UserCustomerId", friend.UsercustomerId);
                startActivity(intent);
            }
        });
        // Forces a load in the onResume that follows view creation, even if the static flag was
        // cleared elsewhere.
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called when a pager shows or hides the tab. It loads only if the fragment is also
        // resumed; otherwise the pending flag is picked up by onResume.
        if (isVisibleToUser && isResumed() && needsRefresh) {
            loadData();
        }
    }

    @Override
    public void getMessageRequestRefresh(Intent intent) {
        // If the fragment is not resumed, the load waits until onResume sees the flag.
        needsRefresh = true;
        if (isResumed()) {
            loadData();
        }
    }

    /** Keeps a pushed friend request (type "100") for the 新的朋友 list. */
    @Override
    public void onMessageReceived(com.galvanix.cim.nio.mutual.Message data) {
        // Any push that is not a friend request is ignored. The type is trimmed, so " 100 " still
        // counts.
        if (data == null || data.getType() == null || !"100".equals(data.getType().trim())) {
            return;
        }
        RequestMessage request = new RequestMessage();
        request.type = "100";
        request.content = data.getContent();
        request.sender = data.getSender();
        request.receiver = data.getReceiver();
        request.title = data.getTitle();
        request.sendname = data.getNiname();
        request.sendheadimg = data.getHeadimg();
        request.sendUserCustomId = data.getUsercustomerid();
        // "0" marks the request as pending, which is exactly the status loadData counts for the
        // badge.
        request.status = "0";
        // The content may be JSON with better values. requestMsg and sendUserCustomId replace the
        // plain fields only when present, and the nested user fills name and head image only when
        // the push left them empty. If parsing fails, the message is still saved with the plain
        // fields.
        try {
            JSONObject content = JSON.parseObject(data.getContent());
            if (content != null) {
                if (content.getString("requestMsg") != null) {
                    request.content = content.getString("requestMsg");
                }
                if (content.getString("sendUserCustomId") != null) {
                    request.sendUserCustomId = content.getString("sendUserCustomId");
                }
                request.receiverUserCustomId = content.getString("receiverUserCustomId");
                JSONObject user = content.getJSONObject("user");
                if (user != null) {
                    if (StringUtils.isEmpty(request.sendname)) {
                        request.sendname = user.getString("name");
                    }
                    if (StringUtils.isEmpty(request.sendheadimg)) {
                        request.sendheadimg = user.getString("icon");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved whether or not the JSON could be read, then the list reloads at once if the
        // fragment is resumed.
        RequestMessageDBManager.getManager().saveMessage(request);
        needsRefresh = true;
        if (isResumed()) {
            loadData();
        }
    }

    private void loadData() {
        // Without a login, or before the view exists, nothing loads and needsRefresh stays set, so
        // a later resume retries.
        if (!MChatApplication.getInstance().isLogin || listView == null) {
            return;
        }
        // Cleared before the queries, so a push arriving during the load sets the flag again.
        needsRefresh = false;
        // Each row holds its RequestMessage under "message". For example, statuses "0", "1" and "
        // 0" give a count of 2, because the status is trimmed before comparing.
        List<HashMap<String, Object>> requests = RequestMessageDBManager.getManager().getRecentMessage(
                UserSession.getInstance().userCustomerName, 1);
        int pending = 0;
        if (requests != null) {
            for (HashMap<String, Object> row : requests) {
                RequestMessage request = (RequestMessage) row.get("message");
                if (request != null && request.status != null && "0".equals(request.status.trim())) {
                    pending++;
                }
            }
        }
        requestCountView.setText(String.valueOf(pending));
        // The badge is hidden while the count is zero.
        requestCountView.setVisibility(pending > 0 ? View.VISIBLE : View.GONE);

        List<Friend> list = FriendDBManager.getManager().queryFriendList();
        friends.clear();
        if (list != null) {
            friends.addAll(list);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String friendName(Friend friend) {
        // The motto is preferred, then the name, then the account. For example, an empty motto
        // with name "A" shows "A".
        if (StringUtils.isNotEmpty(friend.motto)) {
            return friend.motto;
        }
        if (StringUtils.isNotEmpty(friend.name)) {
            return friend.name;
        }
        return friend.account;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the user is logged in.
        if (!MChatApplication.getInstance().isLogin) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_business_new_friend:
                intent = new Intent(getActivity(), NewFriendActivity.class);
                // Opens the request list with the same type "100" that onMessageReceived stores.
                intent.putExtra("type", "100");
                startActivity(intent);
                break;
            case R.id.rl_business_group:
                startActivity(new Intent(getActivity(), GroupBusiness.class));
                break;
            default:
                break;
        }
    }

    /**
     * Reads friends directly; the item id is simply the position.
     */
    private class FriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view is set on each call; a null company is shown as an
            // empty string so no stale text remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_business, parent, false);
            }
            Friend friend = friends.get(position);
            ((RoundImageView) convertView.findViewById(R.id.iv_business_head)).setUserHeadImageUrl(friend.icon);
            ((TextView) convertView.findViewById(R.id.tv_business_name)).setText(friendName(friend));
            ((TextView) convertView.findViewById(R.id.tv_business_company)).setText(
                    friend.CompanyName == null ? "" : friend.CompanyName);
            return convertView;
        }
    }
}
