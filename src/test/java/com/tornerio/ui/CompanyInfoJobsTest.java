/*
 * Drives the app's company screens end to end under Robolectric, tapping views found by resource
 * name through AppHost and waiting with AppHost.await or awaitNext for the next activity or for a
 * text to show. companySearch and searchCompanies chain the discovery tab, the keyword screen and
 * the results screen. profile builds on them to open a company's profile, and section opens one of
 * its pages and advances the main looper until a given text appears. Each test then checks either
 * what a screen lists or what the store holds. Tests that add store records first look them up, or
 * remove them in a finally, so repeated runs see the same data.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Company search, a company's profile and its sections, qualifications and logo upload, the showcase, the information page and verification. */
// A tall screen, so that the lists below the labelled controls lay out all their rows.
@Config(qualifiers = "w360dp-h3000dp")
public class CompanyInfoJobsTest extends JobTestBase {

    /**
     * Names as the screens and the store spell them; shows compares by substring, so a label that
     * only contains one of them still matches.
     */
    private static final String STEEL_CO = "华东钢铁贸易有限公司";
    private static final String PLASTICS_CO = "南方塑料化工有限公司";
    private static final String PLATE = "Q345B中厚板";

    /**
     * True when any text that AppHost.texts collects from the activity contains text; the match is
     * by substring, not by equality.
     */
    private static boolean shows(Activity a, String text) {
        return AppHost.texts(a).stream().anyMatch(t -> t.contains(text));
    }

    /** The first view under v with the given id whose texts include text, or null. */
    private static View rowOf(View v, int id, String text) {
        // Only a ViewGroup with the id can match, and texts(v) gathers the texts of its whole
        // subtree, so a list row matches when any of its child views shows the text. A matching
        // view is returned before its children are searched.
        if (v.getId() == id && v instanceof ViewGroup && texts(v).contains(text)) {
            return v;
        }
        // The search is depth-first in child order, so the first matching row in layout order
        // wins; a leaf that does not match gives null.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) v).getChildAt(i), id, text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The company search as the discovery tab opens it, logged in. */
    private static Activity companySearch() {
        // The same account is logged in on every call, and the discovery tab is tapped before the
        // entry into company search.
        Activity main = logIn("13800000002");
        tap(main, "main_tab_discovery_layout");
        tap(main, "linear11");
        Activity search = AppHost.awaitNext(main);
        assertTrue(search instanceof SearchByCompanyOrProductOrContasctsActivity);
        return search;
    }

    /** The company search's results for a keyword. */
    private static Activity searchCompanies(String keyword) {
        Activity search = companySearch();
        tap(search, "tv_search_text");
        Activity typed = AppHost.awaitNext(search);
        assertTrue(typed instanceof SearchByKeywordResultActivity);
        EditText box = (EditText) AppHost.find(typed, "tv_search_text");
        box.setText(keyword);
        // Setting the text and then sending IME_ACTION_SEARCH plays the part of the keyboard's
        // search key; awaitNext then expects the results screen that this starts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = AppHost.awaitNext(typed);
        assertTrue(results instanceof SearchAllTypeCompanyActivity);
        return results;
    }

    @Test
    public void companySearchFiltersByTypeAndIndustryAndOpensTheProfile() {
        // Both company names contain this keyword, so the unfiltered list must show both before
        // any filter is chosen.
        Activity results = searchCompanies("有限公司");
        assertTrue(AppHost.await(() -> shows(results, STEEL_CO) && shows(results, PLASTICS_CO)));

        tap(results, "rl_filter");
        // The type list lives in the popup's content view, not in the activity's own views, so it
        // is looked up there with the activity's id for its name.
        ListView types = (ListView) awaitPopup().getContentView().findViewById(id(results, "type_listview"));
        // Opening the list searches anew; the user chooses once that has come back.
        assertTrue(awaitBackgroundWork());
        // Each row is built from the adapter instead of being scrolled to, and the inner layout of
        // the row whose texts include the trade type is clicked.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            View row = types.getAdapter().getView(i, null, types);
            if (texts(row).contains("贸易型")) {
                row.findViewById(id(results, "logistics_layout")).performClick();
            }
        }
        // The trade type keeps STEEL_CO and drops PLASTICS_CO; await polls until both halves of
        // the condition hold at once.
        assertTrue(AppHost.await(() -> shows(results, STEEL_CO) && !shows(results, PLASTICS_CO)));

        // The area picker answers provinces by their short codes; 山西 holds the coal company's 太原.
        // The user picks once the unfiltered list is back, so its reply cannot overtake the area's.
        tap(results, "rl_all_type");
        assertTrue(AppHost.await(() -> shows(results, STEEL_CO) && shows(results, PLASTICS_CO)));
        tap(results, "rl_area_filter");
        Activity areas = AppHost.awaitNext(results);
        // The province list is searched by its item data rather than by its views.
        ListView provinces = (ListView) AppHost.find(areas, "country_lvcountry");
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            // Province rows are Map items keyed by AreaName; the instanceof check skips any other
            // item before the cast.
            if (provinces.getItemAtPosition(i) instanceof Map && "山西".equals(((Map<?, ?>) provinces.getItemAtPosition(i)).get("AreaName"))) {
                tapRow(provinces, i);
            }
        }
        // The area screen finishes with its choice, and returnResult hands that result to the
        // results screen, where the province filter is then applied.
        returnResult(results, areas);
        // The coal company in Taiyuan stays, while the Shanghai and Guangzhou companies drop out.
        assertTrue(AppHost.await(() -> shows(results, "北方煤炭物流有限公司") && !shows(results, STEEL_CO) && !shows(results, PLASTICS_CO)));

