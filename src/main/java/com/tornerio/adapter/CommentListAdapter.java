/*
 * Turns a list of comment responses into rows for an Android list view and reuses inflated rows
 * through a view holder kept in each row's tag. Each row shows the commenter's name, time,
 * emoticon-capable content and head image. When the comment answers another customer, the row also
 * shows that customer's name. Display names come first from a customer-id-to-name map supplied by
 * the caller, and fall back to the names in the response. Tapping the head image opens the current
 * user's own page when the commenter's customer id matches the session user, and otherwise opens
 * the commenter's profile page.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.image.ImageLoader;
import com.tornerio.bean.response.InverstigateCommentResponse;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.component.EmoticonsTextView;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListAdapter extends BaseAdapter{

	private ArrayList<InverstigateCommentResponse> comments;
	Context context;

	private DataLoader serviceHelper ;
	
	/**
	 * Maps customer id to display name; the constructor replaces this initial map with the
	 * caller's map, so later changes the caller makes to it show on the next bind.
	 */
	private HashMap<String, String> customerNames = new HashMap<String, String>();
	
	public CommentListAdapter(Context context,ArrayList<InverstigateCommentResponse> comments,HashMap<String, String> customerNames){
		this.context = context;
		this.comments = comments;
		serviceHelper = DataLoader.getInstance();
		this.customerNames=customerNames;
	}
	
	
	private void loadImage(String url,final ImageView imageView){

		ImageLoader.displayImage(url, imageView);

	}
	

	public InverstigateCommentResponse getComment(int position) {
		// Returns null when no list was given; getCount reports 0 in that case, so the list view
		// asks for no rows.
		return comments !=null?comments.get(position):null;
	}
	
	@Override
	public int getCount() {
		return comments!=null ? comments.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder;

		// A null convertView means no recycled row is available, so the holder is built once and
		// stored as the view's tag, letting later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.groupactivities_comment_list_item_layout, null);
			
			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.comment_head_image);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.comment_content_text_name);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.comment_content_text_time);
			viewHolder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.comment_content_text_content);
			viewHolder.replyText = (TextView)convertView.findViewById(R.id.comment_huifu);
			viewHolder.repliedNameText = (TextView)convertView.findViewById(R.id.comment_beihuifuzhe_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}
		
		final InverstigateCommentResponse comment = getComment(position);
		if(comment.getPingLunName() != null){

			// A non-empty entry in customerNames for the commenter's id takes precedence over the
			// name carried in the response.
			if(StringUtils.isNotEmpty(customerNames.get(comment.getPingLunUserCustomerId())))
				viewHolder.nameText.setText(customerNames.get(comment.getPingLunUserCustomerId()));
			else
				viewHolder.nameText.setText(comment.getPingLunName());
		}
		
		viewHolder.timeText.setText(comment.getUpdateTime());
		viewHolder.contentText.setText(comment.getPingLunContent());
		// The head image's tag holds the URL being shown for this row.
		viewHolder.headImage.setTag(comment.getPinglunImg());
		this.loadImage(comment.getPinglunImg(), viewHolder.headImage);

		
		// The reply-to part is shown only when the replied customer id is present, non-empty and
		// not "0"; otherwise both reply views are hidden so a recycled row does not keep them.
		if(comment.getBeiHuiFuUserCustomerId() != null && !comment.getBeiHuiFuUserCustomerId().equals("") && !comment.getBeiHuiFuUserCustomerId().equals("0")){
			viewHolder.replyText.setVisibility(View.VISIBLE);
			viewHolder.repliedNameText.setVisibility(View.VISIBLE);
			if(comment.getBeiPLName() != null && !comment.getBeiPLName().equals("")){

				if(StringUtils.isNotEmpty(customerNames.get(comment.getBeiHuiFuUserCustomerId())))
					viewHolder.repliedNameText.setText(customerNames.get(comment.getBeiHuiFuUserCustomerId()));
				else
					viewHolder.repliedNameText.setText(comment.getBeiPLName());
			}
		}else{
			viewHolder.replyText.setVisibility(View.GONE);
			viewHolder.repliedNameText.setVisibility(View.GONE);
		}
		
		
		viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// A match with the session user opens the own-profile screen filled from
				// UserSession; any other commenter opens the information screen filled from the
				// comment.
				if(UserSession.getInstance().userCustomerId.equals(comment.getPingLunUserCustomerId())){
					Intent intent = new Intent(context,
							PersonDongTanActivity2.class);

					intent.putExtra("UserCustomerId",UserSession.getInstance().userCustomerId);
					intent.putExtra("othersName", UserSession.getInstance().niName);
					intent.putExtra("headimg", UserSession.getInstance().headImg);
					intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
					context.startActivity(intent);
				}
				else{
					Intent intent = new Intent(context,
							PersonanInformationActivity.class);

					intent.putExtra("othersId", comment.getPingLunAuthor());

					// Uses the comment author value as the shown name when the commenter name is
					// null or empty.
					if (comment.getPingLunName() != null && comment.getPingLunName().length() > 0) {
						intent.putExtra("othersName", comment.getPingLunName());
					} else {
						intent.putExtra("othersName", comment.getPingLunAuthor());
					}

					intent.putExtra("HeadImg",comment.getPinglunImg());
					intent.putExtra("UserCustomerId", comment.getPingLunUserCustomerId());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's views, looked up once when the row is inflated.
	 */
	class CommentViewHolder 
	{
		private ImageView headImage;
		private TextView nameText,timeText,replyText,repliedNameText;
		private EmoticonsTextView contentText;
	}

}
