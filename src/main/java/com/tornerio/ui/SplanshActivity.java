package com.tornerio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.tornerio.ui.fragment.GuideFragment;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;

/**
 * The launcher: on the first run it shows the guide pages, then it restores the session saved by
 * the last login, reads the IM host list and opens the main screen.
 */
public class SplanshActivity extends CommonBaseActivity implements GuideFragment.GuideSlideHide {

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splansh);
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        MChatApplication.getInstance().restoreSession();
        if (preferences.getBoolean("guideShown", false)) {
            enterMain();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.splansh_container, GuideFragment.newInstance(null, null)).commit();
        }
    }

    /** The start button of the last guide page. */
    @Override
    public void hideGuide() {
        preferences.edit().putBoolean("guideShown", true).apply();
        enterMain();
    }

    private void enterMain() {
        HttpManager.getInstance().get(ApiUrls.loginHostUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object hostList) {
                AppState2.getInstance().readHosts((String) hostList);
                openMain();
            }

            @Override
            public void onError() {
                openMain();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
