package com.tornerio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.tornerio.dialog.CustomDialog;
import com.tornerio.view.RoundImageView;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.activity.GroupMessageActivity;
import com.galvanix.ichat.activity.NewFriendActivity;
import com.galvanix.ichat.app.CIMMonitorFragment;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.DraftMessageDBManager;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.MessageUtil;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息 tab: the conversation list. Each row is the latest message of one conversation (a friend,
 * a group, or the circle verification messages) with its unread count; the rows above the list
 * open 与我相关 and 最近来访. Received IM messages are stored here, so the list and the chat screens
 * read them from the database. When the chat history is cleared (in the settings, or one
 * conversation here) it sends "com.ui.MessageFragment.clear_message", on which open chats empty
 * their input box.
 */
public class MessageFragment extends CIMMonitorFragment implements View.OnClickListener {

    /** Set by every screen that sends or clears messages; the list reloads when it is shown. */
    public static boolean needsRefresh = true;

    private ListView listView;
    private TextView emptyView;
    /** Each row map holds the latest Message under "message" and the unread count under "count". */
    private List<HashMap<String, Object>> conversations = new ArrayList<HashMap<String, Object>>();
    private ConversationAdapter adapter;
    private User self;

    /** The preview of each attachment or card kind, by fileType: the label, then the kinds it names. */
    private static final HashMap<String, String> KIND_LABELS = new HashMap<String, String>();

