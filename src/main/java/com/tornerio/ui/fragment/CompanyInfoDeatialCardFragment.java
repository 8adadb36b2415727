/*
 * Shows one company's base information as a vertical list of cards. newInstance stores a
 * CommonCompanyItem in the arguments, and onCreate reads it back. onViewCreated then flattens the
 * first base-info entry into CardItem rows, which are either section titles or key/value rows, and
 * binds them with a BaseRecyclerAdapter. addItem drops value rows whose content is empty, so the
 * list holds only the titles and the filled-in fields. If the item, its types or its base-info
 * list is null or empty, no adapter is set and the list stays blank.
 */
package com.tornerio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.CommonCompanyItem;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class CompanyInfoDeatialCardFragment extends Fragment {

    /**
     * Read from the "param1" argument in onCreate. It stays null when the fragment has no
     * arguments, and onViewCreated checks for that.
     */
    private CommonCompanyItem companyItem;
    /**
     * The rows handed to the adapter. convert compares each position against this same list's size
     * to find the last row.
     */
    private ArrayList<CardItem> items = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Stores the item as a Serializable under "param1", the key onCreate reads, so the framework
     * can rebuild the fragment from its arguments.
     */
    public static CompanyInfoDeatialCardFragment newInstance(CommonCompanyItem param1) {
        CompanyInfoDeatialCardFragment fragment = new CompanyInfoDeatialCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public CompanyInfoDeatialCardFragment() {

    }

    /**
     * Title rows are always added, with an empty value. Value rows are added only when
     * TextUtils.isEmpty reports the content as neither null nor "". For example, a null phone
     * number adds no row at all.
     */
    private void addItem(boolean isTitle,String title,String content) {
        if (isTitle){
            CardItem item = new CardItem(true,title,"");
            items.add(item);
        }else {
            if (!TextUtils.isEmpty(content)){
                CardItem item = new CardItem(false,title,content);
                items.add(item);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyItem = (CommonCompanyItem) getArguments().getSerializable("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_info_deatial_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Any missing level of the data leaves the RecyclerView with a layout manager but no
        // adapter.
        if (companyItem == null
                || companyItem.getTypes() == null ||
                companyItem.getTypes().getBaseInfo() == null
                || companyItem.getTypes().getBaseInfo().size() <= 0) {
            return;
        } else {
            //数据加载
            CommonCompanyItem.TypesEntity.BaseInfoEntity item = companyItem.getTypes().getBaseInfo().get(0);
            items.clear();
            // The first title is followed by a row with an empty key. convert renders that row as
            // a value alone, with no key label and no separator.
            addItem(true,"企业简介","");
            addItem(false,"",item.getBusinessScope());
            addItem(true,"基本信息","");

            addItem(false,"公司名称",item.getName());
            addItem(false,"联系电话",item.getPhoneNumber());
            addItem(false,"企业法人",item.getLegalPersonName());
            // An empty main product is replaced with placeholder text, so addItem never drops this
            // row.
            addItem(false,"主营产品", StringUtils.isNotEmpty(item.getMainProduct()) ? item.getMainProduct() : "未填写");
            addItem(false,"注册资本",item.getRegCapital());
            addItem(false,"公司类型",item.getCompanyOrgType());
            addItem(false,"公司地址",item.getRegLocation());
            addItem(false,"登记机关",item.getRegInstitute());

            // items is read by the adapter as built above; it is cleared before being rebuilt, so
            // running this setup again shows each row once.
            recyclerView.setAdapter(new BaseRecyclerAdapter<CardItem>(getActivity(),R.layout.company_card_item,items) {
                @Override
                protected void convert(ViewHolder holder, int position, CardItem item) {
                    if (item.isTitle){
                        holder.setVisibility(R.id.ll_card_title,View.VISIBLE);
                        holder.setVisibility(R.id.ll_card_content,View.GONE);
                        holder.setText(R.id.tv_card_title,item.title);
                    }else {
                        holder.setVisibility(R.id.ll_card_title,View.GONE);
                        holder.setVisibility(R.id.ll_card_content,View.VISIBLE);
                        holder.setText(R.id.tv_card_value,item.value);
                        if (TextUtils.isEmpty(item.title)){
                            holder.setVisibility(R.id.tv_card_key, View.GONE);
                            holder.setVisibility(R.id.tv_shape_two,View.GONE);
                        }else {
                            holder.setVisibility(R.id.tv_card_key,View.VISIBLE);
                            holder.setText(R.id.tv_card_key,item.title);
                            holder.setVisibility(R.id.tv_shape_two,View.VISIBLE);
                            //最后一个不显示分隔
                            if (position == items.size() - 1){
                                holder.setVisibility(R.id.tv_shape_two,View.GONE);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * One card row: isTitle selects the title layout, title holds a section heading or a key
     * label, and value holds the field text.
     */
    class CardItem{

        CardItem(boolean isTitle, String title, String content) {
            this.isTitle = isTitle;
            this.title = title;
            this.value = content;
        }

        private boolean isTitle;
        private String title;
        private String value;
    }
}
