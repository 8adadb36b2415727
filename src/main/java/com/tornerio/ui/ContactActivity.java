/*
 * Suggests people from the phone's address book who have business accounts. onCreate calls
 * loadPhoneContacts, which reads the contacts into the shared AppState2 singleton, builds a
 * quoted, comma-separated phone list and posts it. The returned BusinessContactInfo list is
 * renamed from the phone contacts, reordered and shown through BusinessContactAdapter2, which is
 * given the handler. Messages on that handler either send a friend request through
 * HttpAPIRequester, whose results come back through the HttpAPIResponser methods of this class, or
 * send an SMS invite through HttpManager. contacts and selectedIndex are state shared by the
 * handler and sendFriendRequest, so selectedIndex must be set before sendFriendRequest runs.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tornerio.adapter.BusinessContactAdapter2;
import com.tornerio.bean.BusinessContactInfo;
import com.tornerio.service.DataLoader;
import com.tornerio.service.ShareManager;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名片夹联系人（可能认识的人，通讯录）
 */
public class ContactActivity extends CommonBaseActivity implements View.OnClickListener, HttpAPIResponser {

    private ImageView backImage;
    private TextView titleView;
    /**
     * Built by sendFriendRequest and read later by getRequestParams, so it is null until the first
     * friend request.
     */
    private RequestMessage requestMessage;
    
    private HttpAPIRequester apiRequester;
    private DataLoader messageService;
    private ShareManager connectionService;
    
    private BusinessContactAdapter2 contactAdapter;
    
    /**
     * Replaced, not appended to, when results arrive; the handler indexes into whichever list is
     * current.
     */
    private ArrayList<BusinessContactInfo> contacts = new ArrayList<BusinessContactInfo>();
    private ListView contactListView;
 
    /**
     * Position of the contact to act on, set from the handler message before either action reads
     * it.
     */
    private int selectedIndex = 0;

