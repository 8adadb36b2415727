/*
 * Shows the detail of one brand whose ID arrives in the "brandId" intent extra. onCreate sets up
 * the views and the loading dialog, then loadBrandDetail sends a GET through HttpManager while the
 * dialog is shown. A response that carries brand detail data fills the RecyclerView through
 * BrandDetailAdapter. An error, or a response without that data, shows an empty-state view from a
 * ViewStub with the server message or the timeout text.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tornerio.adapter.BrandDetailAdapter;
import com.tornerio.bean.response.BrandDetailResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

public class CompanyBrandDetailActivity extends CommonBaseActivity {

    private RecyclerView recyclerView;
    private String brandId;
    private LoadingDialog3 loadingDialog;

    private View emptyView;
    /**
     * True until the stub has been inflated. A ViewStub can be inflated only once, so later calls
     * just make it visible again.
     */
    private boolean needInflate = true;
    private TextView emptyMessageView;
    private TextView emptyTipView;
    private ViewStub emptyViewStub;
    /**
     * Text for the empty view. It is set from a non-empty response message or to the timeout text,
     * and a response without a message leaves it unchanged.
     */
    private String errorMessage;

    private void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);

        TextView tvTitle = (TextView) findViewById(R.id.title_mid_tv);
        emptyViewStub = (ViewStub) findViewById(R.id.custom_empty_layout);

        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("商标详细");
        brandId = getIntent().getStringExtra("brandId");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingDialog = new LoadingDialog3(this);
    }

    private void loadBrandDetail(){
        loadingDialog.show();
        String url = ApiUrls.BRAND_URL + "Method=BrandDetail&brandId=" + brandId ;
        url = AppUtils.appendUserCustomerId(url);
        HttpManager.getInstance().get(url, new ResponseCallback<BrandDetailResponse>() {
            @Override
            public void onSuccess(BrandDetailResponse response) {
                loadingDialog.dismiss();
                // Only a response whose types hold brand detail data gets an adapter; every other
                // response goes to the empty view.
                if(response != null && response.getTypes() != null && response.getTypes().getBranddetail() != null)
                    recyclerView.setAdapter(new BrandDetailAdapter(response,CompanyBrandDetailActivity.this));
                else {
                    if(response != null && response.getMessage() != null && response.getMessage().length() > 0) {
                        errorMessage = response.getMessage();
                    }
                    showEmptyView();
                }
            }

            @Override
            public void onError() {
                loadingDialog.dismiss();
                // A network failure always shows the timeout text, which replaces any earlier
                // server message.
                errorMessage = getResources().getString(R.string.connect_timeout_text);
                showEmptyView();
            }
        });
    }

    /**
     * If the stub is missing, nothing is inflated and emptyView stays null, so no text is set.
     */
    public void showEmptyView(){
        if(needInflate){
            if(emptyViewStub != null) {
                emptyView = emptyViewStub.inflate();
                needInflate = false;
            }
        }else {
            // Once inflated, the stub passes this visibility on to the view it was replaced by.
            emptyViewStub.setVisibility(View.VISIBLE);
        }
        if(emptyView != null) {
            emptyMessageView = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            // Falls back to the timeout text when no message was recorded.
            if (TextUtils.isEmpty(errorMessage))
                emptyMessageView.setText(R.string.connect_timeout_text);
            else
                emptyMessageView.setText(errorMessage);
            emptyTipView = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            // The second text line is not used on this screen, so it is hidden.
            emptyTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_brand_detail);
        // initViews has to run first, because loadBrandDetail needs brandId and the loading
        // dialog.
        initViews();
        loadBrandDetail();
    }
}
