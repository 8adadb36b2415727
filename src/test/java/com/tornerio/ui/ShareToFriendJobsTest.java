/*
 * Drives the signed-in app by taps and checks the effects recorded on the server or the last
 * toast. The helpers search depth-first in child order and return the first match, or null or -1.
 * friendRow searches a list's adapter items, withText finds a TextView with equal text, firstList
 * finds the first ListView, and postRow finds the first feed row holding a text. The share test
 * scrolls the feed until the post's row is laid out and opens its detail. It then picks the first
 * popup menu entry, picks a contact, fills the note in the confirm dialog and sends, then waits
 * until stored messages show both the share and the note.
 */
package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tornerio.bean.SortModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** A post from the moments feed shared to a friend picked from the contact list, with a note; the app shared to other apps. */
public class ShareToFriendJobsTest extends AppTest {

    private static int friendRow(ListView l, String niName) {
        // A null adapter or a name that is absent gives -1, so callers can poll until the list has
        // loaded.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            Object item = l.getItemAtPosition(i);
            // Rows whose item is not a SortModel are passed over.
            if (item instanceof SortModel && niName.equals(((SortModel) item).getNiName())) {
                return i;
            }
        }
        return -1;
    }

    /** The shown view under v whose text is text, or null. */
    static View withText(View v, String text) {
        // contentEquals compares against any CharSequence, so styled text with the same characters
        // also matches.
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

    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = firstList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** The row of a post in the moments feed whose text is text, or null. */
    private static com.tornerio.view.MomentsDynamicView postRow(View v, String text) {
        // A row matches when any text view inside it equals text exactly; rows that are not laid
        // out are not found, which is why the caller scrolls.
        if (v instanceof com.tornerio.view.MomentsDynamicView && withText(v, text) != null) {
            return (com.tornerio.view.MomentsDynamicView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            com.tornerio.view.MomentsDynamicView f = postRow(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void postSharedToAFriendWithANote() throws Exception {
        final Activity main = logIn("13800000001");
        // From the moments feed the user opens 李娜's post, and sends it to a friend from its menu.
        tap(main, "main_tab_dynamic_layout");
        tap(main, "find_dynamic_layout");
        final Activity feed = AppHost.awaitNext(main);
        // The user scrolls down the feed to the post.
        final ListView posts = (ListView) AppHost.find(feed, "personal_layout_listview");
        // A one-element array, because the lambda can capture only effectively final locals yet
        // must advance the counter.
        final int[] shown = {0};
        assertTrue(AppHost.await(() -> {
            // Each poll moves the selection one row further and wraps by the count: with 5 rows it
            // selects 0, 1, 2, 3, 4, 0 and so on. Math.max with 1 avoids dividing by zero while
            // the list is empty.
            posts.setSelection(shown[0]++ % Math.max(posts.getCount(), 1));
            return postRow(feed.getWindow().getDecorView(), "新到一批LDPE薄膜料，欢迎咨询。") != null;
        }));
        // The row is searched again because the wait gives only a boolean; dongtai_content is
        // looked up by name in the app's package and clicked directly rather than through touch.
        postRow(feed.getWindow().getDecorView(), "新到一批LDPE薄膜料，欢迎咨询。").findViewById(
                feed.getResources().getIdentifier("dongtai_content", "id", feed.getPackageName())).performClick();
        final Activity detail = AppHost.awaitNext(feed);
        assertTrue(detail instanceof ZhaopianqiangMainActivity);
        assertTrue(AppHost.await(() -> AppHost.texts(detail).stream().anyMatch(t -> t.contains("LDPE薄膜料"))));
        tap(detail, "title_right_more_iv");
        // The popup window is read from the private popupMenu field by reflection, and its first
        // ListView holds the menu entries.
        java.lang.reflect.Field menuField = ZhaopianqiangMainActivity.class.getDeclaredField("popupMenu");
        menuField.setAccessible(true);
        ListView items = firstList(((android.widget.PopupWindow) menuField.get(detail)).getContentView());
        // performItemClick needs a row view, so a fresh one built by the adapter is passed, with
        // position 0 and id 0.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // 发送给朋友
        final Activity share = AppHost.awaitNext(detail);
        assertTrue(share instanceof MyFridendListOfShareActivity);

        final ListView contacts = (ListView) AppHost.find(share, "contacts_list_view");
        assertTrue(AppHost.await(() -> friendRow(contacts, "王强") >= 0));
        int pos = friendRow(contacts, "王强");
        // The row is clicked with its real position and adapter id, so a listener that reads
        // either gets true values.
        contacts.performItemClick(contacts.getAdapter().getView(pos, null, contacts), pos, contacts.getItemIdAtPosition(pos));

        // The last dialog Robolectric recorded is taken as the confirmation raised by the row
        // click.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(withText(confirm.getWindow().getDecorView(), "王强") != null);
        ((TextView) withText(confirm.getWindow().getDecorView(), "")).setText("值得一看");
        withText(confirm.getWindow().getDecorView(), "发送").performClick();

        // Two separate waits: one for a message to the receiver with fileType 11 whose content
        // holds 7001, and one for a message holding the typed note; the store is queried afresh on
        // each poll.
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "13800000003".equals(m.getString("receiver")) && "11".equals(m.getString("fileType"))
                        && m.getString("content").contains("7001")).isEmpty()));
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "13800000003".equals(m.getString("receiver")) && m.getString("content").contains("值得一看")).isEmpty()));
    }

    @Test
    public void appRecommendedToWechatMomentsFromAddFriends() {
        Activity main = logIn("13800000002");
        tap(main, "main_tab_message_layout");
        // The row appears only once the tab's content has loaded, so it is awaited before the tap.
        assertTrue(AppHost.await(() -> AppHost.find(main, "rl_business_new_friend") != null));
        tap(main, "rl_business_new_friend");
        Activity newFriends = AppHost.awaitNext(main);
        tap(newFriends, "title_right_iv0");
        Activity add = AppHost.awaitNext(newFriends);
        assertTrue(add instanceof SearchBusinessContactActivity);
        tap(add, "contact_layout1");
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
    }
}
