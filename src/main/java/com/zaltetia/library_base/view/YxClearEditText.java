/*
 * The constructor sizes the clear icon, and every text change calls updateClearButton, which
 * attaches or removes the icon as the right compound drawable depending on length. onTouchEvent
 * treats a finger lifted over the right padding area as a tap on that icon.
 */
package com.zaltetia.library_base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * @desc 带清除按钮的输入框: the button shows at the right end while there is text; a tap on it
 * empties the field and tells the OnClearClickListener.
 */
public class YxClearEditText extends EditText {
    private final Drawable clearDrawable;
    private OnClearClickListener onClearClickListener;

    public YxClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // The icon is a square the size of the text: 42 px text gives a 42×42 icon.
        // setCompoundDrawables needs these bounds set.
        clearDrawable.setBounds(0, 0, size, size);
        // Sets the icon for any text the layout already gave the field.
        updateClearButton();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // EditText's constructor sets the first text before clearDrawable is made.
        if (clearDrawable != null) {
            updateClearButton();
        }
    }

    private void updateClearButton() {
        setCompoundDrawables(null, null, length() > 0 ? clearDrawable : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the width minus the total right padding to the right edge; it
        // covers the icon and the padding. For example, width 600 with padding 60 clears on any x
        // from 540. When the field is empty, no icon shows and the touch falls through to
        // EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Clearing goes through onTextChanged, which also removes the icon.
            setText("");
            if (onClearClickListener != null) {
                onClearClickListener.onClearClick();
            }
            // Consuming the lift keeps EditText's own handling, such as cursor placement, from
            // running for that tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnClearClickListener(OnClearClickListener onClearClickListener) {
        this.onClearClickListener = onClearClickListener;
    }

    public interface OnClearClickListener {
        void onClearClick();
    }
}
