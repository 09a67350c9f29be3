/*
 * Lists the saved programs that match the recorder's model and lets the user pick one for the host
 * EditRecordersActivity. onCreateDialog picks the model filter, queries DatabaseHandler, and binds
 * the results through ProgramPopupAdapter. It shows either the list or a not-found message naming
 * the model. Picking a row copies its name and id into the activity and asks for popup type 4.
 * Every dismissal re-enables the activity's load button.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ble.GattConstants;
import app.database.DatabaseHandler;
import app.program.model.ProgramModel;
import app.programs.ProgramPopupAdapter;
import app.text.TextHelper;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.List;

public class LoadProgramDialog extends DialogFragment {
    public List<ProgramModel> programs;
    /**
     * Must be set before onCreateDialog, which reads recorder.recorder.deviceTypeId and getMode()
     * without null checks.
     */
    public ProgramModel recorder;
    public ProgramPopupAdapter adapter;
    /**
     * Is cast to EditRecordersActivity on item click and on dismiss, so any other host type fails
     * with ClassCastException.
     */
    public ProgramLoadHost host;
    public AlertDialog dialog;

    public interface ProgramLoadHost {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.load_program_popup, null);
        dialogBuilder = new AlertDialog.Builder(getContext());
        ListView lv = view.findViewById(R.id.program_list);
        TextView notFoundText = view.findViewById(R.id.not_found_alert);

        int mode;
        // Type 2 recorders filter programs by GattConstants.MODEL_MICRO instead of
        // recorder.getMode().
        if (recorder.recorder.deviceTypeId == 2) {
            mode = GattConstants.MODEL_MICRO;
        } else {
            mode = recorder.getMode();
        }

        // The list keeps this query's order, and the click handler depends on it: row positions
        // index back into programs.
        programs = DatabaseHandler.getInstance(getContext()).getProgramsByModel(mode);

        adapter = new ProgramPopupAdapter(getContext(), programs);
        lv.setAdapter(adapter);
        dialog = dialogBuilder.create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        TextHelper.setWindowBackgroundColor(0, dialog.getWindow());
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The name comes from the tapped row's view, while the id comes from programs at the same
        // position, so both refer to the adapter's row. The activity fields are set before
        // showPopupType(4), so the next popup sees the chosen program.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = ((TextView) view.findViewById(R.id.program_name)).getText().toString();
                int programId = programs.get(position).programId;
                EditRecordersActivity activity = (EditRecordersActivity) host;
                activity.configFileName = name;
                activity.selectedProgramId = programId;
                activity.mLoadProgram.setEnabled(true);
                activity.showPopupType(4);
                dialog.dismiss();
            }
        });
        // With an empty result the list is hidden and the message names the model: deviceTypeId 0
        // maps to mini, 1 to mini_bat, and any other value to micro_bird.
        if (programs.size() > 0){
            lv.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.GONE);
        } else {
            lv.setVisibility(View.GONE);
            notFoundText.setVisibility(View.VISIBLE);
            String model;
            switch (recorder.recorder.deviceTypeId) {
                case 0:
                    model = getString(R.string.mini);
                    break;
                case 1:
                    model = getString(R.string.mini_bat);
                    break;
                default:
                    model = getString(R.string.micro_bird);
            }

            notFoundText.setText(String.format(getString(R.string.configuration_not_found), model));
        }
        return dialog;
    }

    /**
     * Runs on every dismissal, whether from a row pick or an outside touch, so the load button is
     * always enabled again.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        ((EditRecordersActivity) host).mLoadProgram.setEnabled(true);
    }
}
