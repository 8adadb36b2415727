/*
 * Robolectric tests that drive the finance application form and the logistics screens through
 * their views. Each test logs in, opens an entry from the home tab, types into fields named by id
 * and taps buttons. Bad input is checked through the latest toast. Good input is checked by
 * waiting for the record the screen posts to appear in the fake server's store, looked up by a
 * value typed in that test. The helpers chain in one order: logIn, tap a home entry, then
 * awaitNext for the screen that opens, with a type check before the screen is returned.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The finance application (and its number check); logistics: joining the hub, find cargo and offer carriage, find ships, send goods. */
public class FinanceLogisticsJobsTest extends JobTestBase {

    @Test
    public void orderFinancingApplicationIsSubmitted() {
        Activity apply = financialApply("tv_order_financing");
        // An empty field is named by its hint.
        type(apply, "et_company_name", "");
        // The first submit has an empty company name, so it must stop at the toast and post
        // nothing.
        tap(apply, "tv_quick_apply");
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        type(apply, "et_company_name", "金融测试贸易公司");
        // The amount is a whole number of 万元.
        type(apply, "et_financing_amount", "1.5");
        tap(apply, "tv_quick_apply");
        // A fractional amount is rejected with the greater-than-zero message, not a separate
        // format message.
        assertEquals("融资金额必须大于0", ShadowToast.getTextOfLatestToast());
        type(apply, "et_financing_amount", "300");
        type(apply, "et_contact", "赵六");
        type(apply, "et_phone", "13900001111");
        tap(apply, "tv_quick_apply");
        // Submitting is asynchronous, so the test polls the store. The company name is unique to
        // this test, so it finds only this application.
        assertTrue(AppHost.await(() -> store().one("financing", "CompanyName", "金融测试贸易公司") != null));
        JSONObject f = store().one("financing", "CompanyName", "金融测试贸易公司");
        assertEquals("2", f.getString("FType"));
        assertEquals("13900001111", f.getString("Tel"));
    }

    @Test
    public void financingApplicationNeedsAValidMobileNumber() {
        Activity apply = financialApply("tv_accounts_receivable");
        type(apply, "et_company_name", "号码测试贸易公司");
        type(apply, "et_financing_amount", "50");
        type(apply, "et_contact", "钱七");
        // Ten digits starting with 2 fail the mobile check, while every other field is valid, so
        // only the number can cause the rejection.
        type(apply, "et_phone", "2390000111");
        tap(apply, "tv_quick_apply");
        // Gives any background post time to finish, so the null check below really shows that
        // nothing was stored.
        pause();
        assertEquals("请输入有效的手机号码！", ShadowToast.getTextOfLatestToast());
        assertTrue(store().one("financing", "CompanyName", "号码测试贸易公司") == null);
    }

    /** The application form as the finance page's entry opens it, the page opened from the home tab, logged in. */
    private static Activity financialApply(String entryIdName) {
        // Account 13800000001 opens the finance page through the home tab's right entry.
        Activity finance = fromHome("13800000001", "rl_right_activity");
        assertTrue(finance instanceof SoleFinancialActivity);
        tap(finance, entryIdName);
        Activity apply = AppHost.awaitNext(finance);
        assertTrue(apply instanceof FinancialApplyActivity);
        return apply;
    }

