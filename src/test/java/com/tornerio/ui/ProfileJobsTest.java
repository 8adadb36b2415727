/*
 * These tests cover the Me tab, profile and company editing, completing a missing profile,
 * feedback, the guest redirect and the three-level industry picker. Robolectric does not start
 * screens launched for a result, so editRow and the pickers take the recorded intent, launch the
 * target screen by hand and return its result to the form with returnResult. Every check reads the
 * server store: me() gives user 1002's record, and companies are looked up by AccountID. Values
 * that other tests depend on, such as the seed company's type, are restored at the end of the test
 * that changes them.
 */
package com.tornerio.ui;

import static com.tornerio.ui.MomentsJobsTest.returnResult;
import static com.tornerio.ui.MomentsJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tornerio.ui.titlebar.CompanyAccountSetupActivity;
import com.tornerio.ui.titlebar.FillingAccountSetupActivity;
import com.tornerio.ui.titlebar.MyInfomationActivity;
import com.tornerio.ui.titlebar.MyInfosetupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

/** The Me tab, editing my profile and company, completing a profile, settings, feedback and the pickers. */
public class ProfileJobsTest extends AppTest {

    /** Logs in as the second seed user and opens the Me tab. */
    private static Activity meTab() {
        // Logs in as account 13800000002 (user 1002), opens the Me tab, and waits until the header
        // shows the user's name and phone.
        Activity main = logIn("13800000002");
        assertTrue(main instanceof MainActivity);
        tap(main, "main_tab_business_layout");
        assertTrue(AppHost.await(() -> AppHost.texts(main).contains("李娜") && AppHost.texts(main).contains("13800000002")));
        return main;
    }

    /** Types text into the editor that a row of the form opens, and hands it back as the editor does. */
    private static void editRow(Activity form, String rowIdName, String text) {
        // The tap only records a start-for-result, which is then used to open the editor with the
        // intent the form built.
        tap(form, rowIdName);
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        // The editor sees the same extras the form passed, so it edits the field that the form
        // asked for.
        Activity edit = AppHost.launch(ChangeInfoActivity.class, asked.intent);
        type(edit, "et_content", text);
        tap(edit, "enterbt");
        // Delivers the editor's result to the form as if the editor had finished, so the form's
        // onActivityResult runs.
        returnResult(form, asked, edit);
    }

    private static JSONObject me() {
        // User 1002 is the account that meTab logs in as.
        return AppHost.server().store().one("users", "UserCustomerId", "1002");
    }

    @Test
    public void profileEditsReachTheServer() {
        Activity main = meTab();
        // Row 0 of the Me menu opens the personal information screen.
        tapRow((ListView) AppHost.find(main, "menu_listview"), 0);
        Activity info = AppHost.awaitNext(main);
        assertTrue(info instanceof MyInfomationActivity);

        editRow(info, "rl_profession", "采购总监");

        tap(info, "rl_city");
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        Activity cities = AppHost.launch(City_ListView_Activity.class, asked.intent);
        ListView list = (ListView) AppHost.find(cities, "country_lvcountry");
        // Waits for the city list to load more than two rows before picking row 1.
        assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        tapRow(list, 1);
        String city = shadowOf(cities).getResultIntent().getStringExtra("AreaName");
        // The picked city must exist in the server's "areas" collection, so the value written back
        // is a real area name.
        assertTrue(AppHost.server().store().where("areas", "AreaName", city).size() > 0);
        returnResult(info, asked, cities);
        // The city is saved as soon as it is picked, while the profession waits, as the next steps
        // show.
        assertTrue(AppHost.await(() -> city.equals(me().getString("City"))));

        // Leaving the screen keeps the edit in the session; the main screen sends it when it shows again.
        tap(info, "title_left_iv");
        // Pausing and resuming the main screen is what makes it send the pending profession edit.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        assertTrue(AppHost.await(() -> "采购总监".equals(me().getString("Profession"))));
        // The edit goes to Profession only: ZhiYe keeps its seed value.
        assertEquals("采购主管", me().getString("ZhiYe"));
    }

