/*
 * Covers the exhibition list opened from the home page, its month filter, the sign-up web page and
 * the account screens that list my delegations, supplies and purchases. Sign-up is done the way
 * the web view would do it: the test reads the page's HTML, copies the form's hidden fields and
 * posts the form itself, then checks the fake server's store. The last test seeds the store with
 * rows before logging in, so the account screens show them.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The exhibition list with the month filter, sign-up on an exhibition's page, and my delegations, purchases and supplies. */
// A tall screen, so that the list's rows below the two large header rows are laid out too.
@Config(qualifiers = "w360dp-h3000dp")
public class ExhibitionJobsTest extends JobTestBase {

    /**
     * Each fair's title identifies its row; the month filter must keep one and drop the other.
     */
    private static final String STEEL_FAIR = "2026中国国际钢铁博览会";
    private static final String PLASTICS_FAIR = "华南国际塑料展";

    /** The exhibition list as the home tab opens it. */
    private static Activity exhibitionList() {
        // The home page is launched directly; only the sign-up test logs in first.
        Activity main = AppHost.launch(MainActivity.class, null);
        tap(main, "soumai_top_title_area_text");
        Activity list = AppHost.awaitNext(main);
        assertTrue(list instanceof ExhibitionActivitiesActivity);
        return list;
    }

    @Test
    public void listFilteredByMonthLeadsToSignUpPage() {
        Activity list = exhibitionList();
        assertTrue(AppHost.texts(list).toString(),
                AppHost.await(() -> AppHost.texts(list).contains(STEEL_FAIR) && AppHost.texts(list).contains(PLASTICS_FAIR)));

        tap(list, "top_month_layout");
        PopupWindow filter = awaitPopup();
        // The month grid lives in the popup's content view, while id resolves the name through the
        // list screen's resources.
        GridView months = (GridView) filter.getContentView().findViewById(id(list, "gv_moth_type"));
        // 一月 follows 全部.
        months.getAdapter().getView(1, null, months).findViewById(id(list, "tv_item_filter")).performClick();
        assertTrue(AppHost.await(() -> AppHost.texts(list).contains(PLASTICS_FAIR) && !AppHost.texts(list).contains(STEEL_FAIR)));

        // After filtering, the first sign-up button belongs to the fair that is left, and the page
        // it opens must carry that exhibition's id in the URL.
        tap(list, "btn_sign_up");
        Activity page = AppHost.awaitNext(list);
        assertTrue(page instanceof ShowNetPagesActivity);
        assertTrue(page.getIntent().getStringExtra("url").contains("/h5/signup?id=4002"));
    }

    @Test
    public void signUpForAnExhibitionIsRecorded() throws Exception {
        logIn("13800000002");
        Activity list = exhibitionList();
        assertTrue(AppHost.await(() -> AppHost.texts(list).contains(STEEL_FAIR)));
        tap(list, "btn_sign_up");
        Activity page = AppHost.awaitNext(list);
        // The last URL loaded into the web view is the sign-up page address, including its query.
        String url = shadowOf((WebView) AppHost.find(page, "web_view")).getLastLoadedUrl();
        // The user fills in the page's form and sends it, as the web view posts it.
        String html = IOUtils.toString(new URL(url), StandardCharsets.UTF_8);
        // The pattern needs method before action and double quotes, so other markup fails find and
        // the assertion shows the HTML.
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find());
        StringBuilder form = new StringBuilder("UserName=" + URLEncoder.encode("李娜", "UTF-8") + "&Mobile=13800000002");
        // Each hidden input is copied into the body with its value URL-encoded; names must be word
        // characters only.
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\">").matcher(html);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        // The action came from an HTML attribute, so its escaped ampersands are turned back into
        // real ones before use as a URL.
        HttpURLConnection post = (HttpURLConnection) new URL(action.group(1).replace("&amp;", "&")).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        // one returns the single entry whose Mobile matches the signing account.
        JSONObject entry = store().one("exhibitionEntries", "Mobile", "13800000002");
        assertEquals("李娜", entry.getString("UserName"));
        // The stored exhibition id must be the id in the page's query, followed by another
        // parameter.
        assertTrue(url.contains("?id=" + entry.getString("ExhId") + "&"));
    }

    @Test
    public void myDelegationsPurchasesAndSuppliesAreListed() {
        // The delegation is stamped with the current time so it sorts among the newest.
        store().add("entrusts", new JSONObject().fluentPut("Commodity", "coal").fluentPut("AccountId", "1001")
                .fluentPut("PriceMin", "600").fluentPut("PriceMax", "650").fluentPut("ItemId", "1").fluentPut("Count", "4321")
                .fluentPut("Address", "秦皇岛港")
                .fluentPut("CreateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
        // A supply and a purchase of the user, newer than those other tests publish (the lists show the newest first).
        for (String[] item : new String[][]{{"steel", "supply", "螺纹钢", "HRB400E Φ20"}, {"coal", "purchase", "动力煤", "求购5500大卡动力煤"}}) {
            // nextId gives the next free Id in bulkItems, cast to int before it is stored.
            store().add("bulkItems", new JSONObject().fluentPut("Id", (int) store().nextId("bulkItems", "Id"))
                    .fluentPut("Commodity", item[0]).fluentPut("Kind", item[1]).fluentPut("MaterialName", item[2])
                    .fluentPut("Productname", item[3]).fluentPut("Number", "300").fluentPut("Price", 3900)
                    .fluentPut("AreaName", "上海").fluentPut("AccountId", "501").fluentPut("CustomerId", "1001")
                    .fluentPut("CreateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
        }
        logIn("13800000001");
        // The home page the login leads to loads the industries the filters offer.
        assertTrue(AppHost.await(() -> com.galvanix.ichat.app.MChatApplication.getInstance().industryList != null));
        Activity main = AppHost.launch(MainActivity.class, null);
        tap(main, "main_tab_business_layout");
        // Row 3 of the business tab's menu opens account management.
        tapRow((android.widget.ListView) AppHost.find(main, "menu_listview"), 3);
        Activity account = AppHost.awaitNext(main);
        assertTrue(account instanceof Account_Management_New_One_Activity);

        tap(account, "account_management_layout_my_entrust");
        Activity delegated = AppHost.awaitNext(account);
        assertTrue(delegated instanceof ExihibitionDelegateOrderActivity);
        assertTrue(AppHost.texts(delegated).toString(),
                AppHost.await(() -> AppHost.texts(delegated).stream().anyMatch(t -> t.startsWith("数量：4321"))));
        assertTrue(AppHost.texts(delegated).contains("价格：600-650 元/吨"));

        tap(account, "rl_account_management_layout_my_supply");
        Activity supplies = AppHost.awaitNext(account);
        assertTrue(supplies instanceof ExihibitionSupplyOrderActivity);
        assertTrue(AppHost.texts(supplies).toString(), AppHost.await(() -> AppHost.texts(supplies).stream().anyMatch(t -> t.contains("螺纹钢"))));
        // The publishing date shows in full.
        String today = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
        assertTrue(AppHost.texts(supplies).toString(), AppHost.texts(supplies).contains("发布时间：" + today));

        tap(account, "rl_account_management__layout_my_purchase");
        Activity purchases = AppHost.awaitNext(account);
        assertTrue(purchases instanceof ExihibitionPurChaseOrderActivity);
        assertTrue(AppHost.texts(purchases).toString(), AppHost.await(() -> AppHost.texts(purchases).stream().anyMatch(t -> t.contains("动力煤"))));
    }
}
