/*
 * Applies the language shown in one row of a LanguageAdapter: the display name is mapped to a
 * locale code, passed to ScheduleUtility.setLocale, announced by a broadcast, and then the
 * adapter's rows are refreshed.
 */
package app.programs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.ble.AccessoryManager;
import app.schedule.util.ScheduleUtility;

public class LanguageClickListener implements View.OnClickListener{
    public final LanguageAdapter adapter;
    public final int position;

    public LanguageClickListener(LanguageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.context;
        String languageSelected = adapter.languages[position];
        Log.d("Utils", " getSelectedLocalizeCode called languageSelected " + languageSelected);
        // Map the displayed language name to its locale code
        String code;
        switch (languageSelected) {
            case "Fran\u00e7ais":
                code = "fr";
                break;
            case "Portugu\u00eas":
                code = "pt";
                break;
            case "Espa\u00f1ol":
                code = "es";
                break;
            // Any other name falls back to "en", so a name missing from this switch selects
            // English.
            default:
                code = "en";
                break;
        }
        ScheduleUtility.setLocale(context, code);
        adapter.context.sendBroadcast(new Intent(AccessoryManager.ACTION_REFRESH_UI_LOCALIZE_CHANGES));
        // Rebinding rereads the saved language, moving the check to the new row.
        adapter.notifyDataSetChanged();
    }
}
