/*
 * Shows the reply keywords passed in the "autoReplyList" extra as a grid and hands the tapped one
 * back to the caller under "autoReply" with RESULT_OK, closing the screen. With a missing or empty
 * list the grid gets no adapter, so only the back button does anything.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;

public class AutoReplySelectActivity extends CommonBaseActivity {

	/**
	 * Read-only adapter over the caller's list. Item ids are just positions, and getItem returns
	 * the same String that getView shows.
	 */
	class AutoReplyAdapter extends BaseAdapter{

		private ArrayList<String> replies;

		AutoReplyAdapter(ArrayList<String> replies){
			this.replies = replies;
		}

		public String getReply(int position){
			return replies.get(position);
		}

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return getReply(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			AutoReplyViewHolder viewHolder;
			// Inflates a row only when no recycled view is passed in. A recycled view already
			// carries its holder in the tag, so the TextView lookup runs once per row view.
			if(view == null){
				viewHolder = new AutoReplyViewHolder();
				view = LayoutInflater.from(AutoReplySelectActivity.this).inflate(R.layout.auto_reply_item_layout,null);
				viewHolder.textView = (TextView) view.findViewById(R.id.auto_reply_item_tv);
				view.setTag(viewHolder);
			}else{
				viewHolder = (AutoReplyViewHolder) view.getTag();
			}
			viewHolder.textView.setText(getReply(position));
			return view;
		}

	}

	private static class AutoReplyViewHolder {
		TextView textView;
	}

	private void initViews(){
		findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.back_name)).setText("选择关键字");
		ArrayList<String> auto_reply_list = getIntent().getStringArrayListExtra("autoReplyList");

		if(auto_reply_list != null && auto_reply_list.size() > 0){
			GridView gridView = (GridView) findViewById(R.id.auto_reply_gridview);
			AutoReplyAdapter adapter = new AutoReplyAdapter(auto_reply_list);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The adapter's getItem returns the reply String, so this cast holds for every
					// position.
					String item = (String) adapterView.getAdapter().getItem(i);
					Intent intent = new Intent();
					intent.putExtra("autoReply",item);
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_reply_select_layout);
		initViews();
	}
}
