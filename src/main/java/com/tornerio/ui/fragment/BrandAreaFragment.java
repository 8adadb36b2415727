/*
 * Displays four two-column brand grids, each filled from the local brand database by a category
 * key from "1" to "4". Tapping any brand opens DianziProductActivity with that brand's CID.
 * onViewCreated runs initViews first, creating each list and handing it to its adapter, and only
 * then calls loadBrands to fill those same list instances. Grids, lists and adapters pair up by
 * their shared prefix.
 */
package com.tornerio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.ElectronicsBrandBean;
import com.tornerio.ui.DianziProductActivity;
import com.example.ui.R;
import com.galvanix.ichat.db.ElectronicsBrandDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandAreaFragment extends Fragment {

    private RecyclerView omRecyclerView, rhRecyclerView, gotRecyclerView, dlRecyclerView;
    private ArrayList<ElectronicsBrandBean> omBrands,rhBrands,gotBrands,dlBrands;
    private BrandAreaAdapter omAdapter,rhAdapter,gotAdapter,dlAdapter;

    public static BrandAreaFragment newInstance() {
        Bundle bundle = new Bundle();
        BrandAreaFragment fragment = new BrandAreaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {

        // The lists are created here because each adapter below is constructed with one of them.
        omBrands = new ArrayList<>();
        rhBrands = new ArrayList<>();
        gotBrands = new ArrayList<>();
        dlBrands = new ArrayList<>();

        omRecyclerView = (RecyclerView) view.findViewById(R.id.brand_area_om_recyclerView);
        // Only the first grid is made non-focusable; the other three keep their default focus
        // behaviour.
        omRecyclerView.setFocusable(false);
        GridLayoutManager omManager = new GridLayoutManager(getActivity(), 2);
        omRecyclerView.setLayoutManager(omManager);
        omAdapter = new BrandAreaAdapter(getActivity(),R.layout.item_brandarea_layout,omBrands);
        omRecyclerView.setAdapter(omAdapter);

        rhRecyclerView = (RecyclerView) view.findViewById(R.id.brand_area_rh_recyclerView);
        GridLayoutManager rhManager = new GridLayoutManager(getActivity(), 2);
        rhRecyclerView.setLayoutManager(rhManager);
        rhAdapter = new BrandAreaAdapter(getActivity(),R.layout.item_brandarea_layout,rhBrands);
        rhRecyclerView.setAdapter(rhAdapter);

        gotRecyclerView = (RecyclerView) view.findViewById(R.id.brand_area_got_recyclerView);
        GridLayoutManager gotManager = new GridLayoutManager(getActivity(), 2);
        gotRecyclerView.setLayoutManager(gotManager);
        gotAdapter = new BrandAreaAdapter(getActivity(),R.layout.item_brandarea_layout,gotBrands);
        gotRecyclerView.setAdapter(gotAdapter);

        dlRecyclerView = (RecyclerView) view.findViewById(R.id.brand_area_dl_recyclerView);
        GridLayoutManager dlManager = new GridLayoutManager(getActivity(), 2);
        dlRecyclerView.setLayoutManager(dlManager);
        dlAdapter = new BrandAreaAdapter(getActivity(),R.layout.item_brandarea_layout,dlBrands);
        dlRecyclerView.setAdapter(dlAdapter);
    }


    private void loadBrands(){
        // Query keys map to grids as "1" to om, "2" to rh, "3" to got and "4" to dl.
        List<ElectronicsBrandBean> dlList = ElectronicsBrandDBManager.getManager().queryLocaBrandList("4");
        List<ElectronicsBrandBean> gotList = ElectronicsBrandDBManager.getManager().queryLocaBrandList("3");
        List<ElectronicsBrandBean> rhList = ElectronicsBrandDBManager.getManager().queryLocaBrandList("2");
        List<ElectronicsBrandBean> omList = ElectronicsBrandDBManager.getManager().queryLocaBrandList("1");

        // The rows are appended to the list objects already passed to the adapters rather than
        // assigned to new lists. A null query result would make addAll throw NullPointerException.
        omBrands.addAll(omList);
        rhBrands.addAll(rhList);
        gotBrands.addAll(gotList);
        dlBrands.addAll(dlList);
    }


    /**
     * An inner, non-static class, so its click handler can call the fragment's getActivity.
     */
    private class BrandAreaAdapter extends BaseRecyclerAdapter<ElectronicsBrandBean>{

        public BrandAreaAdapter(Context ctx, int layoutResId, List<ElectronicsBrandBean> datas) {
            super(ctx, layoutResId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, int position, final ElectronicsBrandBean item) {
            holder.setImageUrl(R.id.top_img_icon, item.getChangShangLogoUrl());
            // When the CN name is non-empty, the title reads "Name - CNName"; otherwise it is the
            // name alone.
            if(StringUtils.isNotEmpty(item.getCNChangShangName())){
                holder.setText(R.id.top_title_txt, item.getChangShangName() + " - " + item.getCNChangShangName());
            }else{
                holder.setText(R.id.top_title_txt, item.getChangShangName() );
            }
            // A null description is shown as an empty string rather than passed through.
            holder.setText(R.id.tv_desc,item.getChangShangDesc() != null ? item.getChangShangDesc() : "");
            holder.setOnClickListener(R.id.brandarea_content_layout,new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DianziProductActivity.class);
                    // The "pp" extra carries the CID as text via concatenation, so a CID of 42 is
                    // sent as "42".
                    intent.putExtra("pp", "" + item.getCID());
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brand_area_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadBrands();
    }

}
