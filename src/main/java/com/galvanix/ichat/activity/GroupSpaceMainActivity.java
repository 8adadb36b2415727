/*
 * Shows one group's feed of posts in a pull-to-refresh list and lets the user publish, open and
 * delete posts. Feed pages of ten are fetched by a request that the handler builds, and they land
 * in group_list, which the adapter displays. Together, page, the static isOnLoad flag and
 * tempArray decide whether a page replaces or extends the list and whether more can load.
 * Publishing screens return through onActivityResult, which inserts a local item at the top and
 * then calls saveMessage before submitToSendQueue, because the two share the gid kept in
 * currentTimeMillis. Messages posted to mHandler, which is also handed to the adapter, the popup
 * and the upload service, drive reloads, navigation and deletes, while static helpers download,
 * scale, tile and save bitmaps.
 */
package com.galvanix.ichat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tornerio.adapter.GroupSpaceAdapter;
import com.tornerio.bean.response.GroupSpaceResponse;
import com.tornerio.bean.response.MemberCountRepsonse;
import com.tornerio.popup.GroupMorePopup;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.SendCardDialog;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.Dynamic_Publishing_Group;
import com.tornerio.ui.GroupDongTaiActivity;
import com.tornerio.ui.GroupDongTanListAvtivity;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserInfoChecker;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ScrollOverListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click listener for the menu and publish views and the pull-down listener, whose
 * onRefresh and onMore callbacks set page and isOnLoad before asking the handler for a page.
 */
