/*
 * Callbacks from RangeSeekBar. Value changes carry a flag telling whether a drag caused them, and
 * drag start and stop report whether the left thumb is the one moving.
 */
package com.example.administrator.sdsweather.customview.RangeSeekBar;

/**
 * RangeSeekBar 的拖动回调
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
