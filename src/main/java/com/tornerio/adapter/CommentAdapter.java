/*
 * Binds a list of comment maps into list rows, reusing each inflated row through a view holder
 * stored as the row's tag. For each row, getView reads the poster's name, time, emoticon-rendered
 * text and avatar URL, and an optional reply target, from the map at that position. It hides the
 * divider after the last row and shows the icon only on the first row. Tapping an avatar asks for
 * login when the application reports no login. Otherwise it opens a profile screen for another
 * user, or a separate page for the signed-in user's own entry. The list is stored by reference, so
 * its contents at bind or click time are what get shown or opened.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.image.ImageLoader;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.ZhaopianqiangMainActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.component.EmoticonsTextView;

import java.util.ArrayList;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {

	private Context context;

	/**
	 * May be null: getCount then returns 0 and getComment returns null. Each map is read by string
	 * keys such as UserCustomerId, niName, UpdateTime, PingLunContent, HeadImg and the HuiFued*
	 * reply keys.
	 */
	private ArrayList<Map<String, String>> comments;
	private DataLoader chatService;
	private String selectedUserId;

	public CommentAdapter(Context context, ArrayList<Map<String, String>> comments) {
		this.context = context;
		this.comments = comments;
		this.chatService = DataLoader.getInstance();

	}

	private void loadHeadImage(String url, ImageView headView) {

		ImageLoader.displayImage(url, headView);

	}

	/**
	 * A null list gives null, while an index outside a non-null list makes List.get throw.
	 */
	public Map<String, String> getComment(int position) {
		return comments != null ? comments.get(position) : null;
	}

	@Override
	public int getCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so ids shift when comments are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CommentViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new CommentViewHolder();

			// A null root is passed, so the row is not attached here and the caller receives it to
			// return.
			convertView = LayoutInflater.from(context).inflate(R.layout.zhaopianqiang_comment_list_item_layout, null);

			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.comment_head_image);
			viewHolder.likeIcon = (ImageView) convertView.findViewById(R.id.comment_pinglun_image);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.comment_content_text_name);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.comment_content_text_time);
			viewHolder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.comment_content_text_content);
			viewHolder.replyText = (TextView) convertView.findViewById(R.id.comment_huifu);
			viewHolder.replyToNameText = (TextView) convertView.findViewById(R.id.comment_beihuifuzhe_name);
			viewHolder.dividerView = convertView.findViewById(R.id.view_divide_line);

			// Storing the holder as the tag lets recycled rows skip the findViewById lookups
			// above.
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (CommentViewHolder) convertView.getTag();

		}
		// 设置分割线显示
		if (comments!=null && position==comments.size()-1){
			// Only the final row hides the divider; with 5 comments, position 4 hides it and
			// positions 0 to 3 show it. Both branches set visibility because a recycled row may
			// carry either state.
			viewHolder.dividerView.setVisibility(View.GONE);
		}else{
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}

		// Cannot be null here: a null list gives a count of 0, so no row is requested.
		Map<String, String> comment = getComment(position);

		viewHolder.nameText.setText(AppUtils.getMottoOrDefault(comment.get("UserCustomerId"), comment.get("niName")));
		// INVISIBLE rather than GONE keeps the icon's space, so rows after the first stay aligned
		// with it.
		if (position==0){
			viewHolder.likeIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.likeIcon.setVisibility(View.INVISIBLE);
		}
		viewHolder.timeText.setText(comment.get("UpdateTime"));
		// Raw comment text is passed through AppUtils.replaceEmoticonsWithImages before being
		// shown.
		viewHolder.contentText.setText(AppUtils.replaceEmoticonsWithImages(context, comment.get("PingLunContent")));
		loadHeadImage(comment.get("HeadImg"), viewHolder.headImage);
		// The reply label and the replied-to name appear only when HuiFuedUserCustomerId is
		// present and non-empty. Both are set every time so recycled rows don't keep the previous
		// comment's reply state.
		if (comment.get("HuiFuedUserCustomerId") == null || comment.get("HuiFuedUserCustomerId").equals("")) {
			viewHolder.replyText.setVisibility(View.GONE);
			viewHolder.replyToNameText.setVisibility(View.GONE);
		} else {
			viewHolder.replyText.setVisibility(View.VISIBLE);
			viewHolder.replyToNameText.setVisibility(View.VISIBLE);
			viewHolder.replyToNameText.setText(AppUtils.getMottoOrDefault(comment.get("HuiFuedUserCustomerId"), comment.get("HuiFuedniName")));
		}

		// A fresh listener is set on each bind. It reads comments.get(position) when clicked, so
		// it opens whatever entry holds that index at click time.
		viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MChatApplication.getInstance().isLogin) {
					// The context is cast to ZhaopianqiangMainActivity here, so this adapter needs
					// that activity as its context whenever the user is logged out.
					AppUtils.showLoginDialog((ZhaopianqiangMainActivity) context, context.getString(R.string.string_login_tip));
				} else {
					// A null session user id matches neither branch, so the tap then does nothing.
					// Otherwise, a different id opens the other user's profile with the comment's
					// id, names and head image.
					if (UserSession.getInstance().userCustomerId != null && !UserSession.getInstance().userCustomerId.equals(comments.get(position).get("UserCustomerId"))) {
						selectedUserId = comments.get(position).get("UserCustomerId");
						Intent intent = new Intent(context, PersonanInformationActivity.class);
						intent.putExtra("othersId", comments.get(position).get("UserCustomerId"));
						intent.putExtra("othersName", comments.get(position).get("UserCustomerName"));
						intent.putExtra("HeadImg", comments.get(position).get("HeadImg"));
						intent.putExtra("niName", comments.get(position).get("niName"));
						context.startActivity(intent);
					} else if (UserSession.getInstance().userCustomerId != null && UserSession.getInstance().userCustomerId.equals(comments.get(position).get("UserCustomerId"))) {
						// Own avatar: the extras come from the session rather than from the
						// comment map.
						Intent intent = new Intent(context, PersonDongTanActivity2.class);
						intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
						intent.putExtra("othersName", UserSession.getInstance().niName);
						intent.putExtra("headimg", UserSession.getInstance().headImg);
						intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
						context.startActivity(intent);
					}
				}
			}
		});

		return convertView;
	}

	class CommentViewHolder {
		private ImageView headImage;
		private ImageView likeIcon;
		private TextView nameText;
		private TextView timeText;
		private EmoticonsTextView contentText;
		private TextView replyText;
		private TextView replyToNameText;
		private View dividerView;
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the adapter. Only message code 11001 has an effect, a short timeout toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// connection timeout
				case 11001:
					Toast.makeText(context, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
					break;

				default:

					break;

			}

		}
	};
}
