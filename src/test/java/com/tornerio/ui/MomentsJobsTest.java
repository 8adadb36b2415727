/*
 * Robolectric tests of the moments feed and the screens it leads to: publishing, copying and
 * collecting a post, likes, comments, the big picture viewer, reporting and sharing. Each test
 * logs in, opens the feed through the main screen's find tab with openFeed and checks shown texts
 * and the fake server's store. Screens started for a result are launched by hand with the asked
 * intent and answered with returnResult; uploads that go through HttpPostFormService are run with
 * runStartedService, because the started service is only recorded. Several helpers here (openFeed,
 * field, rowTexts, tapInRow) are also called from other test classes.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.tornerio.service.HttpPostFormService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The find tab, the moments feed, publishing, a user's posts, post detail, reporting and sharing to moments. */
public class MomentsJobsTest extends AppTest {

    /** Opens the moments feed from the find tab of the main screen. */
    static Activity openFeed(Activity main) {
        // Callers pass the screen that logging in returned; anything other than the main screen
        // fails here.
        assertTrue(main instanceof MainActivity);
        tap(main, "main_tab_dynamic_layout");
        tap(main, "find_dynamic_layout");
        // The feed is the activity the main screen starts after the two taps.
        Activity feed = AppHost.awaitNext(main);
        assertTrue(feed instanceof PersonDongTanActivity);
        return feed;
    }

