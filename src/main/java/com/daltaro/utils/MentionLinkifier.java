/*
 * Turns @mentions in a TextView into coloured, tappable spans. linkifyMentions scans the text with
 * MENTION_PATTERN and attaches a MentionSpan only where the username is a key in the mentions map;
 * the mapped value is the link. It then installs a shared MentionMovementMethod, which dims the
 * touched span while it is pressed and passes the touch to LinkMovementMethod to fire the click. A
 * click opens the link through DeepLinkRouter only when it is an app link.
 */
package com.daltaro.utils;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionLinkifier {

	private static final Pattern MENTION_PATTERN = Pattern.compile("@[A-Za-z0-9_]*");

	public static void linkifyMentions(TextView textView, Map<String, String> mentions, int color) {
		Context context = textView.getContext();
		CharSequence text = textView.getText();
		SpannableString spannable = new SpannableString(text);
		applyMentions(context, text, spannable, mentions, color);

		textView.setText(spannable);
		textView.setMovementMethod(MentionMovementMethod.getInstance());
	}

	private static void applyMentions(Context context, CharSequence text, Spannable spannable, Map<String, String> mentions, int color) {
		Matcher matcher = MENTION_PATTERN.matcher(text);

		while (matcher.find()) {
			// Strips the "@" to get the map key; "@ann_b" looks up "ann_b".
			String mentionedUsername = matcher.group().replace("@", "");
			if (mentions.containsKey(mentionedUsername)) {
				setMentionSpan(context, spannable, matcher.start(), matcher.end(), mentions.get(mentionedUsername), color);
			}
		}
	}

	private static void setMentionSpan(Context context, Spannable spannable, int start, int end, String link, int color) {
		MentionClickListener listener = new MentionClickListener(link, context);

		MentionSpan mentionSpan = new MentionSpan(listener, color);
		// Exclusive on both ends, so text inserted at either edge of the mention does not join the
		// span.
		spannable.setSpan(mentionSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@VisibleForTesting
	static class MentionSpan extends ClickableSpan {
		private View.OnClickListener listener;
		private boolean pressed;
		private int color;

		private MentionSpan(View.OnClickListener listener, int color) {
			this.listener = listener;
			this.color = color;
		}

		public void setPressedState(boolean pressed) {
			this.pressed = pressed;
		}

		@Override
		public void onClick(View widget) {
			listener.onClick(widget);
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			super.updateDrawState(paint);

			// Drops the default link underline and uses the caller's colour.
			paint.setUnderlineText(false);
			paint.setColor(color);

			if (pressed) {
				// While pressed, the text alpha drops to 0x3f of 0xff, dimming the mention as
				// touch feedback.
				paint.setAlpha(0x3f);
			}
		}
	}

	private static class MentionClickListener implements View.OnClickListener {
		private final String link;
		private final Context context;

		private MentionClickListener(String link, Context context) {
			this.link = link;
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			// Links that are not app links are ignored, and each click builds a fresh router.
			if (DeepLinkRouter.isAppLink(link)) {
				new DeepLinkRouter(context).handleUri(link);
			}
		}
	}

	@VisibleForTesting
	static class MentionMovementMethod extends LinkMovementMethod {
		/**
		 * One span is tracked at a time, and because the instance is shared this state is shared
		 * by every TextView using it.
		 */
		private MentionSpan activeSpan;
		private static MentionMovementMethod instance;

		public static MentionMovementMethod getInstance() {
			// Created lazily without synchronisation, so it is expected to be used from the UI
			// thread.
			if (instance == null) {
				instance = new MentionMovementMethod();
			}

			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activeSpan = findSpanAt(widget, buffer, event);

				if (activeSpan != null) {
					activeSpan.setPressedState(true);
					Selection.setSelection(buffer, buffer.getSpanStart(activeSpan), buffer.getSpanEnd(activeSpan));
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				MentionSpan span = findSpanAt(widget, buffer, event);

				// Moving off the pressed span cancels the press, so a later lift does not click.
				if (activeSpan != null && span != activeSpan) {
					activeSpan.setPressedState(false);
					activeSpan = null;

					Selection.removeSelection(buffer);
				}
			} else {
				if (activeSpan != null) {
					activeSpan.setPressedState(false);
					// Only a touch that stayed on its span is passed to LinkMovementMethod, which
					// runs the span's click when the finger lifts.
					super.onTouchEvent(widget, buffer, event);
				}

				activeSpan = null;
				Selection.removeSelection(buffer);
			}

			// Returns false in every case, discarding the result of the superclass call.
			return false;
		}

		@VisibleForTesting
		MentionSpan findSpanAt(TextView view, Spanned text, MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to layout coordinates: with a touch at x 50, left padding
			// 10 and no scroll, the layout x is 40.
			x -= view.getTotalPaddingLeft();
			y -= view.getTotalPaddingTop();

			x += view.getScrollX();
			y += view.getScrollY();

			Layout layout = view.getLayout();
			int line = layout.getLineForVertical(y);
			int offset = layout.getOffsetForHorizontal(line, x);

			// A zero-length range returns spans covering that offset; the first one is used.
			MentionSpan[] spans = text.getSpans(offset, offset, MentionSpan.class);
			return spans.length > 0 ? spans[0] : null;
		}
	}

}
