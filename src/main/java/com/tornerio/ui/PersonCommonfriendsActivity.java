/*
 * Shows another user's contacts as a list, either mutual or business connections depending on the
 * "types" extra, fetched by one GET request when the screen opens. onCreate reads the intent
 * extras, builds the views and calls loadData, whose callback fills dataList and attaches an
 * adapter to the recycler view. Each bound row gets a click listener that reads the row index from
 * the view tag and opens either the viewer's own page or the other person's information page. The
 * friend-request path stores a RequestMessage in a field, and the HTTP requester later reads it
 * back through getRequestParams, so that field must be set before execute runs.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.PersonCommonFriend;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.cim.nio.constant.CIMConstant;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.app.URLConstant;
import com.galvanix.ichat.bean.Page;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.MessageParserFactory;
import com.galvanix.ichat.network.HttpAPIRequester;
import com.galvanix.ichat.network.HttpAPIResponser;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//共同人脉、商业人脉列表
public class PersonCommonfriendsActivity extends CommonBaseActivity implements
        View.OnClickListener, SoleRecyclerView.LoadMoreListener ,HttpAPIResponser {

    private SoleRecyclerView recyclerView;
    private CommonfriendsAdapter adapter;
    /**
     * Rows returned by the server. loadData replaces this with a new list, and row positions taken
     * from view tags index into it.
     */
    private ArrayList<PersonCommonFriend.ContentEntity.DataInfoEntity> dataList;
    /**
     * Overwritten on every convert call, so it refers to the most recently bound row.
     */
    private PersonCommonFriend.ContentEntity.DataInfoEntity currentEntity;
    private ViewHolder adapterHolder;
    private LoadingDialog3 loadingDialog;
    private RelativeLayout rootLayout;
    private ImageView backImageView;
    private TextView titleText;
    /**
     * Written by sendFriendRequest and read by getRequestParams when the requester builds its
     * request.
     */
    private RequestMessage requestMessage;
    private HttpAPIRequester apiRequester;

    /**
     * Read from the intent and sent unchanged as the Type query parameter.
     */
    private String types = "";//共同人脉的type是1，否则为商业人脉
    private String personalUserId = "";
    /**
     * Parsed from the "isfriend" string extra and left at 0 when that extra is empty.
     */
    private int isFriend = 0;

    private int flag = 0;

    public Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_commonfriends_layout);

        // Must be read before initViews, which picks the title from it.
        types = getIntent().getStringExtra("types");
        loadingDialog = new LoadingDialog3(PersonCommonfriendsActivity.this);

        personalUserId = getIntent().getStringExtra("personalUserId");
        if(StringUtils.isNotEmpty(getIntent().getStringExtra("isfriend"))){
            // A non-numeric extra makes Integer.valueOf throw NumberFormatException here, inside
            // onCreate.
            isFriend = Integer.valueOf(getIntent().getStringExtra("isfriend"));
        }
        // Passing this activity as the responser routes the requester's callbacks to
        // getRequestParams, onRequest, onSuccess and onFailed below.
        apiRequester = new HttpAPIRequester(this);
        initViews();

        loadData();
    }

    /**
     * Shows the loading dialog, starts a fresh list and requests all rows in a single call; the
     * callbacks dismiss the dialog and either bind the rows or stop the list's loading state.
     */
    private void loadData(){
        loadingDialog.show();
        dataList = new ArrayList<PersonCommonFriend.ContentEntity.DataInfoEntity>();
        // Plain concatenation with no URL encoding; for example personalUserId "42" and types "1"
        // end the URL with "&PersonalUserId=42&Type=1".
        String url = ApiUrls.userInfoUrl+"UserCustomerId="+UserSession.getInstance().userCustomerId+"&UserKey="+MChatApplication.getInstance().UserKey+
                "&Method=FriendInfo&PersonalUserId="+personalUserId+"&Type="+types;
        Logger.info("msg", ">>>>>>>>>>==url="+url);
        HttpManager.getInstance().get(url, new ResponseCallback<PersonCommonFriend>() {
            @Override
            public void onSuccess(PersonCommonFriend obj) {

                // Guarded so that a dialog already closed is not dismissed again.
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                // Rows are added only when both the response and its content pass
                // StringUtils.isNotEmpty; otherwise the list stays empty and no adapter is
                // attached.
                if(StringUtils.isNotEmpty(obj)&&StringUtils.isNotEmpty(obj.getContent())){

                    dataList.addAll(obj.getContent().getDataInfo());

                    // A new local adapter over dataList is attached on each success; the adapter
                    // field is not assigned here.
                    CommonfriendsAdapter commonfriendsAdapter = new CommonfriendsAdapter(PersonCommonfriendsActivity.this,R.layout.item_rm_layout,dataList);
                    recyclerView.setAdapter(commonfriendsAdapter);

                }

            }

            @Override
            public void onError() {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Only the error path calls finishLoading.
                recyclerView.finishLoading(0);
            }
        });
    }

    /**
     * No paging happens here; every row comes from the single loadData request.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAtTopChanged(boolean atTop) {

    }

    /**
     * Binds one DataInfoEntity to an item_rm_layout row and wires that row's click to
     * itemClickListener.
     */
    private class CommonfriendsAdapter extends BaseRecyclerAdapter<PersonCommonFriend.ContentEntity.DataInfoEntity> {

        public CommonfriendsAdapter(Context context, int layoutResId, ArrayList<PersonCommonFriend.ContentEntity.DataInfoEntity> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ViewHolder holder, int position, PersonCommonFriend.ContentEntity.DataInfoEntity item) {

            // Both shared fields are reset for every row bound, not only for the row that is later
            // clicked.
            adapterHolder = holder;
            currentEntity = item;

            String name=AppUtils.getMottoOrDefault(item.getUserCustomerId()
                    +"", item.getNiName());

            // With a head image the picture is shown; without one a text placeholder holding the
            // last character of the name is shown instead, so "张三" shows "三".
            if(StringUtils.isNotEmpty(item.getHeadImg())){
                adapterHolder.setImageUrl(R.id.item_img_left, item.getHeadImg());
                adapterHolder.setVisibility(R.id.item_img_left_txt, View.GONE);
                adapterHolder.setVisibility(R.id.item_img_left, View.VISIBLE);
            }else{
                adapterHolder.setVisibility(R.id.item_img_left_txt, View.VISIBLE);
                adapterHolder.setVisibility(R.id.item_img_left, View.GONE);
                if(StringUtils.isNotEmpty(name))
                adapterHolder.setText(R.id.item_img_left_txt, name.substring(name.length()-1));
            }

            // Falls back to the country when the city is empty.
            if (StringUtils.isNotEmpty(item.getCity())) {
                adapterHolder.setText(R.id.item_content_address, item.getCity());
            } else {
                adapterHolder.setText(R.id.item_content_address, item.getCountry());
            }
            adapterHolder.setText(R.id.item_top_username, name);
            adapterHolder.setText(R.id.item_top_company, item.getCompany());
            // Industry names are joined with a space; with "Machinery" and "Pumps" this gives
            // "Machinery Pumps", and with only "Machinery" it gives "Machinery " with a trailing
            // space.
            String productStr = "";
            if (!TextUtils.isEmpty(item.getBigIndustryName())) {
                productStr += item.getBigIndustryName() + " ";
            }

            if (!TextUtils.isEmpty(item.getMidIndustryName())) {
                productStr += item.getMidIndustryName();
            }
            adapterHolder.setText(R.id.item_bottom_product, productStr);

            // itemClickListener casts v.getTag() to int, so it relies on this call leaving the row
            // position as the tag.
            adapterHolder.setOnClickListener(R.id.item_search_rm_layout, itemClickListener,position);
        }

    }

    private void initViews(){
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        // The root layout starts hidden.
        rootLayout.setVisibility(View.GONE);

        recyclerView = (SoleRecyclerView)findViewById(R.id.person_commonfriends_recyclerview);
        recyclerView.setOnAdapterLoadingListener(this);

        backImageView = (ImageView)findViewById(R.id.imageView_back);
        backImageView .setOnClickListener(this);

        titleText = (TextView)findViewById(R.id.back_name);

        // "1" gives the mutual-connections title; any other value gives the business-connections
        // title.
        if(types.equals("1")){
            titleText.setText("共同人脉");
        }else{
            titleText.setText("商业人脉");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it closes the screen.
        switch (v.getId()){
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    // 单击事件的监听
    private View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Acts only when isFriend is 0. It writes status 6 to currentEntity, the last bound
            // row, then sends the request for the row at the tagged position.
            int position = (int) v.getTag();
            if(isFriend==0){
                Logger.info("msg", ">>>>>>>>>>>>position===" + position);
                currentEntity.setIsFriend(6);
                sendFriendRequest(position);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    //发送好友申请
    private void sendFriendRequest(int position) {

        // Builds a type "100" friend request addressed to the row at this position. The parser for
        // that type receives msgParams, which holds requestMessage itself, before execute is
        // called.
        requestMessage = new RequestMessage();
        User user = UserDBManager.getManager().getCurrentUser();

        HashMap<String, Object> msgParams = new HashMap<>();
        msgParams.put("user", user);
        msgParams.put("requestMsg", "请求加你为好友");
        msgParams.put("receiverUserCustomId", dataList.get(position).getUserCustomerId());
        msgParams.put("sendUserCustomId", UserSession.getInstance().userCustomerId);
        msgParams.put("status", "0");

        requestMessage.type = "100";
        requestMessage.receiver = dataList.get(position).getNiName();
        requestMessage.sender = UserSession.getInstance().userCustomerName;
        msgParams.put("message", requestMessage);

        // An exception from encoding or from execute is caught and only printed, so the user gets
        // no message.
        try {
            MessageParserFactory.getFactory().getMessageParser(requestMessage.type).encodeContentToJson(msgParams);
            // The body comes from getRequestParams, and the outcome arrives in onRequest,
            // onSuccess or onFailed.
            apiRequester.execute(new TypeReference<JSONObject>() {}.getType(), null,URLConstant.MESSAGE_SEND_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> getRequestParams() {
        // apiParams is inherited. Every value comes from requestMessage, which sendFriendRequest
        // must have set first.
        apiParams.put("content", requestMessage.content);
        apiParams.put("title", requestMessage.title);
        apiParams.put("sender", requestMessage.sender);
        apiParams.put("receiver", requestMessage.receiver);
        apiParams.put("type", requestMessage.type);
        return apiParams;
    }

    @Override
    public void onRequest() {
        // The dialog shown here is hidden in both onSuccess and onFailed.
        showProgressDialog("正在请求,请稍后......");
    }

    @Override
    public void onSuccess(Object result, List<?> data, Page page, String returnCode, String message) {
        hideProgressDialog();
        // A toast appears only for return code 200; other codes just close the dialog.
        if (CIMConstant.ReturnCode.CODE_200.equals(returnCode)) {
            showToask("发送请求成功，等待对方验证!");
        }
    }

    @Override
    public void onFailed(Exception e) {
        hideProgressDialog();
    }

    //跳到个人名片
    private View.OnClickListener itemClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens a profile page for the clicked row, or shows the login dialog when the user is
            // not logged in.
            int position = (int) v.getTag();
            Logger.info("msg", ">>>>>>>>>>userid===" + dataList.get(position).getUserCustomerId());
            if (MChatApplication.getInstance().isLogin) {
                Intent intent=new Intent();
                // The row id is turned into a string with ""+ before it is compared with the
                // session id, and a null session id always leads to the other-person branch.
                if(UserSession.getInstance().userCustomerId!=null&&
                        UserSession.getInstance().userCustomerId.equals(""+dataList.get(position).getUserCustomerId())){
                    //自己的
                    intent.setClass(PersonCommonfriendsActivity.this, PersonDongTanActivity2.class);
                    intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                    intent.putExtra("othersName", UserSession.getInstance().niName);
                    intent.putExtra("headimg", UserSession.getInstance().headImg);
                    intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
                    startActivity(intent);
                }else{
                    //其他人的
                    intent.setClass(PersonCommonfriendsActivity.this, PersonanInformationActivity.class);
                    // Only this branch sets FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("othersId", dataList.get(position).getUserCustomerId());
                    intent.putExtra("othersName", dataList.get(position).getNiName());
                    // The "niName" and "AccountName" extras are sent as empty strings, while the
                    // row's nickname goes in "othersName".
                    intent.putExtra("niName", "" );
                    intent.putExtra("HeadImg", dataList.get(position).getHeadImg());
                    intent.putExtra("AccountName", "");
                    intent.putExtra("AccountID", dataList.get(position).getAccountID()+"");
                    intent.putExtra("UserCustomerId", dataList.get(position).getUserCustomerId()+"");
                    startActivity(intent);
                }

            } else {
                AppUtils.showDefaultLoginDialog(PersonCommonfriendsActivity.this);
            }
        }
    };
}
