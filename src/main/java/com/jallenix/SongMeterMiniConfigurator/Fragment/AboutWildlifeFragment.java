/*
 * Shows the about-wildlife screen: onCreateView inflates the layout, ButterKnife fills the
 * annotated view fields, and then the title, back button and link text are set up. Tapping the
 * link opens a web page in an outside viewer through an ACTION_VIEW intent. The back button hands
 * control to the hosting activity's back handling, and TouchAlphaListener dims that button while
 * it is pressed without consuming the touch.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallenix.SongMeterMiniConfigurator.R;

import shared.global.app.state.SharedState;

public class AboutWildlifeFragment extends Fragment {

    @BindView(R.id.page_title)
    public RelativeLayout screenTitle;

    @BindView(R.id.backButton)
    public ImageView mBackButton;

    @BindView(R.id.screenName)
    public TextView mScreenName;

    @BindView(R.id.text_link)
    public TextView mLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_wildlife, null);
        // This must run before any field below is used, because the fields stay null until they
        // are bound.
        ButterKnife.bind(this, view);

        mScreenName.setText(getString(R.string.about_wildlife_title));
        mBackButton.setVisibility(View.VISIBLE);


        // The touch listener returns false, so the click listener set further down still receives
        // the tap.
        mBackButton.setOnTouchListener(new TouchAlphaListener());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Replaces the title's layout parameters with wrap-content centred ones; the centring
        // rules only take effect when its parent is a RelativeLayout.
        screenTitle.setLayoutParams(layoutParams);

        String linkHtml = getResources().getString((R.string.link_about_wildlife));
        // The string resource holds HTML, so it is parsed into styled text before it is shown.
        mLink.setText(Html.fromHtml(linkHtml));
        mLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int stateValue = SharedState.value;
                Uri aboutUri = Uri.parse("https://www.vendor.example/company/about");
                Intent intent = new Intent(Intent.ACTION_VIEW, aboutUri);
                startActivity(intent);
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This relies on the fragment being attached, since getActivity returns null once
                // it is detached.
                getActivity().onBackPressed();
            }
        });
        return view;

    }

    // Dims the touched view while it is pressed.
    public class TouchAlphaListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;

                // UP and CANCEL both restore full opacity, so a press that is aborted does not
                // leave the view dimmed.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1.0f);
            }

            return false;
        }
    }
}
