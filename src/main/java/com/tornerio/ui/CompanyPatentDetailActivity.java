/*
 * Shows one patent's details, fetched by the id passed in the "patentId" extra. onCreate sets the
 * layout and calls initViews, which finds every field view, measures the screen width and then
 * calls loadDetail. loadDetail shows a loading dialog, requests the detail and fills the text
 * views from the response. When an image URL is present, it reveals the image section scaled to
 * the screen width. The dialog is dismissed on both success and error, and list-valued fields are
 * flattened for display by joinOrDash.
 */
package com.tornerio.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.PatentDetailResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.List;

public class CompanyPatentDetailActivity extends CommonBaseActivity implements View.OnClickListener {
    //title
    private ImageView mLeftView;

    private TextView titleView, applicationNumberView, applicationDateView, publicationNumberView,
            publicationDateView, companyNameView, agencyView, inventorView, kindCodeView, sortNumberView,
            sortNameView, legalStatusView, describeView;
    /**
     * Display width in pixels, used as the target width for the patent image.
     */
    private int screenWidth;
    private LinearLayout patentImageLayout;
    private SoleImageView patentImage;
    private LoadingDialog3 mDialog;

    /**
     * Replaced in initViews by the intent extra before loadDetail reads it.
     */
    private String patentId = "";

    private void initViews() {
        TextView tvHead = (TextView) findViewById(R.id.title_mid_tv);
        mLeftView = (ImageView) findViewById(R.id.title_left_iv);
        mLeftView.setOnClickListener(this);
        tvHead.setText("专利详细");
        patentId = getIntent().getStringExtra("patentId");
        titleView = (TextView) findViewById(R.id.tv_patent_title);
        applicationNumberView = (TextView) findViewById(R.id.tv_applicationNumber);
        applicationDateView = (TextView) findViewById(R.id.tv_applicationDate);
        publicationNumberView = (TextView) findViewById(R.id.tv_publicationNumber);
        publicationDateView = (TextView) findViewById(R.id.tv_publicationDate);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        agencyView = (TextView) findViewById(R.id.tv_agency_company);
        inventorView = (TextView) findViewById(R.id.tv_inventor);
        kindCodeView = (TextView) findViewById(R.id.tv_kindCodeDesc);
        sortNumberView = (TextView) findViewById(R.id.tv_sort_number);
        sortNameView = (TextView) findViewById(R.id.tv_sort_name);
        legalStatusView = (TextView) findViewById(R.id.tv_legalStatusDesc);
        describeView = (TextView) findViewById(R.id.tv_describe);
        patentImageLayout = (LinearLayout) findViewById(R.id.ll_patent_img);
        patentImage = (SoleImageView) findViewById(R.id.iv_patent);
        mDialog = new LoadingDialog3(this);
        WindowManager wm = this.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        // Called last, so every view, the dialog and screenWidth exist before the callback can
        // touch them.
        loadDetail();
    }

    /**
     * Joins the items with no separator and returns "-" when the result is empty: ["A", "B"] gives
     * "AB", while [] or [""] gives "-". The list must not be null, because the loop iterates it
     * directly.
     */
    private String joinOrDash(List<String> stringList) {
        String s = "";
        for (String item : stringList) {
            s += item;
        }
        s = TextUtils.isEmpty(s) ? "-" : s;
        return s;
    }

    private void loadDetail() {
        mDialog.show();
        // Only the patent id goes into this URL; no customer id is appended here.
        String url = ApiUrls.METHOD_URL + "Method=PatentDetail&patentID=" + patentId;
        HttpManager.getInstance().get(url, new ResponseCallback<PatentDetailResponse>() {
            @Override
            public void onError() {
                mDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(PatentDetailResponse response) {
                // If any part is missing, the views keep their layout text and only the dialog is
                // dismissed.
                if (response != null && response.getTypes() != null && response.getTypes().getPatentdetail() != null) {
                    PatentDetailResponse.TypesBean.PatentdetailBean patentdetail = response.getTypes().getPatentdetail();
                    titleView.setText(patentdetail.getTitle());
                    applicationNumberView.setText(patentdetail.getApplicationNumber());
                    applicationDateView.setText(patentdetail.getApplicationDate());
                    publicationNumberView.setText(patentdetail.getPublicationNumber());
                    publicationDateView.setText(patentdetail.getPublicationDate());
                    // Assignees, agencies, inventors, IPC codes and IPC descriptions arrive as
                    // lists and go through joinOrDash; the other fields are shown as single
                    // strings.
                    companyNameView.setText(joinOrDash(patentdetail.getAssigneestringList()));
                    agencyView.setText(joinOrDash(patentdetail.getAgency()));
                    inventorView.setText(joinOrDash(patentdetail.getInventorStringList()));
                    kindCodeView.setText(patentdetail.getKindCodeDesc());
                    sortNumberView.setText(joinOrDash(patentdetail.getIPCList()));
                    sortNameView.setText(joinOrDash(patentdetail.getIPCDesc()));
                    legalStatusView.setText(patentdetail.getLegalStatusDesc());
                    describeView.setText(patentdetail.getAbstract());
                    // The image section is made visible only for a non-empty image URL.
                    if (!TextUtils.isEmpty(patentdetail.getPatentImage())) {
                        patentImageLayout.setVisibility(View.VISIBLE);
                        patentImage.loadScaledImage(patentdetail.getPatentImage(), screenWidth);
                    }
                }
                // Dismissed after any successful response, whether or not it held a detail.
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    /**
     * There is no separate load call here, because initViews starts loadDetail itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_patent_detail);
        initViews();
    }
}
