/*
 * Fetches a company's history and pages it vertically. onCreate reads the company name and id and
 * starts loadHistory. On success, showHistory tags each entry with its page and side, then
 * installs a pager adapter in which every page gets the whole list plus its own position. A
 * missing or empty list shows the empty text, and a network error shows only a toast.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.DevelopHistoryResponse;
import com.tornerio.ui.fragment.DevelopHistoryFragment;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.VerticalViewPager;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 发展历程: a company's history as vertical pages of DevelopHistoryFragment, three entries a page,
 * the entries alternating between the two sides of the time line.
 */
public class DevelopHistoryActivity extends CommonBaseActivity implements View.OnClickListener {

    private VerticalViewPager viewPager;
    private TextView emptyView;
    private ArrayList<DevelopHistoryResponse.TypesBean.DeveBean> developList = new ArrayList<DevelopHistoryResponse.TypesBean.DeveBean>();
    private String companyName;
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop_history);
        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyID");
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.develop_history_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        viewPager = (VerticalViewPager) findViewById(R.id.vp_develop_history);
        emptyView = (TextView) findViewById(R.id.tv_develop_history_empty);
        loadHistory();
    }

    private void loadHistory() {
        // The company name is URL-encoded but the id is appended as is; appendUserCustomerId then
        // adds the user's id to the query.
        String url = ApiUrls.METHOD_URL + "Method=DevelopHistory&cName=" + StringUtils.encode(companyName) + "&cId=" + companyId;
        url = AppUtils.appendUserCustomerId(url);
        HttpManager.getInstance().get(url, new ResponseCallback<DevelopHistoryResponse>() {
            @Override
            public void onSuccess(DevelopHistoryResponse response) {
                // A null at any level or an empty list shows the empty view, and the pager is then
                // left without an adapter.
                if (response != null && response.getTypes() != null && response.getTypes().getDeve() != null
                        && response.getTypes().getDeve().size() > 0) {
                    showHistory(response.getTypes().getDeve());
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Entry i goes on page i / 3, on the left side for even i; the pages run up to size / 3, the
     * page DevelopHistoryFragment treats as the last one.
     */
    private void showHistory(ArrayList<DevelopHistoryResponse.TypesBean.DeveBean> list) {
        // The entries are copied into developList, the same list every page receives.
        developList.clear();
        developList.addAll(list);
        for (int i = 0; i < developList.size(); i++) {
            // With 7 entries, the page indexes are 0,0,0,1,1,1,2 and setNormal gives
            // true,false,true,false,true,false,true.
            developList.get(i).setFragmentIndex(i / 3);
            developList.get(i).setNormal(i % 2 == 0);
        }
        // size / 3 + 1 gives 3 pages for 7 entries and also 3 for 6, so when the size is a
        // multiple of three the last page has no entries tagged for it.
        final int pageCount = developList.size() / 3 + 1;
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return DevelopHistoryFragment.newInstance(position, developList);
            }

            @Override
            public int getCount() {
                return pageCount;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
