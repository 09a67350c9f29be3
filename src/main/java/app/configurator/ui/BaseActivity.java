/*
 * Handles two jobs for the screens that extend it: checking a recorder's clock, time zone and
 * position against the phone, and sharing or deleting the KML transect file held by the
 * KmlExporter singleton. A settings-read broadcast goes to onRecorderSettingsRead. It may write
 * the phone's clock to the recorder, then stores the program in onRecorderDataReset and asks for
 * one location fix. onPositionReceived compares that fix with the recorder's position, and
 * checkTimeZoneMismatch raises a ConfirmAlertDialog of type 29 (time-zone offsets differ) or 30
 * (position). onConfirm, onCancel2 and locationListener read the shared popupType,
 * locationMismatch and pending flags, plus static AppUtils flags, to decide which write or
 * follow-up popup comes next. The transect dialog callbacks rebuild and write the KML, rename it,
 * open a share chooser and delete the file.
 */
package app.configurator.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ble.AccessoryManager;
import app.dialog.ConfirmAlertDialog;
import app.dialog.ConfirmAlertDialog.ConfirmAlertListener;
import app.dialog.TransectDialogFragment;
import app.logging.export.GestureLogger;
import app.program.model.ProgramModel;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import app.schedule.util.ScheduleUtility;
import app.settings.option.SensorType;
import app.text.TextHelper;
import app.util.AppUtils;
import app.widget.progress.ProgressDialog;
import gps.kml.KmlExporter;
import gps.kml.KmlReader;
import gps.kml.RecordingInfo;
import gps.kml.model.Coordinate;
import gps.kml.model.Folder;
import gps.kml.model.Geometry;
import gps.kml.model.KmlDocument;
import gps.kml.model.Placemark;
import gps.kml.model.Point;
import gps.kml.model.Style;
import gps.listener.LocationReceiver;
import gps.listener.ToggleListener;
import gps.location.GpsTracker;
import gps.location.LocationProviderHelper;

