/*
 * Collects a refund reason from a radio choice, free text or both, and returns it to the caller
 * without any network call. submit joins the checked button's label and the trimmed text with a
 * full-width comma, refuses an empty result with a toast, and otherwise finishes with result code
 * 3333. The back button finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

/**
 * 申请退款: the buyer picks a reason or writes one. The order screens that start it send the
 * refund request themselves with the reason they get back as "refundText" under result code 3333.
 */
public class OrderManagementRefundActivity extends CommonBaseActivity implements View.OnClickListener {

    private RadioGroup reasonGroup;
    private EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_management_refund);
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.refund_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.btn_refund_submit).setOnClickListener(this);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_refund_reason);
        reasonEdit = (EditText) findViewById(R.id.et_refund_reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.btn_refund_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        StringBuilder reason = new StringBuilder();
        // getCheckedRadioButtonId gives -1 when nothing is picked, so only a real choice adds its
        // label.
        int checkedId = reasonGroup.getCheckedRadioButtonId();
        if (checkedId != -1) {
            reason.append(((RadioButton) findViewById(checkedId)).getText());
        }
        String text = reasonEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // The separator goes only between two parts: choice "A" with text "B" gives "A，B",
            // text alone gives "B".
            if (reason.length() > 0) {
                reason.append("，");
            }
            reason.append(text);
        }
        // Text made only of spaces is trimmed away, so with no choice it still counts as empty.
        if (reason.length() == 0) {
            Toast.makeText(this, R.string.refund_reason_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("refundText", reason.toString());
        result.putExtras(bundle);
        setResult(3333, result);
        finish();
    }
}
