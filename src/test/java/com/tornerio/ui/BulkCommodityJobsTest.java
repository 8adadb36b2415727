/*
 * Exercises the bulk-commodity journeys: each commodity's page reached from its home-grid tile,
 * the purchase and supply forms with their picker screens and dialogs, the purchase list's supply
 * offer, spot resources and entrusting, famous companies and quotes. Lists and grids are searched
 * by building their rows from their adapters, so items that are not laid out are found and tapped
 * as well. Choices made in picker screens are handed back to the form by delivering the picker's
 * result by hand, since nothing routes it automatically. Outcomes are checked in the stub server's
 * store by commodity, kind and product name, or by a field value unique to the test, because the
 * server is started once for all tests.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tornerio.ui.login.LoginNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** A bulk commodity's page, publishing purchases and supplies, purchase list, spot and famous-company lists, entrusting and quotes. */
public class BulkCommodityJobsTest extends AppTest {

    private static void pause() {
        // Moves the main looper's clock one second on, running any work posted with a delay inside
        // that second; the helpers call it before each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void logIn() {
        // Logs in with the seed account and seed password; the next screen must be the main one.
        Activity login = AppHost.launch(LoginNewActivity.class, null);
        type(login, "telephone", "13800000001");
        type(login, "password", "123456");
        tap(login, "summitUpdate");
        assertTrue(AppHost.awaitNext(login) instanceof MainActivity);
    }

    /**
     * The commodity's page, opened from its tile of the home page's industry grid, once its base
     * data (pickers, price types) has arrived.
     */
    private static Activity page(String style) {
        // MainActivity is launched directly, so the page opens logged in or as a guest, depending
        // on whether the test called logIn first.
        Activity main = AppHost.launch(MainActivity.class, null);
        tapItem(main, "top_industry_gv", tile(style));
        Activity page = AppHost.awaitNext(main);
        assertTrue(page instanceof DetailRelaseActivity);
        assertEquals(style, page.getIntent().getStringExtra("style"));
        // baseData is the page's static field, cleared before each test by AppTest, so this waits
        // for this test's page to load it.
        assertTrue(AppHost.await(() -> DetailRelaseActivity.baseData != null));
        return page;
    }

    /** The home grid's tile of a commodity style. */
    private static String tile(String style) {
        // Style codes as the tests use them: 666 coal, 777 steel, 888 plastic; any other code, 999
        // here, falls to the chemical tile.
        switch (style) {
            case "666":
                return "煤炭";
            case "777":
                return "钢铁";
            case "888":
                return "塑料";
            default:
                return "化工";
        }
    }

    private static void tapAt(AdapterView<?> list, int at) {
        pause();
        // Builds the row for the position with no recycled view and clicks it with the adapter's
        // id, so the item listener runs even when the row is not laid out.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getItemIdAtPosition(at));
    }

    /** Taps the first item of the list or grid that shows text, once the server's data has filled it. */
    private static void tapItem(Activity a, String idName, String text) {
        AdapterView<?> list = (AdapterView<?>) AppHost.find(a, idName);
        // A one-element array lets the lambda hand out the found index; the assertion message is
        // the text sought.
        final int[] at = {-1};
        assertTrue(text, AppHost.await(() -> (at[0] = indexOf(list, text)) >= 0));
        tapAt(list, at[0]);
    }

