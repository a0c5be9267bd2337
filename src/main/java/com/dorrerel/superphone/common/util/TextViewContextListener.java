package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.URLSpan;
import android.widget.TextView;

public class TextViewContextListener {

    public enum TextServerOpenType {
        /** Anything that we don't know how to handle. */
        NONE,
        tag
    }

    /**
     * Copies the text of the view into a builder and passes its URL spans to the span handler.
     */
    public static SpannableStringBuilder getLinkedText(final Context context, final TextView txtComposer) {
        SpannableString spannable = null;

        // Classes are compared exactly, so a text of any other class leaves spannable null and
        // makes the method return null.
        if (txtComposer.getText().getClass().equals(SpannableString.class)) {
            spannable = (SpannableString) txtComposer.getText();

        } else if (txtComposer.getText().getClass().equals(SpannedString.class)) {
            //convert spannedstring to spannables by making a copy  :(
            spannable = new SpannableString(txtComposer.getText());

        } else if (txtComposer.getText() instanceof String) {
            spannable = new SpannableString(Html.fromHtml(txtComposer.getText().toString()));

        }

        SpannableStringBuilder builder = null;
        if (spannable != null) {
        	builder = new SpannableStringBuilder(spannable);
        	
            boolean spanChanged = false;
            // Spans are read from the original text but handled on the builder copy, which holds
            // the same spans at the same positions.
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            if (urlSpans != null && urlSpans.length > 0) {
                spanChanged = handleSpans(context, builder, urlSpans);
            }

            if (spanChanged) { }
        }
        
        return builder;
    }
    
    /**
     * Add {@link android.text.style.URLSpan} to {@link TextView}.
     * @return true if there are URLSpan related spans in view's text.
     */
    public static boolean linkifyView(final Context context, final TextView textView) {

		// The concrete type of the view's text varies, so each known type is handled separately.

		SpannableString spannable = null;
		SpannableStringBuilder builder = null;
		boolean spanChanged = false;
		URLSpan[] urlSpans = null;

		// The branch order matters. The first matching type decides how the text is copied or
		// cast.
		if (textView.getText() instanceof SpannableString) {
			spannable = (SpannableString) textView.getText();
		}

		else if (textView.getText() instanceof SpannedString) {
			// convert spannedstring to spannables by making a copy :(
			spannable = new SpannableString(textView.getText());
		}

        else if (textView.getText() instanceof CharSequence
                && !(textView.getText() instanceof SpannableStringBuilder)) {
            // Other text, including a plain String, is parsed as HTML so that its tags become
            // spans.
            spannable = new SpannableString(Html.fromHtml(textView.getText().toString()));
        }

        else if (textView.getText() instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) textView.getText();
            urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
            if (urlSpans != null && urlSpans.length > 0) {
                spanChanged = handleSpans(context, builder, urlSpans);
                if (spanChanged) {
                    textView.setText(builder);
                    return true;
                } else return false;
            }

		}

        // The view's text is replaced only when span handling reports a change. Otherwise the view
        // is left as it was and false is returned.
        if (spannable != null) {
            builder = new SpannableStringBuilder();
        	urlSpans = spannable.getSpans(0, spannable.length(),
					URLSpan.class);
        	if (urlSpans != null && urlSpans.length > 0) {
                builder = new SpannableStringBuilder(spannable);
        		spanChanged = handleSpans(context, builder, urlSpans);
        	}
        	if (spanChanged) {
                textView.setText(builder);
                return true;
            }
        }
        return false;
    }

    private static boolean handleSpans(Context context, SpannableStringBuilder builder, final URLSpan[] urlSpans) {
        if (urlSpans != null && urlSpans.length > 0) {
            for (URLSpan urlSpan : urlSpans) {

            }
        }
        return false;
    }

    /**
     * Parses the given name into an open type, falling back to NONE for null, empty or unknown names.
     */
    public static TextServerOpenType parseOpenType(final String unparsedId) {
        // Null, empty or unknown names give NONE. valueOf is case-sensitive, so "tag" gives tag
        // while "TAG" gives NONE.
        TextServerOpenType type = TextServerOpenType.NONE;
        try {
            if (unparsedId != null && !"".equals(unparsedId)) {
				type = TextServerOpenType.valueOf(TextServerOpenType.class, unparsedId);
            }
        } catch (IllegalArgumentException e) {
        }
        return type;
    }
}
