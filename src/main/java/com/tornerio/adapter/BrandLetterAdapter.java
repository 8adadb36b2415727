/*
 * Backs a ListView of brands grouped under letter headers, building each row in code from a letter
 * TextView stacked above a name TextView. The list must already be sorted by letter, because a
 * header shows only where a brand's letter differs from the letter before it. The list and
 * selectedBrand are plain fields; setData and setSelectedBrand do not refresh, so
 * notifyDataSetChanged must follow them. getPositionForLetter finds the first row of a letter's
 * section.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.bean.ElectronicsBrandBean;

import java.util.List;

/**
 * Brands sorted by initial letter: the first brand of each letter shows the letter above it;
 * the chosen brand is highlighted.
 */
public class BrandLetterAdapter extends BaseAdapter {

    private final Context context;
    private List<ElectronicsBrandBean> brands;
    /**
     * Compared with a brand's name by exact match; null means nothing is highlighted.
     */
    private String selectedBrand;

    public BrandLetterAdapter(Context context, List<ElectronicsBrandBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    /**
     * Replaces the brands (sorted by letter); the caller refreshes the list.
     */
    public void setData(List<ElectronicsBrandBean> brands) {
        this.brands = brands;
    }

    public void setSelectedBrand(String brandName) {
        this.selectedBrand = brandName;
    }

    /**
     * The position of the first brand under the letter, or -1 when there is none.
     */
    public int getPositionForLetter(char letter) {
        for (int i = 0; i < getCount(); i++) {
            String brandLetter = brands.get(i).getLetter();
            // Only the first character is compared, ignoring case, so "b" finds a brand whose
            // letter is "B".
            if (brandLetter != null && brandLetter.length() > 0 && Character.toUpperCase(brandLetter.charAt(0)) == Character.toUpperCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return brands == null ? 0 : brands.size();
    }

    @Override
    public ElectronicsBrandBean getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A new row is built only when no recycled one is offered; its holder rides in the tag, so
        // a recycled row gets its two TextViews back without being rebuilt.
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            holder = new RowHolder();
            holder.letter = new TextView(context);
            holder.letter.setBackgroundColor(Color.parseColor("#f2f2f2"));
            holder.letter.setTextColor(Color.parseColor("#999999"));
            holder.letter.setPadding(padding, padding / 3, padding, padding / 3);
            holder.name = new TextView(context);
            holder.name.setTextSize(15);
            holder.name.setPadding(padding, padding, padding, padding);
            row.addView(holder.letter);
            row.addView(holder.name);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        ElectronicsBrandBean brand = getItem(position);
        String letter = brand.getLetter() == null ? "#" : brand.getLetter();
        // Compares against the raw letter of the row above, so letters A, A, B show headers at
        // rows 0 and 2 only.
        String previous = position == 0 ? null : getItem(position - 1).getLetter();
        // Visibility and colour are set on every bind because a recycled row still carries the
        // previous row's state.
        holder.letter.setVisibility(letter.equals(previous) ? View.GONE : View.VISIBLE);
        holder.letter.setText(letter);
        holder.name.setText(brand.getChangShangName());
        boolean selected = selectedBrand != null && selectedBrand.equals(brand.getChangShangName());
        holder.name.setTextColor(selected ? Color.parseColor("#ff8800") : Color.parseColor("#333333"));
        return convertView;
    }

    private static class RowHolder {
        TextView letter;
        TextView name;
    }
}
