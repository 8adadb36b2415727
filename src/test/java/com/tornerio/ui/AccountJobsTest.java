/*
 * Drives the account journeys end to end against the stub server: phone registration with an SMS
 * code and an industry choice, QQ sign-in, binding one of several old accounts that share a phone,
 * and both password recoveries. Each test adds its own accounts to the server's store under
 * numbers from freshPhone, since the server is started once and kept for every test. It then walks
 * the screens through AppHost by id name and checks both the screen reached and the stored rows.
 * The helpers keep a fixed order: the login screen is reached from the start screen, an SMS code
 * is read only after the app's request has reached the server, and a started upload service is run
 * by hand. assertScreen and describe turn an unexpected screen into a message that lists what was
 * shown instead.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.app.MChatApplication;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Registering by phone (the form sent through the upload service), binding an old account to the phone, forgotten passwords. */
public class AccountJobsTest extends AppTest {

    /**
     * Seeded from the clock so that separate runs start at different numbers; each call then takes
     * the next value, so numbers within one run repeat only after ten million calls.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** A phone number no account holds yet. */
    static String freshPhone() {
        // Builds an 11-digit number from the prefix and seven zero-padded digits of the counter: a
        // counter of 4243 gives 13700004243, and 12345678 wraps to 2345678, giving 13702345678.
        return "1370" + String.format("%07d", NEXT.incrementAndGet() % 10000000);
    }

    /** Adds an account to the server as if it had registered long ago (a copy of a seed account). */
    static JSONObject newAccount(String name, String phone, String password) {
        // Round-tripping the seed row through a JSON string gives an independent copy, so the
        // edits below leave account 1001 in the store as it was; the copy drops the seed's
        // UserKeys and takes the store's next UserCustomerId.
        JSONObject u = JSON.parseObject(AppHost.server().store().one("users", "UserCustomerId", "1001").toJSONString());
        u.remove("UserKeys");
        u.put("UserCustomerId", String.valueOf(AppHost.server().store().nextId("users", "UserCustomerId")));
        u.put("UserCustomerName", name);
        u.put("MobilePhone", phone);
        u.put("Password", password);
        // Returns the row as the store added it; the security-question test reads its
        // UserCustomerId from this value.
        return AppHost.server().store().add("users", u);
    }

    /** The code the server sent to the phone, once the app's request has reached it. */
    static String smsCode(String phone) {
        // Waits up to 10 s until at least one code row for the phone exists, and fails the test
        // otherwise.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("smsCodes", "Phone", phone).isEmpty()));
        // The app's handling of the reply (it keeps the code it was sent) comes before the user types it.
        awaitBackgroundWork();
        // A phone that asked more than once has several rows; the last one is taken as the code in
        // use.
        List<JSONObject> codes = AppHost.server().store().where("smsCodes", "Phone", phone);
        return codes.get(codes.size() - 1).getString("Code");
    }

    /** Runs the form upload service the app started, as the system would. */
    static void runStartedService() {
        // Robolectric only records started services; the loop pops them until it meets
        // HttpPostFormService, dropping any others started before it.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !HttpPostFormService.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(intent);
        // The service is built with the app's own intent so it sees the extras the app put in,
        // then created and given one start command (flags 0, start id 1); only this makes the
        // upload happen.
        Robolectric.buildService(HttpPostFormService.class, intent).create().startCommand(0, 1);
    }

    /** The login screen as a guest reaches it: start, guide, main screen, chat tab. */
    public static Activity openLoginFromStart() {
        // With no one logged in, the tab tap must lead to the login screen; assertScreen reports
        // the shown texts when it leads elsewhere.
        Activity splash = AppHost.launch(SplanshActivity.class, null);
        AppHost.find(splash, "iv_start_main").performClick();
        Activity main = AppHost.awaitNext(splash);
        AppHost.find(main, "main_tab_discovery_layout").performClick();
        Activity login = AppHost.awaitNext(main);
        assertScreen(LoginNewActivity.class, login);
        return login;
    }

    /** Fills the register form up to the SMS code and submits it. */
    private Activity submitRegistration(String phone, String password) {
        Activity login = openLoginFromStart();
        tap(login, "login_regiest_new_tv");
        Activity register = AppHost.awaitNext(login);
        assertScreen(RegisterActivity.class, register);
        type(register, "register_username_et", phone);
        // The code is requested before the password is typed; smsCode then waits for the server to
        // record the request.
        tap(register, "register_get_verify_code_tv");
        String code = smsCode(phone);
        // The prompt that the code was sent comes with the reply.
        assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        type(register, "register_password_et", password);
        type(register, "register_verify_code_et", code);
        ((CheckBox) AppHost.find(register, "register_privicy_checkbox")).setChecked(true);
        // The screen this opens depends on the phone: one with no accounts leads to the industry
        // choice, one that holds accounts to the bind screen, and each caller waits for its own.
        tap(register, "register_submit_tv");
        return register;
    }

