/*
 * Renders one incoming chat message in a row view. onFinishInflate must run first, because it
 * looks up every child view. initMessage then chooses, from message.type and message.fileType,
 * which child is shown: text, image, voice, file, map, card, order, advertisement, payment, public
 * channel or group notice. Each fileType block hides the other children itself and often hands the
 * balloon's click to the child it shows, so later blocks and the type "2" section can override
 * earlier settings. A pass after the text is set turns the first literal anchor tag into a
 * clickable span. A long press opens an OptionsDialog whose copy, collect, forward and delete
 * picks return through onItemClick to the registered listeners.
 */
package com.galvanix.ichat.component;

import android.graphics.Color;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tornerio.ui.AuditStatusActivity;
import com.tornerio.ui.CreateCompanyInfoActivity;
import com.tornerio.ui.ExihibitionDelegateOrderActivity;
import com.tornerio.ui.ExihibitionPurChaseOrderActivity;
import com.tornerio.ui.ExihibitionSupplyOrderActivity;
import com.tornerio.ui.MyFridendListOfShareActivity;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.galvanix.ichat.adapter.ChatListViewAdapter;
import com.galvanix.ichat.adapter.GroupChatAdapter;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.GroupMemberDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles every interaction in its row: its own clicks and long clicks,
 * EmoticonsTextView text clicks and OptionsDialog item picks.
 */
public class OthersChatItemView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, EmoticonsTextView.TextViewClickImpl, OptionsDialog.OnOperationListener {

	/**
	 * The message last bound by initMessage; every click, long-click and dialog handler reads it,
	 * so they rely on initMessage having run first.
	 */
	public Message message;

	public RoundAngleImageView others_headImageView;
	private EmoticonsTextView others_text;
	private Button others_button;
	private View others_chat_balloon;
	private TextView othersName;
	/**
	 * The sender whose avatar, name and ids are shown; the head mention, the profile jump,
	 * collecting and forwarding all read it.
	 */
	private Friend others;
	private AdvertisementView advertisement_view;
	
	private PublicNumberView others_public_number_view;//公众号
	private OthersGroupShangqingView others_group_shangqing_view;// 群商圈
	
	private OthersCardView others_card_layout;// card view
	private ChatVoiceView others_voice_layout;
	private ChatWebImageView others_image_layout;
	private ChatFileView others_file_layout;
	private ChatMapView my_map_layout;// 地图view
	/**
	 * The chat screen's input box; a head long press appends a mention to it and a head click
	 * shows the keyboard on it.
	 */
	private EditText mEditText;
	/**
	 * When true, onLongClick consumes the press without opening the options dialog.
	 */
	private boolean isSoumaiTool;

	/**
	 * Created once in onFinishInflate and reused for every long press; onLongClick hides items on
	 * it per fileType after showing it.
	 */
	private OptionsDialog optionsDialog;

	/**
	 * Set only by the ChatListViewAdapter overload and never cleared by the full initMessage; it
	 * is passed on only to the voice view.
	 */
	private ChatListViewAdapter mAdapter;
	/**
	 * A non-null value makes forwarding send message.sender instead of others.UsercustomerId; it
	 * is also passed to the voice view.
	 */
	private GroupChatAdapter mGroupAdapter;

	/**
	 * When non-null, the collect action hands this message to the listener instead of message.
	 */
	public Message tempMsg;
	/**
	 * Context given to the constructor; used for strings, intents, the clipboard service and the
	 * keyboard helper.
	 */
	public Context _context;

	private NewOrderView orther_neworder_view;
	/**
	 * Gets this view as its click listener at inflate time; the advertisement branches hand its
	 * click to the advertisement view instead.
	 */
	private View rl_onClik;
	/**
	 * Text inside ll_circle_01, used only for group join and exit notices; every other branch
	 * hides ll_circle_01.
	 */
	private EmoticonsTextView others_circle_text;
	private LinearLayout ll_circle_01;
	private OthersPayDetialView othersPayDetialView;

	/**
	 * The constructors only keep the context; no child lookups happen here, since children exist
	 * only once onFinishInflate runs.
	 */
	public OthersChatItemView(Context context) {
		super(context);
		_context = context;
	}

