/*
 * Shows one court case passed in the intent as a serializable "lawsuitBean": its court, its case
 * number twice, a four-character slice of that number and a formatted submit date. All of the work
 * happens in initViews, called from onCreate after the layout is set. When the extra is missing,
 * only the title and the back button are set up.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornerio.bean.response.CompanyLawsuitResponse;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

public class LawsuitDetailActivity extends CommonBaseActivity {

    private TextView titleText;
    private TextView courtName;
    private TextView caseNumber;
    private TextView caseInitTime;
    private TextView caseNumberContent;
    private TextView casePublishDate;
    private CompanyLawsuitResponse.TypesBean.LawsuitBean lawsuit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawsuit_detail);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_mid_tv);
        courtName = (TextView) findViewById(R.id.tv_court_name);
        caseNumber = (TextView) findViewById(R.id.tv_case_number);
        caseInitTime = (TextView) findViewById(R.id.tv_case_init_time);
        caseNumberContent = (TextView) findViewById(R.id.tv_case_number_content);
        casePublishDate = (TextView) findViewById(R.id.tv_case_date_publish);
        titleText.setText("法院判决详情");
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getSerializableExtra returns null when the key is absent, and that case is checked
        // below.
        lawsuit = (CompanyLawsuitResponse.TypesBean.LawsuitBean) getIntent().getSerializableExtra("lawsuitBean");
        if (lawsuit != null) {
            courtName.setText(lawsuit.getCourt());
            caseNumber.setText(lawsuit.getCaseno());
            // The length check keeps substring(1, 5) in range, so "ABCDEF" shows "BCDE". A null or
            // shorter case number leaves this field with the layout's text.
            if (lawsuit.getCaseno() != null && lawsuit.getCaseno().length() >= 6) {
                caseInitTime.setText(lawsuit.getCaseno().substring(1, 5));
            }
            caseNumberContent.setText(lawsuit.getCaseno());
            // Submittime must be a numeric string of epoch time. A null or non-numeric value
            // leaves the publish date empty.
            try {
                casePublishDate.setText(StringUtils.transformTimeByDay(Long.parseLong(lawsuit.getSubmittime())));
            } catch (NumberFormatException e) {
                casePublishDate.setText("");
            }
        }
    }


}
