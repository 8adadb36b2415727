/*
 * Drives the start-up chain. onCreate restores the saved session, then either goes straight to
 * enterMain or shows GuideFragment, whose hideGuide callback records that the guide was seen and
 * joins the same chain. enterMain fetches the host list, checkVersion runs whether that succeeds
 * or fails, and openMain runs whether the version check succeeds or fails, so every path ends on
 * MainActivity. Each step starts the next only from its callback, which keeps the order hosts,
 * version, main screen.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.AppTools;
import com.tornerio.ui.fragment.GuideFragment;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: on the first run it shows the guide pages, then it restores the session saved by
 * the last login, reads the IM host list, checks for a newer version and opens the main screen.
 */
public class SplanshActivity extends CommonBaseActivity implements GuideFragment.GuideSlideHide {

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splansh);
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        // Restored before the branch, so the session is in place whether or not the guide is
        // shown.
        MChatApplication.getInstance().restoreSession();
        // guideShown is set only by hideGuide, so the guide returns on every start until its last
        // page is finished.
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
        // apply writes in the background; the in-memory value is already true for any later read.
        preferences.edit().putBoolean("guideShown", true).apply();
        enterMain();
    }

    private void enterMain() {
        HttpManager.getInstance().get(ApiUrls.loginHostUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object hostList) {
                // The reply is cast to String and handed as raw text to AppState2, which parses
                // the hosts.
                AppState2.getInstance().readHosts((String) hostList);
                checkVersion();
            }

            @Override
            public void onError() {
                checkVersion();
            }
        });
    }

    /**
     * The version check of the settings screen, once a start: a newer version is raised for the
     * main screen to offer (AppState2.checkUpgrade). The server replies "0" when it has no
     * version data.
     */
    private void checkVersion() {
        HttpManager.getInstance().get(ApiUrls.CHECKAPKVERSION, new ResponseCallback() {
            @Override
            public void onSuccess(Object reply) {
                try {
                    JSONObject object = new JSONObject((String) reply);
                    // The server version is compared as an integer with this build's version code:
                    // versionNum "12" against code 11 marks an upgrade, while 11 or lower leaves
                    // the flags as they were.
                    if (Integer.parseInt(object.getString("versionNum")) > AppTools.getVersionCode(SplanshActivity.this)) {
                        // The download URL is trimmed and the fixed query "?fromAppType=1"
                        // appended.
                        AppState2.getInstance().downloadUrl = object.getString("downLoadUrl").trim() + "?fromAppType=1";
                        AppState2.getInstance().description = object.optString("descript");
                        AppState2.getInstance().checkUpgrade = true;
                    }
                } catch (JSONException e) {
                    // "0": nothing to offer
                }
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
        // Finishing removes the launcher, so going back from the main screen does not return here.
        finish();
    }
}