	public OthersChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	public OthersChatItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}
	
	
	// 跳转到商情详情界面
	private void jumpToShangqingDetail(Map<String, String> contentStrList) {
		Intent intent = new Intent(_context, ShowNetPagesActivity.class);
		intent.putExtra("ProductImage", contentStrList.get("shangQingImg"));
		intent.putExtra("ProductName", contentStrList.get("shangqingtitle"));
		intent.putExtra("ShangQingID", contentStrList.get("shangqingid"));
		intent.putExtra("isProductDetail", true);
		intent.putExtra("url", ApiUrls.SHANGQING_DETAIL_URL	+ contentStrList.get("shangqingid")	+ "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
		intent.putExtra("ProductPrice", "");
		_context.startActivity(intent);
	}
	
	/**
	 * Full binding entry; the shorter overloads delegate here with a null tempMsg and a null group
	 * adapter. Every child field it touches must already be set by onFinishInflate.
	 */
	@SuppressLint("NewApi")
	public void initMessage(Message message, User share, Friend others, EditText mEditText,
            Message tempMsg, boolean isSoumaiTool, GroupChatAdapter mGroupAdapter) {
        // Kept in fields because the click, long-click and dialog handlers run later and read
        // these values.
        this.mGroupAdapter = mGroupAdapter;
        this.message = message;
        this.tempMsg = tempMsg;
        this.others = others;
        this.mEditText = mEditText;
        this.isSoumaiTool = isSoumaiTool;
        // Clears the text click listener and hides the action button, so neither carries over from
        // a message bound earlier to this same view; only the type "2" branches below set them
        // again.
        others_text.setOnClickListener(null);
        others_button.setVisibility(View.GONE);

        // These four children are hidden up front; the remaining children are hidden only by
        // whichever fileType block matches below.
        my_map_layout.setVisibility(View.GONE);
        others_card_layout.setVisibility(View.GONE);
        others_group_shangqing_view.setVisibility(View.GONE);
        others_public_number_view.setVisibility(View.GONE);

        // Group ("3") and "16" messages load others.icon only when its trimmed length is over 2;
        // for example "" or "ab" falls back to the icon_048 drawable.
        if ("3".equals(message.type)) {

            if (null != others.icon && others.icon.trim().length() > 2) {

                others_headImageView.setUserHeadImageUrl(others.icon);

            } else {

                others_headImageView.setImageResource(R.drawable.icon_048);

            }

        } else if ("16".equals(message.type)) {
            if (null != others.icon && others.icon.trim().length() > 2) {

                others_headImageView.setUserHeadImageUrl(others.icon);

            } else {

                others_headImageView.setImageResource(R.drawable.icon_048);

            }

        } else {
            if (null != message.headimg && message.headimg.trim().length() > 2) {

                others_headImageView.setUserHeadImageUrl(others.icon);
            } else {

                others_headImageView.setImageResource(R.drawable.icon_048);

            }
        }

        // Only group messages (type "3", compared after trimming) get the head click and the
        // mention long press.
        if ("3".equals(message.type.trim())) {

            others_headImageView.setOnClickListener(this);

            // A long press builds "@" plus the name, or plus the account when the name is null or
            // empty, then the blank-space string, and appends a second blank-space string. For
            // name "Li" that gives "@Li" and two blank strings. It then focuses the box, shows the
            // keyboard and moves the cursor to the end, and returns true so no click follows.
            others_headImageView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {


                    {
                        String string;
                        if (null != others.name && others.name.length() > 0) {
                            string = '@' + others.name
                                    + _context.getString(R.string.the_blank_space);
                        } else {
                            string = '@' + others.account
                                    + _context.getString(R.string.the_blank_space);
                        }
                        OthersChatItemView.this.mEditText
                                .append(string
                                        + (_context.getString(R.string.the_blank_space)));
                        OthersChatItemView.this.mEditText.requestFocus();
                        AppUtils.showKeyboard(_context, OthersChatItemView.this.mEditText);
                        OthersChatItemView.this.mEditText.setSelection(OthersChatItemView.this.mEditText.getText().length());
                    }


                    return true;
                }
            });

        }
        // The name is shown by default; the voice, public channel, advertisement, order, payment
        // and group notice branches and all type "0" and "2" text messages hide it again below.
        othersName.setVisibility(View.VISIBLE);
        if (others.name != null) {
            // A non-null name, even an empty one, goes through AppUtils.getMottoOrDefault with the
            // sender's customer id; only a null name shows the account.
            othersName.setText(AppUtils.getMottoOrDefault(others.UsercustomerId, others.name));
        } else {
            othersName.setText(others.account);
        }

        // Map messages get a transparent balloon, and the map view both renders the message and
        // takes the balloon's click.
        if ("5".equals(message.fileType)) {// 地图
            others_chat_balloon.setBackgroundColor(Color.TRANSPARENT);
            others_text.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.GONE);
            others_voice_layout.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_public_number_view.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(View.GONE);
            my_map_layout.setVisibility(View.VISIBLE);

            my_map_layout.initViews(message);
            orther_neworder_view.setVisibility(View.GONE);
            others_chat_balloon.setOnClickListener(my_map_layout);
            advertisement_view.setVisibility(View.GONE);
            others_chat_balloon.setVisibility(VISIBLE);

            others_headImageView.setVisibility(VISIBLE);
            ll_circle_01.setVisibility(GONE);

        }

        // Image messages load through the image view, then derive the full image URL and store it
        // as the balloon's tag.
        if ("1".equals(message.fileType)) {// others_image_layout
            others_text.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.VISIBLE);
            others_voice_layout.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_public_number_view.setVisibility(View.GONE);
            my_map_layout.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(View.GONE);
            others_image_layout.load(message);

            String url;
            // For type "1" the JSON is nested: the outer object's "content" field is itself a JSON
            // string holding "image". For example {"content":"{\"image\":\"a.png\"}"} gives
            // "a.png". Other types keep "image" at the top level.
            if (message.type.equals("1")) {
                com.alibaba.fastjson.JSONObject content = JSON.parseObject(message.content);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(content.getString("content"));
                url = jsonObject.getString("image");
            } else {
                url = JSON.parseObject(message.content).getString("image");
            }
            others_chat_balloon.setOnClickListener(others_image_layout);

            if (StringUtils.isNotEmpty(url)) {

                if (!url.contains("http://")) {
                    others_chat_balloon
                            .setTag(ApiUrls.FILE_BASE + url);
                } else {
                    others_chat_balloon
                            .setTag(url);
                }

            }

            others_chat_balloon.setBackgroundColor(Color.TRANSPARENT);
            advertisement_view.setVisibility(View.GONE);
            orther_neworder_view.setVisibility(View.GONE);
            others_chat_balloon.setVisibility(VISIBLE);

            others_headImageView.setVisibility(VISIBLE);
            ll_circle_01.setVisibility(GONE);
        }

        // Voice messages hide the sender name and clear the balloon background resource. The voice
        // view gets false, the message, tempMsg and both adapters, and takes the balloon's click.
        if ("2".equals(message.fileType)) {// others_voice_layout
            othersName.setVisibility(View.GONE);
            others_text.setVisibility(View.GONE);
            others_voice_layout.setVisibility(View.VISIBLE);
            others_image_layout.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_public_number_view.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(View.GONE);
            others_chat_balloon.setBackgroundResource(0);
            others_voice_layout.initView(false, message, tempMsg, mAdapter, mGroupAdapter);
            others_chat_balloon.setOnClickListener(others_voice_layout);
            advertisement_view.setVisibility(View.GONE);
            orther_neworder_view.setVisibility(View.GONE);
            others_chat_balloon.setVisibility(VISIBLE);

            others_headImageView.setVisibility(VISIBLE);
            ll_circle_01.setVisibility(GONE);
        }

        // File messages keep the balloon_left bubble, unlike the other media types, which make it
        // transparent.
        if ("3".equals(message.fileType)) {// others_file_layout

            others_chat_balloon.setBackgroundDrawable(getResources().getDrawable(R.drawable.balloon_left));
            others_text.setVisibility(View.GONE);
            others_voice_layout.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_public_number_view.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.VISIBLE);
            others_file_layout.initView(message);
            others_chat_balloon.setOnClickListener(others_file_layout);
            advertisement_view.setVisibility(View.GONE);
            orther_neworder_view.setVisibility(View.GONE);
            others_chat_balloon.setVisibility(VISIBLE);

            others_headImageView.setVisibility(VISIBLE);
            ll_circle_01.setVisibility(GONE);

        }

        // All these fileTypes render through the one card view, which receives the message and
        // takes the balloon's click.
        if ("4".equals(message.fileType) || "6".equals(message.fileType)
                || "7".equals(message.fileType) || "8".equals(message.fileType)
                || "9".equals(message.fileType) || "10".equals(message.fileType)
                || "11".equals(message.fileType)) {
            // 卡片类消息

            others_chat_balloon.setBackgroundColor(Color.TRANSPARENT);
            others_text.setVisibility(View.GONE);
            others_voice_layout.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_public_number_view.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.VISIBLE);
            others_card_layout.initMessage(message);
            orther_neworder_view.setVisibility(View.GONE);
            others_chat_balloon.setOnClickListener(others_card_layout);
            advertisement_view.setVisibility(View.GONE);
            others_chat_balloon.setVisibility(VISIBLE);

            others_headImageView.setVisibility(VISIBLE);
            ll_circle_01.setVisibility(GONE);


        }

        // Public channel messages hide the avatar and name and pass this view to the child; the
        // balloon's click listener is not replaced here.
        if ("16".equals(message.fileType)) {// 公众号频道

            others_chat_balloon.setBackgroundColor(Color.TRANSPARENT);
            others_text.setVisibility(View.GONE);
            others_voice_layout.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_public_number_view.setVisibility(View.VISIBLE);
            others_public_number_view.initMessage(this, message);
            advertisement_view.setVisibility(View.GONE);
            orther_neworder_view.setVisibility(View.GONE);
            others_chat_balloon.setVisibility(VISIBLE);

            others_headImageView.setVisibility(GONE);
            ll_circle_01.setVisibility(GONE);
            othersName.setVisibility(GONE);

        }

        // Advertisements send both the balloon click and the rl_onClik click to the advertisement
        // view.
        if ("21".equals(message.fileType)) {// 广告

            others_chat_balloon.setVisibility(VISIBLE);
            others_headImageView.setVisibility(GONE);
            ll_circle_01.setVisibility(GONE);
            othersName.setVisibility(GONE);

            others_chat_balloon.setBackgroundColor(Color.TRANSPARENT);
            others_text.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(GONE);
            others_voice_layout.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            advertisement_view.setVisibility(View.VISIBLE);
            orther_neworder_view.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            advertisement_view.initView(message);
            others_chat_balloon.setOnClickListener(advertisement_view);
            rl_onClik.setOnClickListener(advertisement_view);

        }

        // These fileTypes render as order cards through NewOrderView, which is given this view and
        // the message; the avatar and name are hidden.
        if ("22".equals(message.fileType)    || "23".equals(message.fileType)
                || "27".equals(message.fileType) || "28".equals(message.fileType)
                || "32".equals(message.fileType) || "33".equals(message.fileType)
                || "34".equals(message.fileType) || "35".equals(message.fileType)
                || "36".equals(message.fileType) ){

            others_chat_balloon.setBackgroundColor(Color.TRANSPARENT);
            others_text.setVisibility(View.GONE);
            others_voice_layout.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_public_number_view.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(GONE);
            advertisement_view.setVisibility(View.GONE);
            orther_neworder_view.setVisibility(View.VISIBLE);
            orther_neworder_view.initMessage(this, message);
            others_chat_balloon.setVisibility(VISIBLE);

            others_headImageView.setVisibility(GONE);
            ll_circle_01.setVisibility(GONE);
            othersName.setVisibility(GONE);
        }

        // These fileTypes show a plain text bubble with face size 22. This block sets no text; the
        // type "2" section below builds it from the JSON content.
        if ("24".equals(message.fileType)|| "26".equals(message.fileType)
                ||"25".equals(message.fileType)|| "29".equals(message.fileType)) {
            others_chat_balloon.setVisibility(VISIBLE);
            others_headImageView.setVisibility(VISIBLE);
            ll_circle_01.setVisibility(GONE);

            others_chat_balloon.setBackgroundDrawable(getResources().getDrawable(R.drawable.balloon_left));
            others_card_layout.setVisibility(View.GONE);
            others_voice_layout.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            others_text.setVisibility(View.VISIBLE);
            advertisement_view.setVisibility(GONE);
            orther_neworder_view.setVisibility(GONE);

            others_text.setFaceSize(22);

        }
        // Payment detail messages hide the avatar and name; the payment view is given this view
        // and the message.
        if ("31".equals(message.fileType)) {
            others_chat_balloon.setBackgroundColor(Color.TRANSPARENT);
            others_text.setVisibility(View.GONE);
            others_voice_layout.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_public_number_view.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(View.VISIBLE);
            advertisement_view.setVisibility(View.GONE);
            orther_neworder_view.setVisibility(View.GONE);
            othersPayDetialView.initMessage(this, message);
            others_chat_balloon.setVisibility(VISIBLE);

            others_headImageView.setVisibility(GONE);
            ll_circle_01.setVisibility(GONE);
            othersName.setVisibility(GONE);
        }
        // 当fileType为空且不包含NewsId时
        if (StringUtils.isEmpty(message.fileType) && !message.content.contains("NewsId")) {// 文本格式
            others_chat_balloon.setVisibility(VISIBLE);
            others_headImageView.setVisibility(VISIBLE);
            ll_circle_01.setVisibility(GONE);
            others_text.setVisibility(VISIBLE);

            others_chat_balloon.setBackgroundDrawable(getResources().getDrawable(R.drawable.balloon_left));

            others_card_layout.setVisibility(View.GONE);
            othersPayDetialView.setVisibility(GONE);
            others_voice_layout.setVisibility(View.GONE);
            others_group_shangqing_view.setVisibility(View.GONE);
            others_file_layout.setVisibility(View.GONE);
            others_image_layout.setVisibility(View.GONE);
            others_card_layout.setVisibility(View.GONE);
            advertisement_view.setVisibility(GONE);
            orther_neworder_view.setVisibility(GONE);

            others_text.setFaceSize(22);

            if(message.type.equals("0")) {
                othersName.setVisibility(GONE);
            }


            // Group notices are found by a raw substring search on content. Each one hides the
            // bubble, avatar, name and text and shows the circle line instead. If the JSON parse
            // fails, the circle text keeps whatever it showed before.
            if (null != message.content && message.content.contains(",infoType:30")) {
                others_chat_balloon.setVisibility(GONE);
                others_headImageView.setVisibility(GONE);
                ll_circle_01.setVisibility(VISIBLE);
                others_text.setVisibility(GONE);
                othersName.setVisibility(GONE);

                try {

                    JSONObject sysJson=new JSONObject(message.content);
                    // The member's "niname" comes from the content JSON and the group name from
                    // message.niname.
                    others_circle_text.setText("欢迎"+sysJson.optString("niname")+"加入"+message.niname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (null != message.content && message.content.contains(",infoType:40")) {
                others_chat_balloon.setVisibility(GONE);
                others_headImageView.setVisibility(GONE);
                ll_circle_01.setVisibility(VISIBLE);
                others_text.setVisibility(GONE);
                othersName.setVisibility(GONE);
                try {
                    JSONObject sysJson = new JSONObject(message.content);
                    others_circle_text.setText(sysJson.optString("niname") + "退出" + (StringUtils.isNotEmpty(message.niname) ? message.niname : message.sender));
                    GroupMemberDBManager.getManager().delete(message.sender, message.usercustomerid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (null != message.content && message.content.contains(",infoType:50")) {
                others_chat_balloon.setVisibility(GONE);
                others_headImageView.setVisibility(GONE);
                ll_circle_01.setVisibility(VISIBLE);
                others_text.setVisibility(GONE);
                othersName.setVisibility(GONE);
                try {
                    JSONObject sysJson = new JSONObject(message.content);
                    // The text comes from the b_group_exit string resource, formatted with the
                    // member's "niname".
                    others_circle_text.setText(_context.getString(R.string.b_group_exit
                            , sysJson.optString("niname")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (null != message.content && message.content.contains(",infoType:60")) {
                others_chat_balloon.setVisibility(GONE);
                others_headImageView.setVisibility(GONE);
                ll_circle_01.setVisibility(VISIBLE);
                others_text.setVisibility(GONE);
                othersName.setVisibility(GONE);

                try {
                    JSONObject sysJson=new JSONObject(message.content);
                    others_circle_text.setText("欢迎"+sysJson.optString("niname")+"加入"+message.niname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (("16").equals(message.type)) {
                String content = null;
                try {
                    JSONObject obj = new JSONObject(message.content);
                    content = obj.optString("content");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Linkify is applied only when the content carries no "a href=", which leaves
                // anchors to the anchor pass below; the mask takes effect on the setText that
                // follows.
                if (content != null && !content.contains("a href=")) {
                    others_text.setAutoLinkMask(Linkify.ALL);
                }

                // Html.fromHtml runs only when both "&lt" and "&gt" occur; it decodes the
                // entities, so an escaped "&lt;a href=..." becomes literal "<a href=..." text that
                // the anchor pass can find.
                if (content != null && content.contains("&lt") && content.contains("&gt")) {
                    others_text.setText(Html.fromHtml(content));
                } else {
                    others_text.setText(content);
                }

            } else {
                // Same rules as above, applied to the raw message content.
                if (null != message.content && !message.content.contains("a href=")) {
                    others_text.setAutoLinkMask(Linkify.ALL);
                }

                if (message.content != null && message.content.contains("&lt") && message.content.contains("&gt")) {
                    others_text.setText(Html.fromHtml(message.content));
                } else {
                    others_text.setText(message.content);
                }
            }

        }

        // Each index is searched from just past the previous match; a missing piece yields -1, and
        // every later index then stays -1, so the span is built only when all three are found.
        // Example: "Tap <a href=\"u\">here</a> now" gives aStart 4, aMid 14, aEnd 20.
        String content = others_text.getText().toString().trim();
        int aStart = content.indexOf("<a href=\"");
        int aMid = aStart < 0 ? -1 : content.indexOf("\">", aStart + 9);
        int aEnd = aMid < 0 ? -1 : content.indexOf("</a>", aMid + 2);
        if (aEnd >= 0) {
            //例如后台传回的数据为：你创建了群，请点击<a href="abc">立即邀请好友</a>加入你的商脉圈吧
            String head = "";
            String end = "";
            String url = "";
            String text = "";
            // The head is left empty when the anchor starts at index 0.
            if (aStart > 0) {
                head = content.substring(0, aStart);//获取超链接前面的部分
            }
            // The offsets skip the 9 chars of `<a href="` and the 2 of `">`; in the example, url
            // is "u" and text is "here".
            url = content.substring(aStart + 9, aMid); //获取超链接
            text = content.substring(aMid + 2, aEnd);//获取超链接包含的文字
            // A tail is taken only if text follows the 4-char "</a>"; in the example, end is "
            // now".
            if (aEnd + 4 < content.length()) {
                end = content.substring(aEnd + 4, content.length());//获取超链接后面的部分
            }

            // The rebuilt string drops the markup; the example becomes "Tap here now".
            StringBuilder str = new StringBuilder(head);
            str.append(text).append(end);
            SpannableString span = new SpannableString(str);
            // The span covers exactly the link text in the rebuilt string: 4 to 8 in the example.
            span.setSpan(new URLSpan(url), head.length(), head.length() + text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            others_text.setText(span);
            // Without LinkMovementMethod the URLSpan is drawn but taps on it do nothing.
            others_text.setMovementMethod(LinkMovementMethod.getInstance());//使超链接可点击
        }

        // This and the next branch run after the anchor pass, so text they set is not converted
        // into spans.
        if ("2".equals(message.type) && message.title != null && message.title.equals("0")) {
            Logger.info("lzy", "join  content==1=if" + message.content);
            //待处理状态的申请入驻消息
            othersName.setVisibility(GONE);
            if (message.content != null && !message.content.contains("<a href=")) {
                others_text.setAutoLinkMask(Linkify.ALL);
            }

            // This repeats the text branch's Linkify and HTML rules on the raw content.
            if (message.content.contains("&lt") && message.content.contains("&gt")) {
                others_text.setText(Html.fromHtml(message.content));
            } else {
                others_text.setText(message.content);
            }
            others_button.setVisibility(View.VISIBLE);
            others_button.setText("点击处理");
            // The button opens CreateCompanyInfoActivity with a verification list URL built from
            // ApiUrls.BASE and the current user's customer id.
            others_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳入入驻审核界面
                    Intent intent = new Intent(_context, CreateCompanyInfoActivity.class);
                    intent.putExtra("joinCompanyUrl", ApiUrls.BASE + "/h5/VerifyApplyJoinCompanyList?UserCustomerId=" + UserSession.getInstance().userCustomerId);
                    _context.startActivity(intent);
                }
            });
        } else if ("2".equals(message.type)) {
            Logger.error("yyc", "message.content=============" + message.content);
            othersName.setVisibility(GONE);
            if ("12".equals(message.fileType)) {// 文本
                others_text.setText(message.content, null, null);
            } else if (null != message.content && message.content.contains("NewsId")) {
                others_chat_balloon.setVisibility(VISIBLE);
                others_headImageView.setVisibility(GONE);
                othersName.setVisibility(GONE);
                ll_circle_01.setVisibility(GONE);

                others_chat_balloon.setBackgroundColor(Color.TRANSPARENT);
                others_text.setVisibility(View.GONE);
                others_voice_layout.setVisibility(View.GONE);
                others_group_shangqing_view.setVisibility(View.GONE);
                others_image_layout.setVisibility(View.GONE);
                othersPayDetialView.setVisibility(View.GONE);
                others_file_layout.setVisibility(View.GONE);
                advertisement_view.setVisibility(View.VISIBLE);
                others_card_layout.setVisibility(View.GONE);
                orther_neworder_view.setVisibility(GONE);
                advertisement_view.initView(message);
                others_chat_balloon.setOnClickListener(advertisement_view);
                rl_onClik.setOnClickListener(advertisement_view);

            } else if ("24".equals(message.fileType)|| "26".equals(message.fileType)
                    ||"25".equals(message.fileType)|| "29".equals(message.fileType)) {// 展会 采购单

                if (null != message.content
                        && !message.content.contains("a href=")) {
                    others_text.setAutoLinkMask(Linkify.ALL);
                }

                try {
                    JSONObject obj = new JSONObject(message.content);
                    // Values from the JSON are HTML-encoded before they go inside font markup, so
                    // a product name like "A<B" displays as written instead of being parsed as a
                    // tag.
                    String productName = TextUtils.htmlEncode(obj.optString("productName"));
                    String StatusName = TextUtils.htmlEncode(obj.optString("StatusName"));
                    String statusText = "";
                    if ("24".equals(message.fileType)) {
                        statusText = "您采购的【" + productName + "】状态为<font color=\"#BF4242\">:"
                                + StatusName + "</font>";
                    } else if("25".equals(message.fileType)){
                        statusText = "您供应的【" + productName + "】状态为<font color=\"#BF4242\">:"
                                + StatusName + "</font>";
                    }else if("26".equals(message.fileType)){
                        statusText = "您委托的【" + productName + "】状态为<font color=\"#BF4242\">:"
                                + StatusName + "</font>";
                    }else if("29".equals(message.fileType)){
                        statusText = "您收到一条采购信息" + TextUtils.htmlEncode(obj.optString("Title")) + "数量为<font color=\"#BF4242\">:"
                                + TextUtils.htmlEncode(obj.optString("CaiGouCount")) + "</font>";
                    }
                    // This sets no text for a fileType outside these four, but the enclosing check
                    // admits only those four.
                    others_text.setText(Html.fromHtml(statusText));
                    // Text taps go to onClick's others_text case, which opens the order list for
                    // "24", "25" and "26" and has no case for "29".
                    others_text.setOnClickListener(this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if ("30".equals(message.fileType)) {//实名认证
                try {
                    JSONObject obj = new JSONObject(message.content);
                    // CheckStatus "1" shows the approval text and "2" the rejection with the
                    // encoded memo in red; any other status, including a missing one (optString
                    // gives ""), shows empty text.
                    String status = obj.optString("CheckStatus");
                    String checkMemo = TextUtils.htmlEncode(obj.optString("CheckMemo"));
                    String text = "";
                    if (status.equals("1")) {
                        text = "恭喜您，您的认证信息通过审核。对于您提供的个人信息我们将尊重您的隐私，并严格保密您将享受到更为优质的服务。";
                    } else if (status.equals("2")) {

                        text = "很抱歉，由于<font color=\"#BF4242\">" + checkMemo + "</font>，您的认证信息未能通过审核。";
                    }

                    others_text.setText(Html.fromHtml(text));
                    others_text.setOnClickListener(this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {// 文本
                // Null content becomes the literal token, and every occurrence of that token is
                // then removed, so null shows as empty text. Taps go to textViewClick.
                String contents = message.content == null?"(10000000000)":message.content;
                contents = contents.replace("(10000000000)","");
                others_text.setText(contents, null, null);
                others_text.setOnTextViewClickListener(this);
            }
        }

    }

    /**
     * This overload has no temp message and no group adapter, and it leaves mAdapter as it was.
     */
    @SuppressLint("NewApi")
	public void initMessage(Message message, User share, Friend others,
                           EditText mEditText, boolean isSoumaiTool) {
		initMessage(message, share, others, mEditText, null, isSoumaiTool, null);
	}

	/**
	 * The chat adapter is stored before delegating, so the voice view receives it during binding.
	 */
	@SuppressLint("NewApi")
	public void initMessage(Message message, User share, Friend others,
                           EditText mEditText, boolean isSoumaiTool, ChatListViewAdapter chat) {
		this.mAdapter = chat;
		initMessage(message, share, others, mEditText, null, isSoumaiTool, null);
	}

	/**
	 * Dispatches on the clicked view's id. Several branches replace the balloon's listener with a
	 * child view, so the balloon case runs only while this view is still its listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			// A head tap first shows the keyboard. For group messages it opens a screen only when
			// GroupMemberDBManager has a member record for message.sender and
			// others.UsercustomerId: the profile when logged in, otherwise the login screen.
			case R.id.others_headImageView:
				AppUtils.showKeyboard(_context, mEditText);

				if ("3".equals(message.type)) {

					if (GroupMemberDBManager.getManager().queryQunMember(message.sender, others.UsercustomerId) != null) {
						Intent intent = new Intent();

						//已登录时进入个人信息界面，否则进入登录界面
						if (MChatApplication.getInstance().isLogin) {
							intent.setClass(_context, PersonanInformationActivity.class);
							intent.putExtra("UserCustomerId", others.UsercustomerId);
							// Each extra prefers the profile field and falls back to the account,
							// the name or the icon when that field is empty.
							intent.putExtra("othersName", StringUtils.isNotEmpty(others.UserCustomerName) ? others.UserCustomerName : others.account);
							intent.putExtra("niName", StringUtils.isNotEmpty(others.niName) ? others.niName : others.name);
							intent.putExtra("HeadImg", StringUtils.isNotEmpty(others.HeadImg) ? others.HeadImg : others.icon);
						} else {
							intent.setClass(_context, LoginNewActivity.class);
						}

						_context.startActivity(intent);
					}
				}

				break;

			case R.id.others_chat_balloon:


				// Business card messages (type "2", fileType "20") open the profile from the JSON
				// keys "UserCusetomerId" and "UserCustomerName", read exactly as spelled.
				if ("2".equals(message.type) && "20".equals(message.fileType)) {//名片跳转

					try {
						JSONObject obj = new JSONObject(message.content);
						String usercustomerId = obj.optString("UserCusetomerId");
						String name = obj.optString("UserCustomerName");
						Intent intent = new Intent(_context, PersonanInformationActivity.class);
						intent.putExtra("UserCustomerId", usercustomerId);
						intent.putExtra("othersName", name);
						_context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("2".equals(message.type) && message.title != null && message.title.equals("4")) {

				}

				break;
			// Order status messages open the matching order list with no extras; fileType "30"
			// opens the audit status screen with two flags held on MChatApplication.
			case R.id.others_text:
				Intent intent = new Intent();
				if ("2".equals(message.type) && message.fileType.equals("24")) {
					intent = new Intent(_context, ExihibitionPurChaseOrderActivity.class);
					_context.startActivity(intent);
				} else if ("2".equals(message.type) && message.fileType.equals("25")) {
					intent = new Intent(_context, ExihibitionSupplyOrderActivity.class);
					_context.startActivity(intent);
				} else if ("2".equals(message.type) && message.fileType.equals("26")) {
					intent = new Intent(_context, ExihibitionDelegateOrderActivity.class);
					_context.startActivity(intent);
				} else if ("2".equals(message.type) && "30".equals(message.fileType)) {
					intent = new Intent(_context, AuditStatusActivity.class);
					intent.putExtra("type", MChatApplication.getInstance().isSendApplication);
					intent.putExtra("contStr", MChatApplication.getInstance().isRefuseStr);
					_context.startActivity(intent);
				}
				break;
		}

	}

	/**
	 * Runs once after XML inflation. It caches every child for initMessage and sets default
	 * listeners: the balloon starts with the balloon_left background and this view as its click
	 * and long-click listener.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onFinishInflate() {
		
		others_chat_balloon = findViewById(R.id.others_chat_balloon);
		others_chat_balloon.setBackgroundDrawable(getResources().getDrawable(R.drawable.balloon_left));
		others_chat_balloon.setOnClickListener(this);
		rl_onClik = findViewById(R.id.rl_onClik);
		rl_onClik.setOnClickListener(this);
		others_text = (EmoticonsTextView) findViewById(R.id.others_text);
		
		others_text.setOnLongClickListener(this);
		others_button = (Button) findViewById(R.id.others_button);
		othersName = (TextView) findViewById(R.id.othersName);
		others_headImageView = (RoundAngleImageView) findViewById(R.id.others_headImageView);
		others_image_layout = (ChatWebImageView) findViewById(R.id.others_image_layout);
		advertisement_view = (AdvertisementView) findViewById(R.id.other_advertisement_message_layout);
		others_voice_layout = (ChatVoiceView) findViewById(R.id.others_voice_layout);
		others_file_layout = (ChatFileView) findViewById(R.id.others_file_layout);
		others_card_layout = (OthersCardView) findViewById(R.id.others_card_layout);
		orther_neworder_view = (NewOrderView) findViewById(R.id.orther_neworder_view);
		others_group_shangqing_view = (OthersGroupShangqingView) findViewById(R.id.others_group_shangqing_view);
		others_public_number_view = (PublicNumberView) findViewById(R.id.others_public_number_view);
		my_map_layout = (ChatMapView) findViewById(R.id.others_map_layout);
		othersPayDetialView = (OthersPayDetialView) findViewById(R.id.others_paydetial_view);
		others_chat_balloon.setOnLongClickListener(this);
		rl_onClik.setOnClickListener(this);

		// One dialog per row view; its listener is this view, so item picks come back to
		// onItemClick.
		optionsDialog = new OptionsDialog(_context);
		optionsDialog.setOperationListener(this);

		others_circle_text = (EmoticonsTextView) findViewById(R.id.others_circle_text);
		ll_circle_01 = (LinearLayout) findViewById(R.id.ll_circle_01);
		
		super.onFinishInflate();
	}

	@Override
	public void onItemClick(View view) {
		// The dialog is dismissed before any action, so it closes whichever item was picked.
		optionsDialog.dismiss();
		switch (view.getId()) {
			case R.id.copy:
				@SuppressWarnings("deprecation")
				ClipboardManager manager = (ClipboardManager) _context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// JSON content copies only its "content" field; content that is not JSON is copied
				// as it is.
				try {
					JSONObject obj = new JSONObject(message.content);
					manager.setText(obj.optString("content"));
				} catch (JSONException e) {
					manager.setText(message.content);
				}
				break;
			case R.id.collection:
				// Collecting works only with a registered listener. The sender's id is written
				// onto message even when tempMsg is the one passed on.
				if (msgCollectListener != null) {
					message.usercustomerid = others.UsercustomerId;
					if (tempMsg == null)
						msgCollectListener.onCollect(message);
					else
						msgCollectListener.onCollect(tempMsg);
				}
				break;

			// Forwarding passes type "2" and the group id. In a group, marked by a non-null group
			// adapter, the recipient id is message.sender; otherwise it is the other user's id.
			case R.id.sendother:
				Intent intent = new Intent(_context, MyFridendListOfShareActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("gid", message.gid);
				if (mGroupAdapter == null){
					intent.putExtra("UsercustomerId", others.UsercustomerId);
				}else{
					intent.putExtra("UsercustomerId", message.sender);
				}

				_context.startActivity(intent);
				break;

			case R.id.delete:
				// Deletion goes straight to the listener set through setOnMessageDeleteListenter.
				OnMessageDeleteListenter.onDelete(message);
				break;
		}

	}

	/**
	 * Registered on the text and the balloon. Returning true in every case consumes the press, so
	 * no click fires after it.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (isSoumaiTool) {
			return true;
		}
		optionsDialog.show();
		//非文本消息不显示复制功能
		if (!StringUtils.isEmpty(message.fileType)) {
			// fileType "11" also hides collecting, and "20" hides both forwarding and collecting.
			optionsDialog.hide(R.id.copy);
			if ("11".equals(message.fileType)) {
				optionsDialog.hide(R.id.collection);
			}

			if ("20".equals(message.fileType)) {
				optionsDialog.hide(R.id.sendother);
				optionsDialog.hide(R.id.collection);
			}

		}
		return true;
	}

	/**
	 * Receives the message on the dialog's delete item; set by the owning list.
	 */
	private ChatListView.OnMessageDeleteListenter OnMessageDeleteListenter;
	public void setOnMessageDeleteListenter(ChatListView.OnMessageDeleteListenter OnMessageDeleteListenter) {
		this.OnMessageDeleteListenter = OnMessageDeleteListenter;

	}

	/**
	 * Receives the message, or tempMsg, on the dialog's collect item; while it is null, collecting
	 * does nothing.
	 */
	ChatListView.OnMessageCollectListener msgCollectListener;
	public void setOnMessageCollectListener(
			ChatListView.OnMessageCollectListener msgCollectListener) {
		this.msgCollectListener = msgCollectListener;
	}

	@Override
	public void textViewClick() {
		if ("2".equals(message.type) && message.title != null && message.title.equals("4")) {

		}

	}

}
