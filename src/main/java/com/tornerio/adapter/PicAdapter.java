/*
 * Drives an ad or picture carousel in a ViewPager whose item type depends on the adType given at
 * construction: each constant selects which bean class the items are cast to and which of picture
 * URL, title and link are read from it. With more than one item the pager reports 50000 pages and
 * maps each position back onto the list with a modulo, so the items repeat as the user swipes.
 * Each page is a center-cropped SoleImageView loaded with the shared ImageLoader display options.
 * A tap either opens ImagePagerActivity over the whole list for PICLIST or opens
 * ShowNetPagesActivity on the item's link with the user's customer ID appended.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornerio.bean.BannerBean;
import com.tornerio.bean.RecyclerItem;
import com.tornerio.bean.response.LogisticsAdResponse;
import com.tornerio.bean.response.NewProductIndexResponse;
import com.tornerio.bean.response.ProductAdResponse;
import com.tornerio.bean.response.WShopResponse;
import com.tornerio.imageload.ImageLoadUtil;
import com.tornerio.ui.ImagePagerActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter<T> extends PagerAdapter {

    /**
     * Values for adType; the list must hold the matching type, such as RecyclerItem for
     * ZHONGHUOWANG or plain Strings for ZAIXIANZHONGHUO and PICLIST, or the casts in
     * instantiateItem throw ClassCastException.
     */
    public static final int ZHONGHUOWANG = 1;
    public static final int SHOP = 2;
    public static final int HOT_CAIGOUTANG = 3;
    public static final int ZAIXIANZHONGHUO = 4;
    public static final int ZAIXIANSBCG = 5;
    public static final int FINANCE = 6;
    public static final int PICLIST = 7;//图片列表
    public static final int LOGISTICS = 8;//物流广告轮播
    /**
     * For PICLIST the whole list is put into the viewer intent, so for that type it has to be an
     * ArrayList of Strings.
     */
    private List<T> items;
    private Context context;
    private int adType;
    /**
     * These fields are shared by all pages and are overwritten on every instantiateItem; each
     * click listener keeps its own copy of the values its page set.
     */
    String picUrl = "";
    String title = "";
    String linkUrl = "";


    public PicAdapter(Context context, List<T> items, int adType) {
        this.items = items;
        this.context = context;
        this.adType = adType;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // A null list gives zero pages.
        if (items == null) {
            return 0;
        }
        // One item gives exactly one page so it cannot be swiped; any other size, an empty list
        // included, reports 50000 pages.
        if (items.size()==1) {
            return 1;
        } else {
            return 50000;
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        SoleImageView sol = null;
        if (null != items && items.size() > 0) {
            // With 3 items, position 7 maps to index 1 and position 50 to index 2, so the items
            // cycle in order.
            final int index = position % items.size();

            T item = items.get(index);

            // adType is private with no setter here, so for SHOP and PICLIST title is never
            // written by this method and stays as it was, and PICLIST never writes linkUrl.
            if (adType == ZHONGHUOWANG) {
                picUrl = ((RecyclerItem) item).AdPicUrl;
                title = ((RecyclerItem) item).AdTitle;
                linkUrl = ((RecyclerItem) item).AdUrl;
            } else if (adType == SHOP) {
                picUrl = ((WShopResponse.TypesEntity.AppAdEntity) item).getAdPicUrl();
                linkUrl = ((WShopResponse.TypesEntity.AppAdEntity) item).getAdUrl();
            } else if (adType == HOT_CAIGOUTANG) {
                picUrl = ((ProductAdResponse.TypesBean.AdsBean) item).getAdPicUrl();
                title = ((ProductAdResponse.TypesBean.AdsBean) item).getAdTitle();
                linkUrl = ((ProductAdResponse.TypesBean.AdsBean) item).getAdUrl();
            } else if (adType == ZAIXIANZHONGHUO) {
                // The same string serves as picture URL, title and link.
                picUrl = (String) item;
                title = (String) item;
                linkUrl = (String) item;
            } else if (adType == ZAIXIANSBCG) {
                picUrl = ((NewProductIndexResponse.TypesBean.AdsBean) item).getAdPicUrl();
                title = ((NewProductIndexResponse.TypesBean.AdsBean) item).getAdTitle();
                linkUrl = ((NewProductIndexResponse.TypesBean.AdsBean) item).getAdUrl();
            }else if(adType == FINANCE){
				picUrl = ((BannerBean.TypesBean.AdDataBean)item).getAdPicUrl();
				title = ((BannerBean.TypesBean.AdDataBean)item).getAdTitle();
				linkUrl = ((BannerBean.TypesBean.AdDataBean)item).getAdUrl();
			}else if(adType == PICLIST){
                picUrl = (String) item;
            }else if(adType == LOGISTICS){
                picUrl = ((LogisticsAdResponse.TypesBean.AdDataBean)item).getAdPicUrl();
                title = ((LogisticsAdResponse.TypesBean.AdDataBean)item).getAdTitle();
                linkUrl = ((LogisticsAdResponse.TypesBean.AdDataBean)item).getAdUrl();
            }

            sol = new SoleImageView(context);
            sol.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(picUrl, sol, ImageLoadUtil.getDisplayOptions());
            container.addView(sol);
            final String pageTitle = title;
            final String pageLinkUrl = linkUrl;
            sol.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adType == PICLIST){
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        // index is the real list position, so the viewer opens on the tapped
                        // picture even though the pager position may be in the thousands.
                        intent.putExtra("imageList",(ArrayList<String>)items);
                        intent.putExtra("imagePosition", index);
                        context.startActivity(intent);
                    }else{
                        // For every type but PICLIST, an empty or missing link makes the tap do
                        // nothing.
                        if (!StringUtils.isEmpty(pageLinkUrl)) {
                            Intent intent = new Intent(context, ShowNetPagesActivity.class);
                            intent.putExtra("title", pageTitle);
                            String mHtmltext = pageLinkUrl;
                            // A link "a/p?id=5" becomes "a/p?id=5&UserCustomerId=88" for a
                            // logged-in user with ID 88, or ends in "UserCustomerId=" when logged
                            // out; a link without "?" gets "?UserCustomerId=" instead.
                            if (mHtmltext.contains("?")) {
                                mHtmltext = mHtmltext
                                        + "&UserCustomerId="
                                        + (MChatApplication.getInstance().isLogin ? UserSession
                                        .getInstance().userCustomerId : "");
                            } else {
                                mHtmltext = mHtmltext
                                        + "?UserCustomerId="
                                        + (MChatApplication.getInstance().isLogin ? UserSession
                                        .getInstance().userCustomerId : "");
                            }
                            if (!mHtmltext.startsWith("http")) {
                                mHtmltext = "http://" + mHtmltext;
                            }
                            intent.putExtra("url", mHtmltext);
                            context.startActivity(intent);
                        }
                    }

                }
            });
        }

        // Stays null when the list is null or empty, and no view is added in that case.
        return sol;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
