/*
 * These tests cover publishing a purchase, the purchase hall, a purchase's detail and ending it,
 * the user's own purchase lists and a customer's purchases. They also hold the static helpers the
 * other job tests import: login without the main screen, polling for shown text, tapping rows by
 * their text, tapping in the latest dialog and finding a view by type. Each test logs in, opens
 * screens through the same taps a user would make, and checks what the screens show or what the
 * server store holds. Where the result lands in the server store, as when ending or publishing a
 * purchase, the test polls the store.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.app.MChatApplication;
import com.tornerio.ui.login.LoginNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Publishing a purchase, the purchase hall, a purchase's detail (ending it), the user's own purchase lists and a customer's purchases. */
public class PurchaseJobsTest extends AppTest {

    /** Logs in through the login screen as a screen that needs a user opens it (NotGoMain). */
    static void logInNotGoingToMain(String account) {
        // The NotGoMain extra makes the login screen finish instead of opening the main screen, so
        // the caller can then open any screen it likes.
        Intent intent = new Intent().putExtra("NotGoMain", true);
        Activity login = AppHost.launch(LoginNewActivity.class, intent);
        type(login, "telephone", account);
        // Every seed account uses this password.
        type(login, "password", "123456");
        tap(login, "summitUpdate");
        // Login counts only when the app reports a logged-in user and the login screen has
        // finished. On failure, the error carries the login flag, the latest toast and the
        // screen's texts.
        if (!AppHost.await(() -> MChatApplication.getInstance().isLogin && login.isFinishing())) {
            throw new AssertionError("login failed: " + MChatApplication.getInstance().isLogin + " "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + AppHost.texts(login));
        }
    }

