/*
 * Shows a list screen whose content depends on a type code from the intent. initFragment builds
 * one XianHuoFragment with the list URL for that code, places it in the container and sets the
 * title. applyFilter and applyFilterDetail forward filter choices to that fragment, so they rely
 * on initFragment having run. The fragment's adapter lays out each item differently per code. A
 * tapped row copies the item into a CompanyReleaseBean.DataListBean and opens either a web detail
 * page or Bulk_SlEntrustCaigouActivity.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import android.text.TextUtils;
import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.CompanyReleaseBean;
import com.tornerio.bean.ZhaoMeiCommonBean;
import com.tornerio.ui.fragment.XianHuoBaseFragment;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ApiUrls;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.List;

/**
 * 现货资源的界面
 */
public class XianHuoResourceActivity extends CommonBaseActivity implements View.OnClickListener {

    private TextView titleView;
    /**
     * Type code read from the "strType" extra; it selects the list URL and is handed to the
     * fragment.
     */
    private String strType;
    private Fragment currentFragment;
    /**
     * The single fragment instance; both filter methods call it directly.
     */
    private XianHuoFragment xianHuoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xianhuo_resource);
        initFragment();
    }

    private void initFragment() {
        strType = getIntent().getStringExtra("strType");
        // Each of the four codes gets its own list URL. Type code and URL are set on the fragment
        // before replaceFragment attaches it.
        if (strType.equals("666")) {
            xianHuoFragment = new XianHuoFragment();
            xianHuoFragment.setTypeCode(strType);
            xianHuoFragment.setRequestUrl(ApiUrls.XIANHUO_666_LIST_URL);
            currentFragment = xianHuoFragment;
        } else if (strType.equals("888")) {
            xianHuoFragment = new XianHuoFragment();
            xianHuoFragment.setRequestUrl(ApiUrls.XIANHUO_888_LIST_URL);
            xianHuoFragment.setTypeCode(strType);
            currentFragment = xianHuoFragment;
        } else if (strType.equals("777")) {
            xianHuoFragment = new XianHuoFragment();
            xianHuoFragment.setRequestUrl(ApiUrls.XIANHUO_777_LIST_URL);
            xianHuoFragment.setTypeCode(strType);
            currentFragment = xianHuoFragment;
        } else if (strType.equals("999")) {
            xianHuoFragment = new XianHuoFragment();
            xianHuoFragment.setRequestUrl(ApiUrls.XIANHUO_999_LIST_URL);
            xianHuoFragment.setTypeCode(strType);
            currentFragment = xianHuoFragment;
        }
        titleView = (TextView) findViewById(R.id.title_mid_tv);
        titleView.setText("现货资源");
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        AppUtils.replaceFragment(R.id.fragment_container, this, currentFragment);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Passes a material id and name to the fragment's material filter.
     */
    public void applyFilter(String materialId, String materialName) {
        xianHuoFragment.filterByMaterial(materialId, materialName);
    }

    /**
     * Passes area and material choices together to the fragment's area filter.
     */
    public void applyFilterDetail(String areaId, String areaName, String materialId, String materialName) {
        xianHuoFragment.filterByArea(areaId, areaName, materialId, materialName);
    }

    public static class XianHuoFragment extends XianHuoBaseFragment<CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>>> {

        /**
         * Type code captured in createAdapter; both convert and the row click read it to pick
         * layout and destination.
         */
        String strType;

        @Override
        protected CommonAdapter createAdapter(final List items, String type) {
            strType = type;
            return new CommonAdapter<ZhaoMeiCommonBean>(getContext(), R.layout.item_detail_release, items) {
                @Override
                protected void convert(ViewHolder2 viewHolder, int position, final ZhaoMeiCommonBean item) {
                    // Null or empty names are replaced with "", so the concatenations below show
                    // blanks instead of the text "null".
                    if(TextUtils.isEmpty(item.getMaterialName())) {
                        item.setMaterialName("");
                    }
                    if(TextUtils.isEmpty(item.getBrandName())) {
                        item.setBrandName("");
                    }
                    if(TextUtils.isEmpty(item.getEnterpriseName())) {
                        item.setEnterpriseName("");
                    }
                    if(TextUtils.isEmpty(item.getBrandName())) {
                        item.setBrandName("");
                    }
                    // Code 666 shows material, product and a heat value with a "大卡" suffix,
                    // omitted when zero, plus the address. Code 777 shows material and product
                    // plus the address. Any other code shows material and brand, with the
                    // enterprise added for 888. It also adds a deadline label, shows the button
                    // and uses the area name; a missing address or area shows "--".
                    if (strType.equals("666")) {
                        viewHolder.setText(R.id.item_detail_name, item.getMaterialName() + "    " + item.getProductname() + "  " + (item.getQnet() == 0 ? "" : item.getQnet() + "大卡"));
                        viewHolder.setText(R.id.item_detail_adress, StringUtils.isNotEmpty(item.getAddress()) ? item.getAddress() : "--");

                    } else if (strType.equals("777")) {
                        viewHolder.setText(R.id.item_detail_name, item.getMaterialName() + "    " + item.getProductname());
                        viewHolder.setText(R.id.item_detail_adress, StringUtils.isNotEmpty(item.getAddress()) ? item.getAddress() : "--");

                    } else {
                        if (strType.equals("888")){
                            viewHolder.setText(R.id.item_detail_name, item.getMaterialName()+"    "+item.getBrandName()+"  "+item.getEnterpriseName());
                        }else {
                            viewHolder.setText(R.id.item_detail_name, item.getMaterialName() + "  " + item.getBrandName());
                        }
                        viewHolder.setText(R.id.item_name_time, "截止时间");
                        viewHolder.setVisibility(R.id.item_detail_btn, View.VISIBLE);
                        viewHolder.setText(R.id.item_detail_adress, StringUtils.isNotEmpty(item.getAreaName()) ? item.getAreaName() : "--");
                    }

                    // Button text is set for every type; it is visible only where the other-codes
                    // branch makes it so.
                    viewHolder.setText(R.id.item_detail_btn, "委托");

                    viewHolder.setText(R.id.item_detail_weight, item.getNumber() + "吨");
                    // The price is cast to int before the zero test, so 0.5 also shows the
                    // negotiable text "面议". Otherwise the trimmed decimal is followed by a per-ton
                    // unit.
                    viewHolder.setText(R.id.item_detail_unit, (int) item.getPrice() == 0 ? "面议" : AppUtils.formatDecimalTrimmed(item.getPrice()) + "元/吨");
                    // Keeps the part of the creation time before the first space, so "A B" shows
                    // as "A".
                    viewHolder.setText(R.id.item_detail_time, item.getCreateTime().split(" ")[0]);
                    viewHolder.setOnClickListener(R.id.item_detail_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the item's fields into a serializable bean passed under
                            // "data", together with the type code.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            CompanyReleaseBean.DataListBean bean = new CompanyReleaseBean.DataListBean();
                            bean.setId(item.getId());
                            bean.setMaterialName(item.getMaterialName());
                            bean.setBrandName(item.getBrandName());
                            bean.setCreateTime(item.getCreateTime());
                            bean.setCurrency(item.getCurrency());
                            bean.setAddress(item.getAddress());
                            bean.setAreaName(item.getAreaName());
                            bean.setEnterpriseName(item.getEnterpriseName());
                            bean.setNumber(item.getNumber());
                            bean.setPrice(item.getPrice());
                            bean.setProductname(item.getProductname());
                            bean.setQnet(item.getQnet());
                            bundle.putSerializable("data", bean);
                            intent.putExtras(bundle);
                            intent.putExtra("strType", strType);
                            // Codes 666 and 777 open the web page at their detail URL plus the
                            // item id, flagged isBulk. All other codes open
                            // Bulk_SlEntrustCaigouActivity.
                            if (strType.equals("666")) {
                                intent.setClass(getActivity(), ShowNetPagesActivity.class);
                                intent.putExtra("url", ApiUrls.XIANHUO_666_DETAIL_URL + item.getId());
                                intent.putExtra("isBulk", true);
                                startActivity(intent);
                            } else if (strType.equals("777")) {
                                intent.setClass(getActivity(), ShowNetPagesActivity.class);
                                intent.putExtra("url", ApiUrls.XIANHUO_777_DETAIL_URL + item.getId());
                                intent.putExtra("isBulk", true);
                                startActivity(intent);
                            } else {
                                intent.setClass(getActivity(), Bulk_SlEntrustCaigouActivity.class);
                                if (strType.equals("999")) {
                                    intent.putExtra("strType", strType);
                                } else {
                                    intent.putExtra("strType", strType);
                                }
                                startActivity(intent);
                            }
                        }
                    });
                }
            };
        }
    }
}
