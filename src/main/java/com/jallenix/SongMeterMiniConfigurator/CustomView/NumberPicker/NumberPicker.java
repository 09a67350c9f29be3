package com.jallenix.SongMeterMiniConfigurator.CustomView.NumberPicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A number picker whose range follows the displayed values, so that setting the values is enough
 * to make each of them pickable.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /**
     * Told of every change of the picked value.
     */
    public interface ValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final ValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /**
     * The range becomes 0 to values.length - 1. The old values are dropped first, so the range
     * can shrink or grow without going past the end of either array.
     */
    @Override
    public void setDisplayedValues(String[] values) {
        super.setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values == null || values.length == 0 ? 0 : values.length - 1);
        super.setDisplayedValues(values);
    }
}
