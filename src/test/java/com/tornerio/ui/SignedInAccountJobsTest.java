/*
 * Exercises account changes made after login, each time against fresh accounts created on the test
 * server. It covers binding a phone to an account that has none, by two routes; changing a bound
 * phone after a password and SMS check; changing the password by SMS code or through the settings
 * dialog; switching between stored accounts; and logging out. Flows start from the login screen or
 * from a row of the Me tab menu, and move from screen to screen with AppHost.awaitNext. Results
 * are checked on the stored account objects, which the server updates in place.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.tornerio.dialog.UpdatePasswordDialog;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.ui.titlebar.MyInfomationActivity;
import com.tornerio.ui.titlebar.MyInfosetupActivity;
import com.tornerio.utils.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Binding or changing the phone after login, changing the password by SMS code or in settings, switching accounts and logging out. */
public class SignedInAccountJobsTest extends AppTest {

    private Activity logIn(String account, String password) {
        // Launches a new login screen and returns whatever screen follows. Accounts without a
        // phone land on the bind screen instead of main, so no screen type is asserted here.
        return logIn(AppHost.launch(LoginNewActivity.class, null), account, password);
    }

    /**
     * This overload works on a login screen that is already open, such as the one the add-account
     * flow opens.
     */
    private Activity logIn(Activity login, String account, String password) {
        type(login, "telephone", account);
        type(login, "password", password);
        tap(login, "summitUpdate");
        return AppHost.awaitNext(login);
    }

    /** Opens the Me tab of the main screen and the screen of its menu row. */
    private Activity meMenu(Activity main, int row) {
        // Row indexes follow the Me tab menu order: 0 opens the profile, 6 opens settings.
        tap(main, "main_tab_business_layout");
        JobTestBase.tapRow((ListView) AppHost.find(main, "menu_listview"), row);
        return AppHost.awaitNext(main);
    }

