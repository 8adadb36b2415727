/*
 * Builds a popup of two lists in code and reports the pick to the caller's Handler. Tapping a big
 * category fills the right list from seriesOf, which looks first at the category itself and then
 * at the matching entry of seriesSource. A category with no series is sent at once. The right list
 * shares seriesNames with its adapter: row 0 is always the "全部" row, and row i maps to
 * currentSeries at i - 1. Both sending paths dismiss the popup before posting the message.
 */
package com.tornerio.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tornerio.bean.response.ProductCategoryResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The product category filter of a shop: big categories on the left, the chosen category's
 * series on the right. Choosing "全部" (or a category without series) sends
 * {@link #MSG_BIG_CATEGORY} with the category; choosing a series sends {@link #MSG_SMALL_SERIES}
 * with a map of ProductSmallSeriesID and ProductSmallSeriesName.
 */
public class CategoryPopup extends PopupWindow {

    public static final int MSG_SMALL_SERIES = 4;
    public static final int MSG_BIG_CATEGORY = 5;

    private final Handler handler;
    private final List<ProductCategoryResponse> bigCategories;
    private final List<ProductCategoryResponse> seriesSource;
    /**
     * currentSeries and seriesNames are filled together in selectCategory and must stay aligned,
     * with the names one row ahead because of the leading "全部" row.
     */
    private final List<ProductCategoryResponse.TypesEntity.SeriesListEntity> currentSeries =
            new ArrayList<ProductCategoryResponse.TypesEntity.SeriesListEntity>();
    /**
     * The adapter holds this very list, so a change reaches the screen only after
     * notifyDataSetChanged.
     */
    private final List<String> seriesNames = new ArrayList<String>();
    private ArrayAdapter<String> seriesAdapter;
    /**
     * This is set only when a category with series is chosen. The series rows, row 0 included,
     * exist only after that, so it is never read while null.
     */
    private ProductCategoryResponse selectedCategory;

    /**
     * @param bigCategories  the shop's big categories
     * @param seriesSource   the category list that carries each category's series
     */
    public CategoryPopup(Activity activity, Handler handler, List<ProductCategoryResponse> bigCategories,
                         List<ProductCategoryResponse> seriesSource) {
        super(activity);
        this.handler = handler;
        this.bigCategories = bigCategories;
        this.seriesSource = seriesSource;
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);

        List<String> bigNames = new ArrayList<String>();
        // The names are read once here, so the left list does not follow later changes to
        // bigCategories.
        for (ProductCategoryResponse category : bigCategories) {
            bigNames.add(category.getProductSeriesName());
        }
        ListView bigList = new ListView(activity);
        bigList.setBackgroundColor(Color.parseColor("#f2f2f2"));
        bigList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, bigNames));
        bigList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Left rows map one to one to bigCategories by position.
                selectCategory(CategoryPopup.this.bigCategories.get(position));
            }
        });
        root.addView(bigList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ListView seriesList = new ListView(activity);
        seriesAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, seriesNames);
        seriesList.setAdapter(seriesAdapter);
        seriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sendBigCategory(selectedCategory);
                    return;
                }
                // With series [A, B] the rows are "全部", A, B; tapping row 2 picks
                // currentSeries.get(1), which is B.
                ProductCategoryResponse.TypesEntity.SeriesListEntity series = currentSeries.get(position - 1);
                Map<String, String> map = new HashMap<String, String>();
                map.put("ProductSmallSeriesID", series.ProductSeriesID);
                map.put("ProductSmallSeriesName", series.ProductSeriesName);
                dismiss();
                CategoryPopup.this.handler.sendMessage(CategoryPopup.this.handler.obtainMessage(MSG_SMALL_SERIES, map));
            }
        });
        root.addView(seriesList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup takes the full width and a fixed height of 320 dp, which is 960 pixels at
        // density 3.
        setHeight((int) (320 * density));
        // A background drawable set together with focusable and outside-touchable lets a touch
        // outside the popup, or the back key, dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void selectCategory(ProductCategoryResponse category) {
        List<ProductCategoryResponse.TypesEntity.SeriesListEntity> series = seriesOf(category);
        // With no series there is nothing to choose on the right, so the category itself is sent
        // and the popup closes, leaving the right list as it was.
        if (series.isEmpty()) {
            sendBigCategory(category);
            return;
        }
        selectedCategory = category;
        currentSeries.clear();
        // The entries are copied rather than the list being kept, so clear() on the next pick
        // never empties the category's own SeriesList.
        currentSeries.addAll(series);
        seriesNames.clear();
        seriesNames.add("全部");
        for (ProductCategoryResponse.TypesEntity.SeriesListEntity entity : series) {
            seriesNames.add(entity.ProductSeriesName);
        }
        seriesAdapter.notifyDataSetChanged();
    }

    /**
     * The series of a category: its own, or those of the same category in the series source.
     */
    private List<ProductCategoryResponse.TypesEntity.SeriesListEntity> seriesOf(ProductCategoryResponse category) {
        // A category's own non-empty list wins; an empty own list falls through to the source.
        if (category.Types != null && category.Types.SeriesList != null && !category.Types.SeriesList.isEmpty()) {
            return category.Types.SeriesList;
        }
        if (seriesSource != null) {
            for (ProductCategoryResponse other : seriesSource) {
                // Entries are matched by ID, skipping null IDs. The first match is returned even
                // if its list is empty, in which case selectCategory sends the category itself.
                if (other.getProductSeriesID() != null && other.getProductSeriesID().equals(category.getProductSeriesID())
                        && other.Types != null && other.Types.SeriesList != null) {
                    return other.Types.SeriesList;
                }
            }
        }
        // The result is never null, so selectCategory can test isEmpty directly.
        return new ArrayList<ProductCategoryResponse.TypesEntity.SeriesListEntity>();
    }

    private void sendBigCategory(ProductCategoryResponse category) {
        dismiss();
        handler.sendMessage(handler.obtainMessage(MSG_BIG_CATEGORY, category));
    }
}