    @Test
    public void carrierOffersToCarryACargo() {
        // Account 13800000002 is the user whose UserCustomerId, 1002, the stored offer must carry.
        Activity hub = logisticsHub("13800000002");
        tap(hub, "ll_middle");
        Activity cargo = AppHost.awaitNext(hub);
        assertTrue(cargo instanceof ZMFindCargoActivity);
        // Waits until the count text is not "已找到 0" and an accept button has been bound to a row.
        // The assertion message lists the screen's texts for diagnosis.
        assertTrue(AppHost.texts(cargo).toString(), AppHost.await(() -> AppHost.texts(cargo).stream()
                .anyMatch(t -> t.startsWith("已找到") && !t.startsWith("已找到 0")) && AppHost.find(cargo, "tv_accept_carriage") != null));
        // Cargo of at least 2500 t: the 1000-2000 t lot drops out.
        tap(cargo, "ll_filter");
        Activity filter = AppHost.awaitNext(cargo);
        assertTrue(filter instanceof FindShipFilterActivity);
        type(filter, "et_min_weight", "2500");
        tap(filter, "tv_enter");
        // The filter screen finishes on confirm, and its result must be handed back to the cargo
        // list so that the list reloads with the minimum weight.
        returnResult(cargo, filter);
        // Polls until the coal lot is shown and the rebar lot is gone, because the reload is
        // asynchronous.
        assertTrue(AppHost.texts(cargo).toString(), AppHost.await(() -> AppHost.texts(cargo).stream().anyMatch(t -> t.contains("动力煤"))
                && AppHost.texts(cargo).stream().noneMatch(t -> t.contains("螺纹钢"))));
        tap(cargo, "tv_accept_carriage");
        Activity offer = AppHost.awaitNext(cargo);
        assertTrue(offer instanceof AcceptCarriageActivity);
        type(offer, "et_ship_name", "测试号");
        type(offer, "et_unit_price", "35");
        tap(offer, "tv_is_invoice");
        // The invoice choice appears in a popup window, not a dialog, so its button is found in
        // the popup's content view.
        awaitPopup().getContentView().findViewById(id(offer, "tv_invoice_yes")).performClick();
        type(offer, "et_total_price", "175000");
        tap(offer, "tv_submit");
        // The typed total price is unique to this offer and serves as the key to find it.
        assertTrue(AppHost.await(() -> store().one("carriageOffers", "TotalPrice", "175000") != null));
        JSONObject o = store().one("carriageOffers", "TotalPrice", "175000");
        assertEquals("1002", o.getString("UserCustomerId"));
        // The offer is for the cargo of the first row the user saw.
        assertEquals("动力煤", store().one("ships", "ID", o.getString("CargoId")).getString("CargoName"));
        // A successful submit closes the offer screen.
        assertTrue(AppHost.await(offer::isFinishing));
    }

    /** The screen an entry of the home tab opens, logged in. */
    private static Activity fromHome(String account, String entryIdName) {
        // Logging in returns the main screen, and its home tab holds the entry that is tapped.
        Activity main = logIn(account);
        tap(main, entryIdName);
        return AppHost.awaitNext(main);
    }

    /** The logistics hub as the home tab opens it, logged in. */
    private static Activity logisticsHub(String account) {
        Activity hub = fromHome(account, "rl_content_activity");
        assertTrue(hub instanceof ZMLogisticsActivity);
        return hub;
    }

    @Test
    public void logisticsCompanyAppliesToJoinTheHub() {
        Activity hub = logisticsHub("13800000002");
        tap(hub, "ll_company_enter");
        Activity form = AppHost.awaitNext(hub);
        assertTrue(form instanceof AddLogisticsEnterprisesActivity);
        type(form, "et_logistics_name", "北方快运有限公司");
        type(form, "et_logistics_contact", "王强");
        type(form, "et_logistics_phone", "13800000003");
        type(form, "et_logistics_address", "太原市小店区");
        // The courier list has arrived.
        assertTrue(awaitBackgroundWork());
        tap(form, "tv_logistics_company");
        // The courier picker is an AlertDialog list. Row 1 is chosen, and it is stored as the
        // courier name checked below.
        android.widget.ListView couriers = ((android.app.AlertDialog) awaitDialog()).getListView();
        tapRow(couriers, 1);
        tap(form, "btn_logistics_submit");
        assertTrue(AppHost.await(() -> store().one("logisticsEnterprises", "Name", "北方快运有限公司") != null));
        JSONObject e = store().one("logisticsEnterprises", "Name", "北方快运有限公司");
        assertEquals("333", e.getString("Type"));
        assertEquals("王强", e.getString("Contact"));
        assertEquals("中通快递", e.getString("KuaiDiComp"));
        assertEquals("1002", e.getString("UserCustomerId"));
        assertTrue(AppHost.await(form::isFinishing));
    }

