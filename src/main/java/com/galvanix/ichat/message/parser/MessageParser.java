package com.galvanix.ichat.message.parser;

import com.galvanix.ichat.adapter.SystemMsgListViewAdapter;
import com.galvanix.ichat.bean.Message;

import java.util.HashMap;

/**
 * Encodes and shows the content of one kind of system message (friend request, ...).
 */
public interface MessageParser {

    /**
     * Puts the map, without its "message" entry, as JSON into the content of the message held
     * under "message" (a RequestMessage or a chat Message).
     */
    void encodeContentToJson(HashMap<String, Object> attach);

    /** Fills the row of the system message list for the message. */
    void displayInItemView(SystemMsgListViewAdapter.MessageViewHolder holder, Message message);
}
