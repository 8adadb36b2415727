/*
 * Runs a group chat screen. onCreate reads the group's id, name, logo and type from the intent,
 * and initViews sets up the shared chat layout, marks the group's stored messages read and loads
 * the first history page into list, which ChatListViewAdapter draws. Every outgoing message passes
 * through submitToSendQueue, which builds a Message and appends it through sendNotifyDataListView.
 * That covers typed text, photos, voice recordings, files, locations, cards and forwarded
 * collection items. Incoming group messages arrive through onMessageReceived and older pages
 * through onPreviou. All of these paths share currentPage, list and the application's lastTime,
 * which decide paging and which items show a time stamp.
 */
package com.galvanix.ichat.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.permissions.AppPermissions;
import com.tornerio.permissions.PermissionRequest;
import com.tornerio.ui.GroupInfomationActivity;
import com.tornerio.ui.MessageFragment;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.tornerio.utils.VoiceRecorder;
import com.tornerio.view.RoundImageView;
import com.example.ui.R;
import com.galvanix.ichat.adapter.ChatListViewAdapter;
import com.galvanix.ichat.app.CIMMonitorFragmentActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.component.ChatListView;
import com.galvanix.ichat.component.CustomInputPanelView;
import com.galvanix.ichat.component.SimpleInputPanelView;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.ChatRecordTimeAscComparator;
import com.galvanix.ichat.util.MessageUtil;
import com.galvanix.ichat.util.StringUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 群聊界面. Built like ChatFriendMessageActivity: the history pages come from MessageDBManager
 * under the group id, and an outgoing message is added to the list with status "-1", which the
 * chat item view sends and stores. Group messages have type "1", the group id as receiver and the
 * group's name and logo, and their content is wrapped by GroupMessageParser.
 */
