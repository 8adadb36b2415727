/*
 * Lets the user type a company name while the screen suggests matching names from a server search.
 * What happens to the name depends on the caller's "fromStr" extra: it is saved to the account,
 * returned to the caller, or picked from the user's suppliers. Every edit clears the shared
 * companyNames list, then searchCompany or searchSupplier refills it from the response and
 * refreshes CompanyNameAdapter. Tapping a suggestion goes through onClick, which sets
 * skipTextChange before writing the text so the watcher does not search again. With an empty
 * fromStr the title button calls submitCompany; otherwise the name goes back under "info" with
 * result code 0x40.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.InquiryMySupplierBean;
import com.tornerio.bean.SearchCompanyItem;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoMatchCompanyActivity extends CommonBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private EditText editText;
    /**
     * Backing list shared with CompanyNameAdapter. The text watcher and both search callbacks edit
     * it in place and then call notifyDataSetChanged; it is never reassigned.
     */
    private ArrayList<String> companyNames = new ArrayList<>();
    private CompanyNameAdapter adapter;
    /**
     * Set just before a suggestion is written into the box. The next onTextChanged consumes it,
     * resets it to false and returns without searching.
     */
    private boolean skipTextChange;
    //跳过说明是选的补全，不用调用接口
    private boolean enabled = true;

    /**
     * Caller mode. "inquiry_mysupplier" searches suppliers and returns a tapped row at once, empty
     * saves the name through submitCompany, and any other value returns the typed name. It starts
     * as "" and is only overwritten by a non-null extra, so the equals calls on it cannot throw.
     */
    private String fromStr = "";

    private void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_company_name);
        editText = (EditText) findViewById(R.id.et_company_name);

        findViewById(R.id.title_left_iv).setOnClickListener(this);
        TextView tv_mid = (TextView) findViewById(R.id.title_mid_tv);
        TextView tv_right = (TextView) findViewById(R.id.title_right_tv);
        String oldContent = getIntent().getStringExtra("oldContent");
        if(getIntent().getStringExtra("fromStr") != null){
            fromStr = getIntent().getStringExtra("fromStr");
        }
        // Supplier mode gets a search title and hint and leaves the right title button without a
        // listener, so only a tapped suggestion can return a value in that mode.
        if(StringUtils.isNotEmpty(fromStr) && fromStr.equals("inquiry_mysupplier")){
            tv_mid.setText("搜索");
            editText.setHint("搜索公司名称");
        }else{
            tv_mid.setText(R.string.Company);
            tv_right.setText(R.string.up_step);
            tv_right.setOnClickListener(this);
        }

        adapter = new CompanyNameAdapter(this,R.layout.item_company_name,companyNames);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared on every change, including a skipped one or one that empties the box, so
                // a picked suggestion or an empty box shows no list.
                companyNames.clear();
                adapter.notifyDataSetChanged();
                if(skipTextChange){
                    skipTextChange = false;
                    return;
                }
                if(TextUtils.isEmpty(s)){
                    return;
                }
                if(StringUtils.isNotEmpty(fromStr) && fromStr.equals("inquiry_mysupplier")){
                    searchSupplier(s.toString());
                }else{
                    searchCompany(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The listener is already attached, so restoring the previous value here also runs a
        // search for it; the cursor is then put after the last character.
        if(!TextUtils.isEmpty(oldContent)){
            editText.setText(oldContent);
            editText.setSelection(oldContent.length());
        }
    }

    /**
     * Asks only for the first result page. For input "abc" the query ends with
     * "methodData=SearchEntCond&PageIndex=1&Keyword=abc" before AppUtils adds the user id. A
     * response without types or items leaves the list as the watcher cleared it, and network
     * errors are ignored.
     */
    private void searchCompany(String content){
        StringBuilder buf = new StringBuilder();
        buf.append(ApiUrls.companySearchUrl)
                .append("methodData=SearchEntCond"+"&PageIndex=1");
        buf.append("&Keyword=").append(StringUtils.encode(content));
        String url = AppUtils.appendUserCustomerId(buf.toString());
        HttpManager.getInstance().get(url, new ResponseCallback<SearchCompanyItem>() {

            @Override
            public void onSuccess(SearchCompanyItem object) {
                handleResult(object);
            }

            @Override
            public void onError() {

            }

            private void handleResult(SearchCompanyItem result){
                if(result != null && result.getTypes() != null && result.getTypes().getItems() != null){
                    List<SearchCompanyItem.TypesBean.CompanyEntity> companyEntityList = result.getTypes().getItems();
                    // Cleared again because another response may have filled the list after the
                    // watcher last cleared it.
                    companyNames.clear();
                    for(SearchCompanyItem.TypesBean.CompanyEntity entity : companyEntityList){
                        companyNames.add(entity.getCompanyName());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends the trimmed, encoded name to the company setting endpoint; an empty box sends an empty
     * CompanyName. Only a body of exactly "1" counts as success: the name is then stored as the
     * current user's company, in the session and in the local profile, and the screen closes.
     */
    private void submitCompany(){
        String entName = (StringUtils.isNotEmpty(editText.getText().toString().trim()) ? StringUtils.encode(editText.getText().toString().trim()) : "");
        //提交公司名称的url
        String url = ApiUrls.companySettingUrl +"&AccountID="+ UserSession.getInstance().accountId +"&CompanyName="+ entName + "&UserCustomerId="+ UserSession.getInstance().userCustomerId+
                "&UserKey="+ MChatApplication.getInstance().UserKey;

        HttpManager.getInstance().get(url, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String object) {
                handleResult(object);
            }
            private void handleResult(String result) {
                if ("1".equals(result)) {
                    UserDetailDBManager manager = UserDetailDBManager.getManager();
                    UserDetail detail = manager.getCurrentUser();
                    if (detail != null) {
                        // The chained assignment stores the trimmed, unencoded text. When the
                        // local database has no current user, the session company is left
                        // unchanged as well.
                        detail.Company = UserSession.getInstance().company = editText.getText().toString().trim();
                        manager.modifyProfile(detail);
                    }
                    Toast.makeText(AutoMatchCompanyActivity.this,R.string.setting_success, Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(AutoMatchCompanyActivity.this,R.string.setting_fail, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError() {

            }
        });
    }

    /**
     * Binds each name to a row and registers the activity as the row's click listener with the row
     * position, which onClick expects to find in the clicked view's tag.
     */
    private class CompanyNameAdapter extends BaseRecyclerAdapter<String> {

        CompanyNameAdapter(Context context, int layoutResId,
                                  ArrayList<String> list) {
            super(context, layoutResId, list);
        }

        @Override
        protected void convert(ViewHolder helper,int position,String bean) {
            helper.setText(R.id.tv_company_name,(CharSequence) bean);
            helper.setClickListener(R.id.ll_company_name,AutoMatchCompanyActivity.this,position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_iv:
                // 收起键盘
                AppUtils.hideKeyboard(AutoMatchCompanyActivity.this, editText);
                finish();
                break;
            case R.id.title_right_tv:
                // A blank name is refused with a toast before any mode is chosen.
                if(StringUtils.isEmpty(editText.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(),R.string.text23, Toast.LENGTH_SHORT).show();
                    return;
                }
                AppUtils.hideKeyboard(AutoMatchCompanyActivity.this, editText);
                // An empty fromStr means the name is saved on the server; any other mode hands the
                // trimmed text back with result code 0x40.
                if(StringUtils.isEmpty(fromStr)){
                    submitCompany();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("info",editText.getText().toString().trim());
                    setResult(0x40,intent);
                    finish();
                }
                break;
            case R.id.ll_company_name:
                // Set before setText because setText fires onTextChanged synchronously; without
                // it, picking a name would clear the list and start a new search for that name.
                skipTextChange = true;
                // The tag is used as an index into companyNames, so it must be the row position
                // given in convert.
                int tag = (int) v.getTag();
                editText.setText(companyNames.get(tag));
                editText.setSelection(editText.getText().toString().length());
                // Only supplier mode returns the picked name at once, untrimmed; other modes leave
                // it in the box for the title button.
                if(StringUtils.isNotEmpty(fromStr) && fromStr.equals("inquiry_mysupplier")){
                    Intent intent = new Intent();
                    intent.putExtra("info",editText.getText().toString());
                    setResult(0x40,intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_match_company);
        initViews();
    }


    /**
     * Same flow as searchCompany, but against the supplier list: one page of up to 10000 rows
     * filtered by keyWord, with the user parameters added as a suffix instead of through
     * appendUserCustomerId.
     */
    private void searchSupplier(String content){
        StringBuilder buf = new StringBuilder();
        buf.append(ApiUrls.supplierUrl)
                .append("Method=mysupplier&PageIndex=1&pageSize=10000");
        buf.append("&keyWord=").append(StringUtils.encode(content));
        String url = buf.toString() + AppUtils.buildUserParams();
        HttpManager.getInstance().get(url, new ResponseCallback<InquiryMySupplierBean>() {

            @Override
            public void onSuccess(InquiryMySupplierBean object) {
                handleResult(object);
            }

            @Override
            public void onError() {

            }

            private void handleResult(InquiryMySupplierBean result){
                if(result != null && result.getTypes() != null && result.getTypes().getData() != null){
                    List<InquiryMySupplierBean.TypesBean.DataBean> companyEntityList = result.getTypes().getData();
                    companyNames.clear();
                    for(InquiryMySupplierBean.TypesBean.DataBean entity : companyEntityList){
                        companyNames.add(entity.getCompanyName());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
