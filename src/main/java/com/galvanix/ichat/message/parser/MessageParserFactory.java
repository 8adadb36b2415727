/*
 * Chooses how a system message is encoded and shown: two instances of one parser class, one
 * flagged for friend requests, are created with the factory and handed out by message type.
 * encodeContentToJson turns an attachment map into the message's JSON content, and
 * displayInItemView reads that JSON back to fill a list row, falling back to the message's own
 * fields when parsing fails or keys are missing.
 */
package com.galvanix.ichat.message.parser;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.adapter.SystemMsgListViewAdapter;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.bean.SystemMsg;
import com.tornerio.image.ImageLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands out the parser for a message type. Friend requests ("100") carry the sender as "user",
 * the request text as "requestMsg" and the state as "status" ("0" waiting, "1" accepted, "2"
 * refused); other system messages show their text.
 */
public class MessageParserFactory {

    private static MessageParserFactory factory;

    private final MessageParser friendRequestParser = new SystemMessageParser(true);

    private final MessageParser systemParser = new SystemMessageParser(false);

    private MessageParserFactory() {
    }

    public static synchronized MessageParserFactory getFactory() {
        if (factory == null) {
            factory = new MessageParserFactory();
        }
        return factory;
    }

    /**
     * The context is not used; this overload returns the same shared factory.
     */
    public static MessageParserFactory getFactory(Context context) {
        return getFactory();
    }

    public MessageParser getMessageParser(String type) {
        // The type is trimmed first, so " 100 " also counts as a friend request; null and every
        // other type get the plain system parser.
        if (type != null && "100".equals(type.trim())) {
            return friendRequestParser;
        }
        return systemParser;
    }

    private static class SystemMessageParser implements MessageParser {

        private final boolean friendRequest;

        SystemMessageParser(boolean friendRequest) {
            this.friendRequest = friendRequest;
        }

        @Override
        public void encodeContentToJson(HashMap<String, Object> attach) {
            Object target = attach.get("message");
            // The map is copied so that removing "message" leaves the caller's map unchanged and
            // the message object itself is not serialised into its own content.
            Map<String, Object> body = new LinkedHashMap<String, Object>(attach);
            body.remove("message");
            String json = JSON.toJSONString(body);
            if (target instanceof RequestMessage) {
                RequestMessage request = (RequestMessage) target;
                request.content = json;
                // A RequestMessage also gets its title from its type and takes "status" from the
                // map when present, so attach status 2 stores "2"; without that key the old status
                // stays.
                request.title = SystemMsg.getTypeText(request.type);
                request.status = attach.get("status") == null ? request.status : String.valueOf(attach.get("status"));
            } else if (target instanceof Message) {
                ((Message) target).content = json;
            }
        }

        @Override
        public void displayInItemView(SystemMsgListViewAdapter.MessageViewHolder holder, Message message) {
            JSONObject content = null;
            // Content that fastjson cannot parse as an object leaves content null, so the row
            // falls back to the message's own fields instead of failing.
            try {
                content = JSON.parseObject(message.content);
            } catch (RuntimeException e) {
                content = null;
            }
            JSONObject user = content == null ? null : content.getJSONObject("user");
            // Name and icon prefer the "user" object inside the content and fall back to niname
            // and headimg.
            String name = user != null && user.getString("name") != null ? user.getString("name") : message.niname;
            String icon = user != null && user.getString("icon") != null ? user.getString("icon") : message.headimg;
            holder.name.setText(name == null ? "" : name);
            if (icon != null && icon.length() > 0) {
                ImageLoader.displayImage(icon, holder.headImageView);
            }
            if (!friendRequest) {
                // Plain system rows show the title and the inner "content" text, or the raw
                // content when there is none, and hide both request controls.
                holder.requestMsg.setText(message.title == null ? "" : message.title);
                holder.content.setText(content != null && content.getString("content") != null
                        ? content.getString("content") : (message.content == null ? "" : message.content));
                holder.result_show.setVisibility(View.GONE);
                holder.handleButton.setVisibility(View.GONE);
                return;
            }
            String requestMsg = content == null ? null : content.getString("requestMsg");
            // A friend request without "requestMsg" shows a fixed default line, and the content
            // line is blanked.
            holder.requestMsg.setText(requestMsg == null ? "请求加你为好友" : requestMsg);
            holder.content.setText("");
            // Without parsed content the request counts as waiting; a missing "status" key gives
            // null, which also falls to the waiting branch with the accept button shown.
            String status = content == null ? "0" : content.getString("status");
            if ("1".equals(status)) {
                holder.result_show.setText("已同意");
                holder.result_show.setVisibility(View.VISIBLE);
                holder.handleButton.setVisibility(View.GONE);
            } else if ("2".equals(status)) {
                holder.result_show.setText("已拒绝");
                holder.result_show.setVisibility(View.VISIBLE);
                holder.handleButton.setVisibility(View.GONE);
            } else {
                holder.result_show.setVisibility(View.GONE);
                holder.handleButton.setText("接受");
                holder.handleButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