    @Test
    public void registerWithSmsCodeAndIndustryLogsTheNewAccountIn() throws Exception {
        String phone = freshPhone();
        Activity register = submitRegistration(phone, "abcd1234");
        // The same submit that leads to the bind screen in the binding test leads here to the
        // industry choice, because this phone holds no account yet.
        Activity industry = AppHost.awaitNext(register);
        assertScreen(RegisterIndustryActivity.class, industry);

        final AdapterView<?> grid = (AdapterView<?>) AppHost.find(industry, "register_industry_gridview");
        // The grid fills from a server reply, so the test waits for a non-empty adapter before
        // clicking its first item with a freshly built row view.
        assertTrue(AppHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        tap(industry, "register_industry_submit_tv");
        // The industry submit hands the form to HttpPostFormService; without running it here the
        // account would never reach the server and the next wait would time out.
        runStartedService();
        // The account is stored with the phone as its UserCustomerName, which this lookup and the
        // session check below rely on.
        assertTrue(AppHost.await(() -> AppHost.server().store().one("users", "UserCustomerName", phone) != null));

        Activity main = AppHost.awaitNext(industry);
        assertScreen(MainActivity.class, main);
        JSONObject u = AppHost.server().store().one("users", "UserCustomerName", phone);
        assertNotNull(u);
        // The chosen industry must have been stored as a non-empty name.
        assertTrue(u.getString("o2oBigIndustryName").length() > 0);
        assertTrue(MChatApplication.getInstance().isLogin);
        assertEquals(phone, UserSession.getInstance().userCustomerName);
        // Background replies are drained first, so that a toast raised late in this test is seen
        // by the check below.
        awaitBackgroundWork();
        assertFalse(ShadowToast.showedToast("修改成功"));
    }

    @Test
    public void qqUserWhoseIdIsAnAccountLogsIn() {
        // The account's name and password are both the QQ id, while its phone is an unrelated
        // fresh number.
        String id = "qq" + freshPhone();
        newAccount(id, freshPhone(), id);
        Activity login = openLoginFromStart();
        Platform qq = ShareSDK.getPlatform(login, QQ.NAME);
        // The platform reports this id as its authorized user; the finally block clears it with
        // null so that later tests start with no authorization.
        qq.authorizeForTest(id);
        try {
            tap(login, "login_qq_ll");
            assertScreen(MainActivity.class, AppHost.awaitNext(login));
            assertTrue(MChatApplication.getInstance().isLogin);
            assertEquals(id, UserSession.getInstance().userCustomerName);
        } finally {
            qq.authorizeForTest(null);
        }
    }

    @Test
    public void registeringAnAccountsPhoneIsRefused() {
        // Opens the login screen directly rather than from the start screen; the test only needs
        // the dialog the code request raises.
        Activity login = AppHost.launch(LoginNewActivity.class, null);
        tap(login, "login_regiest_new_tv");
        Activity register = AppHost.awaitNext(login);
        type(register, "register_username_et", "13800000002");
        tap(register, "register_get_verify_code_tv");
        // describe is used rather than AppHost.texts because the dialog's views live in its own
        // window, not the activity's.
        assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && describe(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("该手机号已注册")));
    }

