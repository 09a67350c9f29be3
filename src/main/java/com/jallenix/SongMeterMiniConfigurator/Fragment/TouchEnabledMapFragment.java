/*
 * Puts a transparent full-size overlay on top of the map fragment's view so that each touch
 * reaching the overlay is reported to a listener before normal dispatch continues. onCreateView
 * builds the map view and adds the overlay as its last child. The overlay's dispatchTouchEvent
 * then calls the shared listener field.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchEnabledMapFragment extends SupportMapFragment {
    /**
     * This must be set before the map is touched, because dispatchTouchEvent calls it without a
     * null check.
     */
    public MapTouchListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The map's root view is cast to ViewGroup below so that the overlay can be added to it.
        View view = super.onCreateView(inflater, parent, savedInstanceState);

        FrameLayout frameLayout = new TouchInterceptFrameLayout(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ((ViewGroup) view).addView(
                frameLayout,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );

        return view;
    }

    public class TouchInterceptFrameLayout extends FrameLayout {
        public TouchInterceptFrameLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // getAction is compared without masking, so only the plain DOWN and UP codes match.
            // DOWN falls through and shares the UP call.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    listener.onMapTouch();
            }

            // Handing the event to super keeps normal dispatch going after the listener has been
            // notified.
            return super.dispatchTouchEvent(ev);
        }
    }

    public interface MapTouchListener {
        void onMapTouch();
    }
}
