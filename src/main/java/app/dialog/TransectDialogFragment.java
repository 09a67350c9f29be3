/*
 * Shows a modal alert for a KML transect file that works in one of two modes: share-or-delete with
 * an editable file name, or a plain delete confirmation. The mode is read back from the fragment
 * arguments in onCreateView, and the hosting activity is used as the ResultListener. Each button
 * reports a result value from DialogMode together with the current text of the name field, then
 * dismisses the dialog. In share/delete mode the name field is prefilled from the KmlExporter
 * singleton.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.SongMeterMiniConfigurator.R;

import gps.kml.KmlExporter;
import app.schedule.util.ScheduleUtility;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class TransectDialogFragment extends DialogFragment {

    /**
     * Reassigned from the arguments in onCreateView, so the value the constructor stores in the
     * Bundle is the one that counts.
     */
    public DialogMode mode;
    public ColorStateList buttonTint;
    /**
     * Taken from the hosting activity each time the view is created, so every callback goes to the
     * current activity.
     */
    public ResultListener listener;
    public AlertDialog dialog;

    // The system re-creates the dialog through this constructor, with the mode kept in the
    // arguments and the activity as the listener.
    public TransectDialogFragment() {
    }

    /**
     * Stores the mode under the "mode" key so that onCreateView can restore it after the system
     * re-creates the fragment with the empty constructor.
     */
    public TransectDialogFragment(DialogMode mode){
        this.mode =mode;
        Bundle args = new Bundle();
        args.putSerializable("mode", mode);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments set by the one-argument constructor, because getArguments() returns
        // null when no Bundle was ever set.
        mode = (DialogMode) getArguments().getSerializable("mode");
        // The hosting activity must implement ResultListener, or this cast throws
        // ClassCastException.
        listener = (ResultListener) getActivity();
        View view = inflater.inflate(R.layout.layout_alert_transect, container, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        dialog = builder.create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout content = (RelativeLayout) view.findViewById(R.id.layout_content);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.content);
        LinearLayout info = (LinearLayout) view.findViewById(R.id.firmware_update_info);
        View line = (View) view.findViewById(R.id.divider_line);
        Button positiveBtn = (Button) view.findViewById(R.id.btn_allow);
        Button button = (Button) view.findViewById(R.id.btn_deny);
        LinearLayout testLayout = (LinearLayout) view.findViewById(R.id.micro_phone_test_layout);
        LinearLayout buttons = (LinearLayout) view.findViewById(R.id.layout_button);
        RelativeLayout microLeft = (RelativeLayout) view.findViewById(R.id.micro_phone_left);
        RelativeLayout microRight = (RelativeLayout) view.findViewById(R.id.micro_phone_right);
        RelativeLayout titleLine = (RelativeLayout) view.findViewById(R.id.title_divider_line);
        EditText kmlName = (EditText) view.findViewById(R.id.transect_file_name);

        // The watcher only logs. The buttons read the field's text at click time, so they need no
        // state kept here.
        kmlName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ScheduleUtility.logVerbose("test"," onTextChanged "+" called ");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The pressed state is listed before the empty catch-all state, because a ColorStateList
        // uses the first state set that matches. The catch-all therefore applies only when the
        // button is not pressed.
        buttonTint = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        Color.parseColor("#80A1D600"),
                        Color.parseColor("#A1D600")
                }
        );

        // getDialog() can return null, for example when the fragment is not shown as a dialog. The
        // exception is caught and logged, and the default window background is kept.
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        layoutParams.setMargins(0, 35, 0, 0);
        // Only the two dialog_for_ values change the texts. Any other mode keeps the layout's
        // default texts and field visibility.
        if(mode == DialogMode.dialog_for_share_delete){
            title.setText(getString(R.string.kml_dialog_title));
            desc.setText(getString(R.string.kml_delete_share_alert));
            positiveBtn.setText(getString(R.string.share_kml));
            button.setText(R.string.delete_kml);
            positiveBtn.setTextColor(buttonTint);
            kmlName.setVisibility(View.VISIBLE);

            // Strips the extension for editing, so "survey.kml" is shown as "survey". replace
            // removes every ".kml" in the name, not just a trailing one.
            if(KmlExporter.getInstance().fileName.length() !=0){
                kmlName.setText(KmlExporter.getInstance().fileName.replace(".kml",""));
            }else{
                kmlName.setHint(R.string.hint_kml);
            }


        }else if(mode == DialogMode.dialog_for_delete){
            // Here the left-hand result confirms the delete and the right-hand one cancels it. The
            // name field is hidden, but its text is still passed to the listener.
            title.setText(getString(R.string.kml_title_delete));
            desc.setText(getString(R.string.kml_delete_alert));
            positiveBtn.setText(getString(R.string.cancel));
            button.setText(R.string.ok_text);
            positiveBtn.setTextColor(buttonTint);
            kmlName.setVisibility(View.GONE);
        }
        // In share/delete mode this button reports share. In delete-only mode it reports cancel.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When mode is one of the four result values, the listener is not called, but the
                // dialog is still dismissed.
                if(DialogMode.dialog_for_share_delete == mode) {
                    listener.onDialogActionRight(DialogMode.dialog_pressed_share, kmlName.getText().toString());
                }else if(DialogMode.dialog_for_delete == mode) {
                    listener.onDialogActionRight(DialogMode.dialog_delete_canceled, kmlName.getText().toString());
                }
                dismiss();
            }
        });

        // Mirrors the other button through onDialogActionLeft: it reports delete in share/delete
        // mode and the confirmation in delete-only mode.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DialogMode.dialog_for_share_delete == mode) {
                    listener.onDialogActionLeft(DialogMode.dialog_pressed_delete,kmlName.getText().toString());
                }else if(DialogMode.dialog_for_delete == mode) {
                    listener.onDialogActionLeft(DialogMode.dialog_delete_confirmed,kmlName.getText().toString());
                }
                dismiss();
            }
        });
        return view;
    }


    /**
     * The first two values choose how the dialog is built. The last four are only sent back
     * through ResultListener to say which button was pressed.
     */
    public  enum DialogMode {
        dialog_for_share_delete,
        dialog_for_delete,
        dialog_pressed_share,
        dialog_pressed_delete,
        dialog_delete_confirmed,
        dialog_delete_canceled
    }

    /**
     * onDialogActionRight is called from the btn_allow button and onDialogActionLeft from
     * btn_deny. kmlFileName is whatever the name field holds at that moment, which may be empty.
     */
    public  interface ResultListener {
        void onDialogActionRight(DialogMode mode, String kmlFileName);
        void onDialogActionLeft(DialogMode mode, String kmlFileName);
    }

}
