/*
 * Drives the wallet flows end to end under Robolectric: each test logs in a seeded user, walks
 * from the Me tab to the account screen and beyond by tapping views by resource name, then checks
 * both the screen texts and the rows in the server-side store that store() returns. The helpers
 * build on each other. account waits until the stored balance is displayed,
 * boundCardAndPayPassword rewrites user 1002's card and user rows, and withdrawScreen chains both.
 * Store edits are made before logIn and account, because the screens read those rows when they
 * load. Some tests read results from static app state such as AppState2.mainOrderId and
 * MChatApplication.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.app.MChatApplication;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The account screen, recharge, withdrawal, bank card, pay password, bills and withdrawal records. */
// A tall screen, so that list rows below the first ones are laid out too.
@Config(qualifiers = "w360dp-h3000dp")
public class WalletJobsTest extends JobTestBase {

    /**
     * Looks up the users row by its UserCustomerName. Tests change fields on the row it returns
     * and read them again after the app has acted, as
     * cardIsReplacedAfterSettingAndCheckingThePayPassword does with PayPassword.
     */
    private static JSONObject user(String account) {
        return store().one("users", "UserCustomerName", account);
    }

    /** The account screen, opened from the Me tab's 账户 row, once its balance has arrived. */
    static Activity account(String account) {
        Activity main = AppHost.launch(MainActivity.class, new Intent());
        tap(main, "main_tab_business_layout");
        // Row 3 of the Me tab's menu is the account row.
        tapRow((ListView) AppHost.find(main, "menu_listview"), 3);
        Activity a = AppHost.awaitNext(main);
        assertTrue(a instanceof Account_Management_New_One_Activity);
        // The expected text is built the same way the screen formats it: the currency sign plus
        // formatTwoDecimals of the stored Balance string. A Balance of "50000.00", for example,
        // becomes "￥" + formatTwoDecimals(50000.0).
        String balance = "￥" + AppUtils.formatTwoDecimals(Double.parseDouble(user(account).getString("Balance")));
        // Waiting for the balance means the account request has answered before callers tap on, so
        // the rows they tap belong to a loaded page.
        assertTrue(AppHost.await(() -> AppHost.texts(a).contains(balance)));
        return a;
    }

    /** Types the pay password into the password popup once it shows. */
    private static void typePayPassword(String password) {
        // No confirm button is tapped here; the callers expect the popup to act as soon as the
        // full password has been entered.
        firstEdit(awaitPopup().getContentView()).setText(password);
    }

    /** User 1002 with a bound card, the pay password 654321 and money to withdraw. */
    private static void boundCardAndPayPassword() {
        // Clearing 1002's cards first keeps exactly one bound card, so repeated calls never stack
        // duplicates, and the withdraw screen shows the card ending 5678.
        store().remove("bankCards", b -> "1002".equals(b.getString("UserCustomerId")));
        store().add("bankCards", new JSONObject().fluentPut("Id", "1002").fluentPut("UserCustomerId", "1002")
                .fluentPut("BankName", "中国建设银行").fluentPut("BankNo", "6217000000005678")
                .fluentPut("BankPersonName", "李娜").fluentPut("BankAddr", "广州支行").fluentPut("BankImgUrl", ""));
        JSONObject u = user("13800000002");
        u.put("PayPassword", "654321");
        // The balance is raised only when it is under 1000, so a larger seeded balance is kept,
        // and a withdrawal of 100 always has funds behind it.
        if (Double.parseDouble(u.getString("Balance")) < 1000) {
            u.put("Balance", "50000.00");
        }
    }

    /** The withdrawal screen of user 1002, reached from the account screen's balance. */
    private static Activity withdrawScreen() {
        // The store is prepared before logging in, so the login and the account screen already see
        // the card and the pay password.
        boundCardAndPayPassword();
        logIn("13800000002");
        Activity a = account("13800000002");
        // Tapping the balance opens the money account screen, and its withdraw button leads to the
        // withdrawal screen that is returned.
        tap(a, "rl_remaining_money");
        Activity money = AppHost.awaitNext(a);
        tap(money, "tv_money_to_withdraw");
        return AppHost.awaitNext(money);
    }

    @Test
    public void accountShowsTheBalanceAndLeadsToRecharge() {
        logIn("13800000002");
        Activity a = account("13800000002");
        tap(a, "rl_account_management_new_one_recharge");
        // Only the type of the next screen is checked here; the recharge order itself is covered
        // by the next test.
        assertTrue(AppHost.awaitNext(a) instanceof RechargeActivity);
    }

