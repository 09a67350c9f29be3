/*
 * Shows one of two bundled PDF user guides, with a back button and a return-to-top button.
 * onCreateView inflates and binds the layout, reads the IS_MICRO_GUIDE argument to choose the
 * guide and title, picks a language folder from the device locale, and loads that asset into the
 * PDF view. The click handlers set there drive back navigation and jumps to the first page.
 * FadeTouchListener dims the two buttons while they are pressed.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.source.AssetSource;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.Locale;

public class UserGuideFragment extends Fragment {

    @BindView(R.id.return_to_top_button)
    public Button mReturnToTop;

    @BindView(R.id.pdf_view)
    public PDFView pdfView;

    @BindView(R.id.screenName)
    public TextView mScreenName;

    @BindView(R.id.backButton)
    public ImageView mBackButton;

    /**
     * True selects the micro guide and its title. It is set from the fragment arguments in
     * onCreateView.
     */
    public boolean isMicroGuide;

    @BindView(R.id.page_title)
    public RelativeLayout screenTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View activity_main_view = inflater.inflate(R.layout.userguide_fragment, null);
        // The binding must run before any annotated field is used, because every line after it
        // reads bound views.
        ButterKnife.bind(this, activity_main_view);
        mScreenName.setText(getString(R.string.mini_minibat_userguide));
        mBackButton.setVisibility(View.VISIBLE);
        mReturnToTop.setVisibility(View.VISIBLE);
        mReturnToTop.setOnTouchListener(new FadeTouchListener());
        mBackButton.setOnTouchListener(new FadeTouchListener());
        // New layout params replace the title's own, centering it both horizontally and vertically
        // in its RelativeLayout parent. Rules from the XML are dropped.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        screenTitle.setLayoutParams(titleLayoutParams);
        Configuration config = getResources().getConfiguration();
        Locale currentLocale = config.locale;
        // getArguments must be non-null here. A bundle without IS_MICRO_GUIDE yields false, which
        // selects the mini guide.
        isMicroGuide = getArguments().getBoolean("IS_MICRO_GUIDE");
        if (!isMicroGuide) {
            mScreenName.setText(getString(R.string.mini_minibat_userguide));
        } else {
            mScreenName.setText(getString(R.string.micro_userguide));
        }

        // The language is matched with contains, checking es, then fr, then pt. Any other language
        // or a null locale falls back to English. Example: a device set to fr_CA has language fr,
        // so with isMicroGuide true the French micro guide path is chosen.
        String pdfPath = "";
        if (isMicroGuide) {
            if (currentLocale != null) {
                if (currentLocale.getLanguage().contains("es")) {
                    pdfPath = "UserGuides/Micro/Spanish/SONG-METER-MICRO-USER-GUIDE-ES-20211212.pdf";
                } else if (currentLocale.getLanguage().contains("fr")) {
                    pdfPath = "UserGuides/Micro/French/SONG-METER-MICRO-USER-GUIDE-FR-20211212.pdf";
                } else if (currentLocale.getLanguage().contains("pt")) {
                    pdfPath = "UserGuides/Micro/Portuguese/SONG-METER-MICRO-USER-GUIDE-PT-20211212.pdf";
                } else {
                    pdfPath = "UserGuides/Micro/English/SONG-METER-MICRO-USER-GUIDE-20211212.pdf";
                }
            } else {
                pdfPath = "UserGuides/Micro/English/SONG-METER-MICRO-USER-GUIDE-20211212.pdf";
            }
        } else {
            if (currentLocale != null) {
                if (currentLocale.getLanguage().contains("es")) {
                    pdfPath = "UserGuides/MiniAndMiniBat/Spanish/SONG-METER-MINI-USER-GUIDE-ES-20211123.pdf";
                } else if (currentLocale.getLanguage().contains("fr")) {
                    pdfPath = "UserGuides/MiniAndMiniBat/French/SONG-METER-MINI-USER-GUIDE-FR-20211123.pdf";
                } else if (currentLocale.getLanguage().contains("pt")) {
                    pdfPath = "UserGuides/MiniAndMiniBat/Portuguese/SONG-METER-MINI-USER-GUIDE-PT-2021123.pdf";
                } else {
                    pdfPath = "UserGuides/MiniAndMiniBat/English/SONG-METER-MINI-USER-GUIDE-20211123.pdf";
                }
            } else {
                pdfPath = "UserGuides/MiniAndMiniBat/English/SONG-METER-MINI-USER-GUIDE-20211123.pdf";
            }
        }
        // Each path is relative to the app's assets folder, because loadPdf reads it through
        // AssetSource.
        loadPdf(pdfPath);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mReturnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpTo(0, true) moves to the first page with animation. The check skips the call
                // when page 0 is already shown.
                if (pdfView.getCurrentPage() != 0) {
                    pdfView.jumpTo(0, true);
                }
            }
        });
        return activity_main_view;
    }

    /**
     * Lowers a view's alpha to half on press and restores full alpha on release or cancel. CANCEL
     * covers a finger dragged off the view, so the view does not stay dimmed.
     */
    public class FadeTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs and its click listener still fires.
            return false;
        }
    }

    public final void loadPdf(String pdfPath) {
        // fromSource only builds a configurator for the asset. Nothing is opened or shown until
        // load() is called.
        PDFView.Configurator test = pdfView.fromSource(new AssetSource(pdfPath));
        test.load();
    }
}
