/*
 * Collects a feedback message and posts it to ApiUrls.bb. On submit the text is trimmed and
 * refused if it is over 500 characters or empty. Otherwise a progress dialog is shown and the user
 * customer id, account id, text and user key are sent as form fields. submitFeedback treats a
 * reply of exactly "1" as success, showing the tip and clearing the input. Any other reply, or an
 * error, dismisses the dialog and shows a toast.
 */
package com.tornerio.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * 提交
     */
    private TextView rightSubmitText;

    /**
     * 返回
     */
    private ImageView leftBackImage;

    /**
     * 进度框
     */
    private ProgressDialog progressDialog;

    /**
     * 编辑框
     */
    private EditText contentEdit;

    /**
     * 反馈成功提示
     */
    private TextView tipsText;

    /**
     * 初始化页面
     */
    private void initViews() {
        progressDialog = new ProgressDialog(this);

        contentEdit = (EditText) findViewById(R.id.yijian_context);
        rightSubmitText = (TextView) findViewById(R.id.title_right_tv);
        rightSubmitText.setText(getResources().getString(R.string.up_step));
        leftBackImage = (ImageView) findViewById(R.id.title_left_iv);
        ((TextView) findViewById(R.id.title_mid_tv)).setText(getResources().getString(R.string.text49));
        tipsText = (TextView) findViewById(R.id.feedback_tips);
        // The success tip stays hidden until a send succeeds.
        tipsText.setVisibility(View.GONE);

        rightSubmitText.setOnClickListener(this);
        leftBackImage.setOnClickListener(this);
    }

    /**
     * 提交反馈建议
     *
     * @param params 请求参数
     * @param url    提交地址
     */
    private void submitFeedback(Map<String, String> params, String url) {
        HttpManager.getInstance().postForm(url, params, this, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only the exact string 1 counts as success. Because equals is called on the
                // literal, a null reply goes to the failure branch.
                if ("1".equals(result)) {
                    progressDialog.dismiss();

                    tipsText.setVisibility(View.VISIBLE);
                    contentEdit.setText("");
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(FeedbackActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                progressDialog.dismiss();
                Toast.makeText(FeedbackActivity.this, "反馈失败，请稍后再重新发送", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                this.finish();
                tipsText.setVisibility(View.GONE);
                break;
            case R.id.title_right_tv:

                if (contentEdit != null) {
                    // The length is measured after trimming, so leading and trailing spaces do not
                    // count; 501 characters of trimmed text are refused. break leaves the switch
                    // without sending.
                    if(contentEdit.getText().toString().trim().length()>500){
                        Toast.makeText(this,"反馈内容不能超过500个字符",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // Empty or all-space input shows the empty-content toast instead of sending.
                if (StringUtils.isNotEmpty(contentEdit.getText().toString().trim()) && contentEdit.getText().toString().trim().length() > 0) {
                    progressDialog.setMessage("正在发送...");
                    progressDialog.show();

                    // The content field is trimmed the same way as in the checks above.
                    Map<String, String> param = new HashMap<>();
                    param.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                    param.put("AccountID", UserSession.getInstance().accountId);
                    param.put("FanKuiContent", contentEdit.getText().toString().trim());
                    param.put("UserKey", MChatApplication.getInstance().UserKey);

                    submitFeedback(param, ApiUrls.bb);
                } else {
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_feedback);
        initViews();
    }
}
