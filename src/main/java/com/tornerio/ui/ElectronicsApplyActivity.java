/*
 * Shows a category list beside a product list whose header shows the selected category's image and
 * description. onCreate builds the views, then requests the categories and appends them to
 * applyList, which the category adapter shares. Whenever the adapter binds the row at
 * selectedIndex, it calls showProducts, which finds that category by ID and gives the product list
 * a fresh adapter. A tap on a category changes selectedIndex and redraws the list, which reloads
 * the products.
 */
package com.tornerio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornerio.adapter.ApplyProductAdapter;
import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.ApplyBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.MyMultiListView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ElectronicsApplyActivity extends CommonBaseActivity implements View.OnClickListener {

	private ArrayList<ApplyBean> applyList;
	private TextView titleText;
	private ImageView backButton;
	private MyMultiListView categoryList;
	private ListView productList;
	private ApplyCategoryAdapter categoryAdapter;
	private ApplyProductAdapter productAdapter;
	private View headerView;
	private SoleImageView headerIcon;
	private TextView headerContent;
	/**
	 * Defaults to 0, so the first category's products appear as soon as that row is first bound
	 * after loading.
	 */
	private int selectedIndex = 0;

	private void initViews() {
		applyList = new ArrayList<>();

		titleText = (TextView) findViewById(R.id.back_name);
		titleText.setText("应用");
		backButton = (ImageView) findViewById(R.id.imageView_back);
		backButton.setOnClickListener(this);

		productList = (ListView) findViewById(R.id.my_pinned_subListView);
		headerView = LinearLayout.inflate(this, R.layout.heard_applysub_layout, null);
		headerIcon = (SoleImageView) headerView.findViewById(R.id.heard_top_applysub_icon);
		headerContent = (TextView) headerView.findViewById(R.id.heard_top_content);
		// The header is added before any adapter is set, which older Android versions require for
		// ListView headers.
		productList.addHeaderView(headerView);

		categoryList = (MyMultiListView) findViewById(R.id.my_multi_listView);
		// The adapter holds applyList itself, so the addAll in the load callback followed by
		// notifyDataSetChanged is enough to show new rows.
		categoryAdapter = new ApplyCategoryAdapter(ElectronicsApplyActivity.this, R.layout.item_apply_layout, applyList);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setVisibility(View.VISIBLE);
	}

	private void showProducts(final int categoryId) {
		productList.setVisibility(View.VISIBLE);
		List<ApplyBean.ProductDataBean> productDataBeanList = new ArrayList<ApplyBean.ProductDataBean>();
		productDataBeanList.clear();
		// Scans every category. If several share the ID the last one wins; if none matches, the
		// product list is empty and the header keeps its old content.
		for (int i = 0; i < applyList.size(); i++) {

			if (categoryId == applyList.get(i).getCategoryID()) {
				productDataBeanList = applyList.get(i).getProductData();
				headerIcon.setImageUrl(applyList.get(i).getCategoryImage());
				headerContent.setText(applyList.get(i).getCategoryDesc());
			}
		}
		// A new adapter is built on each call instead of updating the previous one.
		productAdapter = new ApplyProductAdapter(ElectronicsApplyActivity.this, productDataBeanList);
		productList.setAdapter(productAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_back:
				finish();
				break;
		}
	}


	private void loadApplyData() {
		String url = ApiUrls.applyCategoryUrl;

		HttpManager.getInstance().get(url, new ResponseCallback<CommonListBean<CommonTypeBean<ApplyBean>>>() {
			@Override
			public void onError() {

			}

			@Override
			public void onSuccess(CommonListBean<CommonTypeBean<ApplyBean>> object) {
				if (null != object && object.isIsSuccess() && object.getTypes() != null && object.getTypes().getAppCategoryData().size() > 0) {
					applyList.addAll(object.getTypes().getAppCategoryData());
					categoryAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronics_apply_layout);

		initViews();

		loadApplyData();
	}


	private class ApplyCategoryAdapter extends CommonAdapter<ApplyBean> {

		ApplyCategoryAdapter(Context mContext, int layoutId, List<ApplyBean> dataList) {
			super(mContext, layoutId, dataList);
		}

		@Override
		protected void convert(ViewHolder2 holder, final int position, final ApplyBean bean) {
			holder.setText(R.id.item_content_name, (CharSequence) bean.getCategoryName());
			holder.setImageUrl(R.id.item_top_icon, bean.getAppLogo());
			if (selectedIndex == position) {
				holder.setBackgroundRes(R.id.item_apply_bg_lin, R.color.mymultilist_layout_color);
				// Product loading depends on binding: it happens whenever the selected row is
				// drawn, including redraws after notifyDataSetChanged.
				showProducts(bean.getCategoryID());
			} else {
				holder.setBackgroundRes(R.id.item_apply_bg_lin, 0);
			}

			holder.setOnClickListener(R.id.item_apply_bg_lin, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tapped row is coloured at once. notifyDataSetChanged then rebinds every
					// row, which clears the old highlight, and the explicit showProducts loads the
					// new category straight away.
					view.setBackgroundColor(getResources().getColor(R.color.mymultilist_layout_color));
					selectedIndex = position;
					notifyDataSetChanged();
					showProducts(bean.getCategoryID());
				}
			});
		}
	}

}
