/*
 * Shows a filter form for a ship search and returns the chosen criteria to the launching screen as
 * a new bean with result code 131. onCreate lays out the views, pre-fills them from a bean passed
 * in the intent, and then starts an asynchronous load of port names that the port dialog reads
 * later. Start and end cities are picked in a separate list activity, and onActivityResult stores
 * the returned name and ID. The isFromCargo flag switches between the port row and a cargo section
 * (cities and type), and it also decides which fields are cleared and which are returned. On
 * confirm, the dates and weights are checked before the result bean is built.
 */
package com.tornerio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.FindShipResponse;
import com.tornerio.bean.response.PortNameResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.DateTimeChooser;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FindShipFilterActivity extends CommonBaseActivity implements View.OnClickListener {
    private TextView mTvportName;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private EditText mEtMinWeight;
    private EditText mEtMaxWeight;

    //货源相关
    private TextView mTvStartCity;
    private TextView mTvEndCity;
    private TextView mTvType;
    //货源筛选标识
    private boolean isFromCargo;
    /**
     * Criteria passed in under the "dataListBean" extra, or null when none were passed. It is read
     * only to pre-fill the form; the result is always a freshly built bean.
     */
    private FindShipResponse.TypesBean.DataListBean dataListBean;

    /**
     * City IDs are kept as strings. They are set from the incoming bean when nonzero, from picker
     * results, or to "" on clear. On confirm, null or empty becomes 0 and anything else is parsed
     * as an int.
     */
    private String startCityID;
    private String endCityID;
    /**
     * Items offered by showShipTypeDialog. The chosen label is written into mTvType as it stands
     * and sent back as the ship type.
     */
    private String[] shipType = {"汽运", "海运", "江运", "河运", "铁运"};
    /**
     * Filled only by the loadPortNames callback. showPortDialog will not open while it is empty.
     */
    private List<String> mList_portName = new ArrayList<>();

    /**
     * Parses "yyyy-MM-dd" text into epoch milliseconds. Empty or unparsable text yields 0. So with
     * a blank start date, startTime is 0 and any parsed end date passes the order check in
     * tv_enter.
     */
    private long string2Millis(String time) {
        long millis = 0;
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                Date d = df.parse(time);
                millis = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return millis;
    }

    private void initViews() {
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, which hides the cargo section.
        isFromCargo = intent.getBooleanExtra("isFromCargo", false);
        dataListBean = (FindShipResponse.TypesBean.DataListBean) intent.getSerializableExtra("dataListBean");
        findViewById(R.id.tv_enter).setOnClickListener(this);

        findViewById(R.id.rl_start_date).setOnClickListener(this);
        findViewById(R.id.rl_end_date).setOnClickListener(this);
        findViewById(R.id.tv_clear_all).setOnClickListener(this);

        //活动上下方空白区域，点击响应finish事件
        findViewById(R.id.view_top_tran).setOnClickListener(this);
        findViewById(R.id.view_bottom_tran).setOnClickListener(this);
        mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
        mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
        mEtMinWeight = (EditText) findViewById(R.id.et_min_weight);
        mEtMaxWeight = (EditText) findViewById(R.id.et_max_weight);

        mTvStartCity = (TextView) findViewById(R.id.tv_start_ship_city);
        mTvEndCity = (TextView) findViewById(R.id.tv_end_ship_city);

        mTvportName = (TextView) findViewById(R.id.tv_port_name);
        mTvType = (TextView) findViewById(R.id.tv_ship_type);

        mTvStartCity.setOnClickListener(this);
        mTvEndCity.setOnClickListener(this);
        mTvStartDate.setOnClickListener(this);
        mTvEndDate.setOnClickListener(this);
        mTvportName.setOnClickListener(this);

        mTvType.setOnClickListener(this);

        // Text fields are overwritten only when the bean holds non-empty text. Numeric values of 0
        // count as unset, so the weight fields stay blank instead of showing 0.
        if (dataListBean != null) {
            setTextIfNotEmpty(mTvportName, dataListBean.getShipArea());
            setTextIfNotEmpty(mTvStartDate, dataListBean.getStartShipDate());
            setTextIfNotEmpty(mTvEndDate, dataListBean.getEndShipDate());
            setTextIfNotEmpty(mTvStartCity, dataListBean.getStartShipCityName());
            setTextIfNotEmpty(mTvEndCity, dataListBean.getEndShipCityName());
            setTextIfNotEmpty(mTvType, dataListBean.getShipType());
            if (dataListBean.getStartShipCity() != 0) {
                startCityID = String.valueOf(dataListBean.getStartShipCity());
            }
            if (dataListBean.getEndShipCity() != 0) {
                endCityID = String.valueOf(dataListBean.getEndShipCity());
            }
            if (dataListBean.getCargoMinWeight() != 0) {
                mEtMinWeight.setText(StringUtils.formatDouble(dataListBean.getCargoMinWeight()));
            }
            if (dataListBean.getCargoMaxWeight() != 0) {
                mEtMaxWeight.setText(StringUtils.formatDouble(dataListBean.getCargoMaxWeight()));
            }
        }

        // In cargo mode the port row and its divider are hidden. mTvportName may still hold
        // pre-filled text, and that text is still returned on confirm.
        LinearLayout mLLCargoPart = ((LinearLayout) findViewById(R.id.ll_cargo_part));

        if (isFromCargo) {
            mLLCargoPart.setVisibility(View.VISIBLE);
            mTvportName.setVisibility(View.GONE);
            findViewById(R.id.view_port_divide).setVisibility(View.GONE);
        } else {
            mLLCargoPart.setVisibility(View.GONE);
        }
    }

    private void showDatePicker(final TextView timeTv) {
        // Hands the target TextView to DateTimeChooser, so this one routine serves both the start
        // and end date fields.
        DateTimeChooser dateTimeChooser = new DateTimeChooser(FindShipFilterActivity.this, timeTv, "", 2);
        dateTimeChooser.show();
    }

    private void setTextIfNotEmpty(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /**
     * On success, the response is cast to PortNameResponse and each entry's ship area is appended
     * in order, with no de-duplication. A missing or empty list adds nothing. onError does
     * nothing, so the list stays empty and the port dialog keeps showing its loading toast.
     */
    private void loadPortNames() {
        HttpManager.getInstance().get(ApiUrls.PORT_NAME_URL, new ResponseCallback() {
            public void handlePortNames(PortNameResponse portNameResponse) {
                if (portNameResponse != null && portNameResponse.getTypes() != null &&
                        portNameResponse.getTypes().getDataList() != null && portNameResponse.getTypes().getDataList().size() > 0) {
                    for (PortNameResponse.TypesBean.DataListBean dataListBean : portNameResponse.getTypes().getDataList()) {
                        mList_portName.add(dataListBean.getShipArea());
                    }
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(Object response) {
                handlePortNames((PortNameResponse) response);
            }
        });
    }

    private void showPortDialog() {
        if (mList_portName == null || mList_portName.size() == 0) {
            Toast.makeText(getApplicationContext(), "正在加载港口数据,请稍后...", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择");
        // The list is copied into an array so that the click index `which` picks the same entry
        // that was shown.
        final String[] portName = new String[mList_portName.size()];
        for (int i = 0; i < mList_portName.size(); i++) {
            portName[i] = mList_portName.get(i);
        }
        builder.setItems(portName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTvportName.setText(portName[which]);
                dialog.dismiss();
            }
        });

        AlertDialog listDialog = builder.create();
        listDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        listDialog.show();
    }

    private void showShipTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择");
        builder.setItems(shipType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTvType.setText(shipType[which]);
                dialog.dismiss();
            }
        });

        AlertDialog listDialog = builder.create();
        listDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        listDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check means a picker that returns without data leaves both fields as they were.
        // Request code 131 updates the start city and 132 the end city, matching the codes used in
        // onClick. Name and ID are always replaced together.
        if (requestCode == 131 && data != null) {
            //更新始发地
            startCityID = data.getStringExtra("cityID");
            mTvStartCity.setText(data.getStringExtra("cityName"));
        } else if (requestCode == 132 && data != null) {
            //更新目的地
            endCityID = data.getStringExtra("cityID");
            mTvEndCity.setText(data.getStringExtra("cityName"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //上下方空白区域也可以响应返回事件
            case R.id.view_top_tran:
            case R.id.view_bottom_tran:
                finish();
                break;
            case R.id.tv_start_ship_city: {
                // The picker opens only when AppUtils.isClickAllowed() returns true; otherwise the
                // tap is ignored.
                if (AppUtils.isClickAllowed())
                    startActivityForResult(new Intent(this, AreaOrTypesSLListActivity.class), 131);
            }
            break;
            case R.id.tv_end_ship_city: {
                if (AppUtils.isClickAllowed())
                    startActivityForResult(new Intent(this, AreaOrTypesSLListActivity.class), 132);
            }
            break;
            case R.id.tv_ship_type: {
                showShipTypeDialog();
            }
            break;
            case R.id.tv_port_name: {
                showPortDialog();
            }
            break;
            case R.id.rl_start_date:
            case R.id.tv_start_date: {
                showDatePicker(mTvStartDate);
            }
            break;
            case R.id.rl_end_date:
            case R.id.tv_end_date: {
                showDatePicker(mTvEndDate);
            }
            break;
            // Dates, weights and port name are always cleared. Cities, their IDs and the ship type
            // are cleared only in cargo mode, which matches the fields that are sent back only in
            // that mode.
            case R.id.tv_clear_all: {
                mTvStartDate.setText("");
                mTvEndDate.setText("");
                mEtMinWeight.setText("");
                mEtMaxWeight.setText("");
                mTvportName.setText("");
                if (isFromCargo) {
                    mTvStartCity.setText("");
                    mTvEndCity.setText("");
                    startCityID = "";
                    endCityID = "";
                    mTvType.setText("");
                }
            }
            break;
            case R.id.tv_enter: {
                // The order check runs only when the end-date text is longer than 4 characters.
                // Both dates go through string2Millis, so a "yyyy-MM-dd" end date earlier than the
                // start date shows a toast and keeps the activity open.
                if (mTvEndDate.getText().toString().length() > 4) {
                    long endTime = string2Millis(mTvEndDate.getText().toString());
                    long startTime = string2Millis(mTvStartDate.getText().toString());
                    if (endTime < startTime) {
                        Toast.makeText(getApplicationContext(), "结束日期不能小于开始日期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // A blank minimum stays 0.
                double minWeight = 0;
                if (!TextUtils.isEmpty(mEtMinWeight.getText().toString())) {
                    try {
                        minWeight = Double.parseDouble(mEtMinWeight.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "请输入正确的吨位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                double maxWeight = 0;
                if (!TextUtils.isEmpty(mEtMaxWeight.getText().toString())) {
                    try {
                        maxWeight = Double.parseDouble(mEtMaxWeight.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "请输入正确的吨位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The min/max check runs only when a maximum is entered; a minimum with a
                    // blank maximum sends maxWeight 0 with no warning. Non-numeric text here
                    // shows a toast and keeps the filter open.
                    if (minWeight > maxWeight) {
                        Toast.makeText(getApplicationContext(), "上限吨位不能小于下限吨位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The result is a new bean. Cargo fields are set only in cargo mode and otherwise
                // keep whatever defaults the bean has. Port name, dates and both weights are
                // always set, with 0 standing for a blank weight.
                FindShipResponse.TypesBean.DataListBean selectDataListBean = new FindShipResponse.TypesBean.DataListBean();
                selectDataListBean.setShipArea(mTvportName.getText().toString());
                selectDataListBean.setStartShipDate(mTvStartDate.getText().toString());
                selectDataListBean.setEndShipDate(mTvEndDate.getText().toString());
                selectDataListBean.setCargoMinWeight(minWeight);
                selectDataListBean.setCargoMaxWeight(maxWeight);
                if (isFromCargo) {
                    selectDataListBean.setStartShipCityName(mTvStartCity.getText().toString());
                    // Integer.parseInt runs only on a non-empty ID. Such IDs come from the
                    // incoming bean's nonzero int or from the picker's "cityID" extra.
                    selectDataListBean.setStartShipCity(TextUtils.isEmpty(startCityID) ? 0 : Integer.parseInt(startCityID));
                    selectDataListBean.setEndShipCity(TextUtils.isEmpty(endCityID) ? 0 : Integer.parseInt(endCityID));
                    selectDataListBean.setEndShipCityName(mTvEndCity.getText().toString());
                    selectDataListBean.setShipType(mTvType.getText().toString());
                }

                // The bean travels under the same "dataListBean" key that initViews reads. The
                // result code is 131 whether or not the screen is in cargo mode.
                Intent intent = new Intent();
                intent.putExtra("dataListBean", selectDataListBean);
                setResult(131, intent);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_ship_filter);
        // initViews must run first because it binds mTvportName, which the port dialog writes to.
        // The port list is filled later by the callback, so the dialog may be tapped before data
        // arrives and then only shows the toast.
        initViews();
        loadPortNames();
    }
}
