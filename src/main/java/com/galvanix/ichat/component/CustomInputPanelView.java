/*
 * Bottom input bar of a chat screen that switches between typing, voice, an emoticon panel and a
 * tool panel, and grows the text area as lines are added. onFinishInflate looks up the child views
 * and routes their clicks to onClick, which toggles the panels, shows or hides the text field and
 * starts picker activities on the hosting Activity with fixed request codes. onTextChanged swaps
 * the voice and send buttons and calls changeEditTextHeight, which calls changeLayout only when
 * the line count differs from preCount. bindListView must be called before the tool or emoticon
 * buttons are tapped, since those cases post a scroll of the bound list through the bound Handler.
 */
package com.galvanix.ichat.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.ui.MyFridendListOfShareActivity;
import com.tornerio.ui.titlebar.MyCollectionActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.activity.FileChooseActivity;
import com.galvanix.ichat.activity.GroupMessageActivity;
import com.galvanix.ichat.activity.MapLocationActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.util.StringUtils;

import java.io.File;

public class CustomInputPanelView extends SimpleInputPanelView implements View.OnFocusChangeListener, EmoticoPanelView.OnEmoticoSelectedListener {

    private Handler mHandler;
    private ImageView cameraIV;
    private ImageView photoIV;
    private ImageView chatAioIV;
    private ImageView fileIV;
    private ChatListView mChatListView;
    private ImageView chatCardIV, chatCollectIV, chatOtherIV, chatMetionIV;
    private LinearLayout panalAdioTool;
    private RelativeLayout customInputRl;
    private RelativeLayout msgLayoutRL;
    private RelativeLayout message_file, message_address, message_card, message_weizhan, message_shoucang;
    private RelativeLayout bottom_layout;
    private ImageView locToolIV;
    private ImageView chat_card_iv;
    private ImageButton voiceBtn;
    private ImageButton imageBtn;
    private TextView msgLine;
    // File object for camera image
    public File photoFile = new File(Constant.CACHE_DIR + "/" + System.currentTimeMillis() + ".jpg");
    private static final int DEFAULT_HEIGHT = 48;//初始高度
    private static final int MOVE_NUMBER = 25;//每次移动距离
    /**
     * Line count above which the height stops growing; together with the cap of two extra steps in
     * changeLayout, 3 lines and more all give 48 + 25 * 2 = 98 dp.
     */
    private static final int ADD_COUNT = 3;
    /**
     * Starts at 1 to match the single-line default height and is only updated when the line count
     * actually changes.
     */
    private int preCount = 1;        //先前行数
    private int curCount = 1;      // 当前的行数
    /**
     * Touch-down timestamp and a one-shot guard used by the message field's touch listener to fire
     * a long click once a touch has been held for more than 1000 ms while moving.
     */
    long time = 0;
    boolean flag = false;

