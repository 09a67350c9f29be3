/*
 * Assigns five views of the user-guide layout to UserGuideFragment fields and checks that the
 * toolbar exists. It throws on the first id that is missing or has the wrong type.
 * ButterKnife.bind in the fragment runs this constructor, so these ids must match the fragment's
 * @BindView annotations.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.jallenix.SongMeterMiniConfigurator.R;

public class UserGuideFragment_ViewBinding implements Unbinder {
  public UserGuideFragment_ViewBinding(UserGuideFragment target, View source) {
    // Looked up only to verify the view exists; the fragment has no field for it.
    Utils.castView(Utils.findRequiredView(source, R.id.toolBar, "field 'mToolbarTop'"), R.id.toolBar, "field 'mToolbarTop'", RelativeLayout.class);
    target.mReturnToTop = Utils.castView(Utils.findRequiredView(source, R.id.return_to_top_button, "field 'mReturnToTop'"), R.id.return_to_top_button, "field 'mReturnToTop'", Button.class);
    target.mScreenName = Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'mScreenName'"), R.id.screenName, "field 'mScreenName'", TextView.class);
    target.mBackButton = Utils.castView(Utils.findRequiredView(source, R.id.backButton, "field 'mBackButton'"), R.id.backButton, "field 'mBackButton'", ImageView.class);
    target.screenTitle = Utils.castView(Utils.findRequiredView(source, R.id.page_title, "field 'screenTitle'"), R.id.page_title, "field 'screenTitle'", RelativeLayout.class);
    // The view under pdf_view must be the library's PDFView or a subclass, otherwise castView
    // throws and the guide never loads.
    target.pdfView = Utils.castView(Utils.findRequiredView(source, R.id.pdf_view, "field 'pdfView'"), R.id.pdf_view, "field 'pdfView'", PDFView.class);
  }

  /**
   * Releases nothing, so the fragment's fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
