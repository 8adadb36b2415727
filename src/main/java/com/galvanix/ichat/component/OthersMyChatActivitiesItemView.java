/*
 * Displays one chat row for an activity message received from another user, and handles the row's
 * taps and menu. initMessage must come after onFinishInflate has bound the child views. It fills
 * the sender's head and name, then the activity title, end time, place and optional picture from a
 * JSON string nested in message.content. Tapping the head opens the sender's profile, or the login
 * screen when logged out; long-pressing it appends an @mention to the shared input. Long-pressing
 * the row opens an options dialog whose choices go to the collect and delete listeners or to a
 * share screen. sendMessage and the onMessageSend callback share oldMessageId to swap the stored
 * record once a send finishes.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tornerio.image.ImageLoader;
import com.tornerio.ui.MyFridendListOfShareActivity;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.app.GlobalMediaPlayer;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, long-click, dialog-choice and send-result listener, so all row events
 * arrive at the methods below.
 */
public class OthersMyChatActivitiesItemView extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener, OptionsDialog.OnOperationListener, SendMessageRequester.OnMessageSendCallBack {

    private OptionsDialog optionsDialog;
    private ChatListView.OnMessageDeleteListenter OnMessageDeleteListenter;
    private View erroricon;

    private TextView activities_enddata, activities_title,
    acvities_content_tv, notice_place_content;
    private GroupChatWebImageView activity_img;
    private TextView othersName;
    private ImageView my_headImageView;
    public Context _context;
    /**
     * 正在发送图标
     */
    private ImageView sendProgressbar;
    /**
     * Holds the request started by sendMessage; its result comes back through onMessageSend.
     */
    private SendMessageRequester requester;
    /**
     * 发送新消息时，需要将旧消息删除，旧消息的msgId
     */
    private String oldMessageId;
    /**
     * 长按头像时，自动将他人的名字@进去
     */
    private EditText mEditText;
    private Friend others;
    public Message message;
    /**
     * 活动开始时间
     */
    private String huodongDateString;
    /**
     * 活动结束时间
     */
    private String jieshuDateString;

    public OthersMyChatActivitiesItemView(Context context) {
        super(context);
        _context = context;
    }

