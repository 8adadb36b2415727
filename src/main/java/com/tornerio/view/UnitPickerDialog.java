/*
 * A dialog with no title bar that lists units under a heading. A tap on a row closes the dialog
 * and passes that unit's string to the OnItemSelectListener. The whole layout is built in code in
 * the constructor. showAt then sets the window's gravity and makes it full width before showing
 * it. The units list is shared with the ArrayAdapter and is read again when an item is clicked.
 */
package com.tornerio.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ui.R;
import com.tornerio.callback.OnItemSelectListener;

import java.util.List;

/**
 * Lets the user pick a unit (吨, 件, 米 ...) from a list; the chosen unit goes to the listener.
 */
public class UnitPickerDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Backs both the ArrayAdapter and the lookup in onItemClick, so both see the same positions.
     */
    private final List<String> units;
    private OnItemSelectListener onItemSelectListener;

    public UnitPickerDialog(Activity activity, List<String> units) {
        super(activity, R.style.dialog);
        this.units = units;
        // Must come before setContentView, because window features can't be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the dialog closes it without calling the listener.
        setCanceledOnTouchOutside(true);

        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(activity);
        title.setText("选择单位");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#333333"));
        // The title row is 45dp high; for example, at a density of 2 it is 90 px.
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, units));
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                units.size() > 6 ? (int) (6 * 48 * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /**
     * Shows the picker full width at the given edge of the screen (e.g. Gravity.BOTTOM).
     */
    public void showAt(View anchor, int gravity) {
        Window window = getWindow();
        // Window attributes are set before show(), so the dialog first appears at the requested
        // edge and already at full width.
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // dialog does not find this one still showing.
        dismiss();
        if (onItemSelectListener != null) {
            onItemSelectListener.onItemSelected(units.get(position));
        }
    }
}
