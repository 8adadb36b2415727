/*
 * Drives the app's contact and friend screens end to end under Robolectric, then checks either
 * what a screen lists or what the test server's store holds. search walks from the discovery tab
 * through the keyword screen to the contact results, and profile opens a person's page from a
 * result row found by the company text. sendFriendRequest posts a friend request through the app's
 * HttpUtils as another user's app would, so tests can receive it over IM once it is bound.
 * addressBook swaps in a contacts provider and returnResult passes a finished screen's result back
 * by hand. Two tests launch their screens directly with an extra instead of reaching them by taps.
 */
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
import com.tornerio.ui.titlebar.MyCollectionActivity;
import com.tornerio.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact search by keyword; a stranger's profile and a friend request with a note; a remark for a friend from the social info screen; recent visitors;
 * a friend request arriving over the IM connection, accepted from the new-friends screen, and one deleted there;
 * the address book's registered contacts found and the others invited; applying to join a company found by name; the search filtered by company type and by a tapped profession;
 * comments on my posts listed under "related to me"; a new account's empty lists (related to me,
 * favorites, my suppliers) show their empty-state text.
 */
public class ContactJobsTest extends AppTest {

    /** The results of a contact search by keyword, started from the discovery tab of the main screen. */
    private static Activity search(final Activity main, String keyword) {
        // Right after login the entry may not be laid out yet, so the test waits for it before
        // tapping.
        assertTrue(AppHost.await(() -> AppHost.find(main, "ll_contants") != null));
        tap(main, "ll_contants");
        Activity search = AppHost.awaitNext(main);
        assertTrue(search instanceof SearchByCompanyOrProductOrContasctsActivity);
        tap(search, "tv_search_text");
        Activity history = AppHost.awaitNext(search);
        assertTrue(history instanceof ContactHistoryActivity);
        // The keyword is typed into the box, and the search starts from a tap on the keyword row.
        type(history, "tv_search_text", keyword);
        tap(history, "rl_search_by_keyword_result");
        Activity results = AppHost.awaitNext(history);
        assertTrue(results instanceof SearchAllTypeContantsActivity);
        return results;
    }

    /** The profile of the user of this company, found by a contact search for the keyword. */
    private static Activity profile(Activity main, String keyword, String company) {
        final Activity results = search(main, keyword);
        assertTrue(AppHost.await(() -> AppHost.texts(results).contains(company)));
        // The row showing the company is found through its company text's parent, and its click
        // target is looked up there. A company missing from the results makes companyOfRow return
        // null and throws here.
        android.view.View row = (android.view.View) companyOfRow(results.getWindow().getDecorView(), company).getParent();
        row.findViewById(results.getResources().getIdentifier("item_search_rm_layout", "id", results.getPackageName())).performClick();
        Activity profile = AppHost.awaitNext(results);
        assertTrue(profile instanceof PersonanInformationActivity);
        return profile;
    }

    /** The company text of a result row under v that shows company, or null. */
    private static android.view.View companyOfRow(android.view.View v, String company) {
        // Only a view with the item_top_company id is cast to TextView, and contentEquals compares
        // its text without converting it to a String.
        if (v.getId() == v.getResources().getIdentifier("item_top_company", "id", v.getContext().getPackageName())
                && company.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        // The loop condition also tests for ViewGroup, so a leaf that does not match ends its
        // branch with null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = companyOfRow(((android.view.ViewGroup) v).getChildAt(i), company);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Hands the result the finished screen set back to the screen that started it for a result, as the system does. */
    private static void returnResult(Activity from, Activity finished) {
        // The finished screen has to be finishing. Its start intent, result code and result data
        // then go to the starting screen's shadow, which delivers them as an activity result.
        ShadowActivity started = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), started.getResultCode(), started.getResultIntent());
    }

