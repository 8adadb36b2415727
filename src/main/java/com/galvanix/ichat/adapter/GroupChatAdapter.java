/*
 * Feeds a group chat list with two row kinds, chosen by comparing each message's sender with the
 * logged-in user's account. Own messages use the my-chat layout; others use the group layout, with
 * a sender Friend built from the message fields on every bind. Both kinds get this adapter as
 * their delete listener, so a deleted message leaves the database and the list together. A time
 * header shows above a row when the message asks for one and its createTime parses as a number.
 * isContinuePlayer lets a run of voice messages play one after another.
 */
package com.galvanix.ichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.component.ChatListView;
import com.galvanix.ichat.component.MyChatItemView;
import com.galvanix.ichat.component.OthersChatItemView;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.util.AppTools;

import java.util.List;

/**
 * The messages of a group chat: the user's own messages on the right, members' messages on the
 * left with the sender's name and head image (taken from each message).
 */
public class GroupChatAdapter extends BaseAdapter implements ChatListView.OnMessageDeleteListenter {

	/**
	 * These are the row kinds returned by getItemViewType; getViewTypeCount must stay 2, so the
	 * list view only recycles a row into a row of the same kind.
	 */
	private static final int TYPE_MINE = 0;
	private static final int TYPE_OTHERS = 1;

	private Context context;
	private List<Message> list;
	/**
	 * This is the logged-in user; when it or its account is null, every message counts as coming
	 * from others.
	 */
	private User self;

	public GroupChatAdapter(Context context, List<Message> list, User self) {
		this.context = context;
		this.list = list;
		this.self = self;
	}

	public List<Message> getList() {
		return list;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must do that for the list to show the new
	 * data.
	 */
	public void setList(List<Message> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Message getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Message message = getItem(position);
		return self != null && self.account != null && self.account.equals(message.sender) ? TYPE_MINE : TYPE_OTHERS;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = getItem(position);
		ViewHolder holder;
		// The convertView passed in always comes from a row of the same type, so its tag holds the
		// ViewHolder half that matches this branch.
		if (getItemViewType(position) == TYPE_MINE) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_my, null);
				holder.myChatItemView = (MyChatItemView) convertView.findViewById(R.id.mychatview);
				holder.datetime = (TextView) convertView.findViewById(R.id.datetime1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.myChatItemView.initMessage(message, self, null, false);
			holder.myChatItemView.setOnMessageDeleteListenter(this);
		} else {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_group_chat_others, null);
				holder.othersChatItemView = (OthersChatItemView) convertView.findViewById(R.id.otherchatview);
				holder.datetime = (TextView) convertView.findViewById(R.id.datetime2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.othersChatItemView.setOnMessageDeleteListenter(this);
			holder.othersChatItemView.initMessage(message, self, senderOf(message), null, null, false, this);
		}
		// createTime is text parsed to a long for formatting; a value that is not a number hides
		// the header instead of throwing out of getView.
		if (message.isShowTime() && message.createTime != null) {
			try {
				holder.datetime.setText(AppTools.getMessageDataTime(Long.parseLong(message.createTime)));
				holder.datetime.setVisibility(View.VISIBLE);
			} catch (NumberFormatException e) {
				holder.datetime.setVisibility(View.GONE);
			}
		} else {
			holder.datetime.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The member who sent a group message, as far as the message tells.
	 */
	private Friend senderOf(Message message) {
		// Builds a fresh Friend on each call; both name fields get niname and both image fields
		// get headimg, so the view finds them whichever field it reads.
		Friend friend = new Friend();
		friend.account = message.sender;
		friend.name = message.niname;
		friend.niName = message.niname;
		friend.HeadImg = message.headimg;
		friend.icon = message.headimg;
		friend.UsercustomerId = message.usercustomerid;
		return friend;
	}

	/**
	 * After a voice message ends, flags the next message for playing when it is an unplayed voice
	 * message from another member.
	 */
	public void isContinuePlayer(Message msg) {
		if (list == null || msg == null) {
			return;
		}
		// indexOf matches with equals; a message not in the list, or the last one, ends the chain
		// here.
		int index = list.indexOf(msg);
		if (index < 0 || index + 1 >= list.size()) {
			return;
		}
		Message next = list.get(index + 1);
		// Continues only when the next message has fileType "2" and a status other than "2" and
		// was not sent by the user; the refresh rebinds the rows, so the voiceStatus flag reaches
		// that message's view.
		if ("2".equals(next.fileType) && !"2".equals(next.status)
				&& (self == null || !self.account.equals(next.sender))) {
			next.voiceStatus = 1;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onDelete(Message msg) {
		// Deletes the stored copy by gid first, then the entry in memory, and refreshes so the row
		// disappears.
		MessageDBManager.getManager().deleteById(msg.gid);
		list.remove(msg);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView datetime;
		MyChatItemView myChatItemView;
		OthersChatItemView othersChatItemView;
	}
}
