/*
 * Exhibition sign-up screen: it shows the event passed in under the dateBean extra and posts the
 * user's form fields to the exhibition endpoint. onCreate inflates the layout and calls initViews,
 * which reads the event and fills the header. onClick sends the form only for a logged-in user and
 * closes the screen once the server reports success.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.ZHBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterZhanHuiActivity extends CommonBaseActivity implements
        View.OnClickListener {

    private ImageView backImageView;
    private TextView titleBarTextView;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private TextView timeTextView;
    private TextView sponsorTextView;
    private EditText nameEditText ;
    private EditText phoneEditText ;
    private EditText emailEditText ;
    private EditText companyEditText ;
    private EditText jobEditText ;
    private EditText remarksEditText ;
    private TextView sendButton;
    /**
     * The event being signed up for. It is read once in initViews and reused by onClick for exhId
     * and exhTitle.
     */
    private ZHBean.TypesBean.DataListBean dataBean;

    private void initViews() {
        dataBean = (ZHBean.TypesBean.DataListBean) getIntent().getSerializableExtra("dateBean");
        Log.i("msg------", ">>>>>>>>>>city===" + dataBean.getCity());
        titleBarTextView = (TextView) findViewById(R.id.back_name);
        titleBarTextView.setText("会议活动");
        backImageView = (ImageView) findViewById(R.id.imageView_back);
        backImageView.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.item_top_title_txt);
        subtitleTextView = (TextView) findViewById(R.id.item_top_title2_txt);
        timeTextView = (TextView) findViewById(R.id.item_boom_time_txt);
        sponsorTextView = (TextView) findViewById(R.id.item_sponsorname_txt);

        // The start time is put into Chinese date form: the first "-" becomes 年, the rest become
        // 月, the last nine characters are dropped and 日 is appended, so "YYYY-MM-DD hh:mm:ss"
        // turns into "YYYY年MM月DD日". This relies on a nine-character time suffix such as a space
        // plus hh:mm:ss, and the header line is left unset when the start time is empty.
        if (StringUtils.isNotEmpty(dataBean.getStartTime())) {
            String dateTime = dataBean.getStartTime().replaceFirst("-", "年").replace("-", "月");
            String substring = dateTime.substring(0, dateTime.length() - 9);
            String formatTime = substring + "日";
            titleTextView.setText(formatTime + " " + dataBean.getCity());
        }

        subtitleTextView.setText(dataBean.getTitle());
        timeTextView.setText("展会地址: " + dataBean.getExhibitionAddress());
        sponsorTextView.setText("主办方: " + dataBean.getOrganizers());


        nameEditText = (EditText) findViewById(R.id.zh_edit_name);
        phoneEditText = (EditText) findViewById(R.id.zh_edit_phone);
        emailEditText = (EditText) findViewById(R.id.zh_edit_email);
        companyEditText = (EditText) findViewById(R.id.zh_edit_companyname);
        jobEditText = (EditText) findViewById(R.id.zh_edit_job);
        remarksEditText = (EditText) findViewById(R.id.zh_edit_remarks);
        sendButton = (TextView) findViewById(R.id.send_bm_btn);

        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.send_bm_btn:
                Log.i("msg------", String.valueOf(MChatApplication.getInstance().isLogin));
                // Users who are not logged in get the shared login dialog instead, and nothing is
                // sent.
                if (!MChatApplication.getInstance().isLogin) {
                    AppUtils.showDefaultLoginDialog(RegisterZhanHuiActivity.this);
                    return;
                }
                String sendUrl = ApiUrls.EXHIBITION_URL + "action=addexhentry";
                Map<String, String> map = new HashMap<>();
                // The event id is turned into a string, and the form fields are sent exactly as
                // typed.
                map.put("exhId", dataBean.getId() + "");
                map.put("exhTitle", dataBean.getTitle());
                map.put("UserName", nameEditText.getText().toString());
                map.put("Mobile", phoneEditText.getText().toString());
                map.put("Email", emailEditText.getText().toString());
                map.put("Company", companyEditText.getText().toString());
                map.put("Position", jobEditText.getText().toString());
                map.put("Remark", remarksEditText.getText().toString());
                HttpManager.getInstance().postForm(sendUrl, map, RegisterZhanHuiActivity.this, new ResponseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse resp) {
                        // On IsSuccess the server message is toasted and the screen closes. On
                        // failure the message is toasted and the form stays open for another try.
                        // A null response or onError changes nothing.
                        if (resp != null && resp.IsSuccess == true) {
                            Toast.makeText(RegisterZhanHuiActivity.this, resp.Message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (resp != null) {
                            Toast.makeText(RegisterZhanHuiActivity.this, resp.Message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_zhanhui_layout);
        initViews();
    }
}
