/*
 * Shows a pull-down list of release records for one of four trade styles, chosen by the "style"
 * intent extra, under a header with a looping ad banner, indicator dots and entry tiles. onCreate
 * reads the style and builds the list and header, then requests the banner, attaches an empty
 * adapter and calls loadData, which posts for records and fetches the style's base data. Responses
 * refill datalist and bannerList in place and notify the adapters, and onRefresh repeats the
 * banner and data requests. Base data is cached in the static baseData field, keyed by
 * baseDataStyle, and the click handler checks it before opening other screens.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.tornerio.adapter.PicAdapter;
import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.BannerBean;
import com.tornerio.bean.CommonBaseBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.CompanyReleaseBean;
import com.tornerio.service.BannerAutoScroller;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserInfoChecker;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState;
import com.tornerio.view.MyViewPager;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the header tiles and buttons, and as the PullDownListener, so
 * refresh gestures reach onRefresh.
 */
public class DetailRelaseActivity extends CommonBaseActivity implements View.OnClickListener, PullDownView.PullDownListener
{
	private View headView;
	private PullDownView pullDownView;
	private View titleHeader;
	private LinearLayout caigouInfoLayout;
	private LinearLayout xianHuoLayout;
	private LinearLayout mingQiLayout;
	private TextView adTitleView;
	private LinearLayout indicatorContainer;
	private MyViewPager adViewPager;
	private String style;
	private TextView caigouTextView;// 我要采购
	private TextView gongHuoTextView;// 我要供货
	/**
	 * Reused by every list request; pageIndex and pageSize are overwritten on each call, so the
	 * map holds only those two keys.
	 */
	private Map<String, String> mPostParams = new HashMap<String, String>();
	/**
	 * Sent as the page number; while it is 1, a response replaces the list instead of appending to
	 * it.
	 */
	private int pageIndex = 1;
	/**
	 * Created once in updateList and handed to the adapter, so responses must change this instance
	 * rather than assign a new list.
	 */
	private List<CompanyReleaseBean.DataListBean> datalist;
	private CommonAdapter<CompanyReleaseBean.DataListBean> adapter;
	private List<Object> adList = new ArrayList<Object>();
	/**
	 * Filled from the banner response and given to the PicAdapter on first setup.
	 */
	private ArrayList<BannerBean.TypesBean.AdDataBean> bannerList = new ArrayList<BannerBean.TypesBean.AdDataBean>();
	private ImageView ivCircle;
	private PicAdapter<BannerBean.TypesBean.AdDataBean> adapter1;
	/**
	 * Bound to the main looper, so work posted to it runs on the UI thread; the banner scroller is
	 * built on this handler.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Public and static, so the cache outlives this activity and is readable from other classes;
	 * null means not loaded yet or dropped after a failure.
	 */
	public static CommonTypeBean<CommonBaseBean> baseData;
	/**
	 * Style the cached baseData belongs to; loadData compares it with style to decide whether the
	 * cache still applies.
	 */
	private static String baseDataStyle;
	private boolean loadingBaseData = false;

