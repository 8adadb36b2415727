/*
 * A full-screen, dimmed popup that lists menu entries and passes item clicks straight to the
 * caller's listener. Each map supplies one row: a "menu_name" string and a "menu_pic" drawable
 * resource id. A touch on the popuwindowTouch view closes the popup, and when an anchor view is
 * passed the constructor shows the popup itself as a drop-down of that anchor.
 */
package com.tornerio.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuPopupWindow extends PopupWindow {
    private ListView menuList;

    private LayoutInflater inflater;

    private View menuView;

    public MenuPopupWindow(Context context, ArrayList<HashMap<String, Object>> list, View v, AdapterView.OnItemClickListener listener) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.popwindow_menu, null);

        View rv = menuView.findViewById(R.id.popuwindowTouch);
        // Returns false, so the touch is not consumed after dismissing.
        rv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        setContentView(menuView);
        menuList = (ListView) menuView.findViewById(R.id.listview_pop_menu);
        menuList.setAdapter(new CommonAdapter<HashMap<String, Object>>(context, R.layout.popwindow_menu_listitem, list) {
            @Override
            protected void convert(ViewHolder2 viewHolder, int position, HashMap<String, Object> item) {
                viewHolder.setText(R.id.textview_mneu_item, (String) item.get("menu_name"));
                // The value under "menu_pic" must be a non-null Integer; a missing key fails when
                // it is unboxed.
                viewHolder.setImageResource(R.id.imageview_menu_item, (int) item.get("menu_pic"));

            }
        });
        menuList.setOnItemClickListener(listener);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An alpha of 0x55 gives a translucent black layer over the whole screen, which this popup
        // fills.
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setOutsideTouchable(true);
        setFocusable(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        // With a null anchor nothing is shown, and the caller must show the popup.
        if (v != null)
            showAsDropDown(v, -(screenWidth / 2 - 60), 0);
    }


}
