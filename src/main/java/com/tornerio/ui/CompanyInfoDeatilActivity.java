/*
 * Shows one section of a company's details from the CommonCompanyItem carried in the launching
 * Intent, with no network request. onCreate reads forCompanyKey into cardType, with 1 as the
 * default, and setupContent picks the title and the fragment placed in fragment_container. Case 1
 * uses the card fragment, 2 the commerce file fragment, 3 the association fragment in mode 1 or 2
 * chosen by investTag, and 4 the year report fragment. Each branch first checks that the list its
 * fragment needs is non-empty and otherwise calls showEmpty.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tornerio.bean.CommonCompanyItem;
import com.tornerio.ui.fragment.CompanyInfoAssociationFragment;
import com.tornerio.ui.fragment.CompanyInfoCommerceFileFragment;
import com.tornerio.ui.fragment.CompanyInfoDeatialCardFragment;
import com.tornerio.ui.fragment.CompanyInfoYearReportFragment;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

public class CompanyInfoDeatilActivity extends CommonBaseActivity {

    /**
     * Only the fragment for the branch taken is ever created; the other three fields stay null.
     */
    private CompanyInfoDeatialCardFragment cardFragment;
    private CompanyInfoCommerceFileFragment commerceFragment;
    private CompanyInfoAssociationFragment associationFragment;
    private CompanyInfoYearReportFragment yearReportFragment;
    private CommonCompanyItem companyItem;
    private TextView titleView;
    /**
     * Values 1 to 4 select a section; any other value sets no title and shows neither a fragment
     * nor the empty layout.
     */
    private int cardType;
    /**
     * Read only by the cardType 3 branch: 1 shows investors, 2 outward investments, and any other
     * value shows nothing at all.
     */
    private int investTag = 1;
    private ViewStub emptyStub;
    private boolean emptyStubPending = true;
    private TextView emptyTitleView;  //占位符1
    private TextView emptySubView;  //占位符2
    private View emptyView;   //占位view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info_deatil);
        cardType = getIntent().getIntExtra("forCompanyKey", 1);
        setupContent();
    }


    private void setupContent() {
        titleView = findViewById(R.id.title_mid_tv);
        View backButton = findViewById(R.id.title_left_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // May be null when the extra is missing; every branch's null chain routes that case to
        // showEmpty.
        companyItem = (CommonCompanyItem) getIntent().getSerializableExtra("companyItem");
        investTag = getIntent().getIntExtra("investTag",1);
        emptyStub = findViewById(R.id.custom_empty_layout);

        if (cardType == 1) {  //企业名片
            // Built before the data check, so it exists even when the empty layout is shown
            // instead.
            cardFragment = CompanyInfoDeatialCardFragment.newInstance(companyItem);
            titleView.setText("企业名片");
            // Both the card and the commerce file branches test the BaseInfo list, so both show
            // data or both show the empty layout for the same item.
            if (companyItem != null &&
                    companyItem.getTypes() != null &&
                    companyItem.getTypes().getBaseInfo() != null &&
                    companyItem.getTypes().getBaseInfo().size() > 0) { //有数据
                AppUtils.replaceFragment(R.id.fragment_container,this,cardFragment);
            }else {
                showEmpty("暂无企业名片");
            }

        }else if (cardType  == 2 ) { //工商档案
            titleView.setText("工商档案");
            if (companyItem != null &&
                    companyItem.getTypes() != null &&
                    companyItem.getTypes().getBaseInfo() != null &&
                    companyItem.getTypes().getBaseInfo().size() > 0) { //有数据
                commerceFragment = CompanyInfoCommerceFileFragment.newInstance(companyItem);
                AppUtils.replaceFragment(R.id.fragment_container,this,commerceFragment);
            }else {
                showEmpty("暂无工商档案");
            }

        }else if (cardType  == 3) {
            if (investTag == 1){ //投资人
                titleView.setText("投资人");
                if (companyItem != null &&
                        companyItem.getTypes() != null &&
                        companyItem.getTypes().getInvestorList() != null &&
                        companyItem.getTypes().getInvestorList().size() > 0) { //有数据
                    // The second argument tells the association fragment which list to use,
                    // matching the InvestorList checked above; the outward branch passes 2 after
                    // checking InvestList.
                    associationFragment = CompanyInfoAssociationFragment.newInstance(companyItem,1);
                    AppUtils.replaceFragment(R.id.fragment_container,this,associationFragment);
                }else {
                    showEmpty("暂无投资人");
                }

            }else if (investTag == 2){  //对外投资
                titleView.setText("对外投资");
                if (companyItem != null &&
                        companyItem.getTypes() != null &&
                        companyItem.getTypes().getInvestList() != null &&
                        companyItem.getTypes().getInvestList().size() > 0) { //有数据
                    associationFragment = CompanyInfoAssociationFragment.newInstance(companyItem,2);
                    AppUtils.replaceFragment(R.id.fragment_container,this,associationFragment);
                }else {
                    showEmpty("暂无对外投资");
                }

            }
        }else if (cardType  == 4) { //企业年报
            titleView.setText("企业年报");
            // Annual reports depend only on AnnuRepYearList, independent of BaseInfo.
            if (companyItem != null &&
                    companyItem.getTypes() != null &&
                    companyItem.getTypes().getAnnuRepYearList() != null &&
                    companyItem.getTypes().getAnnuRepYearList().size() > 0) { //有数据
                yearReportFragment = CompanyInfoYearReportFragment.newInstance(companyItem);
                AppUtils.replaceFragment(R.id.fragment_container,this,yearReportFragment);
            }else {
                showEmpty("暂无企业年报");
            }

        }
    }


    /**
     * 展现占位符
     */
    public void showEmpty(String message) {
        // Inflates the stub on the first call and only makes it visible on later ones, since a
        // ViewStub inflates just once; with no stub found nothing is shown.
        if (emptyStubPending) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                emptyStubPending = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyTitleView = emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTitleView.setText(message);
            emptySubView = emptyView.findViewById(R.id.custom_empty_tv2);
            emptySubView.setVisibility(View.GONE);
        }
    }

}
