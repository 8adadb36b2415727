/*
 * Exercises the electronics hub reached from the home page's industry grid, and every flow goes
 * through hub or fromHub. The helpers deal with timing: pause advances the main looper by a second
 * before each tap, tapItem waits for the server's data to fill a list before clicking, and choose
 * picks from the list dialog a tap opens. Forms load their dictionaries in the background, so
 * tests poll a private field through reflection until it is set before picking from it. published
 * reads the fake server's electronicsItems rows to check what a form submitted.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tornerio.ui.BulkCommodityJobsTest.indexOf;
import static com.tornerio.ui.BulkCommodityJobsTest.rowShowing;
import static com.tornerio.ui.BulkCommodityJobsTest.shows;
import static com.tornerio.ui.BulkCommodityJobsTest.showsText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** The electronics hub, its publishing form, solutions, brands, application categories and the component inquiry. */
public class ElectronicsJobsTest extends AppTest {

    private static void pause() {
        // idleFor moves the main looper's clock forward one second and runs everything posted to
        // it that falls due, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The electronics hub, opened from its tile of the home page's industry grid. */
    private static Activity hub(Activity main) {
        tapItem(main, "top_industry_gv", "电子");
        Activity hub = AppHost.awaitNext(main);
        assertTrue(hub instanceof ElectronicsActivity);
        return hub;
    }

    /** The hub's entry with the given id name opens its screen. */
    private static Activity fromHub(Activity main, String idName) {
        Activity hub = hub(main);
        pause();
        tap(hub, idName);
        return AppHost.awaitNext(hub);
    }

    /** Taps the item of the list or grid that shows text, once the server's data has filled it. */
    private static void tapItem(Activity a, String idName, String text) {
        AdapterView<?> list = (AdapterView<?>) AppHost.find(a, idName);
        final int[] at = {-1};
        // The one-slot array lets the lambda keep the index indexOf found; await repeats until it
        // is 0 or more, and the text is the failure message.
        assertTrue(text, AppHost.await(() -> (at[0] = indexOf(list, text)) >= 0));
        pause();
        // performItemClick gets a row view the adapter builds for that position and the adapter's
        // item id, as a real tap would pass them.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getItemIdAtPosition(at[0]));
    }

    /** Taps the view with the given id and picks the item of the list dialog it opens. */
    private static void choose(Activity a, String idName, int item) {
        pause();
        tap(a, idName);
        // The latest alert dialog is the one the tap just opened; clickOnItem picks the given list
        // position.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    /** The payment-type dictionary arrives in the background; the form keeps it in a field. */
    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, not its superclasses;
            // a missing field becomes an IllegalStateException.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A published row matches on both Kind and ProductName; the tests pass "inquiry" and "supply"
     * as kinds.
     */
    private static List<JSONObject> published(String kind, String product) {
        return AppHost.server().store().where("electronicsItems",
                o -> kind.equals(o.getString("Kind")) && product.equals(o.getString("ProductName")));
    }

    @Test
    public void categoryLeadsToComponentsAndAnInquiryIsSubmitted() throws Exception {
        Activity hub = hub(logIn("13800000001"));
        tapItem(hub, "gv_electronics_industry", "集成电路");
        Activity components = AppHost.awaitNext(hub);
        assertTrue(components instanceof DianziProductActivity);
        tapItem(components, "lv_dianzi_product", "GS1117 LDO");
        Activity page = AppHost.awaitNext(components);
        assertTrue(page instanceof ShowNetPagesActivity);

        // The detail screen is a web page, and its title must name the chosen component.
        assertTrue(HomeDiscoveryJobsTest.page(page).contains("<title>GS1117 LDO</title>"));
        HomeDiscoveryJobsTest.tapPageLink(page, "询价");
        Activity inquiry = AppHost.awaitNext(page);
        assertTrue(inquiry instanceof ReleaseXunJiaActivity);
        assertTrue(showsText(inquiry, "GS1117 LDO"));
        type(inquiry, "ciagou_num_tv", "200");
        // Item 1 of the currency list is picked; the payment list is chosen only after commonList
        // is set, because before that the dictionary is not there to pick from.
        choose(inquiry, "ciagou_currency_tv", 1);
        assertTrue(AppHost.await(() -> field(inquiry, "commonList") != null));
        choose(inquiry, "ciagou_currency_way_tv", 0);
        tap(inquiry, "ciagou_btn");
        assertTrue(AppHost.await(() -> published("inquiry", "GS1117 LDO").size() == 1));
        // The quantity is stored as the typed string, not as a number.
        assertEquals("200", published("inquiry", "GS1117 LDO").get(0).getString("ProductNum"));
    }

    @Test
    public void supplyIsPublishedWithAPickedComponent() {
        Activity hub = hub(logIn("13800000001"));
        pause();
        tap(hub, "gonghuo_tv");
        Activity form = AppHost.awaitNext(hub);
        assertTrue(form instanceof ElectronicsCaiGouOrGongHuoActivity);
        tap(form, "ciagou_productname_tv");
        Activity picker = AppHost.awaitNext(form);
        assertTrue(picker instanceof DianziProductActivity);
        tapItem(picker, "lv_dianzi_product", "OP0603 100nF");
        assertTrue(picker.isFinishing());
        // The picker finishes with the chosen component, and its result is handed back to the form
        // as the system would.
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        type(form, "ciagou_number_ev", "5000");
        type(form, "ciagou_price_ev", "0.02");
        choose(form, "ciagou_currency_tv", 1);
        // As with commonList above, the payment dictionary must be in typeList before the payment
        // dialog is opened.
        assertTrue(AppHost.await(() -> field(form, "typeList") != null));
        choose(form, "ciagou_payment_tv", 0);
        tap(form, "ciagou_btn");
        assertTrue(AppHost.await(() -> published("supply", "OP0603 100nF").size() == 1));
        // After a successful publish the form finishes.
        assertTrue(AppHost.await(form::isFinishing));
    }

    @Test
    public void solutionsListShowsItsCategoryAndOpensTheDetail() {
        // The main screen is launched directly, without a login.
        Activity list = fromHub(AppHost.launch(MainActivity.class, null), "fa_ll");
        assertTrue(showsText(list, "电机驱动参考方案"));
        // The category appears in the row's text after the "分类 : " prefix.
        assertTrue(showsText(list, "分类 : 集成电路"));
        assertTrue(!AppHost.texts(list).contains("暂无数据"));
        pause();
        tap(list, "item_content_layout");
        Activity detail = AppHost.awaitNext(list);
        assertTrue(detail instanceof ShowNetPagesActivity);

        // Filtering by another category leaves no solution in the list.
        pause();
        tap(list, "title_right_tv");
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = rowShowing(popup.getContentView(), "被动元件");
        row.findViewById(list.getResources().getIdentifier("tv_item_filter", "id", list.getPackageName())).performClick();
        // rowShowing returns null when no row under the window shows the solution's name.
        assertTrue(AppHost.await(() -> rowShowing(list.getWindow().getDecorView(), "电机驱动参考方案") == null
                && AppHost.texts(list).contains("暂无数据")));
    }

    @Test
    public void brandsFromTheLocalDictionaryLeadToTheirComponents() {
        // The home page fills the local brand dictionary from the server.
        Activity main = AppHost.launch(MainActivity.class, null);
        // The brand screen reads the local brand dictionary, so the wait makes sure the home page
        // has filled it first.
        assertTrue(AppHost.await(() -> com.galvanix.ichat.db.ElectronicsBrandDBManager.getManager().queryBrandList().size() > 0));
        Activity brands = fromHub(main, "pp_ll");
        assertTrue(showsText(brands, "Galaxy Semi"));
        tapItem(brands, "brand_list_view", "Galaxy Semi");
        Activity components = AppHost.awaitNext(brands);
        assertTrue(components instanceof DianziProductActivity);
        assertTrue(showsText(components, "GS32F103 MCU"));
        // A component of another brand must not be listed.
        assertEquals(null, rowShowing(components.getWindow().getDecorView(), "OP0603 100nF"));
    }

    @Test
    public void applicationCategoriesShowTheirProducts() {
        Activity apply = fromHub(AppHost.launch(MainActivity.class, null), "yy_ll");
        assertTrue(showsText(apply, "工业控制"));
        pause();
        // Tapping a category's row loads its products into the same screen, so no new screen is
        // awaited.
        tap(apply, "item_apply_bg_lin");
        assertTrue(showsText(apply, "32位MCU"));
    }
}
