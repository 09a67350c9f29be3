/*
 * Plain EditText subclass whose three constructors pass straight to EditText. The two-argument one
 * is the one layout inflation calls.
 */
package com.jallenix.SongMeterMiniConfigurator.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The editor's recorder-name field. Only the EditText behaviour is used.
 */
public class CustomEdittext extends EditText {

    public CustomEdittext(Context context) {
        super(context);
    }

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