    public OthersMyChatActivitiesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    public OthersMyChatActivitiesItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
    }

    /**
     * Saves the message, marks it as sending ("-2") in memory and in the database, and shows the
     * animated progress icon. It records the gid so onMessageSend can drop that record. The
     * request starts when content is not JSON, or when it is JSON whose infoID is anything but
     * "-1". When infoID is "-1" nothing is sent and the progress icon stays visible.
     */
    private void sendMessage() {
        MessageDBManager.getManager().saveMessage(message);
        sendProgressbar.setVisibility(View.VISIBLE);
        sendProgressbar.setImageResource(R.drawable.progress_point);
        ((AnimationDrawable) sendProgressbar.getDrawable()).start();
        erroricon.setVisibility(View.GONE);

        message.status = "-2";
        MessageDBManager.getManager().updateStatus(message.gid, "-2");
        // onMessageSend deletes the record under this id before saving the result.
        oldMessageId = message.gid;

        JSONObject obj;
        try {
            obj = new JSONObject(message.content);
            if (!"-1".equals(obj.optString("infoID"))) {
                requester = new SendMessageRequester(message, this);
                requester.execute();
            }

        } catch (JSONException e) {
            requester = new SendMessageRequester(message, this);
            requester.execute();
        }

    }

    public void initMessage(Message message, User me, final Friend others, EditText textInputer) {
        this.message = message;
        this.others = others;
        this.mEditText = textInputer;

        // A usable icon needs more than 2 characters after trimming; anything shorter falls back
        // to the built-in default head.
        if (others.icon != null && others.icon.trim().length() > 2) {
            ImageLoader.loadHead(others.icon, my_headImageView);
        } else {
            my_headImageView.setImageResource(R.drawable.icon_048);
        }

        // Shows the display name, or the account when the name is null or blank.
        if (others.name != null && others.name.trim().length() > 0) {
            othersName.setText(others.name);
        } else {
            othersName.setText(others.account);
        }
        // message.content is a JSON object whose "content" field is itself a JSON string; it is
        // parsed a second time just below.
        String otherContent = JSON.parseObject(message.content).getString("content");
        Logger.error("activity", "content===========" + otherContent);

        com.alibaba.fastjson.JSONObject bb = JSON.parseObject(otherContent);
        acvities_content_tv.setText(bb.getString("InfoTitle"));
        // Both dates are kept in fields, but only the end time appears on screen.
        huodongDateString = bb.getString("HuoDongData");
        jieshuDateString = bb.getString("HuoDongTime");
        activities_enddata.setText("时间：" + jieshuDateString);
        activities_title.setOnClickListener(this);
        notice_place_content.setText("地点：" + bb.getString("HuoDongAddress"));

        // Shows the picture only when imgurl is more than 6 characters after trimming; load
        // receives the whole message rather than the URL.
        if (bb.getString("imgurl") != null && bb.getString("imgurl").trim().length() > 6) {
            activity_img.load(message);
            activity_img.setVisibility(View.VISIBLE);
        } else
            activity_img.setVisibility(View.GONE);

        my_headImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                // Logged in, the profile screen gets the customer id and the nickname, falling
                // back to UserCustomerName when niName is empty. Logged out, the intent carries no
                // extras.
                if (MChatApplication.getInstance().isLogin) {
                    mIntent.setClass(_context, PersonanInformationActivity.class);
                    mIntent.putExtra("UserCustomerId", others.UsercustomerId);
                    if (StringUtils.isNotEmpty(others.niName))
                        mIntent.putExtra("othersName", others.niName);
                    else
                        mIntent.putExtra("othersName", others.UserCustomerName);
                } else {
                    mIntent.setClass(_context, LoginNewActivity.class);
                }

                _context.startActivity(mIntent);

            }
        });
        // Builds "@" plus the name, or the account when the name is empty, and appends it to the
        // shared input. The cursor then moves to the end so typing continues after the mention.
        my_headImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                String insetContent = "";
                if (others.name != null && others.name.length() > 0) {
                    insetContent = ("@" + others.name);
                } else {
                    insetContent = ("@" + others.account);
                }
                mEditText.append(insetContent);
                mEditText.requestFocus();
                AppUtils.showKeyboard(_context, mEditText);
                // 弹出键盘

                mEditText.setSelection(mEditText.getText().length());
                // Returning true marks the long press as handled.
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFinishInflate() {

        // Views are looked up here, so initMessage and sendMessage need inflation finished before
        // they run.
        erroricon = findViewById(R.id.erricon);
        sendProgressbar = (ImageView) findViewById(R.id.sendinProgressbar);
        my_headImageView = (ImageView) findViewById(R.id.group_head_img);
        activities_enddata = (TextView) findViewById(R.id.activities_enddata);
        activities_title = (TextView) findViewById(R.id.activities_title);
        acvities_content_tv = (TextView) findViewById(R.id.acvities_content_tv);
        notice_place_content = (TextView) findViewById(R.id.notice_place_content);
        activity_img = (GroupChatWebImageView) findViewById(R.id.my_image_layout);
        othersName = (TextView) findViewById(R.id.othersName);
        super.onFinishInflate();

        setOnClickListener(this);
        setOnLongClickListener(this);

        // The options dialog is built once per row and reused on every long press.
        optionsDialog = new OptionsDialog(_context);
        optionsDialog.setOperationListener(this);
    }

    @Override
    public void onItemClick(View view) {
        // The dialog closes first, whichever item was chosen.
        optionsDialog.dismiss();
        switch (view.getId()) {

            case R.id.collection:
                // Collecting is skipped when no collect listener has been set.
                if (msgCollectListener != null) {
                    msgCollectListener.onCollect(message);
                }

                break;


             case R.id.sendother:
                    // Opens the friend list for sharing, passing type "2" and the message gid.
                    Intent sendToPerson = new Intent(_context, MyFridendListOfShareActivity.class);
                    sendToPerson.putExtra("type", "2");
                    sendToPerson.putExtra("gid", message.gid);
                    _context.startActivity(sendToPerson);
                break;


            case R.id.delete:
                // The delete listener must be set before the user can reach this choice.
                OnMessageDeleteListenter.onDelete(message);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Hides the copy and share-to-friend entries before showing the dialog.
        optionsDialog.hide(R.id.copy);
        optionsDialog.hide(R.id.sendother);
        optionsDialog.show();
        // Returning false leaves the long-click event unconsumed.
        return false;
    }

    @Override
    public void onMessageSend(Message newMsg) {
        // The record saved under the old id is deleted first, whatever the outcome.
        MessageDBManager.getManager().deleteById(oldMessageId);
        // A null result means the send failed: status becomes "-1", the error icon shows, and the
        // original message is saved again. On success the returned message is stored, the error
        // icon hides and a sent sound plays.
        if (newMsg == null) {
            message.status = "-1";
            erroricon.setVisibility(View.VISIBLE);
            MessageDBManager.getManager().saveMessage(message);
        } else {
            MessageDBManager.getManager().saveMessage(newMsg);
            erroricon.setVisibility(View.GONE);
            GlobalMediaPlayer.getPlayer().start(R.raw.sent_message);
        }
        // The progress icon hides in both cases.
        sendProgressbar.setVisibility(View.GONE);
    }

    ChatListView.OnMessageCollectListener msgCollectListener;

    public void setOnMessageCollectListener(ChatListView.OnMessageCollectListener listener) {
        this.msgCollectListener = listener;
    }

    public void setOnMessageDeleteListenter(ChatListView.OnMessageDeleteListenter OnMessageDeleteListenter) {
        this.OnMessageDeleteListenter = OnMessageDeleteListenter;
    }

}
