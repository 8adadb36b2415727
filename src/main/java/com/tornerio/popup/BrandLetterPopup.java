/*
 * Shows brands read from ElectronicsBrandDBManager in a pinned-header list, sorted with
 * LetterComparator, beside a letter strip that scrolls the list to a letter. The constructor must
 * call initViews before loadBrands, because loading relies on the adapter and comparator that
 * initViews creates. loadBrands replaces the brands field with a sorted copy, and both the adapter
 * and the scroll listener that drives the floating letter label read that list. Tapping a brand
 * either reports it to the registered OnBrandSelectedListener and dismisses, or, with no listener,
 * opens DianziProductActivity for the brand's CID.
 */
package com.tornerio.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tornerio.adapter.BrandLetterAdapter;
import com.tornerio.bean.ElectronicsBrandBean;
import com.tornerio.ui.DianziProductActivity;
import com.tornerio.ui.ElectronicsActivity;
import com.tornerio.utils.LetterComparator;
import com.tornerio.view.MyLetterListView;
import com.tornerio.view.PinnedHeaderListView;
import com.example.ui.R;
import com.galvanix.ichat.db.ElectronicsBrandDBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 品牌简写
 *
 */
public class BrandLetterPopup extends PopupWindow {
    /**
     * Starts empty and is replaced, not filled, by loadBrands; the scroll listener indexes into
     * whatever list this field holds at scroll time.
     */
    private List<ElectronicsBrandBean> brands = new ArrayList<ElectronicsBrandBean>();
    private PinnedHeaderListView brandListView;
    private MyLetterListView letterListView;
    private BrandLetterAdapter brandAdapter;
    private LetterComparator pinyinComparator;
    /**
     * Stays null until loadBrands finds brands in the database, so until then the scroll listener
     * skips the label update.
     */
    private TextView sortKeyView;

    private Context context;
    /**
     * When null, a brand tap starts the product activity instead of reporting the selection and
     * closing.
     */
    private OnBrandSelectedListener selectedListener;

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds positive values to the
     * nearest pixel; 350 dp at density 1.5 gives 525.5, stored as 525.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public BrandLetterPopup(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.eleic_top_brandletterlayout, null);
        setContentView(view);
        initViews(getContentView());
        loadBrands();
    }

    /**
     * Builds fresh beans field by field, so sorting and later changes touch only the copies and
     * not the beans the database manager returned.
     */
    private List<ElectronicsBrandBean> copyBrands(List<ElectronicsBrandBean> brands) {
        List<ElectronicsBrandBean> datas = new ArrayList<ElectronicsBrandBean>();
        for (int i = 0, size = brands.size(); i < size; i++) {
            ElectronicsBrandBean brand = new ElectronicsBrandBean();
            brand.setChangShangName(brands.get(i).getChangShangName());
            brand.setZongBuSuoZaiDi(brands.get(i).getZongBuSuoZaiDi());
            brand.setLocation(brands.get(i).getLocation());
            brand.setChangShangDesc(brands.get(i).getChangShangDesc());
            brand.setChangShangID(Integer.valueOf(brands.get(i).getChangShangID()));
            brand.setChangShangLogoUrl(brands.get(i).getChangShangLogoUrl());
            brand.setCNChangShangName(brands.get(i).getCNChangShangName());
            brand.setCID(brands.get(i).getCID());
            String firstWord = brands.get(i).getLetter();
            // The source letter must not be null; it is copied only when it is exactly one
            // character from A to Z, and any other value leaves the copy's letter unset.
            if (firstWord.matches("[A-Z]")) {
                brand.setLetter(firstWord.toUpperCase());
            }
            datas.add(brand);
        }

        return datas;
    }

    private void initViews(View view) {
        brandListView = (PinnedHeaderListView) view.findViewById(R.id.brand_list_view);
        letterListView = (MyLetterListView) view.findViewById(R.id.mLetterListView);
        pinyinComparator = new LetterComparator();
        letterListView
                .setOnItemClickListener(new MyLetterListView.OnLetterChangedListener() {
                    @Override
                    public void onLetterChanged(String s) {
                        // getPositionForLetter returns -1 when no brand starts with the letter,
                        // and then the list does not move; a match is shifted by one before it
                        // becomes the list selection.
                        int position = brandAdapter.getPositionForLetter(s.charAt(0));
                        if (position != -1) {
                            position += 1;
                            brandListView.setSelection(position);
                        }
                    }
                });
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ElectronicsBrandBean brand = (ElectronicsBrandBean) parent.getItemAtPosition(position);
                // With a listener the choice is marked in the adapter and redrawn, reported, and
                // then the popup closes.
                if (selectedListener != null) {
                    brandAdapter.setSelectedBrand(brand.getChangShangName());
                    brandAdapter.notifyDataSetChanged();
                    selectedListener.onBrandSelected(brand, view);
                    dismiss();
                } else {
                    Intent intent = new Intent(context, DianziProductActivity.class);
                    intent.putExtra(ElectronicsActivity.parentCategoryIdKey, brand.getCID());
                    context.startActivity(intent);
                }
            }
        });

        // The adapter starts with the empty field list; loadBrands later hands it the sorted copy
        // through setData.
        brandAdapter = new BrandLetterAdapter(context, brands);
        brandListView.setAdapter(brandAdapter);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(dp2px(context, 350));
        setOutsideTouchable(true);
        setFocusable(true);
        // 0xffffff carries no alpha bits, so this background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));

        //设置悬浮标签显示
        brandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is used directly as an index into brands, so the label shows
                // the letter of the brand in the top visible row.
                if (brands != null && brands.size() > 0) {
                    if (sortKeyView != null) {
                        Log.d("hx", brands.get(firstVisibleItem).getLetter());
                        sortKeyView.setText(brands.get(firstVisibleItem).getLetter());
                    }
                }
            }
        });
    }

    /**
     * An empty query result leaves the adapter on its initial empty list and leaves sortKeyView
     * null.
     */
    private void loadBrands() {
        // 获取所有品牌列表
        List<ElectronicsBrandBean> brandList = ElectronicsBrandDBManager.getManager().queryBrandList();
        if (brandList.size() > 0) {
            // The copy is what gets sorted, so the adapter and the scroll label see the same
            // order.
            brands = copyBrands(brandList);
            // 根据拼音重新排序
            Collections.sort(brands, pinyinComparator);
            brandAdapter.setData(brands);
            brandAdapter.notifyDataSetChanged();
            // The label view is looked up only here, so it is bound only after a non-empty load
            // and starts on the letter of the first sorted brand.
            sortKeyView = (TextView) getContentView().findViewById(R.id.sort_key);
            if (brands.size() > 0) {
                sortKeyView.setText(brands.get(0).getLetter());
            }
        }
    }

    public BrandLetterAdapter getAdapter() {
        return brandAdapter;
    }

    /**
     * Must be set before the user taps a brand for the report-and-dismiss path to run.
     */
    public void setOnBrandSelectedListener(OnBrandSelectedListener listener) {
        selectedListener = listener;
    }

    public void setShowPop(boolean isShow) {
        letterListView.setShowPop(isShow);
    }

    /**
     * Receives the tapped bean and the tapped row view; it is called after the adapter marks the
     * selection and before the popup dismisses.
     */
    public interface OnBrandSelectedListener {
        void onBrandSelected(ElectronicsBrandBean selectedBrand, View clickView);
    }
}