    /** Whether a shown text view of the activity contains the text. */
    static boolean shows(Activity a, String text) {
        // Matches on substring, so a label with a prefix such as "数量:" still counts.
        for (String t : AppHost.texts(a)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the activity shows the text; fails with what it shows instead. */
    static void awaitShows(Activity a, String text) {
        // Polls with AppHost.await and, on timeout, lists what the screen showed to help diagnose
        // the failure.
        if (!AppHost.await(() -> shows(a, text))) {
            throw new AssertionError("not shown: " + text + " in " + AppHost.texts(a));
        }
    }

    /** Taps the view with the id name that holds a text view showing text (a list row). */
    static void tapRow(Activity a, String text, String rowIdName) {
        // Resolves the row layout's id from its name in the activity's package.
        int id = a.getResources().getIdentifier(rowIdName, "id", a.getPackageName());
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        // Walks up from the matched text to the enclosing view with the row id, whose click
        // listener belongs to the row. The text must sit inside such a view.
        while (v.getId() != id) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View findText(View v, String text) {
        // Only shown text views match, so hidden or collapsed views holding the same text are
        // skipped. The search is depth-first and returns the first match.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the view with the id name in the dialog shown last. */
    static void tapInDialog(String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        // The id is resolved with the dialog's own context.
        int id = d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName());
        d.findViewById(id).performClick();
    }

    /** The purchase form, as the home tab's 立即采购 opens it on the main screen. */
    private static Activity purchaseForm() {
        // Launched without login state of its own, so callers log in first whenever the form needs
        // a user.
        Activity main = AppHost.launch(MainActivity.class, null);
        tap(main, "rl_purchase_anim");
        Activity form = AppHost.awaitNext(main);
        assertTrue(form instanceof NewPurchaseTimelyActivity);
        return form;
    }

    /** My purchases (我的采购), as the purchase form opens them. */
    private static Activity myPurchases() {
        Activity form = purchaseForm();
        tap(form, "tv_mine");
        return AppHost.awaitNext(form);
    }

    @Test
    public void hallListsOpenPurchasesAndOpensOneInDetail() {
        // Seller account 13800000001 browses the hall, where the seeded purchase is listed.
        logInNotGoingToMain("13800000001");
        Activity form = purchaseForm();
        tap(form, "tv_purchase");
        Activity hall = AppHost.awaitNext(form);
        String info = "求购HRB400E螺纹钢，规格18-25，月底前到货";
        awaitShows(hall, info);
        assertTrue(shows(hall, "数量:200吨"));

        // item_purchase_hall_ll is the row layout that holds the clickable listener.
        tapRow(hall, info, "item_purchase_hall_ll");
        Activity detail = AppHost.awaitNext(hall);
        assertTrue(detail instanceof PurchaseDetailsActivity);
        awaitShows(detail, "说 明:   " + info);
        assertTrue(shows(detail, "数量:200吨"));
    }

    @Test
    public void ownerEndsAPurchase() {
        // A purchase owned by user 1001 and not yet ended (IsJieSu 0), so its owner sees the end
        // button.
        JSONObject p = new JSONObject();
        p.put("WoYaoCaiGouID", "3901");
        p.put("CaiGouInfo", "求购冷轧卷板");
        p.put("CaiGouCount", 30);
        p.put("DanWei", "吨");
        p.put("UserCustomerId", "1001");
        p.put("AccountID", "501");
        p.put("BigIndustryId", "1");
        p.put("MidIndustryId", "12");
        p.put("SmallIndustryId", "121");
        p.put("CreateTime", "2026-12-10 08:00:00");
        p.put("IsJieSu", 0);
        AppHost.server().store().add("purchases", p);
        logInNotGoingToMain("13800000001");

        Activity mine = myPurchases();
        awaitShows(mine, "求购冷轧卷板");
        OrderJobsTest.tapListRow(mine, "求购冷轧卷板");
        Activity detail = AppHost.awaitNext(mine);
        // The end button appears only after the detail has loaded and found the viewer to be the
        // owner.
        assertTrue(AppHost.await(() -> AppHost.find(detail, "tv_end_purchase").isShown()));
        tap(detail, "tv_end_purchase");
        // The confirm dialog's right button accepts the end.
        tapInDialog("dialogRightBtn");

        assertTrue(AppHost.await(() -> AppHost.find(detail, "tv_already_end").isShown()));
        // The value was put as a number, and the server writes it back so that getString reads
        // "1".
        assertEquals("1", p.getString("IsJieSu"));
    }

    @Test
    public void myPurchasesListsTheUsersOwnPurchasesWithTheirQuotes() {
        // Buyer account 13800000002 owns the seeded rebar purchase.
        logInNotGoingToMain("13800000002");
        Activity mine = myPurchases();
        awaitShows(mine, "求购HRB400E螺纹钢");
        assertTrue(shows(mine, "采购中"));
        assertTrue(shows(mine, "200吨"));

        OrderJobsTest.tapListRow(mine, "求购HRB400E螺纹钢");
        Activity detail = AppHost.awaitNext(mine);
        assertTrue(detail instanceof PurchaseDetailsActivity);
        // The supplier's quote with the price and unit it was sent with.
        awaitShows(detail, "￥3830/吨");
    }

    @Test
    public void aSupplierSeesThePurchasesItQuotedWithItsPrice() {
        logInNotGoingToMain("13800000001");
        Activity mine = myPurchases();
        // The seller's own list shows purchases it quoted with the price it quoted.
        awaitShows(mine, "￥3830/吨");
    }

    @Test
    public void aCustomersPurchasesListOpensOneInDetail() {
        logInNotGoingToMain("13800000001");
        // Opens the seller's customer list from the hub, where each customer has a link to its
        // purchases.
        Activity buyers = InquiryJobsTest.fromHub("rl_second2");
        awaitShows(buyers, "南方塑料化工有限公司");
        PurchaseJobsTest.findText(buyers.getWindow().getDecorView(), "采购列表").performClick();
        Activity list = AppHost.awaitNext(buyers);
        assertTrue(list instanceof MyPurchaseInfoActivity);
        awaitShows(list, "李娜的采购");
        awaitShows(list, "求购HRB400E螺纹钢");
        // An older purchase shows its month and day (published 2026-12-01).
        awaitShows(list, "12-01");
        OrderJobsTest.tapListRow(list, "求购HRB400E螺纹钢");
        Activity detail = AppHost.awaitNext(list);
        assertTrue(detail instanceof PurchaseDetailsActivity);
        // The detail is opened with purchase id 3001 in its id extra.
        assertEquals("3001", detail.getIntent().getStringExtra(PurchaseDetailsActivity.purchaseIdExtra));
    }

    @Test
    public void buyerPublishesAPurchaseWithAPhoto() throws Exception {
        logInNotGoingToMain("13800000002");
        // Counted first, because other tests also add purchases for this user.
        int before = AppHost.server().store().where("purchases", "UserCustomerId", "1002").size();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The album pick reads a file, so the storage permissions are granted up front.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File photo = new java.io.File(app.getCacheDir(), "steel.png");
        // A small 40×30 PNG written to the cache dir stands in for the album image.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity form = purchaseForm();
        // The front photo, picked from the album.
        tap(form, "iv_front");
        // Lets the photo-source dialog show before its album option is tapped.
        idle();
        tapInDialog("tv_right_select");
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        // Hands the form the file's Uri as the album's result.
        org.robolectric.Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        idle();
        type(form, "et_product_count", "80");
        type(form, "et_require", "求购镀锌板，厚度1.0");
        // Retries until the unit picker dialog is the latest dialog.
        assertTrue(AppHost.await(() -> {
            tap(form, "rl_unit_choese");
            return ShadowDialog.getLatestDialog() instanceof com.tornerio.view.UnitPickerDialog;
        }));
        android.widget.ListView units = firstOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.ListView.class);
        // Picks the first unit.
        units.performItemClick(units.getChildAt(0), 0, 0);
        tap(form, "btn_caigou");

        // The form is posted by the app's upload service, as the system would run it.
        MomentsJobsTest.runStartedService();
        // Waits for one new purchase, then takes the last one for this user as the one just sent.
        assertTrue(AppHost.await(() -> AppHost.server().store().where("purchases", "UserCustomerId", "1002").size() == before + 1));
        java.util.List<JSONObject> mine = AppHost.server().store().where("purchases", "UserCustomerId", "1002");
        JSONObject sent = mine.get(mine.size() - 1);
        assertEquals("求购镀锌板，厚度1.0", sent.getString("CaiGouInfo"));
        // The photo must have been uploaded and its URL stored.
        assertTrue(sent.getString("ZMImgUrl").length() > 0);
        // No other user deals in the buyer's industry: none matched.
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已为您匹配到 0 家供应商") != null));
    }

    private static void idle() {
        // Runs all tasks pending on the main looper.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search for the first view of the type, starting with the root itself.
     * Returns null when none is found.
     */
    static <T extends View> T firstOf(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T e = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
