/*
 * Sends a click on the FAQ screen's back button to the hosting activity's back handling.
 */
package app.ui;

import android.view.View;

//---------------------------------------------
public final class BackButtonListener implements View.OnClickListener {
public final FaqFragment fragment;
//------------------------------------------------------------------------------
public BackButtonListener(FaqFragment fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override public void onClick(View view) {
    // getActivity() returns null once the fragment is detached from its activity, and the click is
    // then ignored.
    if (fragment.getActivity() != null) {
        fragment.getActivity().onBackPressed();
    }
}
//------------------------------------------------------------------------------
}
