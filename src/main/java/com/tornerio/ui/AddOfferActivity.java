/*
 * Collects a typed quote from four text fields, posts it as a form through HttpPostFormService and
 * hands the server's status back to the calling screen. onCreate reads the two ids and binds the
 * views. submit checks the price, builds the field and file maps, picks the create or update URL
 * and starts the service. The handler given to the service receives the reply, shows a toast
 * chosen by status, sets the result and closes the screen. The progress dialog opened in submit is
 * hidden only in that handler, so the reply is what ends the wait.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 我要报价: a typed quote (price, unit, terms, notes) on a purchase ("woYaoCaiGouID"). An existing
 * quote ("woYaoBaoJiaId" other than "0") is updated, otherwise one is created, through the same
 * form service and reply as the product quote of CompanyProductList. The reply goes back to the
 * purchase screen as "result": the quote id, or "1"/"-1".
 */
public class AddOfferActivity extends CommonBaseActivity implements View.OnClickListener {

    private String quoteId;
    private String purchaseId;
    private EditText priceEdit;
    private EditText unitEdit;
    private EditText ruleEdit;
    private EditText memoEdit;

    /**
     * Reply handler passed to HttpPostFormService.init; it acts only on messages whose what
     * matches this constant and ignores all others.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2105656) {
                hideProgressDialog();
                // Status "0" means failure and "-1" means already quoted; any other value counts
                // as success. In all three cases the same status string goes back to the caller as
                // "result" and the screen closes.
                String status = String.valueOf(msg.obj);
                if ("0".equals(status)) {
                    Toast.makeText(AddOfferActivity.this, R.string.bid_failed, Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(status)) {
                    Toast.makeText(AddOfferActivity.this, R.string.already_quoted_price, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddOfferActivity.this, R.string.quotation_success, Toast.LENGTH_SHORT).show();
                }
                Intent result = new Intent();
                result.putExtra("result", status);
                setResult(RESULT_OK, result);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offer);
        quoteId = getIntent().getStringExtra("woYaoBaoJiaId");
        purchaseId = getIntent().getStringExtra("woYaoCaiGouID");
        // A missing quote id becomes "0", so the URL choice in submit treats it as a new quote and
        // "WoYaoBaoJiaID" is never sent as null.
        if (quoteId == null) {
            quoteId = "0";
        }
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.add_offer_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.btn_add_offer_submit).setOnClickListener(this);
        priceEdit = (EditText) findViewById(R.id.et_add_offer_price);
        unitEdit = (EditText) findViewById(R.id.et_add_offer_unit);
        ruleEdit = (EditText) findViewById(R.id.et_add_offer_rule);
        memoEdit = (EditText) findViewById(R.id.et_add_offer_memo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.btn_add_offer_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String price = priceEdit.getText().toString().trim();
        // Price is the only required field; unit, terms and notes may go out as empty strings.
        if (TextUtils.isEmpty(price)) {
            Toast.makeText(this, R.string.add_offer_price_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> fieldParams = new HashMap<String, String>();
        // All four image keys are sent with empty values, so this form carries no pictures.
        Map<String, String> fileMap = new HashMap<String, String>();
        fileMap.put("ZMImgUrl", "");
        fileMap.put("FMImgUrl", "");
        fileMap.put("CMImgUrl", "");
        fileMap.put("OtherImgUrl", "");
        fieldParams.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        fieldParams.put("AccountID", UserSession.getInstance().accountId);
        fieldParams.put("UserKey", MChatApplication.getInstance().UserKey);
        fieldParams.put("WoYaoCaiGouID", purchaseId);
        fieldParams.put("WoYaoBaoJiaID", quoteId);
        String address = UserSession.getInstance().address;
        // When the session has no address or coordinates, fixed fallbacks are used: address "中国",
        // and "1" for both longitude and latitude.
        fieldParams.put("BaoJiaAddress", address != null && address.length() > 0 ? address : "中国");
        fieldParams.put("JuLi", "0");
        fieldParams.put("ClientType", "0");
        String longitude = UserSession.getInstance().longitudeStr;
        String latitude = UserSession.getInstance().latitudeStr;
        fieldParams.put("JingDu", longitude != null && longitude.length() > 0 ? longitude : "1");
        fieldParams.put("WeiDu", latitude != null && latitude.length() > 0 ? latitude : "1");
        // The typed price is sent under "Memo", while the notes field goes under "BaoJiaShuoMing".
        fieldParams.put("Memo", price);
        fieldParams.put("BaoJiaShuoMing", memoEdit.getText().toString().trim());
        fieldParams.put("BaoJiaType", "1");
        fieldParams.put("ProductId", "");
        fieldParams.put("RuleDesc", ruleEdit.getText().toString().trim());
        fieldParams.put("Unit", unitEdit.getText().toString().trim());
        // The update URL is used when quoteId is neither "0" nor empty. For example, "57" updates
        // that quote and "0" creates a new one.
        String url = !"0".equals(quoteId) && !"".equals(quoteId) ? ApiUrls.UPDATE_QUOTE_URL : ApiUrls.CREATE_QUOTE_URL;
        showProgressDialog("正在提交报价...");
        // URL, parameters and reply handler are handed over through init before the service is
        // started.
        HttpPostFormService.init(url, fieldParams, fileMap, this, handler);
        startService(new Intent(this, HttpPostFormService.class));
    }
}
