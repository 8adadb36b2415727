/*
 * Shows a paged list of the user's collected items fetched from the server and lets the user
 * either send an item into the current chat or open it in a matching screen. The sourceType
 * argument picks the mode. When it is not empty, a tap builds a chat Message and shows a send
 * confirmation. When it is empty, a tap opens a detail, product, map, file or profile screen, and
 * a long press offers forward and delete. Loading runs loadCollections, then loadCollectionUrl,
 * then requestCollections, whose callback filters the page, renames items from the local friend
 * table, appends them to collectionList and updates the adapter and the pull-down footer.
 * pageIndex, selectedPosition and selectedMessage are shared between the list listeners, the two
 * Handlers and the network callbacks.
 */
package com.tornerio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tornerio.adapter.MyCollectionAdapter;
import com.tornerio.bean.response.OtherCollectResponse;
import com.tornerio.popup.SendToChatDialog;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.GroupDongTaiActivity;
import com.tornerio.ui.MyFridendListOfShareActivity;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.ui.ZhaopianqiangMainActivity;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.activity.CollectDetailActivity;
import com.galvanix.ichat.activity.FileViewerActivity;
import com.galvanix.ichat.activity.MapViewActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.component.OptionsDialog;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.util.FileUtil;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏
 */
public class OthersCollectionFragment extends Fragment implements View.OnClickListener, PullDownView.PullDownListener, OptionsDialog.OnOperationListener {

    /**
     * Created on the first non-empty successful load and bound to collectionList, so later loads
     * and deletions only need notifyDataSetChanged.
     */
    protected MyCollectionAdapter adapter; // 收藏的adapter;
    protected ListView listView;
    /**
     * Backing list shared with the adapter. Each successful load appends the filtered page to it,
     * and the group branch clears it first on page 1. A successful delete removes the entry at
     * selectedPosition, which is an index into this list.
     */
    protected ArrayList<OtherCollectResponse> collectionList;
    /**
     * Shown right after the first request is issued in onViewCreated and dismissed by either
     * request callback if it is still showing.
     */
    protected LoadingDialog3 loadingDialog; // 加载数据的dialog
    protected RelativeLayout popupLayout;

    // 判断数据是否为空
    protected RelativeLayout emptyLayout;
    /**
     * Empty-state texts: initViews sets the title to the no-collection string and hides the hint.
     */
    protected TextView emptyTitleView, emptyHintView;
    /**
     * Index into collectionList of the item last long-pressed, derived as list position minus two.
     * The forward option, both delete paths and the deleteCollection success callback read it
     * later.
     */
    protected int selectedPosition;
    /**
     * Result text of the last delete, set just before the toast in deleteCollection.
     */
    protected String toastMessage;
    protected PullDownView pullDownView;

    /**
     * True for the "person" argument and false for "group"; any other value leaves it at its
     * default of false. It picks Message type "0" or "1", is passed to every SendToChatDialog, and
     * switches the filtering in requestCollections.
     */
    protected boolean isPersonMode;

    /**
     * Message built or parsed on the last tap in send mode. The 10111 case of dialogHandler
     * returns it to the host activity as the "message" extra.
     */
    private com.galvanix.ichat.bean.Message selectedMessage;
    /**
     * Local friends read once in onViewCreated before the first request. requestCollections walks
     * this list for every returned item, so it must be set before any callback runs.
     */
    private List<Friend> friendList;

    // sourceType为person，则为个人收藏；为group则为群组收藏
    private String sourceType = "";

    protected int pageSize = 5;

    /**
     * 1-based page number put into the list URL. onMore raises it, and a failed request lowers it
     * again, but never below 1.
     */
    protected int pageIndex = 1;

    /**
     * Scratch list refilled by each successful response and then appended to collectionList. It
     * holds the items that survive the person-mode filter.
     */
    protected ArrayList<OtherCollectResponse> pageItems = new ArrayList<>();

    /**
     * Size of the last server page before filtering. Both the callback and onMore compare it with
     * 10, the PageSize in the URL, to decide whether another page may exist. For example, a page
     * of 10 items with 4 filtered out still leaves this at 10, so loading more stays enabled.
     */
    private int lastServerCount = 0;


    protected int offset = 0;

    /**
     * Last URL built, for either the list or a delete. loadCollectionUrl overwrites it before
     * every list request.
     */
    protected String requestUrl = "";

    /**
     * Replaced on each valid long press. The delete callback and the delete option dismiss it if
     * it is still showing.
     */
    private OptionsDialog optionsDialog = null;

