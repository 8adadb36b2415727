/*
 * Lets the user pick a friend or a group as the target of a share, then builds a chat message for
 * that target, saves it locally with status "-1" and hands it to SendMessageRequester. onCreate
 * reads the "type" extra into shareType and loads that type's payload from the intent. initViews
 * then builds the group header and the pinyin-sorted friend list. A tap on a group or friend
 * stores the receiver fields and isGroupShare, then shows a SendToChatDialog that receives the
 * handler. The handler's 10111 case sends or returns a result based on shareType. onMessageSend
 * later swaps the pending row for the server's copy and can send one follow-up text.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.GroupAdapter;
import com.tornerio.adapter.SortedContactAdapter;
import com.tornerio.bean.CollectionWshop;
import com.tornerio.bean.PublicColectionItem;
import com.tornerio.bean.SortModel;
import com.tornerio.bean.response.OtherCollectResponse;
import com.tornerio.popup.SendToChatDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.CharacterParser;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.JsonParser;
import com.tornerio.utils.Logger;
import com.tornerio.utils.PinyinComparator;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyLetterListView;
import com.tornerio.view.MyListView;
import com.tornerio.view.PinnedHeaderListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.GlobalMediaPlayer;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Group;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.RequestMessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.network.SendMessageRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements OnMessageSendCallBack so that every SendMessageRequester started here reports back
 * through onMessageSend, which works on the message and pendingGid fields.
 */
public class MyFridendListOfShareActivity extends CommonBaseActivity implements SendMessageRequester.OnMessageSendCallBack {

    private SortedContactAdapter friendAdapter;
    private PinnedHeaderListView contactsListView;
    private MyLetterListView letterListView;
    private ImageView backImage;
    private List<Friend> friendList;
    private CharacterParser pinyinHelper;
    private PinyinComparator pinyinComparator;
    /**
     * Friend id used in the delete request that deleteFriend3 builds; this class gives it no other
     * value.
     */
    private String friendUserCustomerId = "";
    /**
     * Id whose local friend, message and request-message rows deleteFriend3 removes after the
     * server accepts the delete.
     */
    private String deletedFriendId = "";
    /**
     * Index into sortModels that deleteFriend3 removes on success.
     */
    private int deletePosition = 0;
    /**
     * Target of the current share, set by the group or friend click handler and read by the 10111
     * case; for a group, receiver and receiverCustomerId both hold the GroupID. pendingGid is the
     * local id of the message last handed to the sender.
     */
    private String receiver, receiverNiName, receiverHeadImg, receiverCustomerId, pendingGid, shareTitle, shareInfoId, shareUserCustomerId, targetUserCustomerId;
    private ArrayList<String> imageList = new ArrayList<String>();
    private Map<String, String> stringMap = null;

    /**
     * True after a group row is tapped and false after a friend row is tapped; every send path
     * uses it to pick message type "1" with group-encoded content, or type "0" with plain content.
     */
    public boolean isGroupShare = false;
    /**
     * Sorted friend rows shown by friendAdapter; loadSortedFriends replaces the list object, so
     * each caller builds a new adapter afterwards.
     */
    private List<SortModel> sortModels = new ArrayList<SortModel>();

    /**
     * Message being built or forwarded; for shareType "2" it is loaded from the database in
     * onCreate, and the send paths overwrite its fields.
     */
    private Message message;

    Intent intent;
    private RelativeLayout titleLayout;

    /**
     * Defaults to "0" when the intent has no "type" extra; with "0" neither click handler matches
     * any branch, so tapping a row opens no dialog.
     */
    private String shareType = "0";
    private PublicColectionItem.TypesEntity.FavoriteListEntity favoriteItem = null;
    private CollectionWshop.TypesEntity.StoreListEntity storeItem = null;
    private OtherCollectResponse otherCollectResponse = null;

    /**
     * Filled only from a String in the dialog's reply message for share types "4" and "8";
     * onMessageSend sends it as its own text message only after the picture share comes back with
     * a non-null result.
     */
    private String pendingContent;//要后续发送的文件已选中,此文本会先发送

    /**
     * Static flag that onResume clears; nothing else in this class reads it.
     */
    public static boolean sharePending = false;

    private List<Group> groups = new ArrayList<Group>();
    /**
     * One map per group, parsed from each Group's groupcontent JSON; the GroupAdapter shows this
     * same list, so the 1011 case refills it in place and does not replace it.
     */
    private ArrayList<Map<String, String>> groupMaps = new ArrayList<Map<String, String>>();
    private GroupAdapter groupAdapter;
    private MyListView groupListView;
    /**
     * Distinct section letters ("A"–"Z" or "#") collected by toSortModels for the side index;
     * nothing in this class clears it.
     */
    private HashSet<String> sectionLetters = new HashSet<String>();

    /**
     * Holds the card extras for shareType "1"; the 10111 case returns it with
     * setResult(RESULT_OK).
     */
    private Intent resultIntent = new Intent();


