/*
 * Shows one list of names taken from a CommonCompanyItem, chosen by listType: 1 for the investor
 * list and 2 for the invest list. newInstance puts the item and type into the arguments, onCreate
 * reads them back, and onViewCreated builds the RecyclerView adapter for the chosen list. Only
 * invest rows take clicks, which open SearchCompanyInfomationActivity with a small JSON object
 * carrying the company name.
 */
package com.tornerio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.CommonCompanyItem;
import com.tornerio.ui.SearchCompanyInfomationActivity;
import com.example.ui.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股东信息和投资信息里面的 具体内容
 */
public class CompanyInfoAssociationFragment extends Fragment implements View.OnClickListener{
    /**
     * Argument keys shared by newInstance and onCreate: PARAM1 holds the company item and PARAM2
     * the list type.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private CommonCompanyItem companyItem;
    private RecyclerView recyclerView;
    private ArrayList<CommonCompanyItem.TypesEntity.InvestListEntity> investList = new ArrayList<>(); //list for invest： 投资信息
    private ArrayList<CommonCompanyItem.TypesEntity.InvestorListEntity> investorList = new ArrayList<>();
    /**
     * Stays 1 (investor list) when the fragment has no arguments.
     */
    private int listType = 1;

    /**
     * The item goes in through putSerializable, so CommonCompanyItem must be Serializable; a type
     * other than 1 or 2 leaves the RecyclerView with no adapter.
     */
    public static CompanyInfoAssociationFragment newInstance(CommonCompanyItem item, int type) {
        CompanyInfoAssociationFragment fragment = new CompanyInfoAssociationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, item);
        args.putInt(ARG_PARAM2, type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if(listType == 1){
            // The cast expects getInvestorList to return an ArrayList instance.
            investorList = (ArrayList<CommonCompanyItem.TypesEntity.InvestorListEntity>) companyItem.getTypes().getInvestorList();
            recyclerView.setAdapter(new BaseRecyclerAdapter<CommonCompanyItem.TypesEntity.InvestorListEntity>(getActivity(),R.layout.company_info_association_item,investorList) {
                @Override
                protected void convert(ViewHolder viewHolder, int position, CommonCompanyItem.TypesEntity.InvestorListEntity investorListEntity) {
                    viewHolder.setText(R.id.tv_company_info_association,(CharSequence) investorListEntity.getName());
                }
            });
        }else if(listType == 2){
            investList = (ArrayList<CommonCompanyItem.TypesEntity.InvestListEntity>) companyItem.getTypes().getInvestList();
            recyclerView.setAdapter(new BaseRecyclerAdapter<CommonCompanyItem.TypesEntity.InvestListEntity>(getActivity(),R.layout.company_info_association_item,investList) {
                @Override
                protected void convert(ViewHolder viewHolder, int position, CommonCompanyItem.TypesEntity.InvestListEntity investListEntity) {
                    viewHolder.setText(R.id.tv_company_info_association,(CharSequence) investListEntity.getName());
                    // onClick reads this row's position back from the clicked view's tag as an
                    // Integer.
                    viewHolder.setOnClickListener(R.id.tv_company_info_association,CompanyInfoAssociationFragment.this,position);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_company_info_association:
                int position = (Integer) v.getTag();
                Intent intent = new Intent(getActivity(),SearchCompanyInfomationActivity.class);
                // Only the name is real; the other fields are blank and CompanyID is "0", so the
                // target screen gets just the name of the invested company.
                JSONObject object  = new JSONObject();
                try {
                    object.put("CompanyAddress","");
                    object.put("MobilePhone","");
                    object.put("LegalPersonName","");
                    object.put("CompanyName",investList.get(position).getName());
                    object.put("BgImageUrl","");
                    object.put("CompanyID","0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("companyBean",object.toString());
                getActivity().startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item and type read here are used by initRecyclerView, which runs later in
        // onViewCreated.
        if (getArguments() != null) {
            companyItem = (CommonCompanyItem) getArguments().getSerializable(ARG_PARAM1);
            listType = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_company_info_association, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }
}
