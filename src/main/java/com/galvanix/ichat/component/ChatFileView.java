/*
 * Builds an icon and two text lines in code; initView binds a message, showing the last path
 * segment of its file as the name and its content as the description, or the name again when the
 * content is empty. The bound message is kept so that a tap hands the whole object to the viewer.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanix.ichat.activity.FileViewerActivity;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.util.StringUtils;

/**
 * A file message (fileType "3"): an icon with the file's description and name; a tap opens the
 * file viewer for the message.
 */
public class ChatFileView extends LinearLayout implements View.OnClickListener {

	private Context _context;
	private TextView nameText;
	private TextView infoText;
	private Message message;

	public ChatFileView(Context context) {
		super(context);
		init(context);
	}

	public ChatFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		_context = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		ImageView icon = new ImageView(context);
		icon.setImageResource(android.R.drawable.ic_menu_save);
		addView(icon);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(padding, 0, 0, 0);
		infoText = new TextView(context);
		nameText = new TextView(context);
		nameText.setTextSize(12);
		texts.addView(infoText);
		texts.addView(nameText);
		addView(texts);
		setOnClickListener(this);
	}

	public void initView(Message message) {
		this.message = message;
		// A null file is treated as empty, so the name line becomes blank instead of throwing.
		String file = message.file == null ? "" : message.file;
		int slash = file.lastIndexOf('/');
		// Example: file "docs/a/report.pdf" has its last slash at index 6, so the name is
		// "report.pdf"; a path with no slash is shown whole.
		nameText.setText(slash >= 0 ? file.substring(slash + 1) : file);
		infoText.setText(StringUtils.isEmpty(message.content) ? nameText.getText() : message.content);
	}

	@Override
	public void onClick(View v) {
		if (message == null) {
			return;
		}
		Intent intent = new Intent(_context, FileViewerActivity.class);
		// Message is Serializable, so the whole object goes into the Intent extra under the key
		// "message".
		intent.putExtra("message", message);
		_context.startActivity(intent);
	}
}
