/*
 * Shows one photo-wall post in full and lets a signed-in user like it, comment on it, reply to a
 * comment, collect it, share it or delete it. onCreate reads the intent extras, fills the header
 * from any passed EventListsEntity, and posts message 1122 to the handler, which asks DataLoader
 * for the post by id. The handler's cases then take lists carried in Message.obj and render the
 * detail, likes and comments. Likes and comments are changed on screen first and settled when the
 * server answers. Each settled change updates EventHolder.currentEvent and sends a
 * "receiver_refresh_dongtan_data" or "receiver_personal_delete_dongtai" broadcast carrying the
 * position, the post id and both counts.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.CommentAdapter;
import com.tornerio.adapter.MyPagerAdapter;
import com.tornerio.image.ImageLoader;
import com.tornerio.bean.DongTanEventUtil_PingLun;
import com.tornerio.bean.DynamicCircleEventUtil.TypesEntity.EventListsEntity;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.EmptyContentDialog;
import com.tornerio.dialog.LoadingDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.popup.MenuPopupWindow;
import com.tornerio.service.DataLoader;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.service.ShareManager;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.CollectionHelper;
import com.tornerio.utils.EventHolder;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.KeyboardLayout;
import com.tornerio.view.MyTextView;
import com.tornerio.view.RoundAngleImageView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.component.EmoticoPanelView;
import com.galvanix.ichat.component.MGridView;
import com.galvanix.ichat.component.OptionsDialog;
import com.galvanix.ichat.db.DongTanDBManager;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most state lives in fields that the UI thread reads and writes: onCreate, the click listeners
 * and the handler's cases. Several cases depend on what an earlier step left in fields such as
 * deleteCommentPosition, dianZanId and selectedImageIndex.
 */