import com.jallenix.SongMeterMiniConfigurator.Activity.StatusActivity;
import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity implements ConfirmAlertListener, LocationProviderHelper.PositionCallback, LocationReceiver, TransectDialogFragment.ResultListener {

    public static final int DEFAULT_MAX_RETRIES = 0;
    /**
     * When this is non-null, onResume finds its log_listener_layout child and attaches a
     * MultiTapTouchListener to it.
     */
    public RelativeLayout main_layout;

    /**
     * Type of the last popup raised by showResetPopup. onConfirm, onCancel2 and locationListener
     * branch on it, and it is set to -1 once a location popup has been handled.
     */
    public int popupType;
    /**
     * Only one reset popup is kept: showResetPopup dismisses a still-showing one before it creates
     * the replacement.
     */
    public ConfirmAlertDialog resetAlertPopup;
    /**
     * Filled from RecordersViewModel in onRecorderSettingsRead. onCancel2 reads its device address
     * when it opens the map screen.
     */
    public ScheduleState currentRecorder;
    /**
     * Program of the recorder being checked, stored by onRecorderDataReset. onLocationChanged,
     * checkTimeZoneMismatch and several popup branches use it without a null check, so that call
     * has to come first.
     */
    public ProgramModel programModel;
    public GestureLogger logListener;

    /**
     * Created in onConfirm for a type-30 popup. onLocationChanged applies a fix only while this is
     * non-null.
     */
    public GpsTracker locationProvider;
    /**
     * Set when the user confirms the location popup and cleared as soon as onLocationChanged runs.
     */
    public boolean locationPending;
    /**
     * True when onPositionReceived finds the phone more than the threshold away from the
     * recorder's stored position. onConfirm clears it; onCancel2 and locationListener use it to
     * decide whether to show the location popup again.
     */
    public boolean locationMismatch = false;


    public TransectDialogFragment actionDialog;
    public ProgressDialog progressDialog;

    /**
     * Not raw degrees: onPositionReceived stores the absolute latitude scaled by 100000 and
     * rounded, so 45.123456 becomes 4512346.
     */
    public double currentLatitude;
    public double currentLongitude;

    /**
     * Request code passed by requestLocationPermission. checkLocationPermission uses its own code
     * instead.
     */
    public int locationPermissionRequest = 120;
    public long lastUpdateTime;
    public LocationProviderHelper locationHelper;
    public boolean isPopupShown = false;
    public boolean popupVisible;
    public boolean isStarted;
    public int retryCount = 0;
    public long updateDelay = 3000L;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public enum PendingAction {
        none,
        dateAndTime,
        timeZone,
        location
    }
    /**
     * Set to dateAndTime just before the delayed clock write in onRecorderSettingsRead.
     */
    public PendingAction pendingAction = PendingAction.none;
    /**
     * Both branches of onRecorderSettingsRead set this before calling onRecorderDataReset.
     * checkTimeZoneMismatch goes on only while this or mismatchPopupPending is true, and clears
     * both.
     */
    public boolean updatingDateAndTime = false;
    /**
     * Set together with locationMismatch when a distant fix is found, so that
     * checkTimeZoneMismatch does not return early.
     */
    public boolean mismatchPopupPending = false;

    /**
     * Hook called after a share, after a confirmed delete and after each location-write result. It
     * does nothing here; subclasses can override it.
     */
    public void onPopupDismissed() {
        // DO NOTHING
    }

    /**
     * Share mode rebuilds and writes the KML when path points exist, renames the file to the name
     * typed in the dialog, and offers it through a chooser. Delete-canceled mode reopens the
     * share/delete dialog. No other mode has an effect here.
     */
    @Override
    public void onDialogActionRight(final TransectDialogFragment.DialogMode mode, final String kmlFileName) {

        ScheduleUtility.logVerbose("BaseActivity", "[TM] Transect: onDialogActionRight called " + mode);
        // Handle share/ email shsre
        if (mode == TransectDialogFragment.DialogMode.dialog_pressed_share) {

            // Build the KML document of the session and write it to storage
            KmlExporter kmlExporter = KmlExporter.getInstance();
            // The write below goes to directoryPath/fileName, while the shared file is looked up
            // under this Recordings folder. Both must name the same directory for the written file
            // to be the one shared.
            Context context = getApplicationContext();
            File folder = new File(context.getExternalFilesDir(null), "Recordings");
            // The body reads recordings.get(0), so it runs only with at least one path point. With
            // none, nothing is written, but the rename and share below still run on whatever file
            // already exists.
            if (kmlExporter.pathPoints.size() > 0) {
                List<RecordingInfo> recordings = kmlExporter.pathPoints;
                ArrayList<Location> pathLocations = kmlExporter.locations;
                ScheduleUtility.logError("GPSExport", "[TM] Transect: generateKMLForSession isFileFound true mKmlFileName:" + kmlExporter.fileName.length() + " mKmlFileName:" + kmlExporter.fileName + " filepathFolder " + folder + " kmlFileData " + kmlExporter.recordings.size());
                // The singleton's lists are replaced so each export starts empty. Without this,
                // sharing twice would add the same placemarks and styles again.
                kmlExporter.styles = new ArrayList<>();
                kmlExporter.features = new ArrayList<>();
                kmlExporter.pendingFeatures = new ArrayList<>();
                KmlDocument kmlDocument = new KmlDocument();
                Folder kmlFolder = new Folder();
                Log.e("GPSExport", "[TM] Transect:Path sessionPathLocations Location count");
                String firstId = recordings.get(0).kmlFilePath;
                Style style = new Style();
                kmlExporter.styles.add(style);
                for (int i = 0; i < 1; i++) {
                    Log.d("GPSExport", "MARKER LINK " + "http://www.vendor.example/gps/marker.png");
                    Style markerStyle = new Style();
                    kmlExporter.styles.add(markerStyle);
                }
                List<RecordingInfo> kmlFileData = kmlExporter.recordings;
                // One Point placemark per recording. KML orders coordinates
                // longitude,latitude,altitude, so lon 10.5, lat 45.2, alt 100.0 gives
                // "10.5,45.2,100.0".
                for (int i = 0; i < kmlExporter.recordings.size(); i++) {
                    String coordinates = kmlFileData.get(i).longitude + "," + kmlFileData.get(i).latitude + "," + kmlFileData.get(i).altitude;
                    ArrayList<Geometry> geometries = new ArrayList<>();
                    Placemark placemark = new Placemark();
                    Point point = new Point();
                    point.coordinate = new Coordinate(coordinates);
                    kmlFileData.get(i).getFileName();
                    ScheduleUtility.logError("KML", "KML description " + kmlFileData.get(i).fileName + "<br/>Latitude:" + kmlFileData.get(i).latitude + "<br/>Longitude:" + kmlFileData.get(i).longitude);
                    geometries.add(point);
                    placemark.geometries = geometries;
                    kmlExporter.features.add(placemark);
                    Log.d("GPSExport", "[TM] Transect: file place marker " + placemark + " GeometryList " + String.valueOf(placemark.geometries.get(0)));
                }
                String pathCoordinates;
                // The line string uses the full recorded Location track when there is one, and
                // falls back to the recordings' own positions when locations is null.
                if (pathLocations != null) {
                    Log.e("GPSExport", " file sessionPathLocations Location count" + pathLocations.size());
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < pathLocations.size(); i++) {
                        builder.append(pathLocations.get(i).getLongitude() + "," + pathLocations.get(i).getLatitude() + "," + pathLocations.get(i).getAltitude());
                        // A space goes between tuples and none after the last, so two points give
                        // "10.5,45.2,0.0 10.6,45.3,0.0".
                        if (i != pathLocations.size() - 1) {
                            builder.append(" ");
                        }
                    }
                    pathCoordinates = builder.toString();
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < recordings.size(); i++) {
                        builder.append(recordings.get(i).longitude + "," + recordings.get(i).latitude + "," + recordings.get(i).altitude);
                        if (i != recordings.size() - 1) {
                            builder.append(" ");
                        }
                    }
                    pathCoordinates = builder.toString();
                }
                // The path line is added after the placemarks and before the folder takes the
                // features list, so it ends up in the same folder.
                kmlExporter.addLineString(pathCoordinates);
                kmlFolder.children = kmlExporter.features;
                kmlFolder.styles = kmlExporter.styles;
                Log.d("GPSExport", "[kml data] styleSelector_list " + kmlExporter.styles.size() + " feature_list :" + kmlExporter.features.size() + " isFileFound " + true);
                Log.d("GPSExport", "[kml data] feature_list " + kmlExporter.features.size() + " isFileFound true featureFileData " + kmlExporter.pendingFeatures.size());
                // The document has a single feature: a folder holding every placemark, the path
                // line and the styles.
                kmlDocument.feature = kmlFolder;
                ScheduleUtility.logVerbose("GPSExport", "[TM] Transect: directory creation SongMeter " + kmlExporter.directoryPath + " filepathFolder " + folder.getAbsolutePath());
                // mkdir creates only the last directory level; it fails if the external files
                // directory itself is missing.
                if (!folder.exists()) {
                    ScheduleUtility.logVerbose("GPSExport", "[TM] Transect: directory creation exists " + folder.mkdir());
                }
                String kmlFilePath = kmlExporter.directoryPath + "/" + kmlExporter.fileName;
                Log.d("GPSExport", "[KML file path] filePath " + kmlFilePath);
                File kmlFile = new File(kmlFilePath);
                Log.e("GPSExport", "File path base created" + recordings.get(0).displayTime);
                KmlReader kmlWriter = new KmlReader();
                Log.e("GPSExport", "KML data " + kmlDocument);
                Log.e("GPSExport", "KML data2  " + kmlDocument.toString());
                try {
                    Persister serializer = kmlWriter.serializer;
                    // The stream is closed in finally even when the write throws. Any exception is
                    // only logged, so the share below still goes ahead.
                    OutputStream stream = new FileOutputStream(kmlFile);
                    try {
                        serializer.write(kmlDocument, stream);
                    } finally {
                        stream.close();
                    }
                } catch (Exception exception) {
                    Log.e("CreateKML", exception.getMessage());
                }
            }

            // The rename runs after the write so the new file is the one renamed. On success
            // renameKmlFile updates fileName, so the paths built below use the new name.
            renameKmlFile(kmlFileName);

            String filePathNew = KmlExporter.getInstance().directoryPath + "/" + KmlExporter.getInstance().fileName;

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Each setType replaces the previous type; only the last call before the extras are
            // added takes effect.
            emailIntent.setType("vnd.android.cursor.dir"+ Character.toString ((char) 169)+"/email");

            File exFile = new File(getExternalFilesDir(null),  "Recordings/" + KmlExporter.getInstance().fileName);

            ScheduleUtility.logError("BaseActivity", "shareKMLfromStorage  dumpFileName " + filePathNew + " exFile " + exFile.getAbsolutePath());

            // The authority is the package name plus a fixed suffix and must match a FileProvider
            // declared by the app. getUriForFile throws IllegalArgumentException if exFile is not
            // under a path that provider exposes.
            Uri uri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".SongMeter", exFile);
            emailIntent.setType("message/rfc822");
            // Without this grant the app the user picks could not open the content URI.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.setType("vnd.android.cursor.dir"+ Character.toString ((char) 169)+"/email");
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SM bat Transect kml file");

            try {

                // The PendingIntent broadcasts "Update_CHOSEDN", which actionReceiver handles by
                // deleting the KML 5 seconds later. On API 22 and above the chooser fires it once
                // the user picks a target; on older versions no callback is sent.
                PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("Update_CHOSEDN"),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                    startActivity(Intent.createChooser(emailIntent, "Send email...", pi.getIntentSender()));
                } else {
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
            } catch (ActivityNotFoundException ex) {
                // Thrown when no installed app can handle the chooser; the user only sees a short
                // toast.
                Toast.makeText(BaseActivity.this.getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
            BaseActivity.this.onPopupDismissed();

        }

        //Handle cancelled delete
        if (mode == TransectDialogFragment.DialogMode.dialog_delete_canceled) {
            // Cancelling the delete confirmation returns the user to the combined share/delete
            // dialog.
            showShareDeleteDialog(TransectDialogFragment.DialogMode.dialog_for_share_delete);
        }
    }

    /**
     * Pressing delete first renames the file to the typed name, so the confirmation and the later
     * delete act on the current name. Confirming then deletes the file without a toast and calls
     * onPopupDismissed.
     */
    @Override
    public void onDialogActionLeft(final TransectDialogFragment.DialogMode mode, final String kmlFileName) {
        TextHelper.logAppended(new StringBuilder().append("[TM] Transect: onDialogActionLeft called ").append(mode).append(" "), KmlExporter.getInstance().fileName, "BaseActivity");


        // Handle delete request
        if (mode == TransectDialogFragment.DialogMode.dialog_pressed_delete) {
            renameKmlFile(kmlFileName);
            showShareDeleteDialog(TransectDialogFragment.DialogMode.dialog_for_delete);
        }

        // Handle delete
        if (mode == TransectDialogFragment.DialogMode.dialog_delete_confirmed) {

            String filepath2 = KmlExporter.getInstance().directoryPath + "/" + KmlExporter.getInstance().fileName;
            deleteKmlFile(filepath2, false);

            onPopupDismissed();

        }
    }

    /**
     * A missing file counts as a failure, and toasts appear only when isShowStatus is true. The
     * exporter's three lists are cleared whatever the outcome, so showShareDeleteDialog returns
     * early until new points are recorded.
     */
    public void deleteKmlFile(String file, boolean isShowStatus) {

        ScheduleUtility.logVerbose("BaseActivity", "[TM] Transect: [Delete KML] file to delete " + file + " isShowStatus " + isShowStatus);

        File fileToDelete = new File(file);
        if (fileToDelete.exists()) {
            if (fileToDelete.delete()) {

                if (isShowStatus) {

                    Toast.makeText(BaseActivity.this, getString(R.string.kml_delete_success), Toast.LENGTH_SHORT).show();
                }

            } else {
                if (isShowStatus) {

                    Toast.makeText(BaseActivity.this, getString(R.string.kml_delete_failed), Toast.LENGTH_SHORT).show();
                }
            }
        } else {

            if (isShowStatus) {
                Toast.makeText(BaseActivity.this, getString(R.string.kml_delete_failed), Toast.LENGTH_SHORT).show();
            }
        }

        KmlExporter.getInstance().pathPoints.clear();
        KmlExporter.getInstance().locations.clear();
        KmlExporter.getInstance().recordings.clear();
    }
    /**
     * Shows the KML share/delete popup in the given mode.
     */
    public void showShareDeleteDialog(TransectDialogFragment.DialogMode dialogMode) {
        // Returns without a dialog when there are no path points, for example right after
        // deleteKmlFile. The fragment tag is the mode's string form.
        ScheduleUtility.logVerbose("BaseActivity", "transect:showPopupForShareDeleteKML " + KmlExporter.getInstance().pathPoints.size());
        if (KmlExporter.getInstance().pathPoints.size() == 0) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(dialogMode + "");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create the fragment itself
        actionDialog = new TransectDialogFragment(dialogMode);
        // Pointing the listener at this activity routes the dialog's buttons to onDialogActionLeft
        // and onDialogActionRight.
        actionDialog.listener = this;
        actionDialog.show(getSupportFragmentManager(), dialogMode + "");

    }

    /**
     * An empty message gives an unlabelled spinner with DialogCancelListener. Any other text sets
     * the label, shown only if the label view already exists, and uses
     * RecordersDialogCancelListener. Each call replaces progressDialog without dismissing an
     * earlier one, which is why onRecorderDataReset calls dismissProgress first.
     */
    public void showProgress(String message) {
        ProgressDialog.Style style = ProgressDialog.Style.SPIN_INDETERMINATE;

        if(message.equalsIgnoreCase("")){
            progressDialog = new ProgressDialog(this);
            progressDialog.setStyle(style);
            progressDialog.dialog.setCancelable(true);
            progressDialog.dialog.setOnCancelListener(DialogCancelListener.INSTANCE);
        }
        else {
            progressDialog = new ProgressDialog(this);
            ProgressDialog.SpinnerDialog spinnerDialog = progressDialog.dialog;
            spinnerDialog.label = message;
            TextView labelView = spinnerDialog.labelView;
            if (labelView != null) {
                labelView.setText(message);
                spinnerDialog.labelView.setVisibility(View.VISIBLE);
            }
            progressDialog.setStyle(style);
            progressDialog.dialog.setCancelable(true);
            progressDialog.dialog.setOnCancelListener(RecordersDialogCancelListener.INSTANCE);


        }



        Dialog dialog = progressDialog.dialog;
        // A new dialog is shown only if it is not already showing. finished is false while it is
        // on screen.
        if (!(dialog != null && dialog.isShowing())) {
            progressDialog.finished = false;
            progressDialog.dialog.show();
        }
    }

    /**
     * Does nothing when no dialog is held. The field is cleared afterwards, so calling this twice,
     * as several handlers do, is harmless.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.finished = true;
            if (progressDialog.context != null) {
                Dialog dialog = progressDialog.dialog;
                if (dialog != null && dialog.isShowing()) {
                    progressDialog.dialog.dismiss();
                }
            }
            progressDialog = null;
        }
    }

    /**
     * messageType becomes popupType before anything else, so onConfirm and onCancel2 later act on
     * the newest popup.
     */
    public void showResetPopup(int messageType, int recorderTimeZone, SensorType deviceType) {
        Log.d("BaseActivity", "[RESET ALERT] Location update:showPopup type" + messageType);

        popupType= messageType;
        // Close a popup that is still showing
        if (resetAlertPopup != null) {
            Dialog dialog = resetAlertPopup.getDialog();
            if (dialog != null && dialog.isShowing()) {
                resetAlertPopup.getDialog().dismiss();
                resetAlertPopup = null;
                ScheduleUtility.logVerbose("BaseActivity", "[RESET ALERT] removed excites popups");

            }
        }
        resetAlertPopup = new ConfirmAlertDialog();
        // timeZonePopupShown is set to 1 while a popup is up. checkTimeZoneMismatch only raises a
        // new popup while it is 0, and onConfirm and onCancel2 reset it.
        if(popupType == 29 || messageType == 30) {
            AppUtils.timeZonePopupShown = 1;
        }

        if(popupType == 30) {
            // While locationPopupShown is true, onProgramWritten does not show the location popup
            // again.
            AppUtils.locationPopupShown = true;
        }

        // A type-29 popup also carries the recorder's offset, formatted from minutes such as 330
        // or -1, and the phone's current offset for the dialog to show.
        if(popupType == 29) {
            Bundle bundle = new Bundle();
            bundle.putString("RECORDER_TIME_ZONE",AppUtils.formatUtcOffset(recorderTimeZone ));
            bundle.putString("DEVICE_TIME_ZONE",AppUtils.currentUtcOffset());
            resetAlertPopup.setArguments(bundle);
        }

        // host is this activity, which implements ConfirmAlertListener with onConfirm and
        // onCancel2.
        resetAlertPopup.host = this;
        resetAlertPopup.messageType = messageType;
        TextHelper.logIntMessage(TextHelper.newBuilderWith("[RESET ALERT] setCallback  popup type "), resetAlertPopup.messageType, resetAlertPopup.logTag);
        resetAlertPopup.deviceType = deviceType;

        resetAlertPopup.show(getSupportFragmentManager(), "reset_alert_popup");
    }





    /**
     * Registered in onCreate for three actions. The chooser action schedules a quiet delete of the
     * current KML after 5 seconds. Either recorder action starts the settings check, unless
     * StatusActivity reports its screen is visible.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();


            ScheduleUtility.logVerbose("BaseActivity", "[RESET ALERT] base broadcastReceiver called action: " + action);
            if (action == null) {
                return;
            }
            // True only when the action is neither of the two recorder actions; the else branch
            // covers both of them.
            if (!action.equals(AccessoryManager.ACTION_CHECK_TIMEZONE_LOCATION_MISMATCH) && !action.equals(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS)) {
                if (action.compareTo("Update_CHOSEDN") == 0) {
                    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteKmlFile(KmlExporter.getInstance().directoryPath + "/" + KmlExporter.getInstance().fileName, false);

                        }
                    }, 5000);
                }
            } else {
                if (StatusActivity.isScreenVisible) {
                    return;
                }
                onRecorderSettingsRead(intent);
            }
        }
    };

    /**
     * The intent must carry the recorder id under "recorder" and the result under "success"; a
     * missing flag counts as failure. On failure every recorder is disconnected and nothing else
     * runs. On success the recorder's clock is compared with the phone's before the location check
     * starts.
     */
    public void onRecorderSettingsRead(Intent intent) {

        ScheduleUtility.logError("BaseActivity", "[TM] Reset: didReadRecorderSettings called ");
        String recorderId = intent.getStringExtra("recorder");
        boolean isSuccess = intent.getBooleanExtra("success", false);


        Log.d("BaseActivity", "[TM] Reset: Device in Paring:[didReadRecorderSettings] update Recorder settings after pairing " + recorderId + " success " + isSuccess);
        dismissProgress();
        if (!isSuccess) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.read_settings_failed), Toast.LENGTH_SHORT).show();
            ScheduleUtility.logError("BaseActivity", "Read recorder settings failed");
            RecordersViewModel.getInstance(getApplicationContext()).disconnectAll();
            return;
        }

        // The id has to be present in the recorders map; the program is read from the result
        // without a null check.
        currentRecorder = RecordersViewModel.getInstance(getApplicationContext()).recorders.get(recorderId);
        ProgramModel program = currentRecorder.program;

        long recorderEpoch;
        if (program.usingCoreData) {
            recorderEpoch = program.locationAndTimeZone.date;
        } else {
            // Without core data the recorder stores startTime in seconds from a reference epoch,
            // so it is turned into epoch milliseconds: startTime 100 gives reference plus 100000
            // ms.
            recorderEpoch = program.recorder.startTime * 1000L + DateAndTimeUtility.getReferenceEpochMillis();
        }
        long currentEpoch = new Date().getTime();
        // Integer division drops the milliseconds, so both clocks are compared in whole seconds.
        recorderEpoch = recorderEpoch / 1000;
        currentEpoch = currentEpoch / 1000;

        // A gap of 3 seconds or more triggers a clock write: recorder 1000 s and phone 1004 s
        // differ by 4, so the update runs. A 2-second gap goes to the else branch.
        if (Math.abs(currentEpoch - recorderEpoch) >= 3) {

            showProgress(getString(R.string.update_time_date));

            ScheduleUtility.logError("BaseActivity", "Updating date and time.");
            // The write waits 2 seconds after the progress label appears. onRecorderDataReset runs
            // first so programModel is set and a location request is started before the time is
            // saved.
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    public void run() {
                       pendingAction = PendingAction.dateAndTime;
                       updatingDateAndTime = true;
                      onRecorderDataReset(program);
                      // Write the device clock to the recorder
                      long time = new Date().getTime();
                      if (program.usingCoreData) {
                          program.locationAndTimeZone.date = time;
                      } else {
                          // The phone time is written back as whole seconds from the reference
                          // epoch: reference plus 90000 ms gives 90. validTime 1 marks the value
                          // for writing.
                          program.recorder.scheduleData.newTime = (int) ((time - DateAndTimeUtility.getReferenceEpochMillis()) / 1000L);
                          program.recorder.scheduleData.validTime = 1;
                          ScheduleUtility.logError("ProgramModel", "New time to write " + program.recorder.scheduleData.newTime);
                      }
                      ScheduleUtility.logError("ProgramModel", "setDateAndTime saveScd data will call");
                      program.save(ProgramModel.SaveTarget.schedule, false);
                    }
                },
                2000);

        }
        else {
            // The clocks already agree, so only the location check runs. The flag is still set so
            // checkTimeZoneMismatch does not return early.
            updatingDateAndTime = true;
          onRecorderDataReset(program);
        }
    }
    /**
     * Clears both static popup flags and the mismatch flag before acting, so checkTimeZoneMismatch
     * and locationListener may raise popups again later.
     */
    @Override
    public void onConfirm() {

        resetAlertPopup.dismiss();
     
        TextHelper.logBoolean(new StringBuilder().append("[RESET ALERT] Location update: onConfirmButton onConfirm called  ").append(popupType).append(" isLocationMismatch "), locationMismatch, "BaseActivity");
        AppUtils.timeZonePopupShown= 0;
        AppUtils.locationPopupShown = false;

        locationMismatch = false;
        switch (popupType) {
            // Writes the phone's zone name and offset in minutes, for example "UTC +05:30" as 330.
            // locationListener is attached first so the result of this save arrives in
            // onUpdatingChanged. A new location request follows.
            case 29:

                showProgress("Updating timezone.");

                programModel.beaconSettings = locationListener;

                programModel.setTimeZoneName(AppUtils.currentUtcOffset());
                programModel.setTimeOffset(parseTimeZoneOffset(AppUtils.currentUtcOffset()));
                programModel.save(ProgramModel.SaveTarget.program, false);
                ScheduleUtility.logVerbose("BaseActivity", " Check Location data ");
                requestLocationUpdate();

                break;
            // With no permission, checkLocationPermission starts a request and returns false, and
            // nothing else happens until the user confirms again. With a provider enabled the fix
            // is requested on the main looper under a progress spinner; otherwise fused tracking
            // is started.
            case 30:

                Log.d("BaseActivity", " Location update: Presed confirm button " + (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED));

                locationPending = true;
                if (checkLocationPermission()) {

                    locationProvider = new GpsTracker(this);
                    Log.d("BaseActivity", " Location update: checn provider " + locationProvider.isEnabled());
                    if (locationProvider.isEnabled()) {
                        showProgress(getString(R.string.updating_location));
                        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                locationProvider.getCurrentLocation();
                            }
                        });
                    } else {
                        Log.d("BaseActivity", " Location update: checn provider requwst");
                        locationProvider.startFusedTracking();
                    }
                }

                break;

            // Raises the location popup only when isSecondMicConnected is true and either
            // coordinate is exactly 0.
            case 31: {
                if (programModel != null) {
                    if (programModel.recorder.isSecondMicConnected && (programModel.getLongitude() == 0 || programModel.getLatitude() == 0)) {
                        showResetPopup(30, -1, programModel.recorder.deviceType);
                    }
                }
            }
            break;
        }

        ScheduleUtility.logVerbose("BaseActivity", "[Base] onConfirm called ");

    }

    /**
     * Like onConfirm, this clears the static popup flags first. It then decides whether a
     * follow-up is needed.
     */
    @Override
    public void onCancel2() {

        resetAlertPopup.dismiss();
        // Reset the popup flags
        AppUtils.timeZonePopupShown = 0;
        AppUtils.locationPopupShown = false;

        switch (popupType) {
            // Declining the time-zone change still leads to the location popup when either
            // coordinate is 0 or the last fix was too far away.
            case 29:
                if (programModel != null) {
                    if (programModel.getLongitude() == 0 || programModel.getLatitude() == 0 || locationMismatch) {
                        showResetPopup(30, -1, programModel.recorder.deviceType);
                    }

                }

                break;
            // Declining the location popup opens the map screen only when both coordinates are 0,
            // passing the recorder's address and a flag value of 1.
            case 30:
                popupType = -1;

                Log.d("BaseActivity", "Location popup: getLatitude " + programModel.getLatitude() + "getLongitude " + programModel.getLongitude());
                if ((programModel.getLongitude() == 0) && (programModel.getLatitude() == 0)) {

                    Intent mapIntent = new Intent(this, MapScreenOverrideLocation.class).putExtra("RECORDER_ID", currentRecorder.config.deviceAddress).putExtra("USE_CODE_DATA", 1);
                    startActivity(mapIntent);
                }
                break;

        }

        ScheduleUtility.logVerbose("BaseActivity", "Base] onCancel called ");
    }
    /**
     * Turns an offset such as "UTC +05:30" into minutes: " +05:30" splits into " +05" and "30", which
     * gives 5 * 60 + 30 = 330. It returns -1 for null, empty or "null". Text without a ':' after
     * the first three characters throws.
     */
    public double parseTimeZoneOffset(String dateTimeZone) {
        if(dateTimeZone == null) {
            return  -1;
        }
        if(dateTimeZone.isEmpty()) {
            return  -1;
        }
        if(dateTimeZone.equalsIgnoreCase("null")) {
            return  -1;
        }
        // Get the hours and minutes
        String shortUtcOffset = dateTimeZone.substring(3); // Remove "UTC"
        String[] parts = shortUtcOffset.split(":"); // Split into hours and minutes
        // For "UTC -03:30" the parts are " -03" and "30", so hours is -3 and the result is -3 * 60
        // - 30 = -210. parseDouble keeps the sign of "-00", so "UTC -00:30" gives -30. Exactly one
        // character, the space, must sit between "UTC" and the sign, because substring(1) drops
        // it.
        double hours =  Double.parseDouble(parts[0].substring(1));// Get hours part (e.g., "+05" after the space)
        double minutes = Math.copySign(Integer.parseInt(parts[1]), hours); // Minutes take the sign of the hours
        // Calculate total minutes offset from UTC
        return hours * 60 + minutes;

    }
    /**
     * The receiver is registered here and unregistered in onDestroy, so it stays active for the
     * activity's whole lifetime, including while it is in the background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AccessoryManager.ACTION_CHECK_TIMEZONE_LOCATION_MISMATCH);
        filter.addAction(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS);
        filter.addAction("Update_CHOSEDN");
        registerReceiver(actionReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScheduleUtility.logError("BaseActivity", "[Base] onDestroy called ");
        unregisterReceiver(actionReceiver);
    }
    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                locationPermissionRequest);
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it shows a rationale
     * dialog or requests the permission directly, and returns false at once without waiting for
     * the answer.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission")
                        .setMessage("Allow Location permission to Mini Config to update location")
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(BaseActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        99);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;

        } else {
            return true;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        ScheduleUtility.logError("BaseActivity", "[Base] on start called ");

    }

    @Override
    public void onStop() {
        ScheduleUtility.logError("BaseActivity", "[Base] on stop called ");
        super.onStop();

    }

    /**
     * The program is saved with locationListener attached, so its write result reaches
     * onUpdatingChanged. The latitude is stored as is and the longitude with its sign flipped. The
     * address comes from locationProvider, or is "" when none is found. A null fix, or no
     * provider, raises popup 32 instead.
     */
    @Override
    public void onLocationChanged(Location location) {
        programModel.beaconSettings = locationListener;
        Log.d("BaseActivity", "[RESET ALERT] Location update:  overrideLocation called  ");
        locationPending = false;
        if (location != null && locationProvider != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            programModel.setLatitude(latitude);
            programModel.setLongitude(-longitude);
            String address;
            if (locationProvider.getAddress(latitude, longitude) != null) {
                address = locationProvider.getAddress(latitude, longitude);
            } else {
                address = "";
            }
            programModel.setLocationName(address);
            programModel.save(ProgramModel.SaveTarget.program, false);
            Log.d("BaseActivity", "Location update: Popup confirm button pressed " + popupType + " currentLat " + latitude + " currentLon " + longitude + " address " + locationProvider.getAddress(latitude, longitude));
        } else {
            Log.d("BaseActivity", "Location update:  overrideLocation failed  ");
            showResetPopup(32, -1, programModel.recorder.deviceType);
        }
    }

    /**
     * Dismisses the spinner shown by onRecorderDataReset. Then it compares the fix with the
     * recorder's stored position and moves on to the time-zone check. A null fix or null program
     * only logs, so checkTimeZoneMismatch is not reached.
     */
    @Override
    public void onPositionReceived(Location userLocation) {

        dismissProgress();
        if (userLocation != null && programModel != null) {


            ScheduleUtility.logVerbose("BaseActivity", "[Transect:] LOCATION UPDATE: onNewLocationAvailable called : " + "latitude " + userLocation.getLatitude() + " longitude " + userLocation.getLongitude() + " programmingViewModelToMoniter " + programModel.getLatitude());
            // Both values are reset first, so a parse failure leaves them at 0 rather than at a
            // previous fix.
            currentLatitude = 0;
            currentLongitude = 0;
            try {
                // Locale.US forces a '.' decimal point, so parseDouble can read the formatted text
                // in any phone locale. Rounding to five places and scaling turns 45.123456 into
                // 4512346.
                currentLatitude = Double.parseDouble(String.format(Locale.US, "%.5f", Math.abs(userLocation.getLatitude())));
                currentLongitude = Double.parseDouble(String.format(Locale.US, "%.5f", Math.abs(userLocation.getLongitude())));
                currentLatitude = Math.round(currentLatitude * 100000);
                currentLongitude = Math.round(currentLongitude * 100000);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // The recorder position is scaled the same way. Both sides use absolute values, so
            // 45.1 N and 45.1 S count as the same latitude.
            double recordreLatitude = Math.round(Math.abs(programModel.getLatitude() * 100000));
            double recordreLongitude = Math.round(Math.abs(programModel.getLongitude() * 100000));


            double diffLatitude = Math.abs(currentLatitude - (recordreLatitude));
            double diffLongitude = Math.abs(currentLongitude - (recordreLongitude));

            // Compared in units of 0.00001 degree, so 2000 is 0.02 degrees. Current 4512346
            // against recorder 4510000 differs by 2346 and sets the mismatch flags.
            double thresholdMeters = 2000;
            if (Math.abs(currentLatitude - (recordreLatitude)) > thresholdMeters || Math.abs(currentLongitude - (recordreLongitude)) > thresholdMeters)

            {
                locationMismatch = true;
                mismatchPopupPending = true;
            }
            else {
                locationMismatch = false;
            }

            ScheduleUtility.logVerbose("BaseActivity", "[Transect:] LOCATION UPDATE: onNewLocationAvailable match with recorder  " + "currentLocationLatitude " + currentLatitude + " currentLocationLongitude " + currentLongitude);
            ScheduleUtility.logVerbose("BaseActivity", "[Transect:] LOCATION UPDATE: onNewLocationAvailable match with recorder  " + "recorderLatitude " + recordreLatitude + " recorderLongitude " + recordreLongitude);
            ScheduleUtility.logVerbose("BaseActivity", "[Transect:] LOCATION UPDATE: onNewLocationAvailable match with recorder  " + locationMismatch + " latdiff " + diffLatitude + " logdiff " + diffLongitude);

            checkTimeZoneMismatch();
        } else {

            Log.d("BaseActivity", "[Transect:] LOCATION UPDATE: null");
        }
    }

    public void checkTimeZoneMismatch() {

        TextHelper.logBooleanVerbose(TextHelper.newBuilderWith(" [RESET ALERT] showTimeZoneMismatchPopup ").append(AppUtils.timeZonePopupShown).append(" updatingDateAndTime "), mismatchPopupPending, "BaseActivity");
        // Nothing to report unless a mismatch or a time update is pending
         if(!mismatchPopupPending && !updatingDateAndTime)
         {
             // Reached when neither a mismatch nor a clock or location update is pending; no popup
             // is raised.
             ScheduleUtility.logError("BaseActivity", "RecorderSettingWrite: unknown setting is written to recorder");
             return;
         }

         // Clearing both flags means a second call without new pending work returns early.
         // REFRESH_UI is broadcast so other screens can redraw with the new data.
         dismissProgress();
         updatingDateAndTime = false;
         mismatchPopupPending = false;
         sendBroadcast(new Intent("REFRESH_UI"));
         Log.d("BaseActivity", "[Transect:] LOCATION UPDATE: IS_TIMEZONE_POPUP_DISPLAYED " +AppUtils.timeZonePopupShown);
        // Raises a popup only while no time-zone or location popup is marked as up
        // (timeZonePopupShown is 0).
        if (AppUtils.timeZonePopupShown == 0) {// check if user has already seen the popup
            Log.d("BaseActivity", "[Transect:] LOCATION UPDATE: onNewLocationAvailable showTimeZoneMismatchPopup called " + locationMismatch + " recorder: " + programModel.getTimeOffset() + " Current:" + parseTimeZoneOffset(AppUtils.currentUtcOffset()));
            // getTimeOffset() is compared with the device offset in minutes. A missing offset
            // parses to -1.
            if (programModel.getTimeOffset() != parseTimeZoneOffset(AppUtils.currentUtcOffset())) {

                // The recorder offset is passed in minutes, truncated to an int, so the popup can
                // show both zones.
                showResetPopup(29, (int) programModel.getTimeOffset(), programModel.recorder.deviceType);

            } else {
                // Offsets match. No popup appears when both coordinates are non-zero and the last
                // fix was close enough; otherwise the location popup follows.
                if (((programModel.getLongitude() != 0) && (programModel.getLatitude() != 0)) && (!locationMismatch)) {
                    return;
                }

                showResetPopup(30, -1, programModel.recorder.deviceType);
            }
        }
    }

    /**
     * A new GestureLogger is created on every resume and given this activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseActivity", "  initializeLogs called " + main_layout);
        logListener = new GestureLogger(getApplicationContext());
        logListener.activity = this;

        if (main_layout != null) {
            // The layout held in main_layout must contain log_listener_layout; the result is used
            // without a null check.
            RelativeLayout rl = (RelativeLayout) main_layout.findViewById(R.id.log_listener_layout);
            Log.d("BaseActivity", "  main_layout_toolBar called " + rl);
            rl.setOnTouchListener(new MultiTapTouchListener(this));
        }
    }

    /**
     * Returns true only when a rename happened and succeeded, and updates the exporter's fileName
     * only then. The shown callers ignore the result and read fileName instead.
     */
    public boolean renameKmlFile(String fileName) {

        ScheduleUtility.logVerbose("BaseActivity", "[TM] Transect: rename called  new name " + fileName + " old: " + KmlExporter.getInstance().fileName);

        boolean isRenameSuccess = false;
        // ".kml" is stripped from the current name before comparing. With "walk1.kml" stored,
        // asking for "walk1" leaves the file alone, while "walk2" renames it to "walk2.kml".
        if (fileName.compareTo(KmlExporter.getInstance().fileName.replace(".kml", "")) != 0) {

            String filePath = KmlExporter.getInstance().directoryPath + "/" + KmlExporter.getInstance().fileName;
            String filePathNew = KmlExporter.getInstance().directoryPath + "/" + fileName;
            // A name that already contains ".kml" anywhere is used unchanged.
            if (!fileName.contains(".kml")) {
                fileName = fileName + ".kml";
                filePathNew = KmlExporter.getInstance().directoryPath + "/" + fileName;
            }
            File file = new File(filePath);
            isRenameSuccess = file.renameTo(new File(filePathNew));

            if (isRenameSuccess) {
                KmlExporter.getInstance().fileName = fileName;
            }
            ScheduleUtility.logVerbose("BaseActivity", "[TM] Transect: rename status " + isRenameSuccess + "File name: " + KmlExporter.getInstance().fileName + " filePathNew " + filePathNew);
        }
        return isRenameSuccess;

    }

    public void onRecorderDataReset(ProgramModel programModel) {
        ScheduleUtility.logVerbose("BaseActivity", " [RESET ALERT] updated new recorder data after reset");
        // Any earlier spinner is dismissed before the plain spinner is shown. That spinner stays
        // up until onPositionReceived dismisses it.
        dismissProgress();
        this.programModel = programModel;
        showProgress("");
        requestLocationUpdate();

        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    public void requestLocationUpdate() {

        // The helper is created once and reused for later requests.
        if (locationHelper == null) {
            locationHelper = new LocationProviderHelper(this);
        }
        Log.d("BaseActivity", "LOCATION UPDATE: onNewLocationAvailable " + locationHelper.isLocationEnabled());
        // With location enabled, one update is requested with this activity as the callback.
        // Otherwise the helper's fused request is used.
        if (locationHelper.isLocationEnabled()) {
            locationHelper.requestSingleUpdate(this);
        } else {
            locationHelper.requestFusedLocation();
        }

        TextHelper.logBoolean(TextHelper.newBuilderWith("LOCATION UPDATE: isLocationMismatch "),locationMismatch,"BaseActivity");
    }

    /**
     * Attached as programModel.beaconSettings before each program save in onConfirm and
     * onLocationChanged, so each save's outcome arrives in onUpdatingChanged.
     */
    public ToggleListener locationListener = new ToggleListener() {
        @Override
        public void onTrackingChanged(boolean success) {
        }

        // Dismisses the spinner, then picks the follow-up popup from the boolean and the current
        // popupType. Every path except the early return ends in onPopupDismissed.
        @Override
        public void onUpdatingChanged(boolean updating) {

            ScheduleUtility.logVerbose("BaseActivity", "[RESET ALERT] Location update: writeProgramData update status " + updating + " Longitude " + programModel.getLongitude() + " Lattitude" + programModel.getLatitude());

            dismissProgress();
            if (updating) {
                TextHelper.logIntMessage(TextHelper.newBuilderWith("[RESET ALERT] Location update: write data ").append(AppUtils.locationPopupShown).append(" isLocationMismatch: ").append(locationMismatch).append(" mResetWarningPopup: "),popupType,"BaseActivity");
                // The location popup is re-shown only when locationPopupShown is false and the
                // position is still missing or differs.
                if (!AppUtils.locationPopupShown && (locationMismatch || programModel.getLongitude() == 0 || programModel.getLatitude() == 0)) {



                    // The return skips the popupType reset below, so the new popup's type 30 stays
                    // in place for onConfirm and onCancel2.
                    Log.d("BaseActivity", "[RESET ALERT]Location update: display location popup");

                    showResetPopup(30, -1, programModel.recorder.deviceType);
                    onPopupDismissed();
                    return;
                }
                // Clearing type 30 keeps a later save from being treated as part of the finished
                // location popup.
                if (popupType == 30) {
                    popupType = -1;
                }

            } else {

                // When the boolean is false, a save made after popup 29 raises popup 31, and one
                // made after popup 30 raises popup 32. Any other type gets no popup.
                if (popupType == 29) {
                    showResetPopup(31, -1, programModel.recorder.deviceType);



                } else if (popupType == 30) {
                    showResetPopup(32, -1, programModel.recorder.deviceType);
                }

            }
            onPopupDismissed();
        }
    };
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRestart() {
        ScheduleUtility.logError("BaseActivity", "[Base] on restart called ");
        super.onRestart();


    }
}
