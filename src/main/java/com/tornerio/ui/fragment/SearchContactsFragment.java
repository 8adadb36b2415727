/*
 * Shows a short list of people who match a search keyword, first showing a locally cached copy of
 * the last response and then the network result. Every load runs through the handler: initViews
 * sends SWITCH_LOAD_CACHE, loadCache posts a runnable that fills connections from the
 * "search_contacts" preference, and that runnable then sends SWITCH_LOAD_USER, whose handling
 * calls fetchConnections with the keyword. A successful response is written back to the same
 * preference, so the next search starts from it. The connections list is shared by the adapter,
 * the click listener and the saved instance state, and it is changed in place so the adapter sees
 * each change.
 */
package com.tornerio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.RmHotItem;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.SearchByCompanyOrProductOrContasctsActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.TypedResponseCallback;
import com.tornerio.view.SoleImageView;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 人脉搜索 搜人
 */
public class SearchContactsFragment extends SearchBaseFragment implements View.OnClickListener ,
        SoleRecyclerView.LoadMoreListener{

    private SoleRecyclerView recyclerView;
    private TextView areaText;

    private String areaId;
    private String keyword;

    private int pageIndex = 1;
    private ConnectionAdapter adapter;

    private ArrayList<RmHotItem.TypesBean.ConnectionsBean> connections;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private SoleImageView headerImage;
    /**
     * True while connections holds rows from the preference cache rather than from the network;
     * fetchConnections clears the list before adding network rows only when this is set, and then
     * resets it.
     */
    private boolean cacheShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache read in loadCache and the cache write in fetchConnections both use this
        // "settings" file; one editor is kept for the whole life of the fragment.
        prefs = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = prefs.edit();
        //数据保存
        if (savedInstanceState != null && savedInstanceState.getSerializable("data") != null) {
            // Restores the list that onSaveInstanceState wrote under "data". When it is absent,
            // initViews creates an empty list, so connections is non-null before any load starts.
            connections = (ArrayList<RmHotItem.TypesBean.ConnectionsBean>) savedInstanceState.getSerializable("data");
        }
    }

    private void initViews(View view) {
        // The header image is in the host activity's layout, not in this fragment's, so it is
        // looked up through getActivity(); the activity must already have its content view set.
        headerImage = (SoleImageView) getActivity().findViewById(R.id.search_layout_header_image);
        if(connections == null) {
            connections = new ArrayList<>();
        }
        recyclerView = (SoleRecyclerView) view.findViewById(R.id.search_product_recyclerview);
        // The cache-then-network sequence is queued on the handler rather than called directly, so
        // it runs after the current view setup returns.
        handler.sendEmptyMessage(SWITCH_LOAD_CACHE);
    }

    private void loadCache(final String data) {
        // The cache read is posted to the handler, so it runs after messages already queued. The
        // network request is sent only at the end of the runnable, after the cache has been
        // applied, so cached rows cannot arrive after the network rows.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String connsCache = prefs.getString("search_contacts", "");
                if(StringUtils.isNotEmpty(connsCache)) {
                    try {
                        // Any parse failure is caught below, so a corrupt cache only skips the
                        // cached display, and the network request still goes out.
                        RmHotItem rm = JSON.parseObject(connsCache, RmHotItem.class);
                        if(rm != null && rm.isIsSuccess() && rm.getTypes() != null
                                && rm.getTypes().getConnections() != null) {
                            // Cached rows replace the list, and cacheShown marks them as stale so
                            // the network result can replace them.
                            connections.clear();
                            connections.addAll(rm.getTypes().getConnections());
                            adapter = new ConnectionAdapter(getActivity(), R.layout.item_rm_layout, connections);
                            recyclerView.setAdapter(adapter);
                            cacheShown = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The data argument is the keyword: "" on the first load from SWITCH_LOAD_CACHE,
                // or the typed text passed in by onKeywordChanged.
                Message msg = new Message();
                msg.what = SWITCH_LOAD_USER;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The request always asks for page 1 with five entries that match the keyword; an empty
     * keyword matches all.
     */
    private void fetchConnections(String keyword) {
        try {
            // URL-encodes the keyword so that spaces and non-ASCII text survive in the query
            // string. Java always supports UTF-8, so the catch below is not reached in practice.
            String encoded = URLEncoder.encode(keyword, "UTF-8");
            String url = ApiUrls.CONNECTIONS_URL + "methodData=HotConns&PageIndex=1&PageSize=5&Keyword=" + encoded;
            HttpManager.getInstance().getTyped(url, new TypedResponseCallback<RmHotItem>() {
                @Override
                public void onSuccess(RmHotItem typedResult, String data) {
                    // The response can arrive after the fragment has left its activity; returning
                    // here avoids building an adapter with a null context.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (typedResult != null && typedResult.isIsSuccess()
                            && typedResult.getTypes() != null && typedResult.getTypes().getConnections() != null) {
                        // The raw response text is cached, not the parsed object, so loadCache can
                        // parse it with the same RmHotItem model. commit writes to disk
                        // synchronously on this thread.
                        editor.putString("search_contacts", data);
                        editor.commit();
                        // The list is cleared only when cached rows are on screen. For example, 3
                        // cached rows followed by 5 fetched rows leave 5 rows, not 8.
                        if(cacheShown) {
                            connections.clear();
                            cacheShown = false;
                        }
                        connections.addAll(typedResult.getTypes().getConnections());
                        // An adapter already exists when loadCache found a usable cache; otherwise
                        // the first successful response creates it.
                        if(adapter == null) {
                            adapter = new ConnectionAdapter(getActivity(), R.layout.item_rm_layout, connections);
                            recyclerView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError() {

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private class ConnectionAdapter extends BaseRecyclerAdapter<RmHotItem.TypesBean.ConnectionsBean> {

        public ConnectionAdapter(Context context, int layoutId, ArrayList<RmHotItem.TypesBean.ConnectionsBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, int position, RmHotItem.TypesBean.ConnectionsBean item) {
            // Each row that is bound sets the shared header image to its own background URL, so
            // the header shows the background of the row bound last.
            headerImage.setImageUrl(item.getBgImageUrl());
            // With no avatar URL, the image is hidden and a text placeholder shows the first
            // character of the trimmed nickname, e.g. " Wang" shows "W".
            if (StringUtils.isNotEmpty(item.getHeadImg())){
                holder.setImageUrl(R.id.item_img_left,item.getHeadImg());
                holder.setVisibility(R.id.item_img_left_txt,View.GONE);
                holder.setVisibility(R.id.item_img_left,View.VISIBLE);
            }else{
                holder.setVisibility(R.id.item_img_left_txt,View.VISIBLE);
                holder.setVisibility(R.id.item_img_left,View.GONE);
                if (StringUtils.isNotEmpty(item.getNiName()))
                    holder.setText(R.id.item_img_left_txt, item.getNiName().trim().substring(0,1));
            }

            //用户名
            String userName = AppUtils.getMottoOrDefault(String.valueOf(item.getUserCustomerId()), item.getNiName());
            holder.setText(R.id.item_top_username, userName);

            //公司名
            holder.setText(R.id.item_top_company, item.getCompany());

            holder.setText(R.id.item_content_jobname, item.getProfession());
            // The divider before the job text is hidden when there is no profession, so an empty
            // field leaves no stray separator.
            if (TextUtils.isEmpty(item.getProfession())) {
                holder.setVisibility(R.id.tv_job_divide, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_job_divide, View.VISIBLE);
            }

            holder.setText(R.id.item_content_address, item.getCity());
            String mainProduct = item.getMainProduct();
            // Without a main product, the row falls back to the two industry names joined by a
            // space, e.g. "Machinery" and "Pumps" give "Machinery Pumps"; a missing name becomes
            // an empty part.
            if (TextUtils.isEmpty(mainProduct)) {
                String bigName = TextUtils.isEmpty(item.getBigIndustryName()) ? "" : item.getBigIndustryName();
                String midName = TextUtils.isEmpty(item.getMidIndustryName()) ? "" : item.getMidIndustryName();
                mainProduct = bigName + " " + midName;
            }
            holder.setText(R.id.item_bottom_product, TextUtils.isEmpty(mainProduct) ? "未填写" : mainProduct);

            // The position is passed along so that itemClickListener can look the row up in
            // connections by index.
            holder.setClickListener(R.id.item_search_rm_layout, itemClickListener, position);
        }
    }

    /**
     * Two distinct message codes; handleMessage only compares msg.what against them.
     */
    private static final int SWITCH_LOAD_USER = 2105654;
    private static final int SWITCH_LOAD_CACHE = 2105653;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. Its messages and posted runnables run there one at a time, in queue
     * order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_LOAD_CACHE:
                    loadCache("");
                    break;
                case SWITCH_LOAD_USER:
                    if (msg != null) {
                        fetchConnections((String) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_search_by_product, container,
                false);
        return root;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is stored as a Serializable. ArrayList is Serializable, but its elements must
        // be too for the bundle to be written.
        if (connections != null) {
            outState.putSerializable("data", connections);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onKeywordChanged(String keyword, String keyword2,
                         String keyword3) {
        this.keyword = keyword;
        // A new keyword repeats the whole cache-then-network sequence. The request uses the
        // keyword carried in the message, not the stored field.
        loadCache(keyword);
    }

    @Override
    public void onAtTopChanged(boolean isTop) {

    }

    /**
     * item 点击事件
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SearchByCompanyOrProductOrContasctsActivity activity =
                    (SearchByCompanyOrProductOrContasctsActivity) getActivity();
            // Row taps are ignored while the host activity has clickLocked set. The cast requires
            // the fragment to be hosted by SearchByCompanyOrProductOrContasctsActivity.
            if(activity != null && activity.clickLocked) {
                return;
            }
            // The tag holds the row position as an Integer, and it indexes connections, the same
            // list the adapter binds.
            int position = (Integer) v.getTag();

            RmHotItem.TypesBean.ConnectionsBean bean = connections.get(position);

            Intent intent = new Intent();
            // Only logged-in users open the profile screen; other users get the login dialog
            // instead.
            if (MChatApplication.getInstance().isLogin) {
                intent.setClass(getActivity(), PersonanInformationActivity.class);
                intent.putExtra("othersId", "" + bean.getUserCustomerId());
                // The display name falls back to the customer name when the nickname is null or
                // empty.
                if(bean.getNiName() != null && bean.getNiName().length() > 0) {
                    intent.putExtra("othersName", bean.getNiName());
                } else {
                    intent.putExtra("othersName", bean.getUserCustomerName());
                }

                intent.putExtra("BgImgUrl", "");
                intent.putExtra("HeadImg", bean.getHeadImg());
                intent.putExtra("AccountName", bean.getAccountName());
                intent.putExtra("AccountID", "" + bean.getAccountID());
                intent.putExtra("Company", bean.getCompany());
                intent.putExtra("CompanyLogoUrl", "");
                intent.putExtra("ProductCount", bean.getMainProduct());
                intent.putExtra("CaiGouCount", "");
                intent.putExtra("JobCount", bean.getProfession());
                intent.putExtra("ZiZhiCount", "");
                intent.putExtra("UserCustomerId", "" + bean.getUserCustomerId());
                startActivity(intent);
            } else {
                AppUtils.showLoginDialog(getActivity(), "要先登录才能查看他的资料哦");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch keys on resultCode rather than requestCode, so any child screen that returns
        // 8888 lands in this branch.
        switch (resultCode) {
            case 8888: //选择地区返回
                pageIndex = 1;
                String city = data.getStringExtra("AreaName");
                areaId = data.getStringExtra("AreaID");
                // City names longer than two characters are cut to two, e.g. "杭州市" becomes "杭州".
                if(city.length() > 2) {
                    city = city.substring(0, 2);
                }
                if (areaText != null) {
                    areaText.setText(city);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title back icon closes the whole host activity, not just this fragment.
            case R.id.title_left_iv:
                getActivity().finish();
                break;
        }
    }
}
