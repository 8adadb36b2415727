/*
 * Robolectric tests that drive the chat screens end to end against the server reached through
 * AppHost.server(). They log in, tap or type into views found by resource name, then wait with
 * AppHost.await until the server's store holds the expected record or a screen shows the expected
 * text. Helpers chain the common steps: logIn waits for the IM binding, chatWithFriend opens a
 * chat from the contacts tab, and sendText sends and waits for the upload to finish. The
 * friend-picker helper picks and confirms a named contact, and returnResult hands a finished
 * screen's result to the screen that started it.
 */
package com.galvanix.ichat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tornerio.ui.AppHost;
import com.tornerio.ui.AppTest;
import com.galvanix.ichat.component.MyChatItemView;
import com.tornerio.bean.SortModel;
import com.tornerio.ui.MyFridendListOfShareActivity;
import com.tornerio.ui.titlebar.MyCollectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The conversation list showing a message and a shared product card that arrived over the IM connection, and its delete keeping the sender's friend request;
 * from the friend list into the chat, a text sent to the server, and a reply arriving over the IM socket;
 * a friend's card sent from the chat's input panel, a file chosen from storage, and a location sent after storage was granted on a first run;
 * a sent message collected, then listed in favorites; a sent message forwarded to another friend;
 * an inquiry's quote notice card opening the offers.
 */
public class ChatJobsTest extends AppTest {

    /** Logs in, and waits until the app is connected to the IM relay. */
    protected static Activity logIn(String account) {
        Activity main = AppTest.logIn(account);
        // Tests push and expect messages over the IM connection, so nothing may start before the
        // server reports this account bound.
        assertTrue(AppHost.await(() -> AppHost.server().im().isBound(account)));
        return main;
    }

    /** The chat with a friend, opened from the friend list of the contacts tab. */
    private static Activity chatWithFriend(Activity main, String account) {
        tap(main, "main_tab_message_layout");
        final ListView friends = (ListView) AppHost.find(main, "lv_business_friend");
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // report the row it found.
        final int[] row = {-1};
        assertTrue(AppHost.await(() -> {
            // The loop tolerates an adapter that isn't set yet, and await repeats it until the
            // friend's row appears; if the account appears twice, the last row wins.
            for (int i = 0; friends.getAdapter() != null && i < friends.getAdapter().getCount(); i++) {
                if (account.equals(((com.galvanix.ichat.bean.Friend) friends.getItemAtPosition(i)).account)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        }));
        // A real row view from getView is passed so the click goes through the list's own
        // item-click listener, with the position also used as the id.
        friends.performItemClick(friends.getAdapter().getView(row[0], null, friends), row[0], row[0]);
        // awaitNext waits for the activity that main starts next.
        Activity chat = AppHost.awaitNext(main);
        assertTrue(chat instanceof ChatFriendMessageActivity);
        return chat;
    }

    @Test
    public void chatFromTheFriendListSendsAndReceivesText() {
        final Activity chat = chatWithFriend(logIn("13800000001"), "13800000002");

        type(chat, "messageEditText", "螺纹钢今天报价多少？");
        tap(chat, "sendMessageButton");
        // Content is trimmed before comparing, since the stored text may carry surrounding spaces.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "螺纹钢今天报价多少？".equals(m.getString("content").trim())).isEmpty()));
        // The first matching record is read again to check who sent it and who received it.
        JSONObject sent = AppHost.server().store().where("messages",
                m -> "螺纹钢今天报价多少？".equals(m.getString("content").trim())).get(0);
        assertEquals("13800000001", sent.getString("sender"));
        assertEquals("13800000002", sent.getString("receiver"));
        assertTrue(AppHost.await(() -> AppHost.texts(chat).contains("螺纹钢今天报价多少？")));

        // The peer answers: the server pushes the message over the IM connection to this chat.
        JSONObject reply = new JSONObject();
        // Builds an id that changes between runs, e.g. a nanoTime ending in 12345 gives "912345".
        reply.put("mid", "9" + System.nanoTime() % 100000);
        reply.put("type", "0");
        reply.put("title", "0");
        reply.put("content", "今天报价四千一");
        reply.put("sender", "13800000002");
        reply.put("receiver", "13800000001");
        reply.put("usercustomerid", "1002");
        reply.put("timestamp", System.currentTimeMillis());
        // The server delivers the message over the IM connection of the account that receives it,
        // which is the one whose chat is open.
        AppHost.server().im().push("13800000001", reply);
        assertTrue(AppHost.await(() -> AppHost.texts(chat).contains("今天报价四千一")));
    }

    private static int friendRow(ListView l, String niName) {
        // Returns the first row whose item is a SortModel with that nickname, skipping items of
        // any other type, or -1 when none matches.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            Object item = l.getItemAtPosition(i);
            if (item instanceof SortModel && niName.equals(((SortModel) item).getNiName())) {
                return i;
            }
        }
        return -1;
    }

    /** The view under v whose text is text, or null. */
    private static View withText(View v, String text) {
        // contentEquals compares the TextView's CharSequence as text, so styled text matches too;
        // the search is depth-first and returns the first match in child order.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Hands the result the finished screen set back to the screen that started it, as the system does. */
    private static void returnResult(Activity from, Activity finished) {
        ShadowActivity result = shadowOf(finished);
        // The screen must already be finishing, or there would be no result to hand back.
        assertTrue(finished.isFinishing());
        // receiveResult is given the intent that started the finished screen so Robolectric can
        // match it to the pending request code and call the starter's onActivityResult.
        shadowOf(from).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /** In the friend picker the chat opened, picks 王强 and confirms sending to him. */
    private static Activity sendToWangQiang(Activity chat) {
        Activity pick = AppHost.awaitNext(chat);
        assertTrue(pick instanceof MyFridendListOfShareActivity);
        final ListView contacts = (ListView) AppHost.find(pick, "contacts_list_view");
        // Waits for the contact list to fill, then looks the row up again, since the lambda's
        // result isn't kept.
        assertTrue(AppHost.await(() -> friendRow(contacts, "王强") >= 0));
        int pos = friendRow(contacts, "王强");
        contacts.performItemClick(contacts.getAdapter().getView(pos, null, contacts), pos, contacts.getItemIdAtPosition(pos));
        // The confirm dialog's button is found by its label text, searching the newest dialog's
        // window.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送").performClick();
        return pick;
    }

    @Test
    public void friendsCardSentFromTheInputPanel() {
        Activity chat = chatWithFriend(logIn("13800000001"), "13800000002");

        tap(chat, "chat_card_iv");
        Activity pick = sendToWangQiang(chat);
        // The picker finishes itself once sending is confirmed.
        assertTrue(AppHost.await(pick::isFinishing));

        // After the result is delivered, the chat asks for one more confirmation in a dialog.
        returnResult(chat, pick);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(chat.getResources().getIdentifier("dialog_button_enter", "id", chat.getPackageName())).performClick();
        // The stored message must go to the open chat's friend, carry fileType "4", and have
        // content that mentions id 1003.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "13800000002".equals(m.getString("receiver")) && "4".equals(m.getString("fileType"))
                        && m.getString("content").contains("1003")).isEmpty()));
    }

