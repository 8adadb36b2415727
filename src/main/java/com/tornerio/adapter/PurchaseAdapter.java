/*
 * Binds a list of MyPurchaseBaojiaUtil quotes to list rows. Each row shows a poster header, either
 * a price block or a product card, an optional description and up to four images, along with call,
 * message, profile and image click actions. getView first calls getItemViewType, which rebuilds
 * the shared imageUrls field and returns 0 when the quote has at least one image and 1 otherwise.
 * getView then gathers the same URLs into a local list used for binding and click handling. Rows
 * are recycled through PurchaseViewHolder, so branches set visibility both ways rather than
 * relying on the inflated defaults. Call requests go to the Handler passed to the constructor, and
 * the login prompts cast the Context to PurchaseDetailsActivity.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.MyPurchaseBaojiaUtil;
import com.tornerio.ui.ImagePagerActivity;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.PurchaseDetailsActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.tornerio.view.AutoScrollImageView.indicator.RedAndWhiteCircleIndicator;
import com.tornerio.view.PurchaseDetailViewPager;
import com.tornerio.view.RoundAngleImageView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MyPurchaseBaojiaUtil> purchases;
	/**
	 * Compared with UserSession's userCustomerId in getView; when it matches and the user is
	 * logged in, every quote's memo is shown instead of being masked.
	 */
	private String currentUserId="";
	private String phone;
	private int viewType;

	/**
	 * Filled as a side effect of getItemViewType; each call clears it first, so it holds only the
	 * URLs of the row asked about last.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Replaced by the constructor's handler, which receives the call requests from the call
	 * button.
	 */
	private Handler messageHandler = new Handler();
	/**
	 * An index outside 0 to getCount()-1 throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public MyPurchaseBaojiaUtil getPurchase(int index){
		return purchases.get(index);
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	/**
	 * The caller's list is stored by reference, id seeds currentUserId, and handler becomes the
	 * target of call messages.
	 */
	public PurchaseAdapter(Context context, ArrayList<MyPurchaseBaojiaUtil> purchases,String id,Handler handler) {
		this.context = context;
		this.purchases = purchases;
		this.currentUserId = id;
		this.inflater = LayoutInflater.from(context);
		this.messageHandler = handler;
	}

	@Override
	public int getCount() {
		return purchases.size();
	}

	@Override
	public Object getItem(int position) {
		return getPurchase(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Checks the four image URLs in a fixed order and returns 0 if any is non-empty, else 1,
		// matching the two types declared by getViewTypeCount.
		final MyPurchaseBaojiaUtil item = getPurchase(position);
		imageUrls.clear();
		if (item.getZMImgUrl() != null && item.getZMImgUrl().length() > 0) {// 正面图
			String ZMImgUrl = item.getZMImgUrl();
			// String.replace swaps every "s_" in the URL for "b_", not just the first; the same
			// rewrite is applied to all four URLs here and in getView.
			ZMImgUrl  = ZMImgUrl.replace("s_", "b_");
			imageUrls.add(ZMImgUrl);
		}
		if (item.getFMImgUrl() != null && item.getFMImgUrl().length() > 0) {// 反面图
			String FMImgUrl = item.getFMImgUrl();
			FMImgUrl = FMImgUrl.replace("s_", "b_");

			imageUrls.add(FMImgUrl);
		}
		if (item.getCMImgUrl() != null && item.getCMImgUrl().length() > 0) {// 侧面图
			String CMImgUrl = item.getCMImgUrl();
			CMImgUrl = CMImgUrl.replace("s_", "b_");
			imageUrls.add(CMImgUrl);
		}
		if (item.getOtherImgUrl() != null && item.getOtherImgUrl().length() > 0) {// 其它图
			String OtherImgUrl = item.getOtherImgUrl();
			OtherImgUrl = OtherImgUrl.replace("s_", "b_");
			imageUrls.add(OtherImgUrl);
		}

	// Example: a quote with only a side image yields one URL and type 0; a quote with none yields
	// type 1 and getView hides the image block.
	return (imageUrls.size()>0)?0:1;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PurchaseViewHolder viewHolder = null;
		final MyPurchaseBaojiaUtil item = getPurchase(position);
		// Called for its result and also refills imageUrls; viewType decides further down whether
		// the image block is shown.
		viewType = getItemViewType(position);

		// Rewritten URLs in the same order as getItemViewType. The pager click listener captures
		// this list and it is also stored as the single image's tag, so each bind uses its own
		// list.
		ArrayList<String>  imageList = new ArrayList<>();
		if(imageList.size() > 0){
			imageList.clear();
		}

		if (item.getZMImgUrl() != null && item.getZMImgUrl().length() > 0) {// 正面图
			String ZMImgUrl = item.getZMImgUrl();
			ZMImgUrl  = ZMImgUrl.replace("s_", "b_");
			imageList.add(ZMImgUrl);
		}
		if (item.getFMImgUrl() != null && item.getFMImgUrl().length() > 0) {// 反面图
			String FMImgUrl = item.getFMImgUrl();
			FMImgUrl  = FMImgUrl.replace("s_", "b_");
			imageList.add(FMImgUrl);
		}
		if (item.getCMImgUrl() != null && item.getCMImgUrl().length() > 0) {// 侧面图
			String CMImgUrl = item.getCMImgUrl();
			CMImgUrl  = CMImgUrl.replace("s_", "b_");
			imageList.add(CMImgUrl);
		}
		if (item.getOtherImgUrl() != null && item.getOtherImgUrl().length() > 0) {// 其它图
			String OtherImgUrl = item.getOtherImgUrl();
			OtherImgUrl  = OtherImgUrl.replace("s_", "b_");
			imageList.add(OtherImgUrl);
		}


		// A recycled convertView already carries its holder in its tag; only a newly inflated row
		// pays for the findViewById lookups.
		if (convertView == null) {
			viewHolder = new PurchaseViewHolder();
			convertView = inflater.inflate(R.layout.my_purchase_layout_item,null);
			viewHolder.headImage = (RoundAngleImageView) convertView.findViewById(R.id.head_img);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.baojia_person_name);
			viewHolder.deptText = (TextView) convertView.findViewById(R.id.baojia_dept);
			viewHolder.companyText = (TextView) convertView.findViewById(R.id.baojia_company_tv);
			viewHolder.placeText = (TextView) convertView.findViewById(R.id.baojia_place);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.baojia_content);
			viewHolder.describeText = (TextView) convertView.findViewById(R.id.baojia_describe);
			viewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.relative2);
			viewHolder.callButton = (Button) convertView.findViewById(R.id.baojia_refuse);
			viewHolder.messageButton = (Button) convertView.findViewById(R.id.baojia_message);
			viewHolder.describeLayout = (LinearLayout) convertView.findViewById(R.id.linear_02);
			viewHolder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.linear_03);

			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_container);

			viewHolder.productLayout = (RelativeLayout) convertView.findViewById(R.id.relative3);
			viewHolder.productNameText = (TextView) convertView.findViewById(R.id.purchase_product_name);
			viewHolder.productPriceText = (TextView) convertView.findViewById(R.id.purchase_product_pirce);
			viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.linear_01);
			viewHolder.productImage = (SoleImageView) convertView.findViewById(R.id.purchase_myproductimg);

			viewHolder.singleImage = (SoleImageView) convertView.findViewById(R.id.single_img_iv);
			viewHolder.singleImageLayout = (RelativeLayout) convertView.findViewById(R.id.single_img_iv_relayout);
			viewHolder.imagePager = (PurchaseDetailViewPager)convertView.findViewById(R.id.move_gridview);
			viewHolder.indicator = (RedAndWhiteCircleIndicator) convertView.findViewById(R.id.start_circle_indicator);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PurchaseViewHolder) convertView.getTag();
		}

		viewHolder.headImage.setUserHeadImageUrl(getPurchase(position).getHeadImg());
		// The shown name is the result of AppUtils.getMottoOrDefault given the poster id and
		// nickname.
		String displayNiName = AppUtils.getMottoOrDefault( item.getUserCustomerId(), getPurchase(position).getNiName());
		viewHolder.nameText.setText(displayNiName);
		viewHolder.deptText.setText(getPurchase(position).getProfession());
		viewHolder.companyText.setText(getPurchase(position).getCompany());
		viewHolder.placeText.setText(getPurchase(position).getCompanyAddress());

		// The description row appears only for a non-empty explanation; the type "2" branch below
		// hides it again regardless.
		if (StringUtils.isNotEmpty(getPurchase(position).getBaoJiaShuoMing())){
			viewHolder.describeLayout.setVisibility(View.VISIBLE);
			viewHolder.describeText.setText(getPurchase(position).getBaoJiaShuoMing());
		}
		else
			viewHolder.describeLayout.setVisibility(View.GONE);

		// Stays empty for type "2" and for any type other than "3" or "4", which drops the
		// bracketed suffix from the price text.
		String baoJiaType = "";

		// Type "2" shows the product card (image, name, ￥ price) in place of the content and image
		// areas; getBaoJiaType must not be null, since equals is called on it.
		if(getPurchase(position).getBaoJiaType().equals("2")){
			viewHolder.productLayout.setVisibility(View.VISIBLE);
			viewHolder.contentLayout.setVisibility(View.GONE);
			viewHolder.describeLayout.setVisibility(View.GONE);
			viewHolder.productImage.setProductCategoryImageUrl(getPurchase(position).getProductImage());
			viewHolder.productNameText.setText(getPurchase(position).getProductName());
			viewHolder.productPriceText.setText("￥" + getPurchase(position).getProductPrice());
		}
		else{
			viewHolder.productLayout.setVisibility(View.GONE);
			viewHolder.contentLayout.setVisibility(View.VISIBLE);

		if(getPurchase(position).getBaoJiaType().equals("3")){
			baoJiaType = "现货";
		}
		if(getPurchase(position).getBaoJiaType().equals("4")){
			baoJiaType = "预定";
		}

		// Type 0 means at least one image, so the else branch of the size check covers two to four
		// images, shown in the pager with an indicator sized to the count.
		if(viewType == 0){
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			if (imageList.size() == 1) {
				viewHolder.singleImageLayout.setVisibility(View.VISIBLE);
				viewHolder.imagePager.setVisibility(View.GONE);
				viewHolder.indicator.setVisibility(View.GONE);
				// Storing the list as the tag lets the single-image click listener read it back
				// from the clicked view.
				viewHolder.singleImage.setTag(imageList);
				viewHolder.singleImage.setImageUrl(imageList.get(0));
			}
			else{
				viewHolder.singleImageLayout.setVisibility(View.GONE);
				viewHolder.imagePager.setVisibility(View.VISIBLE);
				viewHolder.imagePager.setData(imageList);
				viewHolder.indicator.setCount(imageList.size());
				viewHolder.indicator.setViewPager(viewHolder.imagePager);
				viewHolder.indicator.setVisibility(View.VISIBLE);
			}
		}
		else{
			viewHolder.imageLayout.setVisibility(View.GONE);
		}
		}
		// Hides the call and message actions on the viewer's own quote; with an empty session id
		// they stay visible.
		if(StringUtils.isNotEmpty(UserSession.getInstance().userCustomerId) && getPurchase(position).getUserCustomerId().equals(UserSession.getInstance().userCustomerId))
			viewHolder.actionLayout.setVisibility(View.GONE);
		else
			viewHolder.actionLayout.setVisibility(View.VISIBLE);


		// Masking rule: unless the viewer is logged in and currentUserId is non-empty and equal to
		// the session id, the memo is shown only on the viewer's own quote. Every other quote
		// shows "******", including all quotes when nobody is logged in.
		if (!MChatApplication.getInstance().isLogin|| StringUtils.isEmpty(currentUserId) || !currentUserId.equals(UserSession.getInstance().userCustomerId)) {
			Logger.info("msg", ">>>>>>>>>>>uid====" + UserSession.getInstance().userCustomerId);
			if (MChatApplication.getInstance().isLogin && UserSession.getInstance().userCustomerId.equals(getPurchase(position).getUserCustomerId())) {
				// Price format: memo "120", unit "吨" and type "3" give "￥120/吨 (现货)". An empty
				// unit or "其他" drops the "/unit" part, and a memo rejected by
				// StringUtils.isNumeric is shown as is.
				if (StringUtils.isNotEmpty(getPurchase(position).getMemo()) && StringUtils.isNumeric(getPurchase(position).getMemo()))
				{
					if(StringUtils.isNotEmpty(getPurchase(position).getUnit()) && !(getPurchase(position).getUnit()).equals("其他"))
						viewHolder.contentText.setText("￥"+getPurchase(position).getMemo()+"/"+getPurchase(position).getUnit()+(StringUtils.isEmpty(baoJiaType)?"":" (" +baoJiaType+")"));
					else
						viewHolder.contentText.setText("￥"+getPurchase(position).getMemo()+(StringUtils.isEmpty(baoJiaType)?"":" (" +baoJiaType+")"));
				}
				else{
					viewHolder.contentText.setText(getPurchase(position).getMemo());
				}
			} else {
				viewHolder.contentText.setText("******");
			}
		}
		else{
			// Same formatting as the own-quote branch, applied to every quote when the masking
			// rule does not apply.
			if (StringUtils.isNotEmpty(getPurchase(position).getMemo()) && StringUtils.isNumeric(getPurchase(position).getMemo()))
			{
				if(StringUtils.isNotEmpty(getPurchase(position).getUnit()) && !(getPurchase(position).getUnit()).equals("其他"))
					viewHolder.contentText.setText("￥"+getPurchase(position).getMemo()+"/"+getPurchase(position).getUnit()+(StringUtils.isEmpty(baoJiaType)?"":" (" +baoJiaType+")"));
				else
					viewHolder.contentText.setText("￥"+getPurchase(position).getMemo()+(StringUtils.isEmpty(baoJiaType)?"":" (" +baoJiaType+")"));
			}
			else{
				viewHolder.contentText.setText(getPurchase(position).getMemo());
			}
		}

		// Listeners are set again on every bind so they capture this row's item, position and
		// imageList rather than those of the row the view was recycled from.
		viewHolder.callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MChatApplication.getInstance().isLogin) {
					if (StringUtils.isNotEmpty(getPurchase(position).getMobilePhone())) {
						phone = getPurchase(position).getMobilePhone();
						// Sends what 2105665 with the phone number as obj to the constructor's
						// handler; nothing is sent when the quote has no mobile phone.
						Message m = messageHandler.obtainMessage(2105665);
						m.obj = phone;
						messageHandler.sendMessage(m);
					}

				} else {
					// Requires context to be a PurchaseDetailsActivity; any other Context makes
					// this cast throw ClassCastException, as in the other login prompts.
					AppUtils.showLoginDialog((PurchaseDetailsActivity) context,"要先登录才能打电话");

				}

			}
		});

		viewHolder.messageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MChatApplication.getInstance().isLogin) {
					Intent intent = new Intent(context,ChatFriendMessageActivity.class);
					// othersId is filled from the poster's user name, while the poster's id goes
					// in UserCustomerId.
					intent.putExtra("othersId", item.getUserCustomerName());
					intent.putExtra("othersName", getPurchase(position).getNiName());
					intent.putExtra("UserCustomerId", (getPurchase(position).getUserCustomerId()));
					intent.putExtra("headimg", (getPurchase(position).getHeadImg()));
					context.startActivity(intent);
				} else {
					AppUtils.showLoginDialog((PurchaseDetailsActivity) context,	"要先登录才能发消息");
				}

			}
		});
		viewHolder.productLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent(context,
						ShowNetPagesActivity.class);
				intent.putExtra("isProductDetail", true);
				// Appends the product id to ApiUrls.productDetailUrl and leaves SoleAccountId and
				// SoleUserId empty.
				intent.putExtra("url", ApiUrls.productDetailUrl+"ProductId="+item.getProductId()+"&SoleAccountId=&SoleUserId=");
				intent.putExtra("isO2OBulk",true);
				intent.putExtra("productName", item.getProductName());
				intent.putExtra("AccountID", "");
				intent.putExtra("ProductImage", item.getProductImage());
				intent.putExtra("ShangQingID", item.getProductId()+"");
				context.startActivity(intent);

			}
		});

		viewHolder.headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MChatApplication.getInstance().isLogin){
					Intent intent = new Intent();
					// The viewer's own head opens PersonDongTanActivity2 with session data; anyone
					// else's opens PersonanInformationActivity with the quote's data.
					if (item.getUserCustomerId().equals(UserSession.getInstance().userCustomerId)) {
						intent = new Intent(context,PersonDongTanActivity2.class);
						intent.putExtra("UserCustomerId",UserSession.getInstance().userCustomerId);
						intent.putExtra("othersName",UserSession.getInstance().niName);
						intent.putExtra("headimg",UserSession.getInstance().headImg);
						intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
					}else{
						intent = new Intent(context,PersonanInformationActivity.class);
						intent.putExtra("othersName", item.getUserCustomerName());
						intent.putExtra("othersId",item.getUserCustomerId());
						intent.putExtra("HeadImg", item.getHeadImg());
						intent.putExtra("niName", item.getNiName());
					}
					context.startActivity(intent);
				}else{
					AppUtils.showLoginDialog((PurchaseDetailsActivity) context,"要先登录才能查看他的资料");
				}
			}

		});

		//图片
		viewHolder.singleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ImagePagerActivity.class);
				// Reads the list set as the tag during binding, so it is the list of the row last
				// bound to this view.
				intent.putExtra("imageList", (ArrayList<String>)v.getTag());
				context.startActivity(intent);
			}
		});



		viewHolder.imagePager.setMyOnLongClickListener(new ImagePagerAdapter.OnImageClickListener() {
			// The position here is the page index reported by the pager, passed on as
			// imagePosition; it shadows the row position.
			@Override
			public void onItemClick(int position) {

				Intent intent = new Intent(context ,
						ImagePagerActivity.class);
				intent.putExtra("imageList", imageList);
				intent.putExtra("imagePosition", position);
				intent.putExtra("isNeedCollectedMethod",true);
				context.startActivity(intent);
			}

			@Override
			public void onItemLongClick(int position) {

			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views, looked up once per inflated row and kept in the row's tag.
	 */
	class PurchaseViewHolder {
		private TextView nameText;
		private TextView placeText;
		private TextView deptText;
		private TextView companyText;
		private TextView contentText;
		private TextView describeText;
		private TextView productNameText;
		private TextView productPriceText;
		private RoundAngleImageView headImage;      //头像
		private RedAndWhiteCircleIndicator indicator;   //点
		private SoleImageView productImage;
		private LinearLayout actionLayout;
		private LinearLayout describeLayout;
		private LinearLayout contentLayout;
		private RelativeLayout productLayout;
		private RelativeLayout imageLayout;
		private Button callButton;
		private Button messageButton;
		private LinearLayout container;
		private SoleImageView singleImage;
		private PurchaseDetailViewPager imagePager;
		private RelativeLayout singleImageLayout;  //一张图片

	}



	/**
	 * The two types match getItemViewType's 0 (with images) and 1 (without), so ListView hands
	 * getView only a convertView of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
