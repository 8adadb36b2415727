/*
 * Tests the app shell under Robolectric against AppHost's fake server. It covers what a scanned QR
 * result opens, confirming a web login from the phone, opening a push notification, and being
 * forced offline once the server drops the device key. It also covers the reports the app sends
 * (version, profile edit, push id, install), the IM link and its reconnect, the update check, the
 * area dictionary, the network-loss toast and an offline resume. Most tests log in through the
 * real login screen, then drive screens, receivers or activity results directly. They wait on
 * server-store records or on app singletons such as UserSession and MChatApplication.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.cim.client.android.CIMConnectorManager;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.AreaSLDBManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.tornerio.dialog.ForcedOfflineDialog;
import com.tornerio.push.MyReceiver;
import com.tornerio.service.HttpNetWorkReceiver;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Scan results and web login, pushes, the IM link, session expiry, version, install and profile reports, the network toast and the dictionaries. */
public class ShellJobsTest extends AppTest {

    /** Logs in through the login screen and returns the main screen it opens. */
    private Activity logIn(String account, String password) {
        // Runs the whole login round trip with the fake server; any screen other than MainActivity
        // after submitting fails with what appeared instead.
        Activity login = AppHost.launch(LoginNewActivity.class, null);
        type(login, "telephone", account);
        type(login, "password", password);
        tap(login, "summitUpdate");
        Activity main = AppHost.awaitNext(login);
        assertScreen(MainActivity.class, main);
        return main;
    }

