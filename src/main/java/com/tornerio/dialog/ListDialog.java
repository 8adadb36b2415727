/*
 * Dialog that shows a list of strings and reports the tapped row's index, together with the type
 * string given at construction, then closes. The type picks the window shape and the row layout:
 * "102" fixes the height, and "101" uses the selectable row layout. Rows stay empty until setItems
 * installs an adapter.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.utils.Logger;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListDialog extends Dialog {

    private ListView listView;
    private ListDialogAdapter adapter;
    private OnListItemSelectedListener listener;
    private Context context;
    private String type;
    private List<String> items;
    private String defaultText = "";

    /**
     * type must not be null, because initView calls equals on it. setItems checks for null, but
     * the constructor runs first.
     */
    public ListDialog(Context context, String type) {
        super(context, R.style.dialog2);
        this.context = context;
        this.type = type;
        items = new ArrayList<String>();
        initView();
    }

    private void initView() {
        setContentView(R.layout.custom_listview_layout);
        listView = (ListView) findViewById(R.id.custom_listview);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        if(type.equals("102")){
            // For "102" the height uses the same dimension as the width, so the window is a fixed
            // square and long lists scroll inside it.
            p.height = (int) (context.getResources().getDimension(R.dimen.common_dialog_width));
        }else{
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        p.width = (int) (context.getResources().getDimension(R.dimen.common_dialog_width));
        dialogWindow.setAttributes(p);
    }

    public void setListener(OnListItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] strs) {
        // Arrays.asList wraps the given array, so later writes to strs show in the list, and the
        // list has a fixed size.
        items = Arrays.asList(strs);
        Logger.info("msg", ">>>>>>>>strList>>>>>===" + items.size());
        if (null != type && type.equals("101"))
            adapter = new ListDialogAdapter(context, R.layout.item_select_textview, items);
        else
            adapter = new ListDialogAdapter(context, R.layout.item_textview, items);
        // A new adapter is built on every call, so calling again replaces all rows.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private class ListDialogAdapter extends CommonAdapter<String> {

        public ListDialogAdapter(Context context, int layoutId, List<String> mDatas) {
            super(context, layoutId, mDatas);
        }

        @Override
        protected void convert(ViewHolder2 holder, final int position, String item) {

            holder.setText(R.id.item_text_one, item);
            // The listener goes on the row's layout and captures this bind's final position, so
            // the reported index is the tapped row. setListener must have been called, because a
            // null listener throws on tap.
            holder.setOnClickListener(R.id.item_text_one_layout, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onItemSelected(position,type);
                    dismiss();
                }
            });
        }
    }

    public interface OnListItemSelectedListener {

        void onItemSelected(int position,String type);
    }
}
