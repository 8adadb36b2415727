/*
 * Lists store templates in a two-column grid and applies the one the user picks. The list is
 * fetched from the server with `GetTemplate` on every resume, and the adapter is given `mHandler`,
 * `templates` and the current template id. A pick arrives as message 110 carrying the position,
 * which triggers a `StartTemplate` request. On success the adapter's selection is updated, a
 * broadcast is sent and the grid refreshes. The back icon returns the picked or original template
 * id as `rid` with result code 8888.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.ShopRenovationAdapter;
import com.tornerio.bean.ShopRenovation;
import com.tornerio.bean.response.CommonPublicResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺模版
 * */
public class ShopRenovationActivity extends CommonBaseActivity implements
		View.OnClickListener {
	/**
	 * 标题栏左边的返回图标
	 */
	private ImageView backImage;
	private TextView backnameText, rightTitleText;
	private Context context = this;
	private RecyclerView templateRecycler;
	private List<ShopRenovation.TypesEntity.TemplatesEntity> templates;
	private ShopRenovationAdapter adapter;
	/** 用于提供ID */
	private String shopId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoprenovation_layout);
		// 方便外部提供ID
		Intent intent = getIntent();
		shopId = intent.getStringExtra("shopId");

		initViews();

	}

	/** 用于存储点击ID的下标 */
	private int index = -1;
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 110:

				// `msg.obj` must be an `Integer` position into `templates`, which `startTemplate`
				// then reads for the id and class name.
				index = (Integer) msg.obj;
				startTemplate();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends both the template id and class name of `templates.get(index)`, so `index` must be in
	 * range for the current list.
	 */
	private void startTemplate() {
		// 启用店铺模版
		String requestUrl = ApiUrls.hf
				+ "methodData=StartTemplate&UserCustomerId="
				+ UserSession.getInstance().userCustomerId + "&UserKey="
				+ MChatApplication.getInstance().UserKey + "&TemplateID="
				+ templates.get(index).getTemplateID() + "&className="
				+ templates.get(index).getClassName();

		HttpManager.getInstance().get(requestUrl,
				new ResponseCallback() {
					public void handleResponse(CommonPublicResponse response) {
						if (response != null && response.IsSuccess) {
							Toast.makeText(context, "选用成功", Toast.LENGTH_SHORT)
									.show();
							// The selection and broadcast happen only when an adapter exists and
							// `IsSuccess` is true; a failed or null reply leaves the grid
							// unchanged with no message.
							if (adapter != null) {
								adapter.setSelectedId(String.valueOf(templates
										.get(index).getTemplateID()));
								sendBroadcast(new Intent(
										"com.tornerio.ShopRenovationActivityUpdatePosition"));
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError() {

					}

					@Override
					public void onSuccess(Object o) {
						handleResponse((CommonPublicResponse) o);
					}
				});

	}

	private void loadTemplates(String requestUrl) {
		HttpManager.getInstance().get(requestUrl,
				new ResponseCallback() {
					public void handleResponse(ShopRenovation Response) {
						if (Response != null) {
							if (Response.getTypes() != null) {
								// This replaces the list reference entirely, so a later `index`
								// refers to positions in the newest reply.
								templates = Response.getTypes().getTemplates();
							}
						}
						if (templates != null && templates.size() > 0) {
							// A new adapter is built on every successful load and is still given
							// the original `shopId`, not the last template applied.
							adapter = new ShopRenovationAdapter(context,
									templates, mHandler, shopId);
							templateRecycler.setAdapter(adapter);
						}
					}

					@Override
					public void onError() {

					}

					@Override
					public void onSuccess(Object o) {
						handleResponse((ShopRenovation) o);
					}
				});
	}

	private void fetchTemplates() {
		// 请求店铺模版接口
		String requestUrl = ApiUrls.hf + "UserCustomerId="
				+ UserSession.getInstance().userCustomerId + "&UserKey="
				+ MChatApplication.getInstance().UserKey + "&methodData="
				+ "GetTemplate";
		loadTemplates(requestUrl);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in `onResume` refetches the list every time the screen comes back to the
		// front, not only on first launch.
		fetchTemplates();
	}

	private void initViews() {
		templates = new ArrayList<ShopRenovation.TypesEntity.TemplatesEntity>();

		backnameText = (TextView) findViewById(R.id.back_name);
		backnameText.setText("店铺模版");
		rightTitleText = (TextView) findViewById(R.id.title_right_tv);
		backImage = (ImageView) findViewById(R.id.imageView_back);
		backImage.setOnClickListener(this);

		templateRecycler = (RecyclerView) findViewById(R.id.shop_renovationtop_recyclerview);// 顶部布局
		GridLayoutManager layoutManager;
		// Two columns with vertical scrolling, so templates fill left to right and then row by
		// row.
		layoutManager = new GridLayoutManager(context, 2);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		templateRecycler.setLayoutManager(layoutManager);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			Intent mintent = new Intent();
			// With `index` still -1 (nothing applied) the original `shopId` is returned; with
			// `index` 2 and a list of five, the template id at position 2 is returned.
			mintent.putExtra("rid", index >= 0 && index < templates.size()
					? String.valueOf(templates.get(index).getTemplateID())
					: shopId);
			setResult(8888, mintent);
			finish();
			break;
		}
	}

}
