/*
 * Shows one of two layouts chosen by the "types" extra and sends the user on to the screens that
 * bind or change a phone number. "1" shows the bottom layout only. Any other non-empty value shows
 * the top layout plus a skip button in the title bar, and a missing value shows the top layout
 * without skip. The "NotGoMain" extra is passed to the next screen and also decides where skip
 * leads.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

//这个界面是两种情况，一种是未绑定手机号，一种是绑定手机号。

public class BindAccountActivity extends CommonBaseActivity implements View.OnClickListener{

    private ImageView backImage;
    private TextView backName;
    private TextView bindButton;
    //手机号
    private TextView bindPhoneText;
    private String mobilePhone;
    //修改手机号
    private TextView updatePhoneButton;
    //界面来源类型
    private String types = "";
    //右上角文字
    private TextView rightText;
    /**
     * From the "NotGoMain" extra, false by default. True means skip just closes this screen
     * instead of opening MainActivity; the value is forwarded unchanged to both follow-up screens.
     */
    private boolean notGoMain;

    private void initViews(){

        Intent intent = getIntent();
        types = intent.getStringExtra("types");
        mobilePhone = intent.getStringExtra("mobilePhone");
        notGoMain = intent.getBooleanExtra("NotGoMain", false);

        //右上角文字
        rightText = (TextView) findViewById(R.id.title_right_tv);
        // Hidden by default. Only the branch for a value other than "1" shows it and gives it a
        // listener, so the skip case in onClick is reachable only there.
        rightText.setVisibility(View.GONE);
        if(StringUtils.isNotEmpty(types)){
            if(types.equals("1")){
                findViewById(R.id.bing_top_layout).setVisibility(View.GONE);
                findViewById(R.id.bing_boom_layout).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.bing_top_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bing_boom_layout).setVisibility(View.GONE);
                rightText.setOnClickListener(this);
                rightText.setText("跳过");
                rightText.setVisibility(View.VISIBLE);
            }
        }else{
            findViewById(R.id.bing_top_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bing_boom_layout).setVisibility(View.GONE);
        }

        //返回按钮
        backImage = (ImageView) findViewById(R.id.imageView_back);
        backImage.setOnClickListener(this);

        //设置标题
        backName = (TextView) findViewById(R.id.back_name);
        backName.setText("绑定手机号码");

        bindButton = (TextView) findViewById(R.id.bindaccount_btn);
        bindButton.setOnClickListener(this);
        //手机号
        bindPhoneText = (TextView) findViewById(R.id.bing_center_phone);
        // mobilePhone comes straight from the extra and may be absent, which leaves the text
        // empty.
        bindPhoneText.setText(mobilePhone);

        //修改手机号
        updatePhoneButton = (TextView) findViewById(R.id.update_bing_phone_btn);
        updatePhoneButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.update_bing_phone_btn:
                //修改手机号
                Intent intent = new Intent(BindAccountActivity.this, ChangeBindPhoneNumPwdActivity.class);
                // The bound phone is changed after the login password is checked; the bind button
                // opens the bind screen (at login, the one-screen bind) and passes on NotGoMain so
                // that screen knows whether to return to the main screen.
                intent.putExtra("NotGoMain", notGoMain);
                startActivity(intent);
                // Finishing here keeps this screen off the back stack once the change flow starts.
                finish();
                break;
            case R.id.bindaccount_btn:
                // "2" goes to LoginBindPhoneActivity; every other value, including none, goes to
                // BindIphoneActivity.
                Intent intent2 = new Intent(BindAccountActivity.this, "2".equals(types) ? LoginBindPhoneActivity.class : BindIphoneActivity.class);
                intent2.putExtra("NotGoMain", notGoMain);
                startActivity(intent2);
                finish();
                break;
            case R.id.title_right_tv:
                //跳过
                if(notGoMain){
                    finish();
                }else{
                    // Opens the main screen without finishing this one, so pressing back returns
                    // here.
                    startActivity(new Intent(BindAccountActivity.this, MainActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bing_account_layout);

        initViews();
    }

}
