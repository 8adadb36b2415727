/*
 * Builds a second-level industry page: a header with an auto-rotating ad pager and dot indicators,
 * up to four sub-category tiles and a hot-brand grid, above a pull-down list of products. onCreate
 * reads the industry id, name and coordinates from the launching intent and builds the header.
 * initData then shows any page bean cached in the application under that id, or a loading dialog
 * if there is none, and always asks the server for a fresh bean. A non-null response that differs
 * from the current bean replaces the cache and goes through bindData. bindData refills the ad,
 * brand and product lists and replaces the static industry list, which the adapters and click
 * handlers read by index. AutoScrollHandler advances the ad pager every two seconds until
 * onDestroy stops it.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.SelectBottonItemIndustryViewPagerAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.SelectBottomItemIndustryBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.LocationHelper;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.MyViewPager;
import com.tornerio.view.NoScrollGridView;
import com.tornerio.view.PullTitleDownView;
import com.tornerio.view.SoleImageView;
import com.tornerio.view.TitleAnimScrollView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 二级的交易行情Activity
 */
public class SelectBottomItemIndustryActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Field initializers run in declaration order, so this is already set when locationHelper is
     * built from it below.
     */
    private Context context = this;
    private TitleAnimScrollView scrollView;

    private MyTextView titleText;
    private ImageView backButton;
    private RelativeLayout optionLayout;

    private LoadingDialog3 loadingDialog;
    private SelectBottomItemIndustryBean pageBean;
    /**
     * Created lazily in initPagerAdapter on the first bind that has ads, so it stays null if no
     * ads ever arrive; onDestroy checks for that.
     */
    private AutoScrollHandler autoScrollHandler;

    private PullTitleDownView pullView;
    private LinearLayout headerView;
    private SelectBottonItemIndustryViewPagerAdapter pagerAdapter;
    /**
     * One dot per ad, rebuilt by initDots on every ad bind; highlightDot walks this array.
     */
    private ImageView[] dotViews;
    private LinearLayout dotContainer;
    private LinearLayout industryLayout;
    private View bgView;
    private RelativeLayout firstLayout, secondLayout, thirdLayout, fourthLayout, hotProLayout, hotBrandLayout, viewPagerLayout;
    private TextView firstText, secondText, thirdText, fourthText, brandLine;
    private MyTextView adTitleText;
    private SoleImageView firstImage, secondImage, ivThird, ivFourth;
    private NoScrollGridView hotBrandGrid;
    private MyViewPager viewPager;

    private CommonAdapter brandAdapter;
    private CommonAdapter productAdapter;
    /**
     * 数据集合
     */
    public static List<SelectBottomItemIndustryBean.TypesBean.IndustryBean> industryList = new ArrayList<>();
    /**
     * Cleared and refilled in place by bindData, so the list objects handed to the adapters stay
     * the same objects.
     */
    private List<SelectBottomItemIndustryBean.TypesBean.AdsBean> adsList = new ArrayList<>();
    private List<SelectBottomItemIndustryBean.TypesBean.BrandBean> brandList = new ArrayList<>();
    private List<SelectBottomItemIndustryBean.TypesBean.DatalistBean> productList = new ArrayList<>();
    /**
     * 接收过来的行业编号
     */
    private int industryId;
    /**
     * Taken from the launching intent's "lot" and "lat" extras (0 when absent), sent with the page
     * request and forwarded to HotProductActivity.
     */
    private double longitude, latitude;
    private LocationManager locationManager;
    /**
     * Started in requestData and stopped in onDestroy with the same location manager.
     */
    private LocationHelper locationHelper = new LocationHelper(context);

    /**
     * 格式化价格数值，整数时去掉小数部分
     *
     * @param number 价格数值
     * @return 已转换成字符串的数值
     */
    private static String formatNumber(double number) {
        // number % 1 is 0 only when there is no fractional part, so 12.0 prints as "12" while 12.5
        // stays "12.5".
        return (number % 1 == 0.0) ? "" + (int) number : "" + number;
    }

    /**
     * 在{@link SelectBottomItemIndustryActivity#productAdapter}中格式化价格区间
     *
     * @param priceFirst  第一个价格
     * @param priceSecond 第二个价格
     * @param priceThird  第三个价格
     * @return 排序后的从低到高的价格区间(或最高价格)
     */
    private static String formatPriceRange(double priceFirst, double priceSecond, double priceThird) {
        List<Double> priceLists = new ArrayList<>();
        priceLists.add(priceFirst);
        priceLists.add(priceSecond);
        priceLists.add(priceThird);
        // Sorting ascending puts the lowest price at index 0, the middle at 1 and the highest at
        // 2, so the order of the arguments does not matter.
        Collections.sort(priceLists);
        double maxNumber = priceLists.get(2);
        double minNumber = priceLists.get(0);

        // A single price is shown when at most one price is positive or when all three are equal,
        // e.g. (0, 0, 15) and (15, 15, 15) both give "￥15".
        if ((minNumber <= 0 && priceLists.get(1) <= 0) || maxNumber == minNumber) {
            return "￥" + formatNumber(maxNumber);
        } else if (minNumber <= 0 && priceLists.get(1) > 0) {
            // Here only the lowest price is non-positive; the two positive prices form the range
            // and collapse to one when they match, e.g. (0, 15, 15) gives "￥15".
            if (maxNumber == priceLists.get(1)) {
                return "￥" + formatNumber(maxNumber);
            } else {
                // e.g. (0, 8, 15) gives "￥8 - ￥15", skipping the zero.
                return "￥" + formatNumber(priceLists.get(1)) + " - ￥" + formatNumber(maxNumber);
            }
        } else {
            // Reached only when all three prices are positive and not all equal; the middle price
            // is ignored, e.g. (5, 8, 15) gives "￥5 - ￥15".
            return "￥" + formatNumber(minNumber) + " - ￥" + formatNumber(maxNumber);
        }
    }

    private void initData() {
        // The application-wide store is keyed by the industry id as a string, so each industry
        // keeps its own last response, including -1 when no id was passed.
        if (MChatApplication.getInstance().getContantData(String.valueOf(industryId)) != null) {
            // 先显示缓存数据
            pageBean = (SelectBottomItemIndustryBean) MChatApplication.getInstance().getContantData(String.valueOf(industryId));
            bindData();
        } else {
            loadingDialog.show();
        }
        // Runs in both branches, so a cached page is shown at once and then refreshed from the
        // server.
        requestData();
    }

    /**
     * 选择对应第{@code position}个图标
     *
     * @param position PagerAdapter中指定的图标编号
     */
    private void highlightDot(int position) {
        // Only the entry equal to position gets the selected icon; a position outside the array
        // leaves every dot unselected instead of throwing.
        for (int i = 0; i < dotViews.length; i++) {
            if (position != i) {
                dotViews[i].setBackgroundResource(R.drawable.icon_222);
            } else {
                dotViews[position].setBackgroundResource(R.drawable.icon_221);
            }
        }
    }

    private void bindData() {
        // A failed, type-less or ad-less response leaves the lists and views exactly as they were.
        if (pageBean != null &&
                pageBean.isIsSuccess() &&
                        pageBean.getTypes() != null &&
                        pageBean.getTypes().getAds() != null) {
            adsList.clear();
            adsList.addAll(pageBean.getTypes().getAds());
            // The bean's list is assigned rather than copied, and the field is static, so the new
            // reference is visible to every instance of this activity and to onClick.
            industryList = pageBean.getTypes().getIndustry();
            brandList.clear();
            brandList.addAll(pageBean.getTypes().getBrand());
            productList.clear();
            productList.addAll(pageBean.getTypes().getDatalist());
            // Ads are rebuilt before the rest of the header, so the pager, dots and auto-scroll
            // reflect the adsList just filled.
            updateAdSection();

            if (brandList.size() > 0) {
                brandLine.setVisibility(View.VISIBLE);
                hotBrandLayout.setVisibility(View.VISIBLE);
                hotBrandGrid.setVisibility(View.VISIBLE);
            } else {
                brandLine.setVisibility(View.GONE);
                hotBrandLayout.setVisibility(View.GONE);
                hotBrandGrid.setVisibility(View.GONE);
            }
            // Tiles are filled from the first entries in order. With fewer than four entries, the
            // unused trailing tiles are made INVISIBLE, which keeps their space in the row. With
            // more than four entries, only the first four are shown.
            if (industryList.size() > 0) {
                industryLayout.setVisibility(View.VISIBLE);
                if (industryList.size() == 1) {
                    firstImage.setImageUrl(industryList.get(0).getIconImageUrl());

                    // 设置文字
                    firstText.setText(industryList.get(0).getO2OSmallCategroyName());

                    secondLayout.setVisibility(View.INVISIBLE);
                    thirdLayout.setVisibility(View.INVISIBLE);
                    fourthLayout.setVisibility(View.INVISIBLE);
                } else if (industryList.size() == 2) {
                    // 设置图片
                    firstImage.setImageUrl(industryList.get(0).getIconImageUrl());
                    secondImage.setImageUrl(industryList.get(1).getIconImageUrl());

                    // 设置文字
                    firstText.setText(industryList.get(0).getO2OSmallCategroyName());
                    secondText.setText(industryList.get(1).getO2OSmallCategroyName());

                    thirdLayout.setVisibility(View.INVISIBLE);
                    fourthLayout.setVisibility(View.INVISIBLE);
                } else if (industryList.size() == 3) {
                    // 设置图片
                    firstImage.setImageUrl(industryList.get(0).getIconImageUrl());
                    secondImage.setImageUrl(industryList.get(1).getIconImageUrl());
                    ivThird.setImageUrl(industryList.get(2).getIconImageUrl());

                    // 设置文字
                    firstText.setText(industryList.get(0).getO2OSmallCategroyName());
                    secondText.setText(industryList.get(1).getO2OSmallCategroyName());
                    thirdText.setText(industryList.get(2).getO2OSmallCategroyName());

                    fourthLayout.setVisibility(View.INVISIBLE);
                } else if (industryList.size() > 3) {
                    // 设置图片
                    firstImage.setImageUrl(industryList.get(0).getIconImageUrl());
                    secondImage.setImageUrl(industryList.get(1).getIconImageUrl());
                    ivThird.setImageUrl(industryList.get(2).getIconImageUrl());
                    ivFourth.setImageUrl(industryList.get(3).getIconImageUrl());

                    // 设置文字
                    firstText.setText(industryList.get(0).getO2OSmallCategroyName());
                    secondText.setText(industryList.get(1).getO2OSmallCategroyName());
                    thirdText.setText(industryList.get(2).getO2OSmallCategroyName());
                    fourthText.setText(industryList.get(3).getO2OSmallCategroyName());
                }

            } else {
                industryLayout.setVisibility(View.GONE);
            }
            // Adapters are built once, on the first successful bind, over the field lists; later
            // binds only notify them, because those lists were refilled in place.
            if (brandAdapter == null) {
                brandAdapter = new CommonAdapter<SelectBottomItemIndustryBean.TypesBean.BrandBean>(context, R.layout.item_gv_hot_brand, brandList) {

                    @Override
                    protected void convert(ViewHolder2 holder, final int pos, SelectBottomItemIndustryBean.TypesBean.BrandBean bean) {
                        // A failure while setting a logo is printed and does not stop the rest of
                        // the grid from binding.
                        try {
                            holder.setImageUrl(R.id.iv_logo_brand, bean.getBrandlogo());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                hotBrandGrid.setAdapter(brandAdapter);
            } else {
                brandAdapter.notifyDataSetChanged();
            }
            if (productAdapter == null) {
                productAdapter = new CommonAdapter<SelectBottomItemIndustryBean.TypesBean.DatalistBean>(context, R.layout.item_select_bottom_item_industry, productList) {

                    @Override
                    protected void convert(ViewHolder2 holder, int pos, SelectBottomItemIndustryBean.TypesBean.DatalistBean bean) {
                        holder.setImageUrl(R.id.iv_sign, AppUtils.ensureHttpPrefix(bean.getProductImage()));
                        holder.setText(R.id.tv_describe, bean.getProductName());
                        holder.setText(R.id.tv_material, bean.getCol1());
                        holder.setText(R.id.tv_dress, bean.getCol2());
                        // The three prices go through formatPriceRange, so they collapse into one
                        // price or a low-to-high range.
                        holder.setText(R.id.tv_money, formatPriceRange(bean.getPrice1(), bean.getPrice2(), bean.getPrice3()));
                        // The minimum-order line appears only for a non-zero first quantity and is
                        // built from that quantity, the unit and the 起批 suffix; otherwise the line
                        // is hidden.
                        if (bean.getPriceNum1() != 0) {
                            holder.setVisibility(R.id.tv_mo, View.VISIBLE);
                            holder.setText(R.id.tv_mo, bean.getPriceNum1() + bean.getDanWei() + "起批");
                        } else {
                            holder.setVisibility(R.id.tv_mo, View.GONE);
                        }

                        // Only space characters are stripped for the emptiness test, so a null
                        // name or one made only of spaces shows 未知位置.
                        if (bean.getT_Name() != null && bean.getT_Name().replace(" ", "").length() > 0) {
                            holder.setText(R.id.tv_place, bean.getT_Name());
                        } else {
                            holder.setText(R.id.tv_place, "未知位置");
                        }
                    }
                };

                // The product adapter is attached and the pull-down state completed only on the
                // first bind; later binds skip refreshComplete.
                pullView.getListView().setAdapter(productAdapter);
                pullView.refreshComplete();
            } else {
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 请求{@link SelectBottomItemIndustryBean}数据
     * <p/>
     * 手机当前的经纬度<br>
     * 二级的分类类型Id
     */
    private void requestData() {
        // 获取经纬度
        locationHelper.startLocationUpdates(locationManager);
        // The query is built by plain concatenation, and the coordinates are whatever the fields
        // hold at this call.
        String url = ApiUrls.industryIndexUrl
                + "method=GetIndexPage"
                + "&BigIndustryId=" + industryId
                + "&lot=" + longitude
                + "&lat=" + latitude;
        HttpManager.getInstance().get(url, new ResponseCallback<SelectBottomItemIndustryBean>() {

            @Override
            public void onSuccess(SelectBottomItemIndustryBean bean) {
                // The dialog is shown only when there was no cache, so the check avoids dismissing
                // one that is not showing.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (bean != null) {
                    // Change is detected by comparing toString output. An identical response
                    // neither rewrites the cache nor rebinds, while the first response after no
                    // cache always does. A bean that reports failure is still cached, but bindData
                    // then skips it.
                    if (pageBean == null || !bean.toString().equals(pageBean.toString())) {
                        MChatApplication.getInstance().putContantData(String.valueOf(industryId), bean);
                        pageBean = bean;
                        bindData();
                    }
                }
            }

            @Override
            public void onError() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The toast is the only error handling; any cached page already shown stays on
                // screen.
                Toast.makeText(context, R.string.connect_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent because addHeaderView below attaches it to the list.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head_select_bottom_item_industry, null);
        viewPagerLayout = (RelativeLayout) headerView.findViewById(R.id.rl_vp);
        bgView = headerView.findViewById(R.id.v_bg);
        viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
        adTitleText = (MyTextView) headerView.findViewById(R.id.tv_ad_titile);
        dotContainer = (LinearLayout) headerView.findViewById(R.id.ll);
        industryLayout = (LinearLayout) headerView.findViewById(R.id.ll_rl);
        firstLayout = (RelativeLayout) headerView.findViewById(R.id.rl_first);
        secondLayout = (RelativeLayout) headerView.findViewById(R.id.rl_second);
        thirdLayout = (RelativeLayout) headerView.findViewById(R.id.rl_third);
        fourthLayout = (RelativeLayout) headerView.findViewById(R.id.rl_fourth);
        hotBrandLayout = (RelativeLayout) headerView.findViewById(R.id.rl_hot_brand);
        hotProLayout = (RelativeLayout) headerView.findViewById(R.id.rl_hot_pro);

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        fourthLayout.setOnClickListener(this);
        hotProLayout.setOnClickListener(this);

        brandLine = (TextView) headerView.findViewById(R.id.tv_brand_line);
        firstText = (TextView) headerView.findViewById(R.id.tv_first);
        secondText = (TextView) headerView.findViewById(R.id.tv_second);
        thirdText = (TextView) headerView.findViewById(R.id.tv_third);
        fourthText = (TextView) headerView.findViewById(R.id.tv_fourth);
        hotBrandGrid = (NoScrollGridView) headerView.findViewById(R.id.gv_hot_brand);
        firstImage = (SoleImageView) headerView.findViewById(R.id.riv_first);
        secondImage = (SoleImageView) headerView.findViewById(R.id.riv_second);
        ivThird = (SoleImageView) headerView.findViewById(R.id.riv_third);
        ivFourth = (SoleImageView) headerView.findViewById(R.id.riv_fourth);

        pullView = (PullTitleDownView) findViewById(R.id.lv_select_bottom_item_industry);
        // The list view is looked up here rather than in onCreate, so this method must run before
        // anything touches pullView.
        pullView.getListView().addHeaderView(headerView);
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int index) {
                // Dots exist only for more than one ad; the modulo maps any pager index onto the
                // ad count, e.g. page 7 with 3 ads selects dot 1.
                if (adsList.size() > 1) {
                    highlightDot(index % adsList.size());
                }
            }

        });

        pullView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions 0 to 2 are treated as non-product rows, so position 3 opens
                // productList entry 0.
                if (position != 0) {//点击头部，GridView不触发事件
                    if (position > 2) {
                        // 减去列表前面的头部位置
                        int iPos = position - 3;
                        Intent intent = new Intent(SelectBottomItemIndustryActivity.this.context, ShowNetPagesActivity.class);
                        // The detail URL carries the product and account ids with an empty
                        // SoleUserId; the same ids are also passed as separate extras.
                        intent.putExtra("url", "" + ApiUrls.productDetailUrl + "ProductId=" + productList.get(iPos).getProductID() +
                                "&SoleAccountId=" + productList.get(iPos).getAccountID() + "&SoleUserId=");
                        //需要転送过去ProductName、AccountID、ShangQingID
                        intent.putExtra("isO2OBulk", true);
                        intent.putExtra("productName", productList.get(iPos).getProductName());
                        intent.putExtra("AccountID", productList.get(iPos).getAccountID() + "");
                        intent.putExtra("ProductImage", productList.get(iPos).getProductImage());
                        intent.putExtra("ShangQingID", productList.get(iPos).getProductID() + "");
                        startActivity(intent);
                        Logger.info("msg", ">>>>>>>>>>>shangQingID===" + productList.get(iPos).getProductID());
                    }
                }
            }
        });

        hotBrandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The brand grid has no header rows, so the tapped position indexes brandList
                // directly. The brand is sent by name, with an empty brandID and the
                // fromGvHotBrand flag set to 1.
                Intent intent = new Intent();
                intent.setClass(context, HotProductActivity.class);
                intent.putExtra("BigIndustryId", industryId);
                intent.putExtra("brandName", brandList.get(position).getBrandname());
                intent.putExtra("brandID", "");
                intent.putExtra("fromGvHotBrand", 1);
                intent.putExtra("lot", longitude);
                intent.putExtra("lat", latitude);
                startActivity(intent);
            }
        });

    }

    /**
     * With ads, the placeholder background is hidden and the pager shown; without ads, the
     * placeholder returns and the pager is hidden.
     */
    private void updateAdSection() {
        if (adsList.size() > 0) {
            bgView.setVisibility(View.GONE);
            viewPagerLayout.setVisibility(View.VISIBLE);
            // Must run before autoScrollHandler.start below, since initPagerAdapter is what
            // creates the handler on the first bind.
            initPagerAdapter();
            initDots();
            highlightDot(0);
            // start clears earlier callbacks first, so binding the cache and then the server
            // response never runs two rotations at once.
            autoScrollHandler.start();
        } else {
            bgView.setVisibility(View.VISIBLE);
            viewPagerLayout.setVisibility(View.GONE);
        }
    }

    private void initDots() {
        // Removing the old dots first keeps repeated binds from stacking a second row of
        // indicators.
        dotContainer.removeAllViews();

        dotViews = new ImageView[adsList.size()];

        for (int i = 0; i < adsList.size(); i++) {
            ImageView dotView = new ImageView(context);
            // Each dot is 12 dp square with a 5 dp left gap, converted to pixels for this screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 12));
            params.leftMargin = AppUtils.dpToPx(this, 5);
            dotViews[i] = dotView;
            if (i == 0) {
                dotViews[i].setBackgroundResource(R.drawable.icon_221);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.icon_222);
            }
            // Dots are always created and stored, but only added to the layout when there are two
            // or more ads, so a single ad shows no indicator.
            if (adsList.size() > 1)
                dotContainer.addView(dotViews[i], params);
        }
    }

    private void initPagerAdapter() {
        if (autoScrollHandler == null) {
            autoScrollHandler = new AutoScrollHandler();
        }

        if (pagerAdapter == null) {
            // The same handler instance is handed to the pager adapter; later binds reuse the
            // adapter and only notify it of the refilled adsList.
            pagerAdapter = new SelectBottonItemIndustryViewPagerAdapter(context, adsList, autoScrollHandler);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is created per click and filled only in the tile and hot-product cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            // Logged-in users open the cart page with their customer id; others go to the login
            // screen with NotGoMain set.
            case R.id.rl_opthion: {
                if (MChatApplication.getInstance().isLogin) {
                    // 我的购物车
                    Intent intentWebView = new Intent(this, ChamberAlertH5Activity.class);
                    intentWebView.putExtra("title", getResources().getString(R.string.shopping_car_title));
                    intentWebView.putExtra("url", ApiUrls.shoppingCartUrl + "MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                    startActivity(intentWebView);
                } else {
                    // 直接去登陆页面
                    Intent intentLogin = new Intent(this, LoginNewActivity.class);
                    intentLogin.putExtra("NotGoMain", true);
                    startActivity(intentLogin);
                }
            }
            break;
            // The first to fourth tiles read industryList entries 0 to 3; bindData sets the unused
            // tiles INVISIBLE when the list is shorter.
            case R.id.rl_first:
                intent.setClass(context, HotProductActivity.class);
                intent.putExtra("BigIndustryId", industryId);
                intent.putExtra("SmallIndustryId", industryList.get(0).getO2OSmallCategroyId());
                intent.putExtra("O2OSmallCategroyName", industryList.get(0).getO2OSmallCategroyName());
                intent.putExtra("HaveSmall", industryList.get(0).getHaveSmall());
                intent.putExtra("lot", longitude);
                intent.putExtra("lat", latitude);
                startActivity(intent);
                break;
            case R.id.rl_second:
                intent.setClass(context, HotProductActivity.class);
                intent.putExtra("BigIndustryId", industryId);
                intent.putExtra("SmallIndustryId", industryList.get(1).getO2OSmallCategroyId());
                intent.putExtra("O2OSmallCategroyName", industryList.get(1).getO2OSmallCategroyName());
                intent.putExtra("HaveSmall", industryList.get(1).getHaveSmall());
                intent.putExtra("lot", longitude);
                intent.putExtra("lat", latitude);
                startActivity(intent);
                break;
            case R.id.rl_third:
                intent.setClass(context, HotProductActivity.class);
                intent.putExtra("BigIndustryId", industryId);
                intent.putExtra("SmallIndustryId", industryList.get(2).getO2OSmallCategroyId());
                intent.putExtra("O2OSmallCategroyName", industryList.get(2).getO2OSmallCategroyName());
                intent.putExtra("HaveSmall", industryList.get(2).getHaveSmall());
                intent.putExtra("lot", longitude);
                intent.putExtra("lat", latitude);
                startActivity(intent);
                break;
            case R.id.rl_fourth:
                intent.setClass(context, HotProductActivity.class);
                intent.putExtra("BigIndustryId", industryId);
                intent.putExtra("SmallIndustryId", industryList.get(3).getO2OSmallCategroyId());
                intent.putExtra("O2OSmallCategroyName", industryList.get(3).getO2OSmallCategroyName());
                intent.putExtra("HaveSmall", industryList.get(3).getHaveSmall());
                intent.putExtra("lot", longitude);
                intent.putExtra("lat", latitude);
                startActivity(intent);
                break;
            // Hot products opens the same screen for the whole industry, with a fixed title and no
            // sub-category id.
            case R.id.rl_hot_pro:
                intent.setClass(context, HotProductActivity.class);
                intent.putExtra("BigIndustryId", industryId);
                intent.putExtra("title", "热门产品");
                intent.putExtra("lot", longitude);
                intent.putExtra("lat", latitude);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The dialog and location manager must exist before initData, which
        // may show the dialog and starts location updates. initHeaderView must run before
        // initData, because bindData writes into the header views.
        super.onCreate(savedInstanceState);

        loadingDialog = new LoadingDialog3(context);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        setContentView(R.layout.activity_select_bottom_item_industry);
        backButton = (ImageView) findViewById(R.id.title_left_iv);
        optionLayout = (RelativeLayout) findViewById(R.id.rl_opthion);
        scrollView = (TitleAnimScrollView) findViewById(R.id.sv_select_bottom_item_industry);
        View titleView = findViewById(R.id.select_bottom_item_industry_title);
        scrollView.setBgView(titleView);
        titleText = (MyTextView) findViewById(R.id.title_mid_tv);
        Intent intent = getIntent();
        // -1 marks a missing id and is still used both as the cache key and in the request.
        industryId = intent.getIntExtra("id", -1);
        String name = intent.getStringExtra("name");
        longitude = intent.getDoubleExtra("lot", 0);
        latitude = intent.getDoubleExtra("lat", 0);
        titleText.setText(name);
        /*
         *标题栏响应点击事件
         */
        backButton.setOnClickListener(this);
        optionLayout.setVisibility(View.VISIBLE);
        optionLayout.setOnClickListener(this);

        initHeaderView();
        initData();
        // Listeners are attached after initData; a cached bind has already set the adapters by
        // then, and the pager listener reacts only to later page changes.
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Stopping the location updates and the auto-scroll callbacks here keeps neither of them
        // running for a destroyed screen.
        super.onDestroy();
        // 停止位置获取
        locationHelper.stopLocationUpdates(locationManager);
        if (autoScrollHandler != null) {
            autoScrollHandler.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page analytics end here and restart in onResume under the same page name, pairing the
        // two calls.
        MobclickAgent.onPageEnd("SelectBottomItemIndustryActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SelectBottomItemIndustryActivity");
    }

    /**
     * A Handler that is also its own Runnable: it posts itself to the looper of the thread that
     * created it, and each run schedules the next.
     */
    public class AutoScrollHandler extends Handler implements Runnable {

        public void start() {
            // Cancelling first means repeated start calls leave only one pending step.
            stop();
            postDelayed(this, 2000);
        }

        public void stop() {
            // A null token removes every pending callback and message of this handler, including
            // the self-posted runnable.
            removeCallbacksAndMessages(null);
        }

        @Override
        public void run() {
            // The count check avoids a modulo by zero, and the modulo wraps the last page back to
            // 0, e.g. with 4 pages, page 3 moves to 0.
            if (viewPager.getAdapter().getCount() != 0)
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1)
                        % viewPager.getAdapter().getCount());
            // Reposts unconditionally, so the rotation continues until stop is called.
            postDelayed(this, 2000);
        }
    }
}
