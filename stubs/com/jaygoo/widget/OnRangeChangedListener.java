/*
 * Stand-in for jaygoo's RangeSeekBar 3.x listener (com.jaygoo.widget.OnRangeChangedListener; the library is not
 * served by a registry). Only the callbacks the cutter screen implements.
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);
}
