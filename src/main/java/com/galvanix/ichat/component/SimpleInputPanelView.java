/*
 * Wires its children after inflation: typing toggles the send button, the send button passes
 * trimmed text to the OnOperationListener, and emoticon taps edit the text box at the cursor. The
 * text box keeps each emoticon as its code characters covered by an image span, so the text handed
 * on for sending contains the codes themselves. Tapping the text box brings up the keyboard and
 * hides the emoticon panel; the host can also call show and hideSoftInput.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;

/**
 * The chat input bar: a text box, a send button and an emoticon panel (children with the ids
 * messageEditText, sendMessageButton and emoticoPanelView). The send button shows only while
 * there is text; a tap on it hands the text to {@link OnOperationListener#onSendContent}.
 */
public class SimpleInputPanelView extends LinearLayout implements View.OnClickListener, TextWatcher,
		EmoticoPanelView.OnEmoticoSelectedListener {

	protected Context _context;
	public EditText messageEditText;
	public View sendButton;
	public EmoticoPanelView emoticoPanelView;
	protected OnOperationListener onOperationListener;

	public SimpleInputPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
	}

	@Override
	protected void onFinishInflate() {
		// The children come from the XML layout, so they can only be found once inflation has
		// finished. Each is checked for null so a layout that lacks one still works.
		super.onFinishInflate();
		messageEditText = (EditText) findViewById(R.id.messageEditText);
		sendButton = findViewById(R.id.sendMessageButton);
		emoticoPanelView = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		if (messageEditText != null) {
			messageEditText.addTextChangedListener(this);
			messageEditText.setOnClickListener(this);
		}
		if (sendButton != null) {
			sendButton.setOnClickListener(this);
			// Hidden at first since the box starts empty; onTextChanged shows it once there is
			// text.
			sendButton.setVisibility(View.GONE);
		}
		if (emoticoPanelView != null) {
			emoticoPanelView.setOnEmoticoSelectedListener(this);
		}
	}

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * Focuses the text box and shows the soft keyboard.
	 */
	public void show() {
		messageEditText.setVisibility(View.VISIBLE);
		messageEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(messageEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sendMessageButton) {
			String content = messageEditText.getText().toString().trim();
			// Whitespace-only text is not sent, and the text box is not cleared here.
			if (!TextUtils.isEmpty(content) && onOperationListener != null) {
				onOperationListener.onSendContent(content, null);
			}
		} else if (v.getId() == R.id.messageEditText) {
			show();
			if (emoticoPanelView != null) {
				emoticoPanelView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An emoticon is inserted at the cursor as its image; "DELETE" removes the emoticon or the
	 * character before the cursor.
	 */
	@Override
	public void onEmoticoSelected(String name) {
		Editable text = messageEditText.getText();
		int cursor = messageEditText.getSelectionStart();
		// A negative selection means there is no cursor; the emoticon then goes at the end.
		if (cursor < 0) {
			cursor = text.length();
		}
		if (EmoticoPanelView.DELETE.equals(name)) {
			if (cursor == 0) {
				return;
			}
			// Example: in "ab[XXX]" with the cursor at 7, the image span covers 2 to 7, so all
			// five code characters go. With no span ending at the cursor, only the character at 6
			// is deleted.
			ImageSpan[] spans = text.getSpans(cursor - 1, cursor, ImageSpan.class);
			int start = cursor - 1;
			for (ImageSpan span : spans) {
				if (text.getSpanEnd(span) == cursor) {
					start = text.getSpanStart(span);
				}
			}
			text.delete(start, cursor);
			return;
		}
		Integer resId = MChatApplication.emoticonsIdMap.get(name);
		SpannableString spannable = new SpannableString(name);
		// A name missing from the map is inserted as plain text.
		if (resId != null) {
			Drawable drawable = getResources().getDrawable(resId);
			// 24 dp rounded to pixels: at density 2.0 that is 48.5, so 48 px.
			int size = (int) (0.5f + getResources().getDisplayMetrics().density * 24);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.insert(cursor, spannable);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shown for any text, even spaces only, which onClick then refuses to send.
		sendButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public interface OnOperationListener {
		/**
		 * The text to send; the second value is the list of mentioned members, or null.
		 */
		void onSendContent(String content, String newList);

		/**
		 * The camera tool was tapped: the host checks the camera permission and takes a photo.
		 */
		void onCallCameraPermiss();
	}
}
