/*
 * Shows every brand from the local database in one list sorted by LetterComparator. A side letter
 * bar jumps to the first brand under the touched letter, and tapping a row opens
 * DianziProductActivity with the brand's CID. initViews must run before loadBrands, because
 * loadBrands uses the comparator and adapter created there. loadBrands copies the database rows,
 * sorts the copies and hands the new list to the adapter.
 */
package com.tornerio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tornerio.adapter.BrandLetterAdapter;
import com.tornerio.bean.ElectronicsBrandBean;
import com.tornerio.ui.DianziProductActivity;
import com.tornerio.utils.LetterComparator;
import com.tornerio.view.MyLetterListView;
import com.tornerio.view.PinnedHeaderListView;
import com.example.ui.R;
import com.galvanix.ichat.db.ElectronicsBrandDBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrandLetterFragment extends Fragment {

    private PinnedHeaderListView listView;
    private MyLetterListView letterListView;
    private List<ElectronicsBrandBean> brandList = new ArrayList<>();
    private BrandLetterAdapter adapter;
    private LetterComparator comparator;

    public static BrandLetterFragment newInstance() {
        Bundle bundle = new Bundle();
        BrandLetterFragment fragment = new BrandLetterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 数据拷贝
     */
    private List<ElectronicsBrandBean> copyBrands(List<ElectronicsBrandBean> listAll) {
        // Builds a fresh bean per source row, field by field, in the same order as the input; an
        // empty input gives an empty list. The letter is copied only when it is exactly one
        // character from A to Z. For example, "B" is kept, while "b", "#" or "AB" leave the copy's
        // letter unset. A null letter would throw NullPointerException at matches.
        List<ElectronicsBrandBean> list = new ArrayList<ElectronicsBrandBean>();
        int length = listAll.size();
        for (int i = 0; i < length; i++) {
            ElectronicsBrandBean item = new ElectronicsBrandBean();
            item.setChangShangName(listAll.get(i).getChangShangName());
            item.setZongBuSuoZaiDi(listAll.get(i).getZongBuSuoZaiDi());
            item.setLocation(listAll.get(i).getLocation());
            item.setChangShangDesc(listAll.get(i).getChangShangDesc());
            item.setChangShangID(Integer.valueOf(listAll.get(i).getChangShangID()));
            item.setChangShangLogoUrl(listAll.get(i).getChangShangLogoUrl());
            item.setCNChangShangName(listAll.get(i).getCNChangShangName());
            item.setCID(listAll.get(i).getCID());
            String letter = listAll.get(i).getLetter();
            if (letter.matches("[A-Z]")) {// 如果是A-Z的大写字母，直接放入
                item.setLetter(letter.toUpperCase());
            }
            list.add(item);
        }
        return list;
    }

    private void initViews(View view) {

        listView = (PinnedHeaderListView) view.findViewById(R.id.brand_list_view);
        letterListView = (MyLetterListView) view.findViewById(R.id.mLetterListView);

        comparator = new LetterComparator();

        letterListView.setOnItemClickListener(new MyLetterListView.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // Uses only the first character of the touched letter, so s must be non-empty. A
                // result of -1 means no brand starts with it and the list does not move; otherwise
                // the list selects one past the returned position.
                int index = adapter.getPositionForLetter(s.charAt(0));
                if (index != -1)
                    listView.setSelection(index + 1);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row item is cast back to the bean type the adapter holds.
                ElectronicsBrandBean item = (ElectronicsBrandBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), DianziProductActivity.class);
                intent.putExtra("pp", "" + item.getCID());
                getActivity().startActivity(intent);

            }
        });


        adapter = new BrandLetterAdapter(getActivity(), brandList);
        listView.setAdapter(adapter);

    }

    private void loadBrands() {
        List<ElectronicsBrandBean> listAll = ElectronicsBrandDBManager.getManager().queryBrandList();
        // An empty result leaves the adapter on its initial empty brandList.
        if (listAll.size() > 0) {
            // brandList is replaced by a new list, and the adapter was built with the earlier
            // instance, so setData is what points it at the sorted copies.
            brandList = copyBrands(listAll);
            Collections.sort(brandList, comparator);
            adapter.setData(brandList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brandletter_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadBrands();
    }

}