public class GroupSpaceMainActivity extends CommonBaseActivity implements View.OnClickListener,
        PullDownView.PullDownListener {

    /**
     * Total post count reported by the most recent successful feed response; static, so every
     * instance of this screen shares it.
     */
    public static int Count;
    /**
     * Placement codes for createBitmapForFotoMix and potoMix, saying where the second bitmap goes
     * relative to the first; they are compared with ==, so any other int makes
     * createBitmapForFotoMix return null.
     */
    public final static int LEFT = 0;
    public final static int RIGHT = 1;
    public final static int TOP = 3;
    public final static int BOTTOM = 4;
    /**
     * Request code used when opening a post's detail screen; its result carries an updated comment
     * count for the item at mClickPosition.
     */
    private static final int DYNAMIC = 111;
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;

    private RelativeLayout no_date_layout;
    private ImageView menuImg;
    private TextView empty_content;
    private PullDownView mPullDownView;
    private ScrollOverListView mListView;
    private GroupSpaceAdapter mGroupSpaceListViewItemAdapter;
    private GroupMorePopup mGroupPublicPopuwindow = null;
    private DataLoader mHttpDownThread;
    private User self;
    private SendCardDialog mSend_Msg_Dialog;
    /**
     * Filled from a request 100 result that describes the chosen contact card, then shown in the
     * send dialog.
     */
    private String isFriendUserCustomerID, card_usercustomername, card_usercustomerid, card_niname, card_headimg, card_company, card_profress, card_dept;
    private LoadingDialog2 progressDialog_yyc;
    private String HeadImg = "", GroupImageUrl = "", GroupLogo = "";
    /**
     * Posts shown by the list; the adapter is built on this list, and newly published posts are
     * inserted at index 0.
     */
    private ArrayList<GroupSpaceResponse.GroupInfosBean> group_list = new ArrayList<GroupSpaceResponse.GroupInfosBean>();
    private ArrayList<GroupSpaceResponse.GroupInfosBean> group_notice_list = new ArrayList<GroupSpaceResponse.GroupInfosBean>();
    private ArrayList<Map<String, String>> group_member_list;
    /**
     * Feed page to request next, starting at 1; onRefresh and the broadcast reset it, onMore
     * advances it, and a failed load-more rolls it back.
     */
    private int page = 1;
    /**
     * Replaced in onCreate by the GroupID extra before any request is built.
     */
    private String groupId = "7";
    private String addResultStr = "";
    private int currentPage = 1;
    private String CurrentCount;//当前人数
    String TEST_IMAGE = FileUtil.getRootFilePath() + "com.geniuseoe2012/cache/";
    File cacheFile;
    boolean isExist = false;
    private ArrayList<Bitmap> bitmaps;
    private String endTime = "";
    private String GroupName;
    /**
     * InfoType selects the encoder used by saveMessage and submitToSendQueue: 1, 2 and 5 have
     * their own encoders and any other value uses the plain-content one, while infoID is passed
     * into every encoder.
     */
    private String InfoType = "0", infoID = "";//保存到本地，用于对应详情页面
    /**
     * After a resultCode 15 result, localMap, netMap and fileMap all refer to the same file map
     * from the publishing screen; the 1010 case reads its FileUrl entry and the move encoder
     * receives both maps.
     */
    private Map<String, String> localMap = new HashMap<String, String>();//保存到本地，用做加载不同类型Item；
    private Map<String, String> netMap = new HashMap<String, String>();//保存到本地，用做加载不同类型Item；
    /**
     * Outgoing messages built by submitToSendQueue are appended here.
     */
    private ArrayList<com.galvanix.ichat.bean.Message> list = new ArrayList<com.galvanix.ichat.bean.Message>();
    private boolean publishDongtai = false;
    private LoadingDialog3 mLoadingDialog;
    /**
     * currentTimeMillis holds the gid and create time stamped by the last saveMessage call, which
     * submitToSendQueue reuses so that the saved and queued copies share one gid.
     */
    private String userType, currentTimeMillis;
    /**
     * Set by pull-to-refresh so an empty response shows the no-data toast once; cleared right
     * after that toast.
     */
    private boolean isRefresh = false;
    private TextView TOP_RIGHT_BUTTON;
    /**
     * Maps a friend's UsercustomerId to the friend's motto; filled from the friend database in
     * onCreate and given to the adapter.
     */
    HashMap<String, String> backNameMap = new HashMap<>();
    private TextView group_space_newest_gonggao_tv;
    /**
     * mClickPosition is the item opened for details and is used again when the DYNAMIC result
     * returns; mDeletePosition is the item being deleted, removed when the delete succeeds.
     */
    private int mClickPosition, mDeletePosition;//传进来的条目值；
    /**
     * Items from the last successful page; onMore loads another page only when this held at least
     * ten items, the page size.
     */
    private ArrayList<GroupSpaceResponse.GroupInfosBean> tempArray;

    /**
     * Dispatches on msg.what on the thread that created the activity; the adapter, the popup,
     * DataLoader and the upload service all receive this handler, so reloads, navigation and
     * deletes arrive here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7778:
                    // Builds the adapter on first use and otherwise refreshes it, then ends both
                    // the load-more and refresh indicators.
                    if (mGroupSpaceListViewItemAdapter == null) {
                        mGroupSpaceListViewItemAdapter = new GroupSpaceAdapter(mContext, group_list, mHandler, backNameMap);
                        mListView.setAdapter(mGroupSpaceListViewItemAdapter);
                    } else {
                        mGroupSpaceListViewItemAdapter.notifyDataSetChanged();
                    }

                    mPullDownView.cancelLoadMore();
                    mPullDownView.finishRefresh();
                    break;
                case 11001:
                    // Timeout path: closes the loading dialog if it is open and stops the refresh
                    // spinner before the toast.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    mPullDownView.finishRefresh();
                    Toast.makeText(GroupSpaceMainActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    if (mGroupPublicPopuwindow != null && mGroupPublicPopuwindow.isShowing()) {
                        mGroupPublicPopuwindow.dismiss();
                    }
                    break;
                case 10:
                    // Opens the publish screen with request code 11; its outcome comes back
                    // through the resultCode 12 to 15 branches of onActivityResult, and the popup
                    // is closed afterwards.
                    Intent intent_publish = new Intent(GroupSpaceMainActivity.this, Dynamic_Publishing_Group.class);
                    intent_publish.putExtra("GroupId", groupId);
                    intent_publish.putExtra("from", "1");
                    startActivityForResult(intent_publish, 11);
                    if (mGroupPublicPopuwindow != null && mGroupPublicPopuwindow.isShowing()) {
                        mGroupPublicPopuwindow.dismiss();
                    }
                    break;
                case 1010://把刚发布的微动插入列表顶部并保存到本地
                    // Completes the field info built by the resultCode 15 branch with the session
                    // user's profile and fixed values for the remaining fields, then puts it at
                    // the top of the list. That branch must set info and fileAll before sending
                    // this message, because both are read from fields here.
                    info.setUpdateTime("刚刚");
                    info.setHeadImg(UserSession.getInstance().headImg);
                    info.setUserCustomerName(UserSession.getInstance().userCustomerName);
                    info.setNiName(UserSession.getInstance().niName);
                    info.setCompanyName(UserSession.getInstance().company);
                    info.setCompanyAddress(UserSession.getInstance().companyAddress);
                    info.setPingLunCount("0");
                    info.setHuoDongDate("8.16");
                    info.setHuoDongTime("8.16");
                    info.setRowid("0");
                    info.setHuoDongAddress("深圳市");
                    info.setFileUrl("aaaa");
                    info.setInfoTitle("aaaa");
                    info.setFileUrlAll(fileAll);
                    group_list.add(0, info);
                    if (mGroupSpaceListViewItemAdapter != null) {
                        mGroupSpaceListViewItemAdapter.notifyDataSetChanged();
                    }
                    // The locally saved message's file is the FileUrl entry of the uploaded file
                    // map, or an empty string when the map is null or empty.
                    String fileUrl = localMap != null && localMap.size() > 0 ? localMap.get("FileUrl") : "";
                    Logger.error("lqx", "startGetGroupInfo");
                    saveMessage(info.getInfoContent(), fileUrl, "");
                    break;
                case 4444:
                    // Requests the group's first 25 members; mHandler is passed along with the
                    // request.
                    final String topmembersurl = ApiUrls.topMembersUrl + "GroupID=" + groupId + "&&TopN=25";
                    Logger.info("info", "获取前N个成员信息----" + topmembersurl);
                    mHttpDownThread.getTopMembers(topmembersurl, mHandler);
                    break;
                case 6666:
                    // Builds the feed URL for the current page with page size 10 and fetches it;
                    // whether the result replaces or extends group_list depends on isOnLoad, which
                    // each sender of this message sets first.
                    final String url = ApiUrls.groupInfoUrl + "GroupId=" + groupId + "&Page=" + page + "&PageSize=" + 10;
                    startGetGroupInfo(url);
                    if (page == 1) {
                    }
                    break;
                case 8888:
                    // arg1 is the list position of the tapped author. The current user's own posts
                    // open the personal feed screen, and anyone else's open the profile screen.
                    int position = msg.arg1;
                    Intent intent_person = new Intent();
                    if (UserSession.getInstance().userCustomerId.equals(group_list.get(position).getUserCustomerId())) {
                        intent_person.setClass(GroupSpaceMainActivity.this, PersonDongTanActivity2.class);
                        intent_person.putExtra("UserCustomerId", group_list.get(position).getUserCustomerId());
                        intent_person.putExtra("othersName", group_list.get(position).getNiName());
                        intent_person.putExtra("headimg", group_list.get(position).getHeadImg());
                        intent_person.putExtra("bgImg", group_list.get(position).getHeadImg());
                    } else {
                        intent_person.setClass(GroupSpaceMainActivity.this, PersonanInformationActivity.class);
                        intent_person.putExtra("othersId", group_list.get(position).getUserCustomerName());
                        // Uses the user name when the nickname is null or empty.
                        if (group_list.get(position).getNiName() != null && group_list.get(position).getNiName().length() > 0)
                            intent_person.putExtra("othersName", group_list.get(position).getNiName());
                        else
                            intent_person.putExtra("othersName", group_list.get(position).getUserCustomerName());
                        intent_person.putExtra("HeadImg", group_list.get(position).getHeadImg());
                        intent_person.putExtra("UserCustomerId", group_list.get(position).getUserCustomerId());
                    }
                    startActivity(intent_person);
                    break;
                case 8889:  //现在用于做删除条目；
                    // Deletes a post: arg1 is its position, kept in mDeletePosition, and arg2 is
                    // its type. Types 1 to 3 use the info delete URL and type 4 the inquiry delete
                    // URL, both keyed by the current user id, and mHandler goes with the request.
                    mLoadingDialog.show();
                    mDeletePosition = msg.arg1;
                    int type = msg.arg2;
                    String InfoID = group_list.get(mDeletePosition).getInfoId();
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                            mHttpDownThread.checkBoolResult(ApiUrls.deleteInfoUrl + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&InfoId=" + InfoID, mHandler);
                            break;
                        case 4:
                            mHttpDownThread.checkBoolResult(ApiUrls.deleteInquiryUrl + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&InquiryId=" + InfoID, mHandler);
                            break;
                    }
                    break;
                case 8890:
                    // Delete succeeded: drops the item at mDeletePosition and, if the list is now
                    // empty, swaps the list for the empty-state layout.
                    mLoadingDialog.dismiss();
                    group_list.remove(mDeletePosition);
                    mGroupSpaceListViewItemAdapter.notifyDataSetChanged();
                    if (group_list.size()==0){
                        no_date_layout.setVisibility(View.VISIBLE);
                        mPullDownView.setVisibility(View.GONE);
                    }
                    break;
                case 8891:
                    mLoadingDialog.dismiss();
                    Toast.makeText(GroupSpaceMainActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9999:
                    // arg1 is the tapped position, and out-of-range values are ignored. Only type
                    // 1 posts whose update time is not 刚刚, which marks locally inserted items,
                    // open the detail screen; they use DYNAMIC so the returned comment count can
                    // be applied.
                    mClickPosition = msg.arg1;
                    if (mClickPosition < 0 || mClickPosition >= group_list.size()) {
                        break;
                    }
                    final String infoId = group_list.get(mClickPosition).getInfoId();
                    String UserCustomerId = group_list.get(mClickPosition).getUserCustomerId();
                    Intent intent_item = new Intent();
                    if (group_list.get(mClickPosition).getInfoType() != null && group_list.get(mClickPosition).getInfoType().equals("1") && !group_list.get(mClickPosition).getUpdateTime().equals("刚刚")) {//普通
                        Logger.info("Draco", "跳转群动态详情界面");
                        intent_item.setClass(GroupSpaceMainActivity.this, GroupDongTaiActivity.class);
                        intent_item.putExtra("infoID", infoId);
                        startActivityForResult(intent_item, DYNAMIC);
                    } else if (group_list.get(mClickPosition).getInfoType() != null && group_list.get(mClickPosition).getInfoType().equals("2") || group_list.get(mClickPosition).getInfoType() != null && group_list.get(mClickPosition).getInfoType().equals("4") || group_list.get(mClickPosition).getInfoType() == null || !group_list.get(mClickPosition).getInfoType().equals("5")) {
                    }
                    break;
            }
        }
    };
    /**
     * Wires the back arrow to finish, sets a fixed title and routes title taps to onClick.
     */
    private void initTitleView() {
        // 监听back键
        imageView_back = (ImageView) findViewById(R.id.publish_back);
        imageView_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 改变显示的标题
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText("生意圈空间");//写死的
        // 监听mTitleTxt键
        textView_title.setOnClickListener(this);
    }
    /**
     * Path that potoMix writes its final tiled image to through createFile.
     */
    static String cacheImgFile = "";

    /**
     * Reads the image at url fully into memory through 4 KB buffers, decodes it and builds a
     * matrix whose scale maps it to 100 by 100 pixels, then passes that matrix with the full size
     * to AppUtils.transformBitmap. For a 400 by 200 image the scale factors are 0.25 and 0.5.
     * Returns null when decoding fails or an IOException is thrown.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 4 * 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 4 * 1024);
            copy(in, out);
            // Flushing pushes any bytes still held by the buffered stream into dataStream before
            // its bytes are taken.
            out.flush();
            final byte[] data = dataStream.toByteArray();
            // If the data does not decode, map is null and null is returned.
            Bitmap map = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (map == null) {
                return null;
            }
            int width = map.getWidth();
            float scaleheight = (float) 100 / map.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale((float) 100 / width, scaleheight);
            bitmap = AppUtils.transformBitmap(map, map.getWidth(), map.getHeight(), matrix);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Copies until read returns -1 at the end of the stream, writing only the count read each time
     * because the last chunk is usually short.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[4 * 1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Joins dst to src on one canvas: LEFT puts dst to the left of src, RIGHT to its right, TOP
     * above it and BOTTOM below it. The joined axis adds both sizes and the other axis takes the
     * larger, so a 100 by 100 src and a 100 by 50 dst with BOTTOM give 100 by 150, with dst drawn
     * at y 100. A null src gives null, a null dst returns src itself, and any other pos gives
     * null.
     */
    private static Bitmap createBitmapForFotoMix(Bitmap src, Bitmap dst, int pos) {
        Bitmap output = null;
        if (src != null) {
            if (dst == null) {
                output = src;
                return output;
            }
            int src_w = src.getWidth();
            int src_h = src.getHeight();
            int dst_w = dst.getWidth();
            int dst_h = dst.getHeight();
            if (pos == LEFT) {
                output = AppUtils.createBitmapSafe(src_w + dst_w, src_h > dst_h ? src_h : dst_h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.drawBitmap(src, dst_w, 0, null);
                canvas.drawBitmap(dst, 0, 0, null);
            } else if (pos == RIGHT) {
                output = AppUtils.createBitmapSafe(dst_w + src_w, src_h > dst_h ? src_h : dst_h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.drawBitmap(src, 0, 0, null);
                canvas.drawBitmap(dst, src_w, 0, null);
            } else if (pos == TOP) {//从上到下
                output = AppUtils.createBitmapSafe(src_w > dst_w ? src_w : dst_w, src_h + dst_h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.drawBitmap(src, 0, dst_h, null);
                canvas.drawBitmap(dst, 0, 0, null);
            } else if (pos == BOTTOM) {//从下到上
                output = AppUtils.createBitmapSafe(dst_w > src_w ? dst_w : src_w, src_h + dst_h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.drawBitmap(src, 0, 0, null);
                canvas.drawBitmap(dst, 0, src_h, null);
            }
        }
        return output;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG only when nothing exists at fileName; an existing
     * file is left untouched, and an IOException is only printed.
     */
    public static void createFile(Bitmap bitmapIn, String fileName) {
        File f = new File(fileName);
        if (!f.exists()) {
            try {
                f.createNewFile();
                FileOutputStream out = new FileOutputStream(f);
                bitmapIn.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 上排、中排、下排各自拼接，最后再从上到下拼接成一张图
     */
    public static Bitmap potoMix(int pos, ArrayList<Bitmap> bitmaps) {
        // With 24 bitmaps, indexes 0 to 5 are joined with pos into temp, 6 to 11 into temp1, 12 to
        // 17 into temp2 and 18 to 23 into temp3. The four rows are then stacked from top to bottom
        // with BOTTOM and saved to cacheImgFile. No bitmaps give null, and a single bitmap is
        // returned as is.
        Bitmap temp;
        int length = bitmaps.size();
        if (length <= 0) {
            return null;
        } else if (length == 1) {
            return bitmaps.get(0);
        }
        temp = bitmaps.get(0);
        Bitmap temp1 = bitmaps.get(6);
        Bitmap temp2 = bitmaps.get(12);
        Bitmap temp3;
        if (length > 18) {
            temp3 = bitmaps.get(18);
            for (int i = 19; i < length; i++) {
                temp3 = createBitmapForFotoMix(temp3, bitmaps.get(i), pos);
            }
        } else {
            temp3 = bitmaps.get(0);
            for (int i = 1; i < 6; i++) {
                temp3 = createBitmapForFotoMix(temp3, bitmaps.get(i), pos);
            }
        }
        for (int i = 1; i < length; i++) {
            if (i < 6) {
                temp = createBitmapForFotoMix(temp, bitmaps.get(i), pos);
            } else if (i > 6 && i < 12) {
                temp1 = createBitmapForFotoMix(temp1, bitmaps.get(i), pos);
            } else if (i > 12 && i < 18) {
                temp2 = createBitmapForFotoMix(temp2, bitmaps.get(i), pos);
            }
        }
        for (int i = 0; i < 18 - length; i++) {
            temp2 = createBitmapForFotoMix(temp2, bitmaps.get(length - 7 + i), pos);
        }
        // The rows are nested so that temp ends up on top, followed by temp1, temp2 and then temp3
        // at the bottom.
        temp3 = createBitmapForFotoMix(createBitmapForFotoMix(createBitmapForFotoMix(temp, temp1, BOTTOM), temp2, BOTTOM), temp3, BOTTOM);
        createFile(temp3, cacheImgFile);
        return temp3;
    }

    /**
     * Binds the menu button, the pull-down list and the empty-state views; the empty layout starts
     * hidden and is shown only when a load returns no items or the last item is deleted.
     */
    private void initView() {
        menuImg = (ImageView) findViewById(R.id.group_public_more);
        menuImg.setOnClickListener(this);
        mPullDownView = (PullDownView) findViewById(R.id.layout_pullDownView);
        mPullDownView.setOnPullDownListener(this);
        mListView = (ScrollOverListView) mPullDownView.getListView();
        mListView.setDivider(null);
        no_date_layout = (RelativeLayout) findViewById(R.id.group_no_date_layout);
        no_date_layout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.custom_empty_tv1)).setText("这个圈子很空,什么都没有");
        findViewById(R.id.custom_empty_tv2).setVisibility(View.GONE);
        initTitleView();
        empty_content = (TextView) findViewById(R.id.tv_empty_content);
    }

    /**
     * Carry a post published with resultCode 15 from onActivityResult to the 1010 case of the
     * handler.
     */
    GroupSpaceResponse.GroupInfosBean info = null;
    Map<String, String> fileMap = null;
    String fileAll = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            card_usercustomername = data.getStringExtra("cardusercustomername");
            card_usercustomerid = data.getStringExtra("cardusercustomerid");
            card_niname = data.getStringExtra("cardniname");
            card_headimg = data.getStringExtra("cardheadimg");
            card_company = data.getStringExtra("card_CompanyName");
            card_profress = data.getStringExtra("card_Profession");
            card_dept = data.getStringExtra("card_DeptName");
            mSend_Msg_Dialog = new SendCardDialog(GroupSpaceMainActivity.this, 100, null, card_niname, card_headimg, mHandler);
            mSend_Msg_Dialog.show();
        } else {
            if (requestCode == 200) {
                // Forwards the returned message to this group, and the last argument of
                // submitToSendQueue becomes the title. Type 0 gets 0 when the current user sent
                // the message and 1 otherwise, type 3 gets 1 and type 1 gets 0.
                com.galvanix.ichat.bean.Message msg = (com.galvanix.ichat.bean.Message) data.getSerializableExtra("message");
                if (msg.type.equals("0")) {
                    if (msg.sender.equals(UserSession.getInstance().userCustomerName))
                        submitToSendQueue(msg.content, msg.file, msg.fileType, "0");
                    else {
                        submitToSendQueue(msg.content, msg.file, msg.fileType, "1");
                    }
                } else if (msg.type.equals("3") || msg.type.equals("1")) {
                    // Content containing both infotype and user is parsed as JSON, and only its
                    // content field is forwarded.
                    if (msg.content.contains("infotype") && msg.content.contains("user")) {
                        if (msg.type.equals("3"))
                            submitToSendQueue(JSONObject.parseObject(msg.content).getString("content"), msg.file, msg.fileType, "1");
                        else if (msg.type.equals("1"))
                            submitToSendQueue(JSONObject.parseObject(msg.content).getString("content"), msg.file, msg.fileType, "0");
                    } else {
                        if (msg.type.equals("3"))
                            submitToSendQueue(msg.content, msg.file, msg.fileType, "1");
                        else
                            submitToSendQueue(msg.content, msg.file, msg.fileType, "0");
                    }
                }
            }
            if (resultCode == 14) {
                InfoType = data.getStringExtra("InfoType");
                infoID = data.getStringExtra("infoID");
                String InfoContent = data.getStringExtra("InfoContent");
                // This local info shadows the field, so the state used by the 1010 case is
                // untouched. The item gets type 4, while saveMessage and submitToSendQueue encode
                // with the InfoType extra read just above.
                GroupSpaceResponse.GroupInfosBean info = new GroupSpaceResponse.GroupInfosBean();
                info.setPingLunCount("0");
                info.setUpdateTime("刚刚");
                info.setInfoContent(InfoContent);
                info.setNiName(UserSession.getInstance().niName);
                info.setInfoType("4");
                group_list.add(0, info);
                MChatApplication.getInstance().isRefresh = true;
                saveMessage(InfoContent, null, null);
                submitToSendQueue(InfoContent, null, null, "0");
            }
            if (resultCode == 15) {//微动
                // InfoType 1 selects the move encoder, and infoID is set to -1. The same file map
                // is kept as fileMap, localMap and netMap for postForm, the encoders and the 1010
                // case.
                publishDongtai = true;
                Bundle bundle = data.getExtras();
                InfoType = "1";
                infoID = "-1";
                Map<String, String> map = (Map<String, String>) bundle
                        .getSerializable("map");
                if (map != null) {
                    info = new GroupSpaceResponse.GroupInfosBean();
                    info.setGroupId(map.get("GroupId"));//动态所属GroupID
                    info.setInfoType(map.get("InfoType"));//动态类型
                    info.setUserCustomerId(map.get("UserCustomerId"));
                    info.setInfoContent(map.get("InfoContent"));
                }
                Map<String, String> filemap = (Map<String, String>) bundle.getSerializable("filemap");
                fileMap = filemap;
                localMap = filemap;
                netMap = filemap;
                fileAll = bundle.getString("fileAll");
                if (mGroupSpaceListViewItemAdapter != null) {
                    mGroupSpaceListViewItemAdapter.notifyDataSetChanged();
                    empty_content.setVisibility(View.GONE);
                }
                // The 1010 message is only queued, so the insert and local save run after this
                // method returns and after the upload service has been started.
                postForm(fileMap, map);
                mHandler.sendEmptyMessage(1010);

            } else if (resultCode == 12) {//活动
                InfoType = data.getStringExtra("InfoType");
                infoID = data.getStringExtra("infoID");
                String InfoContent = data.getStringExtra("content");
                {
                    Logger.error("dddddddddddd", "create content = " + InfoContent);
                    JSONObject json_content = JSONObject.parseObject(InfoContent);
                    GroupSpaceResponse.GroupInfosBean info = new GroupSpaceResponse.GroupInfosBean();
                    String HuoDongData = json_content.getString("HuoDongData");
                    String HuoDongTime = json_content.getString("HuoDongTime");
                    // Dates arrive as yyyy-MM-dd HH:mm and are rewritten as yyyy/MM/dd HH:mm:ss,
                    // so the seconds become 00; if either date fails to parse, both raw strings
                    // are kept.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String str = "";
                    String str2 = "";
                    try {
                        Date date = sdf.parse(HuoDongData);
                        Date date1 = sdf.parse(HuoDongTime);

                        str = sdf1.format(date);
                        str2 = sdf1.format(date1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        str = HuoDongData;
                        str2 = HuoDongTime;
                    }
                    String huodongAddress = json_content.getString("HuoDongAddress");
                    info.setHuoDongAddress(huodongAddress);
                    info.setHuoDongDate(str);
                    info.setHuoDongTime(str2);
                    String InfoContent1 = json_content.getString("InfoContent");
                    info.setInfoContent(InfoContent1);
                    String InfoTitle = json_content.getString("InfoTitle");
                    info.setInfoTitle(InfoTitle);
                    String UserCustomerId = json_content
                            .getString("UserCustomerId");
                    info.setUserCustomerId(UserCustomerId);
                    // senderperson supplies the shown nickname, while the user name comes from the
                    // session.
                    String sender = json_content.getString("senderperson");
                    info.setNiName(sender);
                    info.setUserCustomerName(UserSession.getInstance().userCustomerName);
                    info.setPingLunCount("0");
                    info.setInfoType(InfoType);
                    group_list.add(0, info);
                    MChatApplication.getInstance().isRefresh = true;
                    saveMessage(InfoContent, null, null);
                    submitToSendQueue(InfoContent, null, null, "0");
                }
            } else {
                if (resultCode == 13) {//调查表
                    InfoType = data.getStringExtra("InfoType");
                    infoID = data.getStringExtra("infoID");
                    String InfoContent = data.getStringExtra("content");
                    {
                        JSONObject json_content = JSONObject.parseObject(InfoContent);
                        // The three answers are stored in the item's FileUrl, FileUrl2 and
                        // FileUrl3 fields, and the local InfoType copies the field set from the
                        // extras.
                        GroupSpaceResponse.GroupInfosBean info = new GroupSpaceResponse.GroupInfosBean();
                        String InfoID = infoID;
                        info.setInfoId(InfoID);
                        String InfoType = this.InfoType;
                        info.setInfoType(InfoType);
                        String InvestigationTitle = json_content
                                .getString("InvestigationTitle");
                        info.setInfoTitle(InvestigationTitle);
                        String Answer1 = json_content
                                .getString("Answer1");
                        info.setFileUrl(Answer1);
                        String Answer2 = json_content
                                .getString("Answer2");
                        info.setFileUrl2(Answer2);
                        String Answer3 = json_content
                                .getString("Answer3");
                        info.setFileUrl3(Answer3);
                        String sender = json_content
                                .getString("senderperson");
                        info.setNiName(sender);
                        info.setUpdateTime("刚刚");
                        info.setUserCustomerName(UserSession.getInstance().userCustomerName);
                        info.setPingLunCount("0");
                        info.setHeadImg(UserSession.getInstance().headImg);
                        group_list.add(0, info);
                        MChatApplication.getInstance().isRefresh = true;
                        saveMessage(InfoContent, null, null);
                        submitToSendQueue(InfoContent, null, null, "0");
                    }
                }
                // Runs for any resultCode except 15 and 12: the comment count from the detail
                // screen replaces the one on the item opened at mClickPosition.
                if (requestCode == DYNAMIC && data!=null) {
                    String PingLunCount = data.getStringExtra("PingLunCount");
                    group_list.get(mClickPosition).setPingLunCount(PingLunCount);
                    mGroupSpaceListViewItemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Null maps are replaced by empty maps so the service always receives both.
     * HttpPostFormService is configured through its static init with the post URL, the maps, this
     * activity and mHandler before startService launches it.
     */
    private void postForm(Map<String, String> filemap,
                          Map<String, String> map) {
        if (filemap == null)
            filemap = new HashMap<String, String>();
        if (map == null)
            map = new HashMap<String, String>();
        Intent i = new Intent(GroupSpaceMainActivity.this, HttpPostFormService.class);
        HttpPostFormService.init(ApiUrls.postFormUrl,
                map, filemap,
                GroupSpaceMainActivity.this, mHandler);
        startService(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:
                finish();
                break;
            case R.id.group_space_dongtai_tv:
                Intent dongtai_intent = new Intent(this, GroupDongTanListAvtivity.class);
                dongtai_intent.putExtra("GroupID", groupId);
                dongtai_intent.putExtra("UserType", userType);
                dongtai_intent.putExtra("GroupName", GroupName);
                dongtai_intent.putExtra("GroupLogo", GroupLogo);
                startActivity(dongtai_intent);
                break;
            case R.id.group_public_more:
                if (this.mGroupPublicPopuwindow == null) {
                    if (userType.equals("1"))
                        mGroupPublicPopuwindow = new GroupMorePopup(this, 0, mHandler, "qun");
                    else
                        mGroupPublicPopuwindow = new GroupMorePopup(this, 0, this.mHandler, "11");
                }
                View parent = getWindow().getDecorView().findViewById(R.id.group_public_more);
                mGroupPublicPopuwindow.showAsDropDown(parent, 0, 0);
                break;
            case R.id.TOP_RIGHT_BUTTON:
                Intent intent = new Intent(GroupSpaceMainActivity.this, Dynamic_Publishing_Group.class);
                if (UserInfoChecker.getInstance().isProfileIncomplete()) {
                    AppUtils.showCompleteProfileDialog(GroupSpaceMainActivity.this, "请先完善资料");
                } else {
                    intent.putExtra("GroupId", groupId);
                    intent.putExtra("from", "1");
                    startActivityForResult(intent, 11);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_space_main_layout);
        mLoadingDialog = new LoadingDialog3(GroupSpaceMainActivity.this);
        List<Friend> lists = FriendDBManager.getManager().queryFriendList();
        for (int i = 0; i < lists.size(); i++) {
            backNameMap.put(lists.get(i).UsercustomerId, lists.get(i).motto);
        }
        self = UserDBManager.getManager().getCurrentUser();
        groupId = getIntent().getStringExtra("GroupID");
        userType = getIntent().getStringExtra("UserType");
        GroupImageUrl = getIntent().getStringExtra("GroupImageUrl");
        GroupLogo = getIntent().getStringExtra("GroupLogo");
        GroupName = getIntent().getStringExtra("GroupName");
        initView();
        mHttpDownThread = DataLoader.getInstance();
        TOP_RIGHT_BUTTON = (TextView) findViewById(R.id.TOP_RIGHT_BUTTON);
        TOP_RIGHT_BUTTON.setOnClickListener(this);
        final IntentFilter intentFilter = new IntentFilter("receiver_group_space_send_successed");
        //注册消息广播接收器
        registerReceiver(mBroadCastReceiver, intentFilter);

        startGetGroupMemberCountAndLimit();
        mHandler.sendEmptyMessage(6666);
        mLoadingDialog.show();
    }

    /**
     * False makes the next successful page replace group_list and true appends it; it is static,
     * so it outlives any single instance and must be set before each 6666 message.
     */
    private static boolean isOnLoad = true;

    //广播接收器
    private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the send-success broadcast arrives, page 1 is reloaded in replace mode.
            if (intent.getAction().trim().equals("receiver_group_space_send_successed")) {//重新加载第一页动态
                page = 1;
                isOnLoad = false;
                mHandler.sendEmptyMessage(6666);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops cached images from memory and unregisters the receiver registered in onCreate,
        // before the base class teardown.
        ImageLoader.getInstance().clearMemoryCache();
        unregisterReceiver(mBroadCastReceiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reloads page 1 in replace mode, and isRefresh lets an empty answer show the no-data
        // toast.
        page = 1;
        isOnLoad = false;
        isRefresh = true;
        mHandler.sendEmptyMessage(6666);
    }

    @Override
    public void onMore() {
        // A full page of 10 means more may exist, so page is advanced and the result appended; a
        // short page ends loading. If page 2 returned 7 items, for example, the next pull only
        // cancels load-more.
        if (tempArray != null && tempArray.size() >= 10) {
            page++;
            isOnLoad = true;
            mHandler.sendEmptyMessage(6666);
        } else {
            Logger.info("Draco", "加载结束-----onmore");
            mPullDownView.cancelLoadMore();
        }
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Encodes the content with the encoder chosen by InfoType, stamps a fresh millisecond gid on
     * the message, on the application and in currentTimeMillis, and stores the message in the
     * database with status -1 and type 1. The current user is read from the database on each call.
     */
    public void saveMessage(String var_EtxtContent, String var_fileUrl, String pathType) {
        com.galvanix.ichat.bean.Message message = new com.galvanix.ichat.bean.Message();
        User mUser = UserDBManager.getManager().getCurrentUser();
        if (InfoType.equals("1")) {//微动
            message.content = GroupMessageParser
                    .getInstance().encodeGroupMessageContentMove(var_EtxtContent, mUser, InfoType, localMap, netMap, infoID);
        } else if (InfoType.equals("2")) {//活动
            message.content = GroupMessageParser
                    .getInstance().encodeGroupMessageActivities(var_EtxtContent, mUser, InfoType, infoID);
        } else if (InfoType.equals("5")) {//调查表
            message.content = GroupMessageParser
                    .getInstance().encodeGroupMessageInvestigation(var_EtxtContent, mUser, InfoType, infoID);
        } else {
            message.content = GroupMessageParser
                    .getInstance().encodeGroupMessageContent(var_EtxtContent, mUser, InfoType, infoID, pathType);
        }

        currentTimeMillis = String.valueOf(System
                .currentTimeMillis());
        Logger.info("ddddddddddddd", "gid = " + currentTimeMillis);
        message.gid = MChatApplication.getInstance().gid = currentTimeMillis;
        message.sender = UserSession.getInstance().userCustomerName;
        message.niname = GroupName;
        message.receiver = groupId;
        message.receiver_headimg = GroupLogo;
        message.fileType = pathType;
        message.file = var_fileUrl;
        message.type = "1";
        message.receiver_niname = GroupName;
        message.receivercustomerid = message.niname;
        message.headimg = GroupLogo;
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        message.createTime = currentTimeMillis;
        message.status = "-1";
        MessageDBManager.getManager().saveMessage(message);
    }

    /**
     * Builds the outgoing copy with the gid and create time from the last saveMessage call, so
     * callers save first. It encodes with self from onCreate, sends as self.account and stores
     * readed as the title. When the adapter exists, page 1 is reloaded in replace mode.
     */
    public void submitToSendQueue(String var_EtxtContent, String var_fileUrl, String pathType, String readed) {
        com.galvanix.ichat.bean.Message message = new com.galvanix.ichat.bean.Message();
        message.gid = currentTimeMillis;
        Logger.info("ddddddddddd", "content = " + var_EtxtContent + "  = InfoType = " + InfoType + " = gid = " + message.gid);
        if (InfoType.equals("1")) {//微动
            message.content = GroupMessageParser
                    .getInstance().encodeGroupMessageContentMove(var_EtxtContent, self, InfoType, localMap, netMap, infoID);
        } else if (InfoType.equals("2")) {//活动
            message.content = GroupMessageParser
                    .getInstance().encodeGroupMessageActivities(var_EtxtContent, self, InfoType, infoID);
        } else if (InfoType.equals("5")) {//调查表
            message.content = GroupMessageParser
                    .getInstance().encodeGroupMessageInvestigation(var_EtxtContent, self, InfoType, infoID);
        } else {
            message.content = GroupMessageParser
                    .getInstance().encodeGroupMessageContent(var_EtxtContent, self, InfoType, infoID, pathType);
        }
        message.sender = self.account;
        message.niname = GroupName;
        message.receiver = groupId;
        message.receiver_headimg = GroupLogo;
        message.fileType = pathType;
        message.file = var_fileUrl;
        message.title = readed;
        message.type = "1";
        message.receiver_niname = GroupName;
        message.receivercustomerid = message.niname;
        message.headimg = GroupLogo;
        message.usercustomerid = UserSession.getInstance().userCustomerId;
        message.createTime = currentTimeMillis;
        message.endTime = endTime;
        message.status = "-1";
        list.add(message);
        if (mGroupSpaceListViewItemAdapter != null) {
            mGroupSpaceListViewItemAdapter.notifyDataSetChanged();
            empty_content.setVisibility(View.GONE);
            page = 1;
            isOnLoad = false;
            mHandler.sendEmptyMessage(6666);
        }
        if (list.size() == 1 && currentPage == 0) {
            currentPage = 1;
        }
    }

    private void startGetGroupInfo(String url) {
        // Captures the page at request time so that a late failure only rolls back its own
        // load-more. If page 3 fails while page is still 3, page goes back to 2 and can be
        // retried; if a refresh has already reset page to 1, nothing is rolled back.
        final int requestedPage = page;
        HttpManager.getInstance().get(url, new ResponseCallback<GroupSpaceResponse>() {

            @Override
            public void onError() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mPullDownView.finishRefresh();
                if (requestedPage > 1 && page == requestedPage) {
                    page--;
                    mPullDownView.finishLoadMore();
                }
                Toast.makeText(GroupSpaceMainActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(GroupSpaceResponse response) {
                // Creates the adapter here when the 7778 case has not created it yet.
                if (mGroupSpaceListViewItemAdapter == null) {
                    mGroupSpaceListViewItemAdapter = new GroupSpaceAdapter(mContext, group_list, mHandler, backNameMap);
                    mListView.setAdapter(mGroupSpaceListViewItemAdapter);
                }
                if (response != null) {
                    Count = response.getTotalCount();
                    // tempArray is kept so onMore can tell whether this page was full.
                    tempArray = (ArrayList<GroupSpaceResponse.GroupInfosBean>) response.getGroupInfos();
                    if (tempArray != null && tempArray.size() > 0) { //有数据
                        // In replace mode, old items are cleared only when the response has items;
                        // an empty refresh keeps them but hides the list.
                        if (!isOnLoad) {
                            group_list.clear();
                        }
                        group_list.addAll(tempArray);
                        no_date_layout.setVisibility(View.GONE);
                        no_date_layout.invalidate();
                        mPullDownView.setVisibility(View.VISIBLE);
                        // Fewer than 10 items means this was the last page, so load-more is
                        // cancelled.
                        if (tempArray.size() < 10) {
                            mPullDownView.cancelLoadMore();
                            mPullDownView.finishRefresh();
                        } else {
                            mPullDownView.finishLoadMore();
                            mPullDownView.finishRefresh();
                        }
                        up_down_listener();

                        empty_content.setVisibility(View.GONE);
                    } else {//没数据
                        no_date_layout.setVisibility(View.VISIBLE);
                        mPullDownView.setVisibility(View.GONE);
                        mPullDownView.cancelLoadMore();
                        mPullDownView.finishRefresh();
                        if (isRefresh) {
                            Toast.makeText(GroupSpaceMainActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            isRefresh = false;
                        }
                    }
                } else {
                    // A null response shows the empty layout and stops both indicators, with the
                    // same one-time toast after a refresh.
                    no_date_layout.setVisibility(View.VISIBLE);
                    mPullDownView.cancelLoadMore();
                    mPullDownView.finishRefresh();
                    if (isRefresh) {
                        Toast.makeText(GroupSpaceMainActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        isRefresh = false;
                    }
                }
                // Runs on every success so the loading dialog shown in onCreate gets closed.
                mGroupSpaceListViewItemAdapter.notifyDataSetChanged();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Called after each page that has items to mark more as available, reset the footer and
     * re-enable over-scroll on the pull-down view.
     */
    private void up_down_listener() {
        mPullDownView.setHasMore(true, 1);
        mPullDownView.hideFooter();
        mPullDownView.showFooter();
        mPullDownView.enableOverScroll();
    }

    /**
     * Stores the member count from the first element of the response in CurrentCount; a null or
     * empty list leaves it unset, and a failure only shows the timeout toast.
     */
    private void startGetGroupMemberCountAndLimit() {
        final String memberCountUrl = ApiUrls.memberCountUrl + "GroupId=" + groupId;
        HttpManager.getInstance().get(memberCountUrl, new ResponseCallback<List<MemberCountRepsonse>>() {

            @Override
            public void onError() {
                Toast.makeText(GroupSpaceMainActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<MemberCountRepsonse> response) {
                if (response != null && response.size() > 0) {
                    CurrentCount = response.get(0).getCurrentCount();
                    if ("0".equals(response.get(0).getLimitCount())) {

                    }
                }

            }
        });
    }
}
