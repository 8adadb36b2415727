/*
 * Collects a phone number to bind, checks it locally, then asks the user search endpoint whether
 * an account already uses it. searchUser shows a loading dialog that both callbacks dismiss. A
 * reply with ReturnCode "1" fills the users field and calls openNextPage, which picks the next
 * screen by whether any user came back. The "NotGoMain" and "isFrom" extras are only forwarded,
 * never acted on here.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.BindBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.EditTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

//绑定手机号码界面
public class BindIphoneActivity extends CommonBaseActivity implements View.OnClickListener{

    private ImageView backImage;
    private TextView backName;
    //下一步按钮
    private TextView nextButton;
    //手机号码编辑框
    private EditTextView phoneEdit;
    /**
     * Users returned by the search; only the first one's name is passed on.
     */
    private ArrayList<BindBean.TypesBean.UsersBean> users = new ArrayList<>();
    //Loading对话框
    private LoadingDialog3 loadingDialog;
    private boolean notGoMain;

    /**
     * Replaced by the "isFrom" extra in initViews, which can make it null; it is only forwarded to
     * the verify screens.
     */
    private String isFrom = "";

    private void initViews(){
    	loadingDialog = new LoadingDialog3(this);
        notGoMain =  getIntent().getBooleanExtra("NotGoMain", false);
        isFrom = getIntent().getStringExtra("isFrom");

        //返回按钮
        backImage = (ImageView) findViewById(R.id.imageView_back);
        backImage.setOnClickListener(this);

        //设置标题
        backName = (TextView) findViewById(R.id.back_name);
        backName.setText("绑定手机号码");

        nextButton = (TextView) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        //手机号码编辑框
        phoneEdit = (EditTextView) findViewById(R.id.edit_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bingiphone_layout);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.next_btn:
                //下一步按钮
                if(StringUtils.isNotEmpty(phoneEdit.getText().toString().trim())){
                    if(AppUtils.isValidPhone(phoneEdit.getText().toString().trim())) 
                    	searchUser(phoneEdit.getText().toString().trim());
                    else
                        Toast.makeText(BindIphoneActivity.this,"请输入有效的手机号码",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(BindIphoneActivity.this,"请先输入手机号码",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void searchUser(String phone){
        // The trimmed, validated number goes into the query unencoded.
        String url = ApiUrls.userSearchUrl + "&Method=SearchUser&MobilePhone=" + phone;

        loadingDialog.show();
        if(StringUtils.isNotEmpty(phone))
            HttpManager.getInstance().get(url,new ResponseCallback<BindBean>() {
                @Override
                public void onSuccess(BindBean object) {
                    // Dismissed before the result is handled, since openNextPage finishes the
                    // activity.
                    if(BindIphoneActivity.this.loadingDialog != null && BindIphoneActivity.this.loadingDialog.isShowing()){
                        BindIphoneActivity.this.loadingDialog.dismiss();
                    }
                    onSearchResult(object);
                }

                @Override
                public void onError() {
                    if(BindIphoneActivity.this.loadingDialog != null && BindIphoneActivity.this.loadingDialog.isShowing()){
                        BindIphoneActivity.this.loadingDialog.dismiss();
                    }
                    // A failed request drops any earlier matches, so a later attempt starts from
                    // an empty list.
                    if(users != null && users.size() > 0){
                        users.clear();
                    }
                    Toast.makeText(BindIphoneActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                }

                private void onSearchResult(BindBean result){
                    // A null result or any other ReturnCode only closes the dialog: no message is
                    // shown and the screen stays open.
                    if(result != null && result.getReturnCode().equals("1")){
                        if(result.getTypes().getUsers() != null && result.getTypes().getUsers().size() > 0){
                            users.addAll(result.getTypes().getUsers());
                        }
                        openNextPage(users);
                    }
                }
            });
    }

    /**
     * Both targets receive the trimmed number as "phones" plus NotGoMain and isFrom. This screen
     * then finishes, so pressing back does not return to it.
     */
    private void openNextPage(ArrayList<BindBean.TypesBean.UsersBean> users){
        Intent intent = new Intent();
        intent.putExtra("phones", phoneEdit.getText().toString().trim());
        if(users.size() > 0){
            //有用户名，跳到验证原手机界面
            intent.setClass(BindIphoneActivity.this, BindVerifyPhoneActivity.class);
            intent.putExtra("NotGoMain", notGoMain);
            // Only the first match's customer name is sent on, even if the search returned
            // several.
            intent.putExtra("userName", users.get(0).getUserCustomerName());
            intent.putExtra("isFrom",isFrom);
        }else{
            //没有用户名，直接验证新手机
            intent.setClass(BindIphoneActivity.this, BindVerifySmsActivity.class);
            intent.putExtra("NotGoMain", notGoMain);
            intent.putExtra("phones", phoneEdit.getText().toString().trim());
            intent.putExtra("userName", "");
            intent.putExtra("isFrom",isFrom);
        }
        startActivity(intent);
        finish();
    }
}
