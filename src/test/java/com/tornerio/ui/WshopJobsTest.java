/*
 * Tests the micro-shop through the UI. openShop logs in and taps row 1 of the Me menu, and each
 * test drives the screens from there, then checks the shops, productSeries and products tables of
 * the server store. Robolectric only records activities that are started for a result, so such
 * screens are launched by hand from the intent captured with getNextStartedActivityForResult. The
 * private helpers at the bottom find a product's shelf button by the product id tag on its row,
 * scrolling the RecyclerView when the row is not yet laid out. pickFromGallery puts one photo into
 * MediaStore, then walks the app's album screens to choose it.
 */
package com.tornerio.ui;

import static com.tornerio.ui.MomentsJobsTest.runStartedService;
import static com.tornerio.ui.MomentsJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tornerio.ui.fragment.WShopAuthorizationActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The micro-shop from the Me tab, its dashboard, renaming it, categories, goods on and off the shelf, publishing a product. */
// A tall screen, so that the goods pager below the labelled tabs and buttons is laid out too.
@Config(qualifiers = "w360dp-h3000dp")
public class WshopJobsTest extends AppTest {

    /** Logs in and taps 我的微店 on the Me tab; returns the screen it opens. */
    static Activity openShop(String account) {
        Activity main = logIn(account);
        assertTrue(main instanceof MainActivity);
        tap(main, "main_tab_business_layout");
        // Row 1 of the Me tab's menu is the micro-shop row.
        tapRow((ListView) AppHost.find(main, "menu_listview"), 1);
        return AppHost.awaitNext(main);
    }

    @Test
    public void authorisedShopOpensItsDashboardAndIsRenamed() {
        Activity shop = openShop("13800000001");
        assertTrue(shop instanceof WshopActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(shop).contains("华东钢铁旗舰店")));

        tap(shop, "ll_shop_manage");
        // The started intent is captured and launched by hand, because Robolectric does not create
        // the screen itself.
        ShadowActivity.IntentForResult asked = shadowOf(shop).getNextStartedActivityForResult();
        Activity manage = AppHost.launch(ShopManagementActivity.class, asked.intent);
        tap(manage, "shopName_linear");
        asked = shadowOf(manage).getNextStartedActivityForResult();
        Activity rename = AppHost.launch(UpdateShopActivity.class, asked.intent);
        type(rename, "update_shop_name_edit", "华东钢铁直营店");
        // The title's right button saves the new name, which the await then finds on user 1001's
        // shop row.
        tap(rename, "title_right_tv");
        assertTrue(AppHost.await(() -> "华东钢铁直营店".equals(
                AppHost.server().store().one("shops", "UserCustomerId", "1001").getString("ShopName"))));