	/**
	 * Order matters: initListView reads style and finds the header views that bindClickListeners
	 * and the loaders use, and updateList runs before any response so the empty adapter is
	 * attached when data arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail_release);

		initListView();
		bindClickListeners();

		// Each branch passes the style itself, so this is loadBanner(style) limited to the four
		// known styles; any other style loads no banner.
		if (style.equals("666")) {
			loadBanner("666");
		} else if (style.equals("888")) {
			loadBanner("888");
		} else if (style.equals("777")) {
			loadBanner("777");
		} else if (style.equals("999")) {
			loadBanner("999");
		}

		updateList();
		loadData();
	}

	/**
	 * Each style picks its own list and base-data endpoints; an unrecognised style loads nothing.
	 * baseData is static, so once filled it is shared by every instance of this screen with the
	 * same style and reused across refreshes.
	 */
	private void loadData() {
		// Switching to another style discards the cache, since it belongs to the previous style;
		// the same style keeps it, and loadBaseData then skips its request.
		if (!style.equals(baseDataStyle)) {
			baseData = null;
			baseDataStyle = style;
		}
		if (style.equals("666")) {
			// The anonymous TypeReference subclass keeps the generic type at runtime, and the
			// callback is given this Type to know what to parse the response into.
			Type dataType = new TypeReference<CompanyReleaseBean>() {
			}.getType();
			loadPageData(ApiUrls.URL_COAL_RELEASE_LIST, dataType);

			Type addressType = new TypeReference<CommonListBean<CommonTypeBean<CommonBaseBean>>>() {
			}.getType();
			loadBaseData(ApiUrls.URL_COAL_BASE_DATA, addressType);
		} else if (style.equals("888")) {
			Type dataType = new TypeReference<CompanyReleaseBean>() {
			}.getType();
			loadPageData(ApiUrls.URL_PLASTIC_RELEASE_LIST, dataType);

			Type addressType = new TypeReference<CommonListBean<CommonTypeBean<CommonBaseBean>>>() {
			}.getType();
			loadBaseData(ApiUrls.URL_PLASTIC_BASE_DATA, addressType);
		} else if (style.equals("777")) {
			Type dataType = new TypeReference<CompanyReleaseBean>() {
			}.getType();
			loadPageData(ApiUrls.URL_STEEL_RELEASE_LIST, dataType);

			Type addressType = new TypeReference<CommonListBean<CommonTypeBean<CommonBaseBean>>>() {
			}.getType();
			loadBaseData(ApiUrls.URL_STEEL_BASE_DATA, addressType);
		} else if (style.equals("999")) {
			Type dataType = new TypeReference<CompanyReleaseBean>() {
			}.getType();
			loadPageData(ApiUrls.URL_CHEMICAL_RELEASE_LIST, dataType);

			Type addressType = new TypeReference<CommonListBean<CommonTypeBean<CommonBaseBean>>>() {
			}.getType();
			// The chemical style fills baseData in two halves from two requests, so the empty
			// holder is created first and both callbacks write into it. A failed request clears
			// it again, so the next loadData call requests both halves again.
			if (baseData == null) {
				baseData = new CommonTypeBean<CommonBaseBean>();

				// The two responses may arrive in either order; each writes a different field of
				// the holder, so neither overwrites the other.
				loadExtraData(ApiUrls.URL_CHEMICAL_BASE_DATA, addressType);
				loadExtraData(ApiUrls.URL_CHEMICAL_MINGQI_DATA, addressType);
			}
		}
	}

	/**
	 * Looks views up inside the list header, not the activity layout, so it must receive the
	 * inflated header; bindClickListeners relies on these fields being set.
	 */
	private void findViews(View view) {
		adViewPager = (MyViewPager) view.findViewById(R.id.vp_main);
		adTitleView = (TextView) view.findViewById(R.id.tv_ad_titile);
		indicatorContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		caigouInfoLayout = (LinearLayout) view.findViewById(R.id.detil_relase_caigouinfo_ll);
		xianHuoLayout = (LinearLayout) view.findViewById(R.id.detil_relase_xianhuo_ll);
		mingQiLayout = (LinearLayout) view.findViewById(R.id.detil_relase_minqi_ll);
		caigouTextView = (TextView) view.findViewById(R.id.detil_relase_caigou_tv);
		gongHuoTextView = (TextView) view.findViewById(R.id.detil_relase_gonghuo_tv);
	}

	/**
	 * Requests the ad list for one style by appending the style code to the ad endpoint, e.g.
	 * style 666 appends "666". A failed request is ignored, leaving any banner already shown in
	 * place.
	 */
	private void loadBanner(String strtype) {
		String url = ApiUrls.URL_GET_AD_SCROLL_TITLE_RESOURCE + strtype;
		HttpManager.getInstance().get(url, new ResponseCallback() {
			@Override
			public void onError() {
			}

			@Override
			public void onSuccess(Object response) {
				handleResponse((BannerBean) response);
			}

			public void handleResponse(BannerBean body) {
				if (body != null && body.isIsSuccess() && body.getTypes() != null && body.getTypes().getAdData() != null) {
					// Cleared and refilled rather than reassigned, so the list instance given to
					// the PicAdapter on first setup stays the one holding the current ads.
					if (bannerList.size() > 0) {
						bannerList.clear();
					}
					bannerList.addAll(body.getTypes().getAdData());
					setupBanner();
				}
			}
		});
	}

