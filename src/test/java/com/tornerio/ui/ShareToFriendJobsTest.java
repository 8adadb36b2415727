package com.tornerio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tornerio.bean.SortModel;
import com.tornerio.ui.login.LoginNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** N6: a post shared to a friend picked from the contact list, with a note; T1: the app shared to other apps. */
public class ShareToFriendJobsTest extends AppTest {

    private static void logIn(String account) {
        Activity login = AppHost.launch(LoginNewActivity.class, null);
        type(login, "telephone", account);
        type(login, "password", "123456");
        tap(login, "summitUpdate");
        assertTrue(AppHost.awaitNext(login) instanceof MainActivity);
    }

    private static int friendRow(ListView l, String niName) {
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            Object item = l.getItemAtPosition(i);
            if (item instanceof SortModel && niName.equals(((SortModel) item).getNiName())) {
                return i;
            }
        }
        return -1;
    }

    /** The shown view under v whose text is text, or null. */
    private static View withText(View v, String text) {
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

    @Test
    public void postSharedToAFriendWithANote() {
        logIn("13800000001");
        Intent intent = new Intent();
        intent.putExtra("type", "8");
        intent.putExtra("imageList", new ArrayList<String>());
        intent.putExtra("content", "新到一批LDPE薄膜料，欢迎咨询。");
        intent.putExtra("zhaopianqiangId", "7001");
        intent.putExtra("UserCustomerID", "1002");
        final Activity share = AppHost.launch(MyFridendListOfShareActivity.class, intent);

        final ListView contacts = (ListView) AppHost.find(share, "contacts_list_view");
        assertTrue(AppHost.await(() -> friendRow(contacts, "王强") >= 0));
        int pos = friendRow(contacts, "王强");
        contacts.performItemClick(contacts.getAdapter().getView(pos, null, contacts), pos, contacts.getItemIdAtPosition(pos));

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(withText(confirm.getWindow().getDecorView(), "王强") != null);
        ((TextView) withText(confirm.getWindow().getDecorView(), "")).setText("值得一看");
        withText(confirm.getWindow().getDecorView(), "发送").performClick();

        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "13800000003".equals(m.getString("receiver")) && "11".equals(m.getString("fileType"))
                        && m.getString("content").contains("7001")).isEmpty()));
        assertTrue(AppHost.await(() -> !AppHost.server().store().where("messages",
                m -> "13800000003".equals(m.getString("receiver")) && m.getString("content").contains("值得一看")).isEmpty()));
    }

    @Test
    public void appRecommendedToWechatMomentsFromAddFriends() {
        Activity main = MomentsJobsTest.logIn("13800000002");
        tap(main, "main_tab_message_layout");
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
