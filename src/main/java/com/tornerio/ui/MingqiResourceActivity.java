/*
 * Shows a company-area pager for one listing category chosen by the strType extra: up to four
 * tabs, one per company taken from the static DetailRelaseActivity.baseData. Each tab builds a
 * list fragment for its company, passing a category-specific list URL, the company's account id
 * and name, and the category code. The two nested fragment classes render ZhaoMeiCommonBean rows
 * differently per category. On tap, they copy the row into a CompanyReleaseBean.DataListBean and
 * open either an entrust screen or a web detail page.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.CommonBaseBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.CompanyReleaseBean;
import com.tornerio.bean.ZhaoMeiCommonBean;
import com.tornerio.ui.fragment.MingqiBaseFragment;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.view.CategoryTabStripTwo;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MingqiResourceActivity extends CommonBaseActivity implements View.OnClickListener {

    private CategoryTabStripTwo categoryStrip;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    /**
     * Category code from the strType extra; "888", "666", "777" and "999" are the values the code
     * acts on.
     */
    private String type;
    /**
     * Companies backing the tabs; filled once in initViews and read by position in the adapter.
     */
    private List<CommonBaseBean> items = new ArrayList<>();

    private void bindListeners() {
        findViewById(R.id.title_left_iv).setOnClickListener(this);
    }

    private void initViews() {
        // type.equals below throws if the extra is absent, so callers must pass strType.
        type = getIntent().getStringExtra("strType");
        // "888" takes companies from getDataList and every other category from getMingQiData; a
        // null baseData or list leaves items empty, and the pager has no pages.
        if (type.equals("888")) {
            if (DetailRelaseActivity.baseData != null && DetailRelaseActivity.baseData.getDataList() != null) {
                items.addAll(DetailRelaseActivity.baseData.getDataList());
            }

        } else {
            if (DetailRelaseActivity.baseData != null && DetailRelaseActivity.baseData.getMingQiData() != null) {
                items.addAll(DetailRelaseActivity.baseData.getMingQiData());
            }
        }

        ((TextView) findViewById(R.id.title_mid_tv)).setText("名企专区");
        categoryStrip = (CategoryTabStripTwo) findViewById(R.id.category_strip);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Items are loaded above before the adapter is attached, so the first getCount already
        // sees them.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        categoryStrip.setViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mingqi_area);
        initViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds one page per company in items, at most four.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> titles = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Joins the company name and logo with "#", e.g. name "A" and logo "a.png" give
            // "A#a.png".
            return items.get(position).getCompanyName() + "#" + items.get(position).getCompanylogo();
        }

        @Override
        public int getCount() {
            // Caps the tabs at four: seven companies give four pages, two give two, and none give
            // zero.
            return Math.min(4, items.size());
        }

        /**
         * Picks the fragment class and list URL from type: "888" uses SuliaoFragment, while "666",
         * "777" and "999" use ZhaomeiFragment, each with its own URL. Any other type returns null.
         */
        @Override
        public Fragment getItem(int position) {
            //按类型创建对应的页面
            Fragment fragment = null;
            if (StringUtils.isNotEmpty(type) && type.equals("888")) {
                SuliaoFragment suliaoFragment = new SuliaoFragment();
                // Concatenating with "" turns the account id into a string, e.g. 42 becomes "42".
                suliaoFragment.configure(ApiUrls.mingqiListUrl888, "" + items.get(position).getAccountId(), items.get(position).getCompanyName());
                suliaoFragment.setCategory(type);
                fragment = suliaoFragment;
            } else if (StringUtils.isNotEmpty(type) && type.equals("666")) {
                ZhaomeiFragment zhaomeiFragment = new ZhaomeiFragment();
                zhaomeiFragment.configure(ApiUrls.mingqiListUrl666, "" + items.get(position).getAccountId(), items.get(position).getCompanyName());
                zhaomeiFragment.setCategory(type);
                fragment = zhaomeiFragment;
            } else if (StringUtils.isNotEmpty(type) && type.equals("777")) {
                ZhaomeiFragment zhaomeiFragment = new ZhaomeiFragment();
                zhaomeiFragment.configure(ApiUrls.mingqiListUrl777, "" + items.get(position).getAccountId(), items.get(position).getCompanyName());
                zhaomeiFragment.setCategory(type);
                fragment = zhaomeiFragment;
            } else if (StringUtils.isNotEmpty(type) && type.equals("999")) {
                ZhaomeiFragment zhaomeiFragment = new ZhaomeiFragment();
                zhaomeiFragment.configure(ApiUrls.mingqiListUrl999, "" + items.get(position).getAccountId(), items.get(position).getCompanyName());
                zhaomeiFragment.setCategory(type);
                fragment = zhaomeiFragment;
            }
            return fragment;
        }
    }

    /**
     * List fragment for category "888": rows show material, brand and enterprise with an entrust
     * button, and a tap opens Bulk_SlEntrustCaigouActivity.
     */
    public static class SuliaoFragment extends MingqiBaseFragment<CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>>> {
        String type;

        @Override
        public CommonAdapter createAdapter(List data, String type) {
            this.type = type;
            return new CommonAdapter(getContext(), R.layout.item_detail_release, data) {
                @Override
                protected void convert(ViewHolder2 viewHolder, int position, Object item1) {

                    final ZhaoMeiCommonBean item = (ZhaoMeiCommonBean) item1;

                    viewHolder.setText(R.id.item_detail_name, item.getMaterialName() + "    " + item.getBrandName()+ "  " + item.getEnterpriseName());
                    viewHolder.setVisibility(R.id.item_detail_btn, View.VISIBLE);
                    viewHolder.setText(R.id.item_detail_btn, "委托");
                    // The (int) cast truncates, so any price below 1, e.g. 0.6, shows the
                    // negotiable label 面议, while 1200.5 goes through formatDecimalTrimmed and gets
                    // 元/吨 appended.
                    viewHolder.setText(R.id.item_detail_unit, (int) item.getPrice() == 0 ?
                            "面议" : AppUtils.formatDecimalTrimmed(item.getPrice()) + "元/吨");
                    // Keeps only the text before the first space, dropping the time part; a value
                    // without a space is shown whole.
                    viewHolder.setText(R.id.item_detail_time, item.getCreateTime().split(" ")[0]);
                    // The quantity suffix here is "/吨", while ZhaomeiFragment uses "吨".
                    viewHolder.setText(R.id.item_detail_weight, item.getNumber()
                            + "/吨");
                    viewHolder.setText(R.id.item_detail_adress, item.getAreaName());
                    viewHolder.setOnClickListener(R.id.item_detail_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The row is copied field by field into the Serializable bean passed
                            // as "data"; product name and Qnet are set to empty and 0 for this
                            // category.
                            CompanyReleaseBean.DataListBean corerelaseBean = new CompanyReleaseBean.DataListBean();
                            corerelaseBean.setId(item.getId());
                            corerelaseBean.setMaterialName(item.getMaterialName());
                            corerelaseBean.setBrandName(item.getBrandName());
                            corerelaseBean.setCreateTime(item.getCreateTime());
                            corerelaseBean.setCurrency(item.getCurrency());
                            corerelaseBean.setAddress(item.getAddress());
                            corerelaseBean.setAreaName(item.getAreaName());
                            corerelaseBean.setEnterpriseName(item.getEnterpriseName());
                            corerelaseBean.setNumber(item.getNumber());
                            corerelaseBean.setPrice(item.getPrice());
                            corerelaseBean.setProductname("");
                            corerelaseBean.setQnet(0);
                            bundle.putSerializable("data", corerelaseBean);
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), Bulk_SlEntrustCaigouActivity.class);
                            // Passes category "888" along with the bean.
                            intent.putExtra("strType", "888");
                            startActivity(intent);
                        }
                    });


                }
            };

        }

    }

    /**
     * List fragment shared by categories "666", "777" and "999"; row layout and tap target depend
     * on the type stored in createAdapter.
     */
    public static class ZhaomeiFragment extends MingqiBaseFragment<CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>>> {
        String type;
        @Override
        public CommonAdapter createAdapter(List data, String type) {
            // convert and the click listener read this field later, so a null type would throw in
            // their equals checks.
            this.type = type;
            return new CommonAdapter(getContext(), R.layout.item_detail_release, data) {
                @Override
                protected void convert(ViewHolder2 viewHolder, int position, Object item1) {

                    final ZhaoMeiCommonBean item = (ZhaoMeiCommonBean) item1;

                    // "666" adds product name and Qnet with 大卡 and shows the address; "999" shows
                    // enterprise and brand, reveals the entrust button and shows the area; "777"
                    // shows material and product name with the address. Other values leave name
                    // and address unset.
                    if (ZhaomeiFragment.this.type.equals("666")) {
                        viewHolder.setText(R.id.item_detail_name, item.getMaterialName() + "    " + item.getProductname() +
                                "  " + item.getQnet() + "大卡");
                        viewHolder.setText(R.id.item_detail_adress, item.getAddress());
                    } else if (ZhaomeiFragment.this.type.equals(("999"))) {
                        viewHolder.setText(R.id.item_detail_name, item.getMaterialName() + "    " + item.getEnterpriseName() +
                                "  " + item.getBrandName());
                        viewHolder.setVisibility(R.id.item_detail_btn, View.VISIBLE);
                        viewHolder.setText(R.id.item_detail_btn, "委托");
                        viewHolder.setText(R.id.item_detail_adress, item.getAreaName());
                    } else if (ZhaomeiFragment.this.type.equals(("777"))) {
                        viewHolder.setText(R.id.item_detail_name, item.getMaterialName() + "    " + item.getProductname());
                        viewHolder.setText(R.id.item_detail_adress, item.getAddress());
                    }
                    // These fields are set for every category after the branch.
                    viewHolder.setText(R.id.item_detail_weight, item.getNumber()
                            + "吨");
                    // Same truncating check as SuliaoFragment: prices under 1 show 面议.
                    viewHolder.setText(R.id.item_detail_unit, (int) item.getPrice() == 0 ?
                            "面议" : AppUtils.formatDecimalTrimmed(item.getPrice()) + "元/吨");
                    viewHolder.setText(R.id.item_detail_time, item.getCreateTime().split(" ")[0]);
                    viewHolder.setOnClickListener(R.id.item_detail_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // Unlike SuliaoFragment, product name and Qnet are copied from the
                            // row.
                            CompanyReleaseBean.DataListBean corerelaseBean = new CompanyReleaseBean.DataListBean();
                            corerelaseBean.setId(item.getId());
                            corerelaseBean.setMaterialName(item.getMaterialName());
                            corerelaseBean.setBrandName(item.getBrandName());
                            corerelaseBean.setCreateTime(item.getCreateTime());
                            corerelaseBean.setCurrency(item.getCurrency());
                            corerelaseBean.setAddress(item.getAddress());
                            corerelaseBean.setAreaName(item.getAreaName());
                            corerelaseBean.setEnterpriseName(item.getEnterpriseName());
                            corerelaseBean.setNumber(item.getNumber());
                            corerelaseBean.setPrice(item.getPrice());
                            corerelaseBean.setProductname(item.getProductname());
                            corerelaseBean.setQnet(item.getQnet());
                            bundle.putSerializable("data", corerelaseBean);
                            intent.putExtras(bundle);
                            // "999" goes to the entrust screen. Every other type opens
                            // ShowNetPagesActivity on a detail URL built by appending the row id,
                            // e.g. id 15 appended to detailPageUrl666. There, any type other than
                            // "666", including "777", uses the 777 URL.
                            if (ZhaomeiFragment.this.type.equals("999")) {
                                intent.setClass(getActivity(), Bulk_SlEntrustCaigouActivity.class);
                                intent.putExtra("strType", "999");
                            } else {
                                intent.setClass(getActivity(), ShowNetPagesActivity.class);
                                if (ZhaomeiFragment.this.type.equals("666")) {
                                    intent.putExtra("strType", "666");
                                    intent.putExtra("url", ApiUrls.detailPageUrl666 + item.getId());

                                } else {
                                    intent.putExtra("strType", "777");
                                    intent.putExtra("url", ApiUrls.detailPageUrl777 + item.getId());
                                }
                                // isBulk is set for both web-detail paths but not for the entrust
                                // path.
                                intent.putExtra("isBulk", true);
                            }
                            startActivity(intent);
                        }
                    });


                }
            };

        }

    }
}
