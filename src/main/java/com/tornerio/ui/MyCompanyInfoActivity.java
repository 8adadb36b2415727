/*
 * Shows the company details for the account id passed in the Aid extra. initViews binds the views
 * and calls getData, which shows a loading dialog, requests the company info for that id and fills
 * the views from the first element of the returned list. Both the result and the error path
 * dismiss the dialog, and an error also shows a network-error toast.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.CompanyInfoMation;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.List;

public class MyCompanyInfoActivity extends CommonBaseActivity implements View.OnClickListener{
   private TextView titleText,companyName,createTime,industryName,productKeywords,companyAddress,introduce;
   private ImageView backButton;
   private LoadingDialog3 loadingDialog;
   private String Aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_companyinfo_layout);
        initViews();
    }

    private void initViews(){
        loadingDialog=new LoadingDialog3(this);
        Aid=getIntent().getStringExtra("Aid");
        titleText= (TextView) findViewById(R.id.back_name);
        titleText.setText("公司信息");
        backButton= (ImageView) findViewById(R.id.imageView_back);
        backButton.setOnClickListener(this);
        companyName= (TextView) findViewById(R.id.companyName);
        createTime= (TextView) findViewById(R.id.create_time);
        industryName= (TextView) findViewById(R.id.industry_name);
        productKeywords= (TextView) findViewById(R.id.product_keywords_name);
        companyAddress= (TextView) findViewById(R.id.companyAddress);
        introduce= (TextView) findViewById(R.id.create_introduce);
        getData();

    }
    private void getData(){
        loadingDialog.show();
        // The id is appended straight after the base URL as the AccountID query value.
        String urlStrs=ApiUrls.COMPANY_INFO_URL+"AccountID="+Aid;
        Logger.info("msg",">>>>>>urlstr==="+urlStrs);
        HttpManager.getInstance().get(urlStrs,new ResponseCallback() {
            public void handleResult(List<CompanyInfoMation> result) {
                if (loadingDialog!=null){
                    if (loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                // A null or empty list leaves every field at its layout default.
                if (result!=null){
                    if (result.size()>0){
                        companyName.setText(result.get(0).getCompanyName());
                        createTime.setText(result.get(0).getCreateTime());
                        // An empty company type shows 无 instead.
                        industryName.setText(StringUtils.isNotEmpty(result.get(0).getCompanyType())?result.get(0).getCompanyType():"无");
                        // The three product fields are joined with no separator, so "A", "B" and
                        // "C" display as ABC.
                        productKeywords.setText(result.get(0).getMainProduct()+result.get(0).getMainProduct2()+result.get(0).getMainProduct3());
                        companyAddress.setText(result.get(0).getCompanyAddress());
                        introduce.setText(result.get(0).getCompanyDesc());
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                // The raw List is passed on as is, and its elements are read as CompanyInfoMation.
                handleResult((List) result);
            }

            @Override
            public void onError() {
                if (loadingDialog!=null){
                    if (loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                Toast.makeText(MyCompanyInfoActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()){
            case R.id.imageView_back:
                finish();
                break;
        }
    }
}
