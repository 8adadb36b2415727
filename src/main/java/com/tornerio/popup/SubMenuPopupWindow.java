/*
 * Builds a vertical list of text rows, one per sub-menu item, with 1px gray dividers between rows.
 * The list is shown as a popup as wide as the anchor button. A tap dismisses the popup and opens
 * the item's url in ShowNetPagesActivity, started from host when one is given and from activity
 * otherwise. An item without a url only closes the menu.
 */
package com.tornerio.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tornerio.bean.response.UserMenuResponse;
import com.tornerio.ui.ShowNetPagesActivity;

import java.util.ArrayList;

/**
 * The sub-menu of a service-account menu button: one 40dp row per item, as wide as the button;
 * a tap opens the item's page.
 */
public class SubMenuPopupWindow extends PopupWindow {

    /**
     * The activity that starts the pages: host when it is non-null, otherwise the chat screen.
     */
    private final Activity activity;

    /**
     * @param activity  the chat screen
     * @param items     the sub-menu items (name and page)
     * @param anchor    the menu button the popup sits over
     * @param type      the chat type (not needed by the menu)
     * @param host      the screen that opens the pages
     */
    public SubMenuPopupWindow(Activity activity, ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity> items,
                              View anchor, String type, Activity host) {
        super(activity);
        this.activity = host != null ? host : activity;
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // An empty list gives an empty popup; the list itself must not be null, since size() is
        // called on it.
        for (int i = 0; i < items.size(); i++) {
            final UserMenuResponse.ButtonEntity.SubButtonEntity item = items.get(i);
            TextView row = new TextView(activity);
            row.setText(item.getName());
            row.setGravity(Gravity.CENTER);
            row.setTextColor(Color.parseColor("#333333"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    openPage(item.getUrl());
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
            // Dividers go only between rows, so three items give three rows and two lines.
            if (i < items.size() - 1) {
                View line = new View(activity);
                line.setBackgroundColor(Color.parseColor("#dddddd"));
                content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        setContentView(content);
        // getWidth is 0 before the anchor has been laid out, so the measured width is tried as
        // well. A 120px button yields a 120px wide menu, and with no anchor or a zero width the
        // popup wraps its content instead.
        int width = anchor != null ? Math.max(anchor.getWidth(), anchor.getMeasuredWidth()) : 0;
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable makes a tap outside the menu close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void openPage(String url) {
        // A null or empty url opens nothing, though the popup has already been dismissed by the
        // click.
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(activity, ShowNetPagesActivity.class);
        intent.putExtra("url", url);
        // The page screen gets empty account, title and company extras alongside the url.
        intent.putExtra("AccountID", "");
        intent.putExtra("ShangqingTitle", "");
        intent.putExtra("CompanyName", "");
        activity.startActivity(intent);
    }
}
