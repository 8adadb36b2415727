/*
 * Drives the app's order screens under Robolectric against the fake server that AppHost runs.
 * Helpers seed orders into the server's store, open the seller's order management from the
 * micro-shop, open an order's detail from its list row, and search a view tree. Each test taps
 * through real screens and waits with AppHost.await while data loads. It then checks what the
 * screen shows and how the seeded order record changed. Row taps, text lookups and the buyer login
 * come from sibling test classes, and the seller and buyer phone accounts are shared fixtures.
 */
package com.tornerio.ui;

import static com.tornerio.ui.PurchaseJobsTest.awaitShows;
import static com.tornerio.ui.PurchaseJobsTest.findText;
import static com.tornerio.ui.PurchaseJobsTest.logInNotGoingToMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.example.ui.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Seller order management, order actions, logistics, starting a deal from a quote and paying. */
public class OrderJobsTest extends AppTest {

    /**
     * Builds an order between buyer 1002 and seller 1001 for two units at 4100, totalling 8200,
     * and adds it to the server store. The tests read the returned object to see status changes.
     * Only status "1" gets a PaymentTime and PayStatus "1"; any other status gets an empty payment
     * time and PayStatus "0". The main order id is derived from the id, so id 8901 gives M8901.
     */
    private static JSONObject order(String id, String status, String product) {
        JSONObject o = new JSONObject();
        o.put("OrderID", id);
        o.put("MainOrderID", "M" + id);
        o.put("OrderNo", "DD-T" + id);
        o.put("BuyerId", "1002");
        o.put("SellerId", "1001");
        o.put("ProductId", "2003");
        o.put("ProductName", product);
        o.put("ProductImage", "");
        o.put("Price", "4100");
        o.put("Num", "2");
        o.put("TotalPrice", "8200");
        o.put("OrderStatus", status);
        o.put("CreateTime", "2026-12-11 09:00:00");
        o.put("PaymentTime", "1".equals(status) ? "2026-12-11 09:10:00" : "");
        o.put("Address", "广州市天河区体育西路1号");
        o.put("Receiver", "李娜");
        o.put("Phone", "13800000002");
        o.put("PayStatus", "1".equals(status) ? "1" : "0");
        o.put("OrderOrigin", "");
        AppHost.server().store().add("orders", o);
        return o;
    }

    /** The seller's order management, as the dashboard of the micro-shop (opened from the Me tab) opens it. */
    private static Activity orderManagement() {
        Activity shop = WshopJobsTest.openShop("13800000001");
        tap(shop, "ll_order_manage");
        return AppHost.awaitNext(shop);
    }

    /** The order's detail, opened from its row in the seller's order management. */
    private static Activity detail(String orderId) {
        Activity manage = orderManagement();
        // The list loads asynchronously, so tapping before the id shows would find no row.
        awaitShows(manage, orderId);
        tapListRow(manage, orderId);
        return AppHost.awaitNext(manage);
    }

    /** Taps the list row that shows the text, as a user taps an item of a list view. */
    static void tapListRow(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text, v);
        // Climbs from the matched text view to the item that is a direct child of the list,
        // because performItemClick needs that item and its position; the text must lie inside an
        // item of some AbsListView for the climb to stop.
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        AbsListView list = (AbsListView) v.getParent();
        int position = list.getPositionForView(v);
        // Goes through the list's item-click path, so the activity's item listener runs with the
        // same position and id a real tap gives.
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void sellerSeesOrdersAwaitingPaymentAndOpensOne() {
        Activity manage = orderManagement();
        // Order 8002 is not seeded here, so it comes from the server's starting data.
        awaitShows(manage, "8002");
        tapListRow(manage, "8002");
        Activity detail = AppHost.awaitNext(manage);
        assertTrue(detail instanceof OrderDetailActivity);
        awaitShows(detail, "高速线材HPB300");
        assertTrue(!AppHost.texts(detail).contains("暂无数据"));
    }