    /** Taps the view with the given id name in the row of the list that shows text, once it shows. */
    static void tapInRow(ListView list, String text, String idName) {
        // A one-element array, so the lambda can hand the found row out.
        final View[] row = new View[1];
        assertTrue(AppHost.await(() -> {
            // The adapter is checked on every poll, since it may be missing or change until the
            // feed has loaded.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && row[0] == null; i++) {
                // Each row is built fresh from the adapter with no recycled view, so rows off the
                // screen are searched too.
                View v = list.getAdapter().getView(i, null, list);
                List<String> texts = new java.util.ArrayList<String>();
                collect(v, texts);
                // Reset to null when the row lacks the text, so the loop goes on to the next
                // position.
                row[0] = texts.contains(text) ? v : null;
            }
            return row[0] != null;
        }));
        // The click goes to the control inside the built row, which carries the listeners that
        // getView set.
        row[0].findViewById(list.getResources().getIdentifier(idName, "id", list.getContext().getPackageName())).performClick();
    }

    /** Runs the upload service the app asked the system to start last, as the system would. */
    static void runStartedService() {
        Intent intent = null;
        // Drains every recorded service start and keeps the last upload-service intent; other
        // starts are dropped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (HttpPostFormService.class.getName().equals(i.getComponent().getClassName())) {
                intent = i;
            }
        }
        assertTrue(intent != null);
        // Creates the service with that intent and delivers one start command (flags 0, start id
        // 1), as the system would.
        Robolectric.buildService(HttpPostFormService.class, intent).create().startCommand(0, 1);
    }

    /** Waits for the screen opened for a result to finish, then hands its result back as the system would. */
    static void returnResult(Activity from, ShadowActivity.IntentForResult asked, Activity opened) {
        // The opened screen must finish first, because only then are its result code and intent
        // final.
        assertTrue(AppHost.await(opened::isFinishing));
        shadowOf(from).receiveResult(asked.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Taps the row at position of an adapter view, as a user would. */
    static void tapRow(AdapterView<?> list, int position) {
        // The row view is built by the adapter and passed with its position and item id, as a real
        // tap on the list gives them.
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void findTabOpensTheFeedOfMineAndMyFriendsPosts() {
        Activity feed = openFeed(logIn("13800000001"));
        assertTrue(AppHost.await(() -> AppHost.texts(feed).contains("年底备货，螺纹钢现货充足。")));
    }

    @Test
    public void publishedPostReachesTheServer() {
        Activity feed = openFeed(logIn("13800000001"));
        // The first page replaces the list when it arrives, so the user publishes once it is shown.
        ListView posts = (ListView) AppHost.find(feed, "personal_layout_listview");
        // Waits for at least one row besides headers and footers, meaning the first page has
        // replaced the list.
        assertTrue(AppHost.await(() -> posts.getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount()));
        tap(feed, "homepage_more_imageview");
        // The editor is started for a result, so it is launched by hand with that intent.
        ShadowActivity.IntentForResult asked = shadowOf(feed).getNextStartedActivityForResult();
        Activity editor = AppHost.launch(ArticlePublishActivity.class, asked.intent);
        type(editor, "content", "测试动态：本周到货");
        tap(editor, "title_right_tv");
        returnResult(feed, asked, editor);
        assertTrue(AppHost.await(() -> AppHost.texts(feed).contains("测试动态：本周到货")));

        // The new post shows in the feed first; it reaches the store only once the upload service
        // runs.
        runStartedService();
        assertTrue(AppHost.await(() -> !AppHost.server().store()
                .where("dynamics", d -> "测试动态：本周到货".equals(d.getString("Content"))
                        && "1001".equals(d.getString("UserCustomerId"))).isEmpty()));
    }

    @Test
    public void longPostIsCopiedAndCollectedWhole() {
        // A post longer than 150 characters shows shortened in the feed; copy and collect take it whole.
        StringBuilder b = new StringBuilder("长文：");
        // "长文：" has 3 characters and each appended sentence 16, so ten appends give 163
        // characters, past the 150 the feed shows.
        while (b.length() < 160) {
            b.append("本周到港冷轧卷板一批，规格齐全。");
        }
        String text = b.toString();
        String phone = AccountJobsTest.freshPhone();
        String me = AccountJobsTest.newAccount(phone, phone, "123456").getString("UserCustomerId");
        // nextId gives a fresh Id, so the post does not clash with seeded ones.
        AppHost.server().store().add("dynamics", new JSONObject().fluentPut("Id", String.valueOf(AppHost.server().store().nextId("dynamics", "Id")))
                .fluentPut("UserCustomerId", me).fluentPut("Content", text).fluentPut("Images", "")
                .fluentPut("CreateTime", "2026-12-07 09:00:00").fluentPut("Type", "1"));
        Activity feed = openFeed(logIn(phone));
        // The feed shows the first 150 characters followed by "...".
        String shown = text.substring(0, 150) + "...";
        assertTrue(AppHost.await(() -> AppHost.texts(feed).contains(shown)));
        View content = AppHost.find(feed, "dongtai_content_p");
        assertEquals(shown, ((android.widget.TextView) content).getText().toString());

        // Copy from the long-press menu puts the full text on the clipboard, not the shortened
        // one.
        content.performLongClick();
        PurchaseJobsTest.tapInDialog("copy");
        assertEquals(text, ((android.text.ClipboardManager) feed.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());

        content.performLongClick();
        // Collect stores the full text as InfoContent for this user.
        PurchaseJobsTest.tapInDialog("collection");
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("favorites",
                f -> me.equals(f.getString("UserCustomerId")) && text.equals(f.getString("InfoContent"))).isEmpty()));
    }

    @Test
    public void postDetailTakesALikeAndAComment() {
        // The user opens their own posts from their picture at the top of the feed.
        Activity feed = openFeed(logIn("13800000002"));
        // The user's own picture at the top of the feed opens their own posts.
        tap(feed, "other_dongtan_headimg");
        Activity home = AppHost.awaitNext(feed);
        assertTrue(home instanceof PersonDongTanActivity2);
        assertTrue(AppHost.await(() -> AppHost.texts(home).contains("新到一批LDPE薄膜料，欢迎咨询。")));
        tap(home, "dongtai_content");
        Activity detail = AppHost.awaitNext(home);
        assertTrue(detail instanceof ZhaopianqiangMainActivity);
        ListView comments = (ListView) AppHost.find(detail, "zhaopianqiang_listview");
        // rowTexts builds every row, so the comment is found even when it is off the screen.
        assertTrue(AppHost.await(() -> rowTexts(comments).contains("价格多少？")));

        // A like on post 7001 is stored for user 1002.
        tap(detail, "zhaopianqiang_zan_ll");
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("dynamicPraises",
                p -> "7001".equals(p.getString("DynamicId")) && "1002".equals(p.getString("UserCustomerId"))).isEmpty()));

        type(detail, "pinglun_msg_edit", "可以送货吗");
        tap(detail, "pinglun_send_bt");
        // The comment reaches the store only after the upload service runs.
        runStartedService();
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("dynamicComments",
                c -> "7001".equals(c.getString("DynamicId")) && "可以送货吗".equals(c.getString("Content"))).isEmpty()));
    }

    @Test
    public void bigPictureHeaderFollowsTheShownPageWhenTheScreenIsRebuilt() {
        // Image addresses point at the fake server so the pictures can load.
        String base = AppHost.server().baseUrl();
        AppHost.server().store().add("dynamics", new JSONObject().fluentPut("Id", "7101").fluentPut("UserCustomerId", "1002")
                .fluentPut("Content", "PE管材到货").fluentPut("Images", base + "/files/pe.jpg").fluentPut("CreateTime", "2099-01-02 10:00:00"));
        AppHost.server().store().add("dynamics", new JSONObject().fluentPut("Id", "7102").fluentPut("UserCustomerId", "1002")
                .fluentPut("Content", "PP粒子特价").fluentPut("Images", base + "/files/pp.jpg").fluentPut("CreateTime", "2099-01-01 10:00:00"));
        try {
            Activity feed = openFeed(logIn("13800000002"));
            tap(feed, "other_dongtan_headimg");
            Activity home = AppHost.awaitNext(feed);
            // Tapping the second post's picture opens the viewer on that post's page.
            tapInRow((ListView) AppHost.find(home, "personal_layout_listview"), "PP粒子特价", "dongtai_single_img_iv");
            Activity big = AppHost.awaitNext(home);
            assertTrue(big instanceof PersonBigPicActivity);
            assertTrue(AppHost.texts(big).contains("PP粒子特价"));
            ((android.support.v4.view.ViewPager) AppHost.find(big, "pager")).setCurrentItem(0);
            assertTrue(AppHost.texts(big).contains("PE管材到货"));
            // Turned, the screen is built again on the page it showed.
            android.os.Bundle state = new android.os.Bundle();
            // The screen saves its state and is rebuilt with the same intent; the header must show
            // the saved page, not the one the intent opened.
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(big, state);
            Activity rebuilt = Robolectric.buildActivity(PersonBigPicActivity.class, big.getIntent()).setup(state).get();
            assertTrue(AppHost.texts(rebuilt).contains("PE管材到货"));
        } finally {
            // Both posts are removed so other tests see the seeded feed.
            AppHost.server().store().remove("dynamics", d -> "7101".equals(d.getString("Id")) || "7102".equals(d.getString("Id")));
        }
    }

    @Test
    public void reportFromPostDetailIsStored() {
        // From a friend's post in the feed the user opens the friend's profile, then the friend's posts.
        Activity feed = openFeed(logIn("13800000002"));
        // The picture in the friend's post row opens the friend's profile.
        tapInRow((ListView) AppHost.find(feed, "personal_layout_listview"), "年底备货，螺纹钢现货充足。", "dongtai_headimg");
        Activity profile = AppHost.awaitNext(feed);
        assertTrue(profile instanceof PersonanInformationActivity);
        tap(profile, "person_persondongtai_layout");
        Activity home = AppHost.awaitNext(profile);
        assertTrue(home instanceof PersonDongTanActivity2);
        assertTrue(AppHost.await(() -> AppHost.texts(home).contains("年底备货，螺纹钢现货充足。")));
        tap(home, "dongtai_content");
        Activity detail = AppHost.awaitNext(home);
        assertTrue(AppHost.await(() -> AppHost.texts(detail).contains("张伟")));
        tap(detail, "title_right_more_iv");
        // The menu is a private PopupWindow field read through reflection; its list holds the menu
        // rows.
        PopupWindow menu = (PopupWindow) field(detail, "popupMenu");
        ListView items = findList(menu.getContentView());
        tapRow(items, 1); // 举报
        Activity report = AppHost.awaitNext(detail);
        assertTrue(report instanceof ComplaintActivity);

        // Picks the second reason; the stored complaint's Reason must be that row's text.
        tapRow((AdapterView<?>) AppHost.find(report, "lv_complaint"), 1);
        tap(report, "enterbt");
        assertTrue(AppHost.await(report::isFinishing));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The post id comes from the detail screen's intent and is checked to belong to user 1001.
        String post = detail.getIntent().getStringExtra("id");
        assertEquals("1001", AppHost.server().store().one("dynamics", "Id", post).getString("UserCustomerId"));
        List<JSONObject> stored = AppHost.server().store().where("complaints", "InfoID", post);
        assertEquals("与事实不符", stored.get(0).getString("Reason"));
    }

    @Test
    public void postSharedToMomentsWithAComment() {
        Activity feed = openFeed(logIn("13800000002"));
        assertTrue(AppHost.await(() -> AppHost.find(feed, "dongtai_content") != null));
        tap(feed, "dongtai_content");
        Activity detail = AppHost.awaitNext(feed);
        assertTrue(detail instanceof ZhaopianqiangMainActivity);
        // Waits until the post's details have loaded before opening the menu.
        assertTrue(AppHost.await(() -> field(detail, "detailList") != null && !((List<?>) field(detail, "detailList")).isEmpty()));
        tap(detail, "title_right_more_iv");
        ListView items = findList(((PopupWindow) field(detail, "popupMenu")).getContentView());
        // Row 2 of the menu is a map whose menu_name is the share entry.
        assertEquals("分享到动态", ((java.util.Map<?, ?>) items.getAdapter().getItem(2)).get("menu_name"));
        tapRow(items, 2);
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        // The composer is started with request code 0 and launched here by hand.
        assertEquals(0, asked.requestCode);
        Activity composer = AppHost.launch(Share_To_Event_Activity.class, asked.intent);
        // The shown post's id is read from the detail screen to find its content and the stored
        // share.
        String post = (String) field(detail, "zhaopianqiangId");
        assertTrue(AppHost.texts(composer).contains(AppHost.server().store().one("dynamics", "Id", post).getString("Content")));
        type(composer, "content_ontime", "值得关注");
        tap(composer, "title_right_tv");
        returnResult(detail, asked, composer);
        // The share is stored with the post id, the comment and user 1002.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("shares",
                s -> post.equals(s.getString("InfoId")) && "值得关注".equals(s.getString("Comment"))
                        && "1002".equals(s.getString("UserCustomerId"))).isEmpty()));
    }

    @Test
    public void reportWithoutReasonIsRefused() {
        // Another user's post: its detail menu offers 举报.
        Activity feed = openFeed(logIn("13800000001"));
        tapInRow((ListView) AppHost.find(feed, "personal_layout_listview"), "新到一批LDPE薄膜料，欢迎咨询。", "dongtai_content");
        Activity detail = AppHost.awaitNext(feed);
        assertTrue(AppHost.await(() -> field(detail, "detailList") != null && !((List<?>) field(detail, "detailList")).isEmpty()));
        tap(detail, "title_right_more_iv");
        // Row 1 of the detail menu opens the report screen.
        tapRow(findList(((PopupWindow) field(detail, "popupMenu")).getContentView()), 1); // 举报
        Activity report = AppHost.awaitNext(detail);
        assertTrue(report instanceof ComplaintActivity);
        // Confirming with no reason chosen only shows a toast: the screen stays open and no
        // complaint is stored for post 7001.
        tap(report, "enterbt");
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        assertTrue(!report.isFinishing());
        assertTrue(AppHost.server().store().where("complaints", "InfoID", "7001").isEmpty());
    }

    /** The texts of every row of a list, as the user sees them when scrolling through it. */
    static List<String> rowTexts(ListView list) {
        // Every position is built through the adapter, so texts of rows not on the screen are
        // included.
        List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Adds each TextView's trimmed text, its subclasses included, in depth-first order.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first ListView in depth-first order, or null if the tree has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The value of a private field of the screen (the popup it shows). */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only in the object's own class, not its superclasses.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection errors are rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
