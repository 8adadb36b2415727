/*
 * Lets the user pick a region and hands its name and ID back to the calling activity with result
 * code 8888 when a row or shortcut button is tapped. The "from" intent extra picks the data: 0
 * loads a fixed province list, and any other value shows the cities cached in citys.json and then
 * asks DataLoader for a fresh list through the handler. Either source goes through buildSortedList
 * and setupAdapter into a sorted adapter. As the user types, filterCities narrows that list and
 * keeps the side bar letters, the header row and the floating tag in step with it. Eight shortcut
 * buttons in the list header return preset regions whose IDs depend on the same mode.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.tornerio.jsoncache.JsonCache;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.tornerio.view.SearchEditText;
import com.tornerio.view.SideBar;
import com.tornerio.view.PinyinConverter;
import com.tornerio.view.CityComparator;
import com.tornerio.view.CityListAdapter;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the eight header shortcut buttons, which onClick maps to preset
 * regions.
 */
public class City_ListView_Activity extends CommonBaseActivity implements
        OnClickListener {
    private ListView listView;
    private CityListAdapter adapter;
    private SideBar sideBar;
    private TextView dialogView;
    /**
     * Floating section letter over the list, set from the "model" value of the first visible data
     * row while scrolling.
     */
    private TextView tagView;
    /**
     * Raw entries holding only AreaID and AreaName, filled by loadProvinces or by a handler
     * message; setupAdapter turns them into allCities.
     */
    private ArrayList<Map<String, String>> rawCities;
    /**
     * Full sorted display list. filterCities always searches this list and puts it back when the
     * search box is emptied, so it has to stay unfiltered.
     */
    private ArrayList<Map<String, String>> allCities;
    private CityComparator pinyinComparator;
    private PinyinConverter pinyinHelper;
    private SearchEditText searchEdit;
    private ImageView backImage;
    /**
     * Mode from the "from" intent extra: 0 shows provinces with letter-code IDs, 1 shows cities
     * with numeric IDs, and -1 means the extra was missing.
     */
    private int fromType = -1;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private View headerView;
    private TextView locationView;
    private Intent resultIntent;
    private DataLoader connectService;

    private TextView leftTopButton;
    private TextView contentTopButton;
    private TextView rightTopButton;
    private TextView right2TopButton;

    private TextView leftBottomButton;
    private TextView contentBottomButton;
    private TextView rightBottomButton;
    private TextView right2BottomButton;


    /**
     * Runs on the main thread, so setupAdapter can touch the ListView from here. onCreate posts
     * the cached list as 6031 before posting 6030, so cached data is shown before the fetch
     * starts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 城市列表数据已就绪
                case 6031:
                    // Replaces the raw list as a whole; setupAdapter then rebuilds allCities and
                    // creates a new adapter, so a later 6031 discards the earlier list.
                    rawCities = (ArrayList<Map<String, String>>) msg.obj;
                    setupAdapter();
                    break;
                // 连接超时
                case 11001:
                    Toast.makeText(City_ListView_Activity.this,
                            R.string.connect_timeout_text, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // 请求城市列表
                case 6030:
                    // Passes this handler to fetchAreas so the request has a handler to send its
                    // messages to.
                    connectService.fetchAreas(ApiUrls.AREA_URL, handler);
                    break;
            }
        }
    };

    /**
     * Turns raw entries into display maps with AreaName, AreaID, headChar (all initials) and model
     * (section letter). It does not sort; setupAdapter does that. Null entries are skipped, and a
     * null input gives an empty list.
     */
    private ArrayList<Map<String, String>> buildSortedList(
            ArrayList<Map<String, String>> rawCities2) {

        ArrayList<Map<String, String>> cities = new ArrayList<Map<String, String>>();
        if (rawCities2 != null) {
            for (int i = 0; i < rawCities2.size(); i++) {
                if (rawCities2.get(i) != null) {
                    Map<String, String> city = new HashMap<String, String>();
                    city.put("AreaName", rawCities2.get(i).get("AreaName"));
                    city.put("AreaID", rawCities2.get(i).get("AreaID"));

                    String pinyin = AppUtils
                            .toPinyinInitials(rawCities2.get(i)
                                    .get("AreaName"));
                    // These five names get fixed initials, which replace whatever toPinyinInitials
                    // returned for them.
                    if (rawCities2.get(i).get("AreaName").equals("亳州市")) {
                        pinyin = "BZS";
                    }
                    if (rawCities2.get(i).get("AreaName").equals("重庆")) {
                        pinyin = "CQ";
                    }
                    if (rawCities2.get(i).get("AreaName").equals("厦门市")) {
                        pinyin = "XM";
                    }
                    if (rawCities2.get(i).get("AreaName").equals("长春市")) {
                        pinyin = "CCS";
                    }
                    if (rawCities2.get(i).get("AreaName").equals("儋州市")) {
                        pinyin = "DZS";
                    }
                    // The section letter is the first initial. Example: 厦门市 gets pinyin XM, so
                    // sortString is X, which matches [A-Z] and yields headChar XM and model X; any
                    // first character outside A to Z files the entry under #.
                    String sortString = pinyin.substring(0, 1);
                    Logger.debug("suxi", rawCities2.get(i).get("AreaName")
                            + "==" + pinyin + ", sortString =" + sortString);
                    if (sortString.matches("[A-Z]")) {
                        city.put("headChar", pinyin);
                        city.put("model", sortString);
                    } else {
                        city.put("headChar", "#");
                        city.put("model", "#");
                    }
                    cities.add(city);
                }
            }
        }
        return cities;
    }

    private void initViews() {

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogView = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(null);

        // Sizes the side bar to its current letter count before any data has been loaded.
        updateSideBarHeight();

        headerView = LayoutInflater.from(City_ListView_Activity.this).inflate(
                R.layout.heardview_area_layout, null);
        locationView = (TextView) headerView.findViewById(R.id.location_txt);
        tagView = (TextView) findViewById(R.id.tv_tag);
        // The caller may pass the current area name; without one the header falls back to 全国.
        String areaName = this.getIntent().getStringExtra("areaName");
        if (!TextUtils.isEmpty(areaName)) {
            locationView.setText(areaName);
        } else {
            locationView.setText("全国");
        }

        leftTopButton = (TextView) headerView.findViewById(R.id.headview_left_top_btn);
        contentTopButton = (TextView) headerView.findViewById(R.id.headview_content_top_btn);
        rightTopButton = (TextView) headerView.findViewById(R.id.headview_right_top_btn);
        right2TopButton = (TextView) headerView.findViewById(R.id.headview_right2_top_btn);

        leftBottomButton = (TextView) headerView.findViewById(R.id.headview_left_botem_btn);
        contentBottomButton = (TextView) headerView.findViewById(R.id.headview_content_botem_btn);
        rightBottomButton = (TextView) headerView.findViewById(R.id.headview_right_botem_btn);
        right2BottomButton = (TextView) headerView.findViewById(R.id.headview_right2_botem_btn);


        leftTopButton.setOnClickListener(this);
        contentTopButton.setOnClickListener(this);
        rightTopButton.setOnClickListener(this);
        right2TopButton.setOnClickListener(this);

        leftBottomButton.setOnClickListener(this);
        contentBottomButton.setOnClickListener(this);
        rightBottomButton.setOnClickListener(this);
        right2BottomButton.setOnClickListener(this);

        // These labels match the IDs that onClick returns for the same mode; in any other mode the
        // layout's own text stays.
        if(fromType == 0){
            leftTopButton.setText("全国");
            contentTopButton.setText("北京");
            rightTopButton.setText("上海");
            right2TopButton.setText("天津");

            leftBottomButton.setText("重庆");
            contentBottomButton.setText("广东");
            rightBottomButton.setText("浙江");
            right2BottomButton.setText("河北");
        } else if(fromType == 1){
            leftTopButton.setText("北京");
            contentTopButton.setText("上海");
            rightTopButton.setText("广州市");
            right2TopButton.setText("深圳市");

            leftBottomButton.setText("天津");
            contentBottomButton.setText("武汉市");
            rightBottomButton.setText("成都市");
            right2BottomButton.setVisibility(View.INVISIBLE);
        }

        backImage = (ImageView) findViewById(R.id.imageView_back);
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                City_ListView_Activity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.back_name);
        title.setText(getResources().getString(R.string.city_selection));
        listView = (ListView) findViewById(R.id.country_lvcountry);
        // The header becomes list position 0, so list positions below are offset by
        // getHeaderViewsCount from adapter indexes.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A header added this way has no data object, so tapping it gives null and the
                // method returns early. Data rows are the HashMaps built in buildSortedList.
                HashMap<String, String> cityMap = (HashMap<String, String>) parent
                        .getItemAtPosition(position);

                if (cityMap == null) {
                    Logger.warn("yyc", "City_ListView_Activity map is null");
                    return;
                }
                AppUtils.hideKeyboard(City_ListView_Activity.this, searchEdit);
                String cityName = cityMap.get("AreaName");
                String cityId = cityMap.get("AreaID");
                locationView.setText(cityName);
                Intent intent = new Intent();
                intent.putExtra("AreaName", cityName);
                intent.putExtra("AreaID", cityId);

                // Same result contract as returnResult: code 8888 with AreaName and AreaID extras.
                setResult(8888, intent);
                City_ListView_Activity.this.finish();
            }
        });

        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts header rows, so the header count is subtracted to reach
                // an adapter index. Example: with one header, firstVisibleItem 3 reads adapter
                // item 2; while the header itself is at the top, the tag is hidden.
                if (adapter != null && firstVisibleItem >= listView.getHeaderViewsCount()) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(adapter.getItemMap(firstVisibleItem-listView.getHeaderViewsCount()).get("model"));
                } else {
                    tagView.setVisibility(View.GONE);
                }
            }
        });


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                if (s != null && adapter != null) {
                    // A result of -1 means no row has that letter, and the list stays put;
                    // otherwise the header count is added because the adapter index leaves the
                    // header out.
                    int position = adapter.getPositionForSection(s.charAt(0));

                    if (position != -1) {
                        if (listView.getHeaderViewsCount() > 0) {
                            listView.setSelection(position + listView.getHeaderViewsCount());
                        } else {
                            listView.setSelection(position);
                        }
                    }
                }
            }
        });

        searchEdit = (SearchEditText) findViewById(R.id.heard_top_search_edit);
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                searchEdit.requestFocus();
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);

                // Returning false lets the edit text handle the touch itself, so cursor placement
                // and the keyboard still work.
                return false;
            }
        });

        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Filtering already runs on every keystroke, so the search key only hides the
                // keyboard and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(City_ListView_Activity.this,
                            searchEdit);
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null) {
                    // Filters on every text change, including a change to empty text, which
                    // restores the full list.
                    filterCities(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds the shown list from allCities for the given text. Empty text restores allCities,
     * its header and the full letter set. Otherwise an entry matches when its name contains the
     * text or its full pinyin starts with it; the header is removed on the first match, and each
     * matching section letter is added to the side bar once.
     */
    private void filterCities(String text) {
        // Letters are cleared first so the side bar lists only the sections present in the
        // results.
        sideBar.clearLetters();
        ArrayList<Map<String, String>> filteredCities = new ArrayList<Map<String, String>>();

        if (TextUtils.isEmpty(text)) {
            filteredCities = allCities;
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }
            sideBar.resetLetters();
        } else {
            filteredCities.clear();

            if (allCities != null) {
                for (int i = 0, size = allCities.size(); i < size; i++) {
                    Map<String, String> city = allCities.get(i);

                    String cityName = city.get("AreaName");

                    // Entries whose name or pinyin is empty are never matched.
                    if (!StringUtils.isEmpty(pinyinHelper.toPinyin(cityName))
                            && !StringUtils.isEmpty(cityName)) {

                        // Example: the text 北 matches 北京 as a substring; Latin text matches when
                        // toPinyin's result for the name begins with it.
                        if (cityName.indexOf(text.toString()) != -1
                                || pinyinHelper.toPinyin(cityName).startsWith(text.toString())) {
                            if (listView.getHeaderViewsCount() != 0) {
                                listView.removeHeaderView(headerView);
                            }
                            filteredCities.add(city);

                            if (!sideBar.letters
                                    .contains(city.get("model"))) {
                                sideBar.addLetter(city.get("model"));
                            }

                        }
                    }
                }
            }
        }
        // Sort the list using the pinyin comparator
        if (filteredCities != null && filteredCities.size() > 0) {
            // In the empty-text case filteredCities is allCities itself, so this sorts allCities
            // in place.
            Collections.sort(filteredCities, pinyinComparator);

            adapter.setItems(filteredCities);
        } else {
            // With no matches an empty list is shown and the side bar goes back to all letters.
            // The header stays, because it is removed only when some entry matches.
            if (adapter != null) {
                adapter.setItems(filteredCities);
            }
            sideBar.resetLetters();
        }
        // The side bar height follows the new letter count.
        updateSideBarHeight();

        // Jumps back to the top after each filter so the first result, or the header, is in view.
        listView.setSelection(0);
    }

    /**
     * 添加一个省份
     *
     * @param countyPinyin 地区ID
     * @param countyName   地区名称
     */
    private void addCity(String countyPinyin, String countyName) {
        // rawCities must already exist, and loadProvinces creates it first; the first argument is
        // stored as AreaID.
        HashMap<String, String> city = new HashMap<String, String>();
        city.put("AreaID", countyPinyin);
        city.put("AreaName", countyName);
        rawCities.add(city);
    }

    /**
     * Replaces rawCities with 32 fixed regions whose AreaID is a short letter code, the same codes
     * onClick returns in mode 0.
     */
    private void loadProvinces() {
        rawCities = new ArrayList<Map<String, String>>();
        addCity("ah", "安徽");
        addCity("bj", "北京");
        addCity("cq", "重庆");
        addCity("fj", "福建");
        addCity("gd", "广东");
        addCity("gs", "甘肃");
        addCity("gx", "广西");
        addCity("gz", "贵州");
        addCity("han", "海南");
        addCity("heb", "河北");
        addCity("hen", "河南");
        addCity("hlj", "黑龙江");
        addCity("hub", "湖北");
        addCity("hun", "湖南");
        addCity("jl", "吉林");
        addCity("js", "江苏");
        addCity("jx", "江西");
        addCity("ln", "辽宁");
        addCity("nmg", "内蒙古");
        addCity("nx", "宁夏");
        addCity("qh", "青海");
        addCity("sc", "四川");
        addCity("sd", "山东");
        addCity("sh", "上海");
        addCity("snx", "陕西");
        addCity("sx", "山西");
        addCity("tj", "天津");
        addCity("xj", "新疆");
        addCity("xz", "西藏");
        addCity("yn", "云南");
        addCity("zj", "浙江");
        addCity("hk", "香港");
    }

    /**
     * Hides the keyboard, then returns the region with result code 8888 and finishes; the header
     * buttons call this.
     */
    private void returnResult(String id, String name) {

        AppUtils.hideKeyboard(City_ListView_Activity.this, searchEdit);

        resultIntent = new Intent();
        resultIntent.putExtra("AreaName", name);
        resultIntent.putExtra("AreaID", id);
        setResult(8888, resultIntent);
        City_ListView_Activity.this.finish();
    }

    /**
     * Builds allCities from rawCities, sorts it with CityComparator and installs a new adapter;
     * each call replaces the previous adapter and list. listView must already be set by initViews.
     */
    private void setupAdapter() {
        pinyinHelper = PinyinConverter.getInstance();
        pinyinComparator = new CityComparator();

        allCities = new ArrayList<Map<String, String>>();
        allCities = buildSortedList(rawCities);

        Collections.sort(allCities, pinyinComparator);

        adapter = new CityListAdapter(City_ListView_Activity.this,
                allCities);
        listView.setAdapter(adapter);

    }

    /**
     * Height is (letter count + 2) times 10dp converted to pixels. Example: 26 letters give 28 ×
     * 10dp, which is 280dp; a search that matches only B and S gives 4 × 10dp, which is 40dp.
     */
    private void updateSideBarHeight() {
        android.view.ViewGroup.LayoutParams params = sideBar
                .getLayoutParams();
        params.height = (sideBar.letters.size() + 2)
                * AppUtils.dpToPx(City_ListView_Activity.this, 10);
        sideBar.setLayoutParams(params);
        sideBar.invalidate();
    }

    /**
     * Returns the preset region for the tapped header button. Mode 0 returns province letter
     * codes, mode 1 returns numeric city IDs, and any other mode, including the default -1,
     * returns its own set of pairs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.headview_left_top_btn:
                if(fromType == 0){
                    returnResult("", "全国");
                } else if(fromType == 1){
                    returnResult("3", "北京");
                } else {
                    returnResult("", "全国");
                }
                break;
            case R.id.headview_content_top_btn:
                if(fromType == 0){
                    returnResult("bj", "北京");
                } else if(fromType == 1){
                    returnResult("5", "上海");
                } else {
                    returnResult("3", "北京");
                }
                break;
            case R.id.headview_right_top_btn:
                if(fromType == 0){
                    returnResult("sh", "上海");
                } else if(fromType == 1){
                    returnResult("257", "广州市");
                } else {
                    returnResult("5", "上海");
                }
                break;
            case R.id.headview_right2_top_btn:
                if(fromType == 0){
                    returnResult("tj", "天津");
                } else if(fromType == 1){
                    returnResult("258", "深圳市");
                } else {
                    returnResult("257", "广州市");
                }
                break;
            case R.id.headview_left_botem_btn:
                if(fromType == 0){
                    returnResult("cq", "重庆");
                } else if(fromType == 1){
                    returnResult("4", "天津");
                } else {
                    returnResult("258", "深圳市");
                }
                break;
            case R.id.headview_content_botem_btn:
                if(fromType == 0){
                    returnResult("gd", "广东");
                } else if(fromType == 1){
                    returnResult("323", "武汉市");
                } else {
                    returnResult("4", "天津");
                }
                break;
            case R.id.headview_right_botem_btn:
                if(fromType == 0){
                    returnResult("zj", "浙江");
                } else if(fromType == 1){
                    returnResult("354", "成都市");
                } else {
                    returnResult("323", "武汉市");
                }
                break;
            case R.id.headview_right2_botem_btn:
                if(fromType == 0){
                    returnResult("heb", "河北");
                } else if(fromType == 1){

                } else {
                    returnResult("354", "成都市");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.city_listview_layout);

        connectService = DataLoader.getInstance();

        preferences = PreferenceManager.getDefaultSharedPreferences(City_ListView_Activity.this);
        editor = preferences.edit();

        // Read before initViews, which labels the header buttons according to this mode.
        fromType = getIntent().getIntExtra("from", -1);

        // Views must exist before setupAdapter runs or before the cached-list message installs an
        // adapter.
        initViews();
        MChatApplication.addActivity(City_ListView_Activity.this);

        // Mode 0 builds the province list right away. Other modes show the cached cities if there
        // are any, then post a 6030 message to request fresh data.
        if (fromType == 0) {
            loadProvinces();// 加载省份数据
            setupAdapter();
        } else {
            rawCities = new ArrayList<Map<String, String>>();

            List<Map<String, String>> cityList = JsonCache.readJsonList("citys.json");
            if (cityList != null && cityList.size() > 0) {
                // Posted instead of handled directly, so it runs after onCreate returns and ahead
                // of the 6030 message queued after it.
                Message m = handler.obtainMessage(6031);
                m.obj = cityList;
                m.sendToTarget();
            }
            // 请求城市列表
            handler.sendEmptyMessage(6030);
        }

        AppTools.setStatusBarBackground(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the registration made in onCreate.
        MChatApplication.removeActivity(City_ListView_Activity.this);
        super.onDestroy();
    }
}