    /**
     * 新增实例的工厂方法.
     *
     * @param param1 第一个参数.
     * @return 带有基本参数的此类的新实例
     */
    public static OthersCollectionFragment newInstance(String param1) {
        // The string is stored under "param1" and read back into sourceType in onCreate. A
        // fragment created without arguments keeps sourceType as the empty string.
        OthersCollectionFragment fragment = new OthersCollectionFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles message 3002 by deleting the collection at selectedPosition, but only when that
     * index lies inside collectionList, so an out-of-range position issues no request.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3002:

                    if (collectionList.size() > selectedPosition && selectedPosition >= 0) {
                        // The delete URL carries the selected item's collection id plus the
                        // current user id and the application UserKey.
                        requestUrl = ApiUrls.DELETE_COLLECTION_URL + "ShouCangID=" + collectionList.get(selectedPosition).getShouCangID() + "&UserCustomerId=" +
                                UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey;
                        deleteCollection(requestUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the results of the dialogs this fragment opens; SendToChatDialog and
     * DelMsgSelectDialog are both given this handler.
     */
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds the same delete URL as the 3002 case from the item at selectedPosition,
                // which the last long press set, and sends it.
                case 3003:
                    String requestUrls = ApiUrls.DELETE_COLLECTION_URL + "ShouCangID=" + collectionList.get(selectedPosition).getShouCangID() + "&UserCustomerId=" +
                            UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey;

                    deleteCollection(requestUrls);
                    break;

                // Hands selectedMessage back to the calling activity with RESULT_OK and closes it,
                // so the result only reaches a caller that started the activity for a result.
                case 10111: {
                    Intent intent = new Intent();
                    intent.putExtra("message", selectedMessage);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Reads the mode argument. sourceType stays "" when no arguments are set, which selects browse
     * mode rather than send mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceType = getArguments().getString("param1");
        }
    }

    /**
     * Inflated without attaching to the container; the views are looked up later through initViews
     * in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 填充此fragment的布局
        return inflater.inflate(R.layout.activity_set_my_collection, container, false);
    }


    /**
     * Builds the page URL from the session account and user ids, the current pageIndex, a fixed
     * page size of 10 and the type list 1,6,12,13. It must run before each request so the page
     * number is current; for example, pageIndex 2 yields page=2&PageSize=10.
     */
    private void loadCollectionUrl() {
        if (StringUtils.isNotEmpty(sourceType)) {
            requestUrl = ApiUrls.COLLECTION_LIST_URL
                    + "AccountID=" + UserSession.getInstance().accountId
                    + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&page=" + pageIndex + "&PageSize=10&types=1,6,12,13";

        } else {
            requestUrl = ApiUrls.COLLECTION_LIST_URL
                    + "AccountID=" + UserSession.getInstance().accountId
                    + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&page=" + pageIndex + "&PageSize=10&types=1,6,12,13";
        }
    }

    /**
     * Binds the empty-state views, the pull-down list and its two listeners. It runs before
     * collectionList is created, and the listeners only read that list once the user touches an
     * item.
     */
    private void initViews(View view) {
        // The same view is kept below as popupLayout and is hidden from the start.
        view.findViewById(R.id.popuwindow_showLinearLayout).setVisibility(View.GONE);

        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_hint);
        emptyLayout.setVisibility(View.GONE);//初始化隐藏掉
        // 如果没有数据 要显示的文字
        emptyTitleView = (TextView) view.findViewById(R.id.custom_empty_tv1);
        emptyTitleView.setText(getString(R.string.nullcollection));
        emptyHintView = (TextView) view.findViewById(R.id.custom_empty_tv2);
        emptyHintView.setVisibility(View.GONE);

        // The fragment listens for pull-down events; only onMore does any work, and the other
        // callbacks are empty.
        pullDownView = (PullDownView) view.findViewById(R.id.my_collection_pulldownview);
        pullDownView.setOnPullDownListener(this);
        // The ListView comes from the PullDownView. Taps resolve items through getItemAtPosition
        // on it rather than by indexing collectionList.
        listView = pullDownView.getListView();
        listView.setFooterDividersEnabled(false);
        listView.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.linebg));
        // Divider thickness of 0.3 dp converted to pixels for the device density.
        listView.setDividerHeight(AppUtils.dpToPx(getActivity(), .3f));

        popupLayout = (RelativeLayout) view.findViewById(R.id.popuwindow_showLinearLayout);

