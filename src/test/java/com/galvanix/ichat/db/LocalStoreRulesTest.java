/*
 * Checks the rules of the local database managers, with data entering only through the app's own
 * login, loaders and HTTP clients or through direct saves. Each test fills tables, then compares
 * what the managers return with hand-traced results or with the test server's store. Login state
 * is shared through the UserDBManager and UserSession singletons, so the order of logins decides
 * who the current user is. The message test counts exact rows, which assumes that the only
 * messages are the ones it saves.
 */
package com.galvanix.ichat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.GroupMember;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.tornerio.bean.AreaSLBean;
import com.tornerio.bean.AreaSLItemBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.DraftMessageBean;
import com.tornerio.bean.HGVaritesBean;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.AppHost;
import com.tornerio.ui.AppTest;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.JsonParser;
import com.tornerio.utils.LoginManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The rules the screens rest on in the local database: who the current user is after logins and
 * account switches, whose friend list is kept, how chats count unread messages, page their history
 * and keep drafts, which group members are known, and dictionaries loaded from the server.
 */
public class LocalStoreRulesTest extends AppTest {

    /**
     * The account every test in this class treats as "me", customer id 1001.
     */
    private static final String ME = "13800000001";

    /** Logs in through the app's LoginManager as the login screen (-1), "add account" (0) or the account switch (1) do. */
    private static void login(int loginType, String account) {
        // The login screen serves only as the context that LoginManager needs.
        Activity host = AppHost.launch(LoginNewActivity.class, null);
        // state[0] holds the last progress result. state[1] copies it on dismiss, so the wait ends
        // only when a successful login has dismissed its progress. A failed login leaves the wait
        // to fail.
        final boolean[] state = new boolean[2];
        LoginManager manager = new LoginManager(host, loginType, true);
        manager.setCallback(new LoginManager.LoginCallback() {
            @Override
            public void updateProgress(boolean isSuccess) {
                state[0] = isSuccess;
            }

            @Override
            public void dismissProgress() {
                state[1] = state[0];
            }
        });
        // Every test account logs in with the same password.
        manager.login(account, "123456");
        assertTrue(AppHost.await(() -> state[1]));
    }

    private static List<String> friendAccounts() {
        List<String> out = new ArrayList<String>();
        // The accounts of the friends stored locally, in the order the manager returns them.
        for (Friend f : FriendDBManager.getManager().queryFriendList()) {
            out.add(f.account);
        }
        return out;
    }

    /** The friend accounts the server lists for the user, in its order. */
    private static List<String> serverFriends(String userCustomerId) {
        List<String> out = new ArrayList<String>();
        // Each friends row links a UserCustomerId to a FriendId. The name is resolved through
        // users, and a friend id without a user row is skipped.
        for (JSONObject f : AppHost.server().store().where("friends", "UserCustomerId", userCustomerId)) {
            JSONObject u = AppHost.server().store().one("users", "UserCustomerId", f.getString("FriendId"));
            if (u != null) {
                // UserCustomerName is compared with Friend.account, so it holds the account, for
                // example "13800000002".
                out.add(u.getString("UserCustomerName"));
            }
        }
        return out;
    }

    @Test
    public void theLastLoginIsTheCurrentUserWithOnlyItsFriends() {
        // Type -1 logs in as from the login screen, and type 0 adds a second account.
        login(-1, ME);
        login(0, "13800000002");
        assertEquals("13800000002", UserDBManager.getManager().getCurrentUser().account);
        assertEquals("1002", UserSession.getInstance().userCustomerId);
        // Only the second account's friends remain, in the server's order.
        assertEquals(serverFriends("1002"), friendAccounts());
        // The account manager lists both accounts, only the last one logged in.
        List<String> loggedIn = new ArrayList<String>();
        for (User u : UserDBManager.getManager().getUserList()) {
            if ("1".equals(u.currentLogin)) {
                loggedIn.add(u.account);
            }
        }
        // Both accounts are kept, but currentLogin "1" marks only the last one.
        assertEquals(2, UserDBManager.getManager().getUserList().size());
        assertEquals(Arrays.asList("13800000002"), loggedIn);

        // Switching back with type 1 restores account 1001's session and friend list.
        login(1, ME);
        assertEquals(ME, UserDBManager.getManager().getCurrentUser().account);
        assertEquals("1001", UserSession.getInstance().userCustomerId);
        assertEquals(serverFriends("1001"), friendAccounts());
        assertTrue(friendAccounts().contains("13800000003"));
    }

