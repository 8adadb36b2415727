/*
 * Shows the screen for binding an official account and waits for a push message that confirms the
 * binding. When a message of type "500" reports an authorization or a follow, the activity opens
 * WshopActivity in manager mode and closes itself. The title back icon also closes it.
 */
package com.tornerio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornerio.ui.WshopActivity;
import com.example.ui.R;
import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.ichat.app.CIMMonitorFragmentActivity;

public class WShopAuthorizationActivity extends CIMMonitorFragmentActivity {

    private void initViews() {
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_mid_tv)).setText("绑定微信公众号");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wshop_authorization);

        initViews();

    }

    @Override
    public void onMessageReceived(Message msg) {
        // The base class handles every message first, before the type check below.
        super.onMessageReceived(msg);
        //公众号授权或关注通知
        if ("500".equals(msg.getType())
                && ("授权".equals(msg.getContent()) || "关注".equals(msg.getContent()))) {
            Intent intent = new Intent();
            intent.setClass(WShopAuthorizationActivity.this, WshopActivity.class);
            intent.putExtra("isManager", true);
            startActivity(intent);
            // Finishing here means the back key cannot return the user to this screen once the
            // binding has succeeded.
            finish();
        }
    }
}