        // A description with spaces and Chinese text is stored as typed.
        tap(manage, "shopDesc_linear");
        asked = shadowOf(manage).getNextStartedActivityForResult();
        Activity describe = AppHost.launch(UpdateShopActivity.class, asked.intent);
        type(describe, "update_shop_decis_edit", "热轧 卷板 批发");
        tap(describe, "title_right_tv");
        assertTrue(AppHost.await(() -> "热轧 卷板 批发".equals(
                AppHost.server().store().one("shops", "UserCustomerId", "1001").getString("Desc"))));
    }

    @Test
    public void unauthorisedShopWaitsForTheAuthorisationNotice() {
        Activity waiting = openShop("13800000002");
        assertTrue(waiting instanceof WShopAuthorizationActivity);
        // The official account platform tells the app through the IM server once the user authorised it.
        JSONObject notice = new JSONObject();
        notice.put("type", "500");
        notice.put("content", "授权");
        notice.put("sender", "system");
        notice.put("receiver", "13800000002");
        AppHost.server().im().push("13800000002", notice);
        Activity shop = AppHost.awaitNext(waiting);
        assertTrue(shop instanceof WshopActivity);
        assertTrue(shop.getIntent().getBooleanExtra("isManager", false));
    }

    @Test
    public void newCategoryIsCreatedFromTheDashboard() {
        Activity shop = openShop("13800000001");
        tap(shop, "rl_add_product");
        Activity categories = AppHost.awaitNext(shop);
        assertTrue(categories instanceof ProductCategoryActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(categories).contains("板材")));

        tap(categories, "product_category_create_new_category_layout");
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(com.example.ui.R.id.my_edittext)).setText("型钢");
        input.findViewById(com.example.ui.R.id.dialogRightBtn).performClick();
        // Confirming the dialog starts a service, which must be run before the new category can
        // reach the store and the list.
        runStartedService();
        assertTrue(AppHost.await(() -> AppHost.texts(categories).contains("型钢")));
        // The new series belongs to the logged-in user 1001.
        assertEquals("1001", AppHost.server().store().one("productSeries", "SeriesName", "型钢").getString("UserCustomerId"));
    }

    @Test
    public void productIsPublishedFromACategory() throws Exception {
        Activity shop = openShop("13800000001");
        tap(shop, "rl_add_product");
        Activity categories = AppHost.awaitNext(shop);
        ListView rows = (ListView) AppHost.find(categories, "product_category_listview");
        assertTrue(AppHost.await(() -> AppHost.texts(categories).contains("板材")));
        // Category row 0 opens the product form.
        tapRow(rows, 0);
        Activity form = AppHost.awaitNext(categories);
        assertTrue(form instanceof Public_Activity);
        // Tapping grid cell 0 brings up the photo dialog that pickFromGallery answers.
        tapRow((android.widget.AdapterView<?>) AppHost.find(form, "imageGridView"), 0);
        pickFromGallery(form);
        type(form, "productName", "螺纹钢");
        type(form, "productPrice", "4100");
        type(form, "product_stock_et", "50");
        type(form, "productDescribe", "国标螺纹钢，现货直发");

        // The industry search by the product's name offers the matching industries.
        tap(form, "partOfIndustry");
        Activity industries = AppHost.awaitNext(form);
        assertTrue(industries instanceof SearchProductActivity);
        // The first industry offered is picked, and enterbt confirms it, which opens the attribute
        // form for that industry.
        tapRow((ListView) AppHost.find(industries, "my_search_listview"), 0);
        tap(industries, "enterbt");
        Activity attributes = AppHost.awaitNext(industries);
        assertTrue(attributes instanceof ProductAttributesActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(attributes).contains("规格")));
        // Only the first field of the attributes list is filled in.
        JobTestBase.firstEdit(AppHost.find(attributes, "ll_project_attr")).setText("Φ18");
        tap(attributes, "title_right_tv");
        runStartedService();
        // SmallIndustryId "111" must come from the first industry row, and a non-empty
        // ProductImage shows that the picked photo was uploaded.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("products", p -> "螺纹钢".equals(p.getString("ProductName"))
                && "1001".equals(p.getString("UserCustomerId")) && "111".equals(p.getString("SmallIndustryId"))
                && !p.getString("ProductImage").isEmpty()).isEmpty()));
    }

    @Test
    public void goodsGoOffTheShelfAndBackOn() {
        Activity shop = openShop("13800000001");
        tap(shop, "ll_product_manage");
        Activity goods = AppHost.awaitNext(shop);
        assertTrue(goods instanceof ProductManagerActivity);
        // The two list fragments are private fields of the screen, so they are read by reflection.
        Fragment selling = (Fragment) MomentsJobsTest.field(goods, "sellingFragment");
        Fragment offShelf = (Fragment) MomentsJobsTest.field(goods, "underShelfFragment");
        assertTrue(AppHost.await(() -> shelfButton(selling) != null));
        // Every product on the shelf shows in the list at once.
        for (JSONObject p : AppHost.server().store().where("products",
                p -> "1001".equals(p.getString("UserCustomerId")) && "0".equals(p.getString("IsXiaJia")))) {
            assertTrue(p.getString("ProductName"), AppHost.await(() -> shelfButton(selling, p.getString("ProductId")) != null));
        }
        // The product id is read from the tag on the first row's shelf button.
        String product = (String) shelfButton(selling).getTag(com.example.ui.R.id.product_id);
        assertEquals("0", product(product).getString("IsXiaJia"));

        shelfButton(selling).performClick();
        // The confirm dialog's right button carries out the shelf change.
        ShadowDialog.getLatestDialog().findViewById(com.example.ui.R.id.dialogRightBtn).performClick();
        assertTrue(AppHost.await(() -> "1".equals(product(product).getString("IsXiaJia"))));

        tap(goods, "product_manage_under_shelf_tv");
        // The off-shelf list may place the product below the laid-out rows, so it is scrolled to
        // first.
        assertTrue(AppHost.await(() -> scrollTo(offShelf, product) != null));
        shelfButton(offShelf, product).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.example.ui.R.id.dialogRightBtn).performClick();
        assertTrue(AppHost.await(() -> "0".equals(product(product).getString("IsXiaJia"))));
    }

    /** In the app's photo dialog, picks a photo of the device's gallery in the app's own album screens. */
    private static void pickFromGallery(Activity a) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The permission is granted so that the app's album screens can read the gallery.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's gallery holds one photo.
        android.content.ContentValues photo = new android.content.ContentValues();
        photo.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, "photo.png");
        photo.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        android.net.Uri saved = app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // The _data column gives the file path MediaStore assigned to the row. A real image is
        // written there, after creating its folder, because only the row exists so far.
        try (android.database.Cursor c = app.getContentResolver().query(saved, new String[]{"_data"}, null, null, null)) {
            c.moveToFirst();
            java.io.File file = new java.io.File(c.getString(0));
            file.getParentFile().mkdirs();
            JobTestBase.picture(file);
        }
        JobTestBase.pause();
        ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("photoDialog")).getView().findViewById(com.example.ui.R.id.tv_right_select).performClick();
        // tv_right_select in the photo dialog opens the album list; the first album, then its
        // first photo, are picked, and bt confirms the choice.
        Activity albums = AppHost.awaitNext(a);
        tapRow((android.widget.AdapterView<?>) AppHost.find(albums, "gridview"), 0);
        Activity photos = AppHost.awaitNext(albums);
        android.widget.GridView grid = (android.widget.GridView) AppHost.find(photos, "gridview");
        grid.getAdapter().getView(0, null, grid).findViewById(com.example.ui.R.id.image).performClick();
        tap(photos, "bt");
    }

    /** The shelf button of the first product a goods list shows; null while the list is empty. */
    private static View shelfButton(Fragment list) {
        // findViewById returns the first match in the view tree, which is the topmost laid-out
        // row.
        return list.getView() == null ? null : list.getView().findViewById(com.example.ui.R.id.product_under_shelf_tv);
    }

    /** Scrolls a goods list through its rows, as a user would, to the given product's shelf button; null when it has none. */
    private static View scrollTo(Fragment list, String product) {
        if (list.getView() == null) {
            return null;
        }
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView)
                list.getView().findViewById(com.example.ui.R.id.selling_recycler_view);
        // The adapter is checked again on each round, so there are at most itemCount rounds.
        // Idling the main looper after scrolling lets the row be laid out and bound before it is
        // searched.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (shelfButton(list, product) != null) {
                return shelfButton(list, product);
            }
        }
        return null;
    }

    /** The shelf button of the given product in a goods list; null while the list does not show it. */
    private static View shelfButton(Fragment list, String product) {
        if (list.getView() == null) {
            return null;
        }
        ViewGroup rows = (ViewGroup) list.getView().findViewById(com.example.ui.R.id.selling_recycler_view);
        // Only rows that are currently attached are searched, so a product whose row has not been
        // laid out yields null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View button = rows.getChildAt(i).findViewById(com.example.ui.R.id.product_under_shelf_tv);
            if (button != null && product.equals(button.getTag(com.example.ui.R.id.product_id))) {
                return button;
            }
        }
        return null;
    }

    private static JSONObject product(String id) {
        return AppHost.server().store().one("products", "ProductId", id);
    }
}