    /**
     * Appended to by loadPhoneContacts and never cleared, so its contents are correct only because
     * onCreate calls that method once.
     */
    private StringBuilder phoneStirng = new StringBuilder();
    /**
     * 初始化手机联系人，寻找本地手机联系人信息
     */
    private void loadPhoneContacts() {

        // If reading fails, the stack trace is printed and phoneContacts keeps whatever value it
        // held before.
        try {
            AppState2.getInstance().phoneContacts = AppUtils
                    .readContacts(ContactActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppState2.getInstance().phoneContacts != null
                && AppState2.getInstance().phoneContacts.size() > 0) {
            // Wraps each number in single quotes followed by a comma, e.g. numbers a and b give
            // 'a','b', and the last comma is removed below.
            for (int i = 0; i < AppState2.getInstance().phoneContacts.size(); i++) {
                phoneStirng.append("'"
                        + AppState2.getInstance().phoneContacts.get(i)
                                .get("phone") + "',");
            }
            Logger.info("contacts", "=phoneStirng="+ phoneStirng.toString());
            // True whenever at least one contact was read, since each adds two quotes and a comma;
            // the trimmed list is then sent.
            if (phoneStirng.length() > 0) {
                phoneStirng.deleteCharAt(phoneStirng.length() - 1);
                queryBusinessContacts();
            }
        } else {
            /**
             * 通讯录内空 的处理
             */
            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        }
        
        
    }
    
    /**
     * 查询本地通讯录里的信息
     */
    private void queryBusinessContacts(){

        // Sends the user's own id and the joined phone list built by loadPhoneContacts.
        Map<String, String> params = new HashMap<String, String>();
        params.put("MyUserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("UserCustomerNames", phoneStirng.toString());
        HttpManager.getInstance().postForm(ApiUrls.businessContactsUrl, params, this, new ResponseCallback<List<BusinessContactInfo>>() {

            @Override
            public void onSuccess(List<BusinessContactInfo> result) {

                // A null or empty result sets no adapter and does not show the empty layout, so
                // the list stays blank.
                if (result != null && result.size() > 0) {
                    ArrayList<BusinessContactInfo> allContacts = new ArrayList<BusinessContactInfo>();
                    // The cast requires the callback to deliver an ArrayList.
                    contacts = (ArrayList<BusinessContactInfo>) result;

                    for (int i = 0; i < contacts.size(); i++) {
                        BusinessContactInfo info = contacts.get(i);
                        // Names are matched by index: the i-th result takes the name of the i-th
                        // phone contact, which relies on the server returning entries in the order
                        // the numbers were sent.
                        info.setName(AppState2.getInstance().phoneContacts.get(i)
                                .get("name"));
                        // Registered users who are not yet friends are each inserted at index 0,
                        // so they lead the list in reverse server order. For example, A
                        // (registered, not friend), B (other) and C (registered, not friend) end
                        // up as C, A, B.
                        if ("1".equals(info.getIsReg()) && "0".equals(info.getIsFriend()))// 已经注册的
                                                                                          // 在前面
                        {
                            allContacts.add(0, info);
                        } else {
                            allContacts.add(info);
                        }
                    }

                    contacts = allContacts;

                    // The adapter is handed the handler so it can post messages back to this
                    // activity.
                    contactAdapter = new BusinessContactAdapter2(ContactActivity.this, contacts, handler);
                    contactListView.setAdapter(contactAdapter);
                }

            }

            @Override
            public void onError() {
                // Only a toast is shown; the list keeps its earlier state and the empty layout
                // stays hidden.
                Toast.makeText(ContactActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.recom_page);
        
        apiRequester = new HttpAPIRequester(this);
        messageService = DataLoader.getInstance();
        contacts = new ArrayList<BusinessContactInfo>();

        // Looked up before loadPhoneContacts runs, because the response callback sets the adapter
        // on this view.
        contactListView=(ListView)findViewById(R.id.contactListView);

        backImage=(ImageView)findViewById(R.id.imageView_back);
        backImage.setOnClickListener(this);
        titleView=(TextView)findViewById(R.id.textView_title);
        titleView.setOnClickListener(this);
        // Registers with the application's activity list; onDestroy removes it again.
        MChatApplication.addActivity(this);
        connectionService =ShareManager.getInstance();

        loadPhoneContacts();
    }

    @Override
    public void onDestroy() {

        // Frees images held in memory by the universal image loader when this screen goes away.
        ImageLoader.getInstance().clearMemoryCache();
        MChatApplication.removeActivity(this);
        super.onDestroy();
    }
    
    public Handler handler = new Handler(){
        
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
            // For a contact who already has an account, the row index arrives in arg1.
            case 10000:/*指已经有友圈账号的人*/
                selectedIndex = msg.arg1;
                sendFriendRequest();
                
                break;

                
            case 10001:/*指没有友圈账号的，通过短信来推荐好友*/
                // For the SMS invite the index arrives in arg2, not arg1.
                selectedIndex = msg.arg2;

                if (contacts.size() > 0) {

                    String mobilePhone = contacts.get(selectedIndex).getUserCustomerName().trim();
                    String tempPhone = "";
                    // Keeps only characters that survive trim, which drops spaces and every other
                    // character at or below U+0020, e.g. "12 34 5" becomes "12345".
                    for (int i = 0; i < mobilePhone.length(); i++) {

                        if (mobilePhone.substring(i, i + 1).trim().length() > 0) {
                            tempPhone += mobilePhone.substring(i, i + 1);
                        }
                    }
                    /** 短信邀请 */
                    HttpManager.getInstance().get(
                            ApiUrls.inviteSmsUrl + "UserCustomerName="
                                    + UserSession.getInstance().userCustomerName
                                    + "&niName="
                                    + URLEncoder.encode(UserSession.getInstance().niName) + "&mobilePhone="
                                    + URLEncoder.encode(tempPhone), new ResponseCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // A body of "1" shows success and "0" shows failure; any other
                                    // body shows nothing.
                                    if ("1".equals(result)) {
                                        Toast.makeText(ContactActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
                                    } else if ("0".equals(result)) {
                                        Toast.makeText(ContactActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError() {
                                    Toast.makeText(ContactActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                break;

            default:
                break;
            }

        }
        
    };
    
    /**
     * 发送请求
     */
    public void sendFriendRequest() {

        // A new message is built for each request, so getRequestParams reads the most recent one.
        requestMessage = new RequestMessage();

        User account = UserDBManager.getManager().getCurrentUser();

        // The map carries the current user, the greeting text, both user ids and status "0"; it is
        // handed, together with the message, to the parser registered for type "100".
        HashMap<String, Object> parser = new HashMap<String, Object>();
        parser.put("user", account);
        parser.put("requestMsg", "请求加你为好友");
        parser.put("receiverUserCustomId", contacts.get(selectedIndex).getUserCustomerId());
        parser.put("sendUserCustomId", UserSession.getInstance().userCustomerId);
        parser.put("status", "0");

        // Selects the parser used below and is also sent as the type parameter.
        requestMessage.type = "100";
        requestMessage.receiver = contacts.get(selectedIndex).getUserCustomerName();
        requestMessage.sender = UserSession.getInstance().userCustomerName;
        parser.put("message", requestMessage);
        try {

            MessageParserFactory.getFactory().getMessageParser(requestMessage.type).encodeContentToJson(parser);
            
            Type type = new TypeReference<JSONObject>(){}.getType();
            
            // apiRequester was created with this activity, which implements the responder methods
            // below.
            apiRequester.execute(type, null, URLConstant.MESSAGE_SEND_URL);
            
        } catch (Exception e) {
            // Encoding or request failures are only printed, and the user gets no message.
            e.printStackTrace();
        }

    }
    
    @Override
    public void onRequest() {
        showProgressDialog("正在请求,请稍后......");
    }

    @Override
    public void onSuccess(Object data, List<?> dataList, Page page, String code, String message) {
        hideProgressDialog();
        // Success is judged by the message argument, not by code; any other outcome just hides the
        // dialog.
        if (CIMConstant.ReturnCode.CODE_200.equals(message)) {
            
            showToask("发送请求成功，等待对方验证!");
            
        }
         
    }

    @Override
    public void onFailed(Exception e) {
        hideProgressDialog();
    }
    
    @Override
    public Map<String, Object> getRequestParams() {

        // Copies the fields of requestMessage into the request parameters; sendFriendRequest must
        // have run first, or requestMessage is null.
        apiParams.put("content", requestMessage.content);
        apiParams.put("title", requestMessage.title);
        apiParams.put("sender", requestMessage.sender);
        apiParams.put("receiver", requestMessage.receiver);
        apiParams.put("type", requestMessage.type);
        return apiParams;
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        // Both the back icon and the title close the screen.
        case R.id.imageView_back:
        case R.id.textView_title:
            finish();
            break;

        default:
            break;
        }
        
    }
}
