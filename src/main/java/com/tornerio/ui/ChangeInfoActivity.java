/*
 * Lets the user edit one short text value (a name, a job title, a company address or an email) and
 * hands it back to the caller with result code 64. initViews reads the title, type, length limit,
 * old value, empty-input prompt and source marker from the launching Intent, then sets up the
 * field, its counter and its length filter. On submit, onClick checks the input first. If no
 * source marker was passed, submit sends the value to the server and finishes only after a "1"
 * reply. Otherwise the text is returned at once, provided the network is up.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.net.URLEncoder;

public class ChangeInfoActivity extends CommonBaseActivity implements View.OnClickListener {
    private TextView titleTextView;
    private EditText editContent;
    private TextView lengthTextView;
    /**
     * Starts at 15 and is replaced by the "maxCount" extra, or forced to 30 in email mode; the
     * counter and the length filter both read it.
     */
    private int maxCount = 15;
    /**
     * Value 1 turns on email mode: email keyboard, a 30-character limit, live colouring of bad
     * addresses and a format check on submit; any other value is plain text.
     */
    private int contentType = 0;
    private Button submitButton;

    private String oldContent = "";

    /**
     * When empty or null (getStringExtra returns null if the extra is absent), empty input is
     * allowed through to submit.
     */
    private String toastPrompt = "";// 提示提交错误输入的信息
    /**
     * A non-empty value makes submit skip the server and return the text straight to the caller.
     */
    private String fromStr = "";

    /**
     * Message 16 closes the screen; the back button posts it with a 100 ms delay so the keyboard
     * can hide first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16://退出
                    finish();
                    break;
            }
        }
    };

    private void initViews() {
        this.toastPrompt = getIntent().getStringExtra("toastPrompt");
        if (getIntent().getStringExtra("fromStr") != null) {
            this.fromStr = getIntent().getStringExtra("fromStr");
        }
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        this.editContent = (EditText) findViewById(R.id.et_content);
        this.titleTextView = (TextView) findViewById(R.id.title_mid_tv);
        this.lengthTextView = (TextView) findViewById(R.id.tv_text_length);
        this.submitButton = (Button) findViewById(R.id.enterbt);
        this.submitButton.setText("提交");
        this.submitButton.setVisibility(View.VISIBLE);
        this.submitButton.setOnClickListener(this);

        // Registered before the old value is set, so the setText below also runs the watcher once.
        this.editContent.addTextChangedListener(new TextLengthWatcher());

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            this.titleTextView.setText(getIntent().getStringExtra("title"));
        }

        this.contentType = getIntent().getIntExtra("contentType", 0);
        this.maxCount = getIntent().getIntExtra("maxCount", 15);
        this.oldContent = getIntent().getStringExtra("oldContent");

        // 邮箱
        if (this.contentType == 1) {
            // Email mode overrides whatever "maxCount" extra was passed.
            this.editContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            this.maxCount = 30;
        }

        if (TextUtils.isEmpty(this.oldContent)) {
            this.oldContent = "";
            this.lengthTextView.setText("0/" + this.maxCount);
        } else {
            // Trimmed to fit the limit, e.g. a 20-character old value with maxCount 15 keeps its
            // first 15 characters and the counter shows "15/15".
            if (this.oldContent.length() > this.maxCount) {
                this.oldContent = this.oldContent.substring(0, this.maxCount);
            }
            // A value containing this marker is shown only as a grey hint, so the field starts
            // empty; the counter below still shows the hint's length until the first edit.
            if (this.oldContent.contains("备注名称")) {
                this.editContent.setHint(Html.fromHtml("<font color='#CACACF'>" + this.oldContent + "</font>"));
            } else {
                this.editContent.setText(this.oldContent);
                this.editContent.setSelection(this.oldContent.length());
            }
            this.lengthTextView.setText(this.oldContent.length() + "/" + this.maxCount);
        }

        // Set last so it uses the final maxCount; setFilters replaces any filters already on the
        // field, and the cap applies to typed and pasted text alike.
        InputFilter[] FilterArray = new InputFilter[1];// 通过这个类来过滤输入字符的宽度, 加入限制
        FilterArray[0] = new InputFilter.LengthFilter(this.maxCount);
        this.editContent.setFilters(FilterArray);
    }

    private void submit() {
        String title = this.titleTextView.getText().toString();
        String content = "";
        // URL-encoded so characters such as '&' or spaces cannot break the query string; empty
        // input sends an empty parameter.
        if (StringUtils.isNotEmpty(editContent.getText().toString())) {
            content = URLEncoder.encode(editContent.getText().toString());
        }
        String url = "";
        // The endpoint and parameter name are chosen by the displayed title, which came from the
        // "title" extra; the company address call also sends the account id.
        if (title.equals("公司地址")) {
            url = ApiUrls.UPDATE_COMPANY_ADDRESS_URL + "&AccountID=" + UserSession.getInstance().accountId + "&CompanyAddress=" + content + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey;
        } else if (title.equals("职位")) {
            url = ApiUrls.UPDATE_USER_INFO_URL + "Profession=" + content + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey;
        } else if (title.equals("姓名")) {
            url = ApiUrls.UPDATE_USER_INFO_URL + "niName=" + content + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey;
        }
        // onSuccess casts the reply to String and passes it to handleResult, where only the exact
        // reply "1" counts as success; onError shows the connection-timeout message and leaves the
        // screen open.
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResult(String data) {
                if ("1".equals(data)) {
                    Toast.makeText(ChangeInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // Returns the trimmed plain text, not the URL-encoded form sent to the server.
                    intent.putExtra("info", editContent.getText().toString().trim());
                    setResult(64, intent);
                    finish();
                } else {
                    Toast.makeText(ChangeInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(ChangeInfoActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((String) o);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                AppUtils.hideKeyboard((Context) this, (View) editContent);
                handler.sendEmptyMessageDelayed(16, 100);
                break;
            case R.id.enterbt://提交
                AppUtils.hideKeyboard((Context) this, (View) editContent);
                // Checks run in order (required-but-empty, then email format), and each failure
                // breaks out before anything is sent or returned.
                if (!TextUtils.isEmpty(toastPrompt)) {
                    if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), toastPrompt, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                if (contentType == 1) {
                    String mail = editContent.getText().toString().trim();
                    if (!StringUtils.isEmpty(mail) && !mail.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
                        Toast.makeText(getApplicationContext(), "电子邮箱错误", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (StringUtils.isEmpty(fromStr)) {
                    submit();
                } else {
                    // Without the network the caller gets nothing back and the screen stays open
                    // with a message.
                    if (AppUtils.isNetworkAvailable((Context) this)) {
                        Intent intent = new Intent();
                        intent.putExtra("info", editContent.getText().toString().trim());
                        setResult(64, intent);
                        finish();
                    } else {
                        Toast.makeText(ChangeInfoActivity.this, R.string.text38, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        initViews();
    }

    /**
     * Keeps the most recent text from onTextChanged, which runs before afterTextChanged, and uses
     * it there to colour email input and refresh the counter.
     */
    class TextLengthWatcher implements TextWatcher {

        private CharSequence text;

        public TextLengthWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (contentType == 1) {
                // A non-empty, non-matching address gets the warning colour; a matching or empty
                // one gets the normal content colour.
                if (StringUtils.isNotEmpty(text) && text.length() > 0 && !text.toString().matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
                    editContent.setTextColor(getResources().getColor(R.color.textwenzi));
                } else {
                    editContent.setTextColor(getResources().getColor(R.color.ziyuan_content_color));
                }
            }
            // The count is of the field's current text, which the length filter keeps at or below
            // maxCount.
            lengthTextView.setText(editContent.getText().length() + "/" + maxCount);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            text = s;
        }
    }

}
