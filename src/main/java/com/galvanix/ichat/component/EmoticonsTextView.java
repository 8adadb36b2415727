/*
 * Replaces each emoticon code in the displayed text with an image span, sizing the drawables from
 * faceSize converted to pixels. Both setText paths run replaceEmoticons first; the three-argument
 * one then colours keyword matches before handing the spanned text straight to TextView. Codes not
 * found in MChatApplication.emoticonsIdMap stay as plain characters.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvanix.ichat.app.MChatApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view that shows emoticon codes ("[XXX]", see MChatApplication.emoticonsIdMap) as their
 * images, drawn at the face size in dp.
 */
public class EmoticonsTextView extends TextView {

	/**
	 * Matches an opening bracket, exactly three characters that are not brackets, and a closing
	 * bracket, so "[XXX]" matches while "[XX]" or "[XXXX]" do not.
	 */
	private static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[[^\\[\\]]{3}\\]");
	private static final int DEFAULT_FACE_SIZE = 20;

	private int faceSize = DEFAULT_FACE_SIZE;
	private TextViewClickImpl textViewClickListener;

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Size of the emoticon images in dp; applies to the text set from now on.
	 */
	public void setFaceSize(int faceSize) {
		this.faceSize = faceSize;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Every text set through the usual TextView calls passes through here, so callers get
		// emoticons converted without doing anything.
		super.setText(replaceEmoticons(text), type);
	}

	/**
	 * Sets the text with its emoticons; when a keyword is given, its occurrences are shown in
	 * the highlight colour.
	 */
	public void setText(String text, String keyword, Integer highlightColor) {
		CharSequence result = replaceEmoticons(text);
		if (!TextUtils.isEmpty(keyword) && highlightColor != null && result != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder(result);
			String plain = builder.toString();
			// The search runs over the raw characters, codes included, and resumes after each
			// match, so matches never overlap: keyword "aa" in "aaaa" colours 0 to 2 and 2 to 4.
			int index = plain.indexOf(keyword);
			while (index >= 0) {
				builder.setSpan(new ForegroundColorSpan(highlightColor), index, index + keyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				index = plain.indexOf(keyword, index + keyword.length());
			}
			result = builder;
		}
		// Calls the superclass directly so the already converted text is not converted again by
		// the override above.
		super.setText(result, BufferType.SPANNABLE);
	}

	public void setOnTextViewClickListener(TextViewClickImpl listener) {
		this.textViewClickListener = listener;
		// Installs a fresh click listener on each call. It reads the field at click time, so a
		// later null listener makes taps do nothing.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textViewClickListener != null) {
					textViewClickListener.textViewClick();
				}
			}
		});
	}

	private CharSequence replaceEmoticons(CharSequence text) {
		if (TextUtils.isEmpty(text) || MChatApplication.emoticonsIdMap == null
				|| MChatApplication.emoticonsIdMap.isEmpty()) {
			return text;
		}
		Matcher matcher = EMOTICON_PATTERN.matcher(text);
		SpannableStringBuilder builder = null;
		// Adds 0.5 before truncating in order to round: at density 1.5 a face size of 22 gives
		// 33.5, so 33 px. The fallback matters because TextView's constructor already calls
		// setText while faceSize is still 0, before the field initializer has run.
		int size = (int) (0.5f + getResources().getDisplayMetrics().density * (faceSize > 0 ? faceSize : DEFAULT_FACE_SIZE));
		while (matcher.find()) {
			Integer resId = MChatApplication.emoticonsIdMap.get(matcher.group());
			if (resId == null) {
				continue;
			}
			Drawable drawable = getResources().getDrawable(resId);
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			// Created only once the first known code is found, so text without any codes keeps its
			// original object and spans.
			if (builder == null) {
				builder = new SpannableStringBuilder(text);
			}
			builder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder == null ? text : builder;
	}

	public interface TextViewClickImpl {
		void textViewClick();
	}
}