    /**
     * Copies each Friend into a SortModel and gives it a sort letter. The key is the pinyin of the
     * back name if that is non-blank, otherwise of the nickname if non-blank, otherwise of the
     * account name. Its first character, upper-cased, becomes the letter when it is A–Z; any other
     * first character gives "#". Example: blank back name, nickname whose pinyin starts with "w" →
     * letter "W"; pinyin starting with "3" → "#". Each letter used is also added to
     * sectionLetters.
     */
    private List<SortModel> toSortModels(List<Friend> keywordSortList) {

        List<SortModel> sortedModels = new ArrayList<SortModel>();
        int size = keywordSortList.size();
        for (int i = 0; i < size; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setNiName(keywordSortList.get(i).name);
            // The back name shown and sorted on comes from the Friend's motto field.
            sortModel.setBackName(keywordSortList.get(i).motto);
            sortModel.setUserCustomerName(keywordSortList.get(i).account);
            sortModel.setHeadImg(keywordSortList.get(i).icon);
            sortModel.setUserCustomerId(keywordSortList.get(i).UsercustomerId);
            sortModel.setCompanyName(keywordSortList.get(i).CompanyName);
            sortModel.setDeptName(keywordSortList.get(i).DeptName);
            sortModel.setProfession(keywordSortList.get(i).Profession);


            String inputSequence = sortModel.getBackName() != null && sortModel.getBackName().trim().length() > 0 ? pinyinHelper.toPinyin(
                    sortModel.getBackName())
                    : sortModel.getNiName() != null && sortModel.getNiName().trim().length() > 0 ? pinyinHelper
                    .toPinyin(sortModel.getNiName())

                    : pinyinHelper.toPinyin(sortModel.getUserCustomerName());
            // Upper-casing first lets lowercase pinyin pass the "[A-Z]" test below.
            String letter = inputSequence.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (letter.matches("[A-Z]")) {
                sortModel.setSortLetters(letter.toUpperCase());
                // sectionLetters is what initViews passes to the letter index, so only letters
                // that have at least one friend appear there.
                sectionLetters.add(letter.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
                sectionLetters.add("#");
            }
            sortedModels.add(sortModel);
        }
        return sortedModels;
    }

    /**
     * Reads the stored friends, converts them and sorts them with PinyinComparator; pinyinHelper
     * and pinyinComparator must already exist, which initViews ensures before its own call.
     */
    private void loadSortedFriends() {
        friendList = FriendDBManager.getManager().queryFriendList();
        sortModels = toSortModels(friendList);
        Collections.sort(sortModels, pinyinComparator);
    }

    /**
     * Sends msg as a plain text message to the current receiver. The gid is the current time in
     * milliseconds, and pendingGid keeps it so onMessageSend can delete this local row once the
     * server's copy arrives. The row is saved with status "-1" before the network call, so it
     * exists even if sending fails.
     */
    private void sendTextMessage(String msg) {
        message = new Message();
        message.gid = String.valueOf(System.currentTimeMillis());
        pendingGid = message.gid;
        message.sender = UserSession.getInstance().userCustomerName;
        message.receiver = receiver;
        message.receiver_headimg = receiverHeadImg;
        message.fileType = "";
        message.file = null;

        if (isGroupShare) {
            message.type = "1";
            // Group messages wrap the text with the sender's user record; encryption flag "0" and
            // an empty extra argument are used on every group path in this class.
            message.content = GroupMessageParser.getInstance().encodeGroupMessageContent(msg, UserDBManager.getManager().getCurrentUser(), "0", "", message.fileType);
            message.niname = receiverNiName;
            message.headimg = receiverHeadImg;
        } else {
            message.content = msg;
            message.type = "0";
            message.niname = UserSession.getInstance().niName;
            message.headimg = UserSession.getInstance().headImg;
        }

        message.receiver_niname = receiverNiName;
        message.receivercustomerid = receiverCustomerId;
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        message.createTime = String.valueOf(System.currentTimeMillis());
        message.status = "-1";

        // Cleared before sending so that the success branch of onMessageSend for this text finds
        // nothing pending and does not send the same text again.
        pendingContent = null;

        MessageDBManager.getManager().saveMessage(message);
        new SendMessageRequester(message, this).execute();
    }

    /**
     * Builds a JSON card for a saved favourite (shareType "3", fileType "8") or a saved store
     * (shareType "5", fileType "17"), then fills the same addressing fields as the other send
     * paths. The 10111 case calls it only for "3" and "5", so one of the two branches always
     * creates the message.
     */
    private void sendCollectionMessage(String receiver, String receiver_headimg, String niname, String receivercustomerid) {
        if (shareType.equals("3")) {
            message = new Message();
            Map<String, String> map = new HashMap<String, String>();
            map.put("shangqing_title", favoriteItem.getProductName());
            map.put("shangqing_img", favoriteItem.getProductImage());
            map.put("shangqing_infoid", "" + favoriteItem.getShangQingID());
            // The detail link is the base URL followed by the favourite's id, then the current
            // user's id as a query parameter.
            map.put("shangqing_url", ApiUrls.SHANGQING_DETAIL_URL + favoriteItem.getShangQingID() + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
            map.put("shangqing_flag", "123");
            message.content = JSON.toJSONString(map);
            message.fileType = "8";//收藏的意向商情发送到聊天信息 fileType 为8
            message.file = null;
        } else if (shareType.equals("5")) {
            message = new Message();
            Map<String, String> map = new HashMap<String, String>();
            map.put("storeName", storeItem.getStoreName());
            map.put("storeLogo", storeItem.getStoreLogo());
            map.put("providerID", "" + storeItem.getProviderID());
            map.put("userCustomerId", "" + storeItem.getUserCustomerId());
            message.content = JSON.toJSONString(map);
            message.fileType = "17";//收藏的微店发送到聊天信息 fileType 为17
            message.file = null;
        }
        // Time-based gid, also kept in pendingGid so onMessageSend can delete this local row
        // later.
        message.gid = String.valueOf(System.currentTimeMillis());
        pendingGid = message.gid;
        message.sender = UserSession.getInstance().userCustomerName;
        message.receiver = receiver;
        message.receiver_headimg = receiver_headimg;

        if (isGroupShare) {
            message.niname = niname;
            message.headimg = receiver_headimg;
            message.type = "1";
            //群组加密都为“0”
            message.content = GroupMessageParser.getInstance().encodeGroupMessageContent(message.content, UserDBManager.getManager().getCurrentUser(), "0", "", message.fileType);
        } else {
            message.niname = UserSession.getInstance().niName;
            message.headimg = UserSession.getInstance().headImg;
            message.type = "0";
        }

        message.receiver_niname = niname;
        message.receivercustomerid = receivercustomerid;
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        message.createTime = String.valueOf(System.currentTimeMillis());

        // A title of "b" is stored as "0"; forwardMessage and sendPictureShare apply the same
        // rule.
        if (message.title != null && message.title.equals("b")) {
            message.title = "0";
        }

        message.status = "-1";

        MessageDBManager.getManager().saveMessage(message);
        new SendMessageRequester(message, this).execute();

        // The activity closes without waiting for the network result; onMessageSend still updates
        // the database when the result arrives.
        finish();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //实例化汉字转拼音类
        pinyinHelper = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        //初始化控件
        contactsListView = (PinnedHeaderListView) findViewById(R.id.contacts_list_view);
        letterListView = (MyLetterListView) findViewById(R.id.mLetterListView);
        backImage = (ImageView) findViewById(R.id.imageView_back);
        ((TextView) findViewById(R.id.back_name)).setText("选择生意圈或朋友");
        // Header layout that holds the group list and scrolls above the friend rows.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_group_layout, null);
        // Without a "from" extra the group section is built and groupAdapter exists; with one, no
        // group header is added and groupAdapter stays null.
        if (getIntent().getStringExtra("from") == null) {
            groups = GroupDBManager.getManager().queryGroupList(UserSession.getInstance().userCustomerId, "1");

            for (int i = 0, len = groups.size(); i < len; i++) {
                // JsonParser.toMap turns each group's stored JSON into the GroupID, GroupName and
                // GroupLogo keys that the click handler reads.
                groupMaps.add(JsonParser.toMap(groups.get(i).groupcontent));
            }
            groupAdapter = new GroupAdapter(this, groupMaps, true);
            groupListView = (MyListView) view.findViewById(R.id.list_view_group);
            groupListView.setAdapter(groupAdapter);
            // The header is added before setAdapter further down, and it shifts every friend row
            // down by one list position.
            contactsListView.addHeaderView(view);
            // Message 1012 makes the handler ask DataLoader for page 1 of the user's groups with a
            // page size of 100, passing this handler as the target; the 1011 case fills groupMaps
            // from a message's obj.
            handler.sendEmptyMessage(1012);

            groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // 分享给群组
                    Map<String, String> maps = (Map<String, String>) parent.getItemAtPosition(position);

                    // Set before the dialog opens, because the send methods called later from the
                    // handler read it to choose group encoding.
                    isGroupShare = true;
                    if (shareType.equals("1")) {

                        resultIntent.putExtra("cardusercustomername", maps.get("GroupID"));
                        resultIntent.putExtra("cardusercustomerid", maps.get("GroupID"));
                        resultIntent.putExtra("cardniname", maps.get("GroupName"));
                        resultIntent.putExtra("cardheadimg", maps.get("GroupLogo"));

                        // The company name is taken from the friend row at the tapped group's
                        // index when sortModels has that many rows, and is empty otherwise.
                        if (sortModels.size() > position)
                            resultIntent.putExtra("card_CompanyName", sortModels.get(position).getCompanyName());
                        else
                            resultIntent.putExtra("card_CompanyName", "");
                        resultIntent.putExtra("card_DeptName", maps.get("GroupName"));
                        resultIntent.putExtra("card_Profession", maps.get("GroupName"));
                        resultIntent.putExtra("group", "1");
                    }
                    // Share types "1" to "6" open the dialog in mode 0 and type "8" opens it in
                    // mode 8; any other type ignores the tap.
                    if (shareType.equals("1")
                            || shareType.equals("2")
                            || shareType.equals("3")
                            || shareType.equals("4")
                            || shareType.equals("5")
                            || shareType.equals("6")) {

                        // A group has no account name, so its GroupID serves as both receiver and
                        // receiver id.
                        receiver = maps.get("GroupID");
                        receiverHeadImg = maps.get("GroupLogo");
                        receiverNiName = maps.get("GroupName");
                        receiverCustomerId = maps.get("GroupID");

                        new SendToChatDialog(MyFridendListOfShareActivity.this, "确定发送给：", receiverNiName, receiverHeadImg, handler, 0, false, isGroupShare).show();
                    } else if (shareType != null && shareType.equals("8")) {
                        receiver = maps.get("GroupID");
                        receiverHeadImg = maps.get("GroupLogo");
                        receiverNiName = maps.get("GroupName");
                        receiverCustomerId = maps.get("GroupID");

                        new SendToChatDialog(MyFridendListOfShareActivity.this, "确定发送给：", receiverNiName, receiverHeadImg, handler, 8, false, isGroupShare).show();
                    }
                }
            });
        }

