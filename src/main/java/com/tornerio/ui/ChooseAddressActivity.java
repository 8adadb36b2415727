/*
 * A three-level address picker whose lists come from a local area database: level 3 lists
 * provinces, level 4 lists the chosen province's children, and level 5 lists the chosen area's
 * children. One shared list feeds the adapter, and each show method refills it and sets the level.
 * onClick and the back key use that level to go down or up a step. A final choice returns the
 * province, area and city ids and names with result code 333. Ids passed in the Intent decide
 * which level opens first.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.AreaSLBean;
import com.example.ui.R;
import com.galvanix.ichat.db.AreaSLDBManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.rv_address)
    RecyclerView mRvAddress;
    @BindView(R.id.ll_choose_province)
    LinearLayout mLlChooseProvince;
    @BindView(R.id.ll_choose_area)
    LinearLayout mLlChooseArea;
    @BindView(R.id.tv_choose_province)
    TextView mTvChooseProvince;
    @BindView(R.id.tv_choose_area)
    TextView mTvChooseArea;

    private String provinceId;
    private String provinceName;
    private String areaId;
    private String areaName;
    private String cityId, cityName;

    private BaseRecyclerAdapter addressAdapter;
    private ChooseAddressActivity activity;
    private LinearLayoutManager layoutManager;
    private TextView titleTextView;
    /**
     * Drives row indentation, what a row tap does, and where back goes; it is only ever 3, 4 or 5.
     */
    private int level = 3;
    /**
     * The adapter holds this list, so the show methods clear and refill it in place and then
     * notify, rather than replacing it.
     */
    private ArrayList<AreaSLBean> currentList = new ArrayList<>();
    private ArrayList<AreaSLBean> provinceList = new ArrayList<>();
    private ArrayList<AreaSLBean> cityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        activity = this;
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        cityId = getIntent().getStringExtra("cityId");
        areaId = getIntent().getStringExtra("areaId");
        provinceId = getIntent().getStringExtra("provinceId");
        provinceName = getIntent().getStringExtra("provinceName");
        areaName = getIntent().getStringExtra("areaName");
        cityName = getIntent().getStringExtra("cityName");
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title_mid_tv);
        titleTextView.setText("选择收货地址");
        mLlChooseProvince.setOnClickListener(this);
        mLlChooseArea.setOnClickListener(this);
        addressAdapter = new BaseRecyclerAdapter<AreaSLBean>(activity, R.layout.item_choose_address, currentList) {
            @Override
            protected void convert(ViewHolder holder, int position, AreaSLBean areaSLBean) {
                String addressName = areaSLBean.getAreaName();
                // Rows are indented 4 spaces at level 4 and 8 at level 5 to show depth.
                if (level == 4) {
                    addressName = "    " + areaSLBean.getAreaName();
                } else if (level == 5) {
                    addressName = "        " + areaSLBean.getAreaName();
                }
                holder.setText(R.id.tv_address, addressName);
                // onClick reads this position back from the clicked view's tag.
                holder.setOnClickListener(R.id.tv_address, ChooseAddressActivity.this, position);
            }
        };
        layoutManager = new LinearLayoutManager(activity);
        mRvAddress.setLayoutManager(layoutManager);
        mRvAddress.setAdapter(addressAdapter);
    }

    private void loadData() {
        // No province id opens at the province list. A province id alone opens at that province's
        // children. A city id as well opens at the children of the passed area id, with cityList
        // still filled so back has somewhere to go.
        List<AreaSLBean> AreaSLBeenOne = AreaSLDBManager.getManager().queryAreaLevelList("3");
        provinceList.addAll(AreaSLBeenOne);
        if (TextUtils.isEmpty(provinceId)) {
            showProvinceList();
        } else {
            List<AreaSLBean> AreaSLBeenTwo = AreaSLDBManager.getManager().queryAreaParentListTwo(provinceId);
            cityList.addAll(AreaSLBeenTwo);
            if (TextUtils.isEmpty(cityId)) {
                showCityList();
            } else {
                AreaSLBeenTwo = AreaSLDBManager.getManager().queryAreaParentListTwo(areaId);
                showAreaList(AreaSLBeenTwo);
            }
        }
    }

    private void showProvinceList() {
        currentList.clear();
        currentList.addAll(provinceList);
        addressAdapter.notifyDataSetChanged();

        level = 3;

        // The province and area header rows are hidden at the top level.
        mLlChooseProvince.setVisibility(View.GONE);
        mLlChooseArea.setVisibility(View.GONE);
    }

    private void showCityList() {
        currentList.clear();
        currentList.addAll(cityList);
        addressAdapter.notifyDataSetChanged();
        // Moves to the top because the list contents have been replaced.
        layoutManager.scrollToPosition(0);
        level = 4;

        mLlChooseProvince.setVisibility(View.VISIBLE);
        mTvChooseProvince.setText(provinceName);
        mLlChooseArea.setVisibility(View.GONE);
    }

    private void showAreaList(List<AreaSLBean> areaList) {
        currentList.clear();
        currentList.addAll(areaList);
        addressAdapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(0);
        level = 5;
        mLlChooseProvince.setVisibility(View.VISIBLE);
        mTvChooseProvince.setText(provinceName);
        mLlChooseArea.setVisibility(View.VISIBLE);
        // Indented 4 spaces to match level-4 rows.
        mTvChooseArea.setText("    " + areaName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header rows jump back up, keeping the ids already chosen until a new row is
            // tapped.
            case R.id.ll_choose_province:
                showProvinceList();
                break;
            case R.id.ll_choose_area:
                showCityList();
                break;
            // The title back arrow climbs one level and only closes the screen from the province
            // list.
            case R.id.title_left_iv:
                if (level == 4) {
                    showProvinceList();
                } else if (level == 5) {
                    showCityList();
                } else {
                    finish();
                }
                break;
            case R.id.tv_address:
                int position = (Integer) v.getTag();
                // This local shadows the field: at level 3 it holds a province id, at level 4 an
                // area id; the field is written through this.areaId.
                String areaId = currentList.get(position).getId();
                if (level == 3) {
                    provinceName = currentList.get(position).getAreaName();
                    provinceId = currentList.get(position).getId();

                    // cityList is replaced so the area header and back navigation can show this
                    // province's children again later.
                    List<AreaSLBean> que = AreaSLDBManager.getManager().queryAreaParentListTwo(areaId);
                    cityList.clear();
                    cityList.addAll(que);
                    showCityList();
                } else if (level == 4) {
                    areaName = currentList.get(position).getAreaName();
                    this.areaId = currentList.get(position).getId();
                    List<AreaSLBean> que = AreaSLDBManager.getManager().queryAreaParentListTwo(areaId);

                    // An area with no children ends the choice there, with empty city fields.
                    if (que == null || que.size() == 0) {
                        finishWithResult(false);
                    } else {
                        showAreaList(que);
                    }
                } else if (level == 5) {
                    cityId = currentList.get(position).getId();
                    cityName = currentList.get(position).getAreaName();
                    finishWithResult(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * When hasCity is false, empty strings are sent for the city, so a city passed in or picked
     * earlier is never returned alongside a new area.
     */
    private void finishWithResult(boolean hasCity) {
        Intent intent = new Intent();
        intent.putExtra("provinceId", provinceId);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("areaId", areaId);
        intent.putExtra("areaName", areaName);
        if (hasCity) {
            intent.putExtra("cityId", cityId);
            intent.putExtra("cityName", cityName);
        } else {
            intent.putExtra("cityId", "");
            intent.putExtra("cityName", "");
        }
        setResult(333, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title arrow; at level 3 it falls through to the default
        // behaviour, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (level == 4) {
                showProvinceList();
                return true;
            } else if (level == 5) {
                showCityList();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics must see the pause and resume calls in pairs to track time on this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
