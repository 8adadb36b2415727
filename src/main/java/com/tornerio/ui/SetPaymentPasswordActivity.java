/*
 * Lets the user set a six-character payment password and reports the result. Both entry fields
 * must be filled, each exactly six characters long, and identical; only then is a form post sent.
 * The post carries the session's customer id and the first entry after it passes through
 * EncryptUtils.encrypt. The server's reply updates the application-wide isSetPayPassword flag and
 * shows a success or failure toast. Only on success does the screen close.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.CommonResponse;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SetPaymentPasswordActivity  extends CommonBaseActivity implements View.OnClickListener{
    private ImageView backImage;
    /**
     * These fields are read only when the enter button is tapped, and the second must match the
     * first exactly.
     */
    private EditText onePasswordEdit, twoPasswordEdit;
    private TextView titleText, enterButton;

    /**
     * This must run after setContentView, because findViewById searches the inflated layout. Both
     * listeners registered here send their taps to onClick.
     */
    private void initViews() {
        titleText = (TextView)findViewById(R.id.back_name);
        titleText.setText(R.string.setting_payment_password);
        backImage = (ImageView)findViewById(R.id.imageView_back);
        backImage.setOnClickListener(this);
        enterButton = (TextView)findViewById(R.id.txt_enter_btn);
        enterButton.setOnClickListener(this);
        onePasswordEdit = (EditText)findViewById(R.id.edit_one_passward);
        twoPasswordEdit = (EditText)findViewById(R.id.edit_two_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, otherwise the lookups return null and the first
        // setText call throws.
        setContentView(R.layout.setpaymentpassword_layout);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.imageView_back :
                finish();
                break;
            case R.id.txt_enter_btn :
                String one = onePasswordEdit.getText().toString();
                String two = twoPasswordEdit.getText().toString();
                // The checks run in a fixed order, so only one toast appears per tap. For example,
                // entering "12345" and "123456" gives the first-length toast, and the second field
                // is never checked.
                if(StringUtils.isEmpty(one)) {
                    Toast.makeText(this, R.string.editpayment_password, Toast.LENGTH_SHORT).show();
                } else {
                    // Length counts characters, not digits, so "abcdef" passes this check.
                    if(one.length()!=6){
                        Toast.makeText(this, R.string.password_lenth, Toast.LENGTH_SHORT).show();
                    }else
                    if(StringUtils.isEmpty(two)){
                        Toast.makeText(this,R.string.edit_two_password,Toast.LENGTH_SHORT).show();
                    }else{

                        if(two.length()!=6){
                            Toast.makeText(this,R.string.two_password_lenth,Toast.LENGTH_SHORT).show();
                        }else if(!one.equals(two)){
                            Toast.makeText(this,R.string.err_password,Toast.LENGTH_SHORT).show();
                        }else{
                            // The pay password goes in the form body, not in the address.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Method", "setpaypass");
                            // The customer id is read from the singleton session at the moment of
                            // the tap.
                            params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                            params.put("pass", EncryptUtils.encrypt(one));
                            HttpManager.getInstance().postForm(ApiUrls.jy, params, this, new ResponseCallback() {
                                public void handleResponse(CommonResponse response) {
                                    // Success needs a non-null response, IsSuccess true and
                                    // ReturnCode exactly "1". The null check comes first so the
                                    // field reads after it cannot fail on a null response.
                                    if(response!=null&&response.IsSuccess&&response.ReturnCode.equals("1")){
                                        Toast.makeText(SetPaymentPasswordActivity.this,R.string.setting_success,Toast.LENGTH_SHORT).show();
                                        finish();
                                        // finish() only schedules the close, so this line still
                                        // runs and records the new state.
                                        MChatApplication.getInstance().isSetPayPassword=true;
                                    }else {
                                        MChatApplication.getInstance().isSetPayPassword=false;
                                        Toast.makeText(SetPaymentPasswordActivity.this,R.string.setting_fail,Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError() {

                                }

                                @Override
                                public void onSuccess(Object o) {
                                    // The callback's payload is cast to CommonResponse and handed
                                    // to handleResponse, which decides between success and
                                    // failure.
                                    handleResponse((CommonResponse) o);
                                }
                            });


                        }
                    }

                }


                break;
            default:
                break;
        }

    }
}
