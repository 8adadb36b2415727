/*
 * Lets the user search suppliers by company name and add the chosen ones. Each change to the name
 * field clears the shown list and its selection flags. If the text is non-empty, it then sends a
 * search request, and the result refills suppliers with a parallel list of false flags and shows
 * the confirm button. The adapter is given both lists, and the confirm step reads selectedFlags
 * index by index against suppliers. Confirming sends the chosen account ids as one comma-separated
 * parameter and, on success, closes the screen.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornerio.adapter.SupplierAdapter;
import com.tornerio.bean.AddSupplierBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加供应商的界面
 */

public class InquiryAddSupplierActivity extends CommonBaseActivity {
    @BindView(R.id.back_name)
    MyTextView backName;
    @BindView(R.id.title_right_tv)
    MyTextView titleRightTv;
    @BindView(R.id.addsupplier_recyclerview)
    RecyclerView addsupplierRecyclerview;
    @BindView(R.id.et_company_name)
    EditText etCompanyName;
    @BindView(R.id.boom_enter_btn)
    MyTextView boomEnterBtn;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    /**
     * Index i here matches index i in selectedFlags; the two lists are always cleared and refilled
     * together.
     */
    private ArrayList<AddSupplierBean.TypesBean.DataBean> suppliers = new ArrayList<>();//搜索到的供应商
    /**
     * Stays null until initViews creates it; the adapter receives this same list instance, so it
     * is cleared and refilled rather than replaced.
     */
    private ArrayList<Boolean> selectedFlags;//保存选中的状态的
    private SupplierAdapter supplierAdapter;
    /**
     * Sent as the Method query parameter of the search request.
     */
    private String searchMethod = "searsupplier";//搜索供应商的方法名称


