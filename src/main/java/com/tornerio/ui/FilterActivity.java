/*
 * Lets the user choose a type for each industry column of a filter and sends the choices back to
 * the caller. On create it reads the caller's extras and takes its column list from
 * HotProductActivity's static lists. It uses the brand list when the fromGvHotBrand extra is
 * present and the plain list otherwise, then restores earlier choices from the columnItems string.
 * Tapping a row opens ScreenActivity for that column, and the returned type is written onto the
 * column and into the type slots the adapter shows. Confirm turns every column with a real type
 * into "id:type" entries and returns them as the result.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornerio.bean.ColumnByBrandBean;
import com.tornerio.bean.ColumnsBean;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends CommonBaseActivity implements View.OnClickListener{

    /**
     * Kept as a field so the anonymous click listener and the adapter can build intents and
     * inflate rows.
     */
    private Context context = this;

    private TextView backButton;

    private TextView confirmButton;

    private ListView typeListView;

    private ColumnAdapter columnAdapter;

    /**
     * Only one of these two lists is used, chosen by fromHotBrand; the other stays empty.
     */
    private List<ColumnsBean.TypesBean.DatalistBean> columns = new ArrayList<>();

    private List<ColumnByBrandBean.TypesBean.DatalistBean> brandColumns = new ArrayList<>();

    /**
     * Passed to ScreenActivity, but onActivityResult tests the result code against
     * HotProductActivity.screenRequestCode, not against this value.
     */
    private static int requestCode = 3;

    /**
     * Row last tapped; onActivityResult uses it to pick the column that receives the returned
     * type.
     */
    private int selectedPosition;

    /**
     * Override texts that getView shows instead of a column's own type; which row each one covers
     * depends on the mode and on HotProductActivity.haveSmallFlag.
     */
    private String firstType, secondType, thirdType;

    /**
     * Grown in onActivityResult, but confirm resets it and rebuilds it from the columns.
     */
    private String selectedItems = "";

    /**
     * Earlier choices from the caller, in the form "id:type;id:type".
     */
    private String columnItems;

    /**
     * -1 when the extra is absent, meaning plain column mode; any other value selects brand mode
     * and is forwarded to ScreenActivity.
     */
    private int fromHotBrand;

    private void bindItemClick() {
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stored before launching so the result can be applied to this same row.
                selectedPosition = position;
                Intent intent = new Intent();
                intent.setClass(context, ScreenActivity.class);
                intent.putExtra("id", 4);
                // Brand mode also forwards the brand flag so ScreenActivity gets the same mode.
                if(fromHotBrand != -1){
                    intent.putExtra("industryColumnID", brandColumns.get(position).getIndustryColumnID());
                    intent.putExtra("title", brandColumns.get(position).getIndustryColumnName());
                    intent.putExtra("fromGvHotBrand",fromHotBrand);
                }else {
                    intent.putExtra("industryColumnID", columns.get(position).getIndustryColumnID());
                    intent.putExtra("title", columns.get(position).getIndustryColumnName());
                }

                startActivityForResult(intent, requestCode);
            }
        });
    }

    private void bindAdapter() {
        typeListView.setAdapter(columnAdapter);
    }

    private void initViews() {

        // -1 is the default, so a caller that sends no flag gets plain column mode.
        fromHotBrand = getIntent().getIntExtra("fromGvHotBrand",-1);

        firstType = getIntent().getStringExtra("firstType");
        secondType = getIntent().getStringExtra("secondType");
        thirdType = getIntent().getStringExtra("thirdType");
        columnItems = getIntent().getStringExtra("columnItems");

        // The list reference is shared, not copied, so the setType calls in this class change the
        // same objects HotProductActivity holds.
        if(fromHotBrand == -1) {
            columns = HotProductActivity.columnList;
        }else{
            brandColumns = HotProductActivity.brandColumnList;
        }

        // Must run after the list is chosen above, otherwise it would search an empty list.
        applyPreviousTypes();
        backButton = (TextView) findViewById(R.id.tv_back);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        typeListView = (ListView) findViewById(R.id.lv_type);
        typeListView.setDivider(null);
        // Created only once; getCount reads the active list live, so no list is passed in.
        if (columnAdapter == null)
            columnAdapter = new ColumnAdapter();

    }

    // Restores the types from "id:type;id:type" pairs onto the matching columns
    private void applyPreviousTypes() {
        // Example: "12:A;15" splits into "12:A" and "15". "12:A" gives ["12","A"], and the first
        // column whose id as text is "12" gets type "A". "15" gives one part and is skipped, as is
        // "3:" or "a:b:c".
        if (!TextUtils.isEmpty(columnItems)) {
            String[] array = columnItems.split(";");
            for (String item : array) {
                String[] it = item.split(":");

                if (it.length == 2) {
                    if(fromHotBrand == -1) {
                        for (ColumnsBean.TypesBean.DatalistBean dl : columns) {
                            // Ids are compared as text; break stops at the first matching column,
                            // so a duplicate id updates only one.
                            if (it[0] != null && it[0].equals(dl.getIndustryColumnID() + "")) {
                                dl.setType(it[1]);
                                break;
                            }
                        }
                    }else{
                        for (ColumnByBrandBean.TypesBean.DatalistBean dl : brandColumns) {
                            if (it[0] != null && it[0].equals(dl.getIndustryColumnID() + "")) {
                                dl.setType(it[1]);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews looks up views, and initViews creates the
        // adapter that bindAdapter attaches.
        setContentView(R.layout.activity_filter);
        initViews();
        bindAdapter();
        bindItemClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; the request code argument is ignored.
        if (resultCode == HotProductActivity.screenRequestCode) {
            String type = data.getStringExtra("name");

            // Stores the picked name on the column so confirm can serialise it.
            if(fromHotBrand == -1){
                columns.get(selectedPosition).setType(type);
            }else {
                brandColumns.get(selectedPosition).setType(type);
            }

            // Brand mode maps rows 0, 1 and 2 to first, second and third. In plain mode with
            // haveSmallFlag 0, rows 0 and 1 map to second and third. With flag 1 and
            // columnDataMode, row 0 maps to third. Example: plain mode, flag 0, row 1 picked as
            // "B" sets thirdType to "B".
            if (fromHotBrand != -1) {
                if(selectedPosition == 0)
                    firstType = type;
                else if(selectedPosition == 1)
                    secondType = type;
                else if(selectedPosition == 2)
                    thirdType = type;
            }else {
                if (HotProductActivity.haveSmallFlag == 0) {
                    if (selectedPosition == 0)
                        secondType = type;
                    else if (selectedPosition == 1)
                        thirdType = type;
                } else if (HotProductActivity.haveSmallFlag == 1) {
                    if (HotProductActivity.columnDataMode) {
                        if (selectedPosition == 0)
                            thirdType = type;
                    }
                }
            }


            // Redraws the rows so getView shows the new type.
            columnAdapter.notifyDataSetChanged();
            // Joins each returned "data" extra with ";"; confirm discards this and rebuilds it.
            if (selectedItems != null && selectedItems.length() > 0)
                selectedItems += ";" + data.getStringExtra("data");
            else
                selectedItems = data.getStringExtra("data");

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_confirm:
                Intent result = new Intent();

                // Rebuilt from scratch so a column whose type changed several times appears once.
                selectedItems = "";
                if(fromHotBrand == -1) {
                    for (ColumnsBean.TypesBean.DatalistBean dl : columns) {
                        // Skips empty types and the two placeholder values; "默认" is what getView
                        // shows for an empty type.
                        if (!TextUtils.isEmpty(dl.getType()) && !"所有".equals(dl.getType()) && !"默认".equals(dl.getType()))
                            selectedItems += dl.getIndustryColumnID() + ":" + dl.getType() + ";";
                    }
                }else{
                    for (int i = 0; i < brandColumns.size(); i++) {
                        ColumnByBrandBean.TypesBean.DatalistBean dl = brandColumns.get(i);
                        if (!TextUtils.isEmpty(dl.getType()) && !"所有".equals(dl.getType()) && !"默认".equals(dl.getType())) {
                            String columnItem = dl.getIndustryColumnID() + ":" + dl.getType() + ";";
                            // The index is the row, not a count of chosen rows. Rows 0 to 2 each
                            // go to their own extra with the trailing ";" kept, and later rows go
                            // into columnItems. Example: types on rows 1 and 3 give second =
                            // "id1:t;" and columnItems "id3:t".
                            if (i == 0)
                                result.putExtra("first",columnItem);
                            else if(i == 1)
                                result.putExtra("second",columnItem);
                            else if(i == 2)
                                result.putExtra("third",columnItem);
                            else
                                selectedItems += columnItem;
                        }
                    }
                }

                // Drops the last separator: "5:A;7:B;" becomes "5:A;7:B"; an empty string stays
                // empty.
                if (selectedItems.endsWith(";")) {
                    selectedItems = selectedItems.substring(0, selectedItems.length() - 1);
                }

                result.putExtra("columnItems",selectedItems);
                // The result code HotProductActivity.filterRequestCode is how the caller
                // recognises this result.
                setResult(HotProductActivity.filterRequestCode, result);
                finish();
                break;
            default:
                break;
        }
    }

    private class ColumnAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows whichever list the mode selected.
            if(fromHotBrand != -1)
                return brandColumns.size();
            else
                return columns.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses recycled rows, keeping their two text views in the tag to avoid repeated
            // lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_filter_lv, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_filter_name);
                viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_filter_type);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Shows the column's own type, or the placeholder when it has none.
            if(fromHotBrand != -1){
                viewHolder.nameView.setText(brandColumns.get(position).getIndustryColumnName());
                if (!TextUtils.isEmpty(brandColumns.get(position).getType())) {
                    viewHolder.typeView.setText(brandColumns.get(position).getType());
                } else
                    viewHolder.typeView.setText("默认");
            }else {
                viewHolder.nameView.setText(columns.get(position).getIndustryColumnName());
                if (!TextUtils.isEmpty(columns.get(position).getType())) {
                    viewHolder.typeView.setText(columns.get(position).getType());
                } else
                    viewHolder.typeView.setText("默认");
            }

            // Applied after the column's own type, so a non-empty slot wins for its row; the row
            // mapping matches onActivityResult.
            if (fromHotBrand != -1) {
                if (position == 0 && firstType != null && firstType.length() > 0) {
                    viewHolder.typeView.setText(firstType);
                }
                if (position == 1 && secondType != null && secondType.length() > 0) {
                    viewHolder.typeView.setText(secondType);
                }
                if (position == 2 && thirdType != null && thirdType.length() > 0) {
                    viewHolder.typeView.setText(thirdType);
                }
            }else {
                if (HotProductActivity.haveSmallFlag == 0) {
                    if (position == 0 && secondType != null && secondType.length() > 0) {
                        viewHolder.typeView.setText(secondType);
                    }

                    if (position == 1 && thirdType != null && thirdType.length() > 0) {
                        viewHolder.typeView.setText(thirdType);
                    }

                } else if (HotProductActivity.haveSmallFlag == 1) {
                    if (HotProductActivity.columnDataMode) {
                        if (position == 0 && thirdType != null && thirdType.length() > 0) {
                            viewHolder.typeView.setText(thirdType);
                        }
                    }

                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;

            TextView typeView;
        }
    }
}