    @Test
    public void charteringAFoundShipSendsGoods() {
        Activity hub = logisticsHub("13800000002");
        tap(hub, "ll_left");
        Activity ships = AppHost.awaitNext(hub);
        assertTrue(ships instanceof ZMFindShipActivity);
        assertTrue(AppHost.texts(ships).toString(), AppHost.await(() -> AppHost.texts(ships).stream()
                .anyMatch(t -> t.startsWith("已找到") && !t.startsWith("已找到 0")) && AppHost.find(ships, "rl_chartering") != null));
        // The ship detail opens a dialog, which must be dismissed before the chartering row can be
        // tapped.
        tap(ships, "tv_ship_detail");
        // The ship's parameters show in a dialog.
        awaitDialog().dismiss();
        tap(ships, "rl_chartering");
        Activity send = AppHost.awaitNext(ships);
        assertTrue(send instanceof ZMSendOutGoodsActivity);

        // With no areas stored yet, the screen fetches and stores them, then shows them; one province has no cities.
        com.galvanix.ichat.db.AreaSLDBManager.getManager().saveAreaList(new java.util.ArrayList<Object>());
        // The added area has no children, so a province with no cities exists for the check
        // further down.
        store().add("areas", new JSONObject().fluentPut("AreaID", "71").fluentPut("AreaName", "台湾").fluentPut("ParentId", "0"));
        Activity areas;
        ListView provinces;
        // The finally block removes the added area even if the picker fails, so later tests see
        // the store unchanged.
        try {
            tap(send, "end_area_province");
            areas = AppHost.awaitNext(send);
            assertTrue(areas instanceof AreaOrTypesSLListActivity);
            provinces = (ListView) AppHost.find(areas, "my_multi_listView");
            // A count above 1 means the server list arrived, not just the added area.
            assertTrue(AppHost.await(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 1));
        } finally {
            store().remove("areas", a -> "71".equals(a.getString("AreaID")));
        }
        // The loading dialog must close before the rows are read and tapped.
        assertTrue(AppHost.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        int guangdong = -1;
        int taiwan = -1;
        // Scans the adapter for the positions of the two provinces. Either stays -1 if absent, and
        // the assertion below catches that.
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            Object item = provinces.getAdapter().getItem(i);
            String name = item instanceof com.tornerio.bean.AreaSLBean ? ((com.tornerio.bean.AreaSLBean) item).getAreaName() : null;
            guangdong = "广东".equals(name) ? i : guangdong;
            taiwan = "台湾".equals(name) ? i : taiwan;
        }
        assertTrue(guangdong >= 0 && taiwan >= 0);
        tapRow(provinces, guangdong);
        ListView cities = (ListView) AppHost.find(areas, "my_multi_subListView");
        // A province without cities shows no cities, not the last province's.
        tapRow(provinces, taiwan);
        // Footer rows count in the adapter, so they are subtracted. For a province with no cities
        // this leaves 0.
        assertEquals(0, cities.getAdapter().getCount() - cities.getFooterViewsCount());
        tapRow(provinces, guangdong);
        // Both lists show their footer rows, and a touch on one picks nothing.
        provinces.setSelection(provinces.getCount() - 1);
        cities.setSelection(cities.getCount() - 1);
        pause();
        View footer = cities.getChildAt(cities.getChildCount() - 1);
        // Sends a real touch through the window at the footer view, instead of an item click, as a
        // finger would.
        PhoneScreenTest.touch(areas.getWindow().getDecorView(), footer);
        // If the screen is still open, the footer touch picked no city.
        assertTrue(!areas.isFinishing());
        // Picking a city finishes the area screen, which returnResult requires.
        tapRow(cities, 0);
        returnResult(send, areas);

        type(send, "edit_goods", "测试钢卷");
        type(send, "last_txt", "1000");
        // A decimal weight is a valid amount.
        type(send, "maximum_amount_txt", "2000.5");
        type(send, "endtime_txt", "2030-01-31");
        tap(send, "enter_btn");
        assertTrue(AppHost.await(() -> store().one("ships", "CargoName", "测试钢卷") != null));
        JSONObject c = store().one("ships", "CargoName", "测试钢卷");
        assertEquals("cargo", c.getString("Kind"));
        assertEquals("1002", c.getString("UserCustomerId"));
        assertEquals("广东", c.getString("EndShipProvinceName"));
        assertEquals("13800000002", c.getString("LinkMobile"));
        // The weight is compared with zero tolerance, so 2000.5 must survive exactly, not rounded
        // to a whole number.
        assertEquals(2000.5, c.getDoubleValue("CargoMaxWeight"), 0);
    }
}