    /**
     * Setting parent to this makes changeLayout resize the panel's own layout params.
     */
    public CustomInputPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context;
        parent = this;
    }

    /**
     * EditText 高度变化
     */
    private void changeEditTextHeight() {
        // Any text change closes the tool panel before the height is checked.
        if (panalAdioTool.getVisibility() == View.VISIBLE) {
            panalAdioTool.setVisibility(View.GONE);
        }
        curCount = messageEditText.getLineCount();
        // When the line count is unchanged nothing is relaid; preCount is re-read from the field
        // after changeLayout rather than copied from curCount.
        if (curCount - preCount != 0) {
            //改变布局 (显示行数的变化 )
            changeLayout();
            // 每次改变后，都会把现在的行数，赋值给先前行数
            preCount = messageEditText.getLineCount();
        }
    }

    /**
     * Recomputes the layout and then empties the field; used when switching to voice input.
     */
    private void changeLayoutToNormal() {
        changeLayout();
        messageEditText.setText("");
    }

    /**
     * Always this panel; lp caches its layout params on the first changeLayout call and the same
     * object is reused afterwards.
     */
    private LinearLayout parent;
    private ViewGroup.LayoutParams lp;

    /**
     * Must run before the tool-panel or emoticon buttons are clicked, because onClick posts to
     * mHandler and scrolls mChatListView without null checks.
     */
    public void bindListView(ChatListView mChatListView, Handler mHandler) {
        this.mChatListView = mChatListView;
        this.mHandler = mHandler;
    }

    /**
     * 改变布局
     */
    public void changeLayout() {

        Logger.info("Draco", "改变布局调用=====");
        if(lp==null){
            lp = parent.getLayoutParams();
        }
        // The panel wraps its content so its height follows the heights set on customInputRl and
        // msgLayoutRL below.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        parent.setLayoutParams(lp);

        /* 改变父容器高度 */
        ViewGroup.LayoutParams parentLayoutParams = customInputRl.getLayoutParams();

        // Guards against a zero line count, which would otherwise give curCount - 1 = -1 and a
        // height of 48 - 25 = 23 dp.
        if (curCount <= 0) {
            curCount = 1;
        }
        // 超过三行时按两行额外高度计算
        parentLayoutParams.height = AppUtils.dpToPx(_context, DEFAULT_HEIGHT + MOVE_NUMBER * (curCount > ADD_COUNT ? 2 : curCount - 1));
        customInputRl.setLayoutParams(parentLayoutParams);
        ViewGroup.LayoutParams msgRLlp = msgLayoutRL.getLayoutParams();
        // The inner message layout is kept 5 dp shorter than its parent: 43, 68 or 93 dp.
        msgRLlp.height = AppUtils.dpToPx(_context, DEFAULT_HEIGHT + MOVE_NUMBER * (curCount > ADD_COUNT ? 2 : curCount - 1) - 5);
        msgLayoutRL.setLayoutParams(msgRLlp);


        messageEditText.setPadding(AppUtils.dpToPx(_context, 3), AppUtils.dpToPx(_context, 3), 0, AppUtils.dpToPx(_context, 3));

        // Fresh params make the text field fill msgLayoutRL and sit on its bottom edge, so it
        // grows upward as the container gets taller.
        RelativeLayout.LayoutParams bottomMessageParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomMessageParms.setMargins(AppUtils.dpToPx(_context, 6), AppUtils.dpToPx(_context, 5), AppUtils.dpToPx(_context, 5), AppUtils.dpToPx(_context, 2));
        bottomMessageParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        messageEditText.setLayoutParams(bottomMessageParms);
    }

    /**
     * Hides the five message shortcut rows and bottom_layout; nothing in this class shows them
     * again.
     */
    public void hiddenViews(){
        message_file.setVisibility(View.GONE);
        message_address.setVisibility(View.GONE);
        message_card.setVisibility(View.GONE);
        message_weizhan.setVisibility(View.GONE);
        message_shoucang.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each launching case casts _context to Activity, so the panel must be inflated with an
        // Activity context; results return to that Activity under request codes 2 (photo), 4
        // (location), 100 (card), 200 (collection) and 3 (file).
        switch (v.getId())
        {
            case R.id.messageEditText:
                // Tapping the text field closes both the emoticon and tool panels so only the
                // keyboard remains.
                show();
                if (emoticoPanelView.getVisibility() == View.VISIBLE) {
                    emoticoPanelView.setVisibility(View.GONE);
                }
                panalAdioTool.setVisibility(View.GONE);
                break;
            case R.id.tool_camera:
                // Camera handling, including any permission request, is left to the operation
                // listener.
                onOperationListener.onCallCameraPermiss();
                break;
            case R.id.tool_photo: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                ((Activity) _context).startActivityForResult(intent, 2);
                break;
            }
            case R.id.tool_location: {
                Intent intent = new Intent(_context, MapLocationActivity.class);
                ((Activity) _context).startActivityForResult(intent, 4);
                break;
            }
            case R.id.chat_card_iv:
                Intent intent = new Intent(_context, MyFridendListOfShareActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("from", "msg");
                ((Activity) _context).startActivityForResult(intent, 100);
                break;
            case R.id.chat_collection_iv:
                Intent intent1 = new Intent(_context, MyCollectionActivity.class);
                // The collection screen is told whether it was opened from a one-to-one or a group
                // chat; any other host sends no "from" extra.
                if (_context instanceof ChatFriendMessageActivity) {
                    intent1.putExtra("from", "person");
                } else if (_context instanceof GroupMessageActivity) {
                    intent1.putExtra("from", "group");
                }

                ((Activity) _context).startActivityForResult(intent1, 200);
                break;
            case R.id.tool_file: {
                Intent intent2 = new Intent(_context, FileChooseActivity.class);
                ((Activity) _context).startActivityForResult(intent2, 3);
                break;
            }

            // Returns from voice mode: the text field and emoticon button come back and the
            // voice-record button is hidden.
            case R.id.keyboardSwitchButton:
                messageEditText.setVisibility(View.VISIBLE);
                findViewById(R.id.chat_emotion).setVisibility(View.VISIBLE);

                imageBtn.setVisibility(View.GONE);//切换键盘
                findViewById(R.id.voiceButton).setVisibility(View.GONE);
                voiceBtn.setVisibility(View.VISIBLE);//切换语音
                break;
            case R.id.voiceSwitchButton: //显示语音键盘
                // Keyboard and emoticon panel are closed and the field is cleared and relaid
                // before it is hidden for voice recording.
                hideSoftInput();
                emoticoPanelView.setVisibility(View.GONE);
                changeLayoutToNormal();
                messageEditText.setVisibility(View.GONE);
                findViewById(R.id.chat_emotion).setVisibility(View.GONE);

                imageBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.voiceButton).setVisibility(View.VISIBLE);

                messageEditText.setVisibility(View.GONE);
                voiceBtn.setVisibility(View.GONE);
                break;
            case R.id.sendMessageButton: {
                // Trimmed text gets one space appended before it is passed to the listener, so an
                // empty field sends a single space.
                String content = messageEditText.getText().toString().trim() + " ";
                Logger.error("yyc", "messageEditText========" + content);
                onOperationListener.onSendContent(content, null);
                break;
            }
            case R.id.chat_aio_tool:
                hideSoftInput();

                emoticoPanelView.setVisibility(View.GONE);
                // Toggles the tool panel while always closing the emoticon panel, so at most one
                // of them is open after this click.
                if (panalAdioTool.getVisibility() == View.VISIBLE) {
                    panalAdioTool.setVisibility(View.GONE);
                } else {
                    panalAdioTool.setVisibility(View.VISIBLE);
                }

                changeLayout();

                messageEditText.setVisibility(View.VISIBLE);
                findViewById(R.id.chat_emotion).setVisibility(View.VISIBLE);

                imageBtn.setVisibility(View.GONE);
                findViewById(R.id.voiceButton).setVisibility(View.GONE);
                // The voice button comes back only when the field is empty or whitespace.
                if (StringUtils.isEmpty(messageEditText.getText().toString().trim()))
                    voiceBtn.setVisibility(View.VISIBLE);
                // A zero delay still queues the scroll on the handler instead of running it inside
                // this click.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mChatListView.setSelection(mChatListView.getBottom());        //滚动到列表底部
                    }
                }, 0);
                break;

            // Mirrors the tool-panel case with the roles of the two panels swapped.
            case R.id.chat_emotion:
                panalAdioTool.setVisibility(View.GONE);
                if (emoticoPanelView.getVisibility() == View.VISIBLE) {
                    emoticoPanelView.setVisibility(View.GONE);
                } else {
                    emoticoPanelView.setVisibility(View.VISIBLE);
                }
                hideSoftInput();

                changeLayout();

                messageEditText.setVisibility(View.VISIBLE);
                findViewById(R.id.chat_emotion).setVisibility(View.VISIBLE);

                imageBtn.setVisibility(View.GONE);
                findViewById(R.id.voiceButton).setVisibility(View.GONE);
                if (StringUtils.isEmpty(messageEditText.getText().toString().trim()))
                    voiceBtn.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mChatListView.setSelection(mChatListView.getBottom());        //滚动到列表底部
                    }
                }, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        cameraIV = findViewById(R.id.tool_camera);
        photoIV = findViewById(R.id.tool_photo);
        fileIV = findViewById(R.id.tool_file);
        chatCardIV = findViewById(R.id.chat_card_iv);
        chatCollectIV = findViewById(R.id.chat_collection_iv);
        chatOtherIV = findViewById(R.id.chat_other_iv);
        chatMetionIV = findViewById(R.id.chat_emotion);
        panalAdioTool = findViewById(R.id.panelAioTool);
        chatMetionIV.setOnClickListener(this);

        chatAioIV = findViewById(R.id.chat_aio_tool);
        voiceBtn = findViewById(R.id.voiceSwitchButton);
        imageBtn = findViewById(R.id.keyboardSwitchButton);
        locToolIV = findViewById(R.id.tool_location);
        chatAioIV.setOnClickListener(this);
        chat_card_iv = findViewById(R.id.chat_card_iv);
        chat_card_iv.setOnClickListener(this);

        cameraIV.setOnClickListener(this);
        photoIV.setOnClickListener(this);
        fileIV.setOnClickListener(this);
        chatCardIV.setOnClickListener(this);
        chatCollectIV.setOnClickListener(this);
        chatOtherIV.setOnClickListener(this);

        voiceBtn.setOnClickListener(this);
        imageBtn.setOnClickListener(this);
        locToolIV.setOnClickListener(this);

        customInputRl = findViewById(R.id.custom_input_panzl_parent_rl);
        msgLayoutRL = findViewById(R.id.msg_layout);
        message_file = findViewById(R.id.message_file);
        message_address = findViewById(R.id.message_address);
        message_card = findViewById(R.id.message_card);
        message_weizhan = findViewById(R.id.message_weizhan);
        message_shoucang = findViewById(R.id.message_shoucang);
        bottom_layout = findViewById(R.id.bottom_layout);
        // The touch listener is only attached when the inherited text field exists.
        if (messageEditText != null) {
            messageEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Arms the long-click emulation for this gesture.
                            time = System.currentTimeMillis();
                            flag =true;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger on the field closes both panels.
                            if (emoticoPanelView.getVisibility() == View.VISIBLE) {
                                emoticoPanelView.setVisibility(View.GONE);
                            }
                            if (panalAdioTool.getVisibility() == View.VISIBLE) {
                                panalAdioTool.setVisibility(View.GONE);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Fires at most one long click per touch, and only on a move event
                            // more than 1000 ms after the finger went down.
                            if(System.currentTimeMillis() - time > 1000 && flag){
                                messageEditText.performLongClick();
                                flag = false;
                            }
                            break;
                    }
                    // Returning false leaves the event to the field's own handling, such as cursor
                    // placement and showing the keyboard.
                    return false;
                }
            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus closes both panels; losing focus changes nothing.
        if (hasFocus) {
            emoticoPanelView.setVisibility(View.GONE);
            panalAdioTool.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Ignored while the field is hidden for voice input.
        if (messageEditText.getVisibility() == View.VISIBLE) {
            if (!StringUtils.isEmpty(s)) {
                voiceBtn.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            } else {
                voiceBtn.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            }
            changeEditTextHeight();
            // A field holding only "@" in a one-to-one chat opens the host's selection screen.
            if ("@".equals(s.toString().trim()) && _context instanceof ChatFriendMessageActivity) {
                ((ChatFriendMessageActivity) _context).gotoSelectAutoReplyActivity();
            }
        }

    }
}
