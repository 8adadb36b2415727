/*
 * Builds a looping ad carousel from a list of industry ad beans: two or more ads report
 * Integer.MAX_VALUE pages and each position wraps onto the list by modulo, one ad gives a single
 * page and an empty list gives none. Every page is a new SoleImageView stretched with FIT_XY and
 * loaded from the ad's picture URL.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornerio.bean.SelectBottomItemIndustryBean;
import com.tornerio.ui.SelectBottomItemIndustryActivity;
import com.tornerio.view.SoleImageView;
import com.galvanix.ichat.util.StringUtils;

import java.util.List;

public class SelectBottonItemIndustryViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<SelectBottomItemIndustryBean.TypesBean.AdsBean> ads;
    private SelectBottomItemIndustryActivity.AutoScrollHandler listener;

    public SelectBottonItemIndustryViewPagerAdapter(Context context, List<SelectBottomItemIndustryBean.TypesBean.AdsBean> ads, SelectBottomItemIndustryActivity.AutoScrollHandler listener) {
        this.context = context;
        this.ads = ads;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        if (ads.size()==1){
            return 1;
        }else {
            // Reached only for sizes other than 1, so an empty list reports 0 pages and any larger
            // list reports Integer.MAX_VALUE.
            return ads.size()>0?Integer.MAX_VALUE:0;
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        SoleImageView sol = new SoleImageView(context);

        // With 4 ads, position 10 shows ad 2; this needs a non-empty list, since the modulo would
        // divide by zero, which getCount guards by reporting 0 pages then.
        int index = position % ads.size();
        sol.setImageUrl(ads.get(index).getAdPicUrl());
        sol.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup parent = (ViewGroup) sol.getParent();
        if (parent != null) {
            // 防止ViewPager中的View在被添加到ViewGroup时已存在与ViewPager中的问题
            parent.removeAllViews();
        }
        // Only ads with a non-empty link get a listener, which makes the view clickable even
        // though the tap does nothing.
        if (!StringUtils.isEmpty(ads.get(index).getAdUrl())) {
            sol.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击不做处理
                }
            });
        }
        container.addView(sol);
        return sol;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
