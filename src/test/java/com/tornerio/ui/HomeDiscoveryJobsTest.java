/*
 * Robolectric tests that launch the app's screens through AppHost and drive them as a user would:
 * taps on grid and list items, typing, key events, and links inside web pages. They check which
 * screen opens next, the extras its intent carries, and the text or server data it shows. shows
 * and rowShowing look for text in laid-out views or in rows an adapter would build. tapItem and
 * tapRow find an item's position in an AdapterView and click it. page and tapPageLink fetch the
 * page a web view loaded back from the server and call its script bridge by reflection. Every tap
 * follows pause, and records a test adds to the server store are removed in a finally block.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

/** The home page, its industry grid and notices, and the discovery, search and web screens they lead to. */
public class HomeDiscoveryJobsTest extends AppTest {

    /** Lets time pass as between two taps of a user (the app ignores taps that follow too fast). */
    private static void pause() {
        // idleFor runs every task posted to the main looper that falls due within that second, as
        // well as moving the clock on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the item of the list or grid that shows text, once the server's data has filled it. */
    private static void tapItem(Activity a, String idName, String text) {
        // The cast fails with ClassCastException if the id names a view that is not an
        // AdapterView, such as a RecyclerView.
        AdapterView<?> list = (AdapterView<?>) AppHost.find(a, idName);
        // A one-element array lets the lambda passed to await store the position it found, since a
        // lambda may only capture effectively final locals.
        final int[] at = {-1};
        // await retries the search until a position is found, and indexOf gives -1 while the
        // adapter is unset or still empty. The message is the text, so a failure names the item
        // that never appeared.
        assertTrue(text, AppHost.await(() -> (at[0] = indexOf(list, text)) >= 0));
        pause();
        // A fresh row is built with getView(position, null, list) instead of being taken from the
        // list's children, which may not be laid out in a test. The position and id passed let the
        // app's item click listener look the item up as on a real tap.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getItemIdAtPosition(at[0]));
    }

    /**
     * Returns the position of the first adapter row whose view tree has a TextView with exactly
     * that trimmed text, or -1 when there is no adapter or no match. Every row is inflated anew
     * with no convertView.
     */
    private static int indexOf(AdapterView<?> list, String text) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /** A row of a shown list that shows text, built as the list builds its rows. */
    private static View rowShowing(View v, String text) {
        // Invisible and gone views are skipped along with all their descendants, so text on a
        // hidden panel never counts.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Adapter rows are built on demand, so rows a list would only show on scrolling are
        // checked too. A match can be the row itself or a nested list inside the row.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (shows(row, text) || rowShowing(row, text) != null) {
                    return row;
                }
            }
        }
        // RecyclerView is not an AdapterView, so each position gets a view holder created for that
        // position's view type and then bound, the same calls the view makes when it lays out.
        if (v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) v;
            android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (shows(holder.itemView, text) || rowShowing(holder.itemView, text) != null) {
                    return holder.itemView;
                }
            }
        }
        // Lists reach this step as well, after their adapter rows, so their already laid-out
        // children are also searched as plain views.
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

    /**
     * Matching is exact after trimming: "螺纹钢" does not match a TextView showing "HRB400E螺纹钢".
     * Unlike rowShowing, this ignores visibility and does not build adapter rows.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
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
    private static boolean showsText(Activity a, String text) {
        // Each retry tries two sources: AppHost.texts matched by substring, and rowShowing matched
        // exactly on a trimmed TextView. A wait that fails throws with the screen's texts instead
        // of returning false, so the assertTrue calls around it only ever see true.
        if (AppHost.await(() -> AppHost.texts(a).stream().anyMatch(t -> t.contains(text))
                || rowShowing(a.getWindow().getDecorView(), text) != null)) {
            return true;
        }
        throw new AssertionError(text + " not in " + AppHost.texts(a));
    }

    /** The screen the home page's industry grid opens from the tile that shows name. */
    private static Activity fromHomeGrid(Activity main, String name) {
        tapItem(main, "top_industry_gv", name);
        // awaitNext waits for the screen that main started next, so the tile must be tapped on
        // main itself.
        return AppHost.awaitNext(main);
    }

    /** The next intent a started that names a screen (a permission request, naming none, is passed over). */
    private static Intent nextScreen(Activity a) {
        Intent next;
        // The queue of started intents is drained until one names a component. Intents with no
        // component are dropped, and null is returned if the queue runs out first.
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void homeGridOpensBulkElectronicsAndAllIndustries() {
        Activity main = AppHost.launch(MainActivity.class, null);
        // The home page draws while its round icons show their placeholder shapes.
        assertTrue(AppHost.await(() -> ((android.widget.ImageView) AppHost.find(main, "iv_left_icon")).getDrawable() != null));
        View home = main.getWindow().getDecorView();
        // Drawing the whole window onto a bitmap the size of the decor view makes every view run
        // its drawing code, so a drawable that cannot draw fails the test here. createBitmap needs
        // a nonzero width and height, which the window has once it is laid out.
        home.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(home.getWidth(), home.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        tapItem(main, "top_industry_gv", "钢铁");
        Activity bulk = AppHost.awaitNext(main);
        assertTrue(bulk instanceof DetailRelaseActivity);
        // The style extra shows which variant of DetailRelaseActivity the tile opened.
        assertEquals("777", bulk.getIntent().getStringExtra("style"));

        tapItem(main, "top_industry_gv", "更多");
        Activity more = AppHost.awaitNext(main);
        assertTrue(more instanceof MoreIndrstryActivity);
        tapItem(more, "ngv_more_industry", "电子");
        Activity electronics = AppHost.awaitNext(more);
        assertTrue(electronics instanceof ElectronicsActivity);
        assertTrue(showsText(electronics, "集成电路"));
    }

    @Test
    public void industryIndexShowsItsProductsAndLeadsToHotProducts() {
        Activity more = fromHomeGrid(AppHost.launch(MainActivity.class, null), "更多");
        tapItem(more, "ngv_more_industry", "钢材");
        Activity index = AppHost.awaitNext(more);
        assertTrue(index instanceof SelectBottomItemIndustryActivity);
        // The id extra is read with -1 as the default, so a missing extra fails as -1 and not as
        // 0.
        assertEquals(1, index.getIntent().getIntExtra("id", -1));
        assertTrue(showsText(index, "HRB400E螺纹钢"));
        // The first small-industry tile opens the hot products of that category.
        assertTrue(showsText(index, "螺纹钢"));
        pause();
        tap(index, "rl_first");
        Activity hot = AppHost.awaitNext(index);
        assertTrue(hot instanceof HotProductActivity);
        assertTrue(showsText(hot, "HRB400E螺纹钢"));
        // At this point the hot product list holds only the tapped category, so the wire-rod
        // product is absent until the filter below switches category.
        assertEquals(null, rowShowing(hot.getWindow().getDecorView(), "高速线材HPB300"));

        // The category filter switches the grid to another small category.
        pause();
        tap(hot, "rl_first");
        Activity categories = AppHost.awaitNext(hot);
        assertTrue(categories instanceof ScreenActivity);
        tapItem(categories, "lv_type", "线材");
        // Robolectric does not pass a finished activity's result back on its own, so the result
        // code and intent the picker set are handed to hot with receiveResult.
        shadowOf(hot).receiveResult(categories.getIntent(), shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertTrue(showsText(hot, "高速线材HPB300"));
        // Waiting for the rebar row to disappear, and not only for the wire rod to appear, shows
        // that the list was replaced rather than added to.
        assertTrue(AppHost.await(() -> rowShowing(hot.getWindow().getDecorView(), "HRB400E螺纹钢") == null));
    }

    @Test
    public void brandTileListsThatBrandsProductsOfTheIndustry() {
        Activity more = fromHomeGrid(AppHost.launch(MainActivity.class, null), "更多");
        tapItem(more, "ngv_more_industry", "钢材");
        Activity index = AppHost.awaitNext(more);
        AdapterView<?> brands = (AdapterView<?>) AppHost.find(index, "gv_hot_brand");
        // The wait needs both an adapter and exactly one tile, so tile 0 can be built and clicked
        // below.
        assertTrue(AppHost.await(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 1));
        pause();
        brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
        Activity hot = AppHost.awaitNext(index);
        assertTrue(hot instanceof HotProductActivity);
        assertTrue(showsText(hot, "华东钢厂"));
        assertTrue(showsText(hot, "HRB400E螺纹钢"));
        assertTrue(showsText(hot, "规格"));
    }

    @Test
    public void hotProductsAreFilteredByTheBrandPicked() {
        // A second rebar product in the same big, mid and small industry but under another brand
        // gives the brand filter something to remove. The returned object is kept so that exactly
        // this record is removed afterwards.
        com.alibaba.fastjson.JSONObject other = AppHost.server().store().add("products", new com.alibaba.fastjson.JSONObject()
                .fluentPut("ProductId", "2091").fluentPut("ProductName", "抗震螺纹钢HRB500E").fluentPut("ProductPrice", "4050").fluentPut("Unit", "吨")
                .fluentPut("ProductNum", "100").fluentPut("UserCustomerId", "1003").fluentPut("AccountID", "503").fluentPut("BigIndustryId", "1")
                .fluentPut("MidIndustryId", "11").fluentPut("SmallIndustryId", "111").fluentPut("Brand", "北方钢厂").fluentPut("Model", "HRB500E")
                .fluentPut("IsXiaJia", "0").fluentPut("CreateTime", "2026-11-25 10:00:00"));
        try {
            // The steel index opens straight from its home grid tile, without going through the
            // more-industries screen.
            Activity index = fromHomeGrid(AppHost.launch(MainActivity.class, null), "钢材");
            assertTrue(showsText(index, "螺纹钢"));
            pause();
            tap(index, "rl_first");
            Activity hot = AppHost.awaitNext(index);
            assertTrue(showsText(hot, "抗震螺纹钢HRB500E"));
            assertTrue(showsText(hot, "HRB400E螺纹钢"));
            pause();
            // rl_third opens the brand picker, whose result reaches hot the same way as the
            // category picker's in the test above.
            tap(hot, "rl_third");
            Activity brands = AppHost.awaitNext(hot);
            tapItem(brands, "lv_type", "北方钢厂");
            shadowOf(hot).receiveResult(brands.getIntent(), shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
            assertTrue(AppHost.await(() -> rowShowing(hot.getWindow().getDecorView(), "HRB400E螺纹钢") == null));
            assertTrue(showsText(hot, "抗震螺纹钢HRB500E"));
        } finally {
            // Removal by reference leaves seeded products with equal fields in place. It runs even
            // when an assertion fails, so later tests see only the seeded products.
            AppHost.server().store().remove("products", p -> p == other);
        }
    }

    @Test
    public void keywordSearchOpensTheProductListAndKeepsTheKeyword() {
        // The hub here is the electronics screen opened from its home grid tile.
        Activity hub = fromHomeGrid(AppHost.launch(MainActivity.class, null), "电子");
        pause();
        tap(hub, "tv_search");
        Activity search = AppHost.awaitNext(hub);
        assertTrue(search instanceof SearchByKeyWords);
        type(search, "search_by_keywords_main_layout_text", "MCU");
        tap(search, "search_by_keywords_main_layout_Btn");
        Activity products = AppHost.awaitNext(search);
        assertTrue(products instanceof DianziProductActivity);
        // The typed keyword must reach the product list as the keywords extra.
        assertEquals("MCU", products.getIntent().getStringExtra("keywords"));

        pause();
        // Reopening search from the same hub must show the earlier keyword, and showsText accepts
        // it either as a laid-out text or as a list row.
        tap(hub, "tv_search");
        Activity again = AppHost.awaitNext(hub);
        assertTrue(showsText(again, "MCU"));
    }

    @Test
    public void fullTextSearchFindsProductsOfTheServer() {
        Activity main = AppHost.launch(MainActivity.class, null);
        pause();
        tap(main, "search_top_edit");
        Activity search = AppHost.awaitNext(main);
        assertTrue(search instanceof SearchAllKeyWordsActivity);
        type(search, "search_top_edit", "螺纹钢");
        // Only the key-down event of Enter is dispatched, so the search has to start from key down
        // alone.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(showsText(search, "HRB400E螺纹钢"));
        // This is an exact element match, so the check fails only if the no-data label is a whole
        // text on the screen.
        assertTrue(!AppHost.texts(search).contains("未检索到数据"));
        // The keyword finds purchases, products and posts: each kind has its own section, none twice.
        android.support.v7.widget.RecyclerView.Adapter<?> sections = ((android.support.v7.widget.RecyclerView) AppHost.find(search, "search_all_recyclerview")).getAdapter();
        java.util.List<Integer> kinds = new java.util.ArrayList<>();
        for (int i = 0; i < sections.getItemCount(); i++) {
            // Negative view types are left out of the kinds list. Only the non-negative ones have
            // to be unique.
            if (sections.getItemViewType(i) >= 0) {
                kinds.add(sections.getItemViewType(i));
            }
        }
        // Comparing the list size with the set size fails whenever a kind appears twice, and the
        // list itself is the failure message.
        assertEquals(kinds.toString(), kinds.size(), new java.util.HashSet<>(kinds).size());
        // View types 3, 4 and 5 must all be present. Other non-negative types may appear as well,
        // as long as none repeats.
        assertTrue(kinds.toString(), kinds.containsAll(java.util.Arrays.asList(3, 4, 5)));
    }

    /**
     * Returns the first WebView under v in depth-first child order, or null when there is none.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The body of the page the web view loaded, as the server answers it. */
    static String page(Activity a) throws Exception {
        // getLastLoadedUrl returns the URL given to loadUrl, and the page is then fetched again
        // with java.net.URL from the test server. A screen with no WebView fails with
        // NullPointerException here.
        String url = shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // The whole body is read as bytes and decoded as UTF-8, so the page's Chinese titles
            // compare as text.
            return new String(org.apache.commons.io.IOUtils.toByteArray(in), "UTF-8");
        }
    }

    /**
     * Taps the page's link labelled label. The web view runs no script, so the bridge call the link names is made as the page
     * would make it: on the screen's jsObject, with the arguments the page holds.
     */
    static void tapPageLink(Activity a, String label) throws Exception {
        // Matches an anchor whose href calls a method on jsObject and whose visible text is
        // exactly label. Group 1 is the method name and group 2 the raw argument text.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"javascript:jsObject\\.(\\w+)\\(([^\"]*)\\)\">" + label + "<").matcher(page(a));
        assertTrue(label, link.find());
        // HTML entities in the attribute are decoded with &amp; last, so "&amp;quot;" becomes
        // "&quot;" and not a quote.
        String args = link.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        java.util.List<Object> values = new java.util.ArrayList<>();
        // Each argument is either a single-quoted string with backslash escapes or an integer with
        // an optional minus sign; anything else is skipped. For example, ('1001', 3) gives the
        // String "1001" and the Integer 3.
        java.util.regex.Matcher arg = java.util.regex.Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'|(-?\\d+)").matcher(args);
        while (arg.find()) {
            // Backslash escapes are undone by keeping only the escaped character, so \' becomes '.
            values.add(arg.group(2) != null ? (Object) Integer.valueOf(arg.group(2)) : arg.group(1).replaceAll("\\\\(.)", "$1"));
        }
        // Robolectric's shadow keeps the object the screen registered with addJavascriptInterface,
        // under the name jsObject.
        Object bridge = shadowOf(webView(a.getWindow().getDecorView())).getJavascriptInterface("jsObject");
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            // The first public method with that name and argument count is called. Argument types
            // are not compared, so a mismatch only shows up as a failure inside invoke.
            if (m.getName().equals(link.group(1)) && m.getParameterCount() == values.size()) {
                // invoke runs the bridge method directly on the test thread.
                m.invoke(bridge, values.toArray());
                return;
            }
        }
        throw new AssertionError("no bridge method " + link.group(1));
    }

    @Test
    public void orderedProductOpensItsPageByTheBareId() throws Exception {
        // The seller's order management opens from the dashboard of the micro-shop (from the Me tab).
        Activity shop = WshopJobsTest.openShop("13800000001");
        pause();
        tap(shop, "ll_order_manage");
        Activity manage = AppHost.awaitNext(shop);
        assertTrue(manage instanceof OrderManagementActivity);
        assertTrue(showsText(manage, "8002"));
        pause();
        OrderJobsTest.tapListRow(manage, "8002");
        Activity detail = AppHost.awaitNext(manage);
        assertTrue(showsText(detail, "高速线材HPB300"));
        pause();
        OrderJobsTest.tapListRow(detail, "高速线材HPB300");
        Activity product = AppHost.awaitNext(detail);
        assertTrue(product instanceof ShowNetPagesActivity);
        assertTrue(page(product).contains("<title>高速线材HPB300</title>"));
    }

    /** Taps the row of the screen's list that shows text. */
    private static void tapRow(Activity a, String text) {
        // The row comes from rowShowing, and the list and position come from listOf and indexOf.
        // All of these search from the decor view, so they agree on the first match.
        assertTrue(text, AppHost.await(() -> rowShowing(a.getWindow().getDecorView(), text) != null));
        View row = rowShowing(a.getWindow().getDecorView(), text);
        AdapterView<?> list = listOf(a.getWindow().getDecorView(), text);
        int at = indexOf(list, text);
        pause();
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    /**
     * Returns the first AdapterView in depth-first order whose adapter has a row showing text. A
     * list is checked before its own children.
     */
    private static AdapterView<?> listOf(View v, String text) {
        if (v instanceof AdapterView && indexOf((AdapterView<?>) v, text) >= 0) {
            return (AdapterView<?>) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> l = listOf(((ViewGroup) v).getChildAt(i), text);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void industryProductPageLeadsToTheSellerAndItsCompany() throws Exception {
        Activity more = fromHomeGrid(logIn("13800000002"), "更多");
        tapItem(more, "ngv_more_industry", "钢材");
        Activity index = AppHost.awaitNext(more);
        tapRow(index, "HRB400E螺纹钢");
        Activity product = AppHost.awaitNext(index);
        assertTrue(product instanceof ShowNetPagesActivity);
        assertTrue(page(product).contains("<title>HRB400E螺纹钢</title>"));

        tapPageLink(product, "联系卖家");
        // The chat screen is started by the bridge call itself, so its intent is read at once
        // instead of waiting for a new activity.
        Intent chat = shadowOf(product).getNextStartedActivity();
        assertEquals(com.galvanix.ichat.activity.ChatFriendMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1001", chat.getStringExtra("UserCustomerId"));
        // The screen has the seller's phone from its own product request.
        assertTrue(AppHost.await(() -> {
            try {
                tapPageLink(product, "拨打电话");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Intent dial = shadowOf(product).getNextStartedActivity();
            return dial != null && "tel:13800000001".equals(dial.getDataString());
        }));

        tapPageLink(product, "进入公司");
        // Unlike chat and dial, entering the company starts a screen that the test waits for and
        // inspects.
        Activity company = AppHost.awaitNext(product);
        assertTrue(company instanceof SearchCompanyInfomationActivity);
        assertTrue(showsText(company, "021-50000001"));
    }

    @Test
    public void homeNoticeOpensItsPageAndAPushedNoticeItsDetail() throws Exception {
        // The main screen opens pushed notices for a logged-in user.
        Activity main = logIn("13800000001");
        TextView notice = (TextView) AppHost.find(main, "soumai_notice_title_content");
        // The notice title is filled in after the screen opens, so the click waits for the text to
        // be non-empty.
        assertTrue(AppHost.await(() -> notice.getText().length() > 0));
        String title = notice.getText().toString();
        notice.performClick();
        Activity web = AppHost.awaitNext(main);
        assertTrue(web instanceof ShowNetPagesActivity);
        // The opened page must contain the title the home screen showed, which ties the page to
        // that notice.
        assertTrue(page(web).contains(title));

        // A pushed notice, when its notification is opened, brings the main screen up, which opens the notice.
        new com.tornerio.push.MyReceiver().onReceive(main, new Intent(com.tornerio.push.MyReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra(com.tornerio.push.MyReceiver.EXTRA_EXTRA, "{\"type\":\"news\",\"tongZhiId\":\"1\"}"));
        // The intent the receiver started from main is read with nextScreen, which skips any
        // intent without a component.
        Intent toMain = nextScreen(main);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The main screen is launched with that intent, and it is this screen that must then open
        // the news detail.
        Activity news = AppHost.awaitNext(AppHost.launch(MainActivity.class, toMain));
        assertTrue(news instanceof NewsDetailInfoActivity);
        assertTrue(page(news).contains("平台年终采购节即将开启"));
        tapPageLink(news, "查看大图");
        Intent images = nextScreen(news);
        assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
        // The first image URL must end with the seeded notice image's path on the test server.
        assertTrue(images.getStringArrayListExtra("imageList").get(0).endsWith("/files/seed-notice-1.png"));
    }

    @Test
    public void guestOpeningTheCartIsSentToLogin() {
        Activity index = fromHomeGrid(AppHost.launch(MainActivity.class, null), "钢材");
        pause();
        tap(index, "rl_opthion");
        // For a guest, the intent started from the cart tile must be the login screen's.
        Intent next = nextScreen(index);
        assertEquals(com.tornerio.ui.login.LoginNewActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with false as the default, so a missing extra fails the check.
        assertTrue(next.getBooleanExtra("NotGoMain", false));
    }

    @Test
    public void cartPagePaysThroughThePaymentScreen() throws Exception {
        Activity index = fromHomeGrid(logIn("13800000002"), "钢材");
        pause();
        tap(index, "rl_opthion");
        Activity cart = AppHost.awaitNext(index);
        assertTrue(cart instanceof ChamberAlertH5Activity);
        // The cart is an HTML page, so its contents are checked through page().
        assertTrue(page(cart).contains("高速线材HPB300"));

        // The cart page hands its unpaid order to the app through the script bridge.
        tapPageLink(cart, "结算");
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(Order_PayMent_Mode_Activity.class.getName(), pay.getComponent().getClassName());
        // The order extra is a JSON string, and its Data array must hold the unpaid order 8002.
        assertTrue(com.alibaba.fastjson.JSON.parseObject(pay.getStringExtra("order")).getJSONArray("Data").stream()
                .anyMatch(o -> "8002".equals(((com.alibaba.fastjson.JSONObject) o).getString("OrderID"))));
    }
}
