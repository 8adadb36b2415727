/*
 * Shows a fixed contact-customer-service screen titled 联系客服 whose only action is the back icon.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

/**
 * 账号找回
 */
public class RetrieveEmptyAccountActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_empty_account);
        ((TextView) findViewById(R.id.title_mid_tv)).setText("联系客服");

        // Tapping the back icon only finishes the activity; no result is set.
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