    @Test
    public void companyAddressAndIntroductionAreSaved() {
        Activity main = meTab();
        // Row 4 of the Me menu opens the company setup screen for company account 502.
        tapRow((ListView) AppHost.find(main, "menu_listview"), 4);
        Activity company = AppHost.awaitNext(main);
        assertTrue(company instanceof CompanyAccountSetupActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(company).contains("通用塑料原料生产与销售。")));

        // The address editor saves on its own.
        editRow(company, "rl_company_address", "广州市天河区体育东路2号");
        // The address is checked right after the editor returns, without submitting the form.
        JSONObject c = AppHost.server().store().one("companies", "AccountID", "502");
        assertEquals("广州市天河区体育东路2号", c.getString("Address"));

        // The introduction comes back to the form, which submits it.
        editRow(company, "rl_company_introduce", "通用塑料原料生产、销售与仓储。");
        // The company type is picked in its dialog and submitted with the form.
        tap(company, "rl_company_type");
        // The type dialog's list and confirm button are looked up by id name inside the dialog.
        android.app.Dialog types = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView typeList = (ListView) types.findViewById(JobTestBase.id(company, "lv_content"));
        // Row 1 of the type list is the value asserted below.
        tapRow(typeList, 1);
        types.findViewById(JobTestBase.id(company, "tv_confirm")).performClick();
        // The title's right button submits the introduction and the type together.
        tap(company, "title_right_tv");
        assertTrue(AppHost.await(() -> "通用塑料原料生产、销售与仓储。".equals(
                AppHost.server().store().one("companies", "AccountID", "502").getString("Intro"))));
        assertEquals("贸易型", AppHost.server().store().one("companies", "AccountID", "502").getString("CompanyType"));

