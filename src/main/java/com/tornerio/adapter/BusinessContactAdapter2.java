/*
 * Feeds a ListView of business contacts, building each row from a BusinessContactInfo in a list
 * the caller owns and reads directly. getView picks the row's controls from the registration and
 * friend flags, both compared as the strings "1" and "0", and hides the add layout when the row's
 * account matches the one in UserSession. Taps change no data here: each listener posts a Message
 * to the caller's Handler, code 10000 with the position in arg1 for adding and 10001 with the
 * position in arg2 for inviting. The Handler's owner must therefore update the list itself and
 * refresh the adapter.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornerio.bean.BusinessContactInfo;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * 通讯录适配器
 * 
 * */
public class BusinessContactAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up after
     * notifyDataSetChanged; null is allowed and reads as an empty list.
     */
    private ArrayList<BusinessContactInfo> contacts;
    private Context context = null;
    /**
     * Receives the add and invite messages; it must be non-null before any row is tapped, since
     * both listeners call obtainMessage on it.
     */
    private Handler handler = null;

    /**
     * Stored on each row view through setTag, so recycled rows reuse these three views without
     * calling findViewById again.
     */
    private class BusinessContactViewHolder {
        public TextView nameText;
        public TextView phoneText;
        public MyTextView addFriendText;
    }

    public BusinessContactAdapter2(Context context,
            ArrayList<BusinessContactInfo> contacts, Handler handler) {
        this.context = context;
        this.contacts = contacts;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return this.contacts != null ? contacts.size() : 0;
    }

    public BusinessContactInfo getContact(int position) {
        // There is no bounds check, so a position outside the list throws
        // IndexOutOfBoundsException from ArrayList.get.
        return this.contacts != null ? this.contacts.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions rather than contacts when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BusinessContactViewHolder holder = null;

        if (convertView == null) {
            holder = new BusinessContactViewHolder();
            convertView = inflater.inflate(R.layout.contact_listview_item,
                    null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.contactName);
            holder.phoneText = (TextView) convertView
                    .findViewById(R.id.contactPhone);
            holder.addFriendText = (MyTextView) convertView
                    .findViewById(R.id.addFriend_tianjia);
            convertView.setTag(holder);
        } else {
            holder = (BusinessContactViewHolder) convertView.getTag();
        }

        // The contact is used below without a null check, so the list must hold no null entries.
        BusinessContactInfo contact = getContact(position);

        // 如果是自己的手机号码就不显示按钮
        boolean isMyAccount = false;
        String accountCell = contact.getUserCustomerName();
        String curAccountCell = UserSession.getInstance().accountName;
        // A null account on the contact never counts as a match, and the comparison with the
        // signed-in account name is case-sensitive.
        if (accountCell != null && accountCell.equals(curAccountCell)) {
            isMyAccount = true;
        }

        holder.nameText.setText(contact.getName());
        // The phone field shows the account string, the same value used for the own-account check.
        holder.phoneText.setText(accountCell);

        String isreged = contact.getIsReg();// 用户是否注册
        String isfriended = contact.getIsFriend();// 用户是否已经是好友用户

        // If either flag is null, none of the branches below run, so a recycled row keeps the
        // visibility, text and listeners it was last bound with.
        if (isreged != null && isfriended != null) {

            // Registered but not yet a friend. The listener goes on the whole addfriendLayout
            // rather than on the text, so a tap anywhere in that layout sends code 10000 for this
            // position.
            if (isreged.equals("1") && isfriended.equals("0")) {
                convertView.findViewById(R.id.addfriendLayout).setVisibility(
                        View.VISIBLE);
                convertView.findViewById(R.id.addfriendLayout)
                        .setOnClickListener(
                                new AddFriendClickListener(position,
                                        holder.addFriendText));

                ((MyTextView) convertView
                        .findViewById(R.id.addFriend_tianjia))
                        .setTextColor(context.getResources().getColor(
                                R.color.add_friend_btn_text));
                ((MyTextView) convertView
                        .findViewById(R.id.addFriend_tianjia))
                        .setText(context.getResources().getString(
                                R.string.append));

                // Hiding the invite view matters for recycled rows that were last bound in the
                // invite state.
                convertView.findViewById(R.id.addFriend_yaoqing).setVisibility(
                        View.GONE);
            }

            // 1.用户没注册，用户被邀请,已经邀请过好友，2.邀请,没有邀请过好友
            if (isreged.equals("0") && isfriended.equals("0")) {

                // isRequest picks between the already-invited label, which has no click handler,
                // and the invite label, whose click sends code 10001.
                boolean isRequest = contact.getIsRequest();

                convertView.findViewById(R.id.addfriendLayout).setVisibility(
                        View.GONE);

                // isRequest为true表示已经邀请过好友，为false表示没有要邀请好友
                TextView yaoqingTV = (TextView) convertView
                        .findViewById(R.id.addFriend_yaoqing);
                yaoqingTV.setVisibility(View.VISIBLE);
                if (isRequest) {

                    yaoqingTV.setText("已邀请");
                    // Clearing the listener keeps a recycled row from carrying an invite handler
                    // bound to an earlier position.
                    yaoqingTV.setOnClickListener(null);
                } else {
                    yaoqingTV.setText("邀请");
                    yaoqingTV.setOnClickListener(new InviteClickListener(
                            position));
                }
            }

            // 已经是好友，显示为已添加且不可点击
            if (isreged.equals("1") && isfriended.equals("1")) {
                convertView.findViewById(R.id.addfriendLayout).setVisibility(
                        View.VISIBLE);
                // Clearing the listener stops a recycled row from keeping an
                // AddFriendClickListener bound to another position.
                convertView.findViewById(R.id.addfriendLayout)
                        .setOnClickListener(null);// 不能点击加好友

                ((MyTextView) convertView
                        .findViewById(R.id.addFriend_tianjia))
                        .setTextColor(context.getResources().getColor(
                                R.color.confirmred));
                ((MyTextView) convertView
                        .findViewById(R.id.addFriend_tianjia))
                        .setText(context.getResources().getString(
                                R.string.hava_been_added));

                convertView.findViewById(R.id.addFriend_yaoqing).setVisibility(
                        View.GONE);

            }

            // Checked after the three states so it overrides them. For example, flags "1" and "1"
            // first make the add layout visible, and then this hides it on the user's own row.
            if (isMyAccount) {
                convertView.findViewById(R.id.addfriendLayout).setVisibility(
                        View.GONE);
            }
        }

        return convertView;
    }

    // ///////////以下为监听//////////////////////////////

    private class InviteClickListener implements View.OnClickListener {

        private int position = 0;

        public InviteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // obtainMessage targets the adapter's handler, so sendToTarget delivers there; the row
            // position travels in arg2, and arg1 stays 0.
            Message msg = handler.obtainMessage(10001);
            msg.arg2 = position;
            msg.sendToTarget();
        }
    }

    private class AddFriendClickListener implements View.OnClickListener {

        private int position = 0;
        private MyTextView addButton;

        public AddFriendClickListener(int position, MyTextView addButton) {
            this.position = position;
            this.addButton = addButton;
        }

        @Override
        public void onClick(View v) {
            // The add request carries the position in arg1, unlike the invite message, so the
            // receiver must read the field that matches the message code.
            Message msg = handler.obtainMessage(10000);
            msg.arg1 = position;
            msg.sendToTarget();
        }
    }

}