    static {
        String[][] kinds = {{"[图片]", "1"}, {"[语音]", "2"}, {"[文件]", "3"}, {"[名片]", "4"}, {"[位置]", "5"}, {"[链接]", "6"},
                {"[资讯]", "7"}, {"[商品]", "8", "15"}, {"[文章]", "9", "10"}, {"[生意经]", "11"}, {"[公众号]", "16"}, {"[微店]", "17"},
                // the order cards (shipped, refund, paid, delivered, received), whose content is their JSON
                {"[订单]", "22", "23", "34", "35", "36"}, {"[报价]", "28", "32", "33"}, {"[采购]", "27"}};
        for (String[] kind : kinds) {
            for (int i = 1; i < kind.length; i++) {
                KIND_LABELS.put(kind[i], kind[0]);
            }
        }
    }

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    /** The settings screen has deleted every chat record. */
    private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ui.MyInfosetuoActivity.clear_message".equals(intent.getAction())) {
                context.sendBroadcast(new Intent("com.ui.MessageFragment.clear_message"));
                needsRefresh = true;
                if (isResumed()) {
                    loadConversations();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(clearReceiver, new IntentFilter("com.ui.MyInfosetuoActivity.clear_message"));
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(clearReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_mid_tv)).setText(R.string.message_fragment_title);
        view.findViewById(R.id.rl_message_aboutme).setOnClickListener(this);
        view.findViewById(R.id.rl_message_visitors).setOnClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.tv_message_empty);
        listView = (ListView) view.findViewById(R.id.lv_message);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openConversation((Message) conversations.get(position).get("message"));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                showDeleteDialog(position);
                return true;
            }
        });
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            loadConversations();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && needsRefresh) {
            loadConversations();
        }
    }

    @Override
    public void getMessageRequestRefresh(Intent intent) {
        needsRefresh = true;
        if (isResumed()) {
            loadConversations();
        }
    }

    /**
     * Stores every pushed message as unread, then reloads the list; friend requests (type "100",
     * kept by BusinessFragment) and the shop authorisation notice (type "500", for
     * WShopAuthorizationActivity) are no conversation.
     */
    @Override
    public void onMessageReceived(com.galvanix.cim.nio.mutual.Message data) {
        if (data == null || data.getType() == null || "100".equals(data.getType().trim())
                || "500".equals(data.getType().trim())) {
            return;
        }
        Message message = MessageUtil.transform(data);
        if (message == null || message.gid == null) {
            return;
        }
        if (MessageDBManager.getManager().queryMessageById(message.gid) == null) {
            message.status = "0";
            MessageDBManager.getManager().saveMessage(message);
        }
        needsRefresh = true;
        if (isResumed()) {
            loadConversations();
        }
    }

    private void loadConversations() {
        if (!MChatApplication.getInstance().isLogin || listView == null) {
            return;
        }
        self = UserDBManager.getManager().getCurrentUser();
        if (self == null) {
            return;
        }
        needsRefresh = false;
        List<HashMap<String, Object>> list = MessageDBManager.getManager().getRecentMessage(self.account);
        conversations.clear();
        if (list != null) {
            conversations.addAll(list);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The other side of a conversation: the group, or the peer of a one-to-one chat. */
    private boolean isSentBySelf(Message message) {
        return self != null && message.sender != null && message.sender.equals(self.account);
    }

    private String conversationKey(Message message) {
        if ("1".equals(message.type) || isSentBySelf(message)) {
            return message.receiver;
        }
        return message.sender;
    }

    private String conversationName(Message message) {
        if ("1".equals(message.type)) {
            return StringUtils.isNotEmpty(message.receiver_niname) ? message.receiver_niname : message.niname;
        }
        if (message.type != null && message.type.endsWith("8")) {
            return getString(R.string.message_fragment_verify);
        }
        String name = isSentBySelf(message) ? message.receiver_niname : message.niname;
        return StringUtils.isNotEmpty(name) ? name : conversationKey(message);
    }

    private String conversationHead(Message message) {
        if ("1".equals(message.type)) {
            return message.headimg;
        }
        return isSentBySelf(message) ? message.receiver_headimg : message.headimg;
    }

    /** A short preview: the text, or the kind of attachment or card. */
    private String preview(Message message) {
        String label = KIND_LABELS.get(message.fileType == null ? "" : message.fileType.trim());
        if (label != null) {
            return label;
        }
        String content = message.content == null ? "" : message.content;
        if (content.startsWith("{")) {
            try {
                JSONObject json = JSON.parseObject(content);
                if (json.getString("content") != null) {
                    return json.getString("content");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    private void openConversation(Message message) {
        Intent intent;
        if ("1".equals(message.type)) {
            intent = new Intent(getActivity(), GroupMessageActivity.class);
            intent.putExtra("GroupID", message.receiver);
            intent.putExtra("GroupName", conversationName(message));
            intent.putExtra("GroupLogo", message.headimg);
            intent.putExtra("GroupImageUrl", message.headimg);
        } else if (message.type != null && message.type.endsWith("8")) {
            intent = new Intent(getActivity(), NewFriendActivity.class);
            intent.putExtra("type", message.type);
        } else {
            intent = new Intent(getActivity(), ChatFriendMessageActivity.class);
            intent.putExtra("othersId", conversationKey(message));
            intent.putExtra("othersName", conversationName(message));
            intent.putExtra("headimg", conversationHead(message));
            intent.putExtra("UserCustomerId", isSentBySelf(message) ? message.receivercustomerid : message.usercustomerid);
            if ("200".equals(message.type)) {
                intent.putExtra("type", "2");
            }
        }
        startActivity(intent);
    }

    /**
     * Deleting a conversation removes its messages and draft, and tells an open chat to clear its
     * input box through the "com.ui.MessageFragment.clear_message" broadcast.
     */
    private void showDeleteDialog(final int position) {
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitle(getString(R.string.message_fragment_delete_title));
        dialog.setContent(getString(R.string.message_fragment_delete_content));
        dialog.setButtonTexts("取消", "删除");
        dialog.setListener(new CustomDialog.OnDialogButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                Message message = (Message) conversations.get(position).get("message");
                String key = conversationKey(message);
                MessageDBManager.getManager().deleteConversation(key);
                DraftMessageDBManager.getManager().deleteDraftMessageBean(key);
                getActivity().sendBroadcast(new Intent("com.ui.MessageFragment.clear_message"));
                loadConversations();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (!MChatApplication.getInstance().isLogin) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_message_aboutme:
                intent = new Intent(getActivity(), AboutmeTopicsActivity.class);
                intent.putExtra("hasHongdian", "0");
                startActivity(intent);
                break;
            case R.id.rl_message_visitors:
                intent = new Intent(getActivity(), RecentVisitorsActivity.class);
                intent.putExtra("hasHongdian", "0");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_message, parent, false);
            }
            Message message = (Message) conversations.get(position).get("message");
            Object count = conversations.get(position).get("count");
            int unread = 0;
            try {
                unread = count == null ? 0 : Integer.parseInt(String.valueOf(count));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            RoundImageView head = (RoundImageView) convertView.findViewById(R.id.iv_message_head);
            head.setUserHeadImageUrl(conversationHead(message));
            ((TextView) convertView.findViewById(R.id.tv_message_name)).setText(conversationName(message));
            ((TextView) convertView.findViewById(R.id.tv_message_content)).setText(preview(message));
            TextView timeView = (TextView) convertView.findViewById(R.id.tv_message_time);
            try {
                timeView.setText(AppTools.getMessageDataTime(Long.parseLong(message.createTime)));
            } catch (Exception e) {
                timeView.setText("");
            }
            TextView countView = (TextView) convertView.findViewById(R.id.tv_message_count);
            countView.setText(String.valueOf(unread));
            countView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
