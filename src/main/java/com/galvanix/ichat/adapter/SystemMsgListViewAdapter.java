/*
 * Shows system messages as list rows, one Message per row. getView reuses a MessageViewHolder and
 * fills the type label and the time itself. It then hands the holder and message to the parser
 * that MessageParserFactory returns for the message type, which binds the rest of the row.
 */
package com.galvanix.ichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.SystemMsg;
import com.galvanix.ichat.component.WebImageView;
import com.galvanix.ichat.message.parser.MessageParserFactory;
import com.galvanix.ichat.util.AppTools;

import java.util.List;

/**
 * 消息列表的Adapter
 * 
 */
public class SystemMsgListViewAdapter extends BaseAdapter {

	protected Context _context;// 运行上下文
	/**
	 * The caller's own list object, not a copy.
	 */
	protected List<Message> list;// 信息集合

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param list
	 */
	public SystemMsgListViewAdapter(Context context, List<Message> list) {
		this._context = context;
		this.list = list;// 信息集合
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Message getItem(int position) {
		return list.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Returns the live list, so caller changes show up in the adapter.
	 */
	public List<Message> getList() {
		return list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MessageViewHolder holder;
		Message msg = this.getItem(position);

		if (convertView == null) {
			holder = new MessageViewHolder();
			// 根据布局文件item_chat_sysmsg.xml生成转换视图对象
			convertView = LayoutInflater.from(this._context).inflate(R.layout.item_chat_sysmsg, null);
			holder.textMsgType = (TextView) convertView.findViewById(R.id.textMsgType);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.headImageView = (WebImageView) convertView.findViewById(R.id.headImageView);
			holder.name = (TextView) convertView.findViewById(R.id.name);

			holder.requestMsg = (TextView) convertView.findViewById(R.id.requestMsg);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.result_show = (TextView) convertView.findViewById(R.id.result_show);
			holder.handleButton = (Button) convertView.findViewById(R.id.handleButton);
			// The holder is kept on the view so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// The label text comes from SystemMsg for the message type.
		holder.textMsgType.setText(SystemMsg.getTypeText(msg.type));
		// createTime must be a decimal number string; Long.valueOf throws NumberFormatException on
		// anything else, including null.
		holder.time.setText(AppTools.getDateTimeString(Long.valueOf(msg.createTime)));
		// The parser chosen by msg.type receives the holder and binds the rest of the row.
		MessageParserFactory.getFactory().getMessageParser(msg.type)
				.displayInItemView(holder, msg);
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only forwards to BaseAdapter, which tells registered observers that the data changed.
		super.notifyDataSetChanged();

	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards.
	 */
	public void setList(List<Message> list) {
		this.list = list;
	}

	/**
	 * Public and static so parsers in other packages can reach its views.
	 */
	public static class MessageViewHolder {

		public TextView content;
		public WebImageView headImageView;
		public TextView name;
		public TextView requestMsg;
		public TextView result_show;
		public TextView textMsgType;
		public TextView time;
		public Button handleButton;

	}

}
