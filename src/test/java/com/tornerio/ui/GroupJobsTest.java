/*
 * Robolectric tests of business circles: listing, search, paging, chat, membership, nicknames, the
 * circle space and recommendations. Lists are found by id even when wrapped in other views, and
 * rows are found by the text of their adapter item, then clicked the way a user would click. Some
 * tests seed circles and memberships straight into the fake server's store with circleWith and
 * check the outcome in its tables, such as groupMembers, groupApplications, groupPosts and
 * messages. Robolectric does not run started services or deliver activity results by itself, so
 * runStartedService and returnResult do both at the points where the app would rely on them.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import android.widget.TextView;

import android.app.Dialog;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.activity.GroupMessageActivity;
import com.galvanix.ichat.activity.GroupSettingsActivity;
import com.tornerio.service.HttpPostFormService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * My circles and the circle chat; circle search, circle info and joining;
 * creating a circle, then adding friends to it; leaving a circle and my nickname in it; the owner removing a member;
 * the owner agreeing to an application to join a circle that asks for verification;
 * the circle space and publishing a post in it; circles recommended for a circle's industry.
 */
public class GroupJobsTest extends AppTest {

    /** The first list view at or under the view with the given id name. */
    private static ListView list(Activity a, String idName) {
        // When no view has that id, the search starts at null and returns null.
        return firstList(AppHost.find(a, idName));
    }

