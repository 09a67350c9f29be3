/*
 * Collapses the previously expanded FAQ group whenever a different one expands, and records the
 * new position in the fragment.
 */
package app.ui;

import android.widget.ExpandableListView;

//---------------------------------------------
public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
public final FaqFragment fragment;
//------------------------------------------------------------------------------
public GroupExpandListener(FaqFragment fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override public void onGroupExpand(int groupPosition) {
    int prev = fragment.expandedPosition;
    // Example: with group 2 open, expanding group 5 collapses 2 and stores 5. Re-expanding the
    // recorded group, or expanding with -1 (none recorded), collapses nothing.
    if (prev != -1 && groupPosition != prev) {
        fragment.expandList.collapseGroup(prev);
    }
    fragment.expandedPosition = groupPosition;
}
//------------------------------------------------------------------------------
}
