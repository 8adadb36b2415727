/*
 * Account dashboard that shows the balance and links to the order, purchase, entrustment, supply,
 * wallet and bank-card pages. onCreate binds the views and reads the accountRedDot flag from the
 * intent. onResume calls loadAccountMoney and refreshRedDots every time, so the amounts and dots
 * refresh whenever the user comes back. loadAccountMoney keeps accountData and bankBean for
 * onClick to pass on as extras. It also writes bankBean and isSetPayPassword into the
 * MChatApplication instance. Several entries in onClick store the current time under keys that
 * refreshRedDots later sends as start times. onActivityResult adjusts availableMoney locally after
 * a withdrawal.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.response.AccountMoneyResponse;
import com.tornerio.bean.response.RedCodeResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.RoundImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class Account_Management_New_One_Activity extends CommonBaseActivity
		implements OnClickListener {

	private TextView priceText;// 账户余额页面的余额
	private RoundImageView headImage;// 用户头像
	private LinearLayout bankCardLayout;// 我的银行卡
	private LinearLayout pendingDealLayout;// 待处理订单
	private LinearLayout shopCartLayout;// 购物车
	private LinearLayout addressLayout;// 收货地址列表
	private LinearLayout rechargeLayout;// 充值
	private LinearLayout entrustLayout;// 我的委托
	private LinearLayout supplyLayout;// 我的供应
	private LinearLayout purchaseLayout;// 我的采购
	private LinearLayout orderListLayout;// 商家订单
	private LinearLayout withdrawalLayout;// 佣金提现
	private RelativeLayout remainingMoneyLayout;// 账户余额
	private ImageView backButton;// 返回按钮
	private ImageView redDotImage;

	private String accountRedDot;

	/**
	 * Null until loadAccountMoney succeeds. It holds the withdrawable sum as text, and
	 * onActivityResult reduces it after each withdrawal.
	 */
	private String availableMoney;// 可提现现总额
	private int mode = 1;
	public static String pendingUrl;

	// 获取余额的实体类
	private AccountMoneyResponse.TypesBean.DataBean accountData;
	// 获得银行卡实体类
	private AccountMoneyResponse.TypesBean.BankBean bankBean;

	/**
	 * 用BigDecimal做减法，避免浮点精度丢失
	 * 
	 **/
	private float subtract2(float v1, float v2) {
		// Float.toString gives the short decimal form, so the subtraction is done on exact
		// decimals. For example, 10.1f minus 0.3f becomes 10.1 minus 0.3, which is 9.8, before it
		// is converted back to the nearest float.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.subtract(b2).floatValue();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any started activity that returns 17
		// takes this path.
		switch (resultCode) {
		case 17:// 提现成功,刷新余额
			// Nothing changes until the balance has loaded. A missing extra reads as 0 and leaves
			// the amount as it was. For example, "100.0" minus 30.5 gives 69.5, shown as
			// "可提现￥69.5".
			if (data != null && availableMoney != null) {
				float constMoney = data.getFloatExtra("withdrawalAmount", 0);
				float remainingMoney = subtract2(Float.valueOf(availableMoney),
						constMoney);
				// This overwrites the two-decimal balance text set in loadAccountMoney with the
				// remaining withdrawable amount, unformatted.
				priceText.setText("可提现￥" + remainingMoney);
				availableMoney = String.valueOf(remainingMoney);
			}
			break;
		}
	}

	/**
	 * 绑定点击的事件
	 */
	private void bindClickListeners() {
		addressLayout.setOnClickListener(this);
		remainingMoneyLayout.setOnClickListener(this);
		supplyLayout.setOnClickListener(this);
		purchaseLayout.setOnClickListener(this);
		entrustLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		withdrawalLayout.setOnClickListener(this);
		orderListLayout.setOnClickListener(this);
		shopCartLayout.setOnClickListener(this);
		pendingDealLayout.setOnClickListener(this);
		bankCardLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void loadAccountMoney() {
		String url = ApiUrls.cashSumUrl + "Method=getcashsum"
				+ "&UserCustomerId=" + UserSession.getInstance().userCustomerId
				+ "&UserKey=" + MChatApplication.getInstance().UserKey;
		HttpManager.getInstance().get(url,
				new ResponseCallback<AccountMoneyResponse>() {
					@Override
					public void onError() {

					}

					@Override
					public void onSuccess(AccountMoneyResponse results) {
						handleResponse(results);
					}

					public void handleResponse(AccountMoneyResponse response) {
						// If the response, its types or its data is missing, the title block is
						// hidden. onError does nothing, so a failed request leaves the earlier
						// values on screen.
						if (response != null
								&& response.getTypes() != null
								&& response.getTypes().getData() != null) {

							accountData = response.getTypes().getData();
							availableMoney = String.valueOf(accountData
									.getCanEnchashmentAmountSum());

							// Only the first bank entry is kept. With no banks, the
							// application-wide bankBean is cleared to null, but the local bankBean
							// field keeps its earlier value.
							if (response.getTypes().getBank() != null
									&& response.getTypes().getBank().size() > 0) {
								bankBean = response.getTypes().getBank().get(0);
								MChatApplication.getInstance().bankBean = bankBean;
							} else {
								MChatApplication.getInstance().bankBean = null;
							}

							findViewById(R.id.account_management_layout_title)
									.setVisibility(View.VISIBLE);
							// Only the value 1 counts as having a pay password set; any other
							// value clears the flag.
							if (accountData.getIsSetPass() == 1) {

								MChatApplication.getInstance().isSetPayPassword = true;
							} else {

								MChatApplication.getInstance().isSetPayPassword = false;
							}

							String str = AppUtils
									.formatTwoDecimals(accountData
											.getAccountBalance());

							priceText.setText("￥" + str);

						} else {
							findViewById(R.id.account_management_layout_title)
									.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 重新获取web端红点
	 */
	public void refreshRedDots() {
		// Each of the four stored times is formatted the same way, and each becomes one query
		// parameter.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String start = formatter.format(AppConfigStore.getInstance().getLong(
				"StartTime"));
		String start2 = formatter.format(AppConfigStore.getInstance().getLong(
				"cgStartTime"));
		String start3 = formatter.format(AppConfigStore.getInstance().getLong(
				"wtStartTime"));
		String start4 = formatter.format(AppConfigStore.getInstance().getLong(
				"gyStartTime"));
		// In "yyyy-MM-dd HH:mm:ss" the date fills indices 0 to 9 and the space sits at index 10.
		// Splicing "%20" in there turns "…dd HH:mm:ss" into "…dd%20HH:mm:ss", which is safe to put
		// in the URL.
		start = start.substring(0, 10) + "%20" + start.substring(11);
		start2 = start2.substring(0, 10) + "%20" + start2.substring(11);
		start3 = start3.substring(0, 10) + "%20" + start3.substring(11);
		start4 = start4.substring(0, 10) + "%20" + start4.substring(11);

		String httpUrl = ApiUrls.redDotUrl
				+ "&UserCustomerId="
				+ UserSession.getInstance().userCustomerId
				+ "&UserKey="
				+ MChatApplication.getInstance().UserKey
				+ "&StartTime="
				+ start
				+ "&cgStartTime="
				+ start2
				+ "&wtStartTime="
				+ start3
				+ "&gyStartTime="
				+ start4;

		HttpManager.getInstance().get(httpUrl,
				new ResponseCallback<RedCodeResponse>() {

					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(RedCodeResponse results) {

						handleResponse(results);
					}

					// Each count above zero shows its dot; zero or less hides it.
					public void handleResponse(RedCodeResponse response) {
						// 我的订单红点
						if (response.getTypes().getOrderCurr() > 0) {
							orderRedDot.setVisibility(View.VISIBLE);
						} else {
							orderRedDot.setVisibility(View.GONE);
						}
						// 我的采购红点
						if (response.getTypes().getCaiGou() > 0) {
							purchaseRedDot.setVisibility(View.VISIBLE);
						} else {
							purchaseRedDot.setVisibility(View.GONE);
						}
						// 我的委托红点
						if (response.getTypes().getWeiTuo() > 0) {
							entrustRedDot.setVisibility(View.VISIBLE);
						} else {
							entrustRedDot.setVisibility(View.GONE);
						}
						// 我的供应红点
						if (response.getTypes().getGongYing() > 0) {
							supplyRedDot.setVisibility(View.VISIBLE);
						} else {
							supplyRedDot.setVisibility(View.GONE);
						}
					}
				});

	}

	/**
	 * Sends a GET request and ignores the reply. onClick uses it to clear the pending-work dot on
	 * the server.
	 */
	private void requestUrl(String url) {

		HttpManager.getInstance().get(url,
				new ResponseCallback<String>() {

					@Override
					public void onError() {

					}

					@Override
					public void onSuccess(String results) {

						handleResponse(results);
					}

					public void handleResponse(String response) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_remaining_money:// 余额
			// Tapping before the balance has loaded does nothing, because accountData is still
			// null.
			if (accountData != null) {
				Intent myintent = new Intent(this,
						MoneyAccountManageActivity.class);
				myintent.putExtra("remainingMoney", AppUtils
						.formatTwoDecimals(accountData.getAccountBalance()));// 余额
				myintent.putExtra("withdrawMoney", AppUtils
						.formatTwoDecimals(accountData
								.getCanEnchashmentAmountSum()));// 可提现金额
				myintent.putExtra("limitMoney", AppUtils
						.formatTwoDecimals(accountData.getFreezeAmountSum()));// 受限金额
				myintent.putExtra("hasWithdrawMoney", AppUtils
						.formatTwoDecimals(accountData
								.getEnchashmentedAmountSum()));// 已提现金额
				myintent.putExtra("commission", accountData.getCommission());
				myintent.putExtra("bankBean", bankBean);
				AppUtils.startActivityIfAllowed(this, myintent);
			}

			break;
		case R.id.account_management_layout_shop_orderlist:// 跳转至商家订单
			Intent orderintent = new Intent(this, ChamberAlertH5Activity.class);
			// The time is stored before the order page opens, so the next onResume sends this
			// moment as StartTime in refreshRedDots.
			AppConfigStore.getInstance().putLong("StartTime",
					System.currentTimeMillis());
			orderintent.putExtra("title",
					getResources().getString(R.string.my_order));
			orderintent
					.putExtra(
							"url",
							ApiUrls.myOrderUrl
									+ "?MyUserCustomerId="
									+ UserSession.getInstance().userCustomerId);
			orderintent
					.putExtra(
							"url2",
							ApiUrls.myOrderAltUrl
									+ UserSession.getInstance().userCustomerId);
			this.startActivity(orderintent);
			break;
		case R.id.rl_account_management_new_one_01:// 待处理事务
			// 只有为1时才请求接口消除红点
			if (accountRedDot != null && accountRedDot.equals("1")) {
				redDotImage.setVisibility(View.GONE);
				String httpUrl = ApiUrls.clearRedDotUrl
						+ "UserCustomerId="
						+ UserSession.getInstance().userCustomerId
						+ "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				requestUrl(httpUrl);
			}
			break;
		case R.id.rl_account_management_new_one_02:// 跳转至购物车
			Intent cartintent = new Intent(this, ChamberAlertH5Activity.class);

			cartintent
					.putExtra("title", getResources().getString(
							R.string.shopping_car_title));
			cartintent.putExtra("url", ApiUrls.shoppingCartUrl + "MyUserCustomerId="
					+ UserSession.getInstance().userCustomerId);
			this.startActivity(cartintent);
			break;
		case R.id.rl_account_management_new_address_layout:
			// 网页我的收货地址，查看收货地址列表和删除地址信息
			String url = ApiUrls.addressListUrl + "AccountID="
					+ UserSession.getInstance().accountId;
			Intent intent = new Intent(this, ShowNetPagesActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "选择收货地址");
			startActivity(intent);
			break;
		case R.id.rl_account_management_new_one_recharge:// 跳转至充值界面
			intent = new Intent(this, RechargeActivity.class);
			intent.putExtra("from", "recharge");
			startActivity(intent);
			break;
		case R.id.account_management_layout_my_entrust:// 我的委托
			intent = new Intent();
			// 存在配置文件
			AppConfigStore.getInstance().putLong("wtStartTime",
					System.currentTimeMillis());
			intent.setClass(Account_Management_New_One_Activity.this,
					ExihibitionDelegateOrderActivity.class);

			startActivity(intent);
			if (accountRedDot != null && accountRedDot.equals("1")) {
				redDotImage.setVisibility(View.GONE);
				String httpUrl = ApiUrls.clearRedDotUrl
						+ "UserCustomerId="
						+ UserSession.getInstance().userCustomerId
						+ "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				requestUrl(httpUrl);
			}
			break;
		case R.id.rl_account_management__layout_my_purchase:// 我的采购
			// 存在配置文件
			AppConfigStore.getInstance().putLong("cgStartTime",
					System.currentTimeMillis());
			intent = new Intent();
			intent.setClass(Account_Management_New_One_Activity.this,
					ExihibitionPurChaseOrderActivity.class);

			startActivity(intent);
			if (accountRedDot != null && accountRedDot.equals("1")) {
				redDotImage.setVisibility(View.GONE);
				String httpUrl = ApiUrls.clearRedDotUrl
						+ "UserCustomerId="
						+ UserSession.getInstance().userCustomerId
						+ "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				requestUrl(httpUrl);
			}
			break;
		case R.id.rl_account_management_layout_my_supply:// 我的供应
			intent = new Intent();
			// This key becomes gyStartTime in the next refreshRedDots request.
			AppConfigStore.getInstance().putLong("gyStartTime",
					System.currentTimeMillis());
			intent.setClass(Account_Management_New_One_Activity.this,
					ExihibitionSupplyOrderActivity.class);

			startActivity(intent);
			if (accountRedDot != null && accountRedDot.equals("1")) {
				redDotImage.setVisibility(View.GONE);
				String httpUrl = ApiUrls.clearRedDotUrl
						+ "UserCustomerId="
						+ UserSession.getInstance().userCustomerId
						+ "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				requestUrl(httpUrl);
			}
			break;
		case R.id.account_management_layout_commission_withdrawals:// 佣金提现
			if (accountData != null) {
				intent = new Intent(this, WithdrawActivity.class);
				intent.putExtra("withdrawMoney", AppUtils.formatTwoDecimals(accountData.getCanEnchashmentAmountSum()));
				intent.putExtra("limitMoney", AppUtils.formatTwoDecimals(accountData.getFreezeAmountSum()));
				intent.putExtra("hasWithdrawMoney", AppUtils.formatTwoDecimals(accountData.getEnchashmentedAmountSum()));
				// Here the commission goes through MoneyAccountManageActivity.parse, while the
				// balance entry passes the raw getCommission() value.
				intent.putExtra("commission", MoneyAccountManageActivity.parse(accountData.getCommission()));
				intent.putExtra("bankBean", bankBean);
				startActivity(intent);
			}
			break;
		case R.id.rl_account_management_new_one_bank_card:// 我的银行卡
			intent = new Intent(this, MoneyManagingBankCardActivity.class);
			// bankBean may be null if the balance has not loaded or no bank entry was returned.
			intent.putExtra("bankBean", bankBean);
			startActivity(intent);
			break;
		case R.id.title_left_iv:// 返回按钮
			finish();
			break;
		}
	}

	// 红点图标
	private ImageView orderRedDot;
	private ImageView purchaseRedDot;
	private ImageView entrustRedDot;
	private ImageView supplyRedDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account__management__new__one_);
		
		priceText = (TextView) findViewById(R.id.account_management_layout_price);
		MyTextView mytextview = (MyTextView) findViewById(R.id.title_mid_tv);
		mytextview.setText(getResources().getString(R.string.title_name));
		headImage = (RoundImageView) findViewById(R.id.account_management_layout_headimg);
		// Every "s_" in the session's head-image URL is replaced with "b_" before it loads.
		headImage.setUserHeadImageUrl(
				UserSession.getInstance().headImg.replace("s_", "b_"));

		backButton = (ImageView) findViewById(R.id.title_left_iv);
		bankCardLayout = (LinearLayout) findViewById(R.id.rl_account_management_new_one_bank_card);
		pendingDealLayout = (LinearLayout) findViewById(R.id.rl_account_management_new_one_01);
		shopCartLayout = (LinearLayout) findViewById(R.id.rl_account_management_new_one_02);
		orderListLayout = (LinearLayout) findViewById(R.id.account_management_layout_shop_orderlist);
		redDotImage = (ImageView) findViewById(R.id.has_reddot1);

		withdrawalLayout = (LinearLayout) findViewById(R.id.account_management_layout_commission_withdrawals);
		rechargeLayout = (LinearLayout) findViewById(R.id.rl_account_management_new_one_recharge);
		entrustLayout = (LinearLayout) findViewById(R.id.account_management_layout_my_entrust);
		purchaseLayout = (LinearLayout) findViewById(R.id.rl_account_management__layout_my_purchase);
		supplyLayout = (LinearLayout) findViewById(R.id.rl_account_management_layout_my_supply);
		addressLayout = (LinearLayout) findViewById(R.id.rl_account_management_new_address_layout);
		remainingMoneyLayout = (RelativeLayout) findViewById(R.id.rl_remaining_money);
		// 账户管理界面是否有红点，只有1的时候显示红点
		accountRedDot = getIntent().getStringExtra("accountRedDot");

		orderRedDot = (ImageView) findViewById(R.id.iv_order_red_dot);
		purchaseRedDot = (ImageView) findViewById(R.id.iv_caigou_red);
		entrustRedDot = (ImageView) findViewById(R.id.iv_weituo_red);
		supplyRedDot = (ImageView) findViewById(R.id.iv_gongying_red);

		// Listeners are bound last, after every field has been looked up, so none of the
		// references is still null.
		bindClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including a return from withdrawal. The server value then
		// replaces the locally adjusted availableMoney once the request succeeds.
		loadAccountMoney();
		refreshRedDots();// 重新获取web端红点
	}
}