	/**
	 * Posts a form with the current page number and a fixed page size of 10 to the style's list
	 * endpoint. Every outcome shows the title header again and ends the pull-down's loading state.
	 */
	private void loadPageData(final String url, Type type) {

		mPostParams.put("pageIndex", "" + pageIndex);
		mPostParams.put("pageSize", "10");
		HttpManager.getInstance().postForm(url, mPostParams, this, new ResponseCallback(type) {
			@Override
			public void onError() {
				// Restores the title header that onRefresh hid, so a failed refresh does not leave
				// it invisible.
				findViewById(R.id.title_top_header).setVisibility(View.VISIBLE);
				pullDownView.finishLoadMore();
			}

			@Override
			public void onSuccess(Object response) {
				handleResponse((CompanyReleaseBean) response);
			}

			public void handleResponse(CompanyReleaseBean body) {
				findViewById(R.id.title_top_header).setVisibility(View.VISIBLE);
				if (body == null) {
					pullDownView.finishLoadMore();
					return;
				}
				// Page 1 replaces the current rows; any other page index appends to them.
				if (pageIndex == 1) {
					datalist.clear();
				}
				datalist.addAll(body.getTypes().getDataList());
				updateList();

				Log.d("sample_dev", body.toString());
				pullDownView.finishLoadMore();
				// An empty page means nothing more to load, so load-more is cancelled after the
				// current load is ended.
				if (body.getTypes().getDataList().size() == 0) {
					pullDownView.cancelLoadMore();
				}
			}
		});
	}

