package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.tornerio.utils.ApiUrls;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Stand-in for AMap search SDK's PoiSearch (POI search server, not available here). The places known
 * here are the companies of the app's own server: a search asks its POI_SEARCH route (keyword,
 * category, the bound's centre and radius, page) on a worker thread and answers on the main looper,
 * as the SDK does, with success code 1000 and the page found, or the SDK's network error code 1804.
 */
public class PoiSearch {

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_NETWORK_ERROR = 1804;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context argument is ignored in this stub, while the AMap SDK's PoiSearch takes it from
     * the caller for its own setup.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> found = null;
                try {
                    found = search();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ArrayList<PoiItem> page = found;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(page == null ? null : new PoiResult(query, page), page == null ? CODE_NETWORK_ERROR : CODE_SUCCESS);
                        }
                    }
                });
            }
        }, "poi-search").start();
    }

    /** One page of places from the server, nearest first when the bound asks for it. */
    private ArrayList<PoiItem> search() throws Exception {
        // This stub asks the app's own server, not AMap's search service, and it never sends the
        // query's city or the bound's distance-sort flag, so neither one changes the results here,
        // unlike the SDK, which passes both on to its search.
        StringBuilder url = new StringBuilder(ApiUrls.BASE + "/api/POI_SEARCH?keywords=")
                .append(URLEncoder.encode(query.getQueryString() == null ? "" : query.getQueryString(), "UTF-8"))
                .append("&types=").append(URLEncoder.encode(query.getCategory() == null ? "" : query.getCategory(), "UTF-8"))
                .append("&page=").append(query.getPageNum()).append("&pageSize=").append(query.getPageSize());
        if (bound != null && bound.getCenter() != null) {
            url.append("&lat=").append(bound.getCenter().getLatitude()).append("&lng=").append(bound.getCenter().getLongitude())
                    .append("&radius=").append(bound.getRange());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            JSONArray pois = JSON.parseObject(new String(IOUtils.toByteArray(in), "UTF-8")).getJSONArray("pois");
            ArrayList<PoiItem> page = new ArrayList<PoiItem>();
            for (int i = 0; pois != null && i < pois.size(); i++) {
                JSONObject poi = pois.getJSONObject(i);
                PoiItem item = new PoiItem(poi.getString("id"), new LatLonPoint(poi.getDoubleValue("lat"), poi.getDoubleValue("lng")),
                        poi.getString("name"), poi.getString("address"));
                item.setTel(poi.getString("tel"));
                item.setDistance(poi.getIntValue("distance"));
                page.add(item);
            }
            return page;
        } finally {
            connection.disconnect();
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * This stub never calls onPoiItemSearched, because it only offers the keyword search; in
         * the SDK this callback answers a search for one place by its id.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /**
     * A keyword search in a category and city, one page at a time.
     */
    public static class Query {

        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    /**
     * A circle around a centre, with its radius in metres, optionally sorted by distance.
     */
    public static class SearchBound {

        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }
}
