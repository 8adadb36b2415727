/*
 * Collects a complaint about one item and posts it to the complaint endpoint. The item is
 * identified by the "InfoType" and "InfoID" intent extras. initView fills a fixed list of seven
 * reasons. Tapping a row flips that reason's checked flag and redraws the list. The submit button
 * joins the checked reason texts and sends them with the free-text memo as a form post. The
 * reasons list is shared by the adapter, the click handler and the submit loop, so all three see
 * the same checked state. A complaint the server answers closes the screen whether it was accepted
 * or not, while a network error leaves it open for another try.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.UserCustomerListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Free-text memo sent as the Memo field; it is read only at submit time.
     */
    private EditText memoInput;
    /**
     * Both ids are read once in initView and sent unchanged, so a missing extra puts null into the
     * posted map.
     */
    private String infoType;
    private String infoId;
    /**
     * Shown when a request starts, and dismissed by either callback only while the activity is not
     * finishing.
     */
    private LoadingDialog3 loadingDialog;

    private UserCustomerListView reasonListView;
    /**
     * Backing list for the adapter; its order fixes both the row order and the order of texts in
     * the joined Reason value.
     */
    private List<ReasonItem> reasons = new ArrayList<>();
    private CommonAdapter<ReasonItem> reasonAdapter;

    private void initView() {
        infoType = getIntent().getStringExtra("InfoType");
        infoId = getIntent().getStringExtra("InfoID");
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_mid_tv)).setText("举报投诉");
        memoInput = (EditText) findViewById(R.id.et_input_complaint);
        Button rightButton = (Button) findViewById(R.id.enterbt);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        loadingDialog=new LoadingDialog3(this);

        reasonListView = (UserCustomerListView) findViewById(R.id.lv_complaint);
        reasons.add(new ReasonItem(0, "低俗色情"));
        reasons.add(new ReasonItem(1, "与事实不符"));
        reasons.add(new ReasonItem(2, "标题党"));
        reasons.add(new ReasonItem(3, "老旧重复内容"));
        reasons.add(new ReasonItem(4, "有错别字"));
        reasons.add(new ReasonItem(5, "内容排版错误"));
        reasons.add(new ReasonItem(6, "其他"));


        // convert re-binds each visible row from its ReasonItem, so after notifyDataSetChanged the
        // checkbox mirrors the item's flag.
        reasonAdapter = new CommonAdapter<ReasonItem>(this, R.layout.item_complaint, reasons) {
            @Override
            protected void convert(ViewHolder2 holder, int position, ReasonItem item) {
                holder.setText(R.id.tv_content,item.getText());
                holder.setChecked(R.id.cb_complaint,item.isChecked());
            }

        };



        reasonListView.setAdapter(reasonAdapter);
        reasonListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:

                finish();
                break;
            case R.id.enterbt:
                AppUtils.hideKeyboard(this, memoInput);

                // Each checked reason adds its text plus a comma, so the string is empty only when
                // nothing is checked. With the first and third rows checked it holds both texts,
                // each followed by a comma.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < reasons.size(); i++) {
                    if (reasons.get(i).isChecked()) {
                        sb.append(reasons.get(i).getText()).append(",");
                    }
                }
                String reason = sb.toString();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(getApplicationContext(), "请选择举报原因", Toast.LENGTH_SHORT).show();
                } else {
                    Logger.error("complaint","reason:" + reason);
                    // Shown only after validation passes, so an empty selection never shows the
                    // dialog.
                    loadingDialog.show();
                    // Drops the single trailing separator, e.g. "A,B," becomes "A,B".
                    if (reason.endsWith(",")) {
                        reason = reason.substring(0, reason.length() - 1);
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("Method", "AddComplain");
                    params.put("InfoType", infoType);
                    params.put("InfoID", infoId);
                    params.put("Reason", reason);
                    params.put("Memo", memoInput.getText().toString());
                    // The user id is taken from the shared session singleton at send time.
                    params.put("UserCustomerId", UserSession.getInstance().userCustomerId);

                    HttpManager.getInstance().postForm(ApiUrls.complainUrl, params, this.getApplicationContext(), new ResponseCallback<CommonResponse>() {
                        @Override
                        public void onSuccess(CommonResponse response) {
                            // The response can arrive after the user has left; the isFinishing
                            // check skips the dialog and the toasts then.
                            if (!isFinishing()) {
                                loadingDialog.dismiss();
                                // Only ReturnCode "1" counts as success; a null response or any
                                // other code shows the failure toast, and both paths then call
                                // finish.
                                if (response != null && "1".equals(response.ReturnCode)) {
                                    Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "举报失败", Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            }
                        }

                        @Override
                        public void onError() {
                            if (!isFinishing()) {
                                loadingDialog.dismiss();

                                // The screen is not finished here, so the selection and memo stay
                                // in place and the user can submit again.
                                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles rather than sets, so tapping a row twice unchecks it; position is used directly
        // as an index into reasons.
        reasons.get(position).setChecked(!reasons.get(position).isChecked());
        Logger.error("complaint","position:" + position + "," + reasons.get(position).isChecked());
        // Makes convert run again so the checkbox shows the new flag.
        reasonAdapter.notifyDataSetChanged();
    }

    /**
     * Row model pairing a reason label with a checked flag that starts false and is changed only
     * by onItemClick.
     */
    private class ReasonItem {
        private int id;
        private String text;
        private boolean checked;

        public ReasonItem(int id, String text) {
            super();
            this.id = id;
            this.text = text;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getText() {
            return text;
        }
    }
}