        // Tap handler with two modes. Send mode builds a chat Message and asks for confirmation;
        // browse mode opens a screen chosen by the item's InfoType.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Item comes from the adapter at the raw position. In browse mode a null result
                // does nothing.
                OtherCollectResponse map = (OtherCollectResponse) parent.getItemAtPosition(position);
                if (StringUtils.isNotEmpty(sourceType)) {

                    // InfoContent normally holds a serialized chat Message. If it is empty or
                    // fails to parse, selectedMessage ends up null and the item is rebuilt from
                    // its own fields further down.
                    if (!StringUtils.isEmpty(map.getInfoContent())) {
                        try {
                            selectedMessage = JSON.parseObject(map.getInfoContent(), com.galvanix.ichat.bean.Message.class);
                        } catch (Exception e) {
                            selectedMessage = null;
                        }
                    } else {
                        selectedMessage = null;
                    }

                    SendToChatDialog dialog = null;
                    if (selectedMessage != null) {
                        // A blank fileType is treated as a plain text message whose content is the
                        // preview text. The seventh dialog argument is true only in this case.
                        if (selectedMessage.fileType == null || selectedMessage.fileType.trim().length() == 0) {
                            String imgurl = "";
                            // Message type "3" holds nested JSON whose infotype picks the preview
                            // image: "2" reads content.imgurl and "1" reads netmap.imgpath0. Any
                            // parse error leaves imgurl empty.
                            if (StringUtils.isNotEmpty(selectedMessage.type) && selectedMessage.type.equals("3")) {
                                try {
                                    JSONObject json = JSON.parseObject(selectedMessage.content);
                                    if (json.getString("infotype").equals("2")) {
                                        imgurl = JSON.parseObject(json.getString("content")).getString("imgurl");
                                    } else if (json.getString("infotype").equals("1")) {
                                        imgurl = JSON.parseObject(json.getString("netmap")).getString("imgpath0");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", selectedMessage.content, imgurl, dialogHandler, 0, true, isPersonMode);
                            // Without an image URL the preview image view is hidden.
                            if (StringUtils.isEmpty(imgurl)) {
                                dialog.hideView(R.id.share_to_friend_popuwindow_image);
                            }

                        } else if (selectedMessage.fileType.equals("4")) {//名片

                            // A card may be wrapped one level deep under a "content" key. A
                            // substring test on the raw text decides whether to unwrap before
                            // reading niName and HeadImg, and the microsite branch uses the same
                            // rule.
                            if (selectedMessage.content.contains("content")) {
                                String people = JSON.parseObject(selectedMessage.content).getString("content");
                                dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", JSON.parseObject(people).getString("niName") + "(名片)", JSON.parseObject(people).getString("HeadImg"), dialogHandler, 0, false, isPersonMode);


                            } else {

                                dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", JSON.parseObject(selectedMessage.content).getString("niName") + "(名片)", JSON.parseObject(selectedMessage.content).getString("HeadImg"), dialogHandler, 0, false, isPersonMode);
                            }
                        } else if (selectedMessage.fileType.equals("6")) {//微站
                            if (selectedMessage.content.contains("content")) {
                                String back = JSON.parseObject(selectedMessage.content).getString("content");
                                dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", JSON.parseObject(back).getString("CompanyName") + "(微站)", JSON.parseObject(back).getString("CompanyLogoUrl"), dialogHandler, 0, false, isPersonMode);


                            } else {

                                dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", JSON.parseObject(selectedMessage.content).getString("CompanyName") + "(微站)", JSON.parseObject(selectedMessage.content).getString("CompanyLogoUrl"), dialogHandler, 0, false, isPersonMode);
                            }
                        } else if (selectedMessage.fileType.equals("3")) {//文件
                            // The preview shows only the size, formatted by FileUtil from the
                            // numeric "size" field, and has no image.
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "文件大小:" + FileUtil.getSizeName(JSONObject.parseObject(selectedMessage.content).getLong("size")), "", dialogHandler, 0, false, isPersonMode);
                            dialog.hideView(R.id.share_to_friend_popuwindow_image);

                        } else if (selectedMessage.fileType.equals("1")) {//图片

                            if (selectedMessage.content.contains("content") && selectedMessage.content.contains("infotype")) {
                                String back = JSON.parseObject(selectedMessage.content).getString("content");
                                String tail = JSON.parseObject(back).getString("thumbnail");
                                if (StringUtils.isNotEmpty(tail) && tail.startsWith("http://")) {
                                    dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "(图片)", tail, dialogHandler, 0, false, isPersonMode);
                                } else {
                                    dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "(图片)", StringUtils.getOSSFileURI(tail), dialogHandler, 0, false, isPersonMode);
                                }

                            } else {

                                String tail = JSON.parseObject(selectedMessage.content).getString("thumbnail");
                                if (StringUtils.isNotEmpty(tail) && tail.startsWith("http://")) {
                                    dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "(图片)", tail, dialogHandler, 0, false, isPersonMode);
                                } else {
                                    dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "(图片)", StringUtils.getOSSFileURI(tail), dialogHandler, 0, false, isPersonMode);
                                }
                            }


                        } else if (selectedMessage.fileType.equals("7")) {//网页
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", JSON.parseObject(selectedMessage.content).getString("net_title"), JSON.parseObject(selectedMessage.content).getString("net_img"), dialogHandler, 0, false, isPersonMode);
                        } else if (selectedMessage.fileType.equals("8")) {//商情
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", JSON.parseObject(selectedMessage.content).getString("shangqing_title"), JSON.parseObject(selectedMessage.content).getString("shangqing_img"), dialogHandler, 0, false, isPersonMode);
                        } else if (selectedMessage.fileType.equals("2")) {//声音
                            // The voice preview is the content text, unwrapped the same way as
                            // images, followed by a double-quote mark; the image view is hidden.
                            if (selectedMessage.content.contains("content") && selectedMessage.content.contains("infotype")) {
                                String imgurl = JSON.parseObject(selectedMessage.content).getString("content");
                                dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "语音:" + imgurl + "\"", "", dialogHandler, 0, false, isPersonMode);
                            } else {
                                dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "语音:" + selectedMessage.content + "\"", "", dialogHandler, 0, false, isPersonMode);

                            }
                            dialog.hideView(R.id.share_to_friend_popuwindow_image);
                        } else if (selectedMessage.fileType.equals("5")) {//地图
                            // The map preview image comes from the message's file field via
                            // getOSSFileURI.
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "(地图)", StringUtils.getOSSFileURI(selectedMessage.file), dialogHandler, 0, false, isPersonMode);
                        } else if (selectedMessage.fileType.equals("9") || selectedMessage.fileType.equals("10")) {
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", JSON.parseObject(selectedMessage.content).getString("shangqing_title"), JSON.parseObject(selectedMessage.content).getString("shangqing_img"), dialogHandler, 0, false, isPersonMode);
                        } else if (selectedMessage.fileType.equals("11")) {
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", JSON.parseObject(selectedMessage.content).getString("shangqing_title"), JSON.parseObject(selectedMessage.content).getString("shangqing_img"), dialogHandler, 0, false, isPersonMode);

                        }else if (selectedMessage.fileType.equals("15")) {
                            Logger.info("cccccccccccccc","collect msg.content = "+selectedMessage.content);
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", JSON.parseObject(selectedMessage.content).getString("shangqing_title"), JSON.parseObject(selectedMessage.content).getString("shangqing_img"), dialogHandler, 0, false, isPersonMode);

                        }
                    } else {

                        // Rebuild path: a fresh Message is filled from the response fields. Its
                        // type is "0" in person mode and "1" otherwise, it is sent by the current
                        // user, and no receiver is set.
                        selectedMessage = new com.galvanix.ichat.bean.Message();

                        if (isPersonMode) {
                            selectedMessage.type = "0";
                        } else {
                            selectedMessage.type = "1";
                        }

                        selectedMessage.sender = UserSession.getInstance().userCustomerName;
                        selectedMessage.receiver = null;
                        selectedMessage.usercustomerid = UserSession.getInstance().userCustomerId;

                        // The title falls back from InfoContent to InfoPublisher when the content
                        // is empty.
                        String niname = map.getInfoContent();

                        if (StringUtils.isEmpty(niname)) {
                            niname = map.getInfoPublisher();
                        }

                        // InfoType 1 becomes a fileType 8 message whose content is a JSON string
                        // holding the collected user id, a fixed flag, the image, the info id and
                        // the title. InfoType 11 below uses the same layout under fileType 11.
                        if ("1".equals(map.getInfoType())) {//商情
                            selectedMessage.fileType = "8";
                            selectedMessage.content = "{\"ShouCangedUserCustomerId\":\"" + map.getShouCangedUserCustomerId() + "\",\"shangqing_flag\":\"123\",\"shangqing_img\":\"" + map.getInfoImgUrl() + "\",\"shangqing_infoid\":\"" + map.getInfoID() + "\",\"shangqing_title\":\"" + niname + "\"}";

                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", niname, map.getInfoImgUrl(), dialogHandler, 0, false, isPersonMode);

                        } else if ("11".equals(map.getInfoType())) {
                            selectedMessage.fileType = "11";
                            selectedMessage.content = "{\"ShouCangedUserCustomerId\":\"" + map.getShouCangedUserCustomerId() + "\",\"shangqing_flag\":\"123\",\"shangqing_img\":\"" + map.getInfoImgUrl() + "\",\"shangqing_infoid\":\"" + map.getInfoID() + "\",\"shangqing_title\":\"" + niname + "\"}";

                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", niname, map.getInfoImgUrl(), dialogHandler, 0, false, isPersonMode);

                        } else if ("6".equals(map.getInfoType())) {
                            // The microsite, web page and card rebuilds set only fileType and
                            // leave content unset. Their dialog text comes from fixed labels or
                            // from the card's name and head image.
                            selectedMessage.fileType = "6";
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "(微站)", "", dialogHandler, 0, false, isPersonMode);
                        } else if ("7".equals(map.getInfoType())) {
                            //网页
                            selectedMessage.fileType = "7";
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "", "", dialogHandler, 0, false, isPersonMode);

                        } else if ("4".equals(map.getInfoType())) {
                            //名片
                            selectedMessage.fileType = "4";

                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", map.getNiName() + "(名片)", map.getHeadImg(), dialogHandler, 0, false, isPersonMode);

                        } else if ("12".equals(map.getInfoType())) {//文本
                            // Text sets no fileType, matching the blank-fileType text case above.
                            selectedMessage.content = niname;
                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", niname, map.getHeadImg(), dialogHandler, 0, false, isPersonMode);
                            dialog.hideView(R.id.share_to_friend_popuwindow_image);
                        } else if ("13".equals(map.getInfoType())) {//图片
                            // Image content is built from the same JSON fields the image branch
                            // reads back. The one info image URL serves as both the full image and
                            // the thumbnail, ow/oh take the large size and tw/th the small size.
                            selectedMessage.fileType = "1";
                            HashMap<String, Object> imgData = new HashMap<>();
                            imgData.put("ow", map.getBimgWidth());
                            imgData.put("oh", map.getBimgHeight());
                            imgData.put("image", map.getInfoImgUrl());
                            imgData.put("tw", map.getSimgWidth());
                            imgData.put("th", map.getSimgHeight());
                            imgData.put("thumbnail", map.getInfoImgUrl());
                            selectedMessage.content = JSON.toJSONString(imgData);

                            dialog = new SendToChatDialog(getActivity(), "确定发送该内容到当前聊天？", "(图片)", map.getInfoImgUrl(), dialogHandler, 0, false, isPersonMode);
                        }
                    }
                    // InfoTypes not handled above, such as 2, produce no dialog.
                    if (dialog != null) {
                        dialog.show();
                    }

                } else {

                    // Browse mode: infoid and flag are read up front because the product branches
                    // below need them for the O2O check.
                    String infoid = null;
                    if (map == null) {
                    } else {
                        String flag = null;
                        // InfoContent holds JSON whose "content" field is again JSON. When
                        // shangqing_flag is missing at that level, both values are read one level
                        // deeper. A parse failure is logged and leaves infoid and flag as far as
                        // they got, possibly null.
                        try {
                            JSONObject content = JSON.parseObject(JSON.parseObject(map.getInfoContent()).getString("content"));
                            infoid = content.getString("shangqing_accountid");
                            flag = content.getString("shangqing_flag");
                            if (flag == null) {
                                JSONObject jsonObject = content.getJSONObject("content");
                                flag = jsonObject.getString("shangqing_flag");
                                infoid = jsonObject.getString("shangqing_accountid");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // InfoID必须是数字
                        Long.parseLong(map.getInfoID());
                        // The InfoID parse just above throws NumberFormatException for a
                        // non-numeric id, which ends the handler before any screen opens; its
                        // result is not used.
                        String niname = map.getInfoPublisher();
                        String messagetype = map.getInfoType();
                        Logger.info("Mira", "消息类型===" + messagetype);
                        // Product: the image from the nested content replaces InfoImgUrl unless
                        // that URL already ends in ".jpg". setInfoImgUrl changes the list item
                        // itself, so the replacement persists for later taps.
                        if (messagetype.equals("1")) {
                            Intent intent = new Intent(getActivity(), ShowNetPagesActivity.class);
                            try {
                                String imgUrl = JSON.parseObject(JSON.parseObject(map.getInfoContent()).getString("content")).getString("shangqing_img");//商情图片
                                if (!map.getInfoImgUrl().endsWith(".jpg")) {
                                    map.setInfoImgUrl(imgUrl);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("ProductImage", map.getInfoImgUrl());
                            intent.putExtra("ShangQingID", "" + map.getInfoID());
                            // An "o2o" or "o2oBulk" flag routes to the O2O product page, keyed by
                            // the product id and by the seller account read as infoid. Any other
                            // flag, including null, opens the normal detail page in preview mode.
                            if ("o2o".equals(flag) || "o2oBulk".equals(flag)) {//带有O2O标记的商品
                                intent.putExtra("isO2OBulk", true);
                                intent.putExtra("AccountID", "" + infoid);
                                intent.putExtra("url", ApiUrls.O2O_PRODUCT_URL + "&ProductId=" + map.getInfoID() + "&SoleAccountId=" + infoid + "&SoleUserId=");
                            } else {
                                intent.putExtra("ProductName", niname);
                                intent.putExtra("ProductPrice", "");
                                intent.putExtra("isProductDetail", true);
                                intent.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + map.getInfoID() + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId + "&IsPreview=1");
                            }
                            getActivity().startActivity(intent);
                        } else if (messagetype.equals("2")) {
                            // 语音不跳转
                        }
                        // 转发网页类型  跳转到网页
                        else if (messagetype.equals("7")) {
                            // Types 7 and 9 open the same detail page as products, but without
                            // IsPreview.
                            Intent netIntent = new Intent(getActivity(), ShowNetPagesActivity.class);
                            netIntent.putExtra("ProductImage", map.getInfoImgUrl());
                            netIntent.putExtra("ProductName", niname);
                            netIntent.putExtra("ShangQingID", "" + map.getInfoID());
                            netIntent.putExtra("ProductPrice", "");
                            netIntent.putExtra("isProductDetail", true);
                            netIntent.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + map.getInfoID() + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                            getActivity().startActivity(netIntent);
                        } else if (messagetype.equals("9")) {
                            Intent iGame = new Intent(getActivity(), ShowNetPagesActivity.class);
                            iGame.putExtra("ProductImage", map.getInfoImgUrl());
                            iGame.putExtra("ProductName", niname);
                            iGame.putExtra("ShangQingID", "" + map.getInfoID());
                            iGame.putExtra("ProductPrice", "");
                            iGame.putExtra("isProductDetail", true);
                            iGame.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + map.getInfoID() + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                            getActivity().startActivity(iGame);
                        }
                        else if (messagetype.equals("11")) {
                            // Passes the info id and the collected user's id to
                            // ZhaopianqiangMainActivity.
                            Intent intent = new Intent(getActivity(), ZhaopianqiangMainActivity.class);
                            intent.putExtra("id", map.getInfoID());
                            intent.putExtra("UserCustomerID", map.getShouCangedUserCustomerId());
                            getActivity().startActivity(intent);
                        } else if (messagetype.equals("6")) {
                            //微站
                            com.galvanix.ichat.bean.Message collectMsg = JSON.parseObject(map.getInfoContent().toString(), com.galvanix.ichat.bean.Message.class);
                            // The nested Message content is unwrapped one level when its raw text
                            // contains both "content" and "user". The fileType switch below then
                            // reads its fields from the unwrapped JSON.
                            if (collectMsg.content.contains("content") && collectMsg.content.contains("user")) {
                                collectMsg.content = JSON.parseObject(collectMsg.content).getString("content");
                            }

                            // Blank, voice and image content open the generic detail screen
                            // together with the item's update time.
                            if (collectMsg.fileType == null || collectMsg.fileType.trim().length() == 0 || collectMsg.fileType.equals("2") || (collectMsg.fileType.equals("1"))) {
                                Intent intent = new Intent(getActivity(), CollectDetailActivity.class);

                                    intent.putExtra("collect_msg", collectMsg);

                                intent.putExtra("collect_time",map.getUpdateTime());
                                getActivity().startActivity(intent);
                            } else if (collectMsg.fileType.equals("4")) {
                                //名片

                                String niName = JSON.parseObject(collectMsg.content).getString("UserCustomerName");
                                String UsertcustomerId = JSON.parseObject(collectMsg.content).getString("UserCustomerId");
                                // Someone else's card opens their profile, with the fields the
                                // card does not hold passed as empty strings. The user's own card
                                // opens their own page, or the login screen when the app reports
                                // no login.
                                if (!UserSession.getInstance().userCustomerId.equals(UsertcustomerId)) {
                                    Intent i = new Intent(getActivity(), PersonanInformationActivity.class);// 跳转到个人信息
                                    i.putExtra("othersId", UsertcustomerId);
                                    i.putExtra("othersName", niName);
                                    i.putExtra("niName", JSON.parseObject(collectMsg.content).getString("niName"));
                                    i.putExtra("BgImgUrl", "");
                                    i.putExtra("HeadImg", JSON.parseObject(collectMsg.content).getString("HeadImg"));
                                    i.putExtra("AccountName", "");
                                    i.putExtra("AccountID", "");
                                    i.putExtra("Company", "");
                                    i.putExtra("CompanyLogoUrl", "");
                                    i.putExtra("ProductCount", "");
                                    i.putExtra("CaiGouCount", "");
                                    i.putExtra("JobCount", "");
                                    i.putExtra("ZiZhiCount", "");
                                    i.putExtra("UserCustomerId", UsertcustomerId);
                                    startActivity(i);
                                } else {
                                    Intent i = new Intent();
                                    if (MChatApplication.getInstance().isLogin) {
                                        i.setClass(getActivity(), PersonDongTanActivity2.class);
                                        i.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                                        i.putExtra("othersName", UserSession.getInstance().niName);
                                        i.putExtra("headimg", UserSession.getInstance().headImg);
                                        i.putExtra("bgImg", UserSession.getInstance().backgroundImg);


                                    } else {
                                        i.setClass(getActivity(), LoginNewActivity.class);
                                        i.putExtra("NotGoMain", true);
                                    }
                                    startActivity(i);

                                }
                            } else if (collectMsg.fileType.equals("6")) {//web
                                Intent i = new Intent(getActivity(), ShowNetPagesActivity.class);//转向微站
                                i.putExtra("url", JSON.parseObject(collectMsg.content).getString("CompanyNet"));
                                i.putExtra("CompanyName", JSON.parseObject(collectMsg.content).getString("CompanyName"));
                                getActivity().startActivity(i);
                            } else if (collectMsg.fileType.equals("8")) {//商情
                                Intent i = new Intent(getActivity(), ShowNetPagesActivity.class);
                                // Uses the flag read from the outer content at the start of the
                                // tap, not a flag inside collectMsg.
                                if (!"o2o".equals(flag) && !"o2oBulk".equals(flag)) {
                                    i.putExtra("ProductImage", JSON.parseObject(collectMsg.content).getString("shangqing_img"));
                                    i.putExtra("ProductName", JSON.parseObject(collectMsg.content).getString("shangqing_title"));
                                    i.putExtra("ShangQingID", "" + JSON.parseObject(collectMsg.content).getString("shangqing_infoid"));
                                    i.putExtra("ProductPrice", "");
                                    i.putExtra("isProductDetail", true);
                                    i.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + JSON.parseObject(collectMsg.content).getString("shangqing_infoid") + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId + "&IsPreview=1");

                                } else {
                                    i.putExtra("isO2OBulk", true);
                                    String productId = "" + JSON.parseObject(collectMsg.content).getString("shangqing_infoid");
                                    i.putExtra("url", ApiUrls.O2O_PRODUCT_URL + "ProductId=" + productId + "&SoleAccountId=" + infoid + "&SoleUserId=");
                                    i.putExtra("AccountID", infoid);
                                    i.putExtra("productName", JSON.parseObject(collectMsg.content).getString("shangqing_title"));
                                    i.putExtra("ProductImage", JSON.parseObject(collectMsg.content).getString("shangqing_img"));
                                    i.putExtra("ShangQingID", "" + JSON.parseObject(collectMsg.content).getString("shangqing_infoid"));
                                }
                                getActivity().startActivity(i);
                            } else if (collectMsg.fileType.equals("5")) {//地图
                                // The raw map JSON is passed on as mapData.
                                Intent i = new Intent(getActivity(), MapViewActivity.class);
                                i.putExtra("mapData", collectMsg.content);
                                getActivity().startActivity(i);
                            } else if (collectMsg.fileType.equals("3")) {//文件
                                Intent intent = new Intent(getActivity(), FileViewerActivity.class);
                                intent.putExtra("message", collectMsg);
                                getActivity().startActivity(intent);
                            } else if (collectMsg.fileType.equals("9")) {
                                Intent netIntent = new Intent(getActivity(), ShowNetPagesActivity.class);
                                netIntent.putExtra("ProductImage", JSON.parseObject(collectMsg.content).getString("shangqing_img"));
                                netIntent.putExtra("ProductName", JSON.parseObject(collectMsg.content).getString("shangqing_title"));
                                netIntent.putExtra("ShangQingID", "" + JSON.parseObject(collectMsg.content).getString("shangqing_infoid"));
                                netIntent.putExtra("ProductPrice", "");
                                netIntent.putExtra("isProductDetail", true);
                                netIntent.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + JSON.parseObject(collectMsg.content).getString("shangqing_infoid") + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                                getActivity().startActivity(netIntent);
                            } else if (collectMsg.fileType.equals("10")) {

                                Intent netIntent = new Intent(getActivity(), ShowNetPagesActivity.class);
                                netIntent.putExtra("ProductImage", JSON.parseObject(collectMsg.content).getString("shangqing_img"));
                                netIntent.putExtra("ProductName", JSON.parseObject(collectMsg.content).getString("shangqing_title"));
                                netIntent.putExtra("ShangQingID", "" + JSON.parseObject(collectMsg.content).getString("shangqing_infoid"));
                                netIntent.putExtra("ProductPrice", "");
                                netIntent.putExtra("isProductDetail", true);
                                netIntent.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + JSON.parseObject(collectMsg.content).getString("shangqing_infoid") + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                                getActivity().startActivity(netIntent);

                            } else if (collectMsg.fileType.equals("11")) {

                                // Type 11: the info id and the collected user id come from the
                                // nested JSON, under the same keys the rebuild path writes.
                                Intent netIntent = new Intent(getActivity(), ZhaopianqiangMainActivity.class);
                                netIntent.putExtra("id", JSON.parseObject(collectMsg.content).getString("shangqing_infoid"));
                                netIntent.putExtra("UserCustomerID", JSON.parseObject(collectMsg.content).getString("ShouCangedUserCustomerId"));
                                getActivity().startActivity(netIntent);

                            }else if (collectMsg.fileType.equals("15")) {

                                Intent netIntent = new Intent(getActivity(), ShowNetPagesActivity.class);
                                netIntent.putExtra("ProductImage", JSON.parseObject(collectMsg.content).getString("shangqing_img"));
                                netIntent.putExtra("ProductName", JSON.parseObject(collectMsg.content).getString("shangqing_title"));
                                netIntent.putExtra("ShangQingID", "" + JSON.parseObject(collectMsg.content).getString("shangqing_infoid"));
                                netIntent.putExtra("ProductPrice", "");
                                netIntent.putExtra("isProductDetail", true);
                                netIntent.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + JSON.parseObject(collectMsg.content).getString("shangqing_infoid") + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                                getActivity().startActivity(netIntent);

                            }
                        } else if (messagetype.equals("8")) {
                            // Type 8: the nested content's infotype decides the target. Empty
                            // opens product detail from the item's own fields, "1" opens
                            // GroupDongTaiActivity with the nested infoID, and any other value
                            // does nothing.
                            com.galvanix.ichat.bean.Message collectMsg = JSON.parseObject(map.getInfoContent(), com.galvanix.ichat.bean.Message.class);
                            String infotype = JSON.parseObject(collectMsg.content).getString("infotype");
                            if (StringUtils.isEmpty(infotype)) {
                                Intent intent = new Intent(getActivity(), ShowNetPagesActivity.class);
                                intent.putExtra("ProductImage", map.getInfoImgUrl());
                                intent.putExtra("ProductName", niname);
                                intent.putExtra("ShangQingID", "" + map.getInfoID());
                                intent.putExtra("ProductPrice", "");
                                intent.putExtra("isProductDetail", true);
                                intent.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + map.getInfoID() + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                                getActivity().startActivity(intent);
                            } else if (infotype.equals("1")) {//微动态
                                Intent intent = new Intent(getActivity(), GroupDongTaiActivity.class);
                                intent.putExtra("infoID", JSON.parseObject(collectMsg.content).getString("infoID"));
                                getActivity().startActivity(intent);
                            }
                        } else if (messagetype.equals("12")) {
                            //文本
                            com.galvanix.ichat.bean.Message collectMsg = new com.galvanix.ichat.bean.Message();
                            // Text and image items are wrapped into a new Message whose type is
                            // the InfoType string. Its content is the text for type 12 and the
                            // image URL for type 13.
                            Intent intent = new Intent(getActivity(), CollectDetailActivity.class);
                            collectMsg.content = map.getInfoContent();
                            collectMsg.type = messagetype;
                            collectMsg.headimg = map.getHeadImg();
                            collectMsg.niname = map.getNiName();
                            intent.putExtra("collect_msg", collectMsg);
                            intent.putExtra("collect_time",map.getUpdateTime());
                            getActivity().startActivity(intent);
                        } else if (messagetype.equals("13")) {//图片
                            com.galvanix.ichat.bean.Message collectMsg = new com.galvanix.ichat.bean.Message();
                            Intent intent = new Intent(getActivity(), CollectDetailActivity.class);
                            collectMsg.content = map.getInfoImgUrl();
                            collectMsg.type = messagetype;
                            collectMsg.headimg = map.getHeadImg();
                            collectMsg.niname = map.getNiName();
                            intent.putExtra("collect_msg", collectMsg);
                            intent.putExtra("collect_time",map.getUpdateTime());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });


        // A long press selects an item for forward or delete; the handler always consumes the
        // event by returning true.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // Converts the adapter position to a collectionList index by subtracting two, so
                // position 2 becomes index 0 and positions 0 and 1 give a negative index that is
                // ignored. The item checked for the dialog is still read at the unconverted
                // position.
                selectedPosition = position - 2;

                if (selectedPosition >= 0 && collectionList.size() > selectedPosition) {
                    optionsDialog = new OptionsDialog(getActivity());
                    optionsDialog.hintView();
                    optionsDialog.setOperationListener(OthersCollectionFragment.this);
                    OtherCollectResponse map = (OtherCollectResponse) parent.getItemAtPosition(position);
                    if (map != null) {
                        Logger.info("ccccccccccc", " map = " + map);
                        String infoIdIdContent;
                        // For type 8 items whose nested content has a non-empty infotype, the
                        // forward option and its divider are hidden.
                        if (map.getInfoType().equals("8")) {//商情
                            com.galvanix.ichat.bean.Message collectMsg = JSON.parseObject(map.getInfoContent(), com.galvanix.ichat.bean.Message.class);
                            try {
                                infoIdIdContent = JSON.parseObject(collectMsg.content).getString("infotype");
                                if (!StringUtils.isEmpty(infoIdIdContent)) {
                                    optionsDialog.hide(R.id.sendother);
                                    optionsDialog.hide(R.id.sendother_line);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The options dialog is shown only in browse mode; in send mode the long
                        // press builds it but never shows it.
                        if (StringUtils.isEmpty(sourceType)) {
                            optionsDialog.show();
                        }
                    }
                }

                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views are bound first, collectionList and the loading dialog are created
        // next, and friendList is read before loadCollections, because the response callback uses
        // all of them.
        initViews(view);

        collectionList = new ArrayList<>();

        loadingDialog = new LoadingDialog3(getActivity());

        // An argument other than "person" or "group" leaves isPersonMode false, which gives the
        // group behaviour.
        if ("person".equals(sourceType)) {//个人收藏
            isPersonMode = true;
        } else if ("group".equals(sourceType)) {//群收藏
            isPersonMode = false;
        }
        FriendDBManager friendDBManager = FriendDBManager.getManager();
        friendList = friendDBManager.queryFriendList();

        // 收藏的数据
        loadCollections();
        loadingDialog.show();
    }

    /**
     * Applied after each non-empty load, following cancelLoadMore or finishLoadMore. It resets the
     * footer with setHasMore(true, 1), hides and shows it again, and turns off over-scroll.
     */
    private void setupPullDown() {

        // 首先设置moreView的状态
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.disableOverScroll();
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * The count here is from the last response before filtering. Fewer than 10 means no
     * further page, compared against the fixed PageSize=10 in the URL.
     */
    @Override
    public void onMore() {
        Logger.info("msg", ">>>>>>>>onMore====");
        if (lastServerCount < 10) {
            // 如果连查询的大小和每页显示的pageSize都不相等,说明没有更多了
            pullDownView.cancelLoadMore();
        } else {
            // The page is advanced before the request is sent, and it is rolled back if the
            // request fails.
            pageIndex++;
            // Rebuilds the URL from the advanced pageIndex; the response is appended to
            // collectionList.
            loadCollections();
        }
    }


    /**
     * Issues the delete and, on a response body of "1", removes the item at selectedPosition
     * locally instead of reloading; any other body counts as a failure. A network error only shows
     * a timeout toast and leaves the options dialog as it is.
     */
    private void deleteCollection(String deleteRequestUrl) {
        HttpManager.getInstance().get(deleteRequestUrl, new ResponseCallback<String>() {
            @Override
            public void onError() {
                Toast.makeText(MChatApplication.getInstance(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                if (optionsDialog != null && optionsDialog.isShowing()) {
                    optionsDialog.dismiss();
                }
                if ("1".equals(result)) {
                    toastMessage = "删除成功";
                    // Removes by the index current when the response arrives, so selectedPosition
                    // must not have been changed by another long press in the meantime.
                    collectionList.remove(selectedPosition);
                    if (collectionList.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // When the last item is removed, the list is reloaded with the current
                        // pageIndex, so either the server's remaining items or the empty layout
                        // appear.
                        loadCollections();
                    }
                } else {
                    toastMessage = "删除失败";

                }
                Toast.makeText(MChatApplication.getInstance(), toastMessage, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Every list load, first page and "more" alike, goes through here, so the URL always reflects
     * the current pageIndex.
     */
    private void loadCollections() {
        loadCollectionUrl();
        requestCollections(requestUrl);

    }

    /**
     * The callbacks dismiss the loading dialog, filter and rename the page, append it, and switch
     * between the list and the empty layout.
     */
    private void requestCollections(String requestUrl) {
        HttpManager.getInstance().get(requestUrl, new ResponseCallback<List<OtherCollectResponse>>() {
            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // A failed load stops the footer's loading state and steps pageIndex back, never
                // below 1: a failure on page 3 leaves 2, and a failure on page 1 stays at 1.
                pullDownView.cancelLoadMore();
                if (pageIndex > 1) {
                    pageIndex--;
                }

            }

            @Override
            public void onSuccess(List<OtherCollectResponse> result) {


                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The cast requires the callback's list to be an ArrayList.
                ArrayList<OtherCollectResponse> list = (ArrayList<OtherCollectResponse>) result;
                // pageItems is cleared for each response, so only this page is appended below.
                pageItems.clear();

                // Person mode renames items and drops type 8 and 6 entries whose nested infotype
                // is anything other than empty or "0"; entries whose content fails to parse are
                // kept. For example, infotype "1" is dropped and "0" is kept.
                if (isPersonMode) {
                    for (OtherCollectResponse OtherCollectResponse : list) {
                        for (Friend encBean : friendList) {
                            // Each friend whose id matches the collected user's id and whose motto
                            // is set overrides the item's NiName, so with several matches the last
                            // one in friendList wins.
                            if (encBean.UsercustomerId.equals(OtherCollectResponse.getShouCangedUserCustomerId())) {
                                if (!TextUtils.isEmpty(encBean.motto)) {
                                    OtherCollectResponse.setNiName(encBean.motto);
                                }
                            }
                        }
                        String type = OtherCollectResponse.getInfoType();
                        if ("8".equals(type) || "6".equals(type)) {
                            com.galvanix.ichat.bean.Message collectMsg = JSON.parseObject(OtherCollectResponse.getInfoContent().toString(), com.galvanix.ichat.bean.Message.class);
                            String infotype;
                            try {
                                infotype = JSON.parseObject(collectMsg.content).getString("infotype");
                                if (StringUtils.isEmpty(infotype) || "0".equals(infotype)) {
                                    pageItems.add(OtherCollectResponse);
                                }
                            } catch (Exception e1) {
                                pageItems.add(OtherCollectResponse);
                            }

                        } else {
                            pageItems.add(OtherCollectResponse);
                        }

                    }
                } else {

                    // Group mode stops on a null list before touching collectionList or
                    // pagination; the loading dialog has already been dismissed. Page 1 replaces
                    // the list and later pages append to it.
                    if (list == null) return;
                    if (pageIndex == 1) {
                        collectionList.clear();
                    }
                    for (OtherCollectResponse OtherCollectResponse : list) {
                        for (Friend encBean : friendList) {
                            if (encBean.UsercustomerId.equals(OtherCollectResponse.getShouCangedUserCustomerId())) {
                                if (!TextUtils.isEmpty(encBean.motto)) {
                                    OtherCollectResponse.setNiName(encBean.motto);
                                }
                            }
                        }
                    }
                    pageItems.addAll(list);
                }
                // Counted before filtering, so a full page that is mostly filtered out still
                // allows loading more.
                lastServerCount = list.size();
                collectionList.addAll(pageItems);
                Logger.debug("collection list", collectionList.toString());
                // An empty total list hides the list and shows the empty layout; the pull-down
                // footer is not touched in that case.
                if (collectionList.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // The adapter holds collectionList itself, so later appends and removals only
                    // need notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new MyCollectionAdapter(getActivity(), collectionList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    if (lastServerCount < 10) {
                        // 如果连查询的大小和每页显示的pageSize都不相等,说明没有更多了
                        pullDownView.cancelLoadMore();
                    } else {
                        // A page of 10 or more items keeps loading more enabled, while fewer, for
                        // example 7, cancels it in the branch above.
                        pullDownView.finishLoadMore();
                    }

                    if (pullDownView != null) {
                        setupPullDown();
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Clears the shared image loader's memory cache when the fragment is destroyed; that cache
        // is shared with every other user of the loader.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Options dialog callback; both choices act on the item at selectedPosition from the last long
     * press.
     */
    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.sendother:{//发送给其他人
                optionsDialog.dismiss();
                Intent intent_ = new Intent();
                intent_.setClass(getActivity(), MyFridendListOfShareActivity.class);
                // Hands the whole collection item to the friend picker as a serializable extra,
                // together with type "6".
                intent_.putExtra("type", "6");
                Bundle bund = new Bundle();
                bund.putSerializable("object", collectionList.get(selectedPosition));
                intent_.putExtras(bund);
                getActivity().startActivity(intent_);
                break;}
            case R.id.delete:
                if (optionsDialog != null && optionsDialog.isShowing()) {
                    optionsDialog.dismiss();
                }
                // The confirmation dialog is given dialogHandler, whose 3003 case builds and sends
                // the delete request for selectedPosition.
                new DelMsgSelectDialog(getActivity(), "确认删除该收藏吗", dialogHandler, 1).show();
                break;
            default:
                break;
        }

    }
}