        //设置触摸事件监听
        letterListView
                .setOnItemClickListener(new MyLetterListView.OnLetterChangedListener() {
                    /*
                     * 此处需要注意这里的参数s表示触摸到的每个字母
                     */
                    @Override
                    public void onLetterChanged(String s) {
                        //获取ListView中第一个字母首次出现的位置
                        int position = friendAdapter.getPositionForSection(s
                                .charAt(0));
                        //判断是否在ListView中搜索到指定字母出现的位置,
                        //如果能找到直接调用ListView的setSelection方法就可以了
                        if (position != -1) {
                            // The +1 accounts for the header view, which takes list position 0
                            // ahead of the first friend row.
                            contactsListView.setSelection(position + 1);
                        }
                    }
                });

        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Negative positions and rows with no SortModel, such as the header, are ignored.
                if (i < 0) return;
                SortModel model = (SortModel) adapterView.getItemAtPosition(i);
                if (model == null) return;
                // A friend tap resets the group flag, so a friend chosen after a group is sent as
                // a private message.
                isGroupShare = false;
                // For a card share the picked friend's details go into resultIntent, with "group"
                // "0", and are returned unchanged to the caller.
                if (shareType.equals("1")) {
                    // 传递名片
                    resultIntent.putExtra("cardusercustomername", model.getUserCustomerName());
                    resultIntent.putExtra("cardusercustomerid", model.getUserCustomerId());
                    resultIntent.putExtra("cardniname", model.getNiName());
                    resultIntent.putExtra("cardbackname", model.getBackName());
                    resultIntent.putExtra("cardheadimg", model.getHeadImg());

                    resultIntent.putExtra("card_CompanyName", model.getCompanyName());
                    resultIntent.putExtra("card_DeptName", model.getDeptName());
                    resultIntent.putExtra("card_Profession", model.getProfession());
                    resultIntent.putExtra("group", "0");
                }
                if (shareType.equals("1")
                        || shareType.equals("2")
                        || shareType.equals("3")
                        || shareType.equals("5")
                        || shareType.equals("6")) {

                    receiver = model.getUserCustomerName();
                    receiverHeadImg = model.getHeadImg();
                    receiverNiName = model.getNiName();
                    receiverCustomerId = model.getUserCustomerId();
                    // Dialog name precedence is back name, then nickname, then account name; for
                    // example, an empty back name and the nickname "Li" show "Li". The message
                    // itself still stores the nickname as receiver_niname.
                    String nickname = TextUtils.isEmpty(model.getBackName()) ? (TextUtils.isEmpty(model.getNiName()) ? model.getUserCustomerName() : model.getNiName()) : model.getBackName();
                    new SendToChatDialog(MyFridendListOfShareActivity.this, "确定发送给：", nickname, model.getHeadImg(), handler, 0, false, isGroupShare).show();

                } else if (shareType.equals("8")) {
                    receiver = model.getUserCustomerName();
                    receiverHeadImg = model.getHeadImg();
                    receiverNiName = model.getNiName();
                    receiverCustomerId = model.getUserCustomerId();

                    String nickname = TextUtils.isEmpty(model.getBackName()) ? (TextUtils.isEmpty(model.getNiName()) ? model.getUserCustomerName() : model.getNiName()) : model.getBackName();
                    new SendToChatDialog(MyFridendListOfShareActivity.this, "确定发送给：", nickname, model.getHeadImg(), handler, 8, false, isGroupShare).show();

                } else if (shareType.equals("4")) {
                    receiver = model.getUserCustomerName();
                    receiverHeadImg = model.getHeadImg();
                    receiverNiName = model.getNiName();
                    receiverCustomerId = model.getUserCustomerId();

                    String nickname = TextUtils.isEmpty(model.getBackName()) ? (TextUtils.isEmpty(model.getNiName()) ? model.getUserCustomerName() : model.getNiName()) : model.getBackName();
                    // Type "4" takes the same path as the first branch; the group handler covers
                    // it in that branch.
                    new SendToChatDialog(MyFridendListOfShareActivity.this, "确定发送给：", nickname, model.getHeadImg(), handler, 0, false, isGroupShare).show();
                }
            }

        });
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the listeners are set; builds the adapter over the freshly sorted list and
        // hands the letters collected during conversion to the side index.
        loadSortedFriends();
        friendAdapter = new SortedContactAdapter(this, sortModels);
        contactsListView.setAdapter(friendAdapter);
        friendAdapter.notifyDataSetChanged();
        letterListView.setLetters(sectionLetters);
    }

    /**
     * Used for shareType "6": chooses the message body by the saved item's info type. Types "7",
     * "9", "1" and "11" become link cards with fileType "9", "10", "8" and "11", and type "2"
     * becomes a news card with fileType "7". Types "6" and "8" restore a saved chat Message from
     * JSON, "12" sends plain text and "13" sends an image. Any other type returns at once, so
     * nothing is sent and the activity stays open.
     */
    private void sendInfoMessage(String receiver, String receiver_headimg, String niname, String receivercustomerid) {
        if (otherCollectResponse.getInfoType().equals("7")) {
            message = new Message();
            Map<String, String> map = new HashMap<String, String>();
            map.put("shangqing_title", otherCollectResponse.getInfoPublisher());
            map.put("shangqing_img", otherCollectResponse.getInfoImgUrl());
            map.put("shangqing_infoid", otherCollectResponse.getInfoID());
            map.put("shangqing_url", otherCollectResponse.getSourceUrl());
            map.put("shangqing_flag", "123");
            message.content = JSON.toJSONString(map);
            message.fileType = "9";
            message.file = null;

        } else if (otherCollectResponse.getInfoType().equals("9")) {
            message = new Message();
            Map<String, String> map = new HashMap<String, String>();
            map.put("shangqing_title", otherCollectResponse.getInfoPublisher());
            map.put("shangqing_img", otherCollectResponse.getInfoImgUrl());
            map.put("shangqing_infoid", otherCollectResponse.getInfoID());
            map.put("shangqing_url", otherCollectResponse.getSourceUrl());
            map.put("shangqing_flag", "123");
            message.content = JSON.toJSONString(map);
            message.fileType = "10";
            message.file = null;

        } else if (otherCollectResponse.getInfoType().equals("11")) {
            message = new Message();
            Map<String, String> map = new HashMap<String, String>();
            map.put("shangqing_title", otherCollectResponse.getInfoPublisher());
            map.put("shangqing_img", otherCollectResponse.getInfoImgUrl());
            map.put("shangqing_infoid", otherCollectResponse.getInfoID());
            // Unlike the other link cards, the "11" card carries the saver's user id and has no
            // URL or flag entry.
            map.put("ShouCangedUserCustomerId", otherCollectResponse.getShouCangedUserCustomerId());
            message.content = JSON.toJSONString(map);
            message.fileType = "11";
            message.file = null;

        } else if (otherCollectResponse.getInfoType().equals("2")) {
            message = new Message();
            Map<String, String> map = new HashMap<String, String>();
            map.put("net_title", otherCollectResponse.getWebSiteName());
            map.put("net_img", otherCollectResponse.getInfoImgUrl());
            map.put("net_content", otherCollectResponse.getInfoPublisher());
            map.put("net_url", otherCollectResponse.getSourceUrl());
            map.put("net_shangyezixunID", otherCollectResponse.getInfoID());
            message.content = JSON.toJSONString(map);
            message.fileType = "7";//新闻资讯发送到聊天信息 fileType 为7
            message.file = null;

        } else if (otherCollectResponse.getInfoType().equals("1")) {
            message = new Message();
            Map<String, String> map = new HashMap<String, String>();
            map.put("shangqing_title", otherCollectResponse.getInfoPublisher());
            map.put("shangqing_img", otherCollectResponse.getInfoImgUrl());
            map.put("shangqing_infoid", otherCollectResponse.getInfoID());
            map.put("shangqing_url", otherCollectResponse.getSourceUrl());
            map.put("shangqing_flag", "123");
            message.content = JSON.toJSONString(map);
            message.fileType = "8";//收藏的意向商情发送到聊天信息 fileType 为8
            message.file = null;

        }
        // 收藏消息
        else if (otherCollectResponse.getInfoType().equals("6")) {
            // The saved content is a whole Message in JSON, so its own type and fileType are kept;
            // the addressing fields below overwrite its sender, receiver and gid.
            message = JSON.parseObject(otherCollectResponse.getInfoContent(), Message.class);
            // Content that holds both "user" and "infotype" is treated as a wrapped group body and
            // reduced to its inner "content". The title then becomes "" for a group-type message
            // and "1" otherwise; unwrapped content gets "" if the current user sent it and "1" if
            // not.
            if (message.content.contains("user") && message.content.contains("infotype")) {
                message.content = (JSON.parseObject(message.content).getString("content"));
                if (message.type.equals("1")) {
                    message.title = "";
                } else {

                    message.title = "1";
                }
            } else {

                if (message.sender.equals(UserSession.getInstance().userCustomerName)) {

                    message.title = "";

                } else {
                    message.title = "1";
                }
            }
        }
        // 收藏消息
        else if (otherCollectResponse.getInfoType().equals("8")) {
            message = JSON.parseObject(otherCollectResponse.getInfoContent(), Message.class);
            if (message.content.contains("user") && message.content.contains("infotype")) {
                message.content = (JSON.parseObject(message.content).getString("content"));
                if (message.type.equals("1")) {
                    message.title = "";
                } else {
                    message.title = "1";
                }
            } else {
                if (message.sender.equals(UserSession.getInstance().userCustomerName)) {
                    message.title = "";
                } else {
                    message.title = "1";
                }
            }
        } else if (otherCollectResponse.getInfoType().equals("12")) { //文字类型
            message = new Message();
            // Text items carry no fileType here, so the content goes out as given.
            message.content = otherCollectResponse.getInfoContent();
        } else if (otherCollectResponse.getInfoType().equals("13")) { //生意朋友圈图片类型
            message = new Message();
            message.fileType = "1";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ow", otherCollectResponse.getBimgWidth());
            map.put("oh", otherCollectResponse.getBimgHeight());
            map.put("image", otherCollectResponse.getInfoImgUrl());
            map.put("tw", otherCollectResponse.getSimgWidth());
            map.put("th", otherCollectResponse.getSimgHeight());
            // The same image URL is used for the full image and the thumbnail, with the large and
            // small sizes sent as ow/oh and tw/th.
            map.put("thumbnail", otherCollectResponse.getInfoImgUrl());
            message.content = JSON.toJSONString(map);
            message.file = null;
        } else {
            return;
        }
        // All branches that reach this point have created a message; the addressing, encoding and
        // save steps below match those in sendCollectionMessage.
        message.gid = String.valueOf(System.currentTimeMillis());
        pendingGid = message.gid;
        message.sender = UserSession.getInstance().userCustomerName;
        message.receiver = receiver;
        message.receiver_headimg = receiver_headimg;

        if (isGroupShare) {
            message.niname = niname;
            message.headimg = receiver_headimg;
            message.type = "1";
            //群组加密都为“0”
            message.content = GroupMessageParser.getInstance().encodeGroupMessageContent(message.content, UserDBManager.getManager().getCurrentUser(), "0", "", message.fileType);
        } else {
            message.niname = UserSession.getInstance().niName;
            message.headimg = UserSession.getInstance().headImg;
            message.type = "0";
        }

        message.receiver_niname = niname;
        message.receivercustomerid = receivercustomerid;
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        message.createTime = String.valueOf(System.currentTimeMillis());

        if (message.title != null && message.title.equals("b")) {
            message.title = "0";
        }

        message.status = "-1";

        MessageDBManager.getManager().saveMessage(message);
        new SendMessageRequester(message, this).execute();

        finish();
    }

    /**
     * 从服务器删除朋友
     */
    private void deleteFriend3() {
        // Sends the delete as a GET request with the current user's id, the friend's id and the
        // app's UserKey as query parameters.
        HttpManager.getInstance().get(ApiUrls.DELETE_FRIEND_URL + UserSession.getInstance().userCustomerId + "&UserCustomerId2=" + this.friendUserCustomerId + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey, new ResponseCallback() {
            public void handleResponse(String statusCode) {
                // Status "1" or "0" counts as success: the row at deletePosition leaves the list,
                // and the friend's stored friend, message and request-message rows are deleted
                // before the adapter refreshes.
                if ("1".equals(statusCode) || "0".equals(statusCode)) {
                    sortModels.remove(deletePosition);

                    //删除本地数据库
                    FriendDBManager.getManager().deleteFriend(deletedFriendId);
                    MessageDBManager.getManager().deleteBySender(deletedFriendId);
                    RequestMessageDBManager.getManager().deleteBySender(deletedFriendId);
                    friendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(MyFridendListOfShareActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object respJsonStr) {
                // The callback passes the raw response as an Object, which is cast here to the
                // status string.
                handleResponse((String) respJsonStr);
            }
        });
    }

    /**
     * Re-sends the message loaded in onCreate for shareType "2", reusing its content and fileType
     * with a new gid, sender, receiver and time. The copy is always saved locally. When the chosen
     * receiver id matches the "UsercustomerId" extra of the screen that opened this one, the
     * message goes to that screen by broadcast and no network request is made.
     */
    private void forwardMessage(String receiver, String receiver_headimg, String niname, String receivercustomerid) {

        message.gid = String.valueOf(System.currentTimeMillis());
        pendingGid = message.gid;
        message.sender = UserSession.getInstance().userCustomerName;
        message.receiver = receiver;
        message.receiver_headimg = receiver_headimg;

        if (isGroupShare) {
            message.niname = niname;
            message.headimg = receiver_headimg;
            message.type = "1";
            //群组加密都为“0”
            message.content = GroupMessageParser.getInstance().encodeGroupMessageContent(message.content, UserDBManager.getManager().getCurrentUser(), "0", "", message.fileType);
        } else {
            message.niname = UserSession.getInstance().niName;
            message.headimg = UserSession.getInstance().headImg;
            message.type = "0";
            // 创建私密消息发送的时候，需要把content内容转化
            if (message.content.contains("content") && message.content.contains("infotype")) {
                message.content = JSON.parseObject(message.content).getString("content");
            }

        }

        message.receiver_niname = niname;
        message.receivercustomerid = receivercustomerid;
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        message.createTime = String.valueOf(System.currentTimeMillis());
        message.status = "-1";

        if ("b".equals(message.title)) {
            message.title = "0";
        }

        MessageDBManager.getManager().saveMessage(message);

        // An empty target id always takes the network path.
        if (!TextUtils.isEmpty(targetUserCustomerId) && targetUserCustomerId.equals(receivercustomerid)) {
            //从好友界面向聊天界面跳转，分享消息
            broadcastForward();
        } else {
            new SendMessageRequester(message, this).execute();
        }

        finish();
    }

    /**
     * 从服务器加载好友列表
     */
    private void loadFriendsFromServer() {

        // Called from onCreate only when no friends are stored locally. The server's field names
        // are copied into account, icon and name, which toSortModels reads; the stored list is
        // then replaced and the adapter rebuilt over the newly sorted list. A null response
        // changes nothing.
        HttpManager.getInstance().get(ApiUrls.FRIEND_LIST_URL + UserSession.getInstance().userCustomerId, new ResponseCallback() {
            public void handleResponse(List<Friend> responseData) {
                if (responseData != null) {
                    List<Friend> tempList = responseData;
                    for (Friend f : tempList) {
                        f.account = f.UserCustomerName;
                        f.icon = f.HeadImg;
                        f.name = f.niName;
                    }
                    // Stored friends are cleared before the fresh list is saved, so the table
                    // holds only the server's list.
                    FriendDBManager.getManager().delFriendList();
                    FriendDBManager.getManager().saveFriends(tempList);

                    loadSortedFriends();
                    friendAdapter = new SortedContactAdapter(MyFridendListOfShareActivity.this, sortModels);
                    contactsListView.setAdapter(friendAdapter);
                    friendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(MyFridendListOfShareActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object respJsonStr) {
                // The callback's response object is cast to a list of Friend.
                handleResponse((List<Friend>) respJsonStr);
            }
        });
    }

    /**
     * Sends a picture-wall item as a fileType "11" card addressed to the current receiver.
     * MessageFragment.needsRefresh is set first so that list reloads. Only the first image URL is
     * sent, and the "shangqing_img" key is left out when the list is null or empty.
     */
    private void sendPictureShare() {
        MessageFragment.needsRefresh = true;

        message = new Message();
        message.gid = String.valueOf(System.currentTimeMillis());
        pendingGid = message.gid;
        Map<String, String> map = new HashMap<String, String>();
        map.put("shangqing_title", shareTitle);
        if (imageList != null && imageList.size() != 0) {
            map.put("shangqing_img", imageList.get(0));
        }
        map.put("shangqing_infoid", shareInfoId);
        map.put("ShouCangedUserCustomerId", shareUserCustomerId);
        message.content = JSON.toJSONString(map);
        message.sender = UserSession.getInstance().userCustomerName;
        message.receiver = receiver;
        message.receiver_headimg = receiverHeadImg;
        message.fileType = "11";
        message.file = null;

        if (isGroupShare) {
            message.niname = receiverNiName;
            message.headimg = receiverHeadImg;
            message.type = "1";
            //群组加密都为“0”
            message.content = GroupMessageParser.getInstance().encodeGroupMessageContent(message.content, UserDBManager.getManager().getCurrentUser(), "0", "", message.fileType);
        } else {
            message.niname = UserSession.getInstance().niName;
            message.headimg = UserSession.getInstance().headImg;
            message.type = "0";
        }

        message.receiver_niname = receiverNiName;
        message.receivercustomerid = receiverCustomerId;
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        message.createTime = String.valueOf(System.currentTimeMillis());
        // Saved as pending ("-1"); on success, onMessageSend deletes this row by pendingGid and
        // may follow it with the text in pendingContent.
        message.status = "-1";
        if ("b".equals(message.title)) {
            message.title = "0";
        }

        MessageDBManager.getManager().saveMessage(message);
        new SendMessageRequester(message, this).execute();

        finish();
    }

    /**
     * Broadcasts the built message under the action "msgTranspond", with the receiver id under
     * "groupId" for a group or "UsercustomerId" for a friend, so that a listening chat screen can
     * show it.
     */
    private void broadcastForward() {
        Intent intent = new Intent("msgTranspond");
        if (isGroupShare) {
            intent.putExtra("groupId", receiverCustomerId);
        } else {
            intent.putExtra("UsercustomerId", receiverCustomerId);
        }

        intent.putExtra("msg", message);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfriendlist_of_share);
        titleLayout = (RelativeLayout) findViewById(R.id.myfriendOfShare_title);
        if (FriendDBManager.getManager().queryFriendList().size() == 0) {
            loadFriendsFromServer();

        }

        intent = getIntent();
        targetUserCustomerId = getIntent().getStringExtra("UsercustomerId");
        // Without a "type" extra, shareType stays at "0".
        if (intent.getStringExtra("type") != null) {
            shareType = getIntent().getStringExtra("type");
            Log.e("Dana", "----type---friend----" + shareType);
        }

        if (shareType.equals("2")) {
            String messageId = getIntent().getStringExtra("gid");
            // The "gid" extra names the stored message to forward; the 10111 case and
            // forwardMessage read this object.
            message = MessageDBManager.getManager().queryMessageById(messageId);
        }
        if (shareType.equals("3")) {
            favoriteItem = (PublicColectionItem.TypesEntity.FavoriteListEntity) getIntent().getExtras().getSerializable("object");
        }
        if (shareType.equals("4")) {
            Logger.error("Robin", "**************************" + getIntent().getSerializableExtra("imageList"));
            shareTitle = getIntent().getStringExtra("content");
            shareInfoId = getIntent().getStringExtra("zhaopianqiangId");
            shareUserCustomerId = getIntent().getStringExtra("UserCustomerID");
            // The "4" and "8" branches read the same extras, so both share types send the same
            // picture card.
            imageList = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
        }

        if (shareType.equals("5")) {
            getIntent().getExtras();
            storeItem = (CollectionWshop.TypesEntity.StoreListEntity) getIntent().getSerializableExtra("object");
        }
        if (shareType.equals("6")) {
            getIntent().getExtras();
            otherCollectResponse = (OtherCollectResponse) getIntent().getSerializableExtra("object");
        }

        if (shareType.equals("8")) {
            shareTitle = getIntent().getStringExtra("content");
            shareInfoId = getIntent().getStringExtra("zhaopianqiangId");
            shareUserCustomerId = getIntent().getStringExtra("UserCustomerID");
            imageList = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
        }

        initViews();


    }

    @Override
    public void onMessageSend(Message result) {
        if (result == null) {
            message.status = "-1";
            MessageDBManager.getManager().saveMessage(message);
        } else {
            MessageDBManager.getManager().deleteById(pendingGid);
            MessageDBManager.getManager().saveMessage(result);
            GlobalMediaPlayer.getPlayer().start(R.raw.sent_message);

            if (pendingContent != null && !pendingContent.isEmpty()) {
                sendTextMessage(pendingContent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        // The refreshPending flag is cleared once used, so the delayed message is posted once per
        // set.
        if (AppState.refreshPending) {
            handler.sendEmptyMessageDelayed(0, 300);
            AppState.refreshPending = false;
        }
        if (sharePending) {
            sharePending = false;
        }
        super.onResume();

    }

    /**
     * Created on the thread that builds the activity, so all cases run on the UI thread. 3002
     * deletes a friend, 1011 replaces the group rows with msg.obj, 1012 requests the groups, and
     * 10111 performs the confirmed share for the current shareType.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3002:
                    deleteFriend3();
                    break;


                case 1011:
                    if (groupMaps != null) {
                        groupMaps.clear();
                    }

                    // The list is refilled in place rather than replaced, because groupAdapter
                    // holds this same list.
                    groupMaps.addAll((ArrayList<Map<String, String>>) msg.obj);
                    groupAdapter.notifyDataSetChanged();

                    break;

                case 1012:
                    DataLoader.getInstance().fetchMyGroups(ApiUrls.MY_GROUP_LIST_URL + UserSession.getInstance().userCustomerId + "&page=1&pageSize=100", handler);
                    break;

                case 10111:
                    // A card share sends nothing itself; it returns the details gathered in
                    // resultIntent to the caller and closes.
                    if (shareType.equals("1")) {
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        return;
                    }
                    if (shareType.equals("2")) {
                        // For message types "3", "1", "16", "17" and "20" whose content contains
                        // "user", the wrapped body is reduced to its inner "content" before
                        // forwarding; forwardMessage may re-encode it for a group target.
                        if ((message.type.equals("3")
                                || message.type.equals("1")
                                || message.type.equals("16")
                                || message.type.equals("17")
                                || message.type.equals("20"))
                                && message.content.contains("user")) {
                            message.content = JSON.parseObject(message.content).getString("content");
                        }
                        forwardMessage(receiver, receiverHeadImg, receiverNiName, receiverCustomerId);
                        return;
                    }
                    if (shareType.equals("3") || shareType.equals("5")) {
                        sendCollectionMessage(receiver, receiverHeadImg, receiverNiName, receiverCustomerId);
                        return;
                    }
                    if (shareType.equals("4") || shareType.equals("8")) {
                        // A String in the dialog's reply is kept as text to send once the picture
                        // share succeeds.
                        if (msg.obj != null && msg.obj instanceof String) {
                            //发送文字消息
                            pendingContent = (String) msg.obj;
                        }
                        // With no network, only a toast appears; nothing is saved and the activity
                        // stays open, so the user can try again.
                        if (AppUtils.isNetworkAvailable(MyFridendListOfShareActivity.this)) {
                            sendPictureShare();
                        } else {
                            Toast.makeText(MyFridendListOfShareActivity.this, R.string.text38, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // Share type "6" also passes through sendInfoMessage, which can return without
                    // sending for unknown info types.
                    if (shareType.equals("6")) {
                        sendInfoMessage(receiver, receiverHeadImg, receiverNiName, receiverCustomerId);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