    @Test
    public void phoneHoldingOldAccountsBindsTheChosenOneAfterAWrongPassword() {
        String phone = freshPhone();
        // Two accounts share the phone, so the registration submit leads to the bind screen
        // listing both.
        newAccount("old" + phone, phone, "oldpass1");
        String chosen = "older" + phone;
        newAccount(chosen, phone, "oldpass2");
        Activity register = submitRegistration(phone, "abcd1234");
        Activity bind = AppHost.awaitNext(register);
        assertScreen(BindSoleAccountActivity.class, bind);

        ListView accounts = (ListView) AppHost.find(bind, "uclv_sole_account");
        assertTrue(AppHost.texts(bind).contains(chosen));
        // getChildAt counts laid-out rows, so index 1 is the second account shown, expected to be
        // the chosen one, which was added second.
        View row = accounts.getChildAt(1);
        row.findViewById(JobTestBase.id(bind, "ll_parent")).performClick();
        // Lets the row expand before its password field is checked for visibility.
        JobTestBase.pause();
        TextView password = (TextView) row.findViewById(JobTestBase.id(bind, "et_sole_account_psd"));
        assertTrue(password.isShown());
        password.setText("wrong999");
        JobTestBase.tap(bind, "tv_bind_and_login");
        // A wrong password must raise the toast and leave the bind screen open, so the same field
        // can be retried below.
        assertTrue(AppHost.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        password.setText("oldpass2");
        JobTestBase.tap(bind, "tv_bind_and_login");

        Activity main = AppHost.awaitNext(bind);
        assertScreen(MainActivity.class, main);
        assertTrue(MChatApplication.getInstance().isLogin);
        assertEquals(chosen, UserSession.getInstance().userCustomerName);
        // After binding, the chosen account's stored phone must be the number that was registered.
        assertEquals(phone, AppHost.server().store().one("users", "UserCustomerName", chosen).getString("MobilePhone"));
        // Nothing was modified: the main screen's version report raises no such toast.
        awaitBackgroundWork();
        assertFalse(ShadowToast.showedToast("修改成功"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        String phone = freshPhone();
        newAccount(phone, phone, "oldpass1");
        Activity login = openLoginFromStart();
        // The phone is typed on the login screen before the forgotten-password link is tapped.
        type(login, "telephone", phone);
        tap(login, "login_forget_pwd_tv");
        Activity select = AppHost.awaitNext(login);
        assertScreen(ForgetPwdSelectActivity.class, select);
        tap(select, "forget_enter_phone");
        Activity reset = AppHost.awaitNext(select);
        assertScreen(ForgetPwdActivity.class, reset);

        // The latest dialog is remembered before the request, so that the wait below can tell the
        // new prompt from one already shown.
        final AlertDialog beforeCode = ShadowAlertDialog.getLatestAlertDialog();
        tap(reset, "forget_pwd_get_verify_code_tv");
        String code = smsCode(phone);
        // The prompt that the code was sent comes with the reply.
        assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != beforeCode));
        type(reset, "forget_pwd_verify_code_et", code);
        type(reset, "forget_pwd_password_et", "newpass99");
        // Taken again because the code prompt is now the latest dialog.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(reset, "forget_pwd_confirm_tv");
        // The stored row showing the new password means the server has taken it; the dialog check
        // follows only after that.
        assertTrue(AppHost.await(() -> "newpass99".equals(
                AppHost.server().store().one("users", "UserCustomerName", phone).getString("Password"))));
        // The success dialog, not one an earlier step left open.
        assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the success dialog is what returns to the login screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertScreen(LoginNewActivity.class, AppHost.awaitNext(reset));
    }

    @Test
    public void forgottenPasswordIsResetBySecurityQuestion() {
        String name = "acct" + freshPhone();
        // The account gets an empty phone, so recovery has to go by account name.
        JSONObject u = newAccount(name, "", "oldpass1");
        // The question row is tied to the account by its UserCustomerId; its text and answer are
        // what the screens below must show and accept.
        AppHost.server().store().add("securityQuestions", new JSONObject()
                .fluentPut("UserCustomerId", u.getString("UserCustomerId")).fluentPut("ProblemId", 7)
                .fluentPut("Problem", "您的小学校名？").fluentPut("Answer", "育才"));

        Activity byAccount = openRecoveryByAccount();
        type(byAccount, "forget_pwd_acount_edit", name);
        tap(byAccount, "forget_pwd_next_btn");

        Activity question = AppHost.awaitNext(byAccount);
        assertScreen(ForgetPwdSecurityActivity.class, question);
        assertTrue(AppHost.texts(question).contains("您的小学校名？"));
        type(question, "forget_security_edit", "育才");
        tap(question, "enter_btn");

        Activity newPwd = AppHost.awaitNext(question);
        assertScreen(ForgetPwdEditNewActivity.class, newPwd);
        type(newPwd, "new_pwd", "newpass77");
        tap(newPwd, "enter_update");
        assertScreen(LoginNewActivity.class, AppHost.awaitNext(newPwd));
        // Once the login screen is back, the store must hold the new password.
        assertEquals("newpass77", AppHost.server().store().one("users", "UserCustomerName", name).getString("Password"));
    }

    @Test
    public void accountWithoutRecoveryShowsCustomerService() {
        String name = "bare" + freshPhone();
        // This account has neither a phone nor a question row, and the test waits for the
        // customer-service number among the shown texts.
        newAccount(name, "", "oldpass1");
        Activity byAccount = openRecoveryByAccount();
        type(byAccount, "forget_pwd_acount_edit", name);
        tap(byAccount, "forget_pwd_next_btn");
        assertTrue(AppHost.await(() -> AppHost.texts(byAccount).stream().anyMatch(t -> t.contains("400-000-0000"))));
    }

    /** The recovery by account name, opened from the login screen's forgotten-password choice. */
    private static Activity openRecoveryByAccount() {
        // The second choice on the forgotten-password screen opens recovery by account name.
        Activity login = openLoginFromStart();
        tap(login, "login_forget_pwd_tv");
        Activity select = AppHost.awaitNext(login);
        tap(select, "forget_enter_soleacount");
        Activity byAccount = AppHost.awaitNext(select);
        assertScreen(ForgetPwdSoleAcountActivity.class, byAccount);
        return byAccount;
    }

    /** Fails with what the screen shows instead when the activity is not of the expected type. */
    static void assertScreen(Class<?> expected, Activity actual) {
        // Besides the wrong screen and its texts, the message carries the last toast and the texts
        // of the last dialog, so a failure shows what the app reported.
        if (!expected.isInstance(actual)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but was "
                    + (actual == null ? "none" : actual.getClass().getSimpleName() + " " + AppHost.texts(actual))
                    + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + "; last dialog: " + (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? "none"
                    : AccountJobsTest.describe(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        }
    }

    /**
     * Concatenates the text of every TextView under v, depth first, each followed by '|', whether
     * visible or not; a dialog with title A and one button OK gives "A|OK|". Views that are not
     * text views add nothing themselves but are searched through.
     */
    static String describe(android.view.View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof android.widget.TextView) {
            b.append(((android.widget.TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(describe(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
