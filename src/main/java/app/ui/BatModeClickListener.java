/*
 * Forwards every click it receives to BatModeFragment.showDropdown with the fixed argument 1. The
 * fragment is passed in at construction and kept for the listener's lifetime.
 */
package app.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Fragment.BatModeFragment;

public class BatModeClickListener implements View.OnClickListener {
public final BatModeFragment fragment;
//------------------------------------------------------------------------------
public BatModeClickListener(BatModeFragment fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override
public void onClick(View view) {
    fragment.showDropdown(1);
}
//------------------------------------------------------------------------------
}
