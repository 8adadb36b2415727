/*
 * Modal hint dialog that shows one line of text in the empty-content layout, either the built-in
 * default prompt or the string passed to the second constructor.
 */
package com.tornerio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.ui.R;

public class EmptyContentDialog extends AlertDialog {

	private String hint = "标题或者相片为空，请重新填写，再发布!";
	
	private TextView hintText;

	public EmptyContentDialog(Context context) {
		super(context);
	}
	
	public EmptyContentDialog(Context context,String hint) {
		super(context);
		this.hint = hint;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_content_comment);
		// The hint is applied here because the text view only exists after setContentView.
		hintText = (TextView) findViewById(R.id.comment_hint_text);
		hintText.setText(hint);
	}
}
