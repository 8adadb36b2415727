/*
 * Runs a keyword search across six result categories and shows the hits in a recycler view. Before
 * any search, a grid of the six categories is visible; the first search hides it and shows the
 * recycler. A search starts from the Enter or Search key or a tap on txt_cancel_btn, and only runs
 * for non-empty text. doSearch sends one GET request. On a non-empty reply, it rebuilds the
 * ordered list of categories that have hits and passes that list, the reply and the keyword to a
 * new SearchAllAdapter.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tornerio.adapter.SearchAllAdapter;
import com.tornerio.bean.Search_ALL_Bean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAllKeyWordsActivity extends CommonBaseActivity implements View.OnClickListener {
    private EditText searchEdit;
    private GridView gridView;
    private SoleRecyclerView recyclerView;
    private LinearLayout gridLayout;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private TextView emptyHintText;
        private LoadingDialog3 loadingDialog;
    /**
     * Last reply that had results. A later search that returns nothing or fails leaves it
     * unchanged.
     */
    private Search_ALL_Bean searchResult;
    private SearchAllAdapter resultAdapter;
    /**
     * Category keys with at least one hit, in a fixed order. The list is rebuilt on each search
     * that returns results.
     */
    private List<String> types;
    private TextView backName;
    private ImageView leftIcon;
    private TextView cancelButton;

    public SearchAllKeyWordsActivity() {
        searchResult = null;
    }

    private void doSearch() {
        // The grid is hidden before the request is sent, so even a failed or empty search leaves
        // the recycler view showing.
        showResultList();
        loadingDialog.show();
        String result = "";

        try {
            // If encoding throws, result stays empty and the request goes out with a blank keyWord
            // parameter.
            result = URLEncoder.encode(searchEdit.getText().toString(),"Utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The URL-encoded keyword and the session's userCustomerId are appended as query
        // parameters after the MultipSearch method on the search base URL.
        String url = ApiUrls.searchBaseUrl + "Method=MultipSearch&keyWord="
                + result + "&UserCustomerId="
                + UserSession.getInstance().userCustomerId;

        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void onResult(Search_ALL_Bean bean) {
                if (loadingDialog != null && loadingDialog.isShowing() ) loadingDialog.dismiss();

                // The reply counts as empty when it failed or has no types, or when all six
                // category lists are null or empty. A single non-empty list is enough to show
                // results.
                if(bean == null || !bean.isIsSuccess() || bean.getTypes() == null ||
                        ((bean.getTypes().getCaigou() == null || bean.getTypes().getCaigou().size() == 0) &&
                        (bean.getTypes().getFriend() == null || bean.getTypes().getFriend().size() == 0) &&
                        (bean.getTypes().getRenmai() == null || bean.getTypes ().getRenmai().size() == 0) &&
                        (bean.getTypes().getShengyijing() == null || bean.getTypes().getShengyijing().size() == 0) &&
                        (bean.getTypes().getProduct() == null || bean.getTypes().getProduct().size() == 0) &&
                        (bean.getTypes().getShengyiquan() == null || bean.getTypes().getShengyiquan().size() == 0 )
                        )
                        ){
                    // Only the empty layout changes here; the recycler keeps whatever adapter an
                    // earlier search set on it.
                    emptyLayout.setVisibility(View.VISIBLE);

                } else {
                    emptyLayout.setVisibility(View.GONE);

                    // searchResult must be assigned before buildAvailableTypes, because that
                    // method reads this field and not its argument.
                    searchResult = bean;
                    buildAvailableTypes(searchResult);
                    // A fresh adapter is built for each search, given the raw, unencoded keyword
                    // text.
                    resultAdapter = new SearchAllAdapter(SearchAllKeyWordsActivity.this,types,searchResult, searchEdit.getText().toString());
                    recyclerView.setAdapter(resultAdapter);

                }
            }

            @Override
            public void onError() {
                // On error only the dialog is dismissed. Earlier results stay on screen and the
                // empty layout is not shown.
                if (loadingDialog != null && loadingDialog.isShowing() ) loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object o) {
                onResult((Search_ALL_Bean) o);
            }
        });




    }


    /**
     * Example: a reply with two friend hits and three product hits, with the other lists null or
     * empty, gives types [friend, product]. The order follows the if chain below, not the reply.
     */
    private void buildAvailableTypes(Search_ALL_Bean search_all_bean) {
        // Reset first, so a null reply or null types leaves an empty list rather than the previous
        // search's keys.
        types = new ArrayList<>();
        if(searchResult == null || searchResult.getTypes() == null) return;
        if(searchResult.getTypes().getFriend() != null && searchResult.getTypes().getFriend().size() > 0){
            types.add("friend");
        }
        if(searchResult.getTypes().getRenmai() != null && searchResult.getTypes().getRenmai().size() > 0){
            types.add("renmai");

        }
        if(searchResult.getTypes().getShengyiquan() != null && searchResult.getTypes().getShengyiquan().size() > 0){
            types.add("shengyiquan");

        }
        if(searchResult.getTypes().getCaigou() != null && searchResult.getTypes().getCaigou().size() > 0){
            types.add("caigou");

        }
        if(searchResult.getTypes().getProduct() != null && searchResult.getTypes().getProduct().size() > 0){
            types.add("product");

        }
        if(searchResult.getTypes().getShengyijing() != null && searchResult.getTypes().getShengyijing().size() > 0){
            types.add("shengyijing");

        }

    }

    private void showResultList() {

        gridLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog3(this);

        backName = (TextView) findViewById(R.id.back_name);
        leftIcon = (ImageView) findViewById(R.id.title_left_iv);
        leftIcon.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.txt_cancel_btn);
        cancelButton.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.custom_empty_layout);
        emptyLayout.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.custom_empty_tv1);
        // Text for the empty-result layout; its secondary hint line is hidden.
        emptyText.setText("未检索到数据");
        emptyHintText = (TextView) findViewById(R.id.custom_empty_tv2);
        emptyHintText.setVisibility(View.GONE);

        searchEdit = (EditText) findViewById(R.id.search_top_edit);

        gridView = (GridView) findViewById(R.id.search_all_nomel);
        gridLayout = (LinearLayout) findViewById(R.id.search_all_nomel_layout);
        // gridView has to be looked up above before the menu adapter is attached to it.
        initGridMenu();//init search category grid

        prepareSearchState();

        recyclerView = (SoleRecyclerView) findViewById(R.id.search_all_recyclerview);


    }

    private void prepareSearchState() {



    }

    private void initGridMenu() {
        // Six entries, in the same order as the keys in buildAvailableTypes. The SimpleAdapter
        // below binds each map's icon and title values to image_top and top_name.
        List< Map<String,Object> > list = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("icon",R.drawable.icon_searchall_1_03);
        map1.put("title","好友");
        Map<String,Object> map2 = new HashMap<>();
        map2.put("icon",R.drawable.icon_searchall_1_06);
        map2.put("title","人脉");
        Map<String,Object> map3 = new HashMap<>();
        map3.put("icon",R.drawable.icon_searchall_1_09);
        map3.put("title","生意圈");
        Map<String,Object> map4 = new HashMap<>();
        map4.put("icon",R.drawable.icon_searchall_1_17);
        map4.put("title","采购");
        Map<String,Object> map5 = new HashMap<>();
        map5.put("icon",R.drawable.icon_searchall_1_18);
        map5.put("title","产品");
        Map<String,Object> map6 = new HashMap<>();
        map6.put("icon",R.drawable.icon_searchall_1_15);
        map6.put("title","生意经");

        list.add(map1);
        list.add(map2);
        list.add(map3);
        list.add(map4);
        list.add(map5);
        list.add(map6);

        SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.item_searchall_nouml_layout,new String[]{"icon","title"},new int[]{R.id.image_top,R.id.top_name});
        gridView.setAdapter(adapter);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Enter and Search key events are consumed here even when the box is empty, so they never
        // reach the EditText or the base class; all other keys pass through.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) ) {
            AppUtils.hideKeyboard(this, searchEdit);
            String text = searchEdit.getText().toString();
            if (StringUtils.isNotEmpty(text)) {
                doSearch();
            }
            return true;

        } else return super.dispatchKeyEvent(event);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            // Tapping this view hides the keyboard and runs the same guarded search as the Enter
            // key.
            case R.id.txt_cancel_btn:
                AppUtils.hideKeyboard(this, searchEdit);
                String text = searchEdit.getText().toString();
                if (StringUtils.isNotEmpty(text)) {
                    doSearch();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_allstate_layout);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }


}