    static int indexOf(AdapterView<?> list, String text) {
        if (list.getAdapter() == null) {
            return -1;
        }
        // Each row is built fresh from the adapter, so rows scrolled out of view count; a list
        // with no adapter or no match gives -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /** A row of a shown list that shows text, built as the list builds its rows. */
    static View rowShowing(View v, String text) {
        // Invisible subtrees are skipped, as in AppHost.texts.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // A row matches when it, or a list nested in it, shows the text; the row is newly
                // built and not attached to the screen, and the tests click views inside it to
                // reach the listeners the adapter set.
                if (shows(row, text) || rowShowing(row, text) != null) {
                    return row;
                }
            }
        }
        if (v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) v;
            android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // A RecyclerView is searched by creating and binding a holder for each position,
                // the same calls it makes to build rows for display.
                android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (shows(holder.itemView, text) || rowShowing(holder.itemView, text) != null) {
                    return holder.itemView;
                }
            }
        }
        // Plain groups are searched child by child, so the first matching row in layout order
        // wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) v).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    static boolean shows(View v, String text) {
        // Matches by containment, so "500" matches a view showing "5000"; visibility is not
        // considered at this level.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the screen shows text, in its laid-out views or in a row its lists would show on scrolling. */
    static boolean showsText(Activity a, String text) {
        // Waits up to 10 s for the text among the visible texts or in a row one of the screen's
        // lists could build.
        if (AppHost.await(() -> AppHost.texts(a).stream().anyMatch(t -> t.contains(text))
                || rowShowing(a.getWindow().getDecorView(), text) != null)) {
            return true;
        }
        // Throws with the screen's texts instead of returning false, so a missing text names what
        // was there.
        throw new AssertionError(text + " not in " + AppHost.texts(a));
    }

    /** Taps the field, picks the item showing text in the list screen it opens, and hands the choice back. */
    private static void pick(Activity form, String idName, String text) {
        pause();
        tap(form, idName);
        Activity chooser = AppHost.awaitNext(form);
        tapItem(chooser, "listView_lv", text);
        // The chooser's result code and intent are delivered to the form against the intent it
        // started, which ties them to the form's request as if the chooser had returned.
        shadowOf(form).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Taps the field and confirms the date dialog it opens. */
    private static void pickDate(Activity form, String idName) {
        pause();
        tap(form, idName);
        // Confirming the date dialog unchanged keeps its preset date.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the field and picks the item of the list dialog it opens. */
    private static void choose(Activity form, String idName, int item) {
        pause();
        tap(form, idName);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the item at the given index in the latest alert dialog's list.
        shadowOf(dialog).clickOnItem(item);
    }

    private static List<JSONObject> items(String commodity, String kind, String product) {
        // Filters bulkItems on all three fields; a product name used by only one test gives
        // exactly that test's rows.
        return AppHost.server().store().where("bulkItems", o -> commodity.equals(o.getString("Commodity"))
                && kind.equals(o.getString("Kind")) && product.equals(o.getString("Productname")));
    }

    @Test
    public void guestSeesTheSuppliesAndIsAskedToLogInToPublish() {
        Activity coal = page("666");
        assertTrue(showsText(coal, "5500大卡动力煤"));
        pause();
        // The home screen's permission request stays unanswered; what counts is what the tap starts.
        while (shadowOf(coal).getNextStartedActivity() != null) {
            continue;
        }
        tap(coal, "detil_relase_caigou_tv");
        // A guest's tap must show a dialog and start nothing.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(coal).getNextStartedActivity());
    }

    @Test
    public void coalPurchaseIsPublished() {
        logIn();
        Activity coal = page("666");
        pause();
        tap(coal, "detil_relase_caigou_tv");
        Activity form = AppHost.awaitNext(coal);
        assertTrue(form instanceof ReleaseCaigouActivity);
        // Fills the purchase form in screen order: category picked, then name, number and price
        // typed, date confirmed, area picked and the first price option chosen.
        pick(form, "ciagou_classify_tv", "焦煤");
        type(form, "ciagou_product_name_tv", "求购主焦煤");
        type(form, "ciagou_num_tv", "800");
        type(form, "ciagou_price_tv", "1500");
        pickDate(form, "ciagou_time_tv");
        pick(form, "ciagou_adress_tv", "山西");
        choose(form, "ciagou_factory_price_tv", 0);
        pause();
        tap(form, "ciagou_btn");
        // Waits for exactly one row with this product name; a second submit would make the count
        // 2.
        assertTrue(AppHost.await(() -> items("coal", "purchase", "求购主焦煤").size() == 1));
        assertEquals("800", items("coal", "purchase", "求购主焦煤").get(0).getString("Number"));
        // The form closes itself after a successful publish.
        assertTrue(AppHost.await(form::isFinishing));
    }

    /** Publishes a purchase from the commodity's page through its purchase form. */
    private static void publishPurchase(String style, String category, String area, String product) {
        logIn();
        Activity bulk = page(style);
        pause();
        tap(bulk, "detil_relase_caigou_tv");
        Activity form = AppHost.awaitNext(bulk);
        assertTrue(form instanceof ReleaseCaigouActivity);
        pick(form, "ciagou_classify_tv", category);
        type(form, "ciagou_product_name_tv", product);
        pick(form, "ciagou_adress_tv", area);
        choose(form, "ciagou_factory_price_tv", 0);
        type(form, "ciagou_price_tv", "8200");
        type(form, "ciagou_num_tv", "30");
        pickDate(form, "ciagou_time_tv");
        pause();
        tap(form, "ciagou_btn");
        assertTrue(AppHost.await(form::isFinishing));
    }

    @Test
    public void plasticPurchaseIsPublished() {
        publishPurchase("888", "PE", "广东", "求购LLDPE 7042");
        // The helper waited for the form to finish, so the row is expected to be stored by then
        // and is checked at once.
        assertEquals(1, items("plastic", "purchase", "求购LLDPE 7042").size());
    }

    @Test
    public void steelPurchaseIsPublished() {
        publishPurchase("777", "螺纹钢", "上海", "求购三级螺纹钢");
        assertEquals(1, items("steel", "purchase", "求购三级螺纹钢").size());
    }

    @Test
    public void chemicalPurchaseIsNamedByWhatWasChosen() {
        logIn();
        Activity chemical = page("999");
        // The home page fills the local chemical dictionaries the form's pickers read.
        assertTrue(AppHost.await(() -> com.galvanix.ichat.db.HGProductDBManager.getManager().queryHGProductBeanList("211").size() > 0));
        pause();
        tap(chemical, "detil_relase_caigou_tv");
        Activity form = AppHost.awaitNext(chemical);
        // The chemical form picks category, maker, grade and currency instead of typing a product
        // name.
        pick(form, "ciagou_category_tv", "甲醇");
        pick(form, "ciagou_manufactor_tv", "北方化工");
        pick(form, "ciagou_grade_tv", "优等品");
        pick(form, "ciagou_currency_tv", "人民币");
        type(form, "ciagou_price_tv", "2450.5");
        type(form, "ciagou_num_tv", "100");
        pause();
        tap(form, "ciagou_adress_tv");
        Activity areas = AppHost.awaitNext(form);
        // The area screen has two lists: a province tapped in the first fills the second with its
        // cities.
        tapItem(areas, "my_multi_listView", "广东");
        tapItem(areas, "my_multi_subListView", "广州");
        // The area screen's result is delivered to the form by hand, as pick does.
        shadowOf(form).receiveResult(areas.getIntent(), shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        pause();
        tap(form, "ciagou_btn");
        // The stored product name is made from the picked category and grade, joined by a space.
        assertTrue(AppHost.await(() -> items("chemical", "purchase", "甲醇 优等品").size() == 1));
        JSONObject item = items("chemical", "purchase", "甲醇 优等品").get(0);
        assertEquals("北方化工", item.getString("EnterpriseName"));
        // The decimal price must be stored as entered, compared with zero tolerance.
        assertEquals(2450.5, item.getDoubleValue("Price"), 0);
    }

    /** Publishes a supply from the commodity's page through its supply form. */
    private static void publishSupply(String style, String category, String area, String product) {
        logIn();
        Activity bulk = page(style);
        pause();
        tap(bulk, "detil_relase_gonghuo_tv");
        Activity form = AppHost.awaitNext(bulk);
        // The supply form mirrors the purchase form under gonghuo ids.
        assertTrue(form instanceof ReleaseGongHuoActivity);
        pick(form, "gonghuo_classify_tv", category);
        type(form, "gonghuo_product_name_tv", product);
        pick(form, "gonghuo_adress_tv", area);
        choose(form, "gonghuo_factory_price_tv", 0);
        type(form, "gonghuo_price_tv", "3900.5");
        type(form, "gonghuo_num_tv", "260");
        pickDate(form, "gonghuo_time_tv");
        pause();
        tap(form, "gonghuo_btn");
        assertTrue(AppHost.await(form::isFinishing));
    }

    @Test
    public void steelSupplyIsPublished() {
        publishSupply("777", "热轧板卷", "上海", "Q235B热轧卷");
        assertEquals(1, items("steel", "supply", "Q235B热轧卷").size());
        // The decimal supply price must be stored unchanged.
        assertEquals(3900.5, items("steel", "supply", "Q235B热轧卷").get(0).getDoubleValue("Price"), 0);
    }

    @Test
    public void coalSupplyIsPublished() {
        publishSupply("666", "焦煤", "山西", "低硫主焦煤");
        assertEquals(1, items("coal", "supply", "低硫主焦煤").size());
    }

    @Test
    public void supplyOfferReachesThePurchase() {
        logIn();
        Activity coal = page("666");
        pause();
        tap(coal, "detil_relase_caigouinfo_ll");
        Activity purchases = AppHost.awaitNext(coal);
        assertTrue(purchases instanceof CaigouListActivity);
        // Waits until the purchase list shows the quantity before its row is built for clicking.
        assertTrue(showsText(purchases, "5000吨"));
        pause();
        View row = rowShowing(purchases.getWindow().getDecorView(), "5000吨");
        row.findViewById(purchases.getResources().getIdentifier("item_caigou_gh", "id", purchases.getPackageName())).performClick();
        // The latest dialog is the one the offer button opened; its message field and OK button
        // are found by id name among the dialog's own views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("et_msg", "id", purchases.getPackageName()))).setText("现货5000吨可供");
        dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("btn_ok", "id", purchases.getPackageName())).performClick();
        // The offer must be stored exactly once as a note carrying the typed text.
        assertTrue(AppHost.await(() -> AppHost.server().store().where("bulkSupplyNotes", "Content", "现货5000吨可供").size() == 1));
    }

    @Test
    public void supplyPageLeadsToEntrustingItsResource() throws Exception {
        logIn();
        Activity coal = page("666");
        assertTrue(showsText(coal, "5500大卡动力煤"));
        pause();
        View row = rowShowing(coal.getWindow().getDecorView(), "5500大卡动力煤");
        // The row's detail area opens the resource's page.
        row.findViewById(coal.getResources().getIdentifier("item_detail_layout", "id", coal.getPackageName())).performClick();
        Activity detail = AppHost.awaitNext(coal);
        assertTrue(HomeDiscoveryJobsTest.page(detail).contains("680元/吨"));
        HomeDiscoveryJobsTest.tapPageLink(detail, "委托采购");
        Activity entrust = AppHost.awaitNext(detail);
        assertTrue(entrust instanceof Bulk_SlEntrustCaigouActivity);
        // The entrust screen receives the commodity's style through the strType extra.
        assertEquals("666", entrust.getIntent().getStringExtra("strType"));
    }

    /** Opens the entrust form of the first plastic spot resource, with its area picked. */
    private static Activity entrustForm() {
        logIn();
        Activity plastic = page("888");
        pause();
        tap(plastic, "detil_relase_xianhuo_ll");
        Activity spot = AppHost.awaitNext(plastic);
        assertTrue(spot instanceof XianHuoResourceActivity);
        assertTrue(showsText(spot, "T30S"));
        pause();
        // find returns the first item_detail_layout in the tree, so the first spot resource listed
        // is opened.
        tap(spot, "item_detail_layout");
        Activity entrust = AppHost.awaitNext(spot);
        assertTrue(entrust instanceof Bulk_SlEntrustCaigouActivity);
        pause();
        tap(entrust, "entrustciagou_areaorcity_tv");
        Activity areas = AppHost.awaitNext(entrust);
        tapItem(areas, "my_multi_listView", "广东");
        tapItem(areas, "my_multi_subListView", "广州");
        shadowOf(entrust).receiveResult(areas.getIntent(), shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        // Returned with the area picked; callers type prices and count and submit.
        return entrust;
    }

    @Test
    public void spotResourceIsEntrusted() {
        Activity entrust = entrustForm();
        type(entrust, "entrustciagou_satrprice_edit", "7000");
        type(entrust, "entrustciagou_enterprice_edit", "7800");
        type(entrust, "entrustciagou_num_edit", "60");
        pause();
        tap(entrust, "entrustciagou_btn");
        // The count 60 is used by this test only, so the lookup finds just this submission on the
        // shared server.
        assertTrue(AppHost.await(() -> AppHost.server().store().where("entrusts", "Count", "60").size() == 1));
        JSONObject stored = AppHost.server().store().where("entrusts", "Count", "60").get(0);
        // The stored area id must be the one for the province and city picked in entrustForm.
        assertEquals("1901", stored.getString("AreaId"));
        // The first field is the range's low end.
        assertEquals("7000", stored.getString("PriceMin"));
        assertEquals("7800", stored.getString("PriceMax"));
    }

    @Test
    public void entrustWithADescendingPriceRangeIsRefused() {
        Activity entrust = entrustForm();
        type(entrust, "entrustciagou_satrprice_edit", "7800");
        type(entrust, "entrustciagou_enterprice_edit", "7000");
        // A count different from the accepted case keeps the two lookups apart on the shared
        // server.
        type(entrust, "entrustciagou_num_edit", "61");
        pause();
        tap(entrust, "entrustciagou_btn");
        // The toast is read right after the tap, with no wait, because the form refuses the range
        // before any request.
        assertEquals("价格区间应该按照升序格式", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Nothing with this count may have been stored.
        assertEquals(0, AppHost.server().store().where("entrusts", "Count", "61").size());
    }

    /** Opens the commodity's famous-company page; it shows the company and its resource. */
    private static Activity famousCompaniesShow(String style, String company, String resource) {
        Activity bulk = page(style);
        pause();
        tap(bulk, "detil_relase_minqi_ll");
        Activity famous = AppHost.awaitNext(bulk);
        assertTrue(famous instanceof MingqiResourceActivity);
        assertTrue(showsText(famous, company));
        assertTrue(showsText(famous, resource));
        return famous;
    }

    @Test
    public void famousCompaniesListTheirResources() {
        Activity famous = famousCompaniesShow("777", "华东钢铁贸易有限公司", "HRB400E Φ18");
        // The system rebuilds the screen from its saved state; the restored pages still load.
        android.os.Bundle saved = new android.os.Bundle();
        // Saves the screen's state into a bundle as the system does before recreating it.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(famous, saved);
        // A new activity is built from the same intent and set up from the saved bundle.
        Activity restored = org.robolectric.Robolectric.buildActivity(MingqiResourceActivity.class, famous.getIntent()).setup(saved).get();
        assertTrue(showsText(restored, "HRB400E Φ18"));
    }

    /** The plastic page takes its companies from the base data's DataList and shows them in its own fragment. */
    @Test
    public void plasticFamousCompaniesListTheirResources() {
        famousCompaniesShow("888", "南方塑料化工有限公司", "7600元/吨");
    }

    @Test
    public void quotesOpenTheirDetailPage() {
        Activity plastic = page("888");
        pause();
        tap(plastic, "detil_relase_hangqing_ll");
        Activity quotes = AppHost.awaitNext(plastic);
        assertTrue(quotes instanceof HangqingActivity);
        // Both section headings must be among the visible texts.
        assertTrue(AppHost.texts(quotes).containsAll(java.util.Arrays.asList("相关行情", "价格指数")));
        // The plastic page shows the plastic quote, not those of steel or coal.
        assertTrue(showsText(quotes, "聚乙烯现货价格企稳"));
        // None of the visible texts may carry the steel or coal quote's words.
        assertTrue(AppHost.texts(quotes).stream().noneMatch(t -> t.contains("螺纹钢") || t.contains("动力煤")));
        pause();
        tap(quotes, "item_detail_bg_layout");
        Activity detail = AppHost.awaitNext(quotes);
        assertTrue(detail instanceof ShowNetPagesActivity);
        // The detail screen receives the page address in its url extra; only the address's ending
        // is checked.
        assertTrue(detail.getIntent().getStringExtra("url").endsWith("3"));
    }
}