    @Test
    public void strangersProfileSendsAFriendRequestWithANote() {
        // The user of 13800000002 searches by a keyword of the coal company and opens its user's
        // profile.
        final Activity profile = profile(logIn("13800000002"), "煤炭", "北方煤炭物流有限公司");
        assertTrue(AppHost.await(() -> AppHost.texts(profile).contains("北方煤炭物流有限公司")));

        tap(profile, "ll_add_friend");
        Activity note = AppHost.awaitNext(profile);
        assertTrue(note instanceof ValidationPlusFriendsAvtivity);
        type(note, "edit_vaildation_friends", "我是南方塑料的李娜");
        tap(note, "title_right_tv");
        // Polls the store until a friend request from 1002 to 1003 whose content carries the typed
        // note exists.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("friendRequests",
                r -> "1002".equals(r.getString("FromId")) && "1003".equals(r.getString("ToId"))
                        && r.getString("Content").contains("我是南方塑料的李娜")).isEmpty()));
    }

    @Test
    public void friendsRemarkIsSavedOnTheServer() {
        final Activity profile = profile(logIn("13800000001"), "塑料", "南方塑料化工有限公司");
        assertTrue(AppHost.await(() -> AppHost.texts(profile).contains("南方塑料化工有限公司")));

        tap(profile, "shejiao_layout");
        final Activity social = AppHost.awaitNext(profile);
        assertTrue(social instanceof SocialContactActivity);
        tap(social, "item_edit_niname_layout");
        Activity edit = AppHost.awaitNext(social);
        assertTrue(edit instanceof ChangeInfoActivity);
        type(edit, "et_content", "李总");
        tap(edit, "enterbt");
        // The edit screen's result has to be handed back by hand before the social screen can act
        // on the new remark.
        returnResult(social, edit);
        // Exactly one friend record from 1001 to 1002 must carry the remark; the next check sees
        // it on screen as well.
        assertTrue(AppHost.await(() -> AppHost.server().store().where("friends",
                f -> "1001".equals(f.getString("UserCustomerId")) && "1002".equals(f.getString("FriendId"))
                        && "李总".equals(f.getString("BackName"))).size() == 1));
        assertTrue(AppHost.await(() -> AppHost.texts(social).contains("李总")));
    }

    @Test
    public void recentVisitorsListsWhoSawMyProfile() {
        final Activity main = logIn("13800000001");
        tap(main, "main_tab_discovery_layout");
        // The visitors entry appears once the discovery tab has loaded, so the tap waits for it.
        assertTrue(AppHost.await(() -> AppHost.find(main, "rl_message_visitors") != null));
        tap(main, "rl_message_visitors");
        final Activity visitors = AppHost.awaitNext(main);
        assertTrue(visitors instanceof RecentVisitorsActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(visitors).contains("李娜")));
    }

    /** Another user's app sends 李娜 (1002) a friend request with a note, as the validation screen builds it. */
    public static void sendFriendRequest(String account, String userCustomerId, String note) {
        // The content map is serialized with fastjson into the form's content field;
        // receiverUserCustomId is always 1002 and status is 0.
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("requestMsg", note);
        content.put("receiverUserCustomId", "1002");
        content.put("sendUserCustomId", userCustomerId);
        content.put("status", "0");
        Map<String, String> form = new HashMap<String, String>();
        form.put("sender", account);
        form.put("receiver", "13800000002");
        form.put("type", "100");
        form.put("title", "");
        form.put("content", JSON.toJSONString(content));
        // The form is posted straight to the message url with an empty header map, with no screen
        // involved, so the request arrives as if from another device.
        HttpUtils.getInstance().postForm(URLConstant.MESSAGE_SEND_URL, form, new HashMap<String, String>());
    }

    @Test
    public void friendRequestDeletedByLongPress() {
        final Activity main = logIn("13800000002");
        // The test waits until the IM connection for the logged-in phone is bound, so the requests
        // sent next can reach it.
        assertTrue(AppHost.await(() -> AppHost.server().im().isBound("13800000002")));
        sendFriendRequest("13800000003", "1003", "我是北方煤炭的王强");
        sendFriendRequest("13800000001", "1001", "我是张伟");

        tap(main, "main_tab_message_layout");
        // Two requests were sent, so the badge must read 2 once both have arrived.
        assertTrue(AppHost.await(() -> AppHost.find(main, "tv_business_request_count") != null
                && "2".contentEquals(((android.widget.TextView) AppHost.find(main, "tv_business_request_count")).getText())));
        tap(main, "rl_business_new_friend");
        final Activity newFriends = AppHost.awaitNext(main);
        final android.widget.ListView requests = (android.widget.ListView) AppHost.find(newFriends, "list_view_group");
        assertTrue(AppHost.await(() -> requests.getAdapter().getCount() == 2));
        // The list's long-click listener is called directly with a freshly built view of row 0;
        // the position, 0, picks the request to delete.
        requests.getOnItemLongClickListener().onItemLongClick(requests, requests.getAdapter().getView(0, null, requests), 0, 0);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The confirm dialog's enter button carries out the delete.
        confirm.findViewById(newFriends.getResources().getIdentifier("enter", "id", newFriends.getPackageName())).performClick();
        assertTrue(AppHost.await(() -> requests.getAdapter().getCount() == 1));
        // The row shows the sender and the note of the request.
        assertTrue(AppHost.texts(newFriends).contains("王强") && AppHost.texts(newFriends).contains("我是北方煤炭的王强"));

        // The deleted request stays deleted when the screen is opened again.
        newFriends.finish();
        // The screen is finished and opened again from the main screen, so the list is rebuilt
        // from what was kept after the delete.
        tap(main, "rl_business_new_friend");
        final Activity reopened = AppHost.awaitNext(main);
        final android.widget.ListView again = (android.widget.ListView) AppHost.find(reopened, "list_view_group");
        assertTrue(AppHost.await(() -> again.getAdapter().getCount() == 1 && AppHost.texts(reopened).contains("王强")));
        // The deleted request was the other sender's, so its name must not come back.
        assertTrue(!AppHost.texts(reopened).contains("张伟"));
    }

    @Test
    public void friendRequestArrivingOverImIsAccepted() {
        final Activity main = logIn("13800000002");
        assertTrue(AppHost.await(() -> AppHost.server().im().isBound("13800000002")));

        // 王强's app sends a friend request with a note, as the validation screen builds it.
        sendFriendRequest("13800000003", "1003", "我是北方煤炭的王强");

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
        // request_agree is found only once the row is shown, and the friendship is then checked in
        // the store.
        tap(newFriends, "request_agree");
        assertTrue(AppHost.await(() -> AppHost.server().store().where("friends",
                f -> "1002".equals(f.getString("UserCustomerId")) && "1003".equals(f.getString("FriendId"))).size() == 1));
    }

    @Test
    public void friendRequestIsAcceptedFromTheRequestersProfile() {
        final Activity main = logIn("13800000002");
        assertTrue(AppHost.await(() -> AppHost.server().im().isBound("13800000002")));
        sendFriendRequest("13800000003", "1003", "我是北方煤炭的王强");
        tap(main, "main_tab_message_layout");
        assertTrue(AppHost.await(() -> AppHost.find(main, "tv_business_request_count") != null
                && AppHost.find(main, "tv_business_request_count").isShown()));
        tap(main, "rl_business_new_friend");
        final Activity newFriends = AppHost.awaitNext(main);
        final ListView requests = (ListView) AppHost.find(newFriends, "list_view_group");
        assertTrue(AppHost.await(() -> requests.getAdapter().getCount() > 0));
        // Keeps the last row whose built view mentions the requester's name; it stays -1 when none
        // does.
        int row = -1;
        for (int i = 0; i < requests.getAdapter().getCount(); i++) {
            row = JobTestBase.texts(requests.getAdapter().getView(i, null, requests)).contains("王强") ? i : row;
        }
        JobTestBase.tapRow(requests, row);
        final Activity profile = AppHost.awaitNext(newFriends);
        assertTrue(profile instanceof PersonanInformationActivity);
        // Counts type 100 messages from the accepting phone to the requester's phone whose content
        // carries the acceptance text.
        java.util.function.IntSupplier agreed = () -> AppHost.server().store().where("messages", m -> "100".equals(m.getString("type"))
                && "13800000002".equals(m.getString("sender")) && "13800000003".equals(m.getString("receiver"))
                && m.getString("content").contains("已通过好友验证")).size();
        // The count is read before the tap, so the check holds even if such messages already
        // exist.
        int before = agreed.getAsInt();
        tap(profile, "ll_add_friend");
        // The requester is told that the request was accepted.
        assertTrue(AppHost.await(() -> agreed.getAsInt() == before + 1));
    }

    @Test
    public void contactSearchFindsPeopleByCompanyKeyword() {
        final Activity results = search(logIn("13800000001"), "煤炭");
        assertTrue(AppHost.await(() -> AppHost.texts(results).contains("王强")));
        // The keyword matches only the coal company, so the plastics company's user must not be
        // listed.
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
        // The list has rows, so the empty-state text must not show.
        assertTrue(!AppHost.texts(aboutMe).contains("暂无与我相关"));
    }

    @Test
    public void emptyListsShowTheirEmptyStateText() {
        // A fresh account has no posts, favorites or suppliers, so each list below shows its
        // empty-state text.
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
        // Row 2 of the Me tab's menu opens the favorites, as the instanceof check on the next
        // screen confirms.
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

    /** The phone's address book, as the contacts provider serves its phone rows. */
    private static void addressBook(String... namesAndNumbers) {
        // The cursor has just the display name and number columns, filled from alternating name
        // and number arguments; an odd count would read past the array end.
        final android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{
                android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER});
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            rows.addRow(new Object[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        // The provider answers every query with the same cursor, whatever its uri, projection or
        // selection, and ignores any writes.
        android.content.ContentProvider provider = new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return rows; }
            public String getType(android.net.Uri u) { return null; }
            public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        };
        // The provider is registered under the contacts authority so the app's queries reach it,
        // and READ_CONTACTS is granted so reading is allowed.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY, provider);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void phoneContactsShowWhoIsRegisteredAndInviteTheOthers() {
        // The numbers carry spaces and dashes, and the invitation check below expects the second
        // one as digits only.
        addressBook("王强", "138 0000 0003", "陈刚", "139-1234-5678");
        final Activity main = logIn("13800000002");
        tap(main, "main_tab_message_layout");
        assertTrue(AppHost.await(() -> AppHost.find(main, "rl_business_new_friend") != null));
        tap(main, "rl_business_new_friend");
        Activity newFriends = AppHost.awaitNext(main);
        tap(newFriends, "add_left_layout");
        final Activity contacts = AppHost.awaitNext(newFriends);
        assertTrue(contacts instanceof ContactActivity);
        final android.widget.ListView rows = (android.widget.ListView) AppHost.find(contacts, "contactListView");
        // Both address-book entries are listed, each as its own row.
        assertTrue(AppHost.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // 王强 is registered and no friend yet, so his row comes first and offers adding him.
        android.view.View wang = rows.getAdapter().getView(0, null, rows);
        assertEquals("王强", ((android.widget.TextView) wang.findViewById(
                contacts.getResources().getIdentifier("contactName", "id", contacts.getPackageName()))).getText().toString());
        android.view.View chen = rows.getAdapter().getView(1, null, rows);
        // The invite button of the unregistered entry must be visible before it is clicked.
        android.view.View invite = chen.findViewById(contacts.getResources().getIdentifier("addFriend_yaoqing", "id", contacts.getPackageName()));
        assertTrue(invite.getVisibility() == android.view.View.VISIBLE);
        invite.performClick();
        // Exactly one invitation must be stored for the invited number from the inviting phone.
        assertTrue(AppHost.await(() -> AppHost.server().store().where("invitations",
                i -> "13912345678".equals(i.getString("Phone")) && "13800000002".equals(i.getString("From"))).size() == 1));
    }
    @Test
    public void joinCompanySearchAppliesToTheChosenCompany() {
        logIn("13800000001");
        // No screen opens the join-company mode (see the README), so the test starts it with its extra.
        final Activity join = AppHost.launch(SearchBusinessContactActivity.class, new Intent().putExtra("isFromJionCompany", "yes"));
        tap(join, "search_top_layout");
        Activity query = AppHost.awaitNext(join);
        // The query screen's input also has the id name search_top_layout.
        type(query, "search_top_layout", "有限公司");
        tap(query, "boom_search_layout");
        // The query screen finishes with its keyword, and returnResult hands it to the join
        // screen, which then searches.
        returnResult(join, query);
        final ListView rows = ((com.tornerio.view.PullDownView) AppHost.find(join, "contact_listView")).getListView();
        // The list sits inside a PullDownView, and more than three rows are awaited before
        // searching them.
        assertTrue(AppHost.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3));
        int row = 0;
        // Rows that are not BusinessContactInfo items are skipped; the loop has no bound, so the
        // company has to be listed.
        while (!(rows.getItemAtPosition(row) instanceof com.tornerio.bean.BusinessContactInfo)
                || !"北方煤炭物流有限公司".equals(((com.tornerio.bean.BusinessContactInfo) rows.getItemAtPosition(row)).getName())) {
            row++;
        }
        // The add button of the matching row is clicked on a view freshly built from the adapter.
        rows.getAdapter().getView(row, null, rows).findViewById(join.getResources().getIdentifier("addfriendLayout", "id", join.getPackageName())).performClick();
        // Exactly one application to account 503 by user 1001 must be stored, and the success
        // toast must follow.
        assertTrue(AppHost.await(() -> AppHost.server().store().where("companyApplications",
                a -> "503".equals(a.getString("AccountID")) && "1001".equals(a.getString("UserCustomerId"))).size() == 1));
        assertTrue(AppHost.await(() -> "提交成功，请等待审核".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void contactSearchFilteredByCompanyType() {
        final Activity results = search(logIn("13800000001"), "有限公司");
        // The keyword matches both companies, so both users are listed before any filter.
        assertTrue(AppHost.await(() -> AppHost.texts(results).contains("王强") && AppHost.texts(results).contains("李娜")));

        tap(results, "rl_filter");
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.GridView types = (android.widget.GridView) popup.getContentView().findViewById(
                results.getResources().getIdentifier("gv_company_type", "id", results.getPackageName()));
        // The filter text of the grid's second type is clicked on a view built from the adapter,
        // and the popup's confirm button then applies it.
        types.getAdapter().getView(1, null, types).findViewById(
                results.getResources().getIdentifier("tv_item_filter", "id", results.getPackageName())).performClick();
        popup.getContentView().findViewById(results.getResources().getIdentifier("tv_confirm", "id", results.getPackageName())).performClick();
        // Only 李娜's company makes what it sells (生产型).
        assertTrue(AppHost.await(() -> !AppHost.texts(results).contains("王强") && AppHost.texts(results).contains("李娜")));
    }

    @Test
    public void professionTappedAfterTypingOneFiltersTheSearch() {
        final Activity results = search(logIn("13800000001"), "有限公司");
        assertTrue(AppHost.await(() -> AppHost.texts(results).contains("王强") && AppHost.texts(results).contains("李娜")));

        tap(results, "rl_filter");
        android.view.View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.EditText) popup.findViewById(results.getResources().getIdentifier("et_profession", "id", results.getPackageName()))).setText("采购");
        // The user changes their mind and taps 总经理 in the grid instead.
        android.widget.GridView professions = (android.widget.GridView) popup.findViewById(
                results.getResources().getIdentifier("gv_profession_type", "id", results.getPackageName()));
        // Position 17 of the profession grid is clicked on a view built from the adapter, and then
        // the popup's confirm button is clicked.
        professions.getAdapter().getView(17, null, professions).findViewById(
                results.getResources().getIdentifier("tv_item_filter", "id", results.getPackageName())).performClick();
        popup.findViewById(results.getResources().getIdentifier("tv_confirm", "id", results.getPackageName())).performClick();
        // Only 王强 is a 总经理.
        assertTrue(AppHost.await(() -> AppHost.texts(results).contains("王强") && !AppHost.texts(results).contains("李娜")));
    }
}