    @Test
    public void wechatRechargeIsOrderedThenListed() {
        logIn("13800000001");
        Activity account = account("13800000001");
        tap(account, "rl_account_management_new_one_recharge");
        Activity a = AppHost.awaitNext(account);
        // Despite its id, nickname_edit_text on the recharge screen takes the amount.
        type(a, "nickname_edit_text", "12.5");
        tap(a, "rl_wechat");
        tap(a, "summitUpdate");
        // Both conditions are needed: the order id alone does not prove that the recharge row has
        // reached the store.
        assertTrue(AppHost.await(() -> AppState2.mainOrderId != null
                && store().one("recharges", "MainOrderID", AppState2.mainOrderId) != null));
        JSONObject r = store().one("recharges", "MainOrderID", AppState2.mainOrderId);
        assertEquals("1001", r.getString("UserCustomerId"));
        // Typing 12.5 stores a CashNum of 1250, so the order keeps the amount in cents (12.5 ×
        // 100).
        assertEquals(1250.0, Double.parseDouble(r.getString("CashNum")), 0.001);
        // Nothing paid it: the WeChat stand-in answers unpaid.
        assertEquals("0", r.getString("Paid"));

        // The title's right button opens the recharge records.
        tap(a, "title_right_tv");
        Activity records = AppHost.awaitNext(a);
        assertTrue(records instanceof RechargeDetailActvity);
        // The record shows the amount back in yuan with two decimals, so 1250 cents is displayed
        // as "+12.50". The unpaid label and the absence of the empty-list text confirm that the
        // row is listed.
        assertTrue(AppHost.await(() -> AppHost.texts(records).contains("+12.50")));
        assertTrue(AppHost.texts(records).contains("未支付"));
        assertTrue(!AppHost.texts(records).contains("暂无充值记录"));
    }

    @Test
    public void withdrawalToTheBoundCardWithThePayPassword() {
        boundCardAndPayPassword();
        logIn("13800000002");
        Activity a = account("13800000002");
        tap(a, "rl_remaining_money");
        Activity money = AppHost.awaitNext(a);
        assertTrue(money instanceof MoneyAccountManageActivity);
        tap(money, "tv_money_to_withdraw");
        Activity withdraw = AppHost.awaitNext(money);
        assertTrue(withdraw instanceof WithdrawActivity);
        assertTrue(AppHost.texts(withdraw).contains("中国建设银行(5678)"));
        // The count is taken first, so the check after the withdrawal can require exactly one new
        // cash log.
        int before = store().where("cashLogs", "UserCustomerId", "1002").size();

        type(withdraw, "et_withdraw_sum", "100");
        tap(withdraw, "tv_get_withdraw");
        // Entering the correct password starts the withdrawal request; the waiting dialog is
        // checked while that request is still running.
        typePayPassword("654321");
        // The waiting dialog shows its message while the request runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提现申请中..."));
        assertTrue(AppHost.await(() -> store().where("cashLogs", "UserCustomerId", "1002").size() == before + 1));
        assertTrue(AppHost.await(withdraw::isFinishing));
        // 131 is the result code the withdrawal screen hands back to the screen that opened it.
        assertEquals(131, shadowOf(withdraw).getResultCode());
        // The closed screen leaves no card receiver registered.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The lifecycle is driven to destroy by hand, so that any receiver the screen registered
        // should be unregistered before the check below.
        system.callActivityOnPause(withdraw);
        system.callActivityOnStop(withdraw);
        system.callActivityOnDestroy(withdraw);
        // Receivers are matched by their enclosing class, which catches anonymous or inner
        // receivers declared in WithdrawActivity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == WithdrawActivity.class));
    }

    @Test
    public void commissionWithdrawalAndBankCardRowsOpenTheirScreens() {
        boundCardAndPayPassword();
        logIn("13800000002");
        Activity a = account("13800000002");
        // The commission row leads straight to the withdrawal screen and shows the bound card
        // there.
        tap(a, "account_management_layout_commission_withdrawals");
        Activity withdraw = AppHost.awaitNext(a);
        assertTrue(withdraw instanceof WithdrawActivity);
        assertTrue(AppHost.texts(withdraw).contains("中国建设银行(5678)"));
        // The account screen stays alive under the withdrawal screen, so its bank card row can
        // still be tapped.
        tap(a, "rl_account_management_new_one_bank_card");
        Activity cards = AppHost.awaitNext(a);
        assertTrue(cards instanceof MoneyManagingBankCardActivity);
        // anyMatch with contains is used because the card's last digits appear inside a longer
        // text rather than as a text of their own.
        assertTrue(AppHost.await(() -> AppHost.texts(cards).stream().anyMatch(t -> t.contains("5678"))));
    }

