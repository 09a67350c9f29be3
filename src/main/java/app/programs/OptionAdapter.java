/*
 * Builds spinner rows for program option pickers, choosing each label from optionType and
 * position. getView draws the closed spinner and getDropDownView draws the open list. Both treat
 * position 0 of types 1, 4 and 8 as a header. Its text comes from hidden, cardState and
 * batteryType, not from the options array. Those public fields, plus programModel and
 * highlightPosition, are read on every redraw, so callers set them before the spinner refreshes.
 */
package app.programs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallenix.SongMeterMiniConfigurator.R;

import app.ble.GattConstants;
import app.settings.option.SunEvent;
import app.text.TextHelper;
import gps.listener.NameProvider;

import java.util.Arrays;
import java.util.Locale;

/**
 * Spinner adapter for program options. Option types: 1 = SD card size,
 * 2 = recording time, 4 = battery type, 5 = time / rise / set,
 * 6 = acoustic or ultrasonic, 7 = always or cycle, 8 = battery cell count.
 */
public class OptionAdapter extends ArrayAdapter<NameProvider>
{
	public String tag = OptionAdapter.class.getName();
	public Context context;
	public int layoutId;
	public NameProvider options[];
	public Resources resources;
	public int optionType;
	/**
	 * When true, the open list drops the header row of types 1, 4 and 8, and the closed spinner
	 * shows a pick prompt instead (for battery type on the Micro model, the fixed
	 * alilaline_battery text).
	 */
	public boolean hidden;
	/**
	 * Indexed 0 Time, 1 Rise, 2 Set. The constructor replaces these defaults with localized
	 * strings, and the type 5 drop-down indexes the array by position.
	 */
	public String[] riseSetLabels = {"Time", "Rise", "Set"};
	public int programModel;
	public int highlightPosition = 0;
	public String language;
	/**
	 * Chooses the type 1 header text: 0 is use current card, 3 is card not found, 5 is card error.
	 * In the open list, every value except 0 collapses the header.
	 */
	public int cardState=0;
	/**
	 * Chooses the type 4 header text: 0 gives alilaline_type, GattConstants.LITHIUM_FLAG gives
	 * lithium_type, and anything else, including the default -1, gives use current battery.
	 */
	public double batteryType= -1;

