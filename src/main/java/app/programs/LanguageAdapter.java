/*
 * Lists the names from the language_supports array, one row each, with a check box marking the row
 * that matches the saved language. Each bind attaches a LanguageClickListener for that position,
 * which changes the language and calls notifyDataSetChanged so every row rebinds and the check
 * moves.
 */
package app.programs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenix.SongMeterMiniConfigurator.R;

import app.schedule.util.ScheduleUtility;
import app.util.AppUtils;

/*
 * Custom RecyclerView Adapter Class listing the supported app languages
 */
public class LanguageAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * Row positions are compared with the result of AppUtils.languageIndex, so this order decides
     * which row is checked.
     */
    public String[] languages;

    public LanguageAdapter(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.languages = this.context.getResources().getStringArray(R.array.language_supports);

    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.localize_items, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LanguageViewHolder listViewHolder = (LanguageViewHolder) holder;
        listViewHolder.languageText.setText(languages[position]);
        // The check box is disabled and not clickable, so only the container's click listener
        // changes the language; the box just mirrors the saved one.
        listViewHolder.radioButton.setEnabled(false);
        listViewHolder.radioButton.setClickable(false);
        int index = AppUtils.languageIndex(ScheduleUtility.getSavedLanguage(context));
        listViewHolder.radioButton.setChecked((index == position));
        listViewHolder.container.setOnClickListener(new LanguageClickListener(LanguageAdapter.this, position));


    }

    /**
     * Returning the position gives every row its own view type, so a holder is only ever reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView languageText;
        public CheckBox radioButton;
        public RelativeLayout container;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            languageText = itemView.findViewById(R.id.language_text);
            radioButton = itemView.findViewById(R.id.radio_button);
            container = itemView.findViewById(R.id.localize_main_lyt);
        }
    }
}
