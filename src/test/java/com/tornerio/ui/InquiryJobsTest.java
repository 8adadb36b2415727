/*
 * Robolectric tests that walk the app's inquiry screens as a user would and check both what they
 * show and what lands in the fake server's store. Most tests log in, open the supply-chain hub
 * through the main screen's find tab (hub, fromHub), tap one hub entry and follow the screens it
 * opens with AppHost.awaitNext. The offer and inquiry helpers seed store records and return the
 * same objects, and the tests later read State or Price changes from them. Tests that add, hide or
 * remove store records put the store back in finally blocks, because other tests expect the seeded
 * data.
 */
package com.tornerio.ui;

import static com.tornerio.ui.PurchaseJobsTest.awaitShows;
import static com.tornerio.ui.PurchaseJobsTest.logInNotGoingToMain;
import static com.tornerio.ui.PurchaseJobsTest.tapInDialog;
import static com.tornerio.ui.PurchaseJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tornerio.ui.titlebar.FillingAccountSetupActivity;
import com.tornerio.utils.UserSession;
import com.tornerio.view.UnitPickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Inquiries from the supply-chain hub, my inquiries and quotes, my inquiry products, suppliers, buyers and company names. */
public class InquiryJobsTest extends AppTest {

    /** Runs the main looper on past the given time, for the app's delayed posts. */
    private static void pass(long millis) {
        // idleFor moves the looper's clock forward and runs every task that falls due in that
        // window; pass(1000), for example, runs posts delayed by up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps as a user does, one tap at a time: the app's bound click listeners take one tap per frame. */
    private static void click(Activity a, String idName) {
        // The tap alone only queues work on the main thread.
        tap(a, idName);
        // Draining the looper after each tap makes every click a separate frame, so a following
        // click is not taken as part of the same one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The supply-chain hub as the find tab of the main screen opens it, after logging in. */
    private static Activity hub() {
        // A null intent starts the main screen as the launcher would.
        Activity main = AppHost.launch(MainActivity.class, null);
        // The find tab comes first, then its hub entry; the hub is the activity that the main
        // screen starts next.
        click(main, "main_tab_dynamic_layout");
        click(main, "linear12");
        Activity hub = AppHost.awaitNext(main);
        assertTrue(hub instanceof NewSupplyChainActivity);
        return hub;
    }

    /** Opens the supply-chain hub and taps one of its entries; returns the screen it opens. */
    static Activity fromHub(String entryIdName) {
        // Each call builds a fresh main screen and hub, so the entry is tapped on a hub with no
        // earlier state.
        Activity hub = hub();
        click(hub, entryIdName);
        return AppHost.awaitNext(hub);
    }

    /** 张伟's offer of his rebar to the inquiry of that id, at that price and state (1 to fill, 5 sent). */
    static JSONObject offer(String inquiryId, String price, int state) {
        // Id and InquiryId both take the inquiry id, so each seeded inquiry has exactly one offer
        // with a matching key; an empty price with state 1 is what the quote test starts from.
        JSONObject offer = new JSONObject();
        offer.put("Id", inquiryId);
        offer.put("InquiryId", inquiryId);
        offer.put("SupplierUserId", "1001");
        offer.put("AccountId", "501");
        offer.put("ProductId", "2001");
        offer.put("Price", price);
        offer.put("State", state);
        offer.put("CreateTime", "2026-12-10 09:00:00");
        // The tests read later changes from the returned object, so they rely on the store keeping
        // this instance.
        AppHost.server().store().add("inquiryOffers", offer);
        return offer;
    }

    /**
     * Seeds an open inquiry (State 1) by the given buyer for product 2001 of account 501, quantity
     * 12, with an end time far ahead so it stays running; the number is the text the tests look
     * for in lists.
     */
    static JSONObject inquiry(String id, String buyer, String no) {
        JSONObject i = new JSONObject();
        i.put("Id", id);
        i.put("PurchaseNo", no);
        i.put("UserCustomerId", buyer);
        i.put("ProductIDs", "2001");
        i.put("AccountIDs", "501");
        i.put("ProductName", "HRB400E螺纹钢");
        i.put("Num", "12");
        i.put("ProductUnit", 1);
        i.put("Unit", "吨");
        i.put("EndTime", "2099-12-30 00:00:00");
        i.put("Remark", "");
        i.put("JiaGongName", "");
        i.put("State", 1);
        i.put("CreateTime", "2026-12-10 09:00:00");
        AppHost.server().store().add("inquiries", i);
        return i;
    }

    @Test
    public void supplyChainHubSendsABatchInquiryForTheFoundProducts() {
        // The phone number chooses the seeded account; its user id is what UserCustomerId on the
        // sent inquiry is checked against.
        logInNotGoingToMain("13800000002");
        // Counted before the flow so the check afterwards expects exactly one new inquiry.
        int before = AppHost.server().store().all("inquiries").size();
        Activity hub = hub();
        click(hub, "btn_caigou");
        Activity list = AppHost.awaitNext(hub);
        assertTrue(list instanceof InquiryListActivity);
        // The title's right action comes first, then select-all, then batch inquiry; the form
        // opens only once rows are selected.
        click(list, "title_right_tv");
        click(list, "product_inquiry_select_all_layout");
        click(list, "txt_batch_inquiry");
        Activity form = AppHost.awaitNext(list);
        // If the form did not open, the failure message carries the latest toast and the list's
        // texts to show why.
        assertTrue(ShadowToast.getTextOfLatestToast() + AppHost.texts(list), form instanceof ImmediateInquiryActivity);

        type(form, "et_purchase_number", "20");
        // The unit tap is retried, with 200 ms for delayed posts each time, until the unit picker
        // is the latest dialog.
        assertTrue(AppHost.await(() -> {
            click(form, "tv_unit");
            pass(200);
            return ShadowDialog.getLatestDialog() instanceof UnitPickerDialog;
        }));
        // The first unit is picked; its adapter item is later compared with the Unit stored on the
        // server.
        ListView units = findList(ShadowDialog.getLatestDialog());
        units.performItemClick(units.getChildAt(0), 0, 0);
        // The end-date dialog is confirmed with its preset date, then a second passes for the
        // form's delayed work.
        click(form, "tv_abort_date");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(1000);
        click(form, "tv_address");
        // The address picker is started for a result and is not run; its answer is fed back by
        // hand.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        // The address result carries a province and an area, with an empty city.
        assertEquals(ChooseAddressActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(form).receiveResult(chooser, 333, new Intent().putExtra("provinceId", "19").putExtra("provinceName", "广东")
                .putExtra("areaId", "1901").putExtra("areaName", "广州").putExtra("cityId", "").putExtra("cityName", ""));
        // Trade and payment choices are ticked one per frame, then a second passes before
        // confirming.
        click(form, "cb_secured_transaction");
        click(form, "cb_alipay");
        pass(1000);
        click(form, "tv_confirm");

        // The form finishes once the server accepts the inquiry; the fields below are read from
        // the last stored record.
        assertTrue(AppHost.await(() -> form.isFinishing()));
        assertEquals("询价成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> all = AppHost.server().store().all("inquiries");
        assertEquals(before + 1, all.size());
        JSONObject sent = all.get(all.size() - 1);
        assertEquals("1002", sent.getString("UserCustomerId"));
        assertEquals("20", sent.getString("Num"));
        assertEquals(units.getAdapter().getItem(0), sent.getString("Unit"));
        assertEquals("广东", sent.getString("ShouHuoDiQu_PName"));
        assertEquals("广州", sent.getString("ShouHuoDiQu_CName"));
        assertEquals("担保交易", sent.getString("JiaoYiFangShi"));
        assertEquals("支付宝", sent.getString("FuKuanFangShi"));
        // The invoice choice is left untouched, so this checks the form's default value.
        assertEquals("不用发票", sent.getString("FaPiaoYaoQiu"));
    }

    /**
     * Returns the first ListView found under the dialog's decor view, which the unit picker shows
     * its units in.
     */
    private static ListView findList(Dialog d) {
        return (ListView) find(d.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order: returns the view itself if it is a ListView, the first
     * match among its children otherwise, and null when the tree has none.
     */
    private static android.view.View find(android.view.View v) {
        if (v instanceof ListView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void theHubFollowsTheAccountThatLoggedInLast() {
        // The same test process logs in twice; the hub's category line has to change with the
        // second account rather than keep the first one's.
        logInNotGoingToMain("13800000001");
        Activity first = hub();
        awaitShows(first, "钢铁 > 建筑钢材");
        logInNotGoingToMain("13800000002");
        Activity second = hub();
        awaitShows(second, "塑料 > 通用塑料");
    }

    @Test
    public void buyerCancelsARunningInquiry() {
        // A running inquiry of buyer 1002 with one sent offer (state 5), so the offer screen has a
        // row to show.
        JSONObject i = inquiry("9101", "1002", "XJ-T9101");
        offer("9101", "3900", 5);
        logInNotGoingToMain("13800000002");
        // The hub's rl_third entry opens the buyer's own inquiries.
        Activity mine = fromHub("rl_third");
        awaitShows(mine, "XJ-T9101");
        awaitShows(mine, "数量: 12 吨");

        // Its offers: each row shows the supplier's contact and phone.
        inquiryRow(mine, "XJ-T9101").performClick();
        Activity offers = AppHost.awaitNext(mine);
        assertTrue(offers instanceof InquiryOfferDetialActivity);
        awaitShows(offers, "张伟 13800000001");

        inquiryRow(mine, "XJ-T9101").performLongClick();
        // The dialog's right button confirms the cancel; the inquiry's State then reads -1 on the
        // seeded object.
        tapInDialog("dialogRightBtn");
        assertTrue(AppHost.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(-1, i.getIntValue("State"));
    }

    /** The row of my inquiry list that shows the inquiry number. */
    private static android.view.View inquiryRow(Activity mine, String no) {
        // Climbs from the view showing the number up through its parents to the row layout, so the
        // row's own click listeners get the tap.
        android.view.View text = PurchaseJobsTest.findText(mine.getWindow().getDecorView(), no);
        int row = mine.getResources().getIdentifier("item_inquiry_layout", "id", mine.getPackageName());
        while (text.getId() != row) {
            text = (android.view.View) text.getParent();
        }
        return text;
    }

    @Test
    public void supplierQuotesAnInquiry() {
        // Offer state 1 with no price is what the supplier's quote form fills in.
        inquiry("9201", "1002", "XJ-T9201");
        JSONObject offer = offer("9201", "", 1);
        // Other tests' quoted offers are set aside, so the supplier's 待确认 tab starts empty.
        java.util.function.Predicate<JSONObject> quoted = o -> o != offer && o.getIntValue("State") == 5;
        // Copied before removal so the finally block can add them back.
        List<JSONObject> others = AppHost.server().store().where("inquiryOffers", quoted);
        AppHost.server().store().remove("inquiryOffers", quoted);
        try {
            logInNotGoingToMain("13800000001");

            // rl_first2 opens the supplier's list of inquiries to quote.
            Activity quotes = fromHub("rl_first2");
            awaitShows(quotes, "XJ-T9201");
            tapRow(quotes, "XJ-T9201", "item_quote_layout");
            Activity form = AppHost.awaitNext(quotes);
            assertTrue(form instanceof InquiryProcessingAcitivity);
            type(form, "pros_unitprice_etv", "3800");
            type(form, "pros_freight_etv", "200");
            // Confirming sets the price and moves the offer to state 5 on the server.
            tap(form, "pros_enter_tv");

            assertTrue(AppHost.await(() -> form.isFinishing()));
            assertEquals("3800", offer.getString("Price"));
            assertEquals(5, offer.getIntValue("State"));

            // Back on the quotes, the 待确认 tab now lists a quote, so it no longer says it has none.
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(quotes);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(quotes);
            // The list's fragments are read through reflection; the second one is the tab that
            // shows sent quotes.
            android.view.View sent = ((List<android.support.v4.app.Fragment>) MomentsJobsTest.field(quotes, "fragments")).get(1).getView();
            assertTrue(AppHost.await(() -> !JobTestBase.texts(sent).contains("暂无报价")));
        } finally {
            others.forEach(o -> AppHost.server().store().add("inquiryOffers", o));
        }
    }

    @Test
    public void aSupplierIsFoundAddedAndItsProductsListed() {
        logInNotGoingToMain("13800000001");
        Activity suppliers = fromHub("rl_first");
        assertTrue(suppliers instanceof InquiryMySupplierActivity);
        // The title's right action opens the add-supplier search.
        click(suppliers, "title_right_tv");
        Activity add = AppHost.awaitNext(suppliers);
        try {
            type(add, "et_company_name", "南方塑料");
            awaitShows(add, "南方塑料化工有限公司");
            // Ticks the check image in the found company's row before confirming.
            tapInRow(add, "南方塑料化工有限公司", "item_addsupplier_check_img");
            click(add, "boom_enter_btn");
            assertTrue(AppHost.await(add::isFinishing));
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

            // Resuming makes the supplier list load again, now with the added company.
            org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(suppliers);
            awaitShows(suppliers, "南方塑料化工有限公司");
            assertTrue(!AppHost.texts(suppliers).contains("暂无数据"));
            // Searching among the suppliers leaves the user's own company as it was.
            String company = UserSession.getInstance().company;
            click(suppliers, "top_search_layout");
            Activity search = AppHost.awaitNext(suppliers);
            type(search, "et_company_name", "南方");
            awaitShows(search, "南方塑料化工有限公司");
            assertEquals(company, UserSession.getInstance().company);
            // Back on the supplier list, the row's product-list link opens that supplier's
            // products.
            tapInRow(suppliers, "南方塑料化工有限公司", "item_mysupplier_productlist_tv");
            Activity products = AppHost.awaitNext(suppliers);
            assertTrue(products instanceof InquiryProductListActivity);
            awaitShows(products, "PP拉丝料");
            awaitShows(products, "剩余120吨");
        } finally {
            // Other tests list this user's suppliers and buyers as seeded.
            AppHost.server().store().remove("suppliers", x -> "1001".equals(x.getString("UserCustomerId")));
        }
    }

    @Test
    public void myBuyersListsTheCompaniesThatBuyFromMe() {
        // The hub's rl_second2 entry lists the companies that buy from this user.
        logInNotGoingToMain("13800000001");
        Activity buyers = fromHub("rl_second2");
        awaitShows(buyers, "南方塑料化工有限公司");
    }

    /** Taps the view with the id name inside the list row that shows the text. */
    private static void tapInRow(Activity a, String text, String idName) {
        // Resolves the id name in the app's package; findViewById also matches the view itself.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        // Climbs from the text view up until some ancestor holds a view with that id, which is the
        // control of that same row.
        android.view.View v = PurchaseJobsTest.findText(a.getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) {
            v = (android.view.View) v.getParent();
        }
        v.findViewById(id).performClick();
    }

    @Test
    public void supplierPutsAProductOfTheInquiryCatalogueOnTheShelf() {
        // A product of user 1001, category 1 > 12 > 121, seeded with IsXiaJia "1"; the test
        // expects "0" once the shelf button is used.
        JSONObject p = new JSONObject();
        p.put("ProductId", "2901");
        p.put("ProductName", "镀锌钢管DN50");
        p.put("ProductPrice", "4500");
        p.put("Unit", "吨");
        p.put("ProductNum", "60");
        p.put("UserCustomerId", "1001");
        p.put("AccountID", "501");
        p.put("BigIndustryId", "1");
        p.put("MidIndustryId", "12");
        p.put("SmallIndustryId", "121");
        p.put("ProductImage", "");
        p.put("IsXiaJia", "1");
        p.put("CreateTime", "2026-12-10 10:00:00");
        AppHost.server().store().add("products", p);
        try {
            logInNotGoingToMain("13800000001");
            // The hub's rl_thread2 entry lists this supplier's catalogue products with their
            // prices.
            Activity mine = fromHub("rl_thread2");
            awaitShows(mine, "镀锌钢管DN50");
            awaitShows(mine, "4500元/吨");
            // The row's product_grodding control changes the shelf flag on the server.
            tapInRow(mine, "镀锌钢管DN50", "product_grodding");
            assertTrue(AppHost.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals("0", p.getString("IsXiaJia"));
        } finally {
            // Other tests show this company's seed products.
            AppHost.server().store().remove("products", x -> x == p);
        }
    }

    @Test
    public void companyNameIsPickedFromTheSuggestionsAndSaved() {
        // An account without a company address is asked to complete its profile before it posts.
        String phone = AccountJobsTest.freshPhone();
        // A new account with an empty company address, so publishing asks it to complete its
        // profile first.
        String me = AccountJobsTest.newAccount(phone, phone, "123456").fluentPut("CompanyAddress", "").getString("UserCustomerId");
        logInNotGoingToMain(phone);
        Activity feed = MomentsJobsTest.openFeed(AppHost.launch(MainActivity.class, null));
        // Publishing from the feed raises the prompt; its positive button opens the profile form.
        click(feed, "homepage_more_imageview");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity fill = AppHost.awaitNext(feed);
        assertTrue(fill instanceof FillingAccountSetupActivity);
        click(fill, "rl_company_name_filled");
        // The name picker is started for a result and is launched here by hand with the intent the
        // profile form asked for.
        Activity pick = AppHost.launch(AutoMatchCompanyActivity.class, shadowOf(fill).getNextStartedActivityForResult().intent);
        // The screen searches the name it was opened with; the user types once those suggestions have come.
        assertTrue(awaitBackgroundWork());
        String company = UserSession.getInstance().company;
        type(pick, "et_company_name", "南方塑料");
        awaitShows(pick, "南方塑料化工有限公司");
        // What the user types only searches: the profile keeps its company until one is saved.
        assertEquals(company, UserSession.getInstance().company);
        tapRow(pick, "南方塑料化工有限公司", "ll_company_name");
        // The title's right action saves the chosen name to the server and the session.
        click(pick, "title_right_tv");
        assertTrue(AppHost.await(() -> pick.isFinishing()));
        // The server's AccountName and the session's company both take the picked suggestion.
        assertEquals("南方塑料化工有限公司", AppHost.server().store().one("users", "UserCustomerId", me).getString("AccountName"));
        assertEquals("南方塑料化工有限公司", UserSession.getInstance().company);
    }

    @Test
    public void categoryPickerHandsTheChosenThreeLevelsToTheAttributeStep() {
        logInNotGoingToMain("13800000002");
        Activity hub = hub();
        // The buyer's hub shows plastics, so choosing steel proves the picker follows the taps.
        awaitShows(hub, "塑料 > 通用塑料");
        click(hub, "ll_master_category");
        Activity picker = AppHost.awaitNext(hub);
        assertTrue(picker instanceof CategorySeleteActivity);
        // This buyer's hub shows plastics; steel is picked in the first level.
        awaitShows(picker, "钢铁");
        PurchaseJobsTest.findText(picker.getWindow().getDecorView(), "钢铁").performClick();
        awaitShows(picker, "板材");
        PurchaseJobsTest.findText(picker.getWindow().getDecorView(), "板材").performClick();
        // Runs the work queued by the second-level tap so the third level can load.
        shadowOf(Looper.getMainLooper()).idle();
        awaitShows(picker, "热轧板");
        click(picker, "title_right_tv");

        // The next screen is only recorded, not run; its intent carries the chosen ids.
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CategorySeleteNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("categroyFirstId"));
        assertEquals("12", next.getStringExtra("categroySecondId"));
        assertEquals("121", next.getStringExtra("categroyThirdId"));
        // Ids 1, 12 and 121 are the three levels picked, and level "3" says how many were chosen.
        assertEquals("3", next.getStringExtra("level"));
    }
}