	public OptionAdapter(Context context, int layoutId, NameProvider[] options, int optionType)
	{
		super(context, layoutId, options);

		this.context = context;
		this.layoutId = layoutId;
		this.options = options;
		this.optionType = optionType;
		resources = context.getResources();
		riseSetLabels[0] = context.getString(R.string.time);
		riseSetLabels[1] = context.getString(R.string.rise);
		riseSetLabels[2] = context.getString(R.string.set);

		// Takes the first entry of the locale list on API 24 and later, and the single locale
		// field before that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			language = context.getResources()
					.getConfiguration().getLocales()
					.get(0).getLanguage();
		} else {
			language = context.getResources()
					.getConfiguration().locale
					.getLanguage();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// A row is inflated only when none is recycled, and its TextView is cached in the tag for
		// reuse.
		if (convertView == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(layoutId, parent, false);

			holder = new ViewHolder();
			holder.label = convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		NameProvider option = options[position];

		// Header row: position 0 of the card size, battery type and cell count lists shows status
		// or prompt text rather than options[0].
		if ((optionType == 1 || optionType == 4 || optionType == 8) && position == 0)
		{
			if (!hidden)
			{
				holder.label.setTextColor(Color.parseColor("#ffffff"));
				if(optionType == 4){
					if(batteryType == 0){
						holder.label.setText(context.getString(R.string.alilaline_type));
					}else if(batteryType == GattConstants.LITHIUM_FLAG){
						holder.label.setText(context.getString(R.string.lithium_type));
					}else{
						holder.label.setText(resources.getString(R.string.use_current_battery));
					}
				}else if(optionType == 1){
					if(cardState == 0){
						holder.label.setText(resources.getString(R.string.use_current_card));
					}else if(cardState == 3){
						holder.label.setText(resources.getString(R.string.sd_card_not_found));
					}else if(cardState == 5){
						holder.label.setText(resources.getString(R.string.sd_card_error));
					}else{
						// For any other card state this returns without setting text, so a
						// recycled row keeps its old text with the white color set above.
						return  convertView;
					}

				}else{
					holder.label.setText(resources.getString(R.string.pick_cells_counts));
					holder.label.setTextColor(Color.parseColor("#B0B0B0"));
				}
			}
			else if(optionType == 4 && programModel == GattConstants.MODEL_MICRO){
				holder.label.setText(context.getString(R.string.alilaline_battery));
				holder.label.setTextColor(Color.parseColor("#B0B0B0"));
			}
			else
				holder.label.setText(R.string.pick_type);
		}
		else if (optionType == 5)
		{
			// Type 5: the option's string form is capitalized, then compared case-insensitively
			// with the names of the SunEvent constants whose value is 0 and 1. A match picks Time
			// or Rise; anything else shows Set.
			String name =  option + "";
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			for(SunEvent event : SunEvent.values()){
				if(event.value == 0){
					event.name();
					break;
				}
			}
			// If no constant has value 0, or none has value 1 when it is reached,
			// compareToIgnoreCase gets null and throws; the catch then falls through to show the
			// capitalized raw name.
			try {
				String timeName = null;
				for(SunEvent event : SunEvent.values()){
					if(event.value == 0){
						timeName = event.name();
						break;
					}
				}
				if(name.compareToIgnoreCase(timeName)==0){
					holder.label.setText(riseSetLabels[0]);//Time
					return convertView;
				}
				String riseName = null;
				for(SunEvent event : SunEvent.values()){
					if(1 == event.value){
						riseName = event.name();
						break;
					}
				}
				if(name.compareToIgnoreCase(riseName)==0){
					holder.label.setText(riseSetLabels[1]);//Rise
				}else{
					holder.label.setText(riseSetLabels[2]);//set
				}
				return convertView;
			}catch (Exception e){
				e.printStackTrace();
			}
			holder.label.setText(name);

		}else if (optionType == 1 || optionType == 3 || optionType == 4 || optionType == 8) {
			// This string form is the default text, but types 1, 4 and 8 overwrite it below, so
			// only type 3 keeps it.
			holder.label.setText(option + "");
			if(optionType == 4 || optionType == 1) {
				if (optionType == 1) {
					// Card sizes 1000 and 2000 read as 1 TB and 2 TB; every other value gets a GB
					// suffix, e.g. 64 shows 64 GB.
					if(this.options[position].toString().compareToIgnoreCase("1000") == 0) {
						holder.label.setText("1 TB");
					}else if(this.options[position].toString().compareToIgnoreCase("2000") == 0) {
						holder.label.setText("2 TB");
					}
					else
						holder.label.setText(this.options[position] + " GB");
				} else if(optionType == 4){
					// Battery names are offset by one because position 0 is the header, so
					// position 1 reads element 0 of battery_estimation_dropdown.
					holder.label.setText(context.getResources().getStringArray(R.array.battery_estimation_dropdown)[position -1]);
				}
				holder.label.setTextColor(Color.parseColor("#ffffff"));
			} else if(optionType == 8){
				// Cell counts index battery_cells_count by position with no offset, unlike battery
				// types.
				holder.label.setText(context.getResources().getStringArray(R.array.battery_cells_count)[position]);
				holder.label.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		else if (optionType == 2)
		{
			// Recording time labels come straight from spinner_record_time_new by position and
			// ignore the option itself.
			holder.label.setText(context.getResources().getStringArray(R.array.spinner_record_time_new)[position]);
		}
		else if (optionType == 6 || optionType == 7)
		{
			// Types 6 and 7 map the option's label to a localized string. Type 7 shows always only
			// for Always and cycle otherwise; type 6 shows ultrasonic only for Ultrasonic and
			// acoustic otherwise.
			String typeName = option.getLabel(context);

			if (optionType == 7) {
				if (typeName.compareToIgnoreCase("Always") == 0) {
					holder.label.setText(context.getString(R.string.always));
				} else {
					holder.label.setText(context.getString(R.string.cycle));
				}
			} else if (typeName.compareToIgnoreCase("Ultrasonic") == 0) {
				holder.label.setText(context.getString(R.string.ultrasonic));
			} else {
				holder.label.setText(context.getString(R.string.acoustic));
			}

			TextHelper.logAppended(TextHelper.newBuilderWith(" localization: ").append( Locale.getDefault().getDisplayLanguage() ).append("locale ") , language,tag);
		}
		else
			holder.label.setText(option.getLabel(context));

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		Log.d(tag, "TM: Battery UI :getDropDownView  position" +  position + " mProgramModel "  +programModel + " " +  Arrays.toString(options));
		View view;
		// The Micro model uses the plain inflated rows, with no header handling, relabeling or
		// highlight.
		if(programModel == GattConstants.MODEL_MICRO){
			// Passing null as convertView makes the superclass inflate a fresh row every time, so
			// recycled rows are never reused in the drop-down.
			view = super.getDropDownView(position, null, parent);
		}else {
			if ((optionType == 1 || optionType == 4 || optionType == 8) && position == 0) {
				// Header rows are bare TextViews. Zero height plus GONE collapses a row so it
				// takes no space in the list.
				if (hidden) {
					view = new TextView(getContext());
					((TextView) view).setHeight(0);
					view.setVisibility(View.GONE);
				} else {
					view = new TextView(getContext());
					if (optionType == 1) {
						// Only card state 0 gets a visible header here; states 3 and 5, which the
						// closed spinner does label, stay collapsed in the list.
						if (!(cardState == 0)) {
							((TextView) view).setHeight(0);
							view.setVisibility(View.GONE);
						}else{
							((TextView) view).setText(resources.getString(R.string.use_current_card));
							((TextView) view).setTextColor(Color.parseColor("#ffffff"));
							((TextView) view).setHeight(100);
							((TextView) view).setPadding(30,20, 10,10);
							view.setVisibility(View.VISIBLE);
						}
					} else if (optionType == 4) {
						if(batteryType == 0){
							((TextView) view).setText(context.getString(R.string.alilaline_type));
						}else if(batteryType == GattConstants.LITHIUM_FLAG){
							((TextView) view).setText(context.getString(R.string.lithium_type));
						}else{
							((TextView) view).setText(resources.getString(R.string.use_current_battery));
						}
						((TextView) view).setTextColor(Color.parseColor("#ffffff"));
						((TextView) view).setHeight(100);
						((TextView) view).setPadding(30, 20, 10, 10);
						view.setVisibility(View.VISIBLE);
					} else {
						((TextView) view).setHeight(0);
						view.setVisibility(View.GONE);
					}
				}
				// The header returns early, so it skips the relabeling below but still gets the
				// highlight and the scrollbar change.
				if(position == highlightPosition)
					view.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
				parent.setVerticalScrollBarEnabled(false);
				return view;
			}

			if (optionType == 6 || optionType == 7) {
				view = super.getDropDownView(position, null, parent);
				TextView tv = (TextView) view;
				if (optionType == 7) {
					if (options[position].getLabel(context).compareToIgnoreCase("Always") == 0) {
						tv.setText(context.getString(R.string.always));
					} else {
						tv.setText(context.getString(R.string.cycle));
					}
				} else {
					if (options[position].getLabel(context).compareToIgnoreCase("Ultrasonic") == 0) {
						tv.setText(context.getString(R.string.ultrasonic));
					} else {
						tv.setText(context.getString(R.string.acoustic));
					}
				}

				// Types 6 and 7 always highlight the first row and ignore highlightPosition.
				if (position == 0) {
					view.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
				}
			} else {
				view = super.getDropDownView(position, null, parent);
				TextView tv = (TextView) view;

				if (optionType == 5) {
					// Position indexes riseSetLabels directly, so type 5 lists hold at most three
					// options, in Time, Rise, Set order.
					tv.setText(riseSetLabels[position]);
				}

				if (optionType == 1 || optionType == 4 || optionType == 8) {
					if (optionType == 1) {
						Log.d(tag, TextHelper.newBuilderWith(" check GB data ").append(this.options[position]).toString());
						if(this.options[position].toString().compareToIgnoreCase("1000") == 0) {
							tv.setText("1 TB");
						}else if(this.options[position].toString().compareToIgnoreCase("2000") == 0) {
							tv.setText("2 TB");
						}
						else
							tv.setText(this.options[position] + " GB");
					} else if (optionType == 4) {
						// Position 5 (array element 4) becomes a collapsed empty TextView, so that
						// battery option never appears in the open list; the highlight check below
						// then applies to this hidden view.
						if (position - 1 == 4) {
							view = new TextView(getContext());
							((TextView) view).setHeight(0);
							view.setVisibility(View.GONE);
						} else {
							Log.d(tag, "TM: postion UI update " + position);
							tv.setText(context.getResources().getStringArray(R.array.battery_estimation_dropdown)[position - 1]);
						}
					} else if (optionType == 8) {
						tv.setText(context.getResources().getStringArray(R.array.battery_cells_count)[position]);
					}
					tv.setTextColor(Color.parseColor("#ffffff"));
				}

				if (position == highlightPosition) {
					view.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
				}
			}
		}
		parent.setVerticalScrollBarEnabled(false);

		return view;
	}

	public class ViewHolder
	{
		public TextView label;
	}
}