    /**
     * 按关键字搜索供应商
     */
    private void searchSuppliers(String keyWord) {
        // Builds a GET URL from the base URL, the method name, the user key and the encoded
        // keyword, then passes it through AppUtils.appendUserCustomerId before sending.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ApiUrls.METHOD_BASE_URL).append("Method=").append(searchMethod);
        stringBuilder.append("&UserKey=").append(MChatApplication.getInstance().UserKey);
        stringBuilder.append("&Keyword=").append(StringUtils.encode(keyWord));
        HttpManager.getInstance().get(AppUtils.appendUserCustomerId(stringBuilder.toString()), new ResponseCallback<AddSupplierBean>() {
            @Override
            public void onError() {
                Toast.makeText(InquiryAddSupplierActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                boomEnterBtn.setVisibility(View.GONE);//出错的时候隐藏
            }

            @Override
            public void onSuccess(AddSupplierBean response) {
                handleResponse(response);
            }

            public void handleResponse(AddSupplierBean arg) {
                // A null response, types object or data list counts as no result, and the list
                // stays as the text watcher left it, empty.
                if (arg == null || arg.getTypes() == null || arg.getTypes().getData() == null) {
                    boomEnterBtn.setVisibility(View.GONE);//空数据的时候你隐藏
                    return;
                }
                List<AddSupplierBean.TypesBean.DataBean> tempSuppliers = arg.getTypes().getData();
                suppliers.clear();
                suppliers.addAll(tempSuppliers);
                // Adds one false flag per supplier, so three results give [false, false, false]
                // and nothing counts as chosen until the user picks.
                selectedFlags.clear();
                for (int i = 0; i < suppliers.size(); i++) {
                    selectedFlags.add(false);
                }
                boomEnterBtn.setVisibility(View.VISIBLE);//出现
                // The first call creates the adapter; later calls only refresh it over the same
                // two lists.
                setupRecyclerView();
            }
        });

    }

    /**
     * 设置RecyclerView的adapter
     */
    private void setupRecyclerView() {
        // onCreate calls this once, after initViews, so an adapter exists before any text change
        // calls refresh on it.
        if (supplierAdapter == null) {
            supplierAdapter = new SupplierAdapter(this, suppliers, selectedFlags);
            addsupplierRecyclerview.setLayoutManager(new LinearLayoutManager(this));
            addsupplierRecyclerview.setAdapter(supplierAdapter);
        } else {
            supplierAdapter.refresh();
        }
    }

    private void initViews() {
        // Must come before setupRecyclerView, which hands this list to the adapter.
        selectedFlags = new ArrayList<>();
        backName.setText("\u6dfb\u52a0\u4f9b\u5e94\u5546");
        etCompanyName.setHint("\u8bf7\u8f93\u5165\u516c\u53f8\u540d\u79f0");//添加一个hint
        etCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //搜索的时候清除建议
                suppliers.clear();
                selectedFlags.clear();
                supplierAdapter.refresh();//刷新一下

                // When the flag is set, the list is still cleared but this change sends no search.
                if (ignoreTextChange) {
                    ignoreTextChange = false;//只忽略这一次变化
                } else if (!TextUtils.isEmpty(s)) {
                    searchSuppliers(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_addsupplier_layout);
        // Binding must happen before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        initViews();

        // Creates the adapter over the still-empty lists, so the text watcher's refresh call has
        // an adapter to act on.
        setupRecyclerView();
    }


    private boolean ignoreTextChange;

    @OnClick({R.id.imageView_back, R.id.boom_enter_btn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.boom_enter_btn://点击确定按钮
                // Looks for any true flag. With no results selectedFlags is empty, the check fails
                // and no request is sent.
                boolean selected = false;
                for (int i = 0; i < selectedFlags.size(); i++) {
                    if (selectedFlags.get(i)) {
                        selected = true;
                        break;
                    }
                }
                if (!selected) {
                    Toast.makeText(getApplicationContext(), "\u8bf7\u5148\u9009\u62e9\u4f9b\u5e94\u5546", Toast.LENGTH_SHORT).show();
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(ApiUrls.METHOD_BASE_URL).append("Method=").append("addsupplier");
                stringBuilder.append("&UserKey=").append(MChatApplication.getInstance().UserKey);
                // getSelectedAccountIds needs at least one chosen flag, which the check above
                // guarantees.
                stringBuilder.append("&AccountIds=").append(getSelectedAccountIds());
                stringBuilder.append("&").append("soleAccountId=").append("");
                HttpManager.getInstance().get(AppUtils.appendUserCustomerId(stringBuilder.toString()), new ResponseCallback<CommonResponse>() {
                    @Override
                    public void onError() {
                        Toast.makeText(InquiryAddSupplierActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        handleCommonResponse(response);
                    }

                    public void handleCommonResponse(CommonResponse arg) {
                        // A null response or IsSuccess false shows the failure toast. On success
                        // the screen finishes, and the static needRefresh flag on
                        // InquiryMySupplierActivity is set.
                        if (arg != null && arg.IsSuccess) {
                            finish();
                            InquiryMySupplierActivity.needRefresh = true;
                            Toast.makeText(InquiryAddSupplierActivity.this, "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(InquiryAddSupplierActivity.this, "\u6dfb\u52a0\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }


    /**
     * 获取选中供应商的AccountId，以逗号分隔
     */
    public String getSelectedAccountIds() {

        // Example: flags [true, false, true] with account ids 11, 22 and 33 build "11,33,", and
        // the trailing comma is then cut to give "11,33".
        StringBuilder accountIdsStringBuilder = new StringBuilder();
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (selectedFlags.get(i)) {
                accountIdsStringBuilder.append(suppliers.get(i).getAccountId() + ",");
            }
        }
        // At least one id must have been appended, as OnClick checks first; with none, the end
        // index would be -1.
        String contacts = accountIdsStringBuilder.subSequence(0, accountIdsStringBuilder.length() - 1).toString();//去除逗号
        return contacts;
    }
}
