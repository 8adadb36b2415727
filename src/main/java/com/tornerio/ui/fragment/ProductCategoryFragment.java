/*
 * Shows the user's product series in a drag-sortable list, reloads them from the server, saves a
 * new order after each drag, and renames a series through an input dialog. seriesList is created
 * once in onCreate and handed to the adapter built in onCreateView, and loadSeries refills it in
 * place so the adapter only needs notifying. The handler is given both to the adapter and to the
 * form-upload service, and some of its messages start loadSeries again. The first load starts when
 * the tab is visible and the list is still empty.
 */
package com.tornerio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.tornerio.adapter.ProductCategoryAdapter;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.ProductCategoryResponse;
import com.tornerio.dialog.InputDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.ui.ProductManagerActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CIMMonitorFragment;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductCategoryFragment extends CIMMonitorFragment implements InputDialog.OnInputDialogListener{

    private DragSortListView listView;
    private ProductCategoryAdapter adapter;
    /**
     * Created once in onCreate and refilled with clear/addAll rather than replaced, because the
     * adapter was constructed with this same object.
     */
    private ArrayList<ProductCategoryResponse.TypesEntity.SeriesListEntity> seriesList;
    private ProductManagerActivity activity;
    private RelativeLayout emptyLayout;
    /**
     * Image path sent by uploadSeries when a rename is confirmed; onCancel clears it to an empty
     * string.
     */
    private String imagePath;
    private File imageFile = null;
    private LoadingDialog3 progressDialog;
    /**
     * Name accepted by onConfirm, read by uploadSeries when it builds the form fields.
     */
    private String seriesName;

    /**
     * Built with the no-argument constructor while the fragment is constructed on the main thread,
     * so messages run on the UI thread and may touch views and show toasts. Codes not listed are
     * ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2105488:      //修改分类失败

                    Toast.makeText(activity, "修改分类失败", Toast.LENGTH_SHORT).show();

                    break;
                case 2105481:     //修改分类成功

                    Toast.makeText(activity, "修改分类成功", Toast.LENGTH_SHORT).show();
                    loadSeries();
                    adapter.setKeyword("");
                    break;
                // This code only reloads the list, with no toast and no keyword reset.
                case 2105490:
                    loadSeries();
                    break;
                case 11001: //连接超时

                    Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();

                    break;

            }
        }
    };
    /**
     * Runs after a drag ends: it moves the item in the adapter, then sends the whole order to the
     * server. Every series gets its index as Sort, not only the moved one; for A,B,C with from=0
     * and to=2 the order becomes B,C,A and is sent as Sort 0, 1 and 2 for B, C and A.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            ProductCategoryResponse.TypesEntity.SeriesListEntity item = adapter.getSeriesAt(from);
            adapter.removeSeries(item);
            adapter.insertSeries(item, to);
            adapter.notifyDataSetChanged();

            // The map is read from seriesList, the list given to the adapter, so it carries the
            // new order only when removeSeries and insertSeries act on that same list.
            int size = seriesList.size();
            List<Map<String, Object>> list = new ArrayList<>();
            for(int i=0; i<size; i++){
                Map<String, Object> map = new HashMap<>();
                map.put("SeriesID",seriesList.get(i).ProductSeriesID);
                map.put("Sort",String.valueOf(i));
                list.add(map);
            }
            // fastjson turns the list of maps into a JSON array string, which is placed directly
            // into the query as SeriesMap.
            String seriesMap = JSONArray.toJSON(list).toString();
            String url = ApiUrls.SERIES_SORT_URL
                    + "&SeriesMap="+seriesMap
                    + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey;
            saveSortOrder(url);

        }
    };

    /**
     * Sends the rename as a multipart form: the text fields identify the selected series and the
     * user, and the image path goes under SeriesImage. The service is configured through its
     * static init call and then started with an Intent that has no extras, so init has to come
     * first; results come back through handler.
     */
    private void uploadSeries(String imagePath) {
        Map<String, String> params = new HashMap<>();
        params.put("ProductSeriesName", seriesName);
        params.put("ProductSeriesID", adapter.getSelectedSeriesId());
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("UserKey", MChatApplication.getInstance().UserKey);

        //// 上传图片
        LinkedHashMap<String, String> convertFileMap = new LinkedHashMap<String, String>();
        convertFileMap.put("SeriesImage", imagePath);
        Logger.info("Tessa", "params ========" + params);
        Logger.info("Tessa", "convertFileMap======" + convertFileMap);
        HttpPostFormService.init(ApiUrls.SERIES_EDIT_URL, params, convertFileMap, activity, handler);
        Intent intent = new Intent(activity, HttpPostFormService.class);
        activity.startService(intent);

    }

    /**
     * Both callbacks do nothing, so the dropped order stays on screen whether or not the server
     * saved it.
     */
    private void saveSortOrder(String url) {//系列拖动操作后，存储的一系列请求
        HttpManager.getInstance().get(url, new ResponseCallback<CommonResponse>() {
            public void handleResponse(CommonResponse response) {
            }

            @Override
            public void onSuccess(CommonResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError() {

            }
        });

    }

    /**
     * Closes the adapter's edit dialog and drops any chosen image, so that image is not sent with
     * a later rename.
     */
    @Override
    public void onCancel() {
        adapter.getEditDialog().dismiss();
        imagePath = "";
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns with the dialog still
     * open: empty, all digits, then a case-sensitive match with any loaded series name, the one
     * being edited included. Only a name that passes every check is stored and uploaded, after
     * which the dialog is closed.
     */
    @Override
    public void onConfirm(String editString) {
        if (StringUtils.isEmpty(editString)) {
            Toast.makeText(activity, "分类名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.isNumeric(editString)) {
            Toast.makeText(activity, "分类名称不能为纯数字", Toast.LENGTH_SHORT).show();
            return;
        } else if (seriesList != null) {
            for (ProductCategoryResponse.TypesEntity.SeriesListEntity series : seriesList) {
                if (editString.equals(series.ProductSeriesName)) {
                    Toast.makeText(activity, "分类名称不能重复", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }


        seriesName = editString;
        uploadSeries(imagePath);
        adapter.getEditDialog().dismiss();
    }

    /**
     * Fetches all series for the current user and replaces the contents of seriesList. A null
     * response only dismisses the loading dialog; a response without Types, or with an empty
     * SeriesList, hides the list and shows the empty layout. On error the dialog is dismissed and
     * the timeout toast is shown.
     */
    public void loadSeries() {
        String url = ApiUrls.SERIES_LIST_URL
                + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                + "&UserKey=" + MChatApplication.getInstance().UserKey;
        HttpManager.getInstance().get(url, new ResponseCallback<ProductCategoryResponse>() {
            public void handleResponse(ProductCategoryResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (response != null) {
                    if (response.Types != null) {
                        seriesList.clear();
                        seriesList.addAll(response.Types.SeriesList);

                        if (seriesList.size() == 0) {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onSuccess(ProductCategoryResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only redraws from the current seriesList; it does not fetch anything.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later reloads.
     */
    public ArrayList<ProductCategoryResponse.TypesEntity.SeriesListEntity> getSeriesList() {
        return seriesList;
    }

    @Override
    public void getMessageRequestRefresh(Intent intent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast limits this fragment to ProductManagerActivity as its host; any other host
        // throws ClassCastException here.
        activity = (ProductManagerActivity) getActivity();
        seriesList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params come from the container.
        View view = inflater.inflate(R.layout.product_category_layout, null);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.product_category_empty_layout);
        emptyLayout.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.custom_empty_tv1)).setText("您还没有创建分类");
        view.findViewById(R.id.custom_empty_tv1).setVisibility(View.GONE);
        listView = (DragSortListView) view.findViewById(R.id.product_category_listview);
        adapter = new ProductCategoryAdapter(activity, seriesList, handler, this);
        listView.setAdapter(adapter);
        listView.setDropListener(dropListener);
        // The empty-list check stops a recreated view from refetching data that seriesList, kept
        // since onCreate, already holds.
        if (getUserVisibleHint() && seriesList.size() == 0) {
            progressDialog = new LoadingDialog3(activity);
            progressDialog.show();
            loadSeries();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only while the list is empty, so switching back to a tab that already has data
        // does not refetch. Before the view exists this does nothing; onCreateView then loads a
        // visible tab.
        if (isVisibleToUser && listView != null && seriesList.size() == 0) {
            progressDialog = new LoadingDialog3(activity);
            progressDialog.show();
            loadSeries();
        }
    }
}