    /** The row of a message I sent whose text is text (the input panel sends it with a space after it), or null. */
    private static MyChatItemView myRow(View v, String text) {
        if (v instanceof MyChatItemView && withText(v, text + " ") != null) {
            return (MyChatItemView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MyChatItemView f = myRow(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Sends a text from the chat and returns its row once the server took it (the user scrolls to the newest message). */
    private static MyChatItemView sendText(final Activity chat, String text) {
        type(chat, "messageEditText", text);
        tap(chat, "sendMessageButton");
        final ListView messages = (ListView) AppHost.find(chat, "chat_list");
        assertTrue(AppHost.await(() -> {
            // Scrolls to the last row on each poll; a ListView only keeps views for visible rows,
            // so the newest message's row must be on screen to be found.
            messages.setSelection(messages.getCount() - 1);
            MyChatItemView r = myRow(chat.getWindow().getDecorView(), text);
            // The row only counts once its send progress view is no longer shown.
            return r != null && !r.findViewById(chat.getResources().getIdentifier("my_chat_send_progress", "id", chat.getPackageName())).isShown();
        }));
        return myRow(chat.getWindow().getDecorView(), text);
    }

    @Test
    public void sentMessageCollectedAndListedInFavorites() {
        final Activity main = logIn("13800000001");
        final Activity chat = chatWithFriend(main, "13800000002");
        MyChatItemView row = sendText(chat, "周五前确认合同");
        // A long press on the message text opens the options dialog that holds the collect option.
        row.findViewById(chat.getResources().getIdentifier("my_chat_text", "id", chat.getPackageName())).performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        options.findViewById(chat.getResources().getIdentifier("collection", "id", chat.getPackageName())).performClick();
        // The favorite must be stored under customer id 1001 and hold the sent text.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("favorites",
                f -> "1001".equals(f.getString("UserCustomerId")) && f.getString("InfoContent").contains("周五前确认合同")).isEmpty()));

        // Then the user opens the favorites from the Me tab.
        tap(main, "main_tab_business_layout");
        // The Me tab's menu is searched by item type rather than by position.
        final ListView menu = (ListView) AppHost.find(main, "menu_listview");
        final int[] item = {-1};
        assertTrue(AppHost.await(() -> {
            for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
                Object entry = menu.getItemAtPosition(i);
                // The loop keeps the last row of type myCollection, and await repeats until one
                // exists.
                if (entry instanceof com.tornerio.ui.navigationDrawer.NavigationItem && ((com.tornerio.ui.navigationDrawer.NavigationItem) entry).type
                        == com.tornerio.ui.navigationDrawer.NavigationTypeEnum.myCollection) {
                    item[0] = i;
                }
            }
            return item[0] >= 0;
        }));
        menu.performItemClick(menu.getAdapter().getView(item[0], null, menu), item[0], item[0]);
        final Activity favorites = AppHost.awaitNext(main);
        assertTrue(favorites instanceof MyCollectionActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(favorites).stream().anyMatch(t -> t.contains("周五前确认合同"))));
        // The list must not also show its empty-list text.
        assertTrue(!AppHost.texts(favorites).contains("暂无收藏"));
    }

    @Test
    public void arrivedMessageListedInConversations() {
        final Activity main = logIn("13800000002");
        // 王强 has asked to be 李娜's friend, and writes to her.
        com.tornerio.ui.ContactJobsTest.sendFriendRequest("13800000003", "1003", "我是北方煤炭的王强");
        JSONObject m = new JSONObject();
        m.put("mid", "8" + System.nanoTime() % 100000);
        m.put("type", "0");
        m.put("title", "0");
        m.put("content", "明天上午来看货");
        m.put("sender", "13800000003");
        m.put("receiver", "13800000002");
        m.put("niname", "王强");
        m.put("usercustomerid", "1003");
        m.put("timestamp", System.currentTimeMillis());
        AppHost.server().im().push("13800000002", m);

        // 张伟's app shares a product page to her, as the page's send-to-friend builds the card.
        java.util.Map<String, String> card = new java.util.HashMap<String, String>();
        card.put("shangqing_title", "HRB400E螺纹钢");
        card.put("shangqing_infoid", "7001");
        card.put("shangqing_type", "5");
        java.util.Map<String, String> form = new java.util.HashMap<String, String>();
        form.put("sender", "13800000001");
        form.put("receiver", "13800000002");
        form.put("type", "0");
        form.put("fileType", "8");
        form.put("content", com.alibaba.fastjson.JSON.toJSONString(card));
        com.tornerio.utils.HttpUtils.getInstance().postForm(com.galvanix.ichat.app.URLConstant.MESSAGE_SEND_URL, form,
                new java.util.HashMap<String, String>());

        // The conversation list lv_message is reached through this tab.
        tap(main, "main_tab_discovery_layout");
        assertTrue(AppHost.await(() -> AppHost.texts(main).stream().anyMatch(t -> t.contains("明天上午来看货"))
                && AppHost.texts(main).contains("[商品]")));
        // The preview shows the "[商品]" label, never the card's raw JSON keys.
        assertTrue(AppHost.texts(main).stream().noneMatch(t -> t.contains("shangqing_title")));

        // Deleting the conversation clears the chat but keeps 王强's friend request.
        final ListView conversations = (ListView) AppHost.find(main, "lv_message");
        int row = -1;
        for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
            // Each adapter item is a Map whose "message" entry holds a Message; the row with the
            // pushed text is the one deleted.
            Object message = ((java.util.Map<?, ?>) conversations.getAdapter().getItem(i)).get("message");
            if ("明天上午来看货".equals(((com.galvanix.ichat.bean.Message) message).content)) {
                row = i;
            }
        }
        // The long-click listener is called directly, with no row view, to open the delete dialog.
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, null, row, row);
        // dialogRightBtn confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(main.getResources().getIdentifier("dialogRightBtn", "id", main.getPackageName())).performClick();
        assertTrue(AppHost.await(() -> AppHost.texts(main).stream().noneMatch(t -> t.contains("明天上午来看货"))));
        tap(main, "main_tab_message_layout");
        tap(main, "rl_business_new_friend");
        final Activity newFriends = AppHost.awaitNext(main);
        // The friend request survives the delete and still appears on the new-friends screen.
        assertTrue(AppHost.await(() -> AppHost.texts(newFriends).contains("我是北方煤炭的王强")));
    }
    @Test
    public void quoteNoticeCardOpensTheInquirysOffers() {
        final Activity main = logIn("13800000002");
        // 张伟's app prices his offer on 李娜's inquiry, as the quote form sends it.
        java.util.Map<String, String> form = new java.util.HashMap<String, String>();
        form.put("Id", "1");
        form.put("UserCustomerId", "1001");
        form.put("price", "3800");
        // The offer is posted straight to the inquiry endpoint, so the app under test only
        // receives the resulting notice.
        com.tornerio.utils.HttpUtils.getInstance().postForm(com.tornerio.utils.ApiUrls.PROCESS_INQUIRY_URL, form,
                new java.util.HashMap<String, String>());

        tap(main, "main_tab_discovery_layout");
        final ListView conversations = (ListView) AppHost.find(main, "lv_message");
        // Waits for at least one conversation, then for its preview label.
        assertTrue(AppHost.await(() -> conversations.getAdapter().getCount() > 0));
        // The conversation's preview names the card, not its data.
        assertTrue(AppHost.await(() -> AppHost.texts(main).contains("[报价]")));
        assertTrue(AppHost.texts(main).stream().noneMatch(t -> t.contains("ProductName")));
        // The first conversation row is assumed to be the quote notice, since it is the only
        // conversation this flow creates.
        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        final Activity chat = AppHost.awaitNext(main);
        assertTrue(chat instanceof ChatFriendMessageActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(chat).contains("您收到一条报价信息，点击查看")
                && AppHost.texts(chat).contains("HRB400E螺纹钢")));
        // Tapping the card's order_liner opens the inquiry's offers, which must show the posted
        // price.
        tap(chat, "order_liner");
        final Activity offers = AppHost.awaitNext(chat);
        assertTrue(offers instanceof com.tornerio.ui.InquiryOfferDetialActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(offers).stream().anyMatch(t -> t.contains("3800"))));
    }

    @Test
    public void sentMessageForwardedToAnotherFriend() {
        final Activity chat = chatWithFriend(logIn("13800000001"), "13800000002");
        sendText(chat, "本周钢厂限产").findViewById(
                chat.getResources().getIdentifier("my_chat_text", "id", chat.getPackageName())).performLongClick();
        // The sendother option in the options dialog opens the same friend picker used for cards.
        ShadowDialog.getLatestDialog().findViewById(chat.getResources().getIdentifier("sendother", "id", chat.getPackageName())).performClick();
        sendToWangQiang(chat);
        // The forwarded copy must reach the third account and contain the original text.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "13800000003".equals(m.getString("receiver")) && m.getString("content").contains("本周钢厂限产")).isEmpty()));
    }
    @Test
    public void fileChosenFromStorageIsSentAsAFileMessage() throws Exception {
        java.io.File storage = android.os.Environment.getExternalStorageDirectory();
        // Two files are written so the list has more than one entry and the row has to be chosen
        // by name.
        org.apache.commons.io.FileUtils.writeStringToFile(new java.io.File(storage, "报价单.txt"), "螺纹钢 4100", "UTF-8");
        org.apache.commons.io.FileUtils.writeStringToFile(new java.io.File(storage, "合同.txt"), "合同正文", "UTF-8");
        Activity chat = chatWithFriend(logIn("13800000001"), "13800000002");
        tap(chat, "tool_file");
        Activity choose = AppHost.awaitNext(chat);
        assertTrue(choose instanceof FileChooseActivity);
        ListView files = (ListView) AppHost.find(choose, "lv_file_choose");
        int row = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // row stays -1 if the file isn't listed; otherwise it ends at the last matching row.
            row = "报价单.txt".equals(((java.io.File) files.getItemAtPosition(i)).getName()) ? i : row;
        }
        files.performItemClick(files.getAdapter().getView(row, null, files), row, row);
        // The copy runs on a worker thread, so the test waits for the chooser to finish instead of
        // checking at once.
        assertTrue(AppHost.await(choose::isFinishing));
        returnResult(chat, choose);
        // The stored message must carry fileType "3", content starting with the file name (the
        // chooser's "info" label), and a non-empty file key.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "13800000002".equals(m.getString("receiver")) && "3".equals(m.getString("fileType"))
                        && m.getString("content").startsWith("报价单.txt") && !m.getString("file").isEmpty()).isEmpty()));
    }

    @Test
    public void locationSentAfterTheUserGrantsStorageOnAFirstRun() throws Exception {
        // A first run: the app's folders are not there yet.
        org.apache.commons.io.FileUtils.deleteDirectory(new java.io.File(com.galvanix.ichat.app.Constant.ROOT_DIR));
        Activity main = logIn("13800000001");
        // The user grants storage and refuses the other two the main screen asks for.
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // Permissions are granted on the shadow application so later permission checks see them;
        // request code 2 is delivered by calling the result callback directly, as the system would
        // after the dialog.
        app.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(2, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED,
                        android.content.pm.PackageManager.PERMISSION_DENIED});

        Activity chat = chatWithFriend(main, "13800000002");
        tap(chat, "tool_location");
        Activity map = AppHost.awaitNext(chat);
        assertTrue(map instanceof MapLocationActivity);
        // title_right_tv confirms the location, which finishes the map screen with a result.
        tap(map, "title_right_tv");
        assertTrue(AppHost.await(map::isFinishing));
        returnResult(chat, map);
        // The location message must go to the open chat's friend with fileType "5" and a non-empty
        // file key.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "13800000002".equals(m.getString("receiver")) && "5".equals(m.getString("fileType"))
                        && !m.getString("file").isEmpty()).isEmpty()));
    }
}