    @Test
    public void cardIsReplacedAfterSettingAndCheckingThePayPassword() {
        // An empty PayPassword forces the flow to set a pay password before the card can be
        // changed.
        user("13800000001").put("PayPassword", "");
        logIn("13800000001");
        Activity a = account("13800000001");
        tap(a, "rl_remaining_money");
        Activity money = AppHost.awaitNext(a);
        tap(money, "tv_money_to_withdraw");
        Activity withdraw = AppHost.awaitNext(money);
        tap(withdraw, "rl_withdraw_card");
        Activity cards = AppHost.awaitNext(withdraw);
        assertTrue(cards instanceof MoneyManagingBankCardActivity);

        // No pay password yet: changing the card first asks to set one.
        tap(cards, "txt_bankcard_btn");
        Activity set = AppHost.awaitNext(cards);
        assertTrue(set instanceof SetPaymentPasswordActivity);
        type(set, "edit_one_passward", "246810");
        type(set, "edit_two_password", "246810");
        tap(set, "txt_enter_btn");
        assertTrue(AppHost.await(set::isFinishing));
        // Only a non-empty value is checked, not the typed digits themselves.
        assertTrue(user("13800000001").getString("PayPassword").length() > 0);

        tap(cards, "txt_bankcard_btn");
        // With a password now set, the second tap asks for it in the popup; the bind screen opens
        // only after the correct one is entered.
        typePayPassword("246810");
        Activity bind = AppHost.awaitNext(cards);
        assertTrue(bind instanceof MoneyToBindBankCardActivity);
        // The tap is retried inside await until the bank list dialog is showing, because an early
        // tap may not open it yet.
        assertTrue(AppHost.await(() -> {
            AppTest.tap(bind, "bank_account_linear");
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        Dialog banks = ShadowDialog.getLatestDialog();
        ListView list = (ListView) banks.findViewById(bind.getResources().getIdentifier("custom_listview", "id", bind.getPackageName()));
        // Row 1's view is built from the adapter directly, and clicking its item layout picks that
        // bank. The test expects row 1 to be the bank that is checked below.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(bind.getResources().getIdentifier("item_text_one_layout", "id", bind.getPackageName())).performClick();
        type(bind, "edit_bank_code", "6227000011112222");
        tap(bind, "txt_enter_binding");
        assertTrue(AppHost.await(bind::isFinishing));
        List<JSONObject> mine = store().where("bankCards", "UserCustomerId", "1001");
        // The user ends with exactly one card, the new number, so the bind replaces the card
        // rather than adding a second one.
        assertEquals(1, mine.size());
        assertEquals("6227000011112222", mine.get(0).getString("BankNo"));
        assertEquals("中国建设银行", mine.get(0).getString("BankName"));
        // 8888 is the result code of a successful bind; the chosen card is also kept on the
        // application as bankBean.
        assertEquals(8888, shadowOf(bind).getResultCode());
        assertNotNull(MChatApplication.getInstance().bankBean);
    }

    @Test
    public void billsAndWithdrawalsAreListed() {
        // The newest bill and withdrawal of the user come first.
        store().add("bills", new JSONObject().fluentPut("Id", "thl-1").fluentPut("UserCustomerId", "1001").fluentPut("Title", "订单收入")
                .fluentPut("Amount", "88.80").fluentPut("Type", "1").fluentPut("CreateTime", "2099-01-01 10:00:00"));
        // A RequestAmount of 66.6 is expected on screen as "+66.60".
        store().add("cashLogs", new JSONObject().fluentPut("Id", "thl-1").fluentPut("UserCustomerId", "1001").fluentPut("RequestAmount", 66.6)
                .fluentPut("RequestTime", "2099-01-01 10:00:00").fluentPut("EnchashmentStatus", 1).fluentPut("Memo", "已到账"));
        logIn("13800000001");
        Activity a = account("13800000001");
        tap(a, "rl_remaining_money");
        Activity money = AppHost.awaitNext(a);
        tap(money, "rl_money_bill");
        Activity bills = AppHost.awaitNext(money);
        assertTrue(bills instanceof BillWithdrawDetailActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(bills).contains("+88.80")));
        AppHost.find(bills, "tv_withdraw_time");
        assertTrue(AppHost.await(() -> AppHost.texts(bills).contains("+66.60")));
    }

    @Test
    public void withdrawalRulesAndAWrongPayPassword() {
        Activity withdraw = withdrawScreen();
        int before = store().where("cashLogs", "UserCustomerId", "1002").size();
        // 99.99 is just under the minimum of 100; pause lets the toast post before it is read.
        type(withdraw, "et_withdraw_sum", "99.99");
        tap(withdraw, "tv_get_withdraw");
        pause();
        assertEquals("提现金额不能小于100", ShadowToast.getTextOfLatestToast());

        type(withdraw, "et_withdraw_sum", "100");
        tap(withdraw, "tv_get_withdraw");
        // 111111 differs from the seeded 654321, so the server rejects it. The error dialog
        // appears, no cash log is added and the screen stays open.
        typePayPassword("111111");
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付密码错误,请重试")));
        assertEquals(before, store().where("cashLogs", "UserCustomerId", "1002").size());
        assertTrue(!withdraw.isFinishing());
    }

    @Test
    public void realNameVerificationIsSubmittedWithThreeIdPhotos() throws Exception {
        // An account that has neither a bound phone nor an application (a seed account's copy).
        String name = "nophone" + AccountJobsTest.freshPhone();
        JSONObject u = AccountJobsTest.newAccount(name, "", "123456");
        u.put("TempValue1", "0");
        u.put("PersonAuth", "");
        // The login offers to bind a phone; the user skips it.
        Activity offer = screenAfterLogIn(name);
        tap(offer, "title_right_tv");
        Activity main = AppHost.awaitNext(offer);
        // The Me tab's 实名认证 asks to bind a phone first; the SMS check of the bound phone opens the verification.
        tap(main, "main_tab_business_layout");
        // Row 5 of the Me menu is real-name verification; the dialog's right button agrees to bind
        // a phone first.
        tapRow((ListView) AppHost.find(main, "menu_listview"), 5);
        awaitDialog().findViewById(id(main, "dialogRightBtn")).performClick();
        Activity bindPhone = AppHost.awaitNext(main);
        String phone = AccountJobsTest.freshPhone();
        type(bindPhone, "edit_phone", phone);
        tap(bindPhone, "next_btn");
        Activity sms = AppHost.awaitNext(bindPhone);
        // smsCode supplies the code sent to that phone, so the SMS check passes and opens the
        // verification screen.
        type(sms, "login_bind_verify_code_et", AccountJobsTest.smsCode(phone));
        tap(sms, "bindsms_enter_btn");
        Activity a = AppHost.awaitNext(sms);
        assertTrue(a instanceof PersonAuthenticationActivity);
        type(a, "edit_person_name", "李娜");
        type(a, "edit_person_id", "11010519491231002X");
        type(a, "txt_person_endtime", "2036-05-01");
        // Each image slot is tapped right before pickPhoto, which answers the picker that this tap
        // opened, so the three pairs must stay in order.
        tap(a, "left_img");
        pickPhoto(a);
        tap(a, "content_img");
        pickPhoto(a);
        tap(a, "right_img");
        pickPhoto(a);
        tap(a, "enter_send_btn");
        // The submit starts an upload that this call runs; until it has run, the ID fields and
        // photo URLs never reach the user row.
        runStartedUpload();

        assertTrue(AppHost.await(() -> "11010519491231002X".equals(u.getString("IdCard"))));
        assertEquals("李娜", u.getString("TrueName"));
        // After submitting, PersonAuth is "0", and the next screen shows the in-review status
        // text.
        assertEquals("0", u.getString("PersonAuth"));
        assertTrue(u.getString("Auth_ZMImgUrl").length() > 0 && u.getString("Auth_SCImgUrl").length() > 0);
        Activity status = AppHost.awaitNext(a);
        assertTrue(status instanceof AuditStatusActivity);
        assertTrue(AppHost.texts(status).contains(status.getString(com.example.ui.R.string.type_result_ing)));
    }
}
