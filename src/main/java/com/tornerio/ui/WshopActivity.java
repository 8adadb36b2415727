/*
 * Shows the shop dashboard fragment inside activity_wshop's container and closes itself when the
 * title bar's left icon is tapped; the activity listens for that one click and ignores any other
 * view routed to it.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;

import com.tornerio.ui.fragment.WshopingManageFragment;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

/**
 * 微店: hosts the shop dashboard (WshopingManageFragment) under the title bar the fragment fills
 * in (title, share icon). Both callers open it in manager mode ("isManager" true), the only
 * mode the dashboard has.
 */
public class WshopActivity extends CommonBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wshop);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        // Only on a fresh start: after recreation the fragment manager restores the dashboard
        // itself, and replacing it here would build a second copy and drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new WshopingManageFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
