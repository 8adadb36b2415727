/*
 * Validates a new password typed twice and, when it passes, posts it with the user's customer id
 * and key. A reply of "1" then stores the EncryptUtils.encrypt form in preferences and updates the
 * current user's database row before closing; any other reply shows a failure toast and keeps the
 * screen open. The checks run in a fixed order — empty, length, Chinese characters, match — and
 * the first failure shows its toast and stops, so one tap gives at most one message.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码 after the SMS code was checked (GetVlCodeActivity, "from" 1): the new password, typed
 * twice, is saved with the same request, rules and local updates as the change-password dialog,
 * without the old password.
 */
public class ModifyPasswordActivity extends CommonBaseActivity implements View.OnClickListener {

    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    /**
     * The same "settings" file the launcher opens; the password is kept there under
     * "passwordString".
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.modify_password_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.btn_modify_password).setOnClickListener(this);
        newPasswordEdit = (EditText) findViewById(R.id.et_modify_password_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_modify_password_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.btn_modify_password:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Both fields are trimmed, so leading or trailing spaces are neither counted nor saved.
        final String password = newPasswordEdit.getText().toString().trim();
        String confirm = confirmPasswordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted in chars after trimming: 8 and 20 pass, 7 and 21 fail.
        if (password.length() < 8 || password.length() > 20) {
            Toast.makeText(this, "密码长度在8-20位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isChinese(password)) {
            Toast.makeText(this, R.string.password_is_chinese_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // The match is checked last, so a too-short password is reported as too short even when
        // the two fields differ.
        if (!password.equals(confirm)) {
            Toast.makeText(this, "新密码跟确认密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("Pass", password);
        params.put("UserKey", MChatApplication.getInstance().UserKey);
        HttpManager.getInstance().postForm(ApiUrls.UPDATE_PASSWORD_URL, params, this, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // Local state changes only after the server accepted; comparing from the literal
                // makes a null or non-String reply count as a failure.
                if ("1".equals(o)) {
                    // commit writes synchronously, so the new value is on disk before this screen
                    // finishes.
                    preferences.edit().putString("passwordString", EncryptUtils.encrypt(password)).commit();
                    User user = UserDBManager.getManager().getCurrentUser();
                    // With no current user in the database, only the preferences copy is updated.
                    if (user != null) {
                        user.password = password;
                        UserDBManager.getManager().update(user);
                    }
                    Toast.makeText(getApplicationContext(), R.string.text39, Toast.LENGTH_SHORT).show();
                    // The keyboard is hidden before finish so it does not stay open over the
                    // previous screen.
                    AppUtils.hideKeyboardForEditText(ModifyPasswordActivity.this, newPasswordEdit);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.text40, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
