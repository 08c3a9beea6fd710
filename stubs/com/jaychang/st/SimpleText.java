/*
 * Stand-in for the SimpleText library (com.jaychang.st), which no registry here serves:
 * written from the calls in LinkUtils, with only those members. A text whose selected parts get
 * colours and become clickable in a TextView. Colours are colour resources, resolved with the
 * TextView's context in onClick(TextView, OnTextClickListener).
 */
package com.jaychang.st;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleText extends SpannableString {
    private final List<Range> ranges = new ArrayList<>();
    private int textColor;
    private int pressedTextColor;
    private int backgroundColor;
    private int pressedBackgroundColor;
    private boolean bold;

    private SimpleText(CharSequence text) {
        super(text);
    }

    public static SimpleText from(CharSequence text) {
        return new SimpleText(text);
    }

    /**
     * Selects every place where word stands.
     */
    public SimpleText all(String word) {
        String text = toString();
        for (int i = text.indexOf(word); i >= 0 && !word.isEmpty(); i = text.indexOf(word, i + word.length())) {
            ranges.add(new Range(i, i + word.length()));
        }
        return this;
    }

    /** Text colour of the selected parts. */
    public SimpleText textColor(int colorRes) {
        textColor = colorRes;
        return this;
    }

    /** The selected parts are drawn bold. */
    public SimpleText bold() {
        bold = true;
        return this;
    }

    /** Text colour of a selected part while it is pressed. */
    public SimpleText pressedTextColor(int colorRes) {
        pressedTextColor = colorRes;
        return this;
    }

    /** Background colour of the selected parts. */
    public SimpleText background(int colorRes) {
        backgroundColor = colorRes;
        return this;
    }

    /** Background colour of a selected part while it is pressed. */
    public SimpleText pressedBackground(int colorRes) {
        pressedBackgroundColor = colorRes;
        return this;
    }

    /**
     * Makes the selected parts clickable in textView; set this as its text to show them.
     */
    public SimpleText onClick(TextView textView, OnTextClickListener listener) {
        for (Range range : ranges) {
            setSpan(new LinkSpan(textView, range, listener), range.start, range.end, SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(new PressMovementMethod());
        return this;
    }

    private static int color(Context context, int colorRes, int fallback) {
        return colorRes == 0 ? fallback : context.getColor(colorRes);
    }

    private class LinkSpan extends ClickableSpan {
        private final Range range;
        private final OnTextClickListener listener;
        private final int[] colors;
        private boolean pressed;

        LinkSpan(TextView textView, Range range, OnTextClickListener listener) {
            this.range = range;
            this.listener = listener;
            Context context = textView.getContext();
            int text = color(context, textColor, textView.getCurrentTextColor());
            int background = color(context, backgroundColor, 0);
            colors = new int[]{text, color(context, pressedTextColor, text),
                    background, color(context, pressedBackgroundColor, background)};
        }

        @Override
        public void onClick(View widget) {
            listener.onClicked(subSequence(range.start, range.end), range, null);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(colors[pressed ? 1 : 0]);
            paint.bgColor = colors[pressed ? 3 : 2];
            paint.setFakeBoldText(bold);
        }
    }

    /** Marks the part under a finger as pressed while it is held. */
    private static class PressMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                for (LinkSpan span : buffer.getSpans(0, buffer.length(), LinkSpan.class)) {
                    span.pressed = false;
                }
                Layout layout = widget.getLayout();
                if (action == MotionEvent.ACTION_DOWN && layout != null) {
                    int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                    int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                    int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                    for (LinkSpan span : buffer.getSpans(offset, offset, LinkSpan.class)) {
                        span.pressed = true;
                    }
                }
                widget.invalidate();
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
