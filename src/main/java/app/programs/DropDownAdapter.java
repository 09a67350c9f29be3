/*
 * Spinner adapter that changes only the drop-down rows: it can hide the first entry, or else
 * highlight the entry at selectedIndex when its text contains selectedText, both read each time a
 * drop-down row is built.
 */
package app.programs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropDownAdapter extends ArrayAdapter {
    public String[] itemArray;
    public List<String> items = new ArrayList<>();
    public int selectedIndex = 0;
    public boolean hideFirst;

    public String selectedText = "0";
    /**
     * Keeps the caller's list itself as items, so later changes to it are seen here; itemArray
     * stays null.
     */
    public DropDownAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.items = objects;
    }
    public DropDownAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.itemArray = objects;
        for (int i = 0; i < this.itemArray.length;i++) {
            this.items.add(this.itemArray[i]);
        }
    }

    public void setHideFirst(boolean value){
        hideFirst = value;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if(hideFirst){
            // Passing null instead of convertView builds every row fresh, so the placeholder
            // TextView made for position 0 is never handed back to super for reuse.
            view = super.getDropDownView(position, null, parent);
            if(position == 0){
                TextView tv = new TextView(getContext());
                tv.setHeight(0);
                tv.setVisibility(View.GONE);
                view = tv;
            }
        }
        else{
            view = super.getDropDownView(position, null, parent);
            // With selectedIndex 2 and selectedText "0", row 2 gets the translucent white
            // background only if its text contains "0"; other rows stay transparent.
            if ((position==selectedIndex) && (items.get(position)).contains(selectedText)) {
                view.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
            } else {
                view.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            }
        }
        return view;
    }
}
