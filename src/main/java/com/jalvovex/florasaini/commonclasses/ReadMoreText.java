/*
 * Shows the full text first and waits for the TextView's layout. If the text wraps past maxLines,
 * it puts in a clipped, spannable version that ends in a clickable label. collapse and expand call
 * each other through the links' Runnables, and both keep the original string, so switching back
 * and forth never loses text. Instances come only from Builder, whose defaults are 3 lines, "read
 * more", "less" and grey.
 */
package com.jalvovex.florasaini.commonclasses;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shortens long text in a TextView to a few lines followed by a "read more" link that expands
 * it; the expanded text ends with a "less" link that shortens it again.
 */
public class ReadMoreText {

    private final int maxLines;
    private final String moreLabel;
    private final String lessLabel;
    private final int labelColor;

    protected ReadMoreText(Builder builder) {
        this.maxLines = builder.maxLines;
        this.moreLabel = builder.moreLabel;
        this.lessLabel = builder.lessLabel;
        this.labelColor = builder.labelColor;
    }

    public void applyText(final TextView textView, final String text) {
        if (text == null) {
            textView.setText(null);
            return;
        }
        textView.setText(text);
        // The line count is only known after layout, so the check is posted to run after the
        // current layout pass.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // If there is no layout yet, or the text fits, the full text stays and no link is
                // added.
                if (textView.getLayout() == null || textView.getLineCount() <= maxLines)
                    return;
                collapse(textView, text);
            }
        });
    }

    private void collapse(final TextView textView, final String text) {
        // getLineEnd gives the character offset just past the last line allowed. The cut then
        // backs off the label length plus 4, the length of "... ". Example: end 120 with "read
        // more" (9 chars) gives cut 107. Math.max keeps the cut from going below 0 on short lines.
        int end = textView.getLayout().getLineEnd(maxLines - 1);
        int cut = Math.max(0, end - moreLabel.length() - 4);
        // trim also drops whitespace left at the cut, so the clipped text can end a few characters
        // earlier.
        SpannableStringBuilder shown = new SpannableStringBuilder(text.substring(0, cut).trim())
                .append("... ");
        appendLink(shown, moreLabel, new Runnable() {
            @Override
            public void run() {
                expand(textView, text);
            }
        });
        textView.setText(shown, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the ClickableSpan would not get taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void expand(final TextView textView, final String text) {
        // The expanded form is the whole string plus a space, then the "less" link.
        SpannableStringBuilder shown = new SpannableStringBuilder(text).append(" ");
        appendLink(shown, lessLabel, new Runnable() {
            @Override
            public void run() {
                collapse(textView, text);
            }
        });
        textView.setText(shown, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendLink(SpannableStringBuilder text, String label, final Runnable action) {
        int start = text.length();
        text.append(label);
        // The span covers only the label. SPAN_EXCLUSIVE_EXCLUSIVE keeps any text added later out
        // of the link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets the link colour from the builder and removes the default underline.
                ds.setColor(labelColor);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static class Builder {
        private final Context context;
        private int maxLines = 3;
        private String moreLabel = "read more";
        private String lessLabel = "less";
        private int labelColor = Color.GRAY;

        public Builder(Context context) {
            this.context = context;
        }

        public ReadMoreText build() {
            return new ReadMoreText(this);
        }
    }
}
