/*
 * Stand-in for the SimpleText library (com.jaychang.st), which no registry here serves:
 * written from the calls in LinkUtils. A part of the text, from start (inclusive) to end.
 */
package com.jaychang.st;

public class Range {
    public final int start;
    public final int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
