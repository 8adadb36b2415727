/*
 * Shows one group post with its comments, and lets the current user post comments, reply to one,
 * or delete their own. onCreate builds the views and queues message 1122 on messageHandler, which
 * asks DataLoader for the post detail. Message 5566 fills the header and image grid from the
 * detail and then queues 2255, which loads comments into commentList; the adapter shows that list
 * below the header. Posting adds a local placeholder at index 0 and starts HttpPostFormService,
 * and message 5544 then completes the placeholder. The commentPosted flag makes onBackPressed
 * report the comment count to the caller.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommentListAdapter;
import com.tornerio.image.ImageLoader;
import com.tornerio.bean.response.InverstigateCommentResponse;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.LoadingDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.KeyboardLayout;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.component.EmoticonsTextView;
import com.galvanix.ichat.component.GroupChatMoveImageView_temp;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDongTaiActivity extends CommonBaseActivity implements
		View.OnClickListener {
	Context context = this;
	private ImageView backButton;// 返回键
	private Button sendButton;// 发表评论键
	private View headerView;// 动态MainView
	private TextView backTitle;
	private TextView bottomLine;

	private EditText commentEdit;// 评论编辑框;
	private KeyboardLayout keyboardLayout;// 键盘显示对象
	/**
	 * Set from message 5566; only element 0, the post itself, is ever read.
	 */
	private ArrayList<Map<String, String>> detailList;// 动态详情数据集合
	private int pageNumber;// 分页加载页码
	private String toastMessage = "";
	private EmoticonsTextView contentText;// 动态内容文本
	private TextView nameText, timeText, commentCountText;// 动态名称文本
	private ImageView avatarImage;// 动态头像图片
	private LoadingDialog loadingDialog;// 发表评论进度加载条
	private DataLoader groupService;// 动态信息查询异步加载类
	// 评论list
	private ArrayList<InverstigateCommentResponse> commentList;
	private ListView commentListView;// 评论列表listview
	private CommentListAdapter commentAdapter;// 评论显示适配器
	/**
	 * Empty or null means a top-level comment; otherwise it is sent as BeiHuiFuUserCustomerId.
	 */
	private String replyToUserId;
	private String newCommentId;
	/**
	 * -1 means no reply target; otherwise an index into commentList, not a ListView position.
	 */
	private int replyPosition = -1;// 当前回复位置
	private LinearLayout replyLayout;
	private LinearLayout emptyLayout;
	/**
	 * An index into commentList, already shifted past the header row, used by message 3002 and the
	 * delete callback.
	 */
	private int selectedCommentIndex;// 已选择删除项位置索引
	private DelMsgSelectDialog delMsgDialog;
	private Toast toast;
	/**
	 * Holds the non-empty FileUrl to FileUrl6 values in that order, so at most six entries per
	 * detail message.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private RelativeLayout imageContainer;
	private ImageView singleImageView;
	private String infoId = "";
	private LinearLayout imageRootPanel;
	/**
	 * Maps a friend's UsercustomerId to their motto, which is shown in place of the poster's
	 * nickname when present.
	 */
	private HashMap<String, String> hs = new HashMap<String, String>();// 用户备注信息
	/**
	 * Set when a comment is posted or deleted, so the caller gets a result on back.
	 */
	private boolean commentPosted;// 评论已变更标识
	/**
	 * The optimistic comment shown at once on send; its id is empty until message 5544 arrives.
	 */
	private InverstigateCommentResponse pl = new InverstigateCommentResponse();
	private LoadingDialog3 loadingDialog3;// 显示加载动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_dongtaiinfo_layout);

		// The header is inflated before initViews, because initViews looks up its children and
		// adds it to the list.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.group_dongtaiinfo_headerview_layout, null);
		infoId = getIntent().getStringExtra("infoID");

		groupService = DataLoader.getInstance();
		commentList = new ArrayList<InverstigateCommentResponse>();

		// Builds the id-to-motto map; if an id appears twice, the later friend's motto wins.
		List<Friend> list = FriendDBManager.getManager().queryFriendList();
		for (int i = 0; i < list.size(); i++) {
			hs.put(list.get(i).UsercustomerId, list.get(i).motto);
		}

		// Creates the shared toast that message 5544 later reuses, so it must run before any
		// handler message.
		initProgressWidgets();

		emptyLayout = (LinearLayout) findViewById(R.id.ifEmptylayout);
		emptyLayout.setVisibility(View.VISIBLE);
		replyLayout = (LinearLayout) findViewById(R.id.replay_linear);
		replyLayout.setVisibility(View.GONE);

		// 开始加载动画
		loadingDialog3 = new LoadingDialog3(context);
		loadingDialog3.show();
		// initViews runs before the detail request so that the views it assigns exist when the
		// handler fills them.
		initViews();
		// 请求动态详情
		messageHandler.sendEmptyMessage(1122);

		// These lookups come after message 1122 is queued, yet are ready in time. The handler is
		// bound to the main thread, so it runs that message only after onCreate returns.
		imageContainer = (RelativeLayout) findViewById(R.id.group_dongtai_image_layout);
		imageRootPanel = (LinearLayout) findViewById(R.id.rootImageViewPanel);
		singleImageView = (ImageView) findViewById(R.id.group_dongtai_image);

		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header view, so list positions are shifted by one: a tap on
				// position 3 maps to commentList index 2.
				if (position != 0) {
					int index = 0;
					if (position - 1 >= 0)
						index = position - 1;
					else
						index = 0;
					if (commentList != null && commentList.size() > index) {
						// Tapping your own comment offers deletion; tapping anyone else's sets
						// that comment as the reply target.
						if (commentList.get(index).getPingLunUserCustomerId()
								.equals(UserSession
								.getInstance().userCustomerId)) {
							selectedCommentIndex = index;
							delMsgDialog = new DelMsgSelectDialog(context,
									"删除我的评论", messageHandler);
							delMsgDialog.show();
						} else {
							replyPosition = index;
							replyToUserId = commentList.get(index)
									.getPingLunUserCustomerId();
							showReplyHint(index);
						}
					}
				}

			}
		});

		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyboardStateListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				// When the keyboard hides, the reply target is dropped, so the next send becomes a
				// top-level comment.
				case -2:// 键盘隐藏
					commentEdit.setHint("");
					replyToUserId = "";
					replyPosition = -1;
					break;
				default:
					break;
				}
			}
		});

		avatarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Taps before the detail arrives, or on a deleted post, do nothing.
				if (detailList == null || detailList.size() == 0) {
					return;
				}
				String id = detailList.get(0).get("UserCustomerId");
				// No profile is opened for the user's own posts.
				if (StringUtils.isNotEmpty(id)
						&& !id.equals(UserSession.getInstance().userCustomerId)) {
					if (detailList.size() > 0) {
						Intent persionIntent = new Intent(context,
								PersonanInformationActivity.class);
						//发布当前信息的用户ID
						persionIntent.putExtra("othersId",
								detailList.get(0).get("UserCustomerId"));
						
						// othersName is put only when the nickname is non-empty; the other extras
						// are always put.
						if(detailList.get(0).get("niName")!=null&&detailList.get(0).get("niName").length()>0){
							persionIntent.putExtra("othersName",
									detailList.get(0).get("niName"));
						}
						
						persionIntent.putExtra("HeadImg",
								detailList.get(0).get("HeadImg"));
						persionIntent.putExtra("UserCustomerId",
								detailList.get(0).get("UserCustomerId"));
				
						
						context.startActivity(persionIntent);
					}
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * The toast is made once with empty text; handlers change its text with setText.
	 */
	public void initProgressWidgets() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(context.getString(R.string.str_adding));
		toast = Toast.makeText(getApplicationContext(), toastMessage,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
	}

	private void showReplyHint(int index) {
		commentEdit.requestFocus();
		AppUtils.showKeyboard(context, commentEdit);
		// The hint prefers the commenter's name and falls back to the author field.
		if (commentList.get(index).getPingLunName() != null)
			commentEdit.setHint("回复"
					+ commentList.get(index).getPingLunName() + ":");
		else
			commentEdit.setHint("回复"
					+ commentList.get(index).getPingLunAuthor() + ":");
		commentEdit.setOnClickListener(this);
	}

	/**
	 * Message codes: 1122 requests the detail, 5566 shows it, 2255 loads comments, and 5544
	 * confirms a posted comment. 3002 deletes the selected comment, 11001 is a timeout, and 128
	 * scrolls to the last row.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1122:// 请求动态详情
				// InfoId= is appended straight to the base constant, so that constant must already
				// end where a query parameter can start.
				String urlString = ApiUrls.GROUP_DYNAMIC_DETAIL_URL + "InfoId=" + infoId;
				Logger.info("DebugTag", "groupdetailinfoUrl-------"	+ urlString);
				// The handler is passed along, and the result is expected back as message 5566 or
				// 11001.
				groupService.fetchPeopleList(urlString, messageHandler);
				break;
			case 5566:// 显示动态详情
				if (loadingDialog3 != null && loadingDialog3.isShowing()) {
					loadingDialog3.dismiss();
				}
				detailList = (ArrayList<Map<String, String>>) msg.obj;
				// An empty detail means the post is gone; the empty layout stays visible and
				// comments are never requested.
				if (detailList == null || detailList.size() == 0) {
					Toast.makeText(context, "该动态已删除", Toast.LENGTH_SHORT).show();
					return;
				}
				emptyLayout.setVisibility(View.GONE);
				replyLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.group_dongtai_fenge).setVisibility(
						View.VISIBLE);
				ImageLoader.displayHeadImage(detailList.get(0).get("HeadImg"), avatarImage);
				// A friend's motto overrides the nickname; otherwise niName is shown.
				if (StringUtils.isNotEmpty(hs.get(detailList.get(0).get("UserCustomerId")))) {
					nameText.setText(hs.get(detailList.get(0).get("UserCustomerId")));
				}else{
					nameText.setText(detailList.get(0).get("niName"));
				}
				timeText.setText(detailList.get(0).get("CreateTime"));
				contentText.setText(detailList.get(0).get("InfoContent"));
				if (detailList.get(0).get("FileUrl") != null && !detailList.get(0).get("FileUrl").equals("")) {
					imageUrls.add(detailList.get(0).get("FileUrl"));
				}
				if (detailList.get(0).get("FileUrl2") != null && !detailList.get(0).get("FileUrl2").equals("")) {
					imageUrls.add(detailList.get(0).get("FileUrl2"));
				}
				if (detailList.get(0).get("FileUrl3") != null && !detailList.get(0).get("FileUrl3").equals("")) {
					imageUrls.add(detailList.get(0).get("FileUrl3"));
				}
				if (detailList.get(0).get("FileUrl4") != null && !detailList.get(0).get("FileUrl4").equals("")) {
					imageUrls.add(detailList.get(0).get("FileUrl4"));
				}
				if (detailList.get(0).get("FileUrl5") != null && !detailList.get(0).get("FileUrl5").equals("")) {
					imageUrls.add(detailList.get(0).get("FileUrl5"));
				}
				if (detailList.get(0).get("FileUrl6") != null && !detailList.get(0).get("FileUrl6").equals("")) {
					imageUrls.add(detailList.get(0).get("FileUrl6"));
				}
				if (imageUrls != null && imageUrls.size() > 0) {
					imageContainer.setVisibility(View.VISIBLE);

					// With two or more images, a grid of rows of three cells is used; it assumes
					// imageRootPanel has two LinearLayout rows of three cells each.
					if (imageUrls.size() > 1) {

						imageRootPanel.setVisibility(View.VISIBLE);
						singleImageView.setVisibility(View.GONE);

						// Every cell is reset first: both rows hidden and all six cells INVISIBLE,
						// so unused cells in a shown row still keep their space.
						for (int i = 0; i < 2; i++) {
							imageRootPanel.getChildAt(i).setVisibility(
									View.GONE);
							for (int n = i * 3; n < (i + 1) * 3; n++) {
								((LinearLayout) imageRootPanel.getChildAt(i))
										.getChildAt(n - i * 3).setVisibility(
												View.INVISIBLE);
							}
						}

						// The row count is (size - 1) / 3 + 1. With 4 images that is 2 rows: row 0
						// gets cells 0 to 2, and row 1 gets image 3 in its child 0 while children
						// 1 and 2 stay INVISIBLE.
						for (int i = 0; i < (imageUrls.size() - 1) / 3 + 1; i++) {
							imageRootPanel.getChildAt(i).setVisibility(
									View.VISIBLE);
							// Each cell loads its own URL and gets the full list plus its index n,
							// so the pager opens at that image.
							for (int n = i * 3; n < imageUrls.size()
									&& n < (i + 1) * 3; n++) {
								((LinearLayout) imageRootPanel.getChildAt(i))
										.getChildAt(n - i * 3).setVisibility(
												View.VISIBLE);
								((GroupChatMoveImageView_temp) ((LinearLayout) imageRootPanel
										.getChildAt(i)).getChildAt(n - i * 3))
										.display_img(imageUrls.get(n));
								((GroupChatMoveImageView_temp) ((LinearLayout) imageRootPanel
										.getChildAt(i)).getChildAt(n - i * 3))
										.goIntoImagePager(
												GroupDongTaiActivity.this,
												imageUrls, n);
							}
						}

					} else if (imageUrls.size() == 1) {

						singleImageView.setVisibility(View.VISIBLE);
						imageRootPanel.setVisibility(View.GONE);

						// A single image is loaded from the URL with every "s_" replaced by "b_",
						// with icon_190 as the placeholder.
						ImageLoader.displayImage((imageUrls.get(0))
								.replace("s_", "b_"), singleImageView,
								R.drawable.icon_190);
						singleImageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(GroupDongTaiActivity.this,
										ImagePagerActivity.class);
								intent.putExtra("imageList", imageUrls);
								// The pager always opens at position 0 here, since the list holds
								// only one image.
								intent.putExtra("imagePosition", 0);
								context.startActivity(intent);
							}
						});

					}
				} else {
					imageContainer.setVisibility(View.GONE);
				}
				// 请求评论列表
				messageHandler.sendEmptyMessage(2255);
				// The comment request above is queued only on this success path, after the header
				// is filled.
				break;
			case 2255:// 请求评论列表
				// Always requests the first page with PageSize 100, so one request is the whole
				// load.
				pageNumber = 1;
				String url = ApiUrls.COMMENT_LIST_URL + "InfoId=" + infoId
						+ "&PageSize=100&page=" + pageNumber;
				loadComments(url);
				break;
			case 5544:// 评论发表成功
				toastMessage = "评论成功";
				toast.setText(toastMessage);

				commentEdit.setHint("评论(限150个字符)");
				replyToUserId = "";
				replyPosition = -1;
				newCommentId = (String) msg.obj;
				// Assumes index 0 still holds the placeholder that onClick inserted, and gives it
				// the server's new id.
				commentList.get(0)
						.setPingLunId(newCommentId);
				// The count lives only as header text: it is parsed and raised by one, so "7"
				// becomes "8".
				int commentCount = Integer.parseInt(commentCountText.getText()
						.toString().trim());
				commentCountText.setText((commentCount + 1) + "");
				commentListView.setSelection(commentListView.getTop());
				commentAdapter.notifyDataSetChanged();
				Logger.error("DebugTag","------------------------------------------" + newCommentId);
				// Clearing text and hiding the keyboard also fires the keyboard listener, which
				// resets reply state again.
				commentEdit.setText("");
				AppUtils.hideKeyboard(context, commentEdit);

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 3002:// 删除评论
				if (delMsgDialog != null && delMsgDialog.isShowing()) {
					delMsgDialog.dismiss();
				}
				commentPosted = true;
				// The index is checked against the current list size before its id is read into
				// the delete URL.
				if (selectedCommentIndex < commentList.size()) {
					String deleteCommenturl = ApiUrls.DELETE_COMMENT_URL + "InfoId="
							+ infoId
							+ "&PingLunId="
							+ commentList.get(selectedCommentIndex)
									.getPingLunId().trim() + "&UserCustomerId="
							+ UserSession.getInstance().userCustomerId
							+ "&UserKey="
							+ MChatApplication.getInstance().UserKey;
					deleteComment(deleteCommenturl);
				}

				break;
			case 11001:// 连接超时
				if (loadingDialog3 != null && loadingDialog3.isShowing()) {
					loadingDialog3.dismiss();
				}
				Toast.makeText(GroupDongTaiActivity.this,
						R.string.connect_timeout_text, Toast.LENGTH_SHORT)
						.show();
				break;
			case 128:
				// With the header at position 0, position commentList.size() is the last comment.
				// The message is sent after a 100 ms delay so the adapter has refreshed first.
				commentListView.setSelection(commentList.size());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sends a GET request and, on success, replaces the contents of commentList in place. The
	 * adapter keeps the same list object, so it is never swapped out.
	 */
	private void loadComments(String url) {
		HttpManager.getInstance().sendGetRequest(url, new ResponseCallback() {

			public void handleComments(List<InverstigateCommentResponse> response) {
				ArrayList<InverstigateCommentResponse> list = (ArrayList<InverstigateCommentResponse>) response;
				commentList.clear();
				int size = list.size();
				// addAll copies the element references, so clearing the response list afterwards
				// leaves commentList intact.
				commentList.addAll(list);
				if (list != null)
					list.clear();
				if (commentList != null && commentList.size() != 0) {
					// The total count shown in the header is read from the first comment's getCunt
					// value, not from the list size.
					commentCountText.setText(commentList.get(0).getCunt());
					commentListView.setSelector(R.color.translant);
					commentListView.getSelector().setAlpha(100);
				}
				// This dismissal ends the loading animation started in onCreate.
				loadingDialog3.dismiss();
			}

			@Override
			public void onError() {
			}

			@Override
			public void onSuccess(Object response) {
				handleComments((List<InverstigateCommentResponse>) response);
			}
		});
	}

	private void submitForm(Map<String, String> param,
			Map<String, String> params_imagepic) {

		Map<String, String> files = new HashMap<String, String>();
		// The comment fields go as form fields with an empty file map, and messageHandler is
		// handed over for the reply. The service is started only after init.
		HttpPostFormService.init(ApiUrls.ADD_COMMENT_URL, params_imagepic, files,
				GroupDongTaiActivity.this, messageHandler);
		Intent intent = new Intent();
		intent.setClass(GroupDongTaiActivity.this, HttpPostFormService.class);
		startService(intent);
	}

	/**
	 * Removes the item at selectedCommentIndex, read when the response arrives, and lowers the
	 * header count only when the server answers "1".
	 */
	private void deleteComment(String deleteCommenturl) {
		HttpManager.getInstance().sendGetRequest(deleteCommenturl,
				new ResponseCallback() {

					public void handleDeleteResult(String response) {

						String result = response;
						if ("1".equals(result)) {
							commentList.remove(selectedCommentIndex);
							// Same text-based counter as in message 5544: "7" becomes "6".
							int commentCount = Integer.parseInt(commentCountText.getText()
									.toString().trim());
							commentCountText.setText((commentCount - 1) + "");
							commentAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(Object response) {
						handleDeleteResult((String) response);
					}
				});
	}

	/**
	 * Header widgets are found inside headerView and the rest in the activity layout. The adapter
	 * shares commentList and hs with this activity, so edits to them show after
	 * notifyDataSetChanged.
	 */
	private void initViews() {
		bottomLine = (TextView) findViewById(R.id.group_detailinfo_msg_line);
		// 群讨论信息主页加载头layout
		avatarImage = (ImageView) headerView.findViewById(R.id.group_head_image);
		contentText = (EmoticonsTextView) headerView
				.findViewById(R.id.group_dongtaidetail_content);
		nameText = (TextView) headerView
				.findViewById(R.id.group_detailinfo_member_name);
		timeText = (TextView) headerView.findViewById(R.id.group_detail_info_time);
		commentCountText = (TextView) headerView
				.findViewById(R.id.groupdetailinfo_pinglun_account);

		commentListView = (ListView) findViewById(R.id.group_dongtai_info_listview);
		commentAdapter = new CommentListAdapter(GroupDongTaiActivity.this,
				commentList,hs);
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		commentListView.addHeaderView(headerView);
		commentListView.setAdapter(commentAdapter);

		backButton = (ImageView) findViewById(R.id.imageView_back);// 返回键
		sendButton = (Button) findViewById(R.id.group_detailinfo_pinglun_send_bt);// 评论发表键
		sendButton.setOnClickListener(this);
		commentEdit = (EditText) findViewById(R.id.group_detailinfo_pinglun_msg_edit);// 评论编辑框
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change shows the line; its background marks whether the edit box is
				// active.
				bottomLine.setVisibility(View.VISIBLE);
				if (hasFocus) {
					bottomLine
							.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					bottomLine
							.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}
			}
		});

		// Assigned here because onCreate registers the keyboard listener on it right after
		// initViews returns.
		keyboardLayout = (KeyboardLayout) findViewById(R.id.group_dongtaidetail_info);

		backTitle = (TextView) findViewById(R.id.back_name);
		backTitle.setText(getResources().getString(R.string.dynamic_details));
	}

	/**
	 * 判断触摸点是否在当前获得焦点的EditText之外
	 */
	public boolean isTouchOutsideEditText(View view, MotionEvent event) {
		boolean ret = false;
		if (view != null && view instanceof EditText) {
			int[] topLeft = { 0, 0 };
			// 获取输入框当前的location位置
			view.getLocationInWindow(topLeft);

			final int x = topLeft[0];
			final int y = topLeft[1];

			// 判断触摸点是否在输入框的位置范围内
			ret = !((event.getX() > x) && (event.getX() < (x + view.getWidth()))
					&& (event.getY() > y) && (event.getY() < (y + view
					.getHeight())));
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean bRet = false;
		// Only ACTION_DOWN can hide the keyboard; focus itself is left on the edit box.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			bRet = super.dispatchTouchEvent(ev);
		} else {
			// Other actions go to the window first and then to onTouchEvent, the same order the
			// default dispatch uses.
			bRet = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
		}
		return bRet;
	}

	/**
	 * 重写onBackPressed方法
	 */
	@Override
	public void onBackPressed() {
		// A result is set only after a post or delete. It uses code 111 with PingLunCount as the
		// local list size in text, for example "6" after adding one to five loaded comments.
		if (commentPosted) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("PingLunCount", commentList == null ? "0"
					: commentList.size() + "");
			GroupDongTaiActivity.this.setResult(111, resultIntent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_detailinfo_pinglun_send_bt:// 发表评论键
			String content = commentEdit.getText().toString().trim();// 获取评论内容

			// Empty or whitespace-only input is ignored, and text over 150 characters only shows a
			// toast.
			if (content.length() != 0) {
				if(!StringUtils.isEmpty(content)&&content.length()>150){
					
					Toast.makeText(context, "发送的内容不能超过150个字符", Toast.LENGTH_SHORT).show();
					
				}else{
				// The flag is set when the request starts, not when it succeeds.
				commentPosted = true;
				Map<String, String> params_pinglun = new HashMap<String, String>();
				params_pinglun.put("PingLunContent", content);
				params_pinglun.put("InfoID", infoId);
				params_pinglun.put("PingLunUserCustomerId",
						UserSession.getInstance().userCustomerId);
				params_pinglun.put("UserCustomerId",
						UserSession.getInstance().userCustomerId);
				params_pinglun.put("UserKey",
						MChatApplication.getInstance().UserKey);
				Logger.error("DebugTag", "用户id--------------" + UserSession.getInstance().userCustomerId);
				// Top-level comments send "0" as the replied-to id.
				if (!StringUtils.isEmpty(replyToUserId))
					params_pinglun.put("BeiHuiFuUserCustomerId", replyToUserId);
				else
					params_pinglun.put("BeiHuiFuUserCustomerId", "0");

				submitForm(new HashMap<String, String>(), params_pinglun);
				// A fresh placeholder is built with the user's name, avatar and text, an empty id,
				// and the fixed time label.
				pl = new InverstigateCommentResponse();
				pl.setPingLunName(UserSession.getInstance().niName);
				Logger.error("DebugTag",
						"Constant_HuaYi.getInstance().userCustomerName++++++++++++++++"	+ UserSession.getInstance().userCustomerName);
				Logger.error("DebugTag",
						"Constant_HuaYi.getInstance().UserCustomerId++++++++++++++++"	+ UserSession.getInstance().userCustomerId);
				pl.setPinglunImg(UserSession.getInstance().headImg);// 头像
				pl.setPingLunUserCustomerId(UserSession.getInstance().userCustomerId);
				pl.setPingLunContent(commentEdit.getText().toString().trim());// 评论内容
				pl.setUpdateTime("刚刚");
				pl.setPingLunId("");
				// Reply details are copied only while the reply index still points inside the
				// list.
				if (replyPosition != -1 && commentList.size() > replyPosition) {
					pl.setBeiPLName(commentList.get(replyPosition).getPingLunName());
					pl.setBeiHuiFuUserCustomerId(replyToUserId);
				}
				// Inserting at index 0 keeps the newest comment first, which is where message 5544
				// expects to find it.
				commentList.add(0, pl);
				commentAdapter.notifyDataSetChanged();
				messageHandler.sendEmptyMessageDelayed(128, 100);// 设置listview滑到底部
				// Reply state is not cleared here; message 5544 or hiding the keyboard clears it.
				commentEdit.setText("");
			}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
