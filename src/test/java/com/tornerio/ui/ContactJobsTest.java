package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galvanix.ichat.activity.NewFriendActivity;
import com.galvanix.ichat.app.URLConstant;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.ui.titlebar.MyCollectionActivity;
import com.tornerio.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * M1: contact search by keyword; M2, M3: a stranger's profile and a friend request with a note; M2, M4: a remark for a friend from the social info screen; M8: recent visitors;
 * M5: a friend request arriving over the IM connection, accepted from the new-friends screen;
 * M9: comments on my posts listed under "related to me"; a new account's empty lists (related to me,
 * favorites, my suppliers) show their empty-state text.
 */
public class ContactJobsTest extends AppTest {

    private static Activity logIn(String account) {
        Activity login = AppHost.launch(LoginNewActivity.class, null);
        type(login, "telephone", account);
        type(login, "password", "123456");
        tap(login, "summitUpdate");
        Activity main = AppHost.awaitNext(login);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private static Activity profile(String userCustomerId) {
        Intent intent = new Intent();
        intent.putExtra("UserCustomerId", userCustomerId);
        return AppHost.launch(PersonanInformationActivity.class, intent);
    }

    /** Hands the result the finished screen set back to the screen that started it for a result, as the system does. */
    private static void returnResult(Activity from, Activity finished) {
        ShadowActivity started = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), started.getResultCode(), started.getResultIntent());
    }

    @Test
    public void strangersProfileSendsAFriendRequestWithANote() {
        logIn("13800000002");
        final Activity profile = profile("1003");
        assertTrue(AppHost.await(() -> AppHost.texts(profile).contains("北方煤炭物流有限公司")));

        tap(profile, "ll_add_friend");
        Activity note = AppHost.awaitNext(profile);
        assertTrue(note instanceof ValidationPlusFriendsAvtivity);
        type(note, "edit_vaildation_friends", "我是南方塑料的李娜");
        tap(note, "title_right_tv");
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("friendRequests",
                r -> "1002".equals(r.getString("FromId")) && "1003".equals(r.getString("ToId"))
                        && r.getString("Content").contains("我是南方塑料的李娜")).isEmpty()));
    }

    @Test
    public void friendsRemarkIsSavedOnTheServer() {
        logIn("13800000001");
        final Activity profile = profile("1002");
        assertTrue(AppHost.await(() -> AppHost.texts(profile).contains("南方塑料化工有限公司")));

        tap(profile, "shejiao_layout");
        final Activity social = AppHost.awaitNext(profile);
        assertTrue(social instanceof SocialContactActivity);
        tap(social, "item_edit_niname_layout");
        Activity edit = AppHost.awaitNext(social);
        assertTrue(edit instanceof ChangeInfoActivity);
        type(edit, "et_content", "李总");
        tap(edit, "enterbt");
        returnResult(social, edit);
        assertTrue(AppHost.await(() -> AppHost.server().store().where("friends",
                f -> "1001".equals(f.getString("UserCustomerId")) && "1002".equals(f.getString("FriendId"))
                        && "李总".equals(f.getString("BackName"))).size() == 1));
        assertTrue(AppHost.await(() -> AppHost.texts(social).contains("李总")));
    }

    @Test
    public void recentVisitorsListsWhoSawMyProfile() {
        final Activity main = logIn("13800000001");
        tap(main, "main_tab_discovery_layout");
        assertTrue(AppHost.await(() -> AppHost.find(main, "rl_message_visitors") != null));
        tap(main, "rl_message_visitors");
        final Activity visitors = AppHost.awaitNext(main);
        assertTrue(visitors instanceof RecentVisitorsActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(visitors).contains("李娜")));
    }

    @Test
    public void friendRequestArrivingOverImIsAccepted() {
        final Activity main = logIn("13800000002");
        assertTrue(AppHost.await(() -> AppHost.server().im().isBound("13800000002")));

        // 王强's app sends a friend request with a note, as the validation screen builds it.
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("requestMsg", "我是北方煤炭的王强");
        content.put("receiverUserCustomId", "1002");
        content.put("sendUserCustomId", "1003");
        content.put("status", "0");
        Map<String, String> form = new HashMap<String, String>();
        form.put("sender", "13800000003");
        form.put("receiver", "13800000002");
        form.put("type", "100");
        form.put("title", "");
        form.put("content", JSON.toJSONString(content));
        HttpUtils.getInstance().postForm(URLConstant.MESSAGE_SEND_URL, form, new HashMap<String, String>());

        tap(main, "main_tab_message_layout");
        // The new-friends row shows the count of requests that arrived.
        assertTrue(AppHost.await(() -> AppHost.find(main, "tv_business_request_count") != null
                && AppHost.find(main, "tv_business_request_count").isShown()
                && "1".contentEquals(((android.widget.TextView) AppHost.find(main, "tv_business_request_count")).getText())));
        tap(main, "rl_business_new_friend");
        final Activity newFriends = AppHost.awaitNext(main);
        assertTrue(newFriends instanceof NewFriendActivity);
        assertTrue(AppHost.await(() -> AppHost.find(newFriends, "request_agree") != null
                && AppHost.find(newFriends, "request_agree").isShown()));
        tap(newFriends, "request_agree");
        assertTrue(AppHost.await(() -> AppHost.server().store().where("friends",
                f -> "1002".equals(f.getString("UserCustomerId")) && "1003".equals(f.getString("FriendId"))).size() == 1));
    }

    @Test
    public void contactSearchFindsPeopleByCompanyKeyword() {
        logIn("13800000001");
        Intent intent = new Intent();
        intent.putExtra("iSearchKey", 3);
        Activity search = AppHost.launch(SearchByCompanyOrProductOrContasctsActivity.class, intent);
        tap(search, "tv_search_text");
        Activity history = AppHost.awaitNext(search);
        assertTrue(history instanceof ContactHistoryActivity);
        type(history, "tv_search_text", "煤炭");
        tap(history, "rl_search_by_keyword_result");
        final Activity results = AppHost.awaitNext(history);
        assertTrue(results instanceof SearchAllTypeContantsActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(results).contains("王强")));
        assertTrue(!AppHost.texts(results).contains("李娜"));
    }

    @Test
    public void commentsOnMyPostsListedAsRelatedToMe() {
        final Activity main = logIn("13800000002");
        tap(main, "main_tab_discovery_layout");
        assertTrue(AppHost.await(() -> AppHost.find(main, "rl_message_aboutme") != null));
        tap(main, "rl_message_aboutme");
        final Activity aboutMe = AppHost.awaitNext(main);
        assertTrue(aboutMe instanceof AboutmeTopicsActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(aboutMe).stream().anyMatch(t -> t.contains("价格多少？"))));
        assertTrue(!AppHost.texts(aboutMe).contains("暂无与我相关"));
    }

    @Test
    public void emptyListsShowTheirEmptyStateText() {
        String phone = AccountJobsTest.freshPhone();
        AccountJobsTest.newAccount(phone, phone, "123456");
        final Activity main = logIn(phone);
        tap(main, "main_tab_discovery_layout");
        assertTrue(AppHost.await(() -> AppHost.find(main, "rl_message_aboutme") != null));
        tap(main, "rl_message_aboutme");
        final Activity aboutMe = AppHost.awaitNext(main);
        assertTrue(aboutMe instanceof AboutmeTopicsActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(aboutMe).contains("暂无与我相关")));

        tap(main, "main_tab_business_layout");
        JobTestBase.tapRow((ListView) AppHost.find(main, "menu_listview"), 2);
        final Activity favorites = AppHost.awaitNext(main);
        assertTrue(favorites instanceof MyCollectionActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(favorites).contains("暂无收藏")));

        tap(main, "main_tab_dynamic_layout");
        tap(main, "linear12");
        final Activity hub = AppHost.awaitNext(main);
        assertTrue(hub instanceof NewSupplyChainActivity);
        tap(hub, "rl_first");
        final Activity suppliers = AppHost.awaitNext(hub);
        assertTrue(suppliers instanceof InquiryMySupplierActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(suppliers).contains("暂无数据")));
    }
}