public class ZhaopianqiangMainActivity extends CommonBaseActivity implements View.OnClickListener,
		EmoticoPanelView.OnEmoticoSelectedListener, OptionsDialog.OnOperationListener {

	private Context context = this;
	/**
	 * Server rows for the post; case 2244 replaces this list, and element 0 holds the author and
	 * content fields that the header click, share and collect actions read.
	 */
	private ArrayList<Map<String, String>> detailList = new ArrayList<Map<String, String>>();
	/**
	 * Image URLs of the post in Img1..Img6 order, rebuilt by showDetail; DotAdapter takes its
	 * count from this list, so it must be filled before the dots are set up.
	 */
	private ArrayList<String> imageUrls; // 本页面所有图片
	private DotAdapter dotAdapter;
	/**
	 * Likes as shown, with the current user's own like moved to index 0; cases 5566, 7766 and
	 * 50003 all rely on that front position.
	 */
	private ArrayList<Map<String, String>> likeItems = new ArrayList<Map<String, String>>();
	/**
	 * Post id used in every request URL and broadcast; onCreate overwrites it from the entity or
	 * the "id" extra before message 1122 builds the detail URL.
	 */
	private String zhaopianqiangId = "1";
	private ListView commentListView;
	private String toastMessage = "";
	private KeyboardLayout keyboardLayout;
	/**
	 * Index of the pager page on screen; DotAdapter compares each dot's position with it to pick
	 * the highlighted icon.
	 */
	private int currentPage = 0;// 默认imageviewpager的页数为0

	/**
	 * Like type sent as DianZanType in the add-like URL; case 5566 sets it from msg.obj, which
	 * onClick always sends as "1".
	 */
	private String dianZanType = "-1";// 点赞类型

	private boolean isFollowed = false;// 是否已经关注该人，默认为未关注
	/**
	 * Placeholder comment appended to commentList as soon as Send is pressed; case 5544 later
	 * removes the last list entry and appends the server's rows.
	 */
	private HashMap<String, String> pendingComment = new HashMap<String, String>();

	private GridView dianZanGridView;
	private View headerView;

	private ImageView moreButton;
	/**
	 * Action code passed to CollectionHelper.collect: "11" by default, "12" after a long press on
	 * the text, "13" after a long press on an image.
	 */
	private String actionType = "11";
	/**
	 * Value of the "type" extra; it must be set before initViews, which shows the more button only
	 * when it equals "moments".
	 */
	private String entryType = "";

	private String authorAccountId;// 若生意经作者的accountId
	private String authorUserCustomerId;// 若生意经作者的UserCustomerId
	private String company;
	private OptionsDialog optionsDialog;

	private RelativeLayout single_img_layout;// 单张图片
	private SoleImageView single_img_iv;

	// 生意经未加载出来时，画面显示
	private boolean dataLoaded;// 数据是否加载
	private LinearLayout emptyStateLayout;// 默认页面为无数据状态
	private LoadingDialog3 loadingDialog;// 加载框
	private TextView noInfoHint;// 没有相关信息(UI)

	private LinearLayout replyLayout;

	/**
	 * Converts dp to pixels with rounding; for example, 38 dp at density 2.0 gives 38 * 2.0 + 0.5
	 * = 76.5, which truncates to 76.
	 */
	public static int dpToPx(Context context, int dp) {
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * Index into commentList, not into the ListView; it is set on item click and read by case 3002
	 * and by deleteComment.
	 */
	private int deleteCommentPosition;
	private DelMsgSelectDialog confirmDialog;
	/**
	 * Position of the post in the caller's list, taken from the "position" extra (-1 when
	 * missing), and echoed in every broadcast so the caller can find its row.
	 */
	private int position = -1;

	// 关注的好友昵称
	private HashMap<String, String> followedNames = new HashMap<String, String>();
	/**
	 * Comment-count area in the header; a tap focuses the input box and opens the keyboard.
	 */
	private LinearLayout pinglunLayout;

	/**
	 * Reads the intent, builds the dialogs and views, and starts the detail load. The order of
	 * steps matters because later steps read fields that earlier ones set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ADJUST_RESIZE makes the window shrink above the keyboard, so the reply bar stays in view
		// while typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.zhaopianqiang_main_layout);

		isFromShengYiJing = getIntent().getBooleanExtra("isFromShengYiJing", false);
		boolean isMainActivitycheckin = getIntent().getBooleanExtra("scaleAnimation", false);
		int version = Build.VERSION.SDK_INT;
		if (version > 5) {
			if (isMainActivitycheckin) {
				setTheme(R.style.activityTheme);
				overridePendingTransition(R.anim.head_in, R.anim.group_gonggao_out);
			} else {
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}

		// Maps each friend's user id to their motto; showDetail prefers that motto over the
		// author's nickname when the viewer is logged in.
		List<Friend> friends = FriendDBManager.getManager().queryFriendList();
		for (int i = 0; i < friends.size(); i++) {
			followedNames.put(friends.get(i).UsercustomerId, friends.get(i).motto);
		}

		// The header is inflated before initViews because initViews looks up most of its child
		// views inside headerView.
		headerView = LayoutInflater.from(this).inflate(R.layout.zhaopianqiang_headerview_layout, null);
		dividerLine = headerView.findViewById(R.id.line1);
		requestManager = DataLoader.getInstance();
		shareService = ShareManager.getInstance();
		// ShareManager gets this handler; the share-result cases 9001, 9002, 9901 and 8999 are
		// handled there.
		shareService.setHandler(handler);
		commentList = new ArrayList<Map<String, String>>();
		emptyTipDialog = new EmptyContentDialog(context, "发送内容不能为空!");

		optionsDialog = new OptionsDialog(context);
		optionsDialog.setOperationListener(this);
		// 屏蔽删除和发送按钮
		optionsDialog.hide(R.id.delete);
		// Delete and send-to-other are never offered in the long-press dialog, so it shows only
		// copy and collect.
		optionsDialog.hide(R.id.sendother);

		initDialogsAndToast();
		eventEntity = (EventListsEntity) getIntent().getSerializableExtra("imgMap");
		String position = getIntent().getStringExtra("position");
		// An empty or missing extra becomes -1. Text that is not a number makes Integer.valueOf
		// throw.
		this.position = Integer.valueOf(TextUtils.isEmpty(position) ? "-1" : position);

		// entryType must be known before initViews runs just below.
		if (getIntent().getStringExtra("type") != null) {
			entryType = getIntent().getStringExtra("type");
		}

		loadingDialog = new LoadingDialog3(context);
		imageUrls = new ArrayList<String>();
		initViews();

		// With a passed entity the header images and time are filled at once; without one, only
		// the id and owner come from the extras and the screen waits for case 3456.
		if (eventEntity != null) {
			zhaopianqiangId = eventEntity.XiangPianQiangID;
			ownerUserCustomerId = eventEntity.UserCustomerId;
			// The nickname is preferred; the customer name is the fallback when the nickname is
			// empty.
			ownerNiName = StringUtils.isNotEmpty(eventEntity.NiName) ? eventEntity.NiName : eventEntity.UserCustomerName;
			ownerCompanyName = eventEntity.CompanyName;
			ownerUpdateTime = eventEntity.UpdateTime;
			bindEntry(eventEntity, this.position);
			formatUpdateTime(eventEntity.UpdateTime);
		} else {
			zhaopianqiangId = getIntent().getStringExtra("id");
			ownerUserCustomerId = getIntent().getStringExtra("UserCustomerID");
		}

		// The adapter wraps commentList itself, so later adds and removes on that list reach the
		// screen after notifyDataSetChanged.
		commentAdapter = new CommentAdapter(context, commentList);
		// The header goes in before setAdapter; because of it, ListView row 0 is the header and
		// comment i sits at row i + 1.
		commentListView.addHeaderView(headerView);
		commentListView.setAdapter(commentAdapter);

		// The loading dialog stays up until showDetail, the empty-result branch of case 2244, or
		// the timeout case 11001 dismisses it.
		loadingDialog.show();
		// Message 1122 builds the detail URL from zhaopianqiangId, which has already been set
		// above.
		handler.sendEmptyMessage(1122);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!MChatApplication.getInstance().isLogin) {
					AppUtils.showLoginDialog(ZhaopianqiangMainActivity.this, "需先登录，才能回复");
				} else {
					// Row 0 is the header, so taps on it are ignored. Row n maps to comment n - 1.
					if (position != 0) {// 第一行为头部
						int index = position - 1 >= 0 ? position - 1 : 0;
						// Tapping your own comment offers to delete it. Tapping someone else's
						// starts a reply to that author.
						if (UserSession.getInstance().userCustomerId != null
								&& UserSession.getInstance().userCustomerId.equals(commentList.get(index).get(
										"UserCustomerId"))) {
							// Kept so that case 3002 knows which comment to delete once the dialog
							// confirms.
							deleteCommentPosition = index;
							confirmDialog = new DelMsgSelectDialog(context, "删除我的评论", handler);
							confirmDialog.show();
						} else {
							// replyPosition and replyToUserCustomerId feed the next Send: the
							// target's nickname goes into the placeholder and the target's id into
							// the request.
							replyPosition = index;
							replyToUserCustomerId = commentList.get(index).get("UserCustomerId");
							showReplyHint(index);
						}
					}
				}
			}
		});

		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyboardStateListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				// The switch has only a default branch, so keyboard state changes have no effect.
				switch (state) {
				default:
					break;
				}

			}

		});

		imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The new page index drives the dot highlight; rebuilding the dot views through
				// notifyDataSetInvalidated redraws every dot with the right icon.
				currentPage = position;
				pagerAdapter.setCurrentPosition(currentPage);
				dotAdapter.notifyDataSetInvalidated();
				commentAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The header photo does nothing until case 2244 has filled detailList.
				if (detailList.size() != 0) {
					if (!MChatApplication.getInstance().isLogin) {
						AppUtils.showLoginDialog(ZhaopianqiangMainActivity.this,
								getString(R.string.string_login_tip));
					} else {
						// The viewer's own photo opens the personal feed with session values.
						// Anyone else's opens the profile screen with the author's fields and
						// blank extras.
						if (UserSession.getInstance().userCustomerId != null
								&& UserSession.getInstance().userCustomerId.equals(detailList.get(0).get(
										"UserCustomerId"))) {
							Intent intent = new Intent(ZhaopianqiangMainActivity.this.context,
									PersonDongTanActivity2.class);
							intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
							intent.putExtra("othersName", UserSession.getInstance().niName);
							intent.putExtra("headimg", UserSession.getInstance().headImg);
							intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
							ZhaopianqiangMainActivity.this.context.startActivity(intent);
						} else {
							Map<String, String> report = detailList.get(0);
							Intent intent = new Intent(ZhaopianqiangMainActivity.this.context,
									PersonanInformationActivity.class);
							intent.putExtra("othersId", report.get("UserCustomerId"));
							intent.putExtra("othersName", report.get("UserCustomerName"));
							intent.putExtra("niName", report.get("niName"));
							intent.putExtra("BgImgUrl", "");
							intent.putExtra("HeadImg", report.get("HeadImg"));
							intent.putExtra("AccountName", "");
							intent.putExtra("AccountID", "");
							intent.putExtra("Company", "");
							intent.putExtra("CompanyLogoUrl", "");
							intent.putExtra("ProductCount", "");
							intent.putExtra("CaiGouCount", "");
							intent.putExtra("JobCount", "");
							intent.putExtra("ZiZhiCount", "");
							intent.putExtra("UserCustomerId", report.get("UserCustomerId"));
							ZhaopianqiangMainActivity.this.context.startActivity(intent);
						}

					}
				}
			}
		});
	}

	private ImageView headImage;
	/**
	 * Element 0 of detailList once case 2244 runs; case 4488 reads it for the text, head image and
	 * nickname to collect.
	 */
	private Map<String, String> detailMap;// 生意经详情数据容器

	private String selectedUserId;
	private MyPagerAdapter pagerAdapter;
	private ViewPager imageViewPager;
	private LinearLayout dianZanImageLayout;
	private MGridView multiImage_gridview;
	/**
	 * Two thirds of the screen width, set in initViews; layoutImages uses it to size a single
	 * image.
	 */
	private int imageMaxWidth;
	/**
	 * Post passed in by the caller or delivered by case 3456; layoutImages, the image click
	 * handlers and collect all read it.
	 */
	private EventListsEntity eventEntity;// 用以传递分享等信息
	private EditText commentEdit;// 跟帖内容
	private Button sendButton;// 发送

	private ShareManager shareService;
	private CommentAdapter commentAdapter;
	private DataLoader requestManager;
	private ArrayList<Map<String, String>> commentList; // 跟帖列表
	private TextView contentText;// 呈现文本
	private DianZanAdapter dianZanAdapter;
	/**
	 * Like count from the last server list, moved up and down by like and cancel; the counts on
	 * screen and in broadcasts use likeItems.size() instead.
	 */
	private int likeCount;// 点赞数量
	private LinearLayout zanLayout;
	private MyTextView zanCountText;
	private MyTextView pinglunCountText;

	private MyTextView nameText;// 昵称
	private MyTextView deptText;// 职务
	private MyTextView addressText;// 公司/企业
	private MyTextView timeText;// 动态更新时间
	private View dividerLine;
	private ArrayList<Map<String, String>> fetchedLikes;

	private MenuPopupWindow popupMenu;

	private RelativeLayout title_layout;
	/**
	 * Set when a like is sent and cleared by case 7766 or 6677; while set, a second tap on like
	 * only shows a toast.
	 */
	private boolean isLiking = false;// 是否正在点赞
	/**
	 * Set when a cancel is sent and cleared by cancelLike's callbacks or by case 50003 when there
	 * is no like id to send.
	 */
	private boolean isCancellingLike = false;// 是否正在取消点赞
	/**
	 * The like entry removed on screen before the cancel reaches the server, with its former
	 * index, so that onError can put it back in place.
	 */
	private Map<String, String> cancelledLike;// 正在取消的点赞项，取消失败时放回
	private int cancelledLikeIndex;
	/**
	 * Server id of the current user's like, with the first character of the returned text dropped
	 * (see case 7766); cancelling sends it as XiangPianQiangDianZanID.
	 */
	private String dianZanId = "";
	private RelativeLayout dianzan_pinglun_layout;
	/**
	 * Update time from the passed entity; showDetail shows it only when the detail row has no
	 * UpdateTime.
	 */
	private String ownerUpdateTime;
	private String ownerCompanyName;
	private String ownerNiName;
	/**
	 * When true, case 3456 keeps the entity passed in and does not rebind from the loaded one.
	 */
	private boolean isFromShengYiJing;// 是否是从生意经详情页面转过来的

	private ImageView titleLeftIcon;

	/**
	 * imageloader 加载图片
	 */
	private void loadImage(String url, ImageView imageView) {
		// Hands image loading to ImageLoader; every head image on this screen goes through here.
		ImageLoader.displayImage(url, imageView);
	}

	/**
	 * 显示生意经详情页面，并根据页面按钮状态进行赋值
	 * 
	 * @param map
	 *            详情数据
	 */
	private void showDetail(Map<String, String> map) {
		// Switches from the empty state to the content, then fills the pager, text, head image and
		// author fields from one detail row.
		Logger.error("ccccccccccccc", "zhaopian map = " + map);
		emptyStateLayout.setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);
		replyLayout.setVisibility(View.VISIBLE);

		// Only non-empty Img1..Img6 values are kept, in that order. For example, Img1 and Img3 set
		// gives two URLs and two pages.
		imageUrls.clear();
		if (!StringUtils.isEmpty(map.get("Img1"))) {
			imageUrls.add(map.get("Img1"));
		}
		if (!StringUtils.isEmpty(map.get("Img2"))) {
			imageUrls.add(map.get("Img2"));
		}
		if (!StringUtils.isEmpty(map.get("Img3"))) {
			imageUrls.add(map.get("Img3"));
		}
		if (!StringUtils.isEmpty(map.get("Img4"))) {
			imageUrls.add(map.get("Img4"));
		}
		if (!StringUtils.isEmpty(map.get("Img5"))) {
			imageUrls.add(map.get("Img5"));
		}
		if (!StringUtils.isEmpty(map.get("Img6"))) {
			imageUrls.add(map.get("Img6"));
		}

		if (imageUrls == null || imageUrls.size() == 0) {
			imageViewPager.setVisibility(View.GONE);
			dotGridView.setVisibility(View.GONE);
		} else {
			imageViewPager.setVisibility(View.VISIBLE);
			dotGridView.setVisibility(View.VISIBLE);

			// One image gets no dots. Two or more get one dot per image, sized in
			// setupDotIndicator.
			if (imageUrls.size() > 1) {// 单张图片的时候不显示底下的点

				setupDotIndicator();
			} else {
				dotGridView.setVisibility(View.GONE);
			}

			// A fresh pager adapter is built on each call, so a reload replaces the pages and does
			// not add to them.
			pagerAdapter = new MyPagerAdapter(this, imageUrls);
			imageViewPager.setAdapter(pagerAdapter);
		}

		String content = map.get("TxtContent");
		if (content != null && content.length() > 0) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(content);
		} else {
			contentText.setVisibility(View.GONE);
		}
		if (map.get("HeadImg") != null) {
			loadImage(map.get("HeadImg"), headImage);
		}

		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Any IsGuanZhued value other than "0", including a missing one, counts as followed.
		if (map.get("IsGuanZhued") != null && map.get("IsGuanZhued").equals("0")) {
			isFollowed = false;
		} else {
			isFollowed = true;
		}

		if (map.get("AccountID") != null) {
			authorAccountId = map.get("AccountID");
		}

		if (map.get("UserCustomerId") != null) {
			authorUserCustomerId = map.get("UserCustomerId");
		}

		if (map.get("Company") != null) {
			company = map.get("Company");
		}

		// The friend map is rebuilt here so that a motto added since onCreate is shown.
		List<Friend> friends = FriendDBManager.getManager().queryFriendList();
		for (int i = 0; i < friends.size(); i++) {
			followedNames.put(friends.get(i).UsercustomerId, friends.get(i).motto);
		}

		// A logged-in viewer sees the author's friend motto when one exists. Otherwise the row's
		// niName is shown, or the nickname from the passed entity if the row has none.
		if (map.get("niName") != null) {
			if (StringUtils.isNotEmpty(followedNames.get(map.get("UserCustomerId")))
					&& MChatApplication.getInstance().isLogin) {
				nameText.setText(followedNames.get(map.get("UserCustomerId")));
			} else {
				nameText.setText(map.get("niName"));
			}
		} else {
			nameText.setText(ownerNiName);
		}

		// The divider between job title and address shows only when there is a job title.
		if (!TextUtils.isEmpty(map.get("ZhiWei"))) {
			deptText.setText(map.get("ZhiWei"));
			dividerLine.setVisibility(View.VISIBLE);
		} else {
			deptText.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}

		Logger.error("ccccccccc", "map = " + map);
		if (map.get("CompanyAddress") != null) {
			addressText.setText(map.get("CompanyAddress"));
		} else {
			addressText.setVisibility(View.GONE);
		}

		// The row's own time is formatted as relative time. Otherwise the passed entity's time is
		// used, shown unchanged if it already holds the minutes word "分钟", and the time view is
		// hidden when neither exists.
		if (map.get("UpdateTime") != null) {
			formatUpdateTime(map.get("UpdateTime"));
		} else if (ownerUpdateTime != null) {
			if (ownerUpdateTime.contains("分钟")) {
				timeText.setText(ownerUpdateTime);
			} else {
				timeText.setText(AppUtils.formatRelativeTime(ownerUpdateTime));
			}
		} else {
			timeText.setVisibility(View.GONE);
		}

	}

	/**
	 * 返回去掉 UserKey 的参数副本，用于日志输出
	 */
	private static Map<String, String> withoutUserKey(Map<String, String> params) {
		// Makes a HashMap copy and removes UserKey from it, so log lines never hold the key while
		// the caller's map keeps it; null in gives null out.
		if (params == null) {
			return null;
		}
		Map<String, String> copy = new HashMap<String, String>(params);
		copy.remove("UserKey");
		return copy;
	}

	/**
	 * 提交生意经跟帖请求
	 * 
	 * @param filesMap
	 *            图片
	 * @param commentMap
	 *            内容
	 */
	private void submitForm(Map<String, String> filesMap, Map<String, String> commentMap) {

		// Each key of filesMap (the file path is the key) becomes the value of XunJiaImg1,
		// XunJiaImg2 and so on, in the map's iteration order.
		Map<String, String> convertFileMap = new HashMap<String, String>();
		int size = filesMap.size();
		int j = 1;
		if (size > 0) {
			for (String key : filesMap.keySet()) {
				convertFileMap.put("XunJiaImg" + j, key.toString());
				j++;
			}
		}

		// Pads with empty values up to three slots. An empty filesMap, as the Send button passes,
		// gives XunJiaImg1..3 all set to "".
		if (size < 3) {
			for (int i = size; i < 3; i++) {
				convertFileMap.put("XunJiaImg" + j, "");
				j++;
			}
		}

		Logger.error("Wren", "commentMap======" + withoutUserKey(commentMap));
		Logger.error("Wren", "convertFileMap==" + convertFileMap);
		// HttpPostFormService is set up through its static init with the handler and then started
		// as a service; the comment result is handled by case 5544.
		HttpPostFormService.init(ApiUrls.ADD_XIANGPIANQIANG_PINGLUN, commentMap, convertFileMap, this, handler);
		startService(new Intent(this, HttpPostFormService.class));
	}

	/**
	 * 构造图片地址列表
	 */
	private ArrayList<String> getImageUrls(EventListsEntity entity) {

		// Collects the thumbnail URLs ImgUrl..ImgUrl6 in order, skipping null and blank values; a
		// null entity gives an empty list.
		ArrayList<String> imageUrlList = new ArrayList<String>();
		if (entity != null) {
			if (entity.ImgUrl != null && !entity.ImgUrl.trim().equals("")) {
				imageUrlList.add(entity.ImgUrl);
			}

			if (entity.ImgUrl2 != null && !entity.ImgUrl2.trim().equals("")) {
				imageUrlList.add(entity.ImgUrl2);
			}

			if (entity.ImgUrl3 != null && !entity.ImgUrl3.trim().equals("")) {
				imageUrlList.add(entity.ImgUrl3);
			}

			if (entity.ImgUrl4 != null && !entity.ImgUrl4.trim().equals("")) {
				imageUrlList.add(entity.ImgUrl4);
			}

			if (entity.ImgUrl5 != null && !entity.ImgUrl5.trim().equals("")) {
				imageUrlList.add(entity.ImgUrl5);
			}

			if (entity.ImgUrl6 != null && !entity.ImgUrl6.trim().equals("")) {
				imageUrlList.add(entity.ImgUrl6);
			}
		}
		return imageUrlList;
	}

	/**
	 * 根据不同布局中控件的id初始化该控件
	 */
	private void initViews() {
		// Binds the views and their listeners. Views inside the header come from headerView, and
		// the title bar, list, input box and emoticon panel come from the activity layout.
		title_layout = (RelativeLayout) findViewById(R.id.zhaopianqiang_title_layout);

		headImage = (ImageView) headerView.findViewById(R.id.ziyuan_headimg);
		contentText = (TextView) headerView.findViewById(R.id.photo_content);
		// A long press on the text shows the dialog with Copy and sets the collect action to "12".
		contentText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				optionsDialog.show(R.id.copy);
				optionsDialog.show();

				actionType = "12";
				return true;
			}
		});

		// Integer division comes first: a 1080-pixel screen gives 1080 / 3 * 2 = 720.
		imageMaxWidth = AppUtils.getScreenWidth(this) / 3 * 2;

		multiImage_gridview = (MGridView) headerView.findViewById(R.id.dongtai_move_gridview);

		single_img_layout = (RelativeLayout) headerView.findViewById(R.id.dongtai_single_img_layout);
		single_img_layout.setVisibility(View.GONE);
		single_img_iv = (SoleImageView) headerView.findViewById(R.id.dongtai_single_img_iv);
		single_img_iv.setOnClickListener(this);

		// A long press on the single image selects image 0, so collect picks Img1, and hides Copy
		// from the dialog.
		single_img_iv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				selectedImageIndex = 0;

				actionType = "13";

				optionsDialog.hide(R.id.copy);
				optionsDialog.show();
				return true;
			}

		});

		dianZanGridView = (GridView) headerView.findViewById(R.id.zhaopianqiang_image_gridView_pic);
		commentListView = (ListView) findViewById(R.id.zhaopianqiang_listview);
		// The list stays hidden and the empty layout stays visible until showDetail swaps them.
		commentListView.setVisibility(View.GONE);

		sendButton = (Button) findViewById(R.id.pinglun_send_bt);
		sendButton.setOnClickListener(this);

		emptyStateLayout = (LinearLayout) findViewById(R.id.linearlayout);
		emptyStateLayout.setVisibility(View.VISIBLE);

		replyLayout = (LinearLayout) findViewById(R.id.replay_linear);
		replyLayout.setVisibility(View.GONE);

		noInfoHint = (TextView) findViewById(R.id.zhaopianqiang_noInfo_hint);
		dotGridView = (GridView) headerView.findViewById(R.id.zhaopianqiang_main_dot_gridview);
		imageViewPager = (ViewPager) headerView.findViewById(R.id.zhaopianqiang_main_viewpager);

		commentEdit = (EditText) findViewById(R.id.pinglun_msg_edit);
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		keyboardLayout = (KeyboardLayout) findViewById(R.id.zhaopianqiang_contain);
		dianZanImageLayout = (LinearLayout) headerView.findViewById(R.id.zhaopianqiang_dianzan_image_layout);
		dianzan_pinglun_layout = (RelativeLayout) headerView.findViewById(R.id.zhaopianqiang_dianzan_pinglun_layout);

		titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
		TextView titleMidName = (TextView) findViewById(R.id.title_mid_tv);
		titleMidName.setText("生意经详情");
		titleLeftIcon.setOnClickListener(this);

		moreButton = (ImageView) findViewById(R.id.title_right_more_iv);
		// The more menu exists only when the screen was opened with type "moments".
		if (StringUtils.isNotEmpty(entryType) && entryType.equals("moments")) {

			moreButton.setVisibility(View.VISIBLE);
			moreButton.setOnClickListener(this);
		} else {

			moreButton.setVisibility(View.GONE);
		}

		emoticonPanel = (EmoticoPanelView) findViewById(R.id.zhaopianqiang_EmoticoPanelView);
		emoticonPanel.setOnEmoticoSelectedListener(this);

		emotionButton = (ImageView) findViewById(R.id.zhaopianqiang_pinglun_emotion_iv);
		emotionButton.setOnClickListener(this);

		// On finger-up a guest gets the login prompt and the touch is consumed, so the box never
		// focuses; a logged-in user has the emoticon panel closed so the keyboard can take its
		// place.
		commentEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (MChatApplication.getInstance().isLogin == false) {
						AppUtils.showDefaultLoginDialog(ZhaopianqiangMainActivity.this);
						return true;
					} else {
						if (emoticonPanel.getVisibility() == View.VISIBLE) {
							emoticonPanel.setVisibility(View.GONE);
						}
					}

				}

				return false;
			}

		});

		nameText = (MyTextView) headerView.findViewById(R.id.ziyuan_name);
		deptText = (MyTextView) headerView.findViewById(R.id.ziyuan_dept);
		addressText = (MyTextView) headerView.findViewById(R.id.ziyuan_address);
		timeText = (MyTextView) headerView.findViewById(R.id.ziyuan_time);

		zanLayout = (LinearLayout) headerView.findViewById(R.id.zhaopianqiang_zan_ll);
		zanLayout.setOnClickListener(this);
		pinglunLayout = (LinearLayout) headerView.findViewById(R.id.zhaopianqiang_pinglun_ll);
		pinglunLayout.setOnClickListener(this);
		zanCountText = (MyTextView) headerView.findViewById(R.id.zhaopianqiang_zan_tv);

		pinglunCountText = (MyTextView) headerView.findViewById(R.id.zhaopianqiang_pinglun_tv);

		// A long press on a grid image records its index for collecting (case 4488 reads Img index
		// + 1) and hides Copy.
		multiImage_gridview.setMyOnLongClickListener(new MGridView.OnMyLongClickListener() {

			@Override
			public void OnLongClick(int position) {

				selectedImageIndex = position;
				actionType = "13";

				optionsDialog.hide(R.id.copy);
				optionsDialog.show();

			}

			@Override
			public void OnItemClick(int position) {

				// The layout is refreshed, then the pager opens on the tapped image with the
				// full-size URLs and the author's details.
				bindEntry(eventEntity, position);
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("imageList", getFullImageUrls(eventEntity));
				intent.putExtra("imagePosition", position);
				intent.putExtra("GuanZhuedAccountID", authorAccountId);
				intent.putExtra("GuanZhuedUserCustomerId", eventEntity.UserCustomerId);
				intent.putExtra("headimg", eventEntity.HeadImg);
				intent.putExtra("userCustomerId", eventEntity.UserCustomerId);
				intent.putExtra("niname", eventEntity.NiName);
				intent.putExtra("imagePosition", position);
				intent.putExtra("InfoID", eventEntity.XiangPianQiangID);
				intent.putExtra("isFromZPQ", true);
				intent.putExtra("isNeedCollectedMethod", true);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 删除动态
	 * 
	 * @param url
	 *            删除请求地址
	 */
	private void deleteDongTai(String url) {
		// Sends the delete request and finishes the screen on success. On failure it shows a toast
		// and the screen stays open.
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object object) {
				onResult((String) object);
			}

			@Override
			public void onError() {

			}

			public void onResult(String result) {
				// Two reply forms count as success: a bare "1" with no IsSuccess text in it, or a
				// JSON body that fastjson parses into CommonResponse with IsSuccess true and
				// ReturnCode "1".
				if (result != null && !result.contains("IsSuccess")) {
					if ("1".equals(result)) {
						Toast.makeText(context, getResources().getString(R.string.removed_successfully),
								Toast.LENGTH_SHORT).show();
						// 发送删除动态的广播
						Intent intent = new Intent("receiver_personal_delete_dongtai");
						intent.putExtra("position", position);
						intent.putExtra("zhaopianqiangid", zhaopianqiangId);

						intent.putExtra("PingLunCount", String.valueOf(commentList.size()));
						intent.putExtra("dianzanCount", String.valueOf(likeItems.size()));

						sendBroadcast(intent);
						// Only the bare-"1" path sets result code 128, and only when the screen
						// was opened with fromAboutMe.
						if (getIntent() != null && getIntent().getBooleanExtra("fromAboutMe", false)) {
							setResult(128);
						}
						finish();
					} else {
						Toast.makeText(context, getResources().getString(R.string.delete_failure), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					CommonResponse response = JSON.parseObject(result, CommonResponse.class);
					if (response != null && response.IsSuccess && "1".equals(response.ReturnCode)) {
						Toast.makeText(context, getResources().getString(R.string.removed_successfully),
								Toast.LENGTH_SHORT).show();
						// 发送删除动态的广播
						Intent intent = new Intent("receiver_personal_delete_dongtai");
						intent.putExtra("position", position);
						intent.putExtra("zhaopianqiangid", zhaopianqiangId);

						intent.putExtra("PingLunCount", String.valueOf(commentList.size()));
						intent.putExtra("dianzanCount", String.valueOf(likeItems.size()));

						sendBroadcast(intent);
						finish();
					} else {
						Toast.makeText(context, getResources().getString(R.string.delete_failure),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 构造大图的地址列表
	 */
	private ArrayList<String> getFullImageUrls(EventListsEntity entity) {
		// Same selection as getImageUrls, but each URL goes through AppUtils.replaceThumbPrefix;
		// the pager and single-image views get this list.
		ArrayList<String> imageUrlList = new ArrayList<String>();
		if (entity != null) {
			if (entity.ImgUrl != null && !entity.ImgUrl.trim().equals("")) {
				imageUrlList.add(AppUtils.replaceThumbPrefix(entity.ImgUrl));
			}

			if (entity.ImgUrl2 != null && !entity.ImgUrl2.trim().equals("")) {
				imageUrlList.add(AppUtils.replaceThumbPrefix(entity.ImgUrl2));

			}

			if (entity.ImgUrl3 != null && !entity.ImgUrl3.trim().equals("")) {
				imageUrlList.add(AppUtils.replaceThumbPrefix(entity.ImgUrl3));

			}

			if (entity.ImgUrl4 != null && !entity.ImgUrl4.trim().equals("")) {
				imageUrlList.add(AppUtils.replaceThumbPrefix(entity.ImgUrl4));

			}

			if (entity.ImgUrl5 != null && !entity.ImgUrl5.trim().equals("")) {
				imageUrlList.add(AppUtils.replaceThumbPrefix(entity.ImgUrl5));

			}

			if (entity.ImgUrl6 != null && !entity.ImgUrl6.trim().equals("")) {
				imageUrlList.add(AppUtils.replaceThumbPrefix(entity.ImgUrl6));

			}
		}

		return imageUrlList;
	}

	/**
	 * Appends fetchedLikes to likeItems, moving the current user's like to the front. For example,
	 * [A, me, B] becomes [me, A, B]. It appends, so the caller must start from an empty list, as
	 * case 2255 does.
	 */
	private void buildLikeList() {

		for (int i = 0; i < fetchedLikes.size(); i++) {
			if (UserSession.getInstance().userCustomerId != null
					&& UserSession.getInstance().userCustomerId.equals(fetchedLikes.get(i).get("UserCustomerId"))) {
				Map<String, String> likeMap = fetchedLikes.get(i);
				likeItems.add(0, likeMap);
			} else {
				likeItems.add(fetchedLikes.get(i));
			}
		}
	}

	/**
	 * Sends the comment-delete request. A reply of "1" removes the row at deleteCommentPosition
	 * and updates the count, and every reply, including failures, leads to a refresh broadcast.
	 */
	private void deleteComment(String url) {

		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object object) {
				onResult((String) object);
			}

			@Override
			public void onError() {

			}

			public void onResult(String result) {

				// Both branches act the same on "1"; the count label falls back to the word "评论"
				// when no comments are left.
				if (EventHolder.currentEvent != null) {
					int pinglunCount = Integer.parseInt(EventHolder.currentEvent.PingLunCount);
					if ("1".equals(result)) {
						commentList.remove(deleteCommentPosition);
						if (commentList.size() == 0) {
							pinglunCountText.setText(String.valueOf("评论"));
						} else {
							pinglunCountText.setText(String.valueOf(commentList.size()));
						}
						commentAdapter.notifyDataSetChanged();
					}
				} else {
					if ("1".equals(result)) {
						commentList.remove(deleteCommentPosition);
						if (commentList.size() == 0) {
							pinglunCountText.setText(String.valueOf("评论"));
						} else {
							pinglunCountText.setText(String.valueOf(commentList.size()));
						}
						commentAdapter.notifyDataSetChanged();
					}
				}

				// The shared event's comment count is set from the list size, not decreased by
				// one.
				if (EventHolder.currentEvent != null) {
					EventHolder.currentEvent.PingLunCount = String.valueOf(commentList.size());
				}

				// 发送刷新动态数据的广播
				Intent intent = new Intent("receiver_refresh_dongtan_data");
				intent.putExtra("position", position);
				intent.putExtra("PingLunCount", String.valueOf(commentList.size()));
				intent.putExtra("dianzanCount", String.valueOf(likeItems.size()));
				intent.putExtra("zhaopianqiangid", zhaopianqiangId);
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * Index 0 is the dot for the current page, index 1 the dot for every other page.
	 */
	private Integer[] indicatorIcons = { R.drawable.icon_221, R.drawable.icon_222 };

	/**
	 * One dot per image. A new ImageView is built on every getView call with no reuse, so
	 * invalidating the data set redraws every dot.
	 */
	class DotAdapter extends BaseAdapter {

		private Context context;

		public DotAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the same icon that getView uses for this position.
			int index = position == currentPage ? 0 : 1;
			return indicatorIcons[index];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(this.context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			if (position == currentPage) {

				imageView.setImageResource(indicatorIcons[0]);
			} else {

				imageView.setImageResource(indicatorIcons[1]);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageView;
		}
	}

	/**
	 * Pixel gaps used by setupDotIndicator: 10 between dots, 10 on the left and right, 5 above and
	 * below.
	 */
	private int dotSpacing = 10;
	private int dotPadding = 10;
	private int dotVerticalPadding = 5;
	private GridView dotGridView;

	/**
	 * 设置图片指示点的显示状态
	 */
	private void setupDotIndicator() {

		// Sizes the dot grid from the icon_222 bitmap. For example, a 12x12 icon with 4 images
		// gives width 12*4 + 10*3 + 10*2 = 98 and height 12 + 5*2 = 22.
		dotAdapter = new DotAdapter(this);
		dotGridView.setAdapter(dotAdapter);
		// The bitmap is decoded only to read its size and is recycled at the end.
		Bitmap bmp = null;
		BitmapFactory bf = new BitmapFactory();
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_222);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		dotGridView.setColumnWidth(width);
		dotGridView.setHorizontalSpacing(dotSpacing);
		dotGridView.setNumColumns(imageUrls.size());
		// The cast assumes the dot grid sits in a RelativeLayout in the header layout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dotGridView.getLayoutParams();
		lp.width = width * imageUrls.size() + dotSpacing * (imageUrls.size() - 1) + (dotPadding << 1);
		lp.height = height + (dotVerticalPadding << 1);
		dotGridView.setLayoutParams(lp);
		dotGridView.setPadding(dotPadding, dotVerticalPadding, dotPadding, dotVerticalPadding);

		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * 点赞头像gridview适配器
	 */
	class DianZanAdapter extends BaseAdapter {
		/**
		 * Holds the list it was given, so changes to that same list show after
		 * notifyDataSetChanged. Case 2255 replaces likeItems with a new list and then builds a new
		 * adapter on it.
		 */
		private ArrayList<Map<String, String>> items;
		private Context context;

		DianZanAdapter(Context context, ArrayList<Map<String, String>> items) {
			this.context = context;
			this.items = items;
		}

		class ViewHolder {
			private ImageView imageView;

		}

		public Map<String, String> getItemMap(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getItemMap(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused through the ViewHolder. The click listener is set again on each
			// bind because the position it captures changes.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.zhaopianqiang_gridview_item_image_layout, null);
				holder.imageView = (RoundAngleImageView) convertView
						.findViewById(R.id.zhaopianqiang_dianzan_person_image);
				holder.imageView.setAdjustViewBounds(false);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imageView.setPadding(2, 2, 2, 2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!MChatApplication.getInstance().isLogin) {
						AppUtils.showLoginDialog((ZhaopianqiangMainActivity) ZhaopianqiangMainActivity.this.context,
								ZhaopianqiangMainActivity.this.context.getString(R.string.string_login_tip));
					} else {

						// Another user's avatar opens their profile. The viewer's own avatar opens
						// the personal feed with session values.
						if (UserSession.getInstance().userCustomerId != null
								&& !UserSession.getInstance().userCustomerId.equals(likeItems.get(position).get(
										"UserCustomerId"))) {
							selectedUserId = likeItems.get(position).get("UserCustomerId");
							Intent intent = new Intent(ZhaopianqiangMainActivity.this.context,
									PersonanInformationActivity.class);
							intent.putExtra("othersId", likeItems.get(position).get("UserCustomerId"));
							intent.putExtra("othersName", likeItems.get(position).get("UserCustomerName"));
							intent.putExtra("HeadImg", likeItems.get(position).get("HeadImg"));
							intent.putExtra("niName", likeItems.get(position).get("niName"));

							ZhaopianqiangMainActivity.this.context.startActivity(intent);

						} else if (UserSession.getInstance().userCustomerId != null
								&& UserSession.getInstance().userCustomerId.equals(likeItems.get(position).get(
										"UserCustomerId"))) {
							Intent intent = new Intent(ZhaopianqiangMainActivity.this.context,
									PersonDongTanActivity2.class);
							intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
							intent.putExtra("othersName", UserSession.getInstance().niName);
							intent.putExtra("headimg", UserSession.getInstance().headImg);
							intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
							ZhaopianqiangMainActivity.this.context.startActivity(intent);
						}
					}
				}
			});

			Map<String, String> item = getItemMap(position);
			// An empty HeadImg shows the default icon, and any other value except "0" is loaded. A
			// value of "0" leaves whatever image the reused view already had.
			if (!item.get("HeadImg").equals("") && !item.get("HeadImg").equals("0")) {
				loadImage(item.get("HeadImg"), holder.imageView);
			} else if (item.get("HeadImg").equals("")) {
				holder.imageView.setImageResource(R.drawable.icon_048);
			}
			return convertView;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are dropped and not passed on to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}

		}

	}

	/**
	 * 页面消息处理
	 */
	private Handler handler = new Handler() {

		// Runs on the thread whose looper the field-initialised handler was bound to, so each case
		// can touch views and the shared lists directly. The what codes mark like, comment,
		// detail, delete, collect and share steps.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 点赞成功
			case 7766: {
				// The like succeeded. The returned id is stored on the optimistic entry that case
				// 5566 put at index 0.
				String id = (String) msg.obj;
				Logger.info("Kestrel", "点赞成功============" + id);
				if (context != null) {
					Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
				}
				isLiking = false;

				if (StringUtils.isNotEmpty(id)) {
					// The first character of the reply is dropped. For example, a reply of "x42"
					// stores "42", which cancelling then sends.
					dianZanId = id.substring(1, id.length());
					Logger.info("Kestrel", "点赞成功==============" + dianZanId);
					likeItems.get(0).put("XiangPianQiangDianZanID", dianZanId);
				}
				// 发送刷新动态数据的广播
				Intent intent = new Intent("receiver_refresh_dongtan_data");
				intent.putExtra("position", position);
				intent.putExtra("zhaopianqiangid", zhaopianqiangId);
				intent.putExtra("PingLunCount", String.valueOf(commentList.size()));
				intent.putExtra("dianzanCount", String.valueOf(likeItems.size()));

				sendBroadcast(intent);

				// The shared event's like count is raised by one from its stored text value.
				if (EventHolder.currentEvent != null) {
					String dianzanCount = EventHolder.currentEvent.DianZanCount;
					EventHolder.currentEvent.DianZanCount = String.valueOf(Integer.parseInt(dianzanCount) + 1);
				}

				break;
			}

			// 点赞失败
			case 6677: {
				Logger.info("Kestrel", "点赞失败");
				// Only the busy flag is cleared. The optimistic entry from case 5566 stays in the
				// list.
				isLiking = false;
				break;
			}
			// 加载生意经详情
			case 1122: {
				// Builds the detail URL from zhaopianqiangId and gives it, with this handler, to
				// DataLoader.syncPraiseMessages.
				String zhaopianqiangUrl = ApiUrls.GET_XIANGPIANQIANG_DETAIL + "XiangPianQiangId=" + zhaopianqiangId;
				Logger.info("Kestrel", "zhaopianqiangUrl--------" + zhaopianqiangUrl);
				requestManager.syncPraiseMessages(zhaopianqiangUrl, handler);
				break;
			}
			// 评论列表滚动到底部
			case 128:

				// ListView rows include the header, so row commentList.size() is the last comment;
				// it is sent 100 ms after Send so the new row exists first.
				commentListView.setSelection(commentList.size());

				break;
			// 评论列表的返回结果
			case 2266: {

				// Server comments are appended to what is already in the list; the count label
				// shows the word "评论" when it is empty.
				ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) msg.obj;

				commentList.addAll(list);

				if (commentList == null || commentList.size() == 0) {
					pinglunCountText.setText("评论");
				} else {
					pinglunCountText.setText("" + commentList.size());
					commentAdapter.notifyDataSetChanged();
				}
				break;
			}
			// 确认删除评论
			case 3002: {
				// The dialog is closed and the id of the row chosen on item click is sent for
				// deletion with the user id and key.
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				String commentId = commentList.get(deleteCommentPosition).get("XiangPianQiangPingLunID");
				String url = ApiUrls.DELETE_XIANGPIANQIANG_PINGLUN + "XiangPianQiangPingLunID=" + commentId
						+ "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				deleteComment(url);
				break;
			}
			// 确认删除动态
			case 3003: {
				// Deletes the whole post by id; deleteDongTai closes the screen on success.
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				String url2 = ApiUrls.DELETE_XIANGPIANQIANG + "XiangPianQiangID=" + zhaopianqiangId
						+ "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				deleteDongTai(url2);
				break;
			}
			// Result of submitForm. The empty-list check returns early, so the placeholder stays
			// visible until a later result arrives.
			case 5544: {// 提交表单返回的结果

				toastMessage = "发表成功";
				toast.setText(toastMessage);
				// The reply target is cleared so the next comment is not sent as a reply.
				replyToUserCustomerId = "";
				ArrayList<Map<String, String>> resultList = (ArrayList<Map<String, String>>) msg.obj;
				newComments = resultList;
				if (newComments == null || newComments.size() == 0) {
					break;
				}
				Logger.error("Falcon", "评论总数************" + newComments);
				// Removes the last entry, which is the placeholder that Send appended, then
				// appends the server's rows so the real comment takes its place.
				if (commentList != null && commentList.size() > 0) {
					commentList.remove(commentList.size() - 1);
				}

				if (commentList != null) {
					commentList.addAll(newComments);
				}

				// The count comes from the first returned row's PingLunCount, so it follows the
				// server total and not the list size.
				String newPingLunCount = newComments.get(0).get("PingLunCount");
				if (Integer.valueOf(newPingLunCount) == 0) {
					pinglunCountText.setText("评论");
				} else {
					pinglunCountText.setText(newPingLunCount);
				}
				commentEdit.setText("");
				emoticonPanel.setVisibility(View.GONE);
				AppUtils.hideKeyboard(ZhaopianqiangMainActivity.this.context,
						ZhaopianqiangMainActivity.this.commentEdit);
				if (addingDialog != null && addingDialog.isShowing()) {
					addingDialog.dismiss();
				}

				// Copies the first returned comment into a DongTanEventUtil_PingLun bean, and
				// raises and broadcasts the shared event's comment count by one.
				if (EventHolder.currentEvent != null) {
					ArrayList<DongTanEventUtil_PingLun> pinglunList = new ArrayList<DongTanEventUtil_PingLun>();
					DongTanEventUtil_PingLun xiangpianQiangPingLun = new DongTanEventUtil_PingLun();
					xiangpianQiangPingLun.setXiangPianQiangPingLunID(newComments.get(0).get(
							"XiangPianQiangPingLunID"));

					xiangpianQiangPingLun.setXiangPianQiangID(newComments.get(0).get("XiangPianQiangID"));
					xiangpianQiangPingLun.setAccountID(newComments.get(0).get("AccountID"));
					xiangpianQiangPingLun.setUserCustomerId(newComments.get(0).get("UserCustomerId"));
					xiangpianQiangPingLun.setPingLunContent(newComments.get(0).get("PingLunContent"));
					xiangpianQiangPingLun.setUpdateTime(newComments.get(0).get("UpdateTime"));
					xiangpianQiangPingLun.setHeadImg(newComments.get(0).get("HeadImg"));
					xiangpianQiangPingLun.setUserCustomerName(newComments.get(0).get("UserCustomerName"));

					// When the commenter is the post owner, the owner's nickname from the entity
					// is used instead of the row's.
					if (ownerUserCustomerId.equals(newComments.get(0).get("UserCustomerId"))) {
						xiangpianQiangPingLun.setNiName(ownerNiName);
					} else {
						xiangpianQiangPingLun.setNiName(newComments.get(0).get("niName"));
					}

					String huiFuedUserCustomerId = "";
					String huiFuedniName = "";
					String huiFuedHeadImg = "";
					String huiFuedUserCustomerName = "";

					huiFuedUserCustomerId = newComments.get(0).get("HuiFuedUserCustomerId");
					Logger.error("MoveView", "HuiFuedUserCustomerId = " + huiFuedUserCustomerId);
					// Details of the replied-to user are kept only when there is one and it is not
					// the current user; otherwise they stay as empty strings.
					if (!StringUtils.isEmpty(huiFuedUserCustomerId)
							&& !huiFuedUserCustomerId.equals(UserSession.getInstance().userCustomerId)) {
						huiFuedniName = newComments.get(0).get("HuiFuedniName");
						huiFuedHeadImg = newComments.get(0).get("HuiFuedHeadImg");
						huiFuedUserCustomerName = newComments.get(0).get("HuiFuedUserCustomerName");
					}

					xiangpianQiangPingLun.setHuiFuedUserCustomerId(huiFuedUserCustomerId);
					xiangpianQiangPingLun.setHuiFuedHeadImg(huiFuedHeadImg);
					xiangpianQiangPingLun.setHuiFuedUserCustomerName(huiFuedUserCustomerName);
					xiangpianQiangPingLun.setHuiFuedniName(huiFuedniName);

					pinglunList.add(xiangpianQiangPingLun);
					int pinglunCount = Integer.parseInt(EventHolder.currentEvent.PingLunCount);

					EventHolder.currentEvent.PingLunCount = String.valueOf(pinglunCount + 1);
					// 发送刷新动态数据的广播
					Intent intent = new Intent("receiver_refresh_dongtan_data");
					intent.putExtra("position", position);
					intent.putExtra("zhaopianqiangid", zhaopianqiangId);
					intent.putExtra("PingLunCount", String.valueOf(pinglunCount + 1));
					intent.putExtra("dianzanCount", String.valueOf(likeItems.size()));

					sendBroadcast(intent);
				}

				break;
			}
			// Rebuilds likeItems from the server list. Both size branches call buildLikeList, so
			// any non-empty list is copied with the current user's like in front.
			case 2255:// 获取生意经点赞列表的返回结果
				fetchedLikes = (ArrayList<Map<String, String>>) msg.obj;
				likeItems = new ArrayList<Map<String, String>>();

				if (fetchedLikes != null) {
					likeCount = fetchedLikes.size();
					Logger.info("Kestrel", "dianzanlist----size-----" + fetchedLikes.size());
					if (fetchedLikes.size() > 0 && fetchedLikes.size() < 7) {
						buildLikeList();
					} else if (fetchedLikes.size() >= 7) {
						buildLikeList();
					}
				}

				// An empty list hides the like and comment strip and shows the word "赞". Otherwise
				// the grid gets one column per like and a new adapter.
				if (likeItems.size() == 0) {
					zanCountText.setText("赞");
					dianzan_pinglun_layout.setVisibility(View.GONE);
				} else {
					dianZanAdapter = new DianZanAdapter(context, likeItems);

					dianZanGridView.setNumColumns(likeItems.size());
					dianZanGridView.setAdapter(dianZanAdapter);
					zanCountText.setText(String.valueOf(likeItems.size()));

					dianzan_pinglun_layout.setVisibility(View.VISIBLE);
				}
				updateLikeGrid();
				break;
			// 连接超时
			case 11001:
				// A timeout only closes the loading dialog and shows a toast; the empty state
				// stays on screen.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ZhaopianqiangMainActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT)
						.show();
				break;
			// 动态数据加载完成
			case 3456:
				// This marks the data as loaded, which allows the more menu without a network.
				// Unless the screen came from the other detail page, the loaded entity replaces
				// the passed one and the images and time are redrawn.
				dataLoaded = true;
				if (!isFromShengYiJing) {
					eventEntity = (EventListsEntity) msg.obj;
					bindEntry(eventEntity, position);
					formatUpdateTime(eventEntity.UpdateTime);
				}

				break;
			// 生意经详情的返回结果
			case 2244:

				// A detail row counts as valid only if it has a non-empty "XiangPianQiangId" key,
				// spelled with that exact casing.
				detailList = (ArrayList<Map<String, String>>) msg.obj;

				detailMap = new HashMap<String, String>();
				if (detailList != null && detailList.size() > 0) {
					detailMap = detailList.get(0);
				}

				if (detailMap != null && StringUtils.isNotEmpty(detailMap.get("XiangPianQiangId"))) {
					Logger.error("cccccccccccccc", "2244 map = " + detailMap);
					showDetail(detailMap);
				} else {
					// The missing-post state: empty layout and hint shown, menu hidden, keyboard
					// closed, and DongTanDBManager's in-memory cache dropped.
					emptyStateLayout.setVisibility(View.VISIBLE);
					moreButton.setVisibility(View.INVISIBLE);
					AppUtils.hideKeyboard(ZhaopianqiangMainActivity.this.context,
							ZhaopianqiangMainActivity.this.commentEdit);
					noInfoHint.setVisibility(View.VISIBLE);
					DongTanDBManager.getManager().deleteMemoryCach();

					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				break;

			// 收藏
			case 4488: {
				// Collects the post. The image is Img(selectedImageIndex + 1) after a long press,
				// or Img1 otherwise. For example, index 2 picks Img3.
				HashMap<String, String> collectMap = new HashMap<String, String>();
				collectMap.put("userCustomerId", eventEntity.UserCustomerId);
				if (detailList != null && detailList.size() > 0) {
					detailMap = detailList.get(0);
					if (selectedImageIndex != -1) {
						collectMap.put("imgUrl", detailMap.get("Img" + (selectedImageIndex + 1)));
					} else if (detailMap.get("Img1") != null) {
						collectMap.put("imgUrl", detailMap.get("Img1"));
					} else {
						collectMap.put("imgUrl", "");
					}
				}
				collectMap.put("xiangPianQiangId", zhaopianqiangId);
				// This reads detailMap, which case 2244 set, even when detailList is empty at this
				// point. Before the detail has arrived an empty map is read instead.
				Map<String, String> detail = detailMap != null ? detailMap : new HashMap<String, String>();
				collectMap.put("txtContent", detail.get("TxtContent"));
				collectMap.put("headImg", detail.get("HeadImg"));
				collectMap.put("niName", detail.get("niName"));
				CollectionHelper.collect(collectMap, actionType, context);
				break;
			}

			// Share upload finished; the shared params that onActivityResult built are cleared.
			case 9001:
				// 分享
				Logger.info("Heron", "分享以上传服务器成功");
				AppUtils.showNotification("分享成功", ZhaopianqiangMainActivity.this);
				if (AppState2.getInstance().shareParams != null) {
					AppState2.getInstance().shareParams.clear();
				}
				break;
			case 9002:
				// The single shared toast is reused with new text for each share result.
				toast.setText("分享失败");
				toast.show();
				break;
			case 9901:
				// 分享完成
				toast.setText(getResources().getString(R.string.share_completed));
				toast.show();
				break;
			case 8999: {
				String share_fail = getResources().getString(R.string.toast_share_two);
				toast.setText(share_fail);
				toast.show();
				break;
			}

			// 点赞
			case 5566: {
				String diazanId = (String) msg.obj;
				Map<String, String> map = new HashMap<String, String>();
				map.put("XiangPianQiangDianZanID", "");
				map.put("DianZanType", "-1");
				map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
				map.put("UserCustomerName", UserSession.getInstance().userCustomerName);
				map.put("niName", "");
				map.put("HeadImg", UserSession.getInstance().headImg);
				map.put("CreateTime", "");
				likeItems.add(0, map);

				likeCount++;
				// The same value is copied into dianZanType and into the entry for "0" to "4"; any
				// other value leaves both at their previous values.
				if ("0".equals(diazanId)) {
					dianZanType = "0";
					likeItems.get(0).put("DianZanType", "0");
				} else if ("1".equals(diazanId)) {
					dianZanType = "1";
					likeItems.get(0).put("DianZanType", "1");
				} else if ("2".equals(diazanId)) {
					dianZanType = "2";
					likeItems.get(0).put("DianZanType", "2");
				} else if ("3".equals(diazanId)) {
					dianZanType = "3";
					likeItems.get(0).put("DianZanType", "3");
				} else if ("4".equals(diazanId)) {
					dianZanType = "4";
					likeItems.get(0).put("DianZanType", "4");
				}
				if (likeItems.size() == 0) {
					zanCountText.setText("赞");
					dianzan_pinglun_layout.setVisibility(View.GONE);
				} else {

					dianZanGridView.setNumColumns(likeItems.size());
					// Reuses the adapter when one exists, so it must still hold the current
					// likeItems list; otherwise a new adapter is built on likeItems.
					if (dianZanAdapter != null) {
						dianZanAdapter.notifyDataSetChanged();
					} else {

						dianZanAdapter = new DianZanAdapter(context, likeItems);
						dianZanGridView.setAdapter(dianZanAdapter);
					}
					updateLikeGrid();
					zanCountText.setText(String.valueOf(likeItems.size()));

					dianzan_pinglun_layout.setVisibility(View.VISIBLE);
				}
				commentAdapter.notifyDataSetChanged();

				// The add-like request carries the post id, account id, user id, like type and
				// user key.
				String dianzanUrl = ApiUrls.ADD_XIANGPIANQIANG_DIANZAN + "XiangPianQiangID=" + zhaopianqiangId
						+ "&AccountID=" + UserSession.getInstance().accountId + "&UserCustomerId="
						+ UserSession.getInstance().userCustomerId + "&DianZanType=" + dianZanType + "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				requestManager.submitPraise(dianzanUrl, handler);
				break;
			}

			// 取消点赞并更新点赞头像
			case 50003: {
				// msg.obj is the index that onClick found for the current user's like.
				int index = (Integer) msg.obj;
				// The entry is removed from the screen before the server confirms the cancel; a
				// failed cancel puts it back.
				cancelledLikeIndex = index;
				cancelledLike = likeItems.remove(index);
				int size = likeItems.size();
				if (size == 0) {
					zanCountText.setText("赞");
					dianzan_pinglun_layout.setVisibility(View.GONE);
				} else {
					dianZanGridView.setNumColumns(size);
					updateLikeGrid();
					dianZanAdapter.notifyDataSetChanged();
					zanCountText.setText(String.valueOf(size));
					dianzan_pinglun_layout.setVisibility(View.VISIBLE);
				}

				commentAdapter.notifyDataSetChanged();
				// The shared event's like count is set to the new list size, not decreased by one.
				if (EventHolder.currentEvent != null) {
					EventHolder.currentEvent.DianZanCount = String.valueOf(size);
				}

				// With no stored like id no request is sent, so the busy flag is cleared here and
				// the entry stays removed.
				if (!StringUtils.isEmpty(dianZanId)) {
					String url2 = ApiUrls.DELETE_XIANGPIANQIANG_DIANZAN + "XiangPianQiangDianZanID=" + dianZanId
							+ "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
							+ MChatApplication.getInstance().UserKey;
					cancelLike(url2);
				} else {
					isCancellingLike = false;
				}

				break;
			}

			default:
				break;
			}
		}

	};

	/**
	 * Lays out the post's images: a single one gets a sized box of its own, and two or more go
	 * into a three-column grid.
	 */
	private void layoutImages(final EventListsEntity entity) {
		ArrayList<String> imgs = getImageUrls(entity);

		if (imgs.size() == 1) {

			// Both sizes must parse as integers. A zero width in landscape gives a square box
			// below.
			if (!StringUtils.isEmpty(entity.ImageWidth) && !StringUtils.isEmpty(entity.ImageHeight)) {
				String imgWidth = entity.ImageWidth.trim();
				String imgHeight = entity.ImageHeight.trim();

				int s_width = Integer.valueOf(imgWidth);
				int s_height = Integer.valueOf(imgHeight);
				// Doubling both sides keeps the ratio. For example, 300x600 with imageMaxWidth 720
				// is portrait: height 720, width 600 * 720 / 1200 = 360.
				int b_width = s_width * 2;
				int b_height = s_height * 2;

				// 有高宽的图片
				if (b_height > b_width) {// 竖图
					single_img_layout.getLayoutParams().height = single_img_iv.getLayoutParams().height = imageMaxWidth;
					single_img_layout.getLayoutParams().width = single_img_iv.getLayoutParams().width = b_width
							* imageMaxWidth / b_height;

				} else {// 横图
					single_img_layout.getLayoutParams().width = single_img_iv.getLayoutParams().width = imageMaxWidth;
					single_img_layout.getLayoutParams().height = single_img_iv.getLayoutParams().height = b_width > 0 ? b_height
							* imageMaxWidth / b_width : imageMaxWidth;
				}
			} else {// 没有高宽的图片
				// Without known sizes the box is three fifths of the maximum width by the full
				// maximum; 720 gives 432x720.
				single_img_layout.getLayoutParams().width = single_img_iv.getLayoutParams().width = imageMaxWidth * 3 / 5;
				single_img_layout.getLayoutParams().height = single_img_iv.getLayoutParams().height = imageMaxWidth;
			}

			ArrayList<String> fullImageUrls = getFullImageUrls(entity);

			single_img_layout.setVisibility(View.VISIBLE);
			multiImage_gridview.setVisibility(View.GONE);
			String oneUrl = fullImageUrls.get(0);
			// The tag holds the full URL list, which the single-image click handler reads. The
			// displayed URL has "s_" replaced by "b_".
			if (single_img_iv.getTag() == null || !oneUrl.equals(single_img_iv.getTag())) {
				single_img_iv.setTag(fullImageUrls);

				single_img_iv.setImageUrl(oneUrl.replace("s_", "b_"));
			}

		} else {
			single_img_layout.setVisibility(View.GONE);
			multiImage_gridview.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) multiImage_gridview.getLayoutParams();

			// The grid takes eight tenths of the screen width, with integer division first: 1080 /
			// 10 * 8 = 864.
			params.width = AppUtils.getScreenWidth(this) / 10 * 8;
			multiImage_gridview.setLayoutParams(params);

			multiImage_gridview.setNumColumns(3);
			multiImage_gridview.setData(imgs);
		}
	}

	/**
	 * Only the image layout is redrawn; the position argument is not used.
	 */
	private void bindEntry(EventListsEntity entity, int position) {

		layoutImages(entity);

	}

	/**
	 * Sends the cancel request. Success keeps the on-screen removal and broadcasts the counts;
	 * failure restores the removed entry.
	 */
	private void cancelLike(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object object) {
				onResult((String) object);
			}

			@Override
			public void onError() {
				isCancellingLike = false;
				if (cancelledLike != null && dianZanAdapter != null) {
					// The entry goes back at its old index, clamped to the current size. For
					// example, index 3 in a list now of 3 goes to the end. It is restored only if
					// the adapter exists.
					likeItems.add(Math.min(cancelledLikeIndex, likeItems.size()), cancelledLike);
					cancelledLike = null;
					dianZanGridView.setNumColumns(likeItems.size());
					updateLikeGrid();
					dianZanAdapter.notifyDataSetChanged();
					zanCountText.setText(String.valueOf(likeItems.size()));
					dianzan_pinglun_layout.setVisibility(View.VISIBLE);
					if (EventHolder.currentEvent != null) {
						EventHolder.currentEvent.DianZanCount = String.valueOf(likeItems.size());
					}
				}
				if (context != null) {
					Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
				}
			}

			public void onResult(String result) {
				isCancellingLike = false;
				likeCount--;
				if (context != null) {
					Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
				}
				// 发送刷新动态数据的广播
				Intent intent = new Intent("receiver_refresh_dongtan_data");
				intent.putExtra("position", position);
				intent.putExtra("zhaopianqiangid", zhaopianqiangId);
				intent.putExtra("PingLunCount", String.valueOf(commentList.size()));
				intent.putExtra("dianzanCount", String.valueOf(likeItems.size()));

				sendBroadcast(intent);
			}
		});
	}

	/**
	 * Shows how long ago the post was updated. The date separator in the text ("-" or "/") picks
	 * the parse pattern and the shape of today's date string.
	 */
	private void formatUpdateTime(String ou) {

		// 获取当前日期
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sf;
		String current;
		if (ou.contains("-")) {
			sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			String monthStr = month < 10 ? "-0" + (c.get(Calendar.MONTH) + 1) : "-" + (c.get(Calendar.MONTH) + 1);
			String dayStr = day < 10 ? "-0" + c.get(Calendar.DAY_OF_MONTH) : "-" + c.get(Calendar.DAY_OF_MONTH);
			current = c.get(Calendar.YEAR) + monthStr + dayStr;
		} else {
			sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			String monthStr = month < 10 ? "/0" + (c.get(Calendar.MONTH) + 1) : "/" + (c.get(Calendar.MONTH) + 1);
			String dayStr = day < 10 ? "/0" + c.get(Calendar.DAY_OF_MONTH) : "/" + c.get(Calendar.DAY_OF_MONTH);
			current = c.get(Calendar.YEAR) + monthStr + dayStr;
		}

		try {
			Date d = sf.parse(ou);
			long previousTime = d.getTime();
			long nowTime = System.currentTimeMillis();
			// The first ten characters hold the date part, so they must equal today's date string
			// for the time to show in minutes or hours.
			boolean isToday = ou.substring(0, 10).equals(current);
			if (isToday) {

				/** 那么我们就显示多少分钟前，多少几小时前 */
				int minutes = (int) ((nowTime - previousTime) / 1000 / 60);
				if (minutes < 60) {
					int minute = minutes;
					if (minute == 0) {
						minute = 1;
					}
					timeText.setText(minute + "分钟前");
				} else {
					int hourTime = minutes / 60;
					timeText.setText(hourTime + "小时前");
				}
			} else {// 否则24小时前
				// A day offset of -1 shows "昨天"; anything older shows characters 5 to 9, the month
				// and day part.
				int daysFromToday = AppUtils.daysFromToday(new Date(previousTime));
				switch (daysFromToday) {
				case -1:
					timeText.setText("昨天");
					break;
				default:
					timeText.setText(ou.substring(5, 10));
					break;
				}
			}
		} catch (ParseException e) {
			// Text that does not parse leaves the time view unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Maps a menu label to the code used by the popup switch; an unknown label or null gives -1,
	 * which the switch ignores.
	 */
	private int menuActionCode(String name) {
		int code = -1;

		if (name != null && name.equals("关注")) {
			code = 0;
		} else if (name != null && name.equals("已关注")) {
			code = 1;
		} else if (name != null && name.equals("分享到动态")) {
			code = 2;
		} else if (name != null && name.equals("收藏")) {
			code = 3;
		} else if (name != null && name.equals("发送给朋友")) {
			code = 4;
		} else if (name != null && name.equals("删除")) {
			code = 5;
		} else if (name != null && name.equals("举报")) {
			code = 6;
		}
		return code;
	}

	/**
	 * Sizes the like grid to fit one 38 dp cell plus 2 dp gap per like. At density 2.0, three
	 * likes give 3 * (76 + 4) = 240 pixels, and NO_STRETCH keeps the cells at that width.
	 */
	private void updateLikeGrid() {
		int gridSpacing = dpToPx(context, 2);
		int gridWidth = dpToPx(context, 38);

		ViewGroup.LayoutParams grid_params = dianZanGridView.getLayoutParams();

		int totalWidth = likeItems.size() * (gridWidth + gridSpacing);

		grid_params.width = totalWidth;

		dianZanGridView.setLayoutParams(grid_params);
		dianZanGridView.setColumnWidth(gridWidth);
		dianZanGridView.setHorizontalSpacing(gridSpacing);
		dianZanGridView.setStretchMode(GridView.NO_STRETCH);
	}

	/** 表情面板 */
	private EmoticoPanelView emoticonPanel;
	/** 添加表情按钮 */
	private ImageView emotionButton;

	/**
	 * 显示“回复某某人”的提示
	 * 
	 * @param position
	 *            出现在评论列表中的位置编号
	 */
	private void showReplyHint(int position) {
		// Focuses the box and opens the keyboard, and the hint names the comment author by motto
		// or nickname as AppUtils.getMottoOrDefault returns.
		commentEdit.requestFocus();
		AppUtils.showKeyboard(context, commentEdit);
		emoticonPanel.setVisibility(View.GONE);

		commentEdit.setHint("回复" + AppUtils.getMottoOrDefault(commentList.get(position).get("UserCustomerId"),
				commentList.get(position).get("niName")) + ":");
	}

	private LoadingDialog addingDialog;
	private Toast toast;

	/**
	 * Builds the "adding" dialog that case 5544 dismisses, and one centred toast that the share
	 * and comment cases reuse by changing its text.
	 */
	public void initDialogsAndToast() {

		addingDialog = new LoadingDialog(this);
		addingDialog.setMessage(context.getString(R.string.str_adding));
		toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
	}

	/**
	 * 判断触摸点是否在输入框之外，用于点击屏幕其它地方时隐藏键盘
	 */
	public boolean isOutsideEditText(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch lies outside its
		// on-screen box. Edges count as outside because the comparisons are strict.
		if (v != null && v instanceof EditText) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0], top = location[1], right = left + v.getWidth(), bottom = top + v.getHeight();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * On a press outside the focused input box the keyboard is hidden before normal dispatch.
	 * Other actions go straight to the window and then onTouchEvent, as Activity does itself for
	 * non-press events.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isOutsideEditText(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ret = super.dispatchTouchEvent(event);
		} else {
			ret = getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
		}
		return ret;
	}

	/**
	 * Request code 0 comes from the share composer. The share params are built in the shared
	 * AppState2 object, which case 9001 clears after upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 0 && detailList.size() > 0) {

				Logger.info("Kestrel", "发送返回" + data.getStringExtra("ShareContent"));
				AppState2.getInstance().shareParams = new HashMap<String, String>();
				AppState2.getInstance().shareParams.put("Uid", UserSession.getInstance().userCustomerId);
				AppState2.getInstance().shareParams.put("InfoType", "6");
				// The post's id: the feed opens this screen without an "id" extra.
				AppState2.getInstance().shareParams.put("InfoId", zhaopianqiangId);
				AppState2.getInstance().shareParams.put("InfoTitle", detailList.get(0).get("TxtContent"));
				AppState2.getInstance().shareParams.put("Comment", data.getStringExtra("ShareContent"));

				// The share image is Img1 with every "s_" replaced by "b_", or an empty string
				// when Img1 is missing.
				AppState2.getInstance().shareParams.put("imgUrl", detailList.get(0).get("Img1") == null ? ""
						: detailList.get(0).get("Img1").replace("s_", "b_"));

				AppState2.getInstance().shareParams.put("ShareWebSite", "搜脉动态");
				AppState2.getInstance().shareParams
						.put("UserCustomerId", UserSession.getInstance().userCustomerId);
				AppState2.getInstance().shareParams.put("UserKey", MChatApplication.getInstance().UserKey);
				Logger.info("Kestrel", "==>>" + withoutUserKey(AppState2.getInstance().shareParams));
				shareService.uploadShare(AppState2.getInstance().shareParams, ApiUrls.ADD_SHARE, handler);
			}
		}
	}

	/**
	 * Checked before collecting, and the value 1 makes collect refuse. It starts at 0.
	 */
	private int collectState = 0;
	private ArrayList<Map<String, String>> newComments;
	private EmptyContentDialog emptyTipDialog;
	/** 发送消息时回复的对方编号 */
	private String replyToUserCustomerId;
	private int replyPosition;

	/**
	 * Handles taps for the like bar, comment bar, emoticon button, Send, title buttons and the
	 * single image, each needing a login where it posts anything.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.zhaopianqiang_zan_ll:// 点赞
			if (MChatApplication.getInstance().isLogin) {
				// While a like or cancel is in flight, further taps only show a toast, so the list
				// is never changed by two requests at once.
				if (isLiking) {
					Toast.makeText(context, "正在点赞...", Toast.LENGTH_SHORT).show();
					return;
				} else if (isCancellingLike) {
					Toast.makeText(context, "正在取消点赞...", Toast.LENGTH_SHORT).show();
					return;
				}

				// If the current user already likes the post, the tap cancels that like: the like
				// id is saved and case 50003 receives the list index.
				for (int i = 0; i < likeItems.size(); i++) {
					if (UserSession.getInstance().userCustomerId != null
							&& UserSession.getInstance().userCustomerId.equals(likeItems.get(i).get("UserCustomerId"))) {// 用户是否已经对生意经点赞
						isCancellingLike = true;
						dianZanId = likeItems.get(i).get("XiangPianQiangDianZanID");
						Message message = handler.obtainMessage(50003);
						message.obj = i;
						message.sendToTarget();
						return;
					}
				}
				// The message is handled later on this same thread, so isLiking is already set
				// when case 5566 runs.
				Message message = handler.obtainMessage(5566);
				message.obj = "1";
				message.sendToTarget();
				isLiking = true;

			} else {
				AppUtils.showDefaultLoginDialog(this);
			}
			break;
		case R.id.zhaopianqiang_pinglun_ll:// 评论
			if (MChatApplication.getInstance().isLogin == false) {
				AppUtils.showDefaultLoginDialog(this);
			} else {
				commentEdit.requestFocus();
				AppUtils.showKeyboard(this.context, commentEdit);
			}
			break;

		case R.id.zhaopianqiang_pinglun_emotion_iv:

			if (MChatApplication.getInstance().isLogin == false) {
				AppUtils.showDefaultLoginDialog(this);
			} else {
				if (emoticonPanel.getVisibility() == View.VISIBLE) {
					emoticonPanel.setVisibility(View.GONE);
					AppUtils.showKeyboard(this.context, commentEdit);
				} else {
					// The keyboard is hidden first and the panel is shown 50 ms later, so the two
					// do not both take the lower screen at once.
					AppUtils.hideKeyboard(this.context, commentEdit);
					this.handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							emoticonPanel.setVisibility(View.VISIBLE);
						}

					}, 50);
				}
			}
			break;

		case R.id.pinglun_send_bt:
			if (!MChatApplication.getInstance().isLogin) {
				AppUtils.showDefaultLoginDialog(this);
			} else {
				String text = commentEdit.getText().toString().trim();
				if (AppUtils.isNetworkAvailable(this)) {
					if (text.length() != 0) {

						// Trimmed text longer than 150 characters is refused with a toast. Empty
						// text is ignored.
						if (text.length() > 150) {
							Toast.makeText(this.context, "发送的内容不能超过150个字符", Toast.LENGTH_SHORT).show();
							AppUtils.hideKeyboard(this.context, commentEdit);
							return;
						}

						AppUtils.hideKeyboard(this.context, commentEdit);
						pendingComment = new HashMap<String, String>();
						pendingComment.put("UserCustomerId", UserSession.getInstance().userCustomerId);
						pendingComment.put("HeadImg", UserSession.getInstance().headImg);
						pendingComment.put("niName", UserSession.getInstance().niName);
						pendingComment.put("PingLunContent", text);
						pendingComment.put("UpdateTime", "刚刚");
						pendingComment.put("XiangPianQiangPingLunID", "");
						// Reply details go on the placeholder only when replyPosition is still
						// inside the list.
						if (replyPosition < commentList.size()) {
							pendingComment.put("HuiFuedniName", commentList.get(replyPosition).get("niName"));

							pendingComment.put("HuiFuedUserCustomerId", replyToUserCustomerId);
						}

						// The placeholder is shown at once at the end of the list, and case 5544
						// swaps it for the server's rows.
						commentList.add(commentList.size(), pendingComment);

						if (commentAdapter == null) {
							commentAdapter = new CommentAdapter(this.context, commentList);
							commentListView.setAdapter(commentAdapter);
						}
						commentAdapter.notifyDataSetChanged();
						handler.sendEmptyMessageDelayed(128, 100);
						commentEdit.setText("");
						emoticonPanel.setVisibility(View.GONE);

						Map<String, String> commentMap = new HashMap<String, String>();
						commentMap.put("PingLunContent", text);
						commentMap.put("XiangPianQiangID", zhaopianqiangId);
						commentMap.put("AccountID", UserSession.getInstance().accountId);
						commentMap.put("UserCustomerId", UserSession.getInstance().userCustomerId);
						commentMap.put("UserKey", MChatApplication.getInstance().UserKey);
						// The request carries a reply target only when one was chosen; case 5544
						// clears it after a success.
						if (StringUtils.isNotEmpty(replyToUserCustomerId)) {
							commentMap.put("HuiFuedUserCustomerId", replyToUserCustomerId);
						}

						submitForm(new HashMap<String, String>(), commentMap);
					}
				} else {
					Toast.makeText(this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				}

			}
			break;

		// //////////////生意经分享/////////////////////////
		case R.id.title_right_more_iv:// 更多操作
			// The menu is blocked only when the data has not loaded and there is also no network.
			if (dataLoaded == false && AppUtils.isNetworkAvailable(getApplicationContext()) == false) {
				Toast.makeText(getApplicationContext(), "正在加载数据...", Toast.LENGTH_SHORT).show();
				return;
			}

			int[] userIcons = {};
			String[] userItems = {};

			// The post owner gets Delete in the menu, and other users get Report. Both get Send to
			// friend and Share to moments.
			if (UserSession.getInstance().userCustomerId != null
					&& UserSession.getInstance().userCustomerId.equals(ownerUserCustomerId)) {// 若点击者是生意经发布者

				userIcons = new int[] { R.drawable.popup_friend, R.drawable.popup_delete, R.drawable.popup_share };
				userItems = new String[] { "发送给朋友", "删除", "分享到动态" };
			} else {

				userIcons = new int[] { R.drawable.popup_friend, R.drawable.complaint, R.drawable.popup_share };
				userItems = new String[] { "发送给朋友", "举报", "分享到动态" };
			}
			// Each menu row is a map with the label and icon; the click handler reads the label
			// back and maps it through menuActionCode.
			final ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < userItems.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("menu_name", userItems[i]);
				map.put("menu_pic", userIcons[i]);
				listItems.add(map);
			}

			AdapterView.OnItemClickListener popupListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (MChatApplication.getInstance().isLogin) {
						String menuCode = (String) listItems.get(position).get("menu_name");
						int code = menuActionCode(menuCode);
						switch (code) {
						case 2:// 分享
							if (popupMenu != null && popupMenu.isShowing()) {
								popupMenu.dismiss();
							}

							// The composer returns the comment to onActivityResult, which uploads the share.
							if (detailList.size() > 0) {
								Intent share = new Intent(ZhaopianqiangMainActivity.this, Share_To_Event_Activity.class);
								share.putExtra("ImageUrl", detailList.get(0).get("Img1"));
								share.putExtra("Contenttitle", detailList.get(0).get("TxtContent"));
								startActivityForResult(share, 0);
							}
							break;
						case 3:// 收藏
							popupMenu.dismiss();
							if (collectState == 1) {
								String cancel_fail = getResources().getString(R.string.toast_shoucang_two);
								Toast.makeText(ZhaopianqiangMainActivity.this, cancel_fail, Toast.LENGTH_SHORT).show();
							} else {
								if (MChatApplication.getInstance().isLogin) {
									handler.sendEmptyMessage(4488);
								} else {
									AppUtils.showLoginDialog(ZhaopianqiangMainActivity.this, "该功能需要先登录");
								}
							}
							break;
						case 4:// 发送给朋友
							if (popupMenu != null && popupMenu.isShowing()) {
								popupMenu.dismiss();
							}
							Intent i = new Intent(ZhaopianqiangMainActivity.this, MyFridendListOfShareActivity.class);
							i.putExtra("type", "8");

							Logger.error("Falcon", "----------------" + imageUrls.size());
							i.putExtra("imageList", imageUrls);
							i.putExtra("content", contentText.getText().toString().trim());
							i.putExtra("zhaopianqiangId", zhaopianqiangId);
							i.putExtra("UserCustomerID", authorUserCustomerId);

							startActivity(i);
							break;
						case 5:// 删除动态
							popupMenu.dismiss();
							// This dialog gets the extra argument 1, unlike the comment-delete
							// dialog; case 3003 is the delete-post step.
							confirmDialog = new DelMsgSelectDialog(context, "确定删除动态", handler, 1);
							confirmDialog.show();
							break;
						case 6:// 举报
							popupMenu.dismiss();

							Intent intent = new Intent(ZhaopianqiangMainActivity.this, ComplaintActivity.class);
							intent.putExtra("InfoType", "1");
							intent.putExtra("InfoID", zhaopianqiangId);

							startActivity(intent);
							break;
						default:
							break;
						}

					} else {
						AppUtils.showDefaultLoginDialog(ZhaopianqiangMainActivity.this);
					}
				}
			};

			popupMenu = new MenuPopupWindow(this, listItems, title_layout, popupListener);
			popupMenu.update();

			break;

		case R.id.title_left_iv:
			AppUtils.hideKeyboard(this.context, this.commentEdit);
			finish();
			break;
		case R.id.dongtai_single_img_iv:
			Intent intent1 = new Intent(this.context, ImagePagerActivity.class);
			// The tag is the full-size URL list that layoutImages stored on the single image.
			intent1.putExtra("imageList", ((ArrayList<String>) v.getTag()));
			intent1.putExtra("isNeedCollectedMethod", true);
			this.context.startActivity(intent1);
			break;

		default:
			break;
		}
	}

	/**
	 * 长按选中的图片位置
	 */
	private int selectedImageIndex = -1;

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onEmoticoSelected(String name) {
		// DELETE removes the last five characters, the length spanned by one inserted emoticon.
		// Shorter text is left alone.
		if ("DELETE".equals(name)) {// 删除表情
			if (commentEdit.getText().length() >= 5) {

				commentEdit.getEditableText().delete(commentEdit.getText().length() - 5, commentEdit.getText().length());
			}

		} else {
			try {
				// The emoticon name becomes text with a 24 dp ImageSpan over its first five
				// characters. Any failure, such as a name missing from the id map, is only
				// printed.
				SpannableString spannableString = new SpannableString(name);
				int resourceId = MChatApplication.emoticonsIdMap.get(name);
				Drawable emotiDrawable = getResources().getDrawable(resourceId);

				if (emotiDrawable != null) {
					int height = (int) (0.5f + getResources().getDisplayMetrics().density * 24);
					emotiDrawable.setBounds(0, 0, height, height);

					ImageSpan span = new ImageSpan(emotiDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
					spannableString.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					commentEdit.append(spannableString);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Handles the long-press dialog. Copy puts the post text on the clipboard, and Collect goes
	 * through case 4488 using the actionType set by the long press.
	 */
	@Override
	public void onItemClick(View view) {
		optionsDialog.dismiss();
		switch (view.getId()) {
		case R.id.copy:
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(contentText.getText().toString());
			Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
			break;

		case R.id.collection:

			if (collectState == 1) {
				String cancel_fail = getResources().getString(R.string.toast_shoucang_two);
				Toast.makeText(this, cancel_fail, Toast.LENGTH_SHORT).show();
			} else {
				if (MChatApplication.getInstance().isLogin) {
					handler.sendEmptyMessage(4488);
				} else {
					AppUtils.showLoginDialog(this, "该功能需要先登录");
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyBackDown = false;
		// Back first closes an open emoticon panel. Only when the panel is closed does the key
		// reach the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && emoticonPanel.getVisibility() == View.VISIBLE) {
			emoticonPanel.setVisibility(View.GONE);
			isKeyBackDown = true;
		} else {
			isKeyBackDown = super.onKeyDown(keyCode, event);
		}
		return isKeyBackDown;
	}
}
