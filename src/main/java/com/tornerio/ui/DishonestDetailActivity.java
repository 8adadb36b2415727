/*
 * Shows one record as labelled rows, each row built from a string resource label followed by the
 * value. Rows with an empty value are hidden. The two dates are turned from epoch milliseconds
 * into day text, and if the extra is missing every row keeps its layout default.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornerio.bean.response.DishonestResponse;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

/**
 * 失信详情: one dishonest-debtor record handed over as the "lawsuitBean" extra.
 */
public class DishonestDetailActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishonest_detail);
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.dishonest_detail_title);
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The record arrives as a serializable extra; without it, none of the rows are filled or
        // hidden.
        DishonestResponse.TypesBean.DisHonestBean dishonest =
                (DishonestResponse.TypesBean.DisHonestBean) getIntent().getSerializableExtra("lawsuitBean");
        if (dishonest != null) {
            show(R.id.tv_dishonest_name, R.string.dishonest_name, dishonest.getIname());
            show(R.id.tv_dishonest_case_code, R.string.dishonest_case_code, dishonest.getCasecode());
            show(R.id.tv_dishonest_court, R.string.dishonest_court, dishonest.getCourtname());
            show(R.id.tv_dishonest_area, R.string.dishonest_area, dishonest.getAreaname());
            // The gist id is shown as it arrives, with no lookup.
            show(R.id.tv_dishonest_gist, R.string.dishonest_gist, dishonest.getGistid());
            show(R.id.tv_dishonest_reg_date, R.string.dishonest_reg_date, formatDate(dishonest.getRegdate()));
            show(R.id.tv_dishonest_publish_date, R.string.dishonest_publish_date, formatDate(dishonest.getPublishdate()));
            show(R.id.tv_dishonest_duty, R.string.dishonest_duty, dishonest.getDuty());
            show(R.id.tv_dishonest_performance, R.string.dishonest_performance, dishonest.getPerformance());
        }
    }

    /** Dates come as epoch milliseconds, as in the list; other text is shown as it is. */
    private static String formatDate(String date) {
        // Null or empty input is returned unchanged, so show hides that row.
        if (StringUtils.isEmpty(date)) {
            return date;
        }
        try {
            // Text that does not parse as a long is shown unchanged instead of failing.
            return StringUtils.transformTimeByDay(Long.parseLong(date));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    private void show(int viewId, int labelId, String value) {
        TextView view = (TextView) findViewById(viewId);
        // The label string is joined directly to the value, with no separator added here.
        if (StringUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(getString(labelId) + value);
        }
    }
}