    private static int id(Context c, String name) {
        // getIdentifier returns 0 for an unknown name. findViewById(0) then finds no view.
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    @Test
    public void accountWithoutPhoneBindsOneBySmsAfterLogin() {
        String name = "nophone" + AccountJobsTest.freshPhone();
        // An account with an empty phone, so login detours to the bind screen. The name gets a
        // fresh number so it is unique.
        JSONObject u = AccountJobsTest.newAccount(name, "", "pass1234");
        u.put("TempValue1", "0");
        Activity atLogin = logIn(name, "pass1234");
        assertScreen(BindAccountActivity.class, atLogin);
        // The title's right button skips binding and continues to main. The flow then comes back
        // to binding through the profile.
        tap(atLogin, "title_right_tv");
        Activity profile = meMenu(AppHost.awaitNext(atLogin), 0);
        assertScreen(MyInfomationActivity.class, profile);
        tap(profile, "telephone");
        Activity bindAccount = AppHost.awaitNext(profile);
        assertScreen(BindAccountActivity.class, bindAccount);

        tap(bindAccount, "bindaccount_btn");
        Activity phoneScreen = AppHost.awaitNext(bindAccount);
        assertScreen(BindIphoneActivity.class, phoneScreen);
        // The phone is bound to another account; going on cancels that binding.
        String phone = AccountJobsTest.freshPhone();
        // A second account already holds the phone, so the later bind also has to clear that
        // holder's number.
        JSONObject holder = AccountJobsTest.newAccount("holder" + phone, phone, "pass1234");
        type(phoneScreen, "edit_phone", phone);
        tap(phoneScreen, "next_btn");
        Activity verify = AppHost.awaitNext(phoneScreen);
        assertScreen(BindVerifyPhoneActivity.class, verify);
        tap(verify, "verify_enter_btn");
        Activity sms = AppHost.awaitNext(verify);
        assertScreen(BindVerifySmsActivity.class, sms);

        // smsCode reads the code the test server issued for the phone, standing in for reading the
        // SMS.
        type(sms, "login_bind_verify_code_et", AccountJobsTest.smsCode(phone));
        tap(sms, "bindsms_enter_btn");
        Activity main = AppHost.awaitNext(sms);
        assertScreen(MainActivity.class, main);
        // Main is opened with types set to 1 after an SMS bind.
        assertEquals("1", main.getIntent().getStringExtra("types"));
        assertEquals(phone, u.getString("MobilePhone"));
        // Binding the phone removed it from the other account and left that account's phone empty.
        assertEquals("", holder.getString("MobilePhone"));
    }

    @Test
    public void loginWithoutPhoneBindsOneThroughTheUploadService() throws Exception {
        String name = "nophone" + AccountJobsTest.freshPhone();
        JSONObject u = AccountJobsTest.newAccount(name, "", "pass1234");
        u.put("TempValue1", "0");
        Activity atLogin = logIn(name, "pass1234");
        assertScreen(BindAccountActivity.class, atLogin);
        tap(atLogin, "bindaccount_btn");
        Activity bind = AppHost.awaitNext(atLogin);
        // From the bind screen right after login, the button leads to LoginBindPhoneActivity
        // rather than the profile's bind flow.
        assertScreen(LoginBindPhoneActivity.class, bind);
        // A phone that another account holds gets no code.
        type(bind, "login_bind_username_et", "13800000001");
        tap(bind, "login_bind_get_verify_code_tv");
        // A registered phone gets a dialog that reports it as already registered, not a code. The
        // wait tolerates the dialog showing after the reply.
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null
                && JobTestBase.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已注册")));
        String phone = AccountJobsTest.freshPhone();
        type(bind, "login_bind_username_et", phone);
        tap(bind, "login_bind_get_verify_code_tv");
        type(bind, "login_bind_verify_code_et", AccountJobsTest.smsCode(phone));
        tap(bind, "login_bind_submit_tv");
        // Submitting starts a service that uploads the binding. Robolectric does not run started
        // services by itself, so the helper runs it before main can appear.
        AccountJobsTest.runStartedService();
        assertScreen(MainActivity.class, AppHost.awaitNext(bind));
        assertEquals(phone, u.getString("MobilePhone"));
    }

    @Test
    public void boundPhoneIsChangedAfterPasswordAndSmsCode() {
        String phone = AccountJobsTest.freshPhone();
        JSONObject u = AccountJobsTest.newAccount(phone, phone, "pass1234");
        Activity profile = meMenu(logIn(phone, "pass1234"), 0);
        tap(profile, "telephone");
        Activity bound = AppHost.awaitNext(profile);
        assertScreen(BindAccountActivity.class, bound);
        // The bind screen for an account with a phone shows the current number.
        assertTrue(AppHost.texts(bound).contains(phone));
        tap(bound, "update_bing_phone_btn");
        Activity pwd = AppHost.awaitNext(bound);
        assertScreen(ChangeBindPhoneNumPwdActivity.class, pwd);
        type(pwd, "change_phone_num_login_pwd_et", "pass1234");
        tap(pwd, "change_phone_num_pwd_confirm_layout");
        Activity change = AppHost.awaitNext(pwd);
        assertScreen(ChangeBindPhoneNumActivity.class, change);
        // A number that another account holds is refused as registered.
        type(change, "change_phone_num_new_num", "13800000001");
        // The dialog shown before the tap is kept so the wait below can tell a new dialog from an
        // old one.
        Dialog shown = ShadowDialog.getLatestDialog();
        tap(change, "change_phone_num_get_verify_code_tv");
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != shown
                && JobTestBase.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已注册")));
        String newPhone = AccountJobsTest.freshPhone();
        type(change, "change_phone_num_new_num", newPhone);
        // Kept for the same reason: the earlier refusal dialog would otherwise satisfy the wait at
        // once.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(change, "change_phone_num_get_verify_code_tv");
        // The code is read right after the request, because the server issues it as it answers.
        String code = AccountJobsTest.smsCode(newPhone);
        // The reply's message dialog tells the code was sent (the login may have shown one before).
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != before));
        type(change, "change_phone_num_verify_code_et", code);
        tap(change, "change_phone_num_confirm_layout");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The left button of the confirm dialog goes ahead with the change. The screen then sends
        // it and finishes.
        confirm.findViewById(id(change, "dialogLeftBtn")).performClick();
        assertTrue(AppHost.await(() -> newPhone.equals(u.getString("MobilePhone"))));
        assertTrue(AppHost.await(change::isFinishing));
    }

    @Test
    public void smsCodeOpensThePasswordChangeScreen() {
        String phone = AccountJobsTest.freshPhone();
        String name = "acct" + phone;
        JSONObject u = AccountJobsTest.newAccount(name, phone, "pass1234");
        Activity settings = meMenu(logIn(name, "pass1234"), 6);
        assertScreen(MyInfosetupActivity.class, settings);
        tap(settings, "update_pwd_popuwindow");
        Activity code = AppHost.awaitNext(settings);
        assertScreen(GetVlCodeActivity.class, code);
        // Resend triggers the request for the code to the account's phone.
        tap(code, "resend");
        type(code, "vlcode_ET", AccountJobsTest.smsCode(phone));
        // After the sent code's reply, the minute's countdown runs out and the code can be sent again.
        assertTrue(AppHost.await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && org.robolectric.shadows.ShadowToast.getTextOfLatestToast().endsWith(code.getString(com.example.ui.R.string.verifymessage))));
        // Idles 61 s of looper time, just past the one-minute countdown, so the resend button is
        // enabled again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(AppHost.find(code, "resend").isClickable());
        tap(code, "next");
        Activity modify = AppHost.awaitNext(code);
        assertScreen(ModifyPasswordActivity.class, modify);
        type(modify, "et_modify_password_new", "changed88");
        type(modify, "et_modify_password_confirm", "changed88");
        tap(modify, "btn_modify_password");
        // The new password reaches the stored account only after the modify screen's request
        // completes, so the test polls.
        assertTrue(AppHost.await(() -> "changed88".equals(u.getString("Password"))));
    }

    @Test
    public void passwordChangeInSettingsReachesTheServer() {
        String phone = AccountJobsTest.freshPhone();
        JSONObject u = AccountJobsTest.newAccount(phone, phone, "pass1234");
        Activity settings = meMenu(logIn(phone, "pass1234"), 6);
        assertScreen(MyInfosetupActivity.class, settings);
        tap(settings, "myinfo_chpasswordw");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The settings row opens the password dialog as a Dialog, not as a new screen, so its
        // fields are found by resource name.
        assertTrue(dialog instanceof UpdatePasswordDialog);
        ((EditText) dialog.findViewById(id(settings, "oldPassword"))).setText("pass1234");
        ((EditText) dialog.findViewById(id(settings, "newPassword"))).setText("changed99");
        ((EditText) dialog.findViewById(id(settings, "newPassword2"))).setText("changed99");
        // The submit id in the dialog shares its name with the login button. It is still resolved
        // through the settings resources.
        dialog.findViewById(id(settings, "summitUpdate")).performClick();
        assertTrue(AppHost.await(() -> "changed99".equals(u.getString("Password"))));
        // The dialog closes only after the server accepts the change, so the test polls for it.
        assertTrue(AppHost.await(() -> !dialog.isShowing()));
    }

    @Test
    public void switchBetweenStoredAccountsThenLogOut() {
        Activity settings = meMenu(logIn("13800000001", "123456"), 6);
        tap(settings, "rl_account_manage");
        Activity manage = AppHost.awaitNext(settings);
        assertScreen(MultAccoutManageActivity.class, manage);
        tap(manage, "ll_add_account");
        Activity addLogin = AppHost.awaitNext(manage);
        assertScreen(LoginNewActivity.class, addLogin);
        logIn(addLogin, "13800000002", "123456");
        // The session now holds the added account, which shows that logging in through account
        // management switched accounts.
        assertTrue(AppHost.await(() -> "13800000002".equals(UserSession.getInstance().userCustomerName)));

        // Settings stays open under the stack, so the manage screen is opened again from it to see
        // both stored accounts.
        JobTestBase.tap(settings, "rl_account_manage");
        Activity manage2 = AppHost.awaitNext(settings);
        assertScreen(MultAccoutManageActivity.class, manage2);
        ListView list = (ListView) AppHost.find(manage2, "lv_account");
        assertEquals(2, list.getAdapter().getCount());
        // The list order of stored accounts is not fixed, so the row of the first account is found
        // by its account field.
        int first = "13800000001".equals(((User) list.getAdapter().getItem(0)).account) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        assertTrue(AppHost.await(() -> "13800000001".equals(UserSession.getInstance().userCustomerName)));
        // The adapter's item for that account is marked as the current login once the switch is
        // done.
        assertTrue(AppHost.await(() -> "1".equals(((User) list.getAdapter().getItem(first)).currentLogin)));

        tap(manage2, "rl_exit_account");
        Activity exit = AppHost.awaitNext(manage2);
        assertScreen(ExitActivity.class, exit);
        tap(exit, "exit_login");
        assertFalse(MChatApplication.getInstance().isLogin);
        // ExitActivity finishes with result code 101 after logging out. The settings value is
        // reset, as in the forced-offline flow.
        assertEquals(101, shadowOf(exit).getResultCode());
        assertEquals("0", exit.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("guanbi", ""));
    }

    /** Fails with what the screen shows instead when the activity is not of the expected type. */
    static void assertScreen(Class<?> expected, Activity actual) {
        if (!expected.isInstance(actual)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but was "
                    + (actual == null ? "none" : actual.getClass().getSimpleName() + " " + AppHost.texts(actual))
                    + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + "; last dialog: " + (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? "none"
                    : AccountJobsTest.describe(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        }
    }
}
