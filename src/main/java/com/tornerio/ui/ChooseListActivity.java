/*
 * Shows the strings from the "data" extra under the title from the "title" extra. A tap returns
 * the chosen index with result code 101 and closes; the back arrow closes without a result.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseListActivity extends CommonBaseActivity implements View.OnClickListener {
    public static String EXTRA_DATA = "data";
    public static String EXTRA_TITLE = "title";
    private ListView listView;
    private List<String> items;
    private CommonAdapter adapter;

    private void setupList() {
        String[] data = getIntent().getStringArrayExtra(EXTRA_DATA);
        // A missing array gives an empty list; Arrays.asList is a fixed-size view of the array.
        items = data == null ? null : Arrays.asList(data);

        if (items == null) {
            items = new ArrayList<>();
        }

        // onCreate calls setupList once, so this branch builds the adapter on that call.
        if (adapter == null) {
            adapter = new CommonAdapter<String>(this, R.layout.item_common_list_text, items) {
                @Override
                protected void convert(ViewHolder2 holder, int position, String s) {
                    holder.setText(R.id.common_lv_tv, s);
                }
            };
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The caller gets the index, not the text: tapping the third row returns 2, and
                // the caller maps it back to its own array.
                intent.putExtra("data", position);
                setResult(101, intent);
                finish();
            }
        });
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView_lv);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_mid_tv)).setText(getIntent().getStringExtra(EXTRA_TITLE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        // Must run before setupList, which needs the list view found here.
        initViews();
        setupList();
    }

}