public class GroupMessageActivity extends CIMMonitorFragmentActivity implements View.OnClickListener,
        AppPermissions.PermissionCallbacks, ChatListView.OnPreviouListener, SimpleInputPanelView.OnOperationListener {

    /**
     * Request code for the microphone; onCallAudioPermission asks with it and onPermissionsGranted
     * matches it.
     */
    private static final int READ_AUDIO_PERMISSION = 3;

    private ChatListView chatListView;
    public CustomInputPanelView customInputPanelView;
    private EditText messageEditText;
    private TextView voiceButton;
    private ChatListViewAdapter adapter;
    /**
     * Every message on screen, kept in ascending time and read directly by the adapter, so each
     * change must be followed by notifyDataSetChanged.
     */
    private ArrayList<Message> list = new ArrayList<Message>();
    /**
     * The most recently loaded history page, starting at 1. loadChatRecord steps it back after an
     * empty page, so a group with no history leaves it at 0, and the send and receive paths then
     * reset it to 1.
     */
    private int currentPage = 1;
    /**
     * The signed-in user. When it is null, submitToSendQueue sends nothing and incoming messages
     * are not filtered by sender.
     */
    private User self;

    private String groupId;
    private String groupName;
    private String groupLogo;
    private String groupType;
    private String userType;
    private String fromWhere;

    /**
     * True once the microphone permission is known to be granted; recording starts only while it
     * is set.
     */
    private boolean isAudioPermission;
    /**
     * True from a recording start on ACTION_DOWN until the recording ends on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean isVoiceRecording;
    private VoiceRecorder recorder;
    private File voiceFile;
    /**
     * Recording start in milliseconds, used for the duration in whole seconds that is sent with
     * the voice message.
     */
    private long startTime;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Code 1024 scrolls to the end of the list. sendNotifyDataListView posts it 100 ms
            // after notifying the adapter, and the same handler is given to the input panel.
            if (msg.what == 1024) {
                chatListView.setSelection(list.size());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_chat);
        // Raises the MessageFragment refresh flag; sending and onDestroy raise it again.
        MessageFragment.needsRefresh = true;
        MChatApplication.addActivity(this);
        groupId = getIntent().getStringExtra("GroupID");
        groupName = getIntent().getStringExtra("GroupName");
        groupLogo = getIntent().getStringExtra("GroupLogo");
        // The logo may arrive under "GroupLogo" or "GroupImageUrl"; the first is used whenever it
        // is non-empty.
        if (StringUtils.isEmpty(groupLogo)) {
            groupLogo = getIntent().getStringExtra("GroupImageUrl");
        }
        groupType = getIntent().getStringExtra("GroupType");
        userType = getIntent().getStringExtra("UserType");
        fromWhere = getIntent().getStringExtra("isfrome");
        // An empty id keeps the equals test in onMessageReceived and the database calls from
        // receiving null.
        if (groupId == null) {
            groupId = "";
        }
        self = UserDBManager.getManager().getCurrentUser();
        initViews();
    }

    public void initViews() {
        findViewById(R.id.business_imageButton_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.TITLE_TEXT)).setText(StringUtils.isNotEmpty(groupName) ? groupName : groupId);
        RoundImageView groupHead = (RoundImageView) findViewById(R.id.TOP_RIGHT_IMAGEBUTTON);
        groupHead.setUserHeadImageUrl(groupLogo);
        groupHead.setVisibility(View.VISIBLE);
        groupHead.setOnClickListener(this);
        // The friend-chat extras of the shared layout (add friend, service menu) are not used here.
        findViewById(R.id.purchase_click).setVisibility(View.GONE);
        findViewById(R.id.panel_menu).setVisibility(View.GONE);
        findViewById(R.id.menu_line).setVisibility(View.GONE);
        findViewById(R.id.menu_line_panel).setVisibility(View.GONE);
        findViewById(R.id.messageImageView_).setVisibility(View.GONE);

        chatListView = (ChatListView) findViewById(R.id.chat_list);
        chatListView.setOnPreviouListener(this);
        // Touching the list hides the keyboard and both panels; returning false leaves the touch
        // to the list, so it still scrolls.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(GroupMessageActivity.this, v);
                findViewById(R.id.emoticoPanelView).setVisibility(View.GONE);
                findViewById(R.id.panelAioTool).setVisibility(View.GONE);
                return false;
            }
        });
        customInputPanelView = (CustomInputPanelView) findViewById(R.id.customInputPanelView);
        customInputPanelView.setOnOperationListener(this);
        customInputPanelView.setVisibility(View.VISIBLE);
        customInputPanelView.changeLayout();
        messageEditText = (EditText) findViewById(R.id.messageEditText);
        voiceButton = (TextView) findViewById(R.id.voiceButton);

        // Marks this group's stored messages read before the first page is loaded.
        MessageDBManager.getManager().readBySender(groupId);
        adapter = new ChatListViewAdapter(this, list, groupId, groupName, "", groupLogo, self);
        chatListView.setAdapter(adapter);
        loadChatRecord();
        customInputPanelView.bindListView(chatListView, mHandler);
    }

    public void loadChatRecord() {
        // Each call loads page currentPage of this group's stored messages.
        List<Message> tempList = MessageDBManager.getManager().queryMessage(groupId, currentPage);
        chatListView.previousComplete();
        // A page with fewer than 10 messages is taken as the last, so no older history is offered.
        // An empty page also undoes the page step that onPreviou made.
        if (tempList != null && tempList.size() < 10) {
            chatListView.setIsLoadOver(true);
        }
        if (tempList == null || tempList.isEmpty()) {
            currentPage--;
            return;
        }
        list.addAll(tempList);
        // The whole list is sorted again because an older page has just been appended after newer
        // messages.
        Collections.sort(list, new ChatRecordTimeAscComparator());
        // Time stamps: the oldest message always shows one and seeds lastTime. After that, each
        // message that AppUtils.isRefreshDue accepts also shows one and becomes the new lastTime.
        MChatApplication.getInstance().lastTime = Long.parseLong(list.get(0).createTime);
        list.get(0).setShowTime(true);
        for (int i = 0; i < list.size(); i++) {
            if (AppUtils.isRefreshDue(Long.parseLong(list.get(i).createTime))) {
                list.get(i).setShowTime(true);
                MChatApplication.getInstance().lastTime = Long.parseLong(list.get(i).createTime);
            }
        }
        adapter.notifyDataSetChanged();
        // The first page scrolls to the end. An older page keeps the view near where it was by
        // selecting index tempList.size(), which is where the previously first message now sits;
        // for example, 10 older messages put it at index 10.
        chatListView.setSelection(currentPage == 1 ? list.size() : tempList.size());
    }

    /**
     * Builds a group message and puts it in the list with status "-1" for the item view to send.
     *
     * @param fileType null for text; "1" image, "2" voice, "3" file, "4" card, "5" location
     */
    public void submitToSendQueue(String content, String fileName, String fileType) {
        if (self == null) {
            return;
        }
        Message message = new Message();
        // The current time in milliseconds serves as the message's gid and also as its createTime
        // below.
        message.gid = String.valueOf(System.currentTimeMillis());
        // GroupMessageParser wraps the content with the sender's details; the "0" and "" arguments
        // are passed as they stand.
        message.content = GroupMessageParser.getInstance().encodeGroupMessageContent(content, self, "0", "", fileType);
        message.sender = self.account;
        message.receiver = groupId;
        message.receiver_headimg = groupLogo;
        message.receiver_niname = groupName;
        message.fileType = fileType;
        message.file = fileName;
        message.type = "1";
        message.title = "0";
        // niname and headimg carry the group's name and logo, not the sender's.
        message.niname = groupName;
        message.headimg = groupLogo;
        message.receivercustomerid = "";
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        message.createTime = String.valueOf(System.currentTimeMillis());
        // Status "-1" marks the message as not yet sent when it reaches the list.
        message.status = "-1";
        MessageFragment.needsRefresh = true;
        sendNotifyDataListView(message);
    }

    private void sendNotifyDataListView(Message msg) {
        findViewById(R.id.emoticoPanelView).setVisibility(View.GONE);
        findViewById(R.id.panelAioTool).setVisibility(View.GONE);
        AppUtils.hideKeyboard(this, messageEditText);
        messageEditText.setText(null);
        // A message shows a time stamp when it is the first on an empty first page, or when
        // isRefreshDue accepts its time, which then becomes lastTime.
        if ((currentPage == 1 && list.size() == 0) || AppUtils.isRefreshDue(Long.parseLong(msg.createTime))) {
            MChatApplication.getInstance().lastTime = Long.parseLong(msg.createTime);
            msg.setShowTime(true);
        }
        list.add(msg);
        adapter.notifyDataSetChanged();
        mHandler.sendEmptyMessageDelayed(1024, 100);
        // After a send into a group with no history, the counter that loadChatRecord left at 0
        // goes back to 1, so later paging starts at the first page.
        if (list.size() == 1 && currentPage == 0) {
            currentPage = 1;
        }
    }

    /**
     * Compresses the picture and sends it with its thumbnail, as the one-to-one chat does.
     */
    public void packToSend(Bitmap attachment, File photoFile) {
        // Compresses the picture and saves it into photoFile; the returned bitmap supplies the
        // sizes that are sent.
        attachment = BitmapUtil.compressionAndSavePhoto(attachment, photoFile);
        StringBuffer files = new StringBuffer();
        String imageFilename = StringUtils.getUUID();
        // The saved picture is renamed to a fresh UUID in the cache folder, and that name becomes
        // its "image" key.
        photoFile.renameTo(new File(Constant.CACHE_DIR + "/" + imageFilename));
        Map<String, Object> image = new HashMap<String, Object>();
        image.put("ow", attachment.getWidth());
        image.put("oh", attachment.getHeight());
        image.put("image", imageFilename);
        files.append(imageFilename);
        String thumbnailFilename = StringUtils.getUUID();
        // When getThumbnail returns the same bitmap there is no separate thumbnail file, so the
        // image name stands in and only one file is listed. files is comma-separated: image "a"
        // with thumbnail "b" gives "a,b".
        Bitmap thumb = BitmapUtil.getThumbnail(attachment, thumbnailFilename);
        image.put("tw", thumb.getWidth());
        image.put("th", thumb.getHeight());
        if (thumb != attachment) {
            image.put("thumbnail", thumbnailFilename);
            files.append(",").append(thumbnailFilename);
        } else {
            image.put("thumbnail", imageFilename);
        }
        submitToSendQueue(JSON.toJSONString(image), files.toString(), "1");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results of every request are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == 1) {//拍照
                // Camera result: the picture is read back from the cache folder under photoFile's
                // name, where the capture intent was told to write it.
                Bitmap bitmap = BitmapFactory.decodeFile(Constant.CACHE_DIR + "/" + customInputPanelView.photoFile.getName(), null);
                if (bitmap == null) {
                    Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
                } else {
                    packToSend(bitmap, customInputPanelView.photoFile);
                }
            } else if (requestCode == 2 && data != null) {//相册
                // Gallery result: the bitmap is loaded from the chosen URI, and a new empty cache
                // file is created for packToSend to save the compressed copy into.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                customInputPanelView.photoFile = new File(Constant.CACHE_DIR + "/" + StringUtils.getUUID());
                customInputPanelView.photoFile.createNewFile();
                if (bitmap == null) {
                    Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
                } else {
                    packToSend(bitmap, customInputPanelView.photoFile);
                }
            } else if (requestCode == 3 && data != null) {//文件
                // The file picker returns the display label as "info" and the cache file name as
                // "file".
                submitToSendQueue(data.getStringExtra("info"), data.getStringExtra("file"), "3");
            } else if (requestCode == 4 && data != null) {//位置
                // "map_file" is taken out of the location data and sent as the attached file; the
                // remaining entries become the JSON content.
                HashMap<String, String> mapData = (HashMap<String, String>) data.getSerializableExtra("mapData");
                String file = mapData.get("map_file");
                mapData.remove("map_file");
                submitToSendQueue(JSON.toJSONString(mapData), file, "5");
            } else if (requestCode == 100 && data != null) {//名片
                Map<String, String> cardMap = new HashMap<String, String>();
                cardMap.put("UserCustomerId", data.getStringExtra("cardusercustomerid"));
                cardMap.put("niName", data.getStringExtra("cardniname"));
                cardMap.put("UserCustomerName", data.getStringExtra("cardusercustomername"));
                cardMap.put("HeadImg", data.getStringExtra("cardheadimg"));
                cardMap.put("CompanyName", data.getStringExtra("card_CompanyName"));
                cardMap.put("DeptName", data.getStringExtra("card_DeptName"));
                cardMap.put("Profession", data.getStringExtra("card_Profession"));
                submitToSendQueue(JSON.toJSONString(cardMap), null, "4");
            } else if (requestCode == 200 && data != null) {//收藏
                // A collected message is forwarded with its content, file and fileType unchanged.
                Message message = (Message) data.getSerializableExtra("message");
                if (message != null) {
                    submitToSendQueue(message.content, message.file, message.fileType);
                }
            }
        } catch (Exception e) {
            // Any failure while handling a result is only logged, so nothing is sent.
            e.printStackTrace();
        }
    }

    @PermissionRequest(requestCode = READ_AUDIO_PERMISSION)
    public void onCallAudioPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        // If the permission is already held, the flag is set at once. Otherwise a request is made
        // and only onPermissionsGranted sets the flag, so the press that triggered the request
        // does not record.
        if (AppPermissions.hasPermissions(this, perms)) {
            isAudioPermission = true;
        } else {
            AppPermissions.requestPermissions(this, "是否允许访问语音", READ_AUDIO_PERMISSION, perms);
        }
    }

    /**
     * Holding the voice button records; releasing on it sends the recording, releasing elsewhere
     * drops it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (voiceButton == null || voiceButton.getVisibility() != View.VISIBLE) {
            return super.dispatchTouchEvent(event);
        }
        // Checks the touch against the button's bounds in window coordinates. Every touch on the
        // screen passes through here, so a release outside the button can also be detected.
        int[] l = new int[2];
        voiceButton.getLocationInWindow(l);
        boolean inside = event.getY() >= l[1] && event.getY() <= l[1] + voiceButton.getHeight()
                && event.getX() >= l[0] && event.getX() <= l[0] + voiceButton.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (inside) {
                    onCallAudioPermission();
                    if (isAudioPermission) {
                        try {
                            voiceFile = new File(Constant.CACHE_DIR + "/" + UUID.randomUUID().toString());
                            // The recorder is given a ".raw" path next to voiceFile and
                            // voiceFile's own path, both passed as they stand.
                            recorder = new VoiceRecorder(null, voiceFile.getAbsolutePath() + ".raw", voiceFile.getAbsolutePath());
                            startTime = System.currentTimeMillis();
                            recorder.start();
                            isVoiceRecording = true;
                            findViewById(R.id.voice_hint_layout).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isVoiceRecording) {
                    // The duration is truncated to whole seconds, so 1900 ms gives 1; a press
                    // under one second gives 0 and the recording is deleted instead of sent.
                    long seconds = (System.currentTimeMillis() - startTime) / 1000;
                    try {
                        recorder.stop();
                        recorder.setFormat(VoiceRecorder.FORMAT_WAV);
                        recorder.release();
                        recorder = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    findViewById(R.id.voice_hint_layout).setVisibility(View.GONE);
                    if (inside && seconds > 0) {
                        submitToSendQueue(String.valueOf(seconds), voiceFile.getName(), "2");
                    } else {
                        FileUtils.deleteQuietly(voiceFile);
                    }
                }
                // Cleared on every release, so an ACTION_UP without an active recording changes
                // nothing.
                isVoiceRecording = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelVoiceRecording();
                break;
            default:
                break;
        }
        // Every event still continues to normal dispatch, so the button and the other views
        // receive it too.
        return super.dispatchTouchEvent(event);
    }

    private void cancelVoiceRecording() {
        // Releases any recorder. The file is deleted and the hint hidden only when a recording was
        // active; both ACTION_CANCEL and onDestroy rely on this.
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.setFormat(VoiceRecorder.FORMAT_WAV);
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder = null;
        }
        if (isVoiceRecording) {
            isVoiceRecording = false;
            FileUtils.deleteQuietly(voiceFile);
            findViewById(R.id.voice_hint_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_imageButton_back:
                finish();
                break;
            case R.id.TOP_RIGHT_IMAGEBUTTON:
                Intent intent = new Intent(this, GroupInfomationActivity.class);
                intent.putExtra("GroupID", groupId);
                intent.putExtra("GroupName", groupName);
                intent.putExtra("GroupLogo", groupLogo);
                intent.putExtra("GroupType", groupType);
                intent.putExtra("UserType", userType);
                intent.putExtra("isfrome", fromWhere);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendContent(String content, String newList) {
        // Typed text goes out as a plain message with no file; the second argument is not used.
        submitToSendQueue(content, null, null);
    }

    @Override
    @PermissionRequest(requestCode = 1)
    public void onCallCameraPermiss() {
        // With camera permission, the capture writes into customInputPanelView.photoFile and the
        // result returns under code 1; otherwise the permission is requested.
        if (AppPermissions.hasPermission(this, Manifest.permission.CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(customInputPanelView.photoFile));
            startActivityForResult(intent, 1);
        } else {
            AppPermissions.requestPermissions(this, "是否允许访问摄像头", 1, new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    public void onPreviou() {
        // Steps one page older before loading; loadChatRecord takes the step back when nothing
        // more is stored.
        ++currentPage;
        loadChatRecord();
    }

    /** Shows messages of this group sent by other members and marks them read. */
    @Override
    public void onMessageReceived(com.galvanix.cim.nio.mutual.Message data) {
        if (isFinishing() || data == null) {
            return;
        }
        Message message = MessageUtil.transform(data);
        // Only type "1" messages addressed to this group are shown. The user's own messages are
        // skipped because submitToSendQueue has already added them to the list.
        if (message == null || !"1".equals(message.type) || !groupId.equals(message.receiver)
                || (self != null && self.account.equals(message.sender))) {
            return;
        }
        // Time stamp rule as for sending: the first message on an empty first page, or one that
        // isRefreshDue accepts.
        if ((currentPage == 1 && list.size() == 0) || AppUtils.isRefreshDue(Long.parseLong(message.createTime))) {
            message.setShowTime(true);
            MChatApplication.getInstance().lastTime = Long.parseLong(message.createTime);
        }
        list.add(message);
        adapter.notifyDataSetChanged();
        chatListView.setSelection(chatListView.getBottom());
        // The message list stores the message after this screen has been told of it (the newest
        // listener hears first), so it is marked read once that has happened.
        final String gid = message.gid;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageDBManager.getManager().updateStatus(gid, "1");
            }
        });
        // Same reset as after a send, for a group that had no history.
        if (list.size() == 1 && currentPage == 0) {
            currentPage = 1;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoticon panel, then the tool panel, and leaves the screen only
        // when neither is open; repeats of a held key fall through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (findViewById(R.id.emoticoPanelView).getVisibility() == View.VISIBLE) {
                findViewById(R.id.emoticoPanelView).setVisibility(View.GONE);
            } else if (findViewById(R.id.panelAioTool).getVisibility() == View.VISIBLE) {
                findViewById(R.id.panelAioTool).setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == READ_AUDIO_PERMISSION) {
            isAudioPermission = true;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each denied permission gets its own explanation dialog, for camera or for recording.
        for (String permission : perms) {
            if (permission.equals(Manifest.permission.CAMERA)) {
                AppUtils.showPermissionDialog(this, getString(R.string.camera_permissions));
            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                AppUtils.showPermissionDialog(this, getString(R.string.record_permissions));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to AppPermissions so that the PermissionCallbacks methods here
        // can be called.
        AppPermissions.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks messages read again on every return to the screen, covering any that arrived while
        // it was away.
        MessageDBManager.getManager().readBySender(groupId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(this, messageEditText);
    }

    @Override
    public void onDestroy() {
        // Stops any recording in progress and deletes its file before the screen is torn down.
        cancelVoiceRecording();
        MChatApplication.removeActivity(this);
        MessageFragment.needsRefresh = true;
        super.onDestroy();
    }
}