        // Opened again, the screen shows the saved type.
        shadowOf(main).clearNextStartedActivities();
        JobTestBase.tapRow((ListView) AppHost.find(main, "menu_listview"), 4);
        Activity reopened = AppHost.awaitNext(main);
        assertTrue(AppHost.await(() -> AppHost.texts(reopened).contains("贸易型")));
        // Other tests search by the seed company's type.
        AppHost.server().store().one("companies", "AccountID", "502").put("CompanyType", "生产型");
    }

    @Test
    public void missingCompanyAddressIsFilledInFromTheCompleteProfileDialog() {
        // 王强 has no company address: publishing a post asks him to complete his profile first.
        Activity bind = screenAfterLogIn("13800000003");
        tap(bind, "title_right_tv");
        Activity main = AppHost.awaitNext(bind);
        tap(main, "main_tab_dynamic_layout");
        tap(main, "find_dynamic_layout");
        Activity feed = AppHost.awaitNext(main);
        tap(feed, "homepage_more_imageview");
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog opens the profile-completion form instead of the publish screen.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Activity fill = AppHost.awaitNext(feed);
        assertTrue(fill instanceof FillingAccountSetupActivity);

        editRow(fill, "rl_company_address", "太原市小店区长风街8号");
        tap(fill, "title_right_tv");
        // Saving closes the form straight away, and the address reaches user 1003's record
        // asynchronously.
        assertTrue(fill.isFinishing());
        assertTrue(AppHost.await(() -> "太原市小店区长风街8号".equals(
                AppHost.server().store().one("users", "UserCustomerId", "1003").getString("CompanyAddress"))));
        // With the address now filled in, the same tap goes straight to the publish screen.
        tap(feed, "homepage_more_imageview");
        assertTrue(shadowOf(feed).getNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(ArticlePublishActivity.class.getName()));
    }

    @Test
    public void feedbackFromSettingsIsStored() {
        Activity main = meTab();
        // Row 6 of the Me menu opens settings.
        tapRow((ListView) AppHost.find(main, "menu_listview"), 6);
        Activity settings = AppHost.awaitNext(main);
        assertTrue(settings instanceof MyInfosetupActivity);
        tap(settings, "myinfo_feedback_rl");
        Activity feedback = AppHost.awaitNext(settings);
        assertTrue(feedback instanceof FeedbackActivity);
        type(feedback, "yijian_context", "希望增加价格提醒功能");
        tap(feedback, "title_right_tv");
        // Polls for a feedback record with both this user's id and the exact text typed.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("feedback",
                f -> "1002".equals(f.getString("UserCustomerId")) && "希望增加价格提醒功能".equals(f.getString("Content"))).isEmpty()));
    }

    @Test
    public void guestTappingTheMeMenuIsSentToLogin() {
        // No login before launching the main screen, so the session has no user.
        Activity main = AppHost.launch(MainActivity.class, null);
        tap(main, "main_tab_business_layout");
        // Row 2 is one of the menu rows that needs a user, and a guest tapping it is sent to the
        // login screen.
        tapRow((ListView) AppHost.find(main, "menu_listview"), 2);
        assertTrue(AppHost.awaitNext(main) instanceof com.tornerio.ui.login.LoginNewActivity);
    }

    @Test
    public void industryPickerReturnsTheThreeLevels() {
        // A new circle's industry is picked in three levels.
        Activity main = logIn("13800000002");
        tap(main, "main_tab_dynamic_layout");
        tap(main, "ll_business_group");
        Activity circles = AppHost.awaitNext(main);
        tap(circles, "title_right_tv");
        Activity create = AppHost.awaitNext(circles);
        assertTrue(create instanceof CreateGroupActivity);
        // The user picks once the screens behind have settled: the shared request helper answers its last caller.
        assertTrue(awaitBackgroundWork());
        tap(create, "group_industry_line");
        ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();
        // The picker is started by hand from the recorded intent, like the editors above.
        Activity picker = AppHost.launch(MyInfoMultiActivity.class, asked.intent);
        // Each level loads after the level above it is picked, so every pick waits for its row
        // before tapping.
        pick(picker, "myinfo_multi_listView", "钢铁");
        pick(picker, "myinfo_multi_subListView", "建筑钢材");
        pick(picker, "myinfo_multi_detListView", "螺纹钢");
        tap(picker, "title_right_tv");
        returnResult(create, asked, picker);
        assertTrue(AppHost.texts(create).contains("螺纹钢"));
        // The form keeps the picked ids in its fields: 1, 11 and 111 for the three levels.
        assertEquals("1", MomentsJobsTest.field(create, "bigIndustryId"));
        assertEquals("11", MomentsJobsTest.field(create, "subIndustryId"));
        assertEquals("111", MomentsJobsTest.field(create, "smallIndustryId"));

        // The circle is created in the picked industry, not in its creator's plastics.
        type(create, "groupname", "华东螺纹钢圈");
        tap(create, "title_right_tv");
        // Creating the circle runs in a started service, which Robolectric only runs when the test
        // asks it to.
        AccountJobsTest.runStartedService();
        // Exactly one circle with this name must exist, and it must carry all three picked ids
        // rather than its creator's industry.
        assertTrue(AppHost.await(() -> AppHost.server().store().where("groups", g -> "华东螺纹钢圈".equals(g.getString("GroupName"))
                && "1".equals(g.getString("BigIndustryId")) && "11".equals(g.getString("MidIndustryId"))
                && "111".equals(g.getString("SmallIndustryId"))).size() == 1));
    }

    /** Waits for the list to offer the named row, then taps it. */
    private static void pick(Activity a, String listId, String name) {
        AdapterView<?> list = (AdapterView<?>) AppHost.find(a, listId);
        // The one-element array lets the polling lambda record the index it found.
        final int[] at = {-1};
        assertTrue(AppHost.await(() -> (at[0] = rowOf(list, name)) >= 0));
        tapRow(list, at[0]);
    }

    private static int rowOf(AdapterView<?> list, String name) {
        // Rows are Maps, and a row matches when any of its values equals the name. Returns -1
        // while the adapter is null or no row matches.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof java.util.Map && ((java.util.Map<?, ?>) row).containsValue(name)) {
                return i;
            }
        }
        return -1;
    }
}