    @Test
    public void sellerClosesAnUnpaidOrder() {
        JSONObject o = order("8901", "0", "Q235B热轧板");
        Activity detail = detail("8901");
        awaitShows(detail, "待付款");
        // For an order awaiting payment this action button closes the order; the toast confirms it
        // and the server sets the record's status to -1.
        tap(detail, "order_detail_shouhou_text");
        assertTrue(AppHost.await(() -> "关闭成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("-1", o.getString("OrderStatus"));
    }

    @Test
    public void sellerShipsAPaidOrderAndTheTrailShowsTheWaybill() {
        JSONObject o = order("8902", "1", "Q235B热轧板");
        Activity detail = detail("8902");
        awaitShows(detail, "待发货");
        // The courier list loads after the detail; a dialog opened before it has no courier to pick.
        assertTrue(AppHost.await(() -> {
            tap(detail, "order_detail_shouhou_text");
            Dialog d = ShadowDialog.getLatestDialog();
            // Each try taps again and looks in the latest dialog for a spinner with at least one
            // courier; a dialog without one is dismissed so the next tap opens a fresh one.
            Spinner couriers = d == null ? null : first(d.getWindow().getDecorView(), Spinner.class);
            if (couriers != null && couriers.getCount() > 0) {
                return true;
            }
            if (d != null) {
                d.dismiss();
            }
            return false;
        }));
        Dialog ship = ShadowDialog.getLatestDialog();
        // The ship dialog's first EditText takes the waybill number, and confirming sends it,
        // which the server stores as LogisticsNo.
        first(ship.getWindow().getDecorView(), EditText.class).setText("SF1234567");
        findText(ship.getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppHost.await(() -> "SF1234567".equals(o.getString("LogisticsNo"))));

        // Nothing in the order lists opens the trail (their handlers' 30012 is never sent): it is opened as they would.
        logInNotGoingToMain("13800000002");
        // Viewed as the buyer; the trail is looked up by the order id in delivery_orderId and must
        // list the waybill saved above.
        Activity trail = AppHost.launch(DeliveryDetailsActivity.class, new Intent().putExtra("delivery_orderId", "8902"));
        awaitShows(trail, "SF1234567");
    }

    @Test
    public void sellerSearchesOrdersLoadsTheNextPageAndSearchesAnew() {
        // Seeds eleven matching orders, 8911 to 8921, one more than a page of ten, plus one order
        // that only the second keyword matches.
        for (int i = 0; i < 11; i++) {
            order(String.valueOf(8911 + i), "0", "工字钢I25a");
        }
        order("8931", "0", "槽钢C10");
        try {
            Activity manage = orderManagement();
            tap(manage, "image_right_search");
            Activity search = AppHost.awaitNext(manage);
            type(search, "search_by_keywords_main_layout_text", "工字钢");
            tap(search, "search_by_keywords_main_layout_Btn");
            awaitShows(search, "8911");
            // The footer under a full page of ten loads the next page, which the list then shows.
            ((View) AppHost.find(search, "pulldown_footer_loading").getParent()).performClick();
            AbsListView list = (AbsListView) ((ViewGroup) AppHost.find(search, "order_listview_pull")).getChildAt(0);
            assertTrue(AppHost.await(() -> {
                // Scrolls to the end on each try so the row for 8921, which only the second page
                // brings, gets laid out and becomes findable.
                list.setSelection(list.getCount() - 1);
                return PurchaseJobsTest.shows(search, "8921");
            }));
            // Another keyword lists its own orders from its first page.
            type(search, "search_by_keywords_main_layout_text", "槽钢");
            tap(search, "search_by_keywords_main_layout_Btn");
            awaitShows(search, "8931");
            // A new keyword restarts paging and replaces the earlier results instead of appending
            // to them.
            assertTrue(!PurchaseJobsTest.shows(search, "8911"));
        } finally {
            // Removes every order this test seeded, even when an assertion fails, so searches in
            // other tests do not page through them.
            AppHost.server().store().remove("orders", x -> "工字钢I25a".equals(x.getString("ProductName")) || "槽钢C10".equals(x.getString("ProductName")));
        }
    }

    /**
     * Depth-first, pre-order search for the first view of the given type, the root itself
     * included; returns null when nothing in the tree matches.
     */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T e = first(((ViewGroup) v).getChildAt(i), type);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void buyerStartsADealFromAnOfferAndAlipayAndWechatLeaveItUnpaidTheWalletPays() {
        // Seeds inquiry 9301 for buyer 1002 and an offer on it priced at 3800; YunFei 200 and
        // JiaGeShuiLv 0 shape the total that the launch screen shows.
        InquiryJobsTest.inquiry("9301", "1002", "XJ-T9301");
        JSONObject offer = InquiryJobsTest.offer("9301", "3800", 5);
        offer.put("YunFei", "200");
        offer.put("JiaGeShuiLv", "0");
        // Enough in the wallet, whatever other tests paid from it.
        AppHost.server().store().one("users", "UserCustomerId", "1002").put("Balance", "50000.00");
        logInNotGoingToMain("13800000002");

        // My inquiries, the inquiry's offers, the priced offer.
        Activity mine = InquiryJobsTest.fromHub("rl_third");
        awaitShows(mine, "XJ-T9301");
        PurchaseJobsTest.tapRow(mine, "XJ-T9301", "item_inquiry_layout");
        Activity offers = AppHost.awaitNext(mine);
        awaitShows(offers, "华东钢铁贸易有限公司");
        tapListRow(offers, "华东钢铁贸易有限公司");
        Activity launch = AppHost.awaitNext(offers);
        assertTrue(launch instanceof InquiryLaunchTransactionActivity);
        // 12 吨 at 3800 plus 200 freight.
        awaitShows(launch, "采购数量:12");
        awaitShows(launch, "￥45800");
        tap(launch, "launchtrs_enter_tv");
        Activity pay = AppHost.awaitNext(launch);
        assertTrue(pay instanceof Order_PayMent_Mode_Activity);
        // Confirming the deal creates exactly one order under the main order id passed in the
        // payment screen's "order" extra; its status is read after each payment attempt.
        List<JSONObject> made = AppHost.server().store().where("orders", "MainOrderID", pay.getIntent().getStringExtra("order"));
        assertEquals(1, made.size());

        tap(pay, "order_payment_mode_zhifubao");
        // Runs the queued main-looper work so the Alipay attempt is handled, then the test waits
        // until the latest dialog has stopped showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        tap(pay, "order_payment_mode_weixin");
        assertTrue(AppHost.await(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast())));

        // Neither attempt may open another screen, finish the payment screen or move the order off
        // unpaid status "0".
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(!pay.isFinishing());
        assertEquals("0", made.get(0).getString("OrderStatus"));

        tap(pay, "order_payment_mode_change_purse");
        // The wallet option opens a popup sheet with the amount due, the same 45800 the launch
        // screen totalled, and its own confirm button.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(findText(sheet, "45800.0元"));
        sheet.findViewById(pay.getResources().getIdentifier("tv_confirm_pay", "id", pay.getPackageName())).performClick();
        assertTrue(AppHost.awaitNext(pay) instanceof WXPayEntryActivity);
        assertEquals("1", made.get(0).getString("OrderStatus"));
    }

    @Test
    public void buyerPaysAnOrderFromTheWalletAndSeesThePaidResult() throws Exception {
        JSONObject o = order("8903", "0", "Q235B热轧板");
        logInNotGoingToMain("13800000002");
        // The account screen's 商家订单 page; the newest order's 付款 link hands it to the payment screen.
        Activity account = WalletJobsTest.account("13800000002");
        tap(account, "account_management_layout_shop_orderlist");
        Activity orders = AppHost.awaitNext(account);
        HomeDiscoveryJobsTest.tapPageLink(orders, "付款");
        Activity pay = AppHost.awaitNext(orders);
        assertTrue(pay instanceof Order_PayMent_Mode_Activity);
        // Paying offline lists the platform's bank accounts, with one spacing between the cards.
        tap(pay, "order_payment_mode_offorline");
        Activity banks = AppHost.awaitNext(pay);
        assertTrue(banks instanceof OrderPayMent_BankCardActivity);
        android.support.v7.widget.RecyclerView cards = (android.support.v7.widget.RecyclerView) AppHost.find(banks, "bankcard_recyclerview");
        assertTrue(AppHost.await(() -> cards.getAdapter().getItemCount() > 1));
        assertEquals(1, cards.getItemDecorationCount());
        // The bank screen was opened on top, yet the wallet button is tapped on the payment
        // activity itself, which is still alive underneath.
        tap(pay, "order_payment_mode_change_purse");
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(pay.getResources().getIdentifier("tv_confirm_pay", "id", pay.getPackageName())).performClick();

        Activity result = AppHost.awaitNext(pay);
        assertTrue(result instanceof WXPayEntryActivity);
        awaitShows(result, "示例账户");
        assertEquals("1", o.getString("OrderStatus"));
    }
}
