/*
 * Shows shipment tracking for one order. onCreate reads the order id from the launching Intent,
 * builds the views and list adapter, then posts a message to its own Handler, which builds the
 * query URL and starts an HTTP GET. The response callback fills the header fields from the first
 * record and appends every record to the list that backs the adapter, so the list view redraws
 * from that shared list. Both the success and error paths of the request dismiss the loading
 * dialog.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.response.LogisticsResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.NoScrollListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDetailsActivity extends CommonBaseActivity implements
		OnClickListener
{
	private ImageView backButton;
	private TextView waybillNumberText;
	private TextView logisticsCompanyText;
	private TextView logisticsStatusText;
	private NoScrollListView logisticsListView;
	private DataLoader appService;
	private CommonAdapter adapter;
	/* 传过来的订单id，用于获取物流信息 */
	private String orderId = "";
	private LoadingDialog3 loadingDialog;
	/**
	 * Backing list shared with the adapter built in initViews; it is mutated in place and never
	 * reassigned, so notifyDataSetChanged picks up new rows.
	 */
	private ArrayList<LogisticsResponse> logisticsList = new ArrayList<LogisticsResponse>();
	/**
	 * Messages are handled on the main thread after the current callback returns, so the request
	 * for code 40001 starts only once onCreate has finished and the dialog is showing.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 40001:
					// 接收传过来的订单id，查询物流信息，
					loadLogistics(ApiUrls.LOGISTICS_DETAILS_URL + "OrderID=" + orderId);
					break;
				// Dismisses the dialog and shows the timeout toast, the same steps as the
				// request's onError.
				case 11001:
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
					}
					Toast.makeText(DeliveryDetailsActivity.this,
							R.string.connect_timeout_text,
							Toast.LENGTH_SHORT).show();
					
					break;
				}
			}
		}

	};

	private void loadLogistics(String url)
	{
		HttpManager.getInstance().get(url, new ResponseCallback()
		{
			public void onLogisticsLoaded(List<LogisticsResponse> results)
			{
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
				// The cast requires the result to be an ArrayList, otherwise a ClassCastException
				// is thrown.
				ArrayList<LogisticsResponse> logisticsList = (ArrayList<LogisticsResponse>) results;
				
				// 这里需要注意；返回值是一个列表，将第一个元素取出来设置物流公司名，物流单号，物流状态
				if (logisticsList != null && logisticsList.size() > 0)
				{
					Logger.error("Zhongweigang","返回物流详情信息"+logisticsList.get(0));
					logisticsCompanyText.setText(logisticsList.get(0).getLogisticsCom());
					waybillNumberText.setText(logisticsList.get(0).getLogisticsNO());
					// Status arrives as a string and is parsed to an int; a non-numeric value
					// throws NumberFormatException, and a number outside 0 to 3 leaves the status
					// text empty.
					logisticsStatusText.setText(getStatusText(Integer.parseInt(logisticsList.get(0).getStatus())));
					// Appends to the adapter's backing list rather than replacing it, then
					// notifies the adapter so the rows redraw.
					DeliveryDetailsActivity.this.logisticsList.addAll(logisticsList);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError()
			{
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
				Toast.makeText(DeliveryDetailsActivity.this,
						R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object results)
			{
				// Forwards the raw result to onLogisticsLoaded through an unchecked cast.
				onLogisticsLoaded((List<LogisticsResponse>) results);
			}
		});
	}

	/**
	 * Maps status codes 0 to 3 to display labels; any other code matches no case and returns the
	 * initial empty text.
	 */
	public String getStatusText(int status)
	{
		String text = "";
		switch (status)
		{
			case 0:
				text = "正在派送";
				break;
			case 1:
				text = "已揽收";
				break;
			case 2:
				text = "疑难包裹";
				break;
			case 3:
				text = "已签收";
				break;

		}
		return text;
	};

	/**
	 * Must run after setContentView, since it looks up views in that layout, and before any
	 * response arrives, since the callback writes to these views and the adapter.
	 */
	public void initViews()
	{
		backButton = (ImageView) findViewById(R.id.imageView_back);
		backButton.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.back_name);
		textView.setText(this.getResources().getString(R.string.wl_detail));

		logisticsCompanyText = (TextView) findViewById(R.id.delivery_details_layout_name);
		waybillNumberText = (TextView) findViewById(R.id.delivery_details_layout_waybill_number);
		logisticsStatusText = (TextView) findViewById(R.id.delivery_details_layout_logistics_status);
		logisticsListView = (NoScrollListView) findViewById(R.id.delivery_details_layout_listview);

		// Binds each record's info and time into the item layout, reading directly from
		// logisticsList.
		adapter = new CommonAdapter<LogisticsResponse>(
				DeliveryDetailsActivity.this,
				R.layout.delivery_details_layout_item, logisticsList)
		{

			@Override
			protected void convert(ViewHolder2 helper, int position,
					LogisticsResponse item)
			{
				helper.setText(
						R.id.delivery_details_layout_item_logisticsInfo,
						(CharSequence) item.getLogisticsInfo());
				helper.setText(
						R.id.delivery_details_layout_item_time,
						(CharSequence) item.getNodeTime());
				// 第一条物流节点显示大圆点，其余显示小圆点
				if (position == 0)
				{
					helper.setVisibility(
							R.id.delivery_detail_layout_right_bigdot,
							View.VISIBLE);
					helper.setVisibility(
							R.id.delivery_detail_layout_right_smalldot,
							View.GONE);
				}
				else
				{
					helper.setVisibility(
							R.id.delivery_detail_layout_right_bigdot,
							View.GONE);
					helper.setVisibility(
							R.id.delivery_detail_layout_right_smalldot,
							View.VISIBLE);
				}

			}

		};
		logisticsListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Only the back button is registered with this listener, and it closes the screen.
			case R.id.imageView_back:
			{
				finish();
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_details_layout);
		initViews();
		appService = DataLoader.getInstance();
		Intent intent = getIntent();
		// If the extra is absent, getStringExtra returns null and string concatenation puts the
		// text null into the query.
		orderId = intent.getStringExtra("delivery_orderId");
		loadingDialog = new LoadingDialog3(DeliveryDetailsActivity.this);
		// The message is only queued here, so show() below executes before the request is issued.
		handler.sendEmptyMessage(40001);
		loadingDialog.show();
	}

}
