/*
 * Lists a company's annual reports and opens RepYearActivity for the tapped one. The
 * CommonCompanyItem arrives as the "param1" argument. setupList binds its annual-report list to a
 * SoleRecyclerView, where each row shows the report year joined directly to the title. Every row
 * shares itemClickListener, which reads the row position and forwards it to the activity together
 * with the whole company item.
 */
package com.tornerio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.CommonCompanyItem;
import com.tornerio.ui.RepYearActivity;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;

import java.util.ArrayList;

public class CompanyInfoYearReportFragment extends Fragment {

    /**
     * Read in onCreate. setupList dereferences it and its types without a null check, so the
     * fragment must be created with a valid item.
     */
    private CommonCompanyItem companyItem;
    private SoleRecyclerView recyclerView;

    public static CompanyInfoYearReportFragment newInstance(CommonCompanyItem param1) {
        CompanyInfoYearReportFragment fragment = new CompanyInfoYearReportFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public CompanyInfoYearReportFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyItem = (CommonCompanyItem) getArguments().getSerializable("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_company_info_year_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList(view);
    }


    private void setupList(View view) {
        recyclerView = (SoleRecyclerView) view.findViewById(R.id.company_info_year_recycler_listview);
        // The list returned by getAnnuRepYearList is cast to ArrayList, so it must really be an
        // ArrayList instance or the cast throws.
        ArrayList<CommonCompanyItem.TypesEntity.AnnuRepYearListEntity> data = (ArrayList<CommonCompanyItem.TypesEntity.AnnuRepYearListEntity>) companyItem.getTypes().getAnnuRepYearList();
        recyclerView.setAdapter(new BaseRecyclerAdapter<CommonCompanyItem.TypesEntity.AnnuRepYearListEntity>(getActivity(), R.layout.common_single_textview_title, data) {
            @Override
            protected void convert(ViewHolder holder, int position, CommonCompanyItem.TypesEntity.AnnuRepYearListEntity item) {
                // Year and title are concatenated with no separator between them.
                holder.setText(R.id.tv_yearReport, item.getReportYear() + item.getTitle());
                // The shared listener reads the row index back through v.getTag() cast to int, so
                // it depends on this call tagging the row with position.
                holder.setOnClickListener(R.id.ll_year_report,itemClickListener,position);
            }
        });
    }

    /**
     * One listener serves every row; the tag is the only thing that tells the rows apart.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Intent intent = new Intent(getActivity(), RepYearActivity.class);
            // When the item or its types is null, the activity is still started, but without the
            // "companyItem" and "position" extras.
            if(companyItem == null || companyItem.getTypes() == null){

            } else {
                intent.putExtra("companyItem", companyItem);
                intent.putExtra("position",position);
            }

            startActivity(intent);


        }
    };

}
