/*
 * Shows a company's registration data as expandable groups under a pinned header. Group titles
 * come in order from the string array R.array.commercefile. Index 0 gets label/value pairs built
 * from the first base-info entry, and indexes 1 to 4 get the investor, staff, branch and
 * change-record lists, each replaced by an empty list when missing. The group list is created in
 * onCreate and filled in initView, which then expands every group.
 */
package com.tornerio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornerio.adapter.ExpandableGroupAdapter;
import com.tornerio.bean.CommerceFileBean;
import com.tornerio.bean.CommonCompanyItem;
import com.tornerio.bean.CompanyDetailItem;
import com.tornerio.view.PinnedHeaderExpandableListView;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 工商信息
 */
public class CompanyInfoCommerceFileFragment extends Fragment {
    private CommonCompanyItem companyItem;
    /**
     * Created in onCreate only when arguments exist, and cleared at the start of each initView so
     * a rebuilt view does not add the groups twice.
     */
    private ArrayList<CommerceFileBean> list;
    private PinnedHeaderExpandableListView listView;
    /**
     * Label/value rows for group 0; it stays null when loadBaseInfo returns early.
     */
    private ArrayList<CompanyDetailItem> baseInfoList;
    private ExpandableGroupAdapter adapter;

    public static CompanyInfoCommerceFileFragment newInstance(CommonCompanyItem item) {
        CompanyInfoCommerceFileFragment fragment = new CompanyInfoCommerceFileFragment();
        Bundle args = new Bundle();
        args.putSerializable("commonCompanyItem", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns with nothing built when any level of the base-info path is null or the list is
     * empty; initView then gives group 0 an empty list.
     */
    private void loadBaseInfo() {
        if (companyItem == null || companyItem.getTypes() == null || companyItem.getTypes().getBaseInfo() == null
                || companyItem.getTypes().getBaseInfo().isEmpty()) {
            return;
        }
        // Only the first base info entry is shown.
        CommonCompanyItem.TypesEntity.BaseInfoEntity baseInfo = companyItem.getTypes().getBaseInfo().get(0);
        if (baseInfo == null) {
            return;
        }
        baseInfoList = new ArrayList<>();

        addInfoItem("公司名称", baseInfo.getName());
        addInfoItem("注册号", baseInfo.getRegNumber());
        addInfoItem("公司类型", baseInfo.getCompanyOrgType());
        addInfoItem("法定代表人", baseInfo.getLegalPersonName());
        addInfoItem("注册资本", baseInfo.getRegCapital());
        addInfoItem("成立日期", StringUtils.transformTimeByDay(baseInfo.getEstiblishTime()));
        // Because the two dates are joined with "-", this value is never empty, so the term row is
        // always added even when both dates are missing.
        addInfoItem("经营期限",
                StringUtils.transformTimeByDay(baseInfo.getFromTime()) + "-" + StringUtils.transformTimeByDay(baseInfo.getToTime()));
        addInfoItem("经营范围", baseInfo.getBusinessScope());
        addInfoItem("登记机关", baseInfo.getRegInstitute());
        addInfoItem("登记状态", baseInfo.getRegStatus());
        addInfoItem("公司地址", baseInfo.getRegLocation());


    }

    /**
     * Skips null or empty values, so a field the company lacks produces no row at all.
     */
    private void addInfoItem(String title, String desc) {
        if (!TextUtils.isEmpty(desc)) {
            CompanyDetailItem item = new CompanyDetailItem(title, desc);
            baseInfoList.add(item);
        }
    }

    private String[] getStringArray2(int resId) {
        return getResources().getStringArray(resId);
    }

    /**
     * Each array entry at index 0 to 4 becomes one group with a list; entries beyond index 4 are
     * skipped.
     */
    public void initView(View view){
        listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.pinnedHeaderExpandableListView);
        // The header is inflated with listView as its parent for layout params but not attached,
        // and is handed to setHeaderView for pinning.
        listView.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.group_head, listView, false));
        String[] arrays=getStringArray2(R.array.commercefile);
        if(list!=null){
            list.clear();
        }
        for(int i=0;i<arrays.length;i++){
            CommerceFileBean file=new CommerceFileBean();
            file.setTopTitle(arrays[i]);
            if(i==0){
                loadBaseInfo();
                // Falls back to an empty list when no base-info row had a value.
                if(baseInfoList!=null&&baseInfoList.size()>0){
                    file.setT(baseInfoList);
                }else {
                    file.setT(new ArrayList<CompanyDetailItem>());
                }
                list.add(file);
            }else if(i==1){
                if(companyItem.getTypes()!=null&&companyItem.getTypes().getInvestorList()!=null){
                    file.setT(companyItem.getTypes().getInvestorList());
                }else {
                    file.setT(new ArrayList<CommonCompanyItem.TypesEntity.InvestorListEntity>());
                }
                list.add(file);
            }else if(i==2){
                if(companyItem.getTypes()!=null&&companyItem.getTypes().getStaffList()!=null){
                    file.setT(companyItem.getTypes().getStaffList());
                }else {
                    file.setT(new ArrayList<CommonCompanyItem.TypesEntity.StaffListEntity>());
                }
                list.add(file);
            }else if(i==3){
                if(companyItem.getTypes()!=null&&companyItem.getTypes().getBranchList()!=null){
                    file.setT(companyItem.getTypes().getBranchList());
                }else {
                    file.setT(new ArrayList<CommonCompanyItem.TypesEntity.BranchListEntity>());
                }
                list.add(file);
            }else if(i==4){
                if(companyItem.getTypes()!=null&&companyItem.getTypes().getComChanInfoList()!=null){
                    file.setT(companyItem.getTypes().getComChanInfoList());
                }else {
                    file.setT(new ArrayList<CommonCompanyItem.TypesEntity.ComChanInfoListEntity>());
                }
                list.add(file);
            }
        }
        adapter=new ExpandableGroupAdapter(getActivity(),list,listView);
        listView.setAdapter(adapter);

        // Expands every group so all sections show open at first.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both companyItem and list stay null.
        if (getArguments() != null) {
            companyItem = (CommonCompanyItem) getArguments().getSerializable("commonCompanyItem");
            list=new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_company_info_commerce_file, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
