/*
 * Stand-in for the SimpleText library (com.jaychang.st), which no registry here serves:
 * written from the calls in LinkUtils. Told of a tap on a selected part of a SimpleText.
 */
package com.jaychang.st;

public interface OnTextClickListener {
    /**
     * @param text  the part tapped
     * @param range where it stands in the whole text
     * @param tag   nothing is tagged in this stand-in: always null
     */
    void onClicked(CharSequence text, Range range, Object tag);
}