        // The type reset comes first, so only the industry chosen next is meant to narrow the
        // list.
        tap(results, "rl_all_type");
        tap(results, "rl_industry_filter");
        Activity industries = AppHost.awaitNext(results);
        assertTrue(industries instanceof SkyEyeIndustyActivity);
        // The industry rows appear once the industry list has loaded, so the decor view is
        // searched on every poll.
        View plastics = industries.getWindow().getDecorView();
        assertTrue(AppHost.await(() -> rowOf(plastics, id(industries, "item_search_sky_eye_company_layout"), "塑料") != null));
        // The row is looked up again here because the await lambda returns only a boolean; a click
        // on it chooses the industry.
        rowOf(plastics, id(industries, "item_search_sky_eye_company_layout"), "塑料").performClick();
        returnResult(results, industries);
        assertTrue(AppHost.await(() -> shows(results, PLASTICS_CO) && !shows(results, STEEL_CO)));

        // tap takes the first result row; after the industry filter only PLASTICS_CO is listed, so
        // that row opens its profile.
        tap(results, "item_search_company_layout");
        Activity profile = AppHost.awaitNext(results);
        assertTrue(profile instanceof SearchCompanyInfomationActivity);
        assertTrue(AppHost.await(() -> shows(profile, PLASTICS_CO) && shows(profile, "李娜")));

