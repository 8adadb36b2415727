/*
 * Adds nothing to ChatWebImageView: both constructors only forward, so a group chat picture loads
 * and behaves exactly like a one-to-one chat picture.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture of a group chat message; it loads like a one-to-one chat picture
 * ({@link ChatWebImageView#load}).
 */
public class GroupChatWebImageView extends ChatWebImageView {

	public GroupChatWebImageView(Context context) {
		super(context);
	}

	public GroupChatWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