    @Test
    public void scannedCardOpensThatPersonAndScannedLinkOpensTheBrowser() {
        Activity main = logIn("13800000001", "123456");
        tap(main, "sys_top_imageView2");
        // The scan button starts the capture screen for a result, so the test takes that request
        // and plays the result back by hand.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The same start, as the plain list of started activities holds it too.
        shadowOf(main).getNextStartedActivity();
        // 9998 is the request code the main screen matches when the scan result returns.
        assertEquals(9998, scan.requestCode);
        MipcaActivityCapture capture = AppHost.launch(MipcaActivityCapture.class, scan.intent);
        // A decoded text of the form card&&<id> is a contact card. The capture screen returns it
        // as an OK result, and the main screen receives that result as it would from the system.
        capture.handleDecode("card&&1002");
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

        Activity person = AppHost.awaitNext(main);
        assertScreen(PersonanInformationActivity.class, person);
        assertEquals("1002", person.getIntent().getStringExtra("UserCustomerId"));

        Bundle link = new Bundle();
        link.putString("result", "www.example.org/page");
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtras(link));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/page", browser.getDataString());
    }

    @Test
    public void scannedWebLoginCodeIsConfirmedByThePhone() {
        Activity main = logIn("13800000001", "123456");
        // A token unique to this run, so a record left by another test never matches.
        String token = "tk" + AccountJobsTest.freshPhone();
        // The web login record starts at State 0; confirming on the phone moves it to 1 and writes
        // the account id.
        JSONObject web = AppHost.server().store().add("webLogins", new JSONObject().fluentPut("Token", token).fluentPut("State", 0));
        tap(main, "sys_top_imageView2");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The same start, as the plain list of started activities holds it too.
        shadowOf(main).getNextStartedActivity();
        MipcaActivityCapture capture = AppHost.launch(MipcaActivityCapture.class, scan.intent);
        // A decoded SoleQRLogin address carrying the token makes the capture screen open the
        // confirm screen itself rather than return a result to main.
        capture.handleDecode(AppHost.server().baseUrl() + "/api/SoleQRLogin?Method=QRLogin&t=" + token);

        Activity confirm = AppHost.awaitNext(capture);
        assertScreen(WebSoleLoginActivity.class, confirm);
        assertTrue(AppHost.texts(confirm).containsAll(java.util.Arrays.asList("确认登录", "取消")));
        tap(confirm, "tv_login");
        Activity back = AppHost.awaitNext(confirm);
        assertScreen(MainActivity.class, back);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, web.getIntValue("State"));
        // A null session account id is compared as an empty string.
        assertEquals(UserSession.getInstance().accountId == null ? "" : UserSession.getInstance().accountId, web.getString("AccountID"));
    }

    @Test
    public void openedPurchaseNotificationShowsThePurchase() {
        logIn("13800000001", "123456");
        JSONObject purchase = AppHost.server().store().all("purchases").get(0);
        // Shaped as an opened notification is delivered: the extras JSON names the type, the
        // purchase id and the purchase's owner.
        Intent opened = new Intent(MyReceiver.ACTION_NOTIFICATION_OPENED).putExtra(MyReceiver.EXTRA_EXTRA,
                new JSONObject().fluentPut("type", "purchase").fluentPut("infoId", purchase.getString("WoYaoCaiGouID"))
                        .fluentPut("userCustomerId", purchase.getString("UserCustomerId")).toJSONString());
        Context app = RuntimeEnvironment.getApplication();
        // The receiver only starts the main screen; main then forwards to the purchase detail
        // using the same extras.
        new MyReceiver().onReceive(app, opened);
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        Activity main = AppHost.launch(MainActivity.class, toMain);
        Activity detail = AppHost.awaitNext(main);
        assertScreen(PurchaseDetailsActivity.class, detail);
        assertEquals(purchase.getString("WoYaoCaiGouID"), detail.getIntent().getStringExtra(PurchaseDetailsActivity.purchaseIdExtra));
    }

    @Test
    public void expiredSessionForcesOfflineAndLeadsToLogin() {
        String phone = AccountJobsTest.freshPhone();
        JSONObject u = AccountJobsTest.newAccount(phone, phone, "pass1234");
        logIn(phone, "pass1234");
        // The account logged in elsewhere: the server no longer knows this device's key.
        u.remove("UserKeys");

        // The relaunched main screen is what makes the app notice the lost key and raise
        // ForcedOfflineDialog.
        Activity back = AppHost.launch(MainActivity.class, new Intent());
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof ForcedOfflineDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog offline = ShadowDialog.getLatestDialog();
        // Signing out from the dialog clears the login flag, sets the guanbi setting to "0" and
        // returns to the login screen.
        offline.findViewById(back.getResources().getIdentifier("rl_sign_out", "id", back.getPackageName())).performClick();
        assertFalse(MChatApplication.getInstance().isLogin);
        assertEquals("0", back.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("guanbi", ""));
        assertScreen(LoginNewActivity.class, AppHost.awaitNext(back));
    }

    @Test
    public void mainScreenReportsVersionSyncsProfileEditsAndLoadsRealNameState() {
        String phone = AccountJobsTest.freshPhone();
        JSONObject u = AccountJobsTest.newAccount(phone, phone, "pass1234");
        // PersonAuth "1" and TrueName are what the main screen loads into MChatApplication as the
        // real-name state.
        u.put("PersonAuth", "1");
        u.put("TrueName", "王五");
        // The server last heard of an older version of the app on this account.
        u.put("UpdateVersion", "0");
        logIn(phone, "pass1234");
        // The main screen connects the IM client to the host from the login host list and binds the account.
        assertTrue(AppHost.await(() -> AppHost.server().im().isBound(phone)));
        // The version report runs for the first main screen.
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("版本更新成功")));
        assertEquals("1", u.getString("UpdateVersion"));
        // The real-name state arrives asynchronously after main starts, so it is awaited rather
        // than read at once.
        assertTrue(AppHost.await(() -> "王五".equals(MChatApplication.getInstance().isPersonName)));
        assertEquals("1", MChatApplication.getInstance().isSendApplication);

        // A profile edit held in the session goes to the server when the main screen shows again.
        UserSession.getInstance().niName = "新昵称";
        // Both the changed nickname and this flag must be set; the relaunched main screen then
        // sends the session's niName to the account record.
        AppState2.getInstance().profileChanged = true;
        AppHost.launch(MainActivity.class, new Intent());
        assertTrue(AppHost.await(() -> "新昵称".equals(u.getString("niName"))));
    }

    @Test
    public void lostImConnectionIsMadeAgainWhenTheNetworkReports() {
        String phone = AccountJobsTest.freshPhone();
        AccountJobsTest.newAccount(phone, phone, "pass1234");
        logIn(phone, "pass1234");
        assertTrue(AppHost.await(() -> AppHost.server().im().isBound(phone)));
        // The link is lost; when the network reports in again, the main screen reconnects 3 s later.
        CIMConnectorManager.closeSession();
        assertTrue(AppHost.await(() -> !AppHost.server().im().isBound(phone)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A wait whose condition never holds, up to 200, gives the broadcast time to be handled
        // before the clock is moved.
        AppHost.await(() -> false, 200);
        // Advances the main looper's clock by the reconnect delay so the posted reconnect runs
        // without a real three-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AppHost.await(() -> AppHost.server().im().isBound(phone)));
    }

    @Test
    public void settingsUpdateCheckOffersANewerVersion() {
        Activity main = logIn("13800000001", "123456");
        // versionNum 999 is above the installed version, so the check offers it and the dialog
        // must carry its description.
        JSONObject newer = AppHost.server().store().add("appVersion", new JSONObject().fluentPut("versionNum", "999")
                .fluentPut("versionName", "9.9.9").fluentPut("downLoadUrl", AppHost.server().baseUrl() + "/h5/download")
                .fluentPut("descript", "修复若干问题"));
        try {
            tap(main, "main_tab_business_layout");
            // Row 6 of the business tab's menu opens the settings screen.
            JobTestBase.tapRow((android.widget.ListView) AppHost.find(main, "menu_listview"), 6);
            Activity settings = AppHost.awaitNext(main);
            assertScreen(com.tornerio.ui.titlebar.MyInfosetupActivity.class, settings);
            tap(settings, "check_update_verson");
            assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && AccountJobsTest.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复若干问题")));
        } finally {
            // Removes exactly this record, by identity, even on failure, so later tests do not see
            // a newer version.
            AppHost.server().store().remove("appVersion", v -> v == newer);
        }
    }

    @Test
    public void firstLaunchReportsTheInstallAndLoginSendsThePushId() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Counts the earlier reports so the new one is found by index, whatever other tests added.
        int reports = AppHost.server().store().all("installs").size();
        Activity login = AccountJobsTest.openLoginFromStart();
        assertTrue(AppHost.await(() -> AppHost.server().store().all("installs").size() == reports + 1));
        JSONObject install = AppHost.server().store().all("installs").get(reports);
        assertEquals(Build.MODEL, install.getString("deviceMode"));
        assertEquals(AppUtils.getInstalledVersionName(app), install.getString("versionName"));
        // The app marks the install as reported once the server's reply reaches it.
        assertTrue(AppHost.await(() -> "1".equals(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("firstinstall", "0"))));

        String phone = AccountJobsTest.freshPhone();
        JSONObject u = AccountJobsTest.newAccount(phone, phone, "pass1234");
        type(login, "telephone", phone);
        type(login, "password", "pass1234");
        tap(login, "summitUpdate");
        assertScreen(MainActivity.class, AppHost.awaitNext(login));
        // After login the app sends the push registration id, which the server stores as
        // JgRegisterID on the account.
        assertTrue(AppHost.await(() -> JPushInterface.getRegistrationID(app).equals(u.getString("JgRegisterID"))));
    }

    @Test
    public void homeTabFillsTheLocalDictionaries() {
        // Starting from the splash screen, main's home tab fills the local area table, and
        // non-empty level "3" entries show that it loaded.
        Activity splash = AppHost.launch(SplanshActivity.class, null);
        tap(splash, "iv_start_main");
        assertScreen(MainActivity.class, AppHost.awaitNext(splash));
        assertTrue(AppHost.await(() -> !AreaSLDBManager.getManager().queryAreaLevelList("3").isEmpty()));
    }

    @Test
    public void lostNetworkShowsAToast() {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.launch(MainActivity.class, new Intent());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the receiver reads as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The system delivers the connectivity change to the receiver the manifest declares.
        new HttpNetWorkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.await(() -> "网络连接失败，请开启网络".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void offlineResumeWithoutALocalProfileKeepsTheSession() {
        logIn("13800000001");
        String name = UserSession.getInstance().niName;
        // With no local profile row and no network, the main screen cannot reload the profile; it
        // must still start and leave the session's nickname as it was.
        UserDetailDBManager.getManager().clear();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(AppHost.launch(MainActivity.class, new Intent()) != null);
        assertEquals(name, UserSession.getInstance().niName);
    }

    /** Fails with what the screen shows instead when the activity is not of the expected type. */
    static void assertScreen(Class<?> expected, Activity actual) {
        // Builds a failure message with the actual screen's class and texts (or "none"), the
        // latest toast and the latest dialog's contents, to show where the flow went instead.
        if (!expected.isInstance(actual)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but was "
                    + (actual == null ? "none" : actual.getClass().getSimpleName() + " " + AppHost.texts(actual))
                    + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + "; last dialog: " + (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? "none"
                    : AccountJobsTest.describe(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        }
    }
}
