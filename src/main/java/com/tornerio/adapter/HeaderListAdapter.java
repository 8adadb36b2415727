/*
 * Shows a fixed set of header rows built from parallel arrays of icon URLs, titles and
 * last-message texts, plus an unread count per row. The row count follows the titles array.
 * getView also indexes icons, lastMessages and the three-slot unread array, so those must hold at
 * least as many entries as titles and titles no more than three. updateItem overwrites one row's
 * values and redraws the list. getView picks a default icon, hides message text, colours the third
 * title and shows the unread dot from those values.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

public class HeaderListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Fixed at three slots, all starting at 0, regardless of the arrays passed in.
     */
    private int[] unreadCounts;

    private String[] icons;

    private String[] titles;

    private String[] lastMessages;

    private String placeholder = "";

    public HeaderListAdapter(Context context, String[] icons, String[] titles, String[] lastMessages) {
        super();

        this.context = context;

        this.unreadCounts = new int[]{0, 0, 0};
        this.icons = icons;
        this.titles = titles;
        this.lastMessages = lastMessages;
    }

    /**
     * The unread count is always written. Title, icon and message are replaced only when
     * non-empty, so an empty value keeps the old one.
     */
    public void updateItem(int position, int unreadCount, String iconUrl, String title, String lastMessage) {

        unreadCounts[position] = unreadCount;
        if (StringUtils.isNotEmpty(title)) {
            titles[position] = title;
        }

        if (StringUtils.isNotEmpty(iconUrl)) {
            icons[position] = iconUrl;

        }

        if (StringUtils.isNotEmpty(lastMessage)) {
            // keep only the text after the first colon
            String str;
            if (lastMessage.contains(":")) {
                // Keeps only the text after the first colon: "Tom:hi" becomes "hi", and "a:b:c"
                // becomes "b:c".
                str = lastMessage.substring(lastMessage.indexOf(":") + 1, lastMessage.length());
            } else {
                str = lastMessage;
            }
            lastMessages[position] = str;
        }

        // Redraws every row, not just the updated position.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        // No item or stable id is provided, so callers must use the position itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HeaderItemViewHolder holder;
        if (convertView == null) {
            holder = new HeaderItemViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.lay_message_header_item, null);

            holder.iconView = (RoundAngleImageView) convertView.findViewById(R.id.imageview_message_showimg);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_message_name);
            holder.unreadDot = (TextView) convertView.findViewById(R.id.read_dot);
            holder.timeView = (TextView) convertView.findViewById(R.id.top_txt_left);
            holder.contentView = (TextView) convertView.findViewById(R.id.text_message_content);

            convertView.setTag(holder);

        } else {
            holder = (HeaderItemViewHolder) convertView.getTag();
        }

        // Icons and messages are compared with equals, so each entry must be non-null. An icon
        // equal to "123" shows the bundled drawable instead of loading a URL.
        if (icons[position].equals("123")) {
            holder.iconView.setImageResource(R.drawable.default_fmessage);
        } else {
            holder.iconView.setImageUrl(icons[position]);
        }
        holder.titleView.setText(titles[position]);

        // A message equal to "1" hides both the content and the time views. Every branch sets
        // visibility so recycled rows are reset.
        if (lastMessages[position].equals("1")) {
            holder.contentView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(lastMessages[position]);
        }

        // Only the third row, position 2, gets the focus colour for its title.
        if (position == 2) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.main_tab_bottom_color_focus));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The dot shows the numeric count, for example 5 shows "5", and is hidden at zero or
        // below.
        if (unreadCounts[position] > 0) {
            holder.unreadDot.setText(String.valueOf(unreadCounts[position]));
            holder.unreadDot.setVisibility(View.VISIBLE);

        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }


        return convertView;
    }

    class HeaderItemViewHolder {
        RoundAngleImageView iconView;

        TextView unreadDot;

        TextView titleView;

        TextView timeView;

        TextView contentView;
    }

}
