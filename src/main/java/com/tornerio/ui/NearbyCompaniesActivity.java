/*
 * Runs one map POI search for companies around the position held in MChatApplication and lists the
 * results. onCreate turns the stored latitude and longitude into a LatLonPoint, builds the adapter
 * over the shared poiItems list and calls searchNearby, whose asynchronous reply arrives in
 * onPoiSearched and refills that list. A row tap finds its POI by the position stored in the
 * view's tag and opens the company profile with a JSON object built from the POI fields. The
 * search row hands the same point and search type to the keyword search.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tornerio.adapter.NearbyCompanyAdapter;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 附近企业: the companies (map POI category 公司企业) within 5 km of the last known location.
 * The search row opens the keyword search around the same point (SearchByMapKeywordResultActivity);
 * a company opens its profile as that screen does.
 */
public class NearbyCompaniesActivity extends CommonBaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * The "iSearchKey" extra, 1 when absent; it is only forwarded to the keyword search.
     */
    private int searchType;
    private LatLonPoint location;
    private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
    private NearbyCompanyAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_companies);
        searchType = getIntent().getIntExtra("iSearchKey", 1);
        double lat = MChatApplication.getInstance().lat;
        double lot = MChatApplication.getInstance().lot;
        // A 0,0 pair counts as no known position; location then stays null and searchNearby shows
        // the no-location text instead of searching.
        if (lat != 0 || lot != 0) {
            location = new LatLonPoint(lat, lot);
        }
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.nearby_companies_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.rl_nearby_search).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_nearby_empty);
        SoleRecyclerView recyclerView = (SoleRecyclerView) findViewById(R.id.nearby_company_recyclerview);
        adapter = new NearbyCompanyAdapter(this, R.layout.item_nearby_companies_layout, poiItems, itemClickListener);
        recyclerView.setAdapter(adapter);
        searchNearby();
    }

    private void searchNearby() {
        if (location == null) {
            emptyView.setText(R.string.nearby_companies_no_location);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Empty keyword and city with the category 公司企业 search by type alone; the bound set below
        // limits the area.
        PoiSearch.Query query = new PoiSearch.Query("", "公司企业", "");
        // Only page 0 of 20 items is requested and no later page is ever loaded, so at most 20
        // companies are listed.
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // A 5000-metre radius around location.
        poiSearch.setBound(new PoiSearch.SearchBound(location, 5000, true));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Cleared before the result check so a failed search shows the empty view rather than old
        // rows.
        poiItems.clear();
        // Only code 1000 with a non-null POI list fills the list; any other outcome counts as no
        // result and also raises a toast.
        if (rCode == 1000 && result != null && result.getPois() != null) {
            poiItems.addAll(result.getPois());
        } else {
            Toast.makeText(this, R.string.no_search_content, Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        // Replaces the no-location message, which only searchNearby sets, with the no-results
        // text.
        emptyView.setText(R.string.nearby_companies_empty);
        emptyView.setVisibility(poiItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guests get the login dialog instead of the profile.
            if (!MChatApplication.getInstance().isLogin) {
                AppUtils.showDefaultLoginDialog(NearbyCompaniesActivity.this);
                return;
            }
            // The adapter has to set each row's tag to its Integer position; a missing tag would
            // make this cast fail.
            PoiItem item = poiItems.get((Integer) v.getTag());
            // A POI has no company id or legal person, so those fields go in empty, and the
            // background image is a fixed file under ApiUrls.FILE_BASE.
            JSONObject object = new JSONObject();
            try {
                object.put("CompanyAddress", item.getSnippet());
                object.put("MobilePhone", item.getTel());
                object.put("LegalPersonName", "");
                object.put("CompanyName", item.getTitle());
                object.put("BgImageUrl", ApiUrls.FILE_BASE + "weixinstore/20160415/b_617_201604151050261212.jpg");
                object.put("CompanyID", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(NearbyCompaniesActivity.this, SearchCompanyInfomationActivity.class);
            intent.putExtra("companyBean", object.toString());
            startActivity(intent);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.rl_nearby_search:
                Intent intent = new Intent(this, SearchByMapKeywordResultActivity.class);
                intent.putExtra("iSearchKey", searchType);
                intent.putExtra("LatLonPoint", location);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