    private static void save(String gid, String sender, String receiver, String type, String status, long time) {
        Message m = new Message();
        m.gid = gid;
        m.sender = sender;
        m.receiver = receiver;
        m.type = type;
        m.status = status;
        m.content = "text " + gid;
        // createTime is stored as a string of milliseconds, and the conversation list sorts by it.
        m.createTime = String.valueOf(time);
        MessageDBManager.getManager().saveMessage(m);
    }

    /** The unread count of each conversation of the list, by the peer or group it is with. */
    private static HashMap<String, Integer> unread() {
        HashMap<String, Integer> out = new HashMap<String, Integer>();
        for (HashMap<String, Object> row : MessageDBManager.getManager().getRecentMessage(ME)) {
            Message m = (Message) row.get("message");
            // Group messages (type "1") and my own messages are keyed by receiver, and others by
            // sender. For example, g1 from wang to G1 gives G1, a3 from me gives lina, and b1
            // gives wang.
            out.put("1".equals(m.type) || ME.equals(m.sender) ? m.receiver : m.sender, (Integer) row.get("count"));
        }
        return out;
    }

    @Test
    public void conversationsCountUnreadUntilOpenedAndPageTheirHistory() {
        String lina = "13800000002";
        String wang = "13800000003";
        // Received messages are stored unread ("0", as the message list stores pushed ones), own ones read.
        save("a1", lina, ME, "0", "0", 1000);
        save("a2", lina, ME, "0", "0", 2000);
        save("a3", ME, lina, "0", "1", 3000);
        save("b1", wang, ME, "0", "0", 1500);
        save("g1", wang, "G1", "1", "0", 2500);
        save("g2", ME, "G1", "1", "1", 500);
        // A chat of another account that logged in on this device is not one of mine.
        save("x1", "13800000005", "13800000006", "0", "0", 4000);
        save("x2", "13800000006", "13800000005", "0", "1", 4100);

        List<HashMap<String, Object>> list = MessageDBManager.getManager().getRecentMessage(ME);
        // There is one row per conversation, holding its newest message, ordered newest first: a3
        // at 3000, g1 at 2500, then b1 at 1500.
        assertEquals(3, list.size());
        assertEquals("a3", ((Message) list.get(0).get("message")).gid);
        assertEquals("g1", ((Message) list.get(1).get("message")).gid);
        assertEquals("b1", ((Message) list.get(2).get("message")).gid);
        HashMap<String, Integer> counts = unread();
        // Lina's two unread messages are a1 and a2. The read a3 is not counted, and G1 counts only
        // g1.
        assertEquals(Integer.valueOf(2), counts.get(lina));
        assertEquals(Integer.valueOf(1), counts.get("G1"));
        assertEquals(Integer.valueOf(1), counts.get(wang));

        // Opening a chat (ChatFriendMessageActivity, GroupMessageActivity) reads that conversation only.
        MessageDBManager.getManager().readBySender(lina);
        MessageDBManager.getManager().readBySender(wang);
        counts = unread();
        assertEquals(Integer.valueOf(0), counts.get(lina));
        assertEquals(Integer.valueOf(0), counts.get(wang));
        // readBySender(wang) leaves g1 unread even though wang sent it, because the group is keyed
        // by G1.
        assertEquals(Integer.valueOf(1), counts.get("G1"));
        MessageDBManager.getManager().readBySender("G1");
        assertEquals(Integer.valueOf(0), unread().get("G1"));

        // The one-to-one chat with wang holds his message to me, not what he said in the group.
        List<String> wangChat = new ArrayList<String>();
        for (Message m : MessageDBManager.getManager().queryMessage(wang, 1)) {
            wangChat.add(m.gid);
        }
        assertEquals(Arrays.asList("b1"), wangChat);
        // Deleting that conversation (message list, friend deleted) leaves the group's.
        MessageDBManager.getManager().deleteBySender(wang);
        // Once wang's one-to-one messages are deleted, no conversation with him remains.
        assertEquals(null, unread().get(wang));
        // G1 still holds g1 and g2.
        assertEquals(2, MessageDBManager.getManager().queryMessage("G1", 1).size());

        // History pages hold 10 messages, newest first; a shorter page is the oldest.
        for (int i = 0; i < 10; i++) {
            // Ten newer messages bring lina's total to 13: three older ones and h0 to h9.
            save("h" + i, lina, ME, "0", "1", 10000 + i);
        }
        List<Message> page1 = MessageDBManager.getManager().queryMessage(lina, 1);
        List<Message> page2 = MessageDBManager.getManager().queryMessage(lina, 2);
        assertEquals(10, page1.size());
        assertEquals("h9", page1.get(0).gid);
        assertEquals("h0", page1.get(9).gid);
        // The second page holds the remaining 3, newest first: a3, a2, a1.
        assertEquals(3, page2.size());
        assertEquals("a3", page2.get(0).gid);
        assertEquals("a1", page2.get(2).gid);
    }

