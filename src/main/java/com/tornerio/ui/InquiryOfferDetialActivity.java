/*
 * Fetches the supplier offers on one inquiry and lists them. onCreate wires the views and the tap
 * handler, then loadOffers requests the offer info with the user key, customer id and inquiry id.
 * The reply replaces the shared offers list, which OfferAdapter reads by position for every row
 * and the item-click handler indexes directly, so list, adapter and taps stay in step only because
 * the list is refilled before notifyDataSetChanged. The header text comes from the first offer.
 * Tapping a priced offer copies it into a quotation bean and opens the transaction screen; an
 * unpriced one only raises a toast.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.InquiryOfferInfoBean;
import com.tornerio.bean.QuotatiOfferBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 询价详情: the suppliers' offers on one of my inquiries ("inquiryId"). Tapping a priced offer
 * starts a transaction from it (InquiryLaunchTransactionActivity).
 */
public class InquiryOfferDetialActivity extends CommonBaseActivity implements View.OnClickListener {

    private String inquiryId;
    private ListView listView;
    private TextView productText;
    private TextView termsText;
    private TextView emptyView;
    /**
     * Filled only by loadOffers, and shared by the adapter's row lookups and the item-click
     * handler, which both index it by list position.
     */
    private ArrayList<InquiryOfferInfoBean.TypesBean.DataBean> offers = new ArrayList<InquiryOfferInfoBean.TypesBean.DataBean>();
    private OfferAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_offer_detial);
        // Read once; if the extra is absent the request below carries the text "null" as its Id,
        // since string concatenation renders a null that way.
        inquiryId = getIntent().getStringExtra("inquiryId");
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.inquiry_offer_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        productText = (TextView) findViewById(R.id.tv_inquiry_offer_product);
        termsText = (TextView) findViewById(R.id.tv_inquiry_offer_terms);
        emptyView = (TextView) findViewById(R.id.tv_inquiry_offer_empty);
        listView = (ListView) findViewById(R.id.lv_inquiry_offer);
        adapter = new OfferAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into offers because the adapter serves
                // offers.get(position) for the same index and this class adds no header views to
                // the list.
                launchTransaction(offers.get(position));
            }
        });
        loadOffers();
    }

    private void loadOffers() {
        // The parameters follow ApiUrls.INQUIRY_OFFER_INFO_URL directly, with no separator and no
        // URL encoding, so that constant must already end where the first parameter can start.
        String url = ApiUrls.INQUIRY_OFFER_INFO_URL + "UserKey=" + MChatApplication.getInstance().UserKey
                + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&Id=" + inquiryId;
        HttpManager.getInstance().get(url, new ResponseCallback<InquiryOfferInfoBean>() {
            @Override
            public void onSuccess(InquiryOfferInfoBean response) {
                // Cleared first so an unsuccessful or empty reply ends with an empty list and the
                // empty view, rather than keeping rows from an earlier load.
                offers.clear();
                if (response != null && response.isIsSuccess() && response.getTypes() != null
                        && response.getTypes().getData() != null) {
                    offers.addAll(response.getTypes().getData());
                }
                // Only the first offer feeds the header; with no offers the product and terms
                // views keep whatever text they already had.
                if (!offers.isEmpty()) {
                    InquiryOfferInfoBean.TypesBean.DataBean first = offers.get(0);
                    productText.setText(first.getProductName());
                    // nullToEmpty keeps a missing field from being formatted as the text "null"
                    // inside the terms string.
                    termsText.setText(getString(R.string.inquiry_offer_terms, nullToEmpty(first.getJiaoYiFangShi()),
                            nullToEmpty(first.getFuKuanFangShi()), nullToEmpty(first.getFaPiaoName())));
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(offers.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError() {
                // On a network error the list and header are left untouched; only a toast is
                // shown.
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps null to "" so formatted and concatenated text never shows "null"; any other string,
     * blank ones included, is returned unchanged.
     */
    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Hands the offer to the transaction screen both as the inquiry record ("item2") and as the
     * quotation it shows ("item"), with the offer's id as "transactionId".
     */
    private void launchTransaction(InquiryOfferInfoBean.TypesBean.DataBean offer) {
        // The same StringUtils.isEmpty test chooses the row's "not quoted" label in getView, so
        // the toast here and the label shown in the list always agree.
        if (StringUtils.isEmpty(offer.getPrice())) {
            Toast.makeText(this, R.string.inquiry_offer_not_quoted, Toast.LENGTH_SHORT).show();
            return;
        }
        QuotatiOfferBean.TypesBean.DataBean quotation = new QuotatiOfferBean.TypesBean.DataBean();
        quotation.setProductName(offer.getProductName());
        quotation.setProductImage(offer.getProductImage());
        quotation.setNum(offer.getNum());
        quotation.setPrice(offer.getPrice());
        quotation.setUnit(offer.getUnit());
        quotation.setTotalPrice(offer.getTotalPrice());
        // A null YunFei becomes "0.00" and an empty or null JiaGeShuiLv becomes "0"; an empty but
        // non-null YunFei is passed through as it is.
        quotation.setYunFei(offer.getYunFei() == null ? "0.00" : offer.getYunFei());
        quotation.setJiaGeShuiLv(StringUtils.isEmpty(offer.getJiaGeShuiLv()) ? "0" : offer.getJiaGeShuiLv());
        quotation.setCompanyName(offer.getCompanyName());
        quotation.setContactPerson(offer.getContactPerson());
        // The contact person is copied into both the contact and the user-customer name of the
        // quotation.
        quotation.setUserCustomerName(offer.getContactPerson());
        quotation.setBuChongShuoMing(offer.getBuChongShuoMing());
        Intent intent = new Intent(this, InquiryLaunchTransactionActivity.class);
        // Both beans travel as intent extras, which needs each to be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra("transactionId", offer.getId());
        intent.putExtra("item", quotation);
        intent.putExtra("item2", offer);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private class OfferAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return offers.size();
        }

        @Override
        public Object getItem(int position) {
            return offers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; offers carry no stable id for the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: an existing view is reused and every field is set again below, so
            // nothing from a previously shown offer remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(InquiryOfferDetialActivity.this).inflate(R.layout.item_inquiry_offer_detial, parent, false);
            }
            InquiryOfferInfoBean.TypesBean.DataBean offer = offers.get(position);
            ((SoleImageView) convertView.findViewById(R.id.iv_inquiry_offer_img)).setImageUrl(offer.getProductImage());
            ((TextView) convertView.findViewById(R.id.tv_inquiry_offer_company)).setText(offer.getCompanyName());
            ((TextView) convertView.findViewById(R.id.tv_inquiry_offer_contact)).setText(
                    nullToEmpty(offer.getContactPerson()) + " " + nullToEmpty(offer.getMobilePhone()));
            ((TextView) convertView.findViewById(R.id.tv_inquiry_offer_price)).setText(StringUtils.isEmpty(offer.getPrice())
                    ? getString(R.string.inquiry_offer_not_quoted)
                    : getString(R.string.inquiry_offer_price, offer.getPrice(), nullToEmpty(offer.getUnit()), nullToEmpty(offer.getTotalPrice())));
            return convertView;
        }
    }
}
