/*
 * Collects a cargo shipment from a form and posts it to the server. Values reach the params map
 * from three places: province and city picks returned to onActivityResult, the ship-type dialog's
 * onItemSelected, and the text fields read during submitShipment. When the screen is opened with
 * the fromFindShip flag and a ship record, the start area is replaced by that ship's port and the
 * ship type and start date are prefilled. In that mode the start area and ship type cannot be
 * tapped. submitShipment checks the fields in a fixed order, stops at the first failure with a
 * toast, and runs only after the login check in onClick.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.AreaSLBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.FindShipResponse;
import com.tornerio.dialog.ListDialog;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DateTimeChooser;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发货界面
 */
public class ZMSendOutGoodsActivity extends CommonBaseActivity implements View.OnClickListener, ListDialog
        .OnListItemSelectedListener {

    private TextView titleTextView, startTimeText, endTimeText, startAreaText, endAreaText, shipTypeText,
            startPortText;
    private EditText goodsNameEdit, minWeightEdit, maxWeightEdit, contactNameEdit, contactPhoneEdit, remarkEdit;
    private Button submitButton;
    private ImageView backImage;
    private ListDialog shipTypeDialog;
    private String[] shipTypes;


    private boolean fromFindShip;// 是否是从运力的发货按钮跳转过来的
    // 从运力的发货跳转过来的运力实体类
    private FindShipResponse.TypesBean.DataListBean findShipData;
    private List<AreaSLBean> startAreaList = new ArrayList<AreaSLBean>();
    private List<AreaSLBean> endAreaList = new ArrayList<AreaSLBean>();
    private List<AreaSLBean> TypesList = new ArrayList<AreaSLBean>();

    private Spanned hintStart, hintArea, hintGoods, hintMin, hintMax, hintName, hintPhone, hintRemark;
    /**
     * Lives as long as the activity: keys set by the pickers stay until they are overwritten, and
     * each submit adds the form's text fields to this same map.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Sent as text under FindShipID with every submit.
     */
    private int IDin = 0;// 找船的id
    private String shipType = "";

    private void initViews() {
        // Both extras are read together; the prefilled mode needs the flag and a non-null record,
        // and otherwise the normal form is shown.
        fromFindShip = getIntent().getBooleanExtra("fromFindShip", false);
        findShipData = (FindShipResponse.TypesBean
                .DataListBean) getIntent().getSerializableExtra("dataListBean");

        titleTextView = (TextView) findViewById(R.id.back_name);
        titleTextView.setText("发货");
        startTimeText = (TextView) findViewById(R.id.startime_txt);
        // These hints are Spanned fields built by initHints, so initHints must run before this
        // method or the values are null.
        startTimeText.setHint(hintStart);
        startTimeText.setOnClickListener(this);
        endTimeText = (TextView) findViewById(R.id.endtime_txt);
        endTimeText.setHint(hintStart);
        endTimeText.setOnClickListener(this);
        startAreaText = (TextView) findViewById(R.id.star_area_province);
        startAreaText.setHint(hintArea);
        endAreaText = (TextView) findViewById(R.id.end_area_province);
        endAreaText.setHint(hintArea);
        endAreaText.setOnClickListener(this);
        shipTypeText = (TextView) findViewById(R.id.type_of_shipping_txt);
        shipTypeText.setHint(hintStart);
        goodsNameEdit = (EditText) findViewById(R.id.edit_goods);
        goodsNameEdit.setHint(hintGoods);
        minWeightEdit = (EditText) findViewById(R.id.last_txt);
        minWeightEdit.setHint(hintMin);
        maxWeightEdit = (EditText) findViewById(R.id.maximum_amount_txt);
        maxWeightEdit.setHint(hintMax);
        contactNameEdit = (EditText) findViewById(R.id.content_person_txt);
        contactNameEdit.setHint(hintName);
        contactPhoneEdit = (EditText) findViewById(R.id.content_phone_txt);
        contactPhoneEdit.setHint(hintPhone);
        remarkEdit = (EditText) findViewById(R.id.remarks_txt);
        remarkEdit.setHint(hintRemark);
        submitButton = (Button) findViewById(R.id.enter_btn);
        submitButton.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.imageView_back);
        backImage.setOnClickListener(this);
        LinearLayout llstartarea = (LinearLayout) findViewById(R.id.ll_start_area);
        RelativeLayout rlstartport = (RelativeLayout) findViewById(R.id.rl_start_port);
        startPortText = (TextView) findViewById(R.id.tv_start_port);

        initShipTypeDialog();
        if (fromFindShip && findShipData != null) {
            llstartarea.setVisibility(View.GONE);
            rlstartport.setVisibility(View.VISIBLE);
            // Dashes are turned into slashes so the date text parses with the Date(String)
            // constructor. If AppUtils.daysFromToday reports a positive count, the first 10
            // characters (the yyyy-MM-dd part) are shown; otherwise today's date is used.
            if (AppUtils.daysFromToday(new Date(findShipData.getEmptyShipDate().replace("-", "/").trim())) >
                    0) {
                startTimeText.setText(findShipData.getEmptyShipDate().substring(0, 10));
            } else {
                startTimeText.setText(AppUtils.getCurrentDate());
            }

            startPortText.setText(findShipData.getShipArea());
            // An empty ship type on the record falls back to "海运".
            shipTypeText.setText(TextUtils.isEmpty(findShipData.getShipType()) ? "海运" : findShipData
                    .getShipType());
            // Contact fields are prefilled from the current UserSession.
            contactNameEdit.setText(UserSession.getInstance().niName);
            contactPhoneEdit.setText(UserSession.getInstance().mobilePhone);
        } else {
            startTimeText.setText(AppUtils.getCurrentDate());
            // The start area and ship type are tappable only in the normal form.
            startAreaText.setOnClickListener(this);
            shipTypeText.setOnClickListener(this);
        }

    }

    private void initShipTypeDialog() {
        // The tag given here comes back to onItemSelected, which uses it to recognise picks from
        // this dialog.
        shipTypeDialog = new ListDialog(ZMSendOutGoodsActivity.this, "type_shipping");
        shipTypeDialog.setListener(ZMSendOutGoodsActivity.this);
        // This applies to the activity itself, not to the dialog: a touch outside the activity's
        // window finishes it.
        this.setFinishOnTouchOutside(true);
    }

    private void initHints() {
        // Hints are light grey HTML-styled text; hintStart is shared by the two date fields and
        // the ship type field.
        hintStart = Html.fromHtml("<font color='#CACACF'>---请选择---</font>");
        hintArea = Html.fromHtml("<font color='#CACACF'>请选择省/市</font>");
        hintGoods = Html.fromHtml("<font color='#CACACF'>请输入货物品名</font>");
        hintMin = Html.fromHtml("<font color='#CACACF'>最少量</font>");
        hintMax = Html.fromHtml("<font color='#CACACF'>最多量</font>");
        hintName = Html.fromHtml("<font color='#CACACF'>请输入联系人</font>");
        hintPhone = Html.fromHtml("<font color='#CACACF'>请输入手机号码</font>");
        hintRemark = Html.fromHtml("<font color='#CACACF'>请输入备注信息</font>");
    }

    private void submitShipment() {
        // Checks run top to bottom and return at the first problem, so one tap shows one toast;
        // fields checked earlier may already be stored in params by then.
        if (StringUtils.isEmpty(startTimeText.getText().toString())) {
            Toast.makeText(ZMSendOutGoodsActivity.this, "请选择起运时间", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // An empty or unparsable end date does not count as earlier than the start, so it passes
        // this check.
        if (isStartAfterEnd()) {
            Toast.makeText(ZMSendOutGoodsActivity.this, "起运时间不能晚于运至时间", Toast
                    .LENGTH_SHORT).show();
            return;
        }
        params.put("StartShipDate", startTimeText.getText().toString());
        params.put("EndShipDate", endTimeText.getText().toString());
        // 如果是从找船跳转过来的
        if (fromFindShip) {
            // In prefilled mode the port text is sent as StartArea instead of requiring province
            // and city picks.
            params.put("StartArea", startPortText.getText().toString());
        } else {
            // These keys are set only by onActivityResult with request code 405.
            if (StringUtils.isEmpty(params.get("StartShipProvince")) || StringUtils.isEmpty(params.get
                    ("StartShipCity"))) {
                Toast.makeText(ZMSendOutGoodsActivity.this, "请选择起始地省市", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Required in both modes; these keys are set by onActivityResult with request code 406.
        if (StringUtils.isEmpty(params.get("EndShipProvince")) || StringUtils.isEmpty(params.get
                ("EndShipCity"))) {
            Toast.makeText(ZMSendOutGoodsActivity.this, "请选择到达地省市", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(goodsNameEdit.getText().toString())) {
            Toast.makeText(ZMSendOutGoodsActivity.this, "请输入货物品名", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("CargoName", goodsNameEdit.getText().toString());
        if (StringUtils.isEmpty(minWeightEdit.getText().toString())) {
            Toast.makeText(ZMSendOutGoodsActivity.this, "请输入最小量", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("CargoMinWeight", minWeightEdit.getText().toString());

        if (StringUtils.isNotEmpty(maxWeightEdit.getText().toString())) {

            // Weights are compared as decimal numbers, and text that is not a number is rejected.
            // The max is optional and only compared when filled in.
            double max, min;
            try {
                max = Double.valueOf(maxWeightEdit.getText().toString());
                min = Double.valueOf(minWeightEdit.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(ZMSendOutGoodsActivity.this, "请输入有效的数量", Toast.LENGTH_SHORT).show();
                return;
            }
            if (max < min) {
                Toast.makeText(ZMSendOutGoodsActivity.this, "最大量不能小于最小量", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Stored even when empty, since the maximum is optional.
        params.put("CargoMaxWeight", maxWeightEdit.getText().toString());

        // 如果是从找船跳转过来的
        if (fromFindShip) {
            // Prefilled mode sends the displayed type; in the normal form the value must have come
            // from onItemSelected.
            params.put("ShipType", shipTypeText.getText().toString());
        } else {
            if (StringUtils.isEmpty(params.get("ShipType"))) {
                Toast.makeText(ZMSendOutGoodsActivity.this, "请选择运输方式", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (StringUtils.isEmpty(contactNameEdit.getText().toString())) {
            Toast.makeText(ZMSendOutGoodsActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("LinkName", contactNameEdit.getText().toString());
        if (StringUtils.isEmpty(contactPhoneEdit.getText().toString())) {
            Toast.makeText(ZMSendOutGoodsActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // After the emptiness check, the format is judged by AppUtils.isValidPhone.
        if (!AppUtils.isValidPhone(contactPhoneEdit.getText().toString())) {
            Toast.makeText(ZMSendOutGoodsActivity.this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("LinkMobile", contactPhoneEdit.getText().toString());
        params.put("Remark", remarkEdit.getText().toString());
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("FindShipID", String.valueOf(IDin));

        // Posted as a form, with this activity passed alongside the callback.
        HttpManager.getInstance().postForm(ApiUrls.sendOutGoodsUrl, params, this, new
                ResponseCallback() {
                    public void handleSubmitResult(CommonResponse response) {
                        // Success needs a non-null response with IsSuccess true and ReturnCode
                        // "1"; in that case the server's Message is shown. Anything else gives the
                        // generic failure toast and keeps the form open.
                        if (response != null && response
                                .IsSuccess && response.ReturnCode
                                .equals("1")) {
                            // finish is called before the toast; the toast still shows because it
                            // only needs the context.
                            ZMSendOutGoodsActivity.this.finish();

                            Toast.makeText(ZMSendOutGoodsActivity.this, response
                                    .Message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ZMSendOutGoodsActivity.this, "提交失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSubmitResult((CommonResponse) o);
                    }

                    @Override
                    public void onError() {
                        // A network failure shows the timeout text; params keep their values, so
                        // submitting again sends the same picks.
                        Toast.makeText(ZMSendOutGoodsActivity.this, R.string.connect_timeout_text,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private boolean isStartAfterEnd() {
        // Defaults to false, so a parse failure of either date counts as "not after".
        boolean flag = false;
        // Both texts must be in yyyy-MM-dd form, and they are compared by their millisecond
        // values.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = sdf.parse(startTimeText.getText().toString());
            Date endDate = sdf.parse(endTimeText.getText().toString());
            long s = startDate.getTime();
            long e = endDate.getTime();
            // Equal dates give false, so a start and end on the same day pass.
            if (s > e) {
                flag = true;
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return flag;
    }

    @Override
    public void onItemSelected(int itemPosition, String selectTag) {
        Logger.info("msg", ">>>>>>>>>>position===" + itemPosition);
        // Only picks from the ship type dialog are handled; onClick fills shipTypes before showing
        // the dialog, so the position indexes that array.
        if (selectTag.equals("type_shipping")) {
            shipTypeText.setText(shipTypes[itemPosition]);
            params.put("ShipType", shipTypes[itemPosition]);
        }
    }

    // 关于省、城市的选择Activity结束之后
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent leaves params and labels unchanged; resultCode itself is not checked.
        if (intent != null) {
            String cityID, cityName, id, name;
            switch (requestCode) {
                // 405 is the start area request and 406 the end area request, matching the codes
                // used in onClick; each stores the city and province ids and shows "province -
                // city".
                case 405:
                    cityID = intent.getStringExtra("cityID");
                    cityName = intent.getStringExtra("cityName");
                    id = intent.getStringExtra("areaId");
                    name = intent.getStringExtra("areaName");
                    params.put("StartShipCity", cityID);
                    params.put("StartShipProvince", id);
                    startAreaText.setText(name + " - " + cityName);
                    break;
                case 406:
                    cityID = intent.getStringExtra("cityID");
                    cityName = intent.getStringExtra("cityName");
                    id = intent.getStringExtra("areaId");
                    name = intent.getStringExtra("areaName");
                    params.put("EndShipCity", cityID);
                    params.put("EndShipProvince", id);
                    endAreaText.setText(name + " - " + cityName);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startime_txt:
                // The chooser opens at the current text and writes its result back into the same
                // view.
                DateTimeChooser chooser = new DateTimeChooser(ZMSendOutGoodsActivity.this,
                        startTimeText, startTimeText.getText().toString(), 2);
                chooser.show();
                break;
            case R.id.endtime_txt:
                String hehe = endTimeText.getText().toString();
                if (StringUtils.isNotEmpty(hehe) && AppUtils.daysFromToday(new Date(hehe.replace("-",
                        "/").trim())) > 0) {
                    AppUtils.getCurrentDate();
                }
                // The end date chooser opens at the current end date, or at the start date when no
                // end date has been set yet.
                DateTimeChooser chooser1 = new DateTimeChooser(ZMSendOutGoodsActivity.this,
                        endTimeText, StringUtils.isNotEmpty(endTimeText.getText().toString()) ? endTimeText
                        .getText().toString() : startTimeText.getText().toString(), 2);
                chooser1.show();
                break;
            case R.id.star_area_province:
                if (AppUtils.isClickAllowed()) {
                    Intent intentstart = new Intent(ZMSendOutGoodsActivity.this, AreaOrTypesSLListActivity
                            .class);
                    // Request code 405 marks the result as the start area in onActivityResult.
                    startActivityForResult(intentstart, 405);
                }
                break;
            case R.id.end_area_province:
                if (AppUtils.isClickAllowed()) {
                    Intent intentend = new Intent(ZMSendOutGoodsActivity.this, AreaOrTypesSLListActivity
                            .class);
                    startActivityForResult(intentend, 406);
                }
                break;
            case R.id.type_of_shipping_txt:
                // The array is rebuilt on each tap and is assigned before the dialog shows,
                // because onItemSelected indexes it.
                this.shipTypes = new String[]{"汽运", "海运", "江运", "河运", "铁运"};
                shipTypeDialog.setItems(shipTypes);
                shipTypeDialog.show();
                break;

            case R.id.enter_btn:
                // Submitting requires login; otherwise the default login dialog is shown and no
                // fields are checked.
                if (MChatApplication.getInstance().isLogin) {
                    submitShipment();
                } else {
                    AppUtils.showDefaultLoginDialog(ZMSendOutGoodsActivity.this);
                }

                break;

            case R.id.imageView_back:
                ZMSendOutGoodsActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_senoutgoods_layout);
        // initHints runs first because initViews applies the hint fields it creates.
        initHints();
        initViews();
    }
}
