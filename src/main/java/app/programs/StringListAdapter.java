package app.programs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter for a list of strings. The first item is hidden in
 * the drop down list and the item at the selected position is
 * highlighted when it contains the filter text.
 */
public class StringListAdapter extends ArrayAdapter
{
	public List<String> items;
	/**
	 * Defaults to 0, the hidden row, so no row is highlighted until this is set.
	 */
	public int selectedPosition;
	/**
	 * Must be non-null before the selected row is drawn. contains(null) throws.
	 */
	public String filterText;

	/**
	* Initialize the adapter and specify the source item list
	* for the adapter.
	* @param context The adapter context.
	* @param id Resource ID for the layout of each text item.
	* @param id2 Resource ID for the TextView within the layout.
	* @param items The source item list for this adapter
	*/
	public StringListAdapter(Context context, int id, int id2, List<String> items)
	{
		super(context, id, id2, items);

		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Passing null avoids recycling a collapsed placeholder from position 0.
		View view = super.getDropDownView(position, null, parent);

		// Row 0 is replaced by a zero-height, GONE view, so it can't be chosen from the list.
		if (position == 0) {
			view = new TextView(getContext());
			((TextView) view).setHeight(0);
			view.setVisibility(View.GONE);
		} else {

			if (position == selectedPosition) {
				if (items.get(position).contains(filterText))
					view.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
				else
					view.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
			} else {
				// The background is reset explicitly on every other row.
				view.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
			}
		}

		return view;
	}
}
