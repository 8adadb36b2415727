/*
 * Builds a confirm dialog whose text layout depends on a condition code, and reports a confirm tap
 * by sending an empty message to the Handler it was given. Cancel dismisses the dialog, but
 * confirm does not, so the Handler's owner decides when to close it.
 */
package com.tornerio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ui.R;

public class SendCardDialog extends Dialog implements android.view.View.OnClickListener{

	private TextView sendText  ;
	
	private TextView cancelText  ;
	
	private Handler handler ;
	
	/**
	 * The what value sent on confirm; the Handler's owner must match on this same value.
	 */
	public static int sendMessageWhat =10101 ;
	
	public SendCardDialog(Activity context,int condition,String json,String content ,String btnText,Handler handler) {
		super(context, R.style.dialog);
		this.handler =handler ;
		LayoutInflater inflater =LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.msg_send_card_dialog, null);
	
		RelativeLayout enterBtn =(RelativeLayout) root.findViewById(R.id.dialog_button_enter);
		RelativeLayout cancelBtn =(RelativeLayout) root.findViewById(R.id.dialog_button_cancel);	
		
		enterBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		cancelText= (TextView) root.findViewById(R.id.share_to_friend_popuwindow_cancel); 
		sendText= (TextView) root.findViewById(R.id.share_to_friend_popuwindow_send); 

		TextView content_text =(TextView) root.findViewById(R.id.content);
		switch (condition) {
		case 100://名称过长时截断，并高亮显示
			// Example: a 10-character name keeps its first 8 characters plus the ellipsis, so len
			// becomes 9 and only those 9 characters are highlighted, not the appended string
			// resource.
			if (content.length()>8) {
				content = content.substring(0, 8)+"…";
            }
			int len=content.length();
			content_text.append(buildHighlightText(content+context.getResources().getString(R.string.current_ichat),len));
			break;
		case 200:
			// In this mode json is the message body, content becomes the cancel label and btnText
			// the send label.
			content_text.setText(json);
			content_text.getPaint().setFakeBoldText(true); 
			content_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			cancelText.setText(content);
			cancelText.setTextColor(0xff419AFB);
			cancelText.getPaint().setFakeBoldText(true); 
			sendText.setText(btnText);
			sendText.setTextColor(0xff419AFB);
			break;
		// Any other condition leaves the layout's default text in place.
		default:
			break;
		}
		
		setContentView(root);
	}
	
	private SpannableString buildHighlightText(String text,int len)
	{
		SpannableString ss = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE); 
		// Colors characters 0 through len-1 of text blue.
		ss.setSpan(span, 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return ss ;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dialog_button_enter:
			handler.sendEmptyMessage(sendMessageWhat) ;
			break;
		case R.id.dialog_button_cancel:
			dismiss() ;
			break;
		}
		
	}

}