        // The product showcase holds the company's two products; a tile opens that product's page.
        GridView showcase = (GridView) AppHost.find(profile, "item_search_product_gridview");
        // The adapter is null until the showcase data arrives, hence the null check before
        // counting.
        assertTrue(AppHost.await(() -> showcase.getAdapter() != null && showcase.getAdapter().getCount() == 2));
        tapRow(showcase, 0);
        Activity product = AppHost.awaitNext(profile);
        assertTrue(product instanceof ShowNetPagesActivity);
        // The product page is checked against the store: the product named in the intent must have
        // AccountID 502, and its ProductId must sit in the url between ? and &.
        JSONObject shown = store().one("products", "ProductName", product.getIntent().getStringExtra("ProductName"));
        assertTrue("502".equals(shown.getString("AccountID"))
                && product.getIntent().getStringExtra("url").contains("?" + shown.getString("ProductId") + "&"));
    }

    @Test
    public void searchByPhotoUploadsTheCropForRecognition() throws Exception {
        Activity search = companySearch();
        tap(search, "ll_take_picture");
        pickPhoto(search);
        Activity crop = AppHost.awaitNext(search);
        assertTrue(crop instanceof CropImgActivity);
        // The user draws round the words to search.
        View picture = AppHost.find(crop, "iv_need_crop");
        // The stroke points below are fractions of the view's laid-out size, so the square from
        // 10% to 90% stays inside the picture whatever its size.
        float w = picture.getWidth();
        float h = picture.getHeight();
        float[][] stroke = {{0.1f, 0.1f}, {0.9f, 0.1f}, {0.9f, 0.9f}, {0.1f, 0.9f}};
        // The loop runs one step past the points: step 0 is DOWN, steps 1 to 3 are MOVE, and step
        // 4 is UP. Math.min keeps step 4 at the last point, so four points make five events, each
        // at event time i.
        for (int i = 0; i <= stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] at = stroke[Math.min(i, stroke.length - 1)];
            picture.dispatchTouchEvent(MotionEvent.obtain(0, i, action, at[0] * w, at[1] * h, 0));
        }
        tap(crop, "tv_confirm_use");
        // The stand-in recogniser finds no words in the uploaded crop, so no search follows.
        pause();
        // The latest toast Robolectric recorded must be the recognition-failure message.
        assertTrue(AppHost.await(() -> "图片识别失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void nearbyCompaniesAndTheirKeywordSearch() {
        // The device reports a position near Zhangjiang, Shanghai, as the host's location service would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix is given the current time, so it reads as a recent position, and fine location
        // is granted first so the app may read it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.22);
        fix.setLongitude(121.54);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity search = companySearch();
        tap(search, "nearby_company_layout");
        Activity nearby = AppHost.awaitNext(search);
        assertTrue(nearby instanceof NearbyCompaniesActivity);
        // Within 5 km: the Shanghai company, not those in Guangzhou and Taiyuan.
        assertTrue(AppHost.texts(nearby).toString(), AppHost.await(() -> shows(nearby, STEEL_CO) && !shows(nearby, PLASTICS_CO)));

        tap(nearby, "rl_nearby_search");
        Activity keyword = AppHost.awaitNext(nearby);
        assertTrue(keyword instanceof SearchByMapKeywordResultActivity);
        // The keyword search runs on the nearby screen's own results.
        type(keyword, "tv_search_text", "钢铁");
        assertTrue(AppHost.await(() -> shows(keyword, STEEL_CO)));
        type(keyword, "tv_search_text", "塑料");
        // The second keyword matches only PLASTICS_CO, which lies outside the nearby area, so
        // neither company is shown.
        assertTrue(AppHost.await(() -> !shows(keyword, STEEL_CO) && !shows(keyword, PLASTICS_CO)));
    }

    /** The profile of a seed company as the company search's row opens it. */
    private static Activity profile(String name) {
        Activity results = searchCompanies(name);
        // The results arrive in the background, so the first row is awaited before it is tapped.
        assertTrue(AppHost.await(() -> AppHost.find(results, "item_search_company_layout") != null));
        tap(results, "item_search_company_layout");
        Activity profile = AppHost.awaitNext(results);
        assertTrue(profile instanceof SearchCompanyInfomationActivity);
        // The sections open once the profile's report has arrived.
        assertTrue(awaitBackgroundWork());
        return profile;
    }

    /** Opens a section of the profile and waits for a text of it. */
    private static Activity section(Activity profile, String idName, Class<?> screen, String text) {
        tap(profile, idName);
        Activity a = AppHost.awaitNext(profile);
        assertTrue(screen.isInstance(a));
        // The user looks on while the page fills in and its animations run.
        assertTrue(text + " in " + AppHost.texts(a), AppHost.await(() -> {
            // Each poll advances the main looper's clock by 200 ms, so delayed posts and
            // animations move on between checks. Without this, a text that is posted with a delay
            // would never show while await polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shows(a, text);
        }));
        return a;
    }

    @Test
    public void trademarksPatentsJobsAndNewsOfACompany() {
        // Every section below is opened from this same profile, and each page is the next activity
        // that the profile starts.
        Activity p = profile(STEEL_CO);
        Activity brands = section(p, "ll_brand", CompanyBrandListActivity.class, "华东钢");
        // The brand detail opens from a row of the brand list, not from the profile.
        section(brands, "ll_root", CompanyBrandDetailActivity.class, "商标名称：华东钢");
        section(p, "ll_patent", CompanyPatentActivity.class, "一种钢筋捆扎装置");
        section(p, "ll_company_job", CompanyJobActivity.class, "钢材销售代表");
        section(p, "ll_company_news", CompanyNewsActivity.class, "华东钢铁贸易年度供货突破十万吨");
    }

    /** Scrolls the list to its end as a user's swipe would, and lets it settle. */
    private static void scrollToEnd(Activity a) {
        // The list is the support RecyclerView with the id rv_content in the section's layout.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) AppHost.find(a, "rv_content");
        // The target is the last item, at count minus one; the smooth scroll needs looper time to
        // run.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Two seconds of looper time let the scroll finish and let any page load it triggers post
        // its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void jobsAndNewsLoadTheirNextPageAtTheEndOfTheList() {
        // Eleven jobs and eleven news: one more than a page of ten each.
        if (store().one("creditRecords", "Title", "仓库管理员10") == null) {
            for (int i = 1; i <= 10; i++) {
                store().add("creditRecords", new JSONObject().fluentPut("AccountID", "501").fluentPut("Kind", "Jobs")
                        .fluentPut("Title", "仓库管理员" + i).fluentPut("Area", "上海").fluentPut("PublishTime", "2026-11-20 09:00:00"));
                store().add("creditRecords", new JSONObject().fluentPut("AccountID", "501").fluentPut("Kind", "News")
                        .fluentPut("Title", "华东钢铁动态" + i).fluentPut("ImageUrl", "").fluentPut("CreateTime", "2026-10-20 10:00:00"));
            }
        }
        Activity p = profile(STEEL_CO);
        Activity jobs = section(p, "ll_company_job", CompanyJobActivity.class, "钢材销售代表");
        // Before any scroll only the first page has loaded, so the tenth added job is not listed
        // yet.
        assertTrue(!shows(jobs, "仓库管理员10"));
        // Each poll scrolls to the end again, so once the next page has loaded its new last row is
        // reached as well.
        assertTrue(AppHost.await(() -> {
            scrollToEnd(jobs);
            return shows(jobs, "仓库管理员10");
        }));
        Activity news = section(p, "ll_company_news", CompanyNewsActivity.class, "华东钢铁贸易年度供货突破十万吨");
        assertTrue(AppHost.await(() -> {
            scrollToEnd(news);
            return shows(news, "华东钢铁动态10");
        }));
    }

    @Test
    public void copyrightsOfACompany() {
        Activity p = profile(PLASTICS_CO);
        section(p, "ll_copyright", CopyrightListActivity.class, "塑料配方管理系统");
    }

    @Test
    public void lawsuitsDishonestyAndEnforcementsOfACompany() {
        // The record is added only when its case code is missing, so reruns keep a single
        // dishonesty record.
        if (store().one("creditRecords", "Casecode", "(2025)晋01执0099号") == null) {
            store().add("creditRecords", new JSONObject().fluentPut("AccountID", "503").fluentPut("Kind", "DisHonest")
                    .fluentPut("Iname", "北方煤炭物流有限公司").fluentPut("Casecode", "(2025)晋01执0099号")
                    .fluentPut("Publishdate", "1735689600000").fluentPut("CourtName", "太原市中级人民法院"));
        }
        Activity p = profile("北方煤炭物流有限公司");
        Activity dishonest = section(p, "ll_credit_information", CompanyDishonestActivity.class, "(2025)晋01执0099号");
        // tap opens the first dishonesty row, which is the record added above.
        tap(dishonest, "rl_lawsuit_item");
        Activity detail = AppHost.awaitNext(dishonest);
        assertTrue(detail instanceof DishonestDetailActivity);
        assertTrue(shows(detail, "(2025)晋01执0099号"));
        // The court sections are opened from the profile again, not from the dishonesty pages.
        section(p, "ll_court_decision", CompanyLawsuitActivity.class, "(2024)晋0105民初0001号");
        section(p, "ll_person_enforced", PersonInfocedActivity.class, "(2024)晋0105执0001号");
    }

    @Test
    public void registryDetailsOfACompany() {
        Activity p = profile(STEEL_CO);
        // These three entries all open the same detail screen class, and each is checked by a text
        // from its own content.
        section(p, "item_search_companyinfo_layout", CompanyInfoDeatilActivity.class, "主营建筑钢材");
        section(p, "ll_investor", CompanyInfoDeatilActivity.class, "上海华东投资有限公司");
        Activity reports = section(p, "ll_annual_reports", CompanyInfoDeatilActivity.class, "2025年度报告");
        tap(reports, "ll_year_report");
        Activity report = AppHost.awaitNext(reports);
        assertTrue(report instanceof RepYearActivity);
        // The report title is matched by its ending only, so any year in front of it passes.
        assertTrue(AppHost.await(() -> shows(report, "年企业年度报告") && shows(report, "企业经营状态：开业")));
    }

    @Test
    public void qualificationsOfACompany() {
        Activity p = profile(STEEL_CO);
        tap(p, "ll_companyzz_layout");
        Activity images = AppHost.awaitNext(p);
        assertTrue(images instanceof CompanyImgActivity);
        GridView grid = (GridView) AppHost.find(images, "imageGridView");
        // The grid must hold at least as many tiles as the store has certificates for account 501,
        // and the empty-state text must be absent; >= rather than == allows tiles beyond the
        // certificates.
        assertTrue(AppHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount()
                >= store().where("certificates", "AccountID", "501").size() && !shows(images, "暂无公司资质")));
    }

    /** Whether the showcase grid holds a product of that name (on screen or further down). */
    private static boolean listsProduct(Activity showcase, String name) {
        // Every adapter row is built, so products below the visible rows count too, and a null
        // adapter counts as no product.
        GridView grid = (GridView) AppHost.find(showcase, "recomm_business");
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (texts(grid.getAdapter().getView(i, null, grid)).contains(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void productShowcaseByCategory() {
        // A plate on sale beside the seed's steel bars (the seed's plate is off the shelf).
        store().add("products", new JSONObject(new java.util.LinkedHashMap<>(store().one("products", "ProductId", "2001")))
                .fluentPut("ProductId", "2901").fluentPut("ProductName", PLATE).fluentPut("ProductSeriesID", "2"));
        // The finally removes the plate even when browsing fails, so later tests see the store
        // without it.
        try {
            browseShowcase();
        } finally {
            store().remove("products", x -> PLATE.equals(x.getString("ProductName")));
        }
    }

    private static void browseShowcase() {
        Activity p = profile(STEEL_CO);
        tap(p, "ll_product_window");
        Activity products = AppHost.awaitNext(p);
        assertTrue(products instanceof CompanyProductList);
        assertTrue(AppHost.await(() -> listsProduct(products, "HRB400E螺纹钢") && listsProduct(products, PLATE)));
        // The user opens the category list (a tap before both category replies have come only says it is
        // loading, so they tap again) and picks 板材.
        View menu = AppHost.find(products, "imageView_menu3");
        // Each poll sends a new DOWN event at 0,0 and then asks Robolectric for the latest popup;
        // the loop ends once that popup is showing.
        assertTrue(AppHost.await(() -> {
            menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing();
        }));
        // The category list is the first child of the popup's content view.
        ListView categories = (ListView) ((ViewGroup) awaitPopup().getContentView()).getChildAt(0);
        // Keeps the last index whose item equals the plate category; it stays -1 when none
        // matches.
        int plates = -1;
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            plates = "板材".equals(categories.getAdapter().getItem(i)) ? i : plates;
        }
        tapRow(categories, plates);
        // The plate category keeps the new plate and drops the steel bars.
        assertTrue(AppHost.await(() -> listsProduct(products, PLATE) && !listsProduct(products, "HRB400E螺纹钢")));
    }

    @Test
    public void companyInformationPage() {
        // Nothing opens this screen (see the README), so the test starts it with the extra it reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCompanyInfoActivity.class);
        // The screen reads the account id from the Aid extra.
        intent.putExtra("Aid", "501");
        Activity a = AppHost.launch(MyCompanyInfoActivity.class, intent);
        assertTrue(AppHost.await(() -> shows(a, STEEL_CO) && shows(a, "上海市浦东新区张江路100号") && shows(a, "螺纹钢")));
    }

    @Test
    public void developmentHistoryOfACompany() {
        if (store().one("creditRecords", "Title", "华东钢铁贸易成立") == null) {
            store().add("creditRecords", new JSONObject().fluentPut("AccountID", "501").fluentPut("Kind", "Deve")
                    .fluentPut("Title", "华东钢铁贸易成立").fluentPut("Category", "成立").fluentPut("CreateTime", "2010-05-01"));
            store().add("creditRecords", new JSONObject().fluentPut("AccountID", "501").fluentPut("Kind", "Deve")
                    .fluentPut("Title", "年供货突破十万吨").fluentPut("Category", "经营").fluentPut("CreateTime", "2026-11-01"));
        }
        Activity p = profile(STEEL_CO);
        section(p, "ll_development_history", DevelopHistoryActivity.class, "华东钢铁贸易成立");
    }

    @Test
    public void companyLogoIsUploaded() throws Exception {
        // The Me tab's company settings, then their logo row.
        Activity main = logIn("13800000002");
        tap(main, "main_tab_business_layout");
        // Row 4 of the Me tab's menu opens the company settings, as the instanceof check on the
        // next screen confirms.
        tapRow((ListView) AppHost.find(main, "menu_listview"), 4);
        Activity settings = AppHost.awaitNext(main);
        assertTrue(settings instanceof com.tornerio.ui.titlebar.CompanyAccountSetupActivity);
        tap(settings, "logo_select_picture_image");
        Activity a = AppHost.awaitNext(settings);
        assertTrue(a instanceof CompanyImgActivity);
        // Account 502's logo url before the upload; the test waits until the store holds a
        // different one.
        String before = store().one("companies", "AccountID", "502").getString("CompanyLogoUrl");
        tap(a, "logo_select_picture_image");
        pickPhoto(a);
        // The upload started by the pick is run before the store is polled.
        runStartedUpload();
        assertTrue(AppHost.await(() -> !before.equals(store().one("companies", "AccountID", "502").getString("CompanyLogoUrl"))));
        // The new logo url must point at the test server's base url.
        assertTrue(store().one("companies", "AccountID", "502").getString("CompanyLogoUrl").startsWith(AppHost.server().baseUrl()));
    }

    @Test
    public void companyVerificationPagesOpenForTheUsersCompany() {
        // The contact search's results, then adding a business contact, then 添加公司.
        Activity main = logIn("13800000001");
        tap(main, "main_tab_discovery_layout");
        tap(main, "ll_contants");
        Activity search = AppHost.awaitNext(main);
        tap(search, "tv_search_text");
        Activity history = AppHost.awaitNext(search);
        type(history, "tv_search_text", "煤炭");
        tap(history, "rl_search_by_keyword_result");
        Activity contacts = AppHost.awaitNext(history);
        assertTrue(contacts instanceof SearchAllTypeContantsActivity);
        tap(contacts, "iv_add_friend");
        Activity business = AppHost.awaitNext(contacts);
        assertTrue(business instanceof SearchBusinessContactActivity);
        tap(business, "createCompany");
        Activity info = AppHost.awaitNext(business);
        assertTrue(info instanceof CreateCompanyInfoActivity);
        android.webkit.WebView web = (android.webkit.WebView) AppHost.find(info, "webview");
        // The verification page must be the company info url followed by 1001.
        assertTrue(shadowOf(web).getLastLoadedUrl().equals(com.tornerio.utils.ApiUrls.companyInfoUrl + "1001"));

        // From the menu of the space of a circle the user runs: 创建同事圈.
        tap(main, "ll_business_group");
        Activity circles = AppHost.awaitNext(main);
        ListView mine = (ListView) AppHost.find(circles, "my_group");
        assertTrue(AppHost.await(() -> mine.getAdapter() != null && mine.getCount() > 0));
        int row = 0;
        // Rows are walked until the one whose GroupID is 6001; the loop has no bound, so that
        // group has to be listed.
        while (!"6001".equals(((java.util.Map<?, ?>) mine.getItemAtPosition(row)).get("GroupID"))) {
            row++;
        }
        tapRow(mine, row);
        Activity chat = AppHost.awaitNext(circles);
        tap(chat, "TOP_RIGHT_IMAGEBUTTON");
        Activity group = AppHost.awaitNext(chat);
        tap(group, "title_right_tv");
        Activity settings = AppHost.awaitNext(group);
        tap(settings, "relative94");
        Activity space = AppHost.awaitNext(settings);
        tap(space, "group_public_more");
        // The menu's item is clicked straight from the popup's content view.
        awaitPopup().getContentView().findViewById(id(space, "textview6")).performClick();
        Activity admin = AppHost.awaitNext(space);
        assertTrue(admin instanceof CreateCompanyInfoActivity);
        web = (android.webkit.WebView) AppHost.find(admin, "webview");
        // The circle's management page must be the colleague-circle url followed by 501.
        assertTrue(shadowOf(web).getLastLoadedUrl().equals(com.tornerio.utils.ApiUrls.colleagueCircleManageUrl + "501"));
    }
}