    @Test
    public void aGroupsMemberListKeepsItsOwnerAndMembersForLaterLookUps() {
        // As the group page loads the members when the owner is not known yet (message 1021).
        final boolean[] loaded = new boolean[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Every handled message overwrites the flag, so the last one decides whether
                // loading counts as done.
                loaded[0] = msg.what == 1021;
            }
        };
        // The URL ends with the customer id 1002 followed by the group and paging parameters.
        DataLoader.getInstance().loadGroupMembers(ApiUrls.GROUP_MEMBER_LIST_URL + "1002&GroupID=6001&&page=1&pageSize=15",
                handler, "6001");
        assertTrue(AppHost.await(() -> loaded[0]));
        String owner = AppHost.server().store().one("groups", "GroupID", "6001").getString("OwnerId");
        // Role "1" selects the owner rows of group 6001, and exactly one is expected.
        List<GroupMember> owners = GroupMemberDBManager.getManager().queryQuanZhuList("6001", "1");
        assertEquals(1, owners.size());
        // The member field holds a JSON string, so the owner's id is read after parsing it into a
        // map.
        assertEquals(owner, JsonParser.parseStringToMap(owners.get(0).member).get("UserCustomerId"));
        // Adding members skips those already in the group.
        for (JSONObject u : AppHost.server().store().all("users")) {
            String id = u.getString("UserCustomerId");
            boolean member = !AppHost.server().store().where("groupMembers",
                    m -> "6001".equals(m.getString("GroupID")) && id.equals(m.getString("UserCustomerId"))).isEmpty();
            // For every user, queryMember_yyc must be positive exactly when the server lists that
            // user in group 6001. The user id labels a failing assertion.
            assertEquals(id, member, GroupMemberDBManager.getManager().queryMember_yyc("6001", id) > 0);
        }
    }

    @Test
    public void eachChatKeepsOneDraftWithTheLastText() {
        DraftMessageDBManager drafts = DraftMessageDBManager.getManager();
        // As the chat's text box stores every keystroke, then the back key stores what is left.
        for (String typed : new String[]{"你", "你好"}) {
            DraftMessageBean draft = new DraftMessageBean();
            draft.setContent(typed);
            draft.setUserid("13800000002");
            draft.setType("1");
            // The same chat is saved twice, for the keystrokes "你" and then "你好".
            drafts.saveDraftMessage(draft);
        }
        // An update creates a draft for a chat that had none.
        drafts.updateDraftMessageBean("13800000003", "报价");
        drafts.updateDraftMessageBean("13800000002", "你好吗");
        // After two saves and an update, one draft with the last text remains.
        assertEquals("你好吗", drafts.searchDraftMessageBean("13800000002").getContent());
        assertEquals("报价", drafts.searchDraftMessageBean("13800000003").getContent());
        // Deleting one chat's draft leaves the other chat's draft in place.
        drafts.deleteDraftMessageBean("13800000002");
        assertEquals(null, drafts.searchDraftMessageBean("13800000002"));
        assertEquals("13800000003", drafts.searchDraftMessageBean("13800000003").getUserid());
    }

    @Test
    public void aDictionaryFromTheServerReplacesTheLocalCopy() {
        // As the bulk screens load it: a raw callback hands the reply to a method of the full bean type.
        final List<HGVaritesBean> loaded = new ArrayList<HGVaritesBean>();
        final boolean[] done = new boolean[1];
        HttpManager.getInstance().get(ApiUrls.HG_VARIETIES_URL, new ResponseCallback() {
            // Not an override. onSuccess forwards the reply here after a raw cast, so its generic
            // types are only checked when the loop reads the elements.
            public void handleResponse(CommonListBean<CommonTypeBean<HGVaritesBean>> bean) {
                for (HGVaritesBean v : bean.getTypes().getDataList()) {
                    loaded.add(v);
                }
                done[0] = true;
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((CommonListBean) o);
            }

            @Override
            public void onError() {
                done[0] = true;
            }
        });
        assertTrue(AppHost.await(() -> done[0]));
        // At least two varieties are needed, so that dropping the first one below leaves a
        // non-empty list.
        assertTrue(loaded.size() > 1);

        HGVartesDBManager.getManager().saveVarList(loaded);
        // The second save omits the first variety. The result must match this list exactly and in
        // order, so a save replaces the stored list instead of adding to it.
        HGVartesDBManager.getManager().saveVarList(loaded.subList(1, loaded.size()));
        List<HGVaritesBean> stored = HGVartesDBManager.getManager().queryVarList();
        assertEquals(loaded.size() - 1, stored.size());
        for (int i = 0; i < stored.size(); i++) {
            assertEquals(loaded.get(i + 1).getVid(), stored.get(i).getVid());
            assertEquals(loaded.get(i + 1).getMaterialName(), stored.get(i).getMaterialName());
        }

        // The area picker's tree: the provinces on the top level ("3"), the cities under their province.
        final List<AreaSLBean> areas = new ArrayList<AreaSLBean>();
        // The flag is reset so the second wait does not end on the first load.
        done[0] = false;
        HttpManager.getInstance().get(ApiUrls.areaListUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object bean) {
                handleItems((AreaSLItemBean) bean);
            }

            @Override
            public void onError() {
                done[0] = true;
            }

            public void handleItems(AreaSLItemBean bean) {
                areas.addAll(bean.getTypes().getDataList());
                done[0] = true;
            }
        });
        assertTrue(AppHost.await(() -> done[0]));
        AreaSLDBManager.getManager().saveAreaList(areas);
        List<String> provinces = new ArrayList<String>();
        // Level "3" must give the same names, in the same order, as the server's areas whose
        // ParentId is "0".
        for (AreaSLBean a : AreaSLDBManager.getManager().queryAreaLevelList("3")) {
            provinces.add(a.getAreaName());
        }
        assertEquals(names(AppHost.server().store().where("areas", "ParentId", "0")), provinces);
        List<String> shanxi = new ArrayList<String>();
        // The local children of area 4 must equal the server's areas under ParentId "4", in the
        // same order.
        for (AreaSLBean a : AreaSLDBManager.getManager().queryAreaParentListTwo("4")) {
            shanxi.add(a.getAreaName());
        }
        assertEquals(names(AppHost.server().store().where("areas", "ParentId", "4")), shanxi);
        assertTrue(shanxi.contains("太原"));
    }

    /**
     * Maps the server's area rows to their AreaName values, keeping their order.
     */
    private static List<String> names(List<JSONObject> areas) {
        List<String> out = new ArrayList<String>();
        for (JSONObject a : areas) {
            out.add(a.getString("AreaName"));
        }
        return out;
    }
}
