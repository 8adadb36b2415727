/*
 * Shows an application form for joining the logistics hall, with the contact field only for the
 * company type, and loads the courier list in the background. The user picks one courier from a
 * dialog, and then the form is posted. Submit checks, in order, the login, a non-empty name, a
 * contact (company only), a phone and a chosen courier, and each failure shows a toast. A
 * successful reply closes the screen; a failed one shows the server's message or a default text.
 */
package com.tornerio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.LogisticsCompanyAdapter;
import com.tornerio.bean.LogisticsCompany;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流入驻: a logistics company ("type" "333", 企业入驻) or a person ("666", 个人入驻) applies to
 * join the logistics hall with its name, contact, phone, address and the courier company it works
 * with, picked from the server's courier list.
 */
public class AddLogisticsEnterprisesActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Read from the intent. A missing extra means "333", and any value other than "333" gets the
     * person form, since only "333" is tested; the value is sent to the server as it stands.
     */
    private String type;
    private EditText nameEdit;
    private EditText contactEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText memoEdit;
    private TextView companyText;
    /**
     * Filled by loadCompanies and read by the picker; empty until the request succeeds, and kept
     * as it was when a reply has no list.
     */
    private List<LogisticsCompany.TypesEntity.KuaiDiCompEntity> companies = new ArrayList<LogisticsCompany.TypesEntity.KuaiDiCompEntity>();
    /**
     * The chosen courier's getKuaiDiZh value; null until the user picks one, which blocks submit.
     */
    private String selectedCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_logistics_enterprises);
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "333";
        }
        initViews();
        loadCompanies();
    }

    private void initViews() {
        boolean isCompany = "333".equals(type);
        ((TextView) findViewById(R.id.title_mid_tv)).setText(isCompany ? R.string.logistics_enter_company : R.string.logistics_enter_person);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_logistics_name);
        nameEdit.setHint(isCompany ? R.string.logistics_hint_company_name : R.string.logistics_hint_person_name);
        contactEdit = (EditText) findViewById(R.id.et_logistics_contact);
        // A person has no separate contact field; submit sends the name as Contact instead.
        contactEdit.setVisibility(isCompany ? View.VISIBLE : View.GONE);
        phoneEdit = (EditText) findViewById(R.id.et_logistics_phone);
        addressEdit = (EditText) findViewById(R.id.et_logistics_address);
        memoEdit = (EditText) findViewById(R.id.et_logistics_memo);
        companyText = (TextView) findViewById(R.id.tv_logistics_company);
        companyText.setOnClickListener(this);
        findViewById(R.id.btn_logistics_submit).setOnClickListener(this);
    }

    /** The courier companies, the same list the order screen offers when shipping. */
    private void loadCompanies() {
        // The user id and key travel in the query string of a GET to the order API.
        String url = ApiUrls.ORDER_API_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
                + MChatApplication.getInstance().UserKey + "&methodData=GetKuaiDiComp";
        HttpManager.getInstance().get(url, new ResponseCallback<LogisticsCompany>() {
            @Override
            public void onSuccess(LogisticsCompany response) {
                // The list is replaced only when every level of the reply is present; an error or
                // an incomplete reply leaves the old list without any message.
                if (response != null && response.getTypes() != null && response.getTypes().getKuaiDiComp() != null) {
                    companies.clear();
                    companies.addAll(response.getTypes().getKuaiDiComp());
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void showCompanyDialog() {
        // If the list has not loaded, tapping only shows a toast, and the request is not sent
        // again.
        if (companies.isEmpty()) {
            Toast.makeText(this, R.string.logistics_no_company, Toast.LENGTH_SHORT).show();
            return;
        }
        final LogisticsCompanyAdapter adapter = new LogisticsCompanyAdapter(this, companies);
        new AlertDialog.Builder(this)
                .setTitle(R.string.logistics_choose_company)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position in the adapter built from companies.
                        selectedCompany = adapter.getCompany(which).getKuaiDiZh();
                        companyText.setText(selectedCompany);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            // The hint doubles as the message, so it matches the company or person wording set in
            // initViews.
            Toast.makeText(this, nameEdit.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        if ("333".equals(type) && TextUtils.isEmpty(contact)) {
            Toast.makeText(this, R.string.logistics_hint_contact, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.logistics_hint_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(selectedCompany)) {
            Toast.makeText(this, R.string.logistics_choose_company, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("UserKey", MChatApplication.getInstance().UserKey);
        params.put("type", type);
        params.put("Name", name);
        // For the person type the name is sent as Contact, whatever the hidden contact field
        // holds.
        params.put("Contact", "333".equals(type) ? contact : name);
        params.put("Phone", phone);
        params.put("KuaiDiComp", selectedCompany);
        // Address and memo are optional and sent trimmed, possibly empty.
        params.put("Address", addressEdit.getText().toString().trim());
        params.put("Memo", memoEdit.getText().toString().trim());
        // Both callbacks hide the progress dialog, so it closes on success and on error alike.
        showProgressDialog("正在提交...");
        HttpManager.getInstance().postForm(ApiUrls.ADD_LOGISTICS_ENTERPRISE_URL, params, this, new ResponseCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                hideProgressDialog();
                if (response != null && response.IsSuccess) {
                    Toast.makeText(getApplicationContext(), R.string.logistics_submit_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A null reply, or one not marked IsSuccess, shows the server's Message when
                    // there is one and the default failure text otherwise; the form stays open for
                    // another try.
                    Toast.makeText(getApplicationContext(), response != null && response.Message != null
                            ? response.Message : getString(R.string.logistics_submit_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                hideProgressDialog();
                // Any request error shows the timeout text, whatever its cause.
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_logistics_company:
                showCompanyDialog();
                break;
            case R.id.btn_logistics_submit:
                // Only a logged-in user can submit; otherwise the default login dialog appears and
                // the entered form is kept.
                if (MChatApplication.getInstance().isLogin) {
                    submit();
                } else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;
            default:
                break;
        }
    }
}