    /**
     * Depth-first search in child order, so the first list found in pre-order wins.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = firstList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The position of the list row whose item mentions text, or -1. */
    private static int row(ListView l, String text) {
        // A null list or adapter yields -1 rather than an exception, so callers can poll until the
        // list is built. Matching uses the item's toString: for a Map row, "6001" matches the row
        // whose GroupID is 6001.
        for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            Object item = l.getItemAtPosition(i);
            if (item != null && item.toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** How many rows of the list are the circle with the given id. */
    private static int rowsOf(ListView l, String gid) {
        int n = 0;
        for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            Object item = l.getItemAtPosition(i);
            // Only Map items are counted, compared by their GroupID value. A count of 1 shows a
            // circle listed once, not duplicated after a refresh.
            if (item instanceof java.util.Map && gid.equals(((java.util.Map<?, ?>) item).get("GroupID"))) {
                n++;
            }
        }
        return n;
    }

    /** Taps the list row whose item mentions text, as a user would. */
    private static void tapRow(Activity a, String idName, String text) {
        // Waits for the row to load, then looks up the list and position again and clicks with a
        // freshly built row view.
        assertTrue(AppHost.await(() -> row(list(a, idName), text) >= 0));
        ListView l = list(a, idName);
        int pos = row(l, text);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
    }

    /** Runs the service the app last started, as the system would. */
    private static void runStartedService() {
        // Takes the last service intent the app started. A null result means the app never started
        // a service, which fails the test.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(started != null);
        // Runs the service with flags 0 and start id 1, the way a single system start would.
        Robolectric.buildService(HttpPostFormService.class, started).create().startCommand(0, 1);
    }

    /** Hands the result the finished screen set back to the screen that started it, as the system does. */
    private static void returnResult(Activity from, Activity finished) {
        ShadowActivity result = shadowOf(finished);
        // The result is only final once the screen has finished.
        assertTrue(finished.isFinishing());
        // Passing the finished screen's own intent lets Robolectric match it to the request code
        // it was started for.
        shadowOf(from).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /** My circles, opened from the discovery tab of the main screen. */
    private static Activity openCircles(Activity main) {
        // The discovery tab content may not be inflated yet, so the entry is waited for.
        assertTrue(AppHost.await(() -> AppHost.find(main, "ll_business_group") != null));
        tap(main, "ll_business_group");
        Activity circles = AppHost.awaitNext(main);
        assertTrue(circles instanceof GroupBusiness);
        return circles;
    }

    /** The info screen of one of my circles, opened from its chat as the user does. */
    private static Activity myCircleInfo(String account, String circleName) {
        Activity circles = openCircles(logIn(account));
        // The row is found in the my_group list by the circle's name, and tapping it opens the
        // circle chat.
        tapRow(circles, "my_group", circleName);
        Activity chat = AppHost.awaitNext(circles);
        assertTrue(chat instanceof GroupMessageActivity);
        tap(chat, "TOP_RIGHT_IMAGEBUTTON");
        Activity info = AppHost.awaitNext(chat);
        assertTrue(info instanceof GroupInfomationActivity);
        return info;
    }

    /** The settings of one of my circles, opened from its info screen. */
    private static Activity myCircleSettings(String account, String circleName) {
        Activity info = myCircleInfo(account, circleName);
        tap(info, "title_right_tv");
        Activity settings = AppHost.awaitNext(info);
        assertTrue(settings instanceof GroupSettingsActivity);
        return settings;
    }

    @Test
    public void myCircleOpensItsChatThatSendsToTheCircle() {
        Activity circles = openCircles(logIn("13800000001"));
        // Circle 6001 is a seeded circle of account 13800000001, matched by id through the row's
        // text.
        tapRow(circles, "my_group", "6001");
        final Activity chat = AppHost.awaitNext(circles);
        assertTrue(chat instanceof GroupMessageActivity);

        type(chat, "messageEditText", "本周到货两百吨");
        tap(chat, "sendMessageButton");
        // The sent message must reach the store addressed to the circle id with type 1, not to a
        // single user.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "6001".equals(m.getString("receiver")) && "1".equals(m.getString("type"))
                        && m.getString("content").contains("本周到货两百吨")).isEmpty()));
        assertTrue(AppHost.await(() -> AppHost.texts(chat).stream().anyMatch(t -> t.contains("本周到货两百吨"))));
    }

    @Test
    public void searchedCircleShowsItsInfoAndCanBeJoined() {
        Activity circles = openCircles(logIn("13800000001"));
        type(circles, "searchText", "塑料");
        tap(circles, "searchBtn");
        Activity results = AppHost.awaitNext(circles);
        assertTrue(results instanceof GroupSearchResultActivity);
        tapRow(results, "search_group_listView", "6002");
        // The not-found text must be absent, so the tapped row is a real result.
        assertTrue(!AppHost.texts(results).contains("没有搜索到生意圈"));
        final Activity info = AppHost.awaitNext(results);
        assertTrue(info instanceof GroupInfomationActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(info).stream().anyMatch(t -> t.contains("塑料原料集采"))));

        // The circle asks for verification: joining applies, and its owner decides.
        tap(info, "joinGroup");
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("groupApplications",
                a -> "6002".equals(a.getString("GroupID")) && "1001".equals(a.getString("UserCustomerId"))).isEmpty()));
        // Applying alone must not make 1001 a member.
        assertTrue(!isMember("6002", "1001"));
    }

    @Test
    public void circleSearchLoadsItsNextPageFromTheListFooter() {
        // Eleven circles match: one more than a page of ten.
        if (AppHost.server().store().one("groups", "GroupName", "分页圈11") == null) {
            for (int i = 1; i <= 11; i++) {
                AppHost.server().store().add("groups", new JSONObject().fluentPut("GroupID", String.valueOf(AppHost.server().store().nextId("groups", "GroupID")))
                        .fluentPut("GroupName", "分页圈" + i).fluentPut("GroupLogo", "").fluentPut("GroupDesc", "").fluentPut("OwnerId", "1003")
                        .fluentPut("JiaQunYanZheng", "0").fluentPut("CreateTime", "2026-12-10 10:00:00").fluentPut("BigIndustryId", "9").fluentPut("MidIndustryId", "99"));
            }
        }
        Activity circles = openCircles(logIn("13800000001"));
        type(circles, "searchText", "分页圈");
        tap(circles, "searchBtn");
        Activity results = AppHost.awaitNext(circles);
        // The first page reaches 分页圈10, and 分页圈11 must wait for the next page.
        assertTrue(AppHost.await(() -> row(list(results, "search_group_listView"), "分页圈10") >= 0));
        assertTrue(row(list(results, "search_group_listView"), "分页圈11") < 0);

        ListView l = list(results, "search_group_listView");
        // The last adapter row is the footer, and clicking its view asks for the next page.
        l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
        assertTrue(AppHost.await(() -> row(l, "分页圈11") >= 0));
        // 分页圈2 is still listed, so the second page was appended rather than replacing the first.
        assertTrue(row(l, "分页圈2") >= 0);
    }

    @Test
    public void ownerAgreesToAnApplicationToJoin() {
        // The varargs overload makes 1003 a member next to the owner 1001.
        final String gid = circleWith("验证加入圈", "1003");
        // Verification is switched on after seeding, so a join request becomes an application.
        AppHost.server().store().where("groups", g -> gid.equals(g.getString("GroupID"))).get(0).put("JiaQunYanZheng", "1");
        // 李娜's app applies to join and tells the owner, as the circle info screen does.
        com.tornerio.utils.HttpUtils.getInstance().getResponse(com.tornerio.utils.ApiUrls.JOIN_GROUP_URL
                + "UserCustomerId=1002&GroupID=" + gid);
        java.util.Map<String, String> notice = new java.util.HashMap<String, String>();
        notice.put("content", "{\"usercustomerid\":\"1002\",\"niname\":\"李娜\",\"usercustomername\":\"13800000002\",\"groupId\":\""
                + gid + "\",\"groupName\":\"验证加入圈\"}");
        notice.put("sender", "groupAdmin");
        notice.put("receiver", "13800000001");
        notice.put("type", "8");
        notice.put("usercustomerid", "1002");
        assertTrue(!isMember(gid, "1002"));

        final Activity main = logIn("13800000001");
        // The notice arrives once the owner's app is connected.
        assertTrue(AppHost.await(() -> AppHost.server().im().isBound("13800000001")));
        // Posting the notice through the send endpoint delivers it to the owner's connected app,
        // as the content fields describe the applicant and the circle.
        com.tornerio.utils.HttpUtils.getInstance().postForm(com.galvanix.ichat.app.URLConstant.MESSAGE_SEND_URL, notice,
                new java.util.HashMap<String, String>());
        // The discovery tab holds the conversation list, and its first row opens the requests
        // screen.
        tap(main, "main_tab_discovery_layout");
        final ListView conversations = list(main, "lv_message");
        assertTrue(AppHost.await(() -> conversations.getAdapter().getCount() > 0));
        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        final Activity requests = AppHost.awaitNext(main);
        assertTrue(requests instanceof com.galvanix.ichat.activity.NewFriendActivity);
        // The agree button must be both present and shown before it is tapped.
        assertTrue(AppHost.await(() -> AppHost.find(requests, "request_agree") != null && AppHost.find(requests, "request_agree").isShown()));
        tap(requests, "request_agree");
        assertTrue(AppHost.await(() -> isMember(gid, "1002")));
    }

    @Test
    public void createdCircleGetsFriendsAdded() {
        final Activity circles = openCircles(logIn("13800000001"));
        // Seeded circle 6001 is listed exactly once before a circle is created.
        assertTrue(AppHost.await(() -> rowsOf(list(circles, "my_group"), "6001") == 1));
        tap(circles, "title_right_tv");
        final Activity create = AppHost.awaitNext(circles);
        assertTrue(create instanceof CreateGroupActivity);
        type(create, "groupname", "华北钢材直供圈");
        type(create, "group_summary", "钢厂直供，量大从优");
        tap(create, "title_right_tv");
        // Creation is posted by a started service, which has to be run by hand here.
        runStartedService();
        assertTrue(AppHost.await(() -> create.isFinishing()));
        // The new circle is found by both its name and its owner, so another circle with the same
        // name is not picked.
        final String gid = AppHost.server().store().where("groups", g -> "华北钢材直供圈".equals(g.getString("GroupName"))
                && "1001".equals(g.getString("OwnerId"))).get(0).getString("GroupID");

        // Once the result is returned, the list must hold the new circle once, and the app then
        // opens the add-members screen.
        returnResult(circles, create);
        assertTrue(rowsOf(list(circles, "my_group"), gid) == 1);
        final Activity add = AppHost.awaitNext(circles);
        assertTrue(add instanceof AddChengYuanToGroup);
        final ListView friends = list(add, "mlistview");
        assertTrue(AppHost.await(() -> friendRow(friends, "王强") != null));
        // The click goes to the row's name_layout, the part of the row that toggles the selection.
        friendRow(friends, "王强").findViewById(add.getResources().getIdentifier("name_layout", "id", add.getPackageName())).performClick();
        tap(add, "title_right_tv");
        // The friend 王强 is stored as member 1003.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("groupMembers",
                m -> gid.equals(m.getString("GroupID")) && "1003".equals(m.getString("UserCustomerId"))).isEmpty()));
    }

    /** The row view of the friend list that shows name, or null. */
    private static View friendRow(ListView l, String name) {
        // Builds a fresh view for each position and compares the name TextView's text exactly.
        // Returns null while the adapter is missing.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            View nameView = row.findViewById(l.getResources().getIdentifier("name", "id", l.getContext().getPackageName()));
            if (nameView instanceof TextView && name.contentEquals(((TextView) nameView).getText())) {
                return row;
            }
        }
        return null;
    }

    /** A circle of 1001 with the given other members, put on the server for one test. */
    private static String circleWith(String name, String... members) {
        // Calls without an industry use mid industry "11".
        return circleWith(name, "11", members);
    }

    /**
     * BigIndustryId is the first character of the mid industry, so "11" gives "1" and "21" gives
     * "2".
     */
    private static String circleWith(String name, String midIndustryId, String[] members) {
        String gid = String.valueOf(AppHost.server().store().nextId("groups", "GroupID"));
        JSONObject g = new JSONObject();
        g.put("GroupID", gid);
        g.put("GroupName", name);
        g.put("GroupLogo", "");
        g.put("GroupDesc", name);
        g.put("OwnerId", "1001");
        g.put("JiaQunYanZheng", "0");
        g.put("GroupMemberLimit", "200");
        g.put("CreateTime", "2026-12-10 10:00:00");
        g.put("BigIndustryId", midIndustryId.substring(0, 1));
        g.put("MidIndustryId", midIndustryId);
        AppHost.server().store().add("groups", g);
        // With no members, "1001,".split(",") drops the trailing empty part and leaves only the
        // owner. Naming 1001 again adds a second row for the owner. Only 1001 is stored as
        // manager.
        for (String m : ("1001," + String.join(",", members)).split(",")) {
            JSONObject gm = new JSONObject();
            gm.put("GroupID", gid);
            gm.put("UserCustomerId", m);
            gm.put("UserNameInGroup", "");
            gm.put("IsManager", "1001".equals(m) ? "1" : "0");
            gm.put("Forbid", "0");
            AppHost.server().store().add("groupMembers", gm);
        }
        return gid;
    }

    private static boolean isMember(String gid, String userCustomerId) {
        return !AppHost.server().store().where("groupMembers",
                m -> gid.equals(m.getString("GroupID")) && userCustomerId.equals(m.getString("UserCustomerId"))).isEmpty();
    }

    /** Confirms the dialog shown last. */
    private static void confirmDialog(Activity a) {
        // The shown dialog is confirmed by clicking its "enter" view, so it must be showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        d.findViewById(a.getResources().getIdentifier("enter", "id", a.getPackageName())).performClick();
    }

    @Test
    public void memberLeavesACircleFromItsSettings() {
        final String gid = circleWith("退出测试圈", "1002");
        final Activity settings = myCircleSettings("13800000002", "退出测试圈");
        // Tapping the settings' enter button only opens a confirmation dialog.
        tap(settings, "enter");
        confirmDialog(settings);
        assertTrue(AppHost.await(() -> !isMember(gid, "1002")));
        // Leaving removes only the leaving member, and the owner stays.
        assertTrue(isMember(gid, "1001"));
        assertTrue(AppHost.await(() -> AppHost.texts(settings).contains("已经退出该生意圈")));
    }

    @Test
    public void ownerRemovesAMemberByLongPress() {
        final String gid = circleWith("成员管理圈", "1002", "1003");
        final Activity info = myCircleInfo("13800000001", "成员管理圈");
        assertTrue(AppHost.await(() -> AppHost.find(info, "groupMemberGrid") != null));
        tap(info, "groupMemberGrid");
        final Activity members = AppHost.awaitNext(info);
        assertTrue(members instanceof GroupChengYuanActivity);
        final ListView l = list(members, "recom_group");
        assertTrue(AppHost.await(() -> row(l, "1003") >= 0));
        int pos = row(l, "1003");
        // The long-press listener is called directly with a built row view, as a long press on
        // that row would.
        AdapterView.OnItemLongClickListener press = l.getOnItemLongClickListener();
        press.onItemLongClick(l, l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
        confirmDialog(members);
        assertTrue(AppHost.await(() -> !isMember(gid, "1003")));
        assertTrue(isMember(gid, "1002"));
    }

    @Test
    public void postPublishedInTheCircleSpace() {
        final String gid = circleWith("动态测试圈", "1002");
        Activity settings = myCircleSettings("13800000001", "动态测试圈");
        // relative94 opens the circle space home.
        tap(settings, "relative94");
        Activity spaceHome = AppHost.awaitNext(settings);
        assertTrue(spaceHome instanceof com.galvanix.ichat.activity.GroupSpaceMainActivity);
        tap(spaceHome, "group_space_dongtai_tv");
        final Activity space = AppHost.awaitNext(spaceHome);
        assertTrue(space instanceof GroupDongTanListAvtivity);
        // The user writes once the circle's posts have loaded.
        assertTrue(awaitBackgroundWork());
        tap(space, "title_right_tv");
        Activity compose = AppHost.awaitNext(space);
        assertTrue(compose instanceof Dynamic_Publishing_Group);
        type(compose, "dynamic_publishing_group_publish_content", "年底清库存，欢迎询价");
        tap(compose, "title_right_tv");
        // The compose screen finishes on publish. Its result goes back to the list before the
        // posting service runs.
        returnResult(space, compose);
        runStartedService();
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("groupPosts",
                p -> gid.equals(p.getString("GroupID")) && "年底清库存，欢迎询价".equals(p.getString("Content"))).isEmpty()));
        assertTrue(AppHost.await(() -> AppHost.texts(space).contains("年底清库存，欢迎询价")));
        assertTrue(awaitBackgroundWork());
        // Once the post loads, the empty-list placeholder must be gone.
        assertTrue(!AppHost.texts(space).contains("暂无动态"));
    }

    @Test
    public void recommendedCircleLeadsToCirclesOfItsIndustry() {
        // The explicit empty array selects the three-argument overload, so "11" is the industry,
        // not a member id.
        circleWith("钢材推荐圈", "11", new String[0]);
        circleWith("钢材同业圈", "11", new String[0]);
        circleWith("塑料推荐圈", "21", new String[0]);
        Activity circles = openCircles(logIn("13800000002"));
        tapRow(circles, "recom_group", "钢材推荐圈");
        final Activity industry = AppHost.awaitNext(circles);
        assertTrue(industry instanceof GroupTuiJianIndustry);
        // The rows of the list, shown or further down.
        assertTrue(AppHost.await(() -> row(list(industry, "recom_group"), "钢材同业圈") >= 0));
        // A circle of industry 21 must not appear among circles of industry 11.
        assertTrue(row(list(industry, "recom_group"), "塑料推荐圈") < 0);
    }
    @Test
    public void myNicknameInACircleIsSetFromItsSettings() {
        final String gid = circleWith("昵称测试圈", "1002", "1003");
        // Seeds 1002's nickname in this circle before the settings screen loads it.
        AppHost.server().store().where("groupMembers", m -> gid.equals(m.getString("GroupID"))
                && "1002".equals(m.getString("UserCustomerId"))).get(0).put("UserNameInGroup", "李娜-南方塑料");
        final Activity settings = myCircleSettings("13800000002", "昵称测试圈");
        assertTrue(AppHost.texts(settings).contains("李娜-南方塑料"));
        tap(settings, "modifyNickName");
        // The edit dialog is the latest shown dialog, and its text field and submit button are
        // found by id.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(settings.getResources().getIdentifier("nickname_edit_text", "id", settings.getPackageName()))).setText("华南李总");
        d.findViewById(settings.getResources().getIdentifier("summitUpdate", "id", settings.getPackageName())).performClick();
        assertTrue(AppHost.await(() -> AppHost.texts(settings).contains("华南李总")));
        // Exactly one member row holds the new nickname, so the update replaced the old name
        // rather than adding a row.
        assertTrue(AppHost.server().store().where("groupMembers", m -> gid.equals(m.getString("GroupID"))
                && "华南李总".equals(m.getString("UserNameInGroup"))).size() == 1);
    }
}