	/**
	 * Lazily creates the backing list and the adapter on first call; later calls only tell the
	 * adapter its data changed. createAdapter returns null for a style outside the four known
	 * ones, in which case the list gets no adapter and the next call tries again.
	 */
	private void updateList() {
		if (datalist == null) {
			datalist = new ArrayList<CompanyReleaseBean.DataListBean>();
		}
		if (adapter == null) {
			adapter = createAdapter();
			pullDownView.getListView().setAdapter(adapter);
			pullDownView.hideFooter();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests base data only while the static cache is empty, so refreshes of the same style
	 * reuse it. A successful response with types replaces the cache; any other outcome leaves it
	 * null, so the next loadData asks again.
	 */
	private void loadBaseData(final String url, Type type) {
		if (baseData == null) {
			loadingBaseData = true;
			HttpManager.getInstance().get(url, new ResponseCallback(type) {
				@Override
				public void onError() {

				}

				@Override
				public void onSuccess(Object response) {
					handleResponse((CommonListBean) response);
				}

				public void handleResponse(CommonListBean<CommonTypeBean<CommonBaseBean>> body) {
					Log.d("sample_dev", body != null && body.isIsSuccess() && body.getTypes() != null ? "baseData not null" : "baseData  null");
					try {
						loadingBaseData = false;
						if (body != null && body.isIsSuccess() && body.getTypes() != null) {
							baseData = body.getTypes();
						}
					} catch (Exception e) {
						e.printStackTrace();
						baseData = null;
					}
				}
			});
		}
	}

	/**
	 * Builds a row binder over datalist for the current style; all four use the same item layout
	 * but differ in the name line, the address fallback and the screen a click opens. Any other
	 * style yields null.
	 */
	private CommonAdapter<CompanyReleaseBean.DataListBean> createAdapter() {
		CommonAdapter<CompanyReleaseBean.DataListBean> mAdapter = null;
		if (style.equals("666")) {
			mAdapter = new CommonAdapter<CompanyReleaseBean.DataListBean>(DetailRelaseActivity.this, R.layout.item_detail_release, datalist) {
				@Override
				protected void convert(ViewHolder2 holder, final int position, final CompanyReleaseBean.DataListBean o) {
					String title = o.getProductname();
					// The name line joins material and product, adding the heat value with its
					// unit only when qnet is non-zero; qnet 0 leaves only trailing spaces.
					holder.setText(R.id.item_detail_name, o.getMaterialName() + "    " + title + "  " + (o.getQnet() == 0 ? "" : o.getQnet() + "大卡"));
					holder.setText(R.id.item_detail_weight, o.getNumber() + "吨");
					// The price is truncated to int before the zero test, so any price below 1,
					// e.g. 0.5 giving 0, shows the fixed negotiable label instead of a number;
					// every style repeats this test.
					holder.setText(R.id.item_detail_unit, (int) o.getPrice() == 0 ? "面议" : AppUtils.formatDecimalTrimmed(o.getPrice()) + "元/吨");
					// Only the text before the first space of createTime is shown, so a date part
					// followed by a time part shows just the date part; a value without a space is
					// shown whole.
					String[] split = o.getCreateTime().split(" ");
					holder.setText(R.id.item_detail_time, split[0]);
					holder.setText(R.id.item_detail_adress, StringUtils.isNotEmpty(o.getAddress()) ? o.getAddress() : "--");
					holder.setOnClickListener(R.id.item_detail_layout, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DetailRelaseActivity.this, ShowNetPagesActivity.class);
							Bundle bundle = new Bundle();
							// The whole row item is serialized into the intent, together with a
							// detail page URL built from the style's base URL and the item id.
							bundle.putSerializable("data", o);
							intent.putExtras(bundle);
							intent.putExtra("url", ApiUrls.URL_COAL_DETAIL_PAGE + o.getId());
							intent.putExtra("strType", "666");
							intent.putExtra("isBulk", true);
							startActivity(intent);
						}
					});
				}
			};
		} else if (style.equals("777")) {
			mAdapter = new CommonAdapter<CompanyReleaseBean.DataListBean>(DetailRelaseActivity.this, R.layout.item_detail_release, datalist) {
				@Override
				protected void convert(ViewHolder2 holder, final int position, final CompanyReleaseBean.DataListBean o) {
					String title = o.getProductname();
					holder.setText(R.id.item_detail_name, o.getMaterialName() + "    " + title);
					holder.setText(R.id.item_detail_weight, o.getNumber() + "吨");
					holder.setText(R.id.item_detail_unit, (int) o.getPrice() == 0 ? "面议" : AppUtils.formatDecimalTrimmed(o.getPrice()) + "元/吨");
					String[] split = o.getCreateTime().split(" ");
					holder.setText(R.id.item_detail_time, split[0]);
					// Unlike style 666, an empty address here falls back to the area name rather
					// than a dash.
					holder.setText(R.id.item_detail_adress, StringUtils.isNotEmpty(o.getAddress()) ? o.getAddress() : o.getAreaName());
					holder.setOnClickListener(R.id.item_detail_layout, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DetailRelaseActivity.this, ShowNetPagesActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", o);
							intent.putExtras(bundle);
							intent.putExtra("url", ApiUrls.URL_STEEL_DETAIL_PAGE + o.getId());
							intent.putExtra("strType", "777");
							intent.putExtra("isBulk", true);
							startActivity(intent);
						}
					});
				}
			};
		} else if (style.equals("888")) {
			mAdapter = new CommonAdapter<CompanyReleaseBean.DataListBean>(DetailRelaseActivity.this, R.layout.item_detail_release, datalist) {
				@Override
				protected void convert(ViewHolder2 holder, final int position, final CompanyReleaseBean.DataListBean o) {
					String html = o.getMaterialName() + "    " + o.getBrandName() + "  " + o.getEnterpriseName();
					holder.setText(R.id.item_detail_name, html);
					holder.setText(R.id.item_detail_weight, o.getNumber() + "吨");
					holder.setText(R.id.item_detail_unit, (int) o.getPrice() == 0 ? "面议" : AppUtils.formatDecimalTrimmed(o.getPrice()) + "元/吨");
					String[] split = o.getCreateTime().split(" ");
					holder.setText(R.id.item_detail_time, split[0]);
					// This style relabels the time column and shows the row button with its own
					// label.
					holder.setText(R.id.item_name_time, "截止时间");
					holder.setText(R.id.item_detail_adress, StringUtils.isNotEmpty(o.getAreaName()) ? o.getAreaName() : "--");
					holder.setVisible(R.id.item_detail_btn, View.VISIBLE);
					holder.setText(R.id.item_detail_btn, "委托");
					holder.setOnClickListener(R.id.item_detail_layout, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Rows of this style open the commission screen with the item and
							// style code, without a detail URL.
							Intent intent = new Intent(DetailRelaseActivity.this, Bulk_SlEntrustCaigouActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", o);
							intent.putExtra("strType", "888");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});

				}
			};
		} else if (style.equals("999")) {
			mAdapter = new CommonAdapter<CompanyReleaseBean.DataListBean>(DetailRelaseActivity.this, R.layout.item_detail_release, datalist) {
				@Override
				protected void convert(ViewHolder2 holder, final int position, final CompanyReleaseBean.DataListBean o) {

					holder.setVisible(R.id.item_detail_btn, View.VISIBLE);
					holder.setText(R.id.item_detail_btn, "委托");
					// Name fields reported empty are reset to "" on the item itself, so the change
					// persists in the list data and in the item the click handler serializes.
					if (StringUtils.isEmpty(o.getMaterialName())) {
						o.setMaterialName("");
					}
					if (StringUtils.isEmpty(o.getEnterpriseName())) {
						o.setEnterpriseName("");
					}
					if (StringUtils.isEmpty(o.getBrandName())) {
						o.setBrandName("");
					}
					String html = o.getMaterialName() + "   " + o.getBrandName();
					holder.setText(R.id.item_detail_name, html);
					holder.setText(R.id.item_detail_weight, o.getNumber() + "吨");
					holder.setText(R.id.item_detail_unit, (int) o.getPrice() == 0 ? "面议" : AppUtils.formatDecimalTrimmed(o.getPrice()) + "元/吨");
					String[] split = o.getCreateTime().split(" ");
					holder.setText(R.id.item_detail_time, split[0]);
					holder.setText(R.id.item_detail_adress, StringUtils.isNotEmpty(o.getAreaName()) ? o.getAreaName() : "--");

					holder.setOnClickListener(R.id.item_detail_layout, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DetailRelaseActivity.this, Bulk_SlEntrustCaigouActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", o);
							intent.putExtras(bundle);
							intent.putExtra("strType", "999");
							startActivity(intent);
						}
					});
				}
			};
		}
		return mAdapter;
	}

	/**
	 * Fetches one half of the chemical base data into the holder created by loadData; an error
	 * clears the whole cache. If one request has already cleared baseData, the other's success
	 * calls a setter on null, which the catch turns back into baseData = null, so a partial cache
	 * is not kept.
	 */
	private void loadExtraData(final String url, Type type) {
		HttpManager.getInstance().get(url, new ResponseCallback(type) {
			@Override
			public void onError() {
				baseData = null;
			}

			@Override
			public void onSuccess(Object response) {
				handleResponse((CommonListBean) response);
			}

			public void handleResponse(CommonListBean<CommonTypeBean<CommonBaseBean>> body) {
				try {
					// The url captured by the closure decides which half of baseData this response
					// fills; any exception, such as a null body or types, clears baseData so both
					// halves are requested again.
					if (url.equals(ApiUrls.URL_CHEMICAL_MINGQI_DATA)) {
						baseData.setMingQiData(body.getTypes().getDataList());
					} else {
						baseData.setDataList(body.getTypes().getDataList());
					}
				} catch (Exception e) {
					e.printStackTrace();
					baseData = null;
				}
			}
		});
	}

	/**
	 * Rebuilds the pager for the current bannerList: page listener, indicator dots and auto
	 * scroll. The PicAdapter is created only once, so later calls reuse it with the refreshed list
	 * contents.
	 */
	private void setupBanner() {
		if (adapter1 == null) {
			adapter1 = new PicAdapter<BannerBean.TypesBean.AdDataBean>(this, bannerList, 6);
		}
		// Earlier page listeners and auto scrolling are dropped first, so a refresh does not
		// stack them on the same pager.
		adViewPager.clearOnPageChangeListeners();
		handler.removeCallbacksAndMessages(null);
		adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// With one banner or none there are no dots, so the listener does nothing. Pager
				// positions are virtual and the modulo maps them to a banner, e.g. 3 banners at
				// position 24998 give 24998 % 3 = 2, lighting the third dot.
				if (bannerList != null && bannerList.size() > 1) {
					position = position % bannerList.size();
					for (int i = 0; i < bannerList.size(); i++) {
						indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.icon_222);
					}
					indicatorContainer.getChildAt(position).setBackgroundResource(R.drawable.icon_221);
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		if (indicatorContainer != null) {
			indicatorContainer.removeAllViews();
		}
		// One dot per banner, each 12 dp square with a 5 dp left gap, added only when there is
		// more than one banner.
		for (int i = 0; i < bannerList.size(); i++) {
			View view = new View(this);
			view.setBackgroundResource(R.drawable.icon_222);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 12));
			params.leftMargin = AppUtils.dpToPx(this, 5);
			if (bannerList.size() > 1) {
				indicatorContainer.addView(view, params);
			}
			// The dot is already added, so setting its background here still makes the first dot
			// start highlighted.
			if (i == 0) {
				view.setBackgroundResource(R.drawable.icon_221);
			}
		}
		adViewPager.setAdapter(adapter1);
		// A scroller is created on every setup but started only when there is more than one
		// banner.
		BannerAutoScroller autoScroller = new BannerAutoScroller(handler, adViewPager);
		if (bannerList != null && bannerList.size() > 1) {
			// start near the middle of the virtual page range, aligned to the first banner
			int firstIndex = 25000 % bannerList.size();
			// With 3 banners, 25000 % 3 = 1, so the pager starts at 24999, and 24999 % 3 = 0 maps
			// to the first banner and its lit dot.
			adViewPager.setCurrentItem(25000 - firstIndex);
			adapter1.notifyDataSetChanged();
			autoScroller.start();
		}
	}

	/**
	 * Must run after initListView, because the tile and button fields come from the header found
	 * there and are still null before it.
	 */
	private void bindClickListeners() {
		findViewById(R.id.title_left_iv).setOnClickListener(this);
		findViewById(R.id.title_left_iv).setBackgroundColor(Color.TRANSPARENT);
		caigouInfoLayout.setOnClickListener(this);
		xianHuoLayout.setOnClickListener(this);
		mingQiLayout.setOnClickListener(this);
		caigouTextView.setOnClickListener(this);
		gongHuoTextView.setOnClickListener(this);
		findViewById(R.id.detil_relase_hangqing_ll).setOnClickListener(this);
	}

	/**
	 * Reads the style extra first, since the title here and every later step branch on it; without
	 * the extra, style is null and the equals calls throw. The header is added before updateList
	 * sets the adapter, as older ListView versions require.
	 */
	private void initListView() {
		style = getIntent().getStringExtra("style");
		TextView titleTextView = (TextView) findViewById(R.id.title_mid_tv);
		ivCircle = (ImageView) findViewById(R.id.iv_circle_bg);
		ivCircle.setVisibility(View.VISIBLE);

		if (style.equals("666")) {
			titleTextView.setText("煤炭");
		} else if (style.equals("888")) {
			titleTextView.setText("塑料");
		} else if (style.equals("777")) {
			titleTextView.setText("钢铁");
		} else if (style.equals("999")) {
			titleTextView.setText("化工");
		}
		pullDownView = (PullDownView) findViewById(R.id.detil_relase_listview);
		headView = View.inflate(this, R.layout.activity_product_detail_release_head, null);
		pullDownView.getListView().addHeaderView(headView);
		pullDownView.getListView().setDividerHeight(0);
		pullDownView.getListView().setVerticalScrollBarEnabled(false);
		findViews(headView);
		titleHeader = findViewById(R.id.title_top_header);
		titleHeader.setBackgroundColor(Color.parseColor("#3e4040"));
		// The pull-down view receives the title header, which onRefresh hides and the list
		// callbacks show again.
		pullDownView.setTitleView(titleHeader);
		pullDownView.setOnPullDownListener(this);
	}

	@Override
	public void onClick(View v) {
		AppState.clickFlag = 0;
		// finish() does not return from this method; the back button's id matches no case below,
		// so nothing further is started for it.
		if (v.getId() == R.id.title_left_iv) {
			this.finish();
		}
		// For styles 666 and 777, every tile and button is blocked with a toast until base data
		// has loaded.
		if (baseData == null && ("666".equals(style) || "777".equals(style))) {
			showToask("网络不佳");
			return;
		}
		switch (v.getId()) {
		case R.id.detil_relase_caigouinfo_ll:
			if (AppUtils.isNetworkAvailable(this)) {
				Intent intent = new Intent(this, CaigouListActivity.class);
				intent.putExtra("style", style);
				startActivity(intent);
			} else {
				Toast.makeText(this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.detil_relase_xianhuo_ll:
			if (AppUtils.isNetworkAvailable(this)) {
				Intent intent = new Intent(this, XianHuoResourceActivity.class);
				intent.putExtra("strType", style);
				startActivity(intent);
			} else {
				Toast.makeText(this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.detil_relase_minqi_ll:
			if (AppUtils.isNetworkAvailable(this)) {
				// Styles 777, 666 and 999 need the mingQi half of base data, while 888 needs the
				// data list; a missing or empty list shows a loading toast and stops.
				if (style.equals("777") || style.equals("666") || style.equals("999")) {
					if (baseData == null || baseData.getMingQiData() == null || baseData.getMingQiData().size() <= 0) {
						Toast.makeText(this, "正在拉取基础数据", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(this, MingqiResourceActivity.class);
					intent.putExtra("strType", style);
					startActivity(intent);
				} else {
					if (baseData == null || baseData.getDataList() == null || baseData.getDataList().size() <= 0) {
						Toast.makeText(this, "正在拉取基础数据", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(this, MingqiResourceActivity.class);
					intent.putExtra("strType", style);
					startActivity(intent);
				}
			} else {
				Toast.makeText(this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.detil_relase_hangqing_ll:
			if (AppUtils.isNetworkAvailable(this)) {
				Intent intent = new Intent(this, HangqingActivity.class);
				intent.putExtra("style", style);
				startActivity(intent);
			} else {
				Toast.makeText(this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.detil_relase_caigou_tv:
			if (AppUtils.isNetworkAvailable(this)) {
				// Releasing requires a network, a logged-in user and a complete profile, checked
				// in that order, each failure showing its own toast or dialog.
				if (MChatApplication.getInstance().isLogin) {
					if (UserInfoChecker.getInstance().isProfileIncomplete()) {
						AppUtils.showCompleteProfileDialog(this, "请先完善资料");
					} else {
						Intent intent = new Intent(this, ReleaseCaigouActivity.class);
						intent.putExtra("strType", style);
						startActivity(intent);
					}
				} else {
					AppUtils.showDefaultLoginDialog(this);
				}
			} else {
				Toast.makeText(this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.detil_relase_gonghuo_tv:
			if (AppUtils.isNetworkAvailable(this)) {
				if (MChatApplication.getInstance().isLogin) {
					if (UserInfoChecker.getInstance().isProfileIncomplete()) {
						AppUtils.showCompleteProfileDialog(this, "请先完善资料");
					} else {
						// Same gates as the purchase button, opening the supply release screen
						// instead.
						Intent intent = new Intent(this, ReleaseGongHuoActivity.class);
						intent.putExtra("strType", style);
						startActivity(intent);
					}
				} else {
					AppUtils.showDefaultLoginDialog(this);
				}
			} else {
				Toast.makeText(this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Drops everything still queued on the shared handler, so nothing posted to it runs after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, so the analytics SDK records time on this page under a
		// fixed name.
		MobclickAgent.onPageStart("DetailRelaseActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailRelaseActivity");
	}

	@Override
	public void onRefresh() {
		Logger.error("other_dev", "onRefresh");
		// The title header is hidden while refreshing and shown again when the list request
		// completes or fails.
		findViewById(R.id.title_top_header).setVisibility(View.INVISIBLE);
		if (style.equals("666")) {
			loadBanner("666");
		} else if (style.equals("888")) {
			loadBanner("888");
		} else if (style.equals("777")) {
			loadBanner("777");
		} else if (style.equals("999")) {
			loadBanner("999");
		}
		loadData();
	}

	/**
	 * The remaining PullDownListener callbacks have empty bodies, so only a refresh makes the
	 * pull-down view trigger requests.
	 */
	@Override
	public void onMore() {

	}

	@Override
	public void onMoveUp() {

	}

	@Override
	public void onMoveDown() {

	}
}
