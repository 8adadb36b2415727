/*
 * Shows the property options of one industry as tappable tags, lets the user toggle them, and
 * sends the chosen set back to a supply or purchase screen. onCreate reads the category path and
 * any earlier choices from the intent. initViews then hides the category list and calls
 * loadBelongData, whose response builds one tag group per property column through addPropertyGroup
 * and createPropertyTag. Highlighted property tags are kept in selectedTags, which returnSelection
 * encodes as "id:v1,v2^", the same format readIntentExtras parses. A second path, from the
 * adapter's row click through loadLevelCategories, addLevelGroup and createCategoryTag, rebuilds
 * second- and third-level category tag groups in contentLayout from CategoryManager queries.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.CategoryBean;
import com.tornerio.bean.response.CategoryBelongBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.FlowLayout;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.CategoryManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 选择分类界面
 */
public class CategorySeleteNextActivity extends CommonBaseActivity implements
        OnClickListener {

    private ListView categoryListView;//行业列表
    /**
     * Backs the list adapter; the entry at selectedIndex supplies the first-level parent id for
     * loadLevelCategories.
     */
    public List<CategoryBean> categories = new ArrayList<CategoryBean>();
    private CommonAdapter<CategoryBean> categoryAdapter;
    private TextView midTitleText;
    private ImageView leftTitleImage;
    private MyTextView rightTitleText;
    private EditText searchEditText;
    private LinearLayout contentLayout;
    private LoadingDialog3 loadingDialog;
    private LinearLayout tagGroupLayout;
    private List<CategoryBean> level3Categories;//三级分类集合
    private String secondLevelName;
    private String thirdLevelName;
    private CategoryBean secondLevelBean;
    private CategoryBean thirdLevelBean;//存储三级分类下属的结点信息
    private String parentId;
    private SharedPreferences preferences;
    /**
     * Row position carried in and out under the key "frist_position"; -1 means none was passed,
     * and a row tap resets it to 0.
     */
    private int firstPosition;
    private String firstCategoryId;
    private String firstCategoryName;
    private String secondCategoryId;
    private String secondCategoryName;
    private String thirdCategoryId;
    private String thirdCategoryName;
    private LinearLayout searchArea;
    private String level;
    private String belongData;//已经选的属性数据
    //表示该分类属于哪个界面
    private String fromPage = "";
    private List<CategoryBean> levelCategories;//记录所有分类
    private Map<String, String>  extraMap = new HashMap<String, String>();
    private Map<String, String> propertyMap = new HashMap<String, String>();
    /**
     * Earlier choices parsed from the intent, mapping an option's IndustryDataId as text to a
     * comma-joined list of values, e.g. "12" -> "Red,Blue".
     */
    private HashMap<String, String> belongDataMap;
    /**
     * Property tags that are highlighted right now; returnSelection builds its whole result from
     * this list.
     */
    private List<TextView> selectedTags = new ArrayList<TextView>();
    /**
     * Row the adapter draws highlighted, and the first-level row whose children
     * loadLevelCategories loads.
     */
    private int selectedIndex = 0;
    private CategoryManager categoryManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selete);
        // parentId and level are sent to the server as IndustryId and IndustryLevel in
        // loadBelongData.
        parentId = getIntent().getStringExtra("parentId");
        fromPage = getIntent().getStringExtra("isFrom");
        loadingDialog = new LoadingDialog3(this);
        // Must run before initViews, which reads firstPosition and starts the request whose
        // response uses belongDataMap to preselect tags.
        readIntentExtras();
        initViews();
        bindListeners();
    }

    /**
     * Copies the category path and prior selection from the intent. belongData is split into
     * groups on '^', and each group on ':'. Example: "12:Red,Blue^15:L^" gives "12:Red,Blue" and
     * "15:L", because String.split drops the trailing empty piece, so the map becomes
     * {"12":"Red,Blue","15":"L"}. Every group needs a ':' so that temp[1] exists.
     */
    private void readIntentExtras() {
        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        firstPosition = getIntent().getIntExtra("frist_position", -1);
        firstCategoryId = getIntent().getStringExtra("categroyFirstId");
        firstCategoryName = getIntent().getStringExtra("categroyFirstName");
        secondCategoryId = getIntent().getStringExtra("categroySecondId");
        secondCategoryName = getIntent().getStringExtra("categroySecondName");
        thirdCategoryId = getIntent().getStringExtra("categroyThirdId");
        thirdCategoryName = getIntent().getStringExtra("categroyThirdName");
        level = getIntent().getStringExtra("level");
        belongData = getIntent().getStringExtra("categroyBelongData");
        // Created even when nothing was passed, so lookups in addPropertyGroup get null instead of
        // failing on a null map.
        belongDataMap = new HashMap<String, String>();
        Logger.debug("suxi","belongData = " + belongData);
        if(belongData != null && !"".equals(belongData)){
            String[] groups = belongData.split("\\^");
            for(String group : groups){
                String[] temp = group.split("\\:");
                belongDataMap.put(temp[0],temp[1]);
            }
        }
    }

    private void initViews() {
        rightTitleText = (MyTextView) findViewById(R.id.title_right_tv);
        midTitleText = (TextView) findViewById(R.id.title_mid_tv);
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchArea = (LinearLayout) findViewById(R.id.ll_search_area);
        midTitleText.setText("选择属性");
        leftTitleImage = (ImageView) findViewById(R.id.title_left_iv);
        rightTitleText.setText("确定");
        categoryListView = (ListView) findViewById(R.id.lv_category);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        categoryAdapter = createAdapter();
        categoryListView.setAdapter(categoryAdapter);
        // Restores the highlighted row passed in; with -1 the list stays at row 0.
        if ( firstPosition != -1) {
            categoryListView.setSelection(firstPosition);
            selectedIndex = firstPosition;
        }
        // On entry only property groups are shown: the content area is cleared, and the list,
        // search area and divider are hidden before the request fills it.
        contentLayout.removeAllViews();
        categoryListView.setVisibility(View.GONE);
        searchArea.setVisibility(View.GONE);
        findViewById(R.id.view_divide_line).setVisibility(View.GONE);
        loadBelongData(parentId, level);
    }

    private void loadLevelCategories() {
        // The highlighted first-level row gives the parent for the level-2 query.
        String parentId = categories.get(selectedIndex).getIndustryId();
        //添加二级分类的数据
        levelCategories = categoryManager.queryCategoryByLevelAndParentId(parentId, "2");
        // The level-2 group is added first, so it sits at index 0 of contentLayout, and the
        // level-3 group goes at index 1; createCategoryTag relies on that order when it swaps
        // level-3 groups.
        secondLevelBean = addLevelGroup(levelCategories, secondLevelName, 2);
        //添加三级分类的数据
        levelCategories = categoryManager.queryCategoryByLevelAndParentId(secondLevelBean.getIndustryId(), "3");
        // With no level-3 children no third group is added, and thirdLevelBean keeps its earlier
        // value.
        if(levelCategories != null && levelCategories.size() > 0){
            thirdLevelBean = addLevelGroup(levelCategories, thirdLevelName, 3);
        }
    }

    /**
     * 加载二、三级分类集合，并把所得到的数据添加到布局文件中
     */
    private CategoryBean addLevelGroup(List<CategoryBean> levelCategories, String lastLevelName, int index) {
        // Stays null when the list is empty, so the caller then receives null.
        CategoryBean selectedLevelBean = null;
        tagGroupLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.flowlayout_taggroup, null);
        FlowLayout tagFlowLayout = (FlowLayout) tagGroupLayout
                .findViewById(R.id.fl_tag);
        TextView titleView = (TextView) tagGroupLayout
                .findViewById(R.id.tv_tag);
        if(index == 2){
            titleView.setText("二级分类");
        }else if(index == 3){
            titleView.setText("三级分类");
        }
        // The group is attached before its tags are created, and tags are appended in list order.
        contentLayout.addView(tagGroupLayout);
        for (int j = 0; j < levelCategories.size(); j++) {
            CategoryBean levelBean = levelCategories.get(j);
            final TextView tagView = createCategoryTag(tagFlowLayout, levelBean, index);
            // Tag 0 is highlighted by default, and a later tag whose name equals lastLevelName
            // takes over. Example: names [A, B, C] with lastLevelName "B": A is highlighted at
            // j=0; at j=1 B is highlighted, A is reset and B is returned. lastLevelName must be
            // non-null whenever the list has more than one entry, since equals is called on it.
            if (j == 0) {
                tagView.setBackgroundResource(R.drawable.orange_round_shap);
                tagView.setTextColor(Color.WHITE);
                tagView.setSelected(true);
                selectedLevelBean = levelBean;
            } else if (lastLevelName.equals(levelBean.getIndustryName())) {
                tagView.setBackgroundResource(R.drawable.orange_round_shap);
                tagView.setTextColor(Color.WHITE);
                tagView.setSelected(true);
                // Child 0 is the default tag set at j=0, so it is un-highlighted in favour of the
                // matched tag.
                TextView childTextView = (TextView) tagFlowLayout.getChildAt(0);
                childTextView.setBackgroundResource(R.drawable.flag_press);
                childTextView.setTextColor(Color.BLACK);
                childTextView.setSelected(false);
                selectedLevelBean = levelBean;
            }
        }
        return selectedLevelBean;
    }

    private TextView createCategoryTag(final FlowLayout tagFlowLayout,
                                   final CategoryBean levelBean, final int index) {
        final TextView tagView = new TextView(MChatApplication.getInstance());
        tagView.setText(levelBean.getIndustryName());
        tagView.setTextSize(Float.valueOf(12));
        // The view's tag holds the industry id, read back on click as the id to query.
        tagView.setTag(levelBean.getIndustryId());
        tagView.setGravity(Gravity.CENTER);
        tagView.setBackgroundResource(R.drawable.flag_press);
        tagView.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int y = AppUtils.dpToPx(this, 7);
        int x = AppUtils.dpToPx(this, 5);
        lp.setMargins(x, y, x, y);
        tagFlowLayout.addView(tagView, lp);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tag that is already selected does nothing, so each group keeps
                // exactly one selected tag.
                if ( !tagView.isSelected() ) {
                    String parentId = (String) tagView.getTag();
                    // Resets every tag in the group, this one included, before highlighting the
                    // tapped one.
                    for (int k = 0; k < tagFlowLayout.getChildCount(); k++) {
                        TextView childTextView = (TextView) tagFlowLayout
                                .getChildAt(k);
                        childTextView.setBackgroundResource(R.drawable.flag_press);
                        childTextView.setTextColor(Color.BLACK);
                        childTextView.setSelected(false);
                    }
                    tagView.setBackgroundResource(R.drawable.orange_round_shap);
                    tagView.setSelected(true);
                    tagView.setTextColor(Color.WHITE);
                    // A level-2 tap refreshes secondLevelBean and replaces the level-3 group with
                    // the new child list.
                    if(index == 2){
                        secondLevelBean = categoryManager.queryCategoryByIndustryIdAndLevel(parentId, "2").get(0);
                        level3Categories = categoryManager.queryCategoryByLevelAndParentId(parentId, "3");
                        // Index 1 holds the level-3 group because the level-2 group is added
                        // first; with no level-3 group only index 0 exists and nothing is removed.
                        if(contentLayout.getChildCount() > 1){
                            contentLayout.removeViewAt(1);
                        }
                        if(level3Categories.size() > 0){
                            // An empty lastLevelName makes the first level-3 tag the default
                            // choice.
                            thirdLevelBean = addLevelGroup(level3Categories, "", 3);
                        }else{
                            thirdLevelBean = null;
                        }
                    }else{
                        // A level-3 tap only updates thirdLevelBean; nothing in the layout is
                        // rebuilt.
                        thirdLevelBean = categoryManager.queryCategoryByIndustryIdAndLevel(parentId, "3").get(0);
                    }
                }
            }
        });
        return tagView;
    }

    /**
     * 加载该行业下的属性数据
     */
    private void loadBelongData(String industryId, String industryLevel){
        // Shown here and dismissed in either handleResponse or onError.
        loadingDialog.show();
        // Both parameters are appended with '&'; no '?' is added here.
        String url = ApiUrls.CATEGORY_BELONG_URL + "&IndustryId=" + industryId + "&IndustryLevel=" + industryLevel;
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast directly, so any other type would throw ClassCastException.
                handleResponse((CategoryBelongBean)o);
            }

            @Override
            public void onError() {
                loadingDialog.dismiss();
                Toast.makeText(CategorySeleteNextActivity.this,"加载失败，请稍后重试",Toast.LENGTH_SHORT)
                        .show();

            }

            public void handleResponse(CategoryBelongBean categoryBelongBean){
                // The dialog is dismissed on a response here, and in onError on a failure.
                loadingDialog.dismiss();
                if(categoryBelongBean != null && categoryBelongBean.isIsSuccess()){
                    if(categoryBelongBean.getRows() != null){
                        List<CategoryBelongBean.RowsEntity> rowsEntities = categoryBelongBean.getRows();
                        // An empty row list returns at once with hasBelongData false; the loop
                        // below then adds nothing.
                        if(rowsEntities.size() < 1){
                            Toast.makeText(CategorySeleteNextActivity.this,"该行业下没有属性",Toast.LENGTH_SHORT)
                                    .show();
                            // No tags are selected yet at this point, so the returned intent
                            // carries no "data" or "showBelongData" extras.
                            returnSelection(false);
                        }
                        for(int i = 0; i<rowsEntities.size(); i++){
                            addPropertyGroup(rowsEntities.get(i));
                        }
                    }else{
                        Toast.makeText(CategorySeleteNextActivity.this,"该行业下没有属性",Toast.LENGTH_SHORT)
                                .show();
                        returnSelection(false);
                    }
                }else{
                    Toast.makeText(CategorySeleteNextActivity.this,"该行业下没有属性",Toast.LENGTH_SHORT)
                            .show();
                    returnSelection(false);
                }
            }
        });
    }

    /**
     * 根据属性集合，加载属性数据
     */
    private void addPropertyGroup(CategoryBelongBean.RowsEntity rowsEntity) {
        // This local shadows the tagGroupLayout field, so the field keeps pointing at the last
        // category group.
        LinearLayout tagGroupLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.flowlayout_taggroup, null);
        FlowLayout tagFlowLayout = (FlowLayout) tagGroupLayout.findViewById(R.id.fl_tag);
        TextView titleView = (TextView) tagGroupLayout.findViewById(R.id.tv_tag);
        titleView.setText(rowsEntity.getIndustryColumnName());
        contentLayout.addView(tagGroupLayout);
        List<CategoryBelongBean.RowsEntity.ProductPropertyOptionEntity> rowsEntities = rowsEntity.getProductPropertyOption();
        int size = rowsEntities.size();
        for (int j = 0; j < size; j++) {
            int belongDataId = rowsEntities.get(j).getIndustryDataId();
            String belongValue = rowsEntities.get(j).getDropDownListDataValue();
            List<String> valueName;
            // The key is the option's IndustryDataId as text, the same key returnSelection writes
            // from the second field of each tag.
            String values = belongDataMap.get(""+belongDataId);
            if(values == null || "".equals(values)){
                valueName = null;
            }else{
                valueName = Arrays.asList(values.split(","));
            }
            // An option starts selected only if its exact value is in the stored list. With
            // {"12":"Red,Blue"}, option 12 "Blue" is selected and option 12 "Green" is not.
            if (belongDataMap.containsKey("" + belongDataId) && valueName != null) {
                if (valueName.contains(belongValue)) {
                    createPropertyTag(tagFlowLayout, rowsEntities.get(j), true, rowsEntity.getIndustryColumnName());
                } else {
                    createPropertyTag(tagFlowLayout, rowsEntities.get(j), false, rowsEntity.getIndustryColumnName());
                }
            } else {
                createPropertyTag(tagFlowLayout, rowsEntities.get(j), false, rowsEntity.getIndustryColumnName());
            }
        }
    }

    /**
     * 根据具体的数据得到数据标签
     * @param tagFlowLayout 标签所属的布局
     * @param entity 属性实体
     * @param isSelected 是否已经被选中
     * @param propertyDescribe 属性描述
     */
    private void createPropertyTag(FlowLayout tagFlowLayout,final CategoryBelongBean.RowsEntity.ProductPropertyOptionEntity entity,boolean isSelected,String propertyDescribe) {
        final TextView tagView = new TextView(MChatApplication.getInstance());
        tagView.setTextSize(Float.valueOf(12));
        tagView.setText(entity.getDropDownListDataValue());
        // The tag encodes "column name,option id,value", and returnSelection splits it on ','. A
        // column name or value that contains a comma would shift these fields.
        tagView.setTag(propertyDescribe+","+entity.getIndustryDataId()+","+entity.getDropDownListDataValue());
        tagView.setGravity(Gravity.CENTER);
        // Preselected tags join selectedTags here, so they are returned even if the user never
        // taps them.
        if (isSelected) {
            tagView.setBackgroundResource(R.drawable.orange_round_shap);
            tagView.setTextColor(Color.WHITE);
            tagView.setSelected(true);
            selectedTags.add(tagView);
        } else {
            tagView.setBackgroundResource(R.drawable.flag_press);
            tagView.setTextColor(Color.parseColor("#333333"));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int y = AppUtils.dpToPx(this, 7);
        int x = AppUtils.dpToPx(this, 5);
        lp.setMargins(x, y, x, y);
        tagFlowLayout.addView(tagView, lp);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = (String) tagView.getTag();
                String[] strs = str.split(",");
                // Toggles the tag and keeps selectedTags in step with its selected state, so the
                // list always matches what is highlighted.
                if (tagView.isSelected()) {
                    tagView.setBackgroundResource(R.drawable.flag_press);
                    tagView.setTextColor(Color.BLACK);
                    selectedTags.remove(tagView);
                    tagView.setSelected(false);
                } else{
                    tagView.setSelected(true);
                    selectedTags.add(tagView);
                    tagView.setBackgroundResource(R.drawable.orange_round_shap);
                    tagView.setTextColor(Color.WHITE);
                }
            }
        });
    }

    private void bindListeners() {
        // Both title-bar buttons go through this activity's onClick.
        rightTitleText.setOnClickListener(this);
        leftTitleImage.setOnClickListener(this);
    }

    public CommonAdapter<CategoryBean> createAdapter() {
        return new CommonAdapter<CategoryBean>(this, R.layout.item_textview_categroy, categories) {
            @Override
            protected void convert(ViewHolder2 viewHolder, final int position, CategoryBean item) {
                viewHolder.setText(R.id.tv, item.getIndustryName());
                // Only the row at selectedIndex is drawn with the highlight colours; convert
                // resets every other row, so recycled views lose an old highlight.
                if(position == selectedIndex){
                    viewHolder.setBackgroundColorRes(R.id.tv, R.color.textwenzi);
                    viewHolder.setTextColor(R.id.tv, Color.WHITE);
                }else{
                    viewHolder.setBackgroundColorRes(R.id.tv, R.color.translant);
                    viewHolder.setTextColor(R.id.tv, Color.BLACK);
                }
                viewHolder.setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the current row is ignored. Otherwise the content area is
                        // rebuilt for the new first-level category, and firstPosition becomes 0
                        // for the value sent back.
                        if(selectedIndex != position){
                            selectedIndex = position;
                            firstPosition = 0;
                            contentLayout.removeAllViews();
                            // Redraws the rows so the highlight moves to the new selectedIndex.
                            categoryAdapter.notifyDataSetChanged();
                            loadLevelCategories();
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Back sends no intent and only sets a static flag on the caller class. Any
                // non-empty fromPage picks NewSupplyChainActivity here, while returnSelection
                // picks it only for "NewSupply".
                if(StringUtils.isNotEmpty(fromPage)){
                    NewSupplyChainActivity.hasBelongData = true;
                }else{
                    NewPurchaseTimelyActivity.hasBelongData = true;
                }
                finish();
                break;
            case R.id.title_right_tv: //添加属性与三级分类
                returnSelection(true);
                break;
            default:
                break;
        }
    }

    /**
     * 返回所选择好的分类
     */
    private void returnSelection(Boolean hasBelong){
        // Picks the target screen: NewSupplyChainActivity only when fromPage is "NewSupply",
        // otherwise NewPurchaseTimelyActivity.
        Intent intent = new Intent();
        if(StringUtils.isNotEmpty(fromPage) && fromPage.equals("NewSupply")){
            intent.setClass(this, NewSupplyChainActivity.class);
        }else{
            intent.setClass(this, NewPurchaseTimelyActivity.class);
        }
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer showText = new StringBuffer();
        // The same tags are grouped two ways: by option id for the encoded "data" string, and by
        // column name for the display text.
        final HashMap<String, String> columIdMap = new HashMap<String, String>();
        final HashMap<String, String> columnNameMap = new HashMap<String, String>();
        String[] strs;
        // Example: tags "Color,12,Red", "Color,12,Blue" and "Size,15,L" give columIdMap
        // {12:"Red,Blue", 15:"L"} and columnNameMap {Color:"Red,Blue", Size:"L"}.
        for (TextView view : selectedTags){
            strs = ((String) view.getTag()).split(",");
            if(columIdMap.containsKey(strs[1])){
                String value = columIdMap.get(strs[1]);
                value += ","+strs[2];
                columIdMap.put(strs[1], value);
            }else{
                columIdMap.put(strs[1], strs[2]);
            }
            if(columnNameMap.containsKey(strs[0])){
                String value = columnNameMap.get(strs[0]);
                value += ","+strs[2];
                columnNameMap.put(strs[0], value);
            }else{
                columnNameMap.put(strs[0], strs[2]);
            }
        }
        // HashMap iteration order decides the group order, so it need not match the order of
        // selection. The example gives "12:Red,Blue^15:L^", trailing '^' included.
        for (Map.Entry<String, String> entry : columIdMap.entrySet()) {
            stringBuffer.append(entry.getKey()+":"+entry.getValue()+"^");
        }
        // The example's display text becomes "Color:Red,Blue; Size:L; ".
        for (Map.Entry<String, String> entry : columnNameMap.entrySet()) {
            showText.append(entry.getKey()+":"+entry.getValue()+"; ");
        }
        // With no selection both extras are left out rather than sent as empty strings.
        if(!"".equals(showText.toString())){
            intent.putExtra("data",stringBuffer.toString());
            intent.putExtra("showBelongData",showText.toString());
        }
        intent.putExtra("isFromCategorySeleteNextActivity", true);
        intent.putExtra("categroyFirstId", firstCategoryId);
        intent.putExtra("categroyFirstName", firstCategoryName);
        intent.putExtra("categroySecondId", secondCategoryId);
        intent.putExtra("categroySecondName", secondCategoryName);
        // The third-level id and name may be missing; they are sent as "" instead of null.
        intent.putExtra("categroyThirdId", thirdCategoryId == null ? "" : thirdCategoryId);
        intent.putExtra("categroyThirdName", thirdCategoryName == null ? "" : thirdCategoryName);
        intent.putExtra("frist_position", firstPosition);
        intent.putExtra("hasBelongData",hasBelong);
        intent.putExtra("level",level);
        // Without a first-level id the intent becomes this screen's result with code 667 and the
        // screen closes. Otherwise the target is started with FLAG_ACTIVITY_CLEAR_TOP; if that
        // activity is already in the task, this clears every activity above it, including this
        // one.
        if (TextUtils.isEmpty(firstCategoryId)) {
            setResult(667, intent);
            finish();
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
