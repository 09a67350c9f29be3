/*
 * Persists recorder programs in a local SQLite database named MiniConfigDB at schema version 5,
 * through one shared helper returned by getInstance. A program is stored as a Program row plus
 * child rows in AcousticSettings, BatSettings, DateAndTime and Schedule, and each child row holds
 * the parent's _id in program_id. insertProgram writes the parent first so that id exists for the
 * children, and readProgram rebuilds the whole model from one Program cursor row by querying each
 * child table. onCreate builds the current schema for new installs, onUpgrade adds the columns an
 * older file lacks, and the remaining methods update, delete or reorder stored rows.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;

import app.program.model.AcousticSettings;
import app.program.model.BatSettings;
import app.program.model.LocationAndTimeZoneModel;
import app.program.model.ProgramModel;
import app.program.model.ScheduleModel;

import app.schedule.util.ScheduleUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening is lazy: SQLiteOpenHelper creates or upgrades the file on the first getReadableDatabase
 * or getWritableDatabase call, which every data method below makes before it touches a table.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Shared instance created on the first getInstance call and reused afterwards; it is public
     * and static, so any code can read or replace it.
     */
    public static DatabaseHandler instance;
    /**
     * Log tag passed to every logging call in this class.
     */
    public String tag = "DatabaseHandler";
    /**
     * Context given to each ProgramModel built in readProgram; through getInstance it is always
     * the application-level context.
     */
    public Context context;

    public DatabaseHandler(Context context) {
        // The name picks the database file and 5 is the schema version; raising it makes the
        // framework call onUpgrade with the old stored version, and a null factory means default
        // cursors.
        super(context, "MiniConfigDB", null, 5);
        ScheduleUtility.logError("DatabaseHandler", "DatabaseHandler constructor 5");
        this.context = context;
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each build a helper; after the
     * first call the context argument is ignored.
     */
    public static synchronized DatabaseHandler getInstance(Context context){
        if(instance == null){
            // An AppDelegate context is kept as it is; any other context, such as an Activity, is
            // swapped for getApplicationContext so the long-lived singleton does not hold a
            // short-lived context.
            if(context instanceof AppDelegate){
                ScheduleUtility.logError("Database", "Context is application context");
                instance = new DatabaseHandler(context);
            }else{
                ScheduleUtility.logError("Database", "Context is not application context");
                instance = new DatabaseHandler(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Run by the framework only when the database file has no schema yet, so it must already
     * create every column that onUpgrade adds; a fresh install therefore goes straight to version
     * 5 and never runs onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        ScheduleUtility.logError(tag, "onCreate Called ");

        ScheduleUtility.logError(tag,"Create table called");
        // Acoustic settings for one program, linked by program_id; channel is stored as text and
        // the rest as integers.
        final String acousticSettingTable = "CREATE TABLE AcousticSettings (" +
                "_id INTEGER PRIMARY KEY," +
                "program_id INTEGER," +
                "fullSpectrumSampleRate INTEGER," +
                "maximumRecordingLength INTEGER," +
                "channel TEXT," +
                "leftChannelGain INTEGER," +
                "rightChannelGain INTEGER" +
                ")";
        // saveNoiseFiles is declared BOOLEAN but SQLite keeps it as an integer, so a true value is
        // written as 1 and readProgram turns it back into a boolean with getInt > 0.
        final String batSettingsTable = "CREATE TABLE BatSettings (" +
                "_id INTEGER PRIMARY KEY," +
                "program_id INTEGER,"+
                "fullSpectrumSampleRate INTEGER," +
                "leftChannelGain INTEGER," +
                "maximumRecordingLength INTEGER," +
                "minimumTriggerFrequency INTEGER," +
                "recordingFormat INTEGER," +
                "rightChannelGain INTEGER," +
                "saveNoiseFiles BOOLEAN," +
                "triggerwindow INTEGER" +
                ")";
        // The latitude column is spelled lattitude, and every insert, update and read in this
        // class uses that same spelling.
        final String locationAndTimeZoneModel = "CREATE TABLE DateAndTime (" +
                "_id INTEGER PRIMARY KEY," +
                "program_id INTEGER," +
                "date INTEGER," +
                "overrideTimeZoneOnRecorder BOOLEAN," +
                "timeZoneDifference REAL," +
                "timeZoneName TEXT," +
                "usePhoneTimeZone BOOLEAN," +
                "lattitude REAL, " +
                "longitude REAL, " +
                "location_name TEXT, " +
                "overrideLocationOnRecorder BOOLEAN," +
                "Location_set BOOLEAN" +
                ")";
        // Column names differ from the ScheduleModel fields they hold, for example start_date
        // holds startDay, end_date holds endDay and duty_day_on holds dutyOnDay. The columns from
        // day_range_state onward are the ones alterTableForExtendedSchedule adds to older files.
        final String scheduleModel = "CREATE TABLE Schedule (" +
                "_id INTEGER PRIMARY KEY," +
                "Schedule_mode INTEGER," +
                "program_id INTEGER,"+
                "start_type INTEGER," +
                "start_add BOOLEAN," +
                "start_time INTEGER," +
                "duty_type TEXT," +
                "duty_onTime INTEGER," +
                "duty_offTime INTEGER," +
                "end_type INTEGER," +
                "end_add BOOLEAN," +
                "end_time INTEGER,"  +
                "day_range_state INTEGER,"  +
        "start_date INTEGER,"  +
        "start_month INTEGER,"  +
        "end_date INTEGER,"  +
        "end_month INTEGER,"  +
                "day_duty_type TEXT,"  +
                "duty_day_on INTEGER," +
                "duty_day_off INTEGER" +

                ")";
        // The r_ columns are declared as foreign keys, but insertProgram never fills them; the
        // link actually used runs the other way, through program_id in each child table.
        // program_model holds the value from ProgramModel.getMode and is the column
        // getProgramsByModel filters on.
        final String programModel = "CREATE TABLE Program (" +
                "_id INTEGER PRIMARY KEY," +
                "createdTime INTEGER," +
                "delayStart INTEGER," +
                "program_name TEXT," +
                "orderNumber INTEGER," +
                "programId INTEGER," +
                "scheduleType INTEGER," +
                "r_acousticSettings INTEGER," +
                "r_batSettings INTEGER," +
                "r_dateAndTime INTEGER," +
                "r_location INTEGER," +
                "program_model INTEGER," +
                "FOREIGN KEY(r_acousticSettings) REFERENCES AcousticSettings(_id)," +
                "FOREIGN KEY(r_batSettings) REFERENCES BatSettings(_id)," +
                "FOREIGN KEY(r_dateAndTime) REFERENCES DateAndTime(_id)" +
                ")";

        // boxTypeId and second_mic are the two columns later schema versions added; older files
        // get them through onUpgrade.
        final String recorderModel = "CREATE TABLE Recorder (" +
                "_id INTEGER PRIMARY KEY," +
                "recorderid TEXT," +
                "audioLevelLeft REAL," +
                "audioLevelRight REAL," +
                "batteryVoltage REAL," +
                "createdTime INTEGER," +
                "currentTime INTEGER," +
                "firmwareVersion REAL," +
                "lastUpdateTime INTEGER," +
                "name TEXT," +
                "nextRecordingPeriodLength REAL," +
                "numberOfRecordings REAL," +
                "scheduleId REAL," +
                "serialNumber TEXT," +
                "temperature REAL," +
                "timeOfNextRecording REAL," +
                "totalStorage REAL," +
                "usedStorage REAL," +
                "boxTypeId REAL," +
                "second_mic BOOLEAN" +
                ")";


        // The four child tables are created before Program; all six statements run on the database
        // passed in by the framework.
        sqLiteDatabase.execSQL(acousticSettingTable);
        sqLiteDatabase.execSQL(batSettingsTable);
        sqLiteDatabase.execSQL(locationAndTimeZoneModel);
        sqLiteDatabase.execSQL(scheduleModel);
        ScheduleUtility.logError(tag,"Create table called [6] table creted ");
        sqLiteDatabase.execSQL(programModel);
        sqLiteDatabase.execSQL(recorderModel);
    }

    /**
     * When the framework calls this method, newVersion is the 5 passed to the constructor, so the
     * newVersion == 5 branch is the one that applies; the lower branches only run for direct calls
     * with a smaller target. SQLite rejects ADD COLUMN for a column that already exists, so each
     * branch adds only what that old version lacks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d(tag,"onUpgrade called oldVersion "+oldVersion+" newVersion "+newVersion);
        // A target of version 1 or lower drops all six tables and recreates them, discarding every
        // stored program.
        if (newVersion <= 1) {
            String dropAcousticTable = "DROP TABLE IF EXISTS AcousticSettings";
            String dropBatTable = "DROP TABLE IF EXISTS BatSettings";
            String dropLocationTime = "DROP TABLE IF EXISTS DateAndTime";
            String dropSchedule = "DROP TABLE IF EXISTS Schedule";
            String dropProgram = "DROP TABLE IF EXISTS Program";
            String dropRecorder = "DROP TABLE IF EXISTS Recorder";

            sqLiteDatabase.execSQL(dropAcousticTable);
            sqLiteDatabase.execSQL(dropBatTable);
            sqLiteDatabase.execSQL(dropLocationTime);
            sqLiteDatabase.execSQL(dropSchedule);
            sqLiteDatabase.execSQL(dropProgram);
            sqLiteDatabase.execSQL(dropRecorder);
            onCreate(sqLiteDatabase);
        }
       else if (newVersion == 2) {
            if(oldVersion ==1) {
                String alterProgramMode = "ALTER TABLE Program ADD COLUMN program_model int ";
                sqLiteDatabase.execSQL(alterProgramMode);
            }
        }
        else if (oldVersion == 2&&newVersion==3) {
                String alterProgramMode = "ALTER TABLE Recorder ADD COLUMN boxTypeId int ";
                sqLiteDatabase.execSQL(alterProgramMode);
        }
        else if (oldVersion == 1&&newVersion==3) {
            String alterProgramMode = "ALTER TABLE Program ADD COLUMN program_model int ";
            sqLiteDatabase.execSQL(alterProgramMode);
            String alterBoxType = "ALTER TABLE Recorder ADD COLUMN boxTypeId int DEFAULT 2 ";
            sqLiteDatabase.execSQL(alterBoxType);
        }
        else if (newVersion == 4) {
            if(oldVersion ==3){
                String alterSecondMicColumn = "ALTER TABLE Recorder ADD COLUMN second_mic BOOLEAN NOT NULL default 0";
                sqLiteDatabase.execSQL(alterSecondMicColumn);
            }
            else if(oldVersion ==2) {
                String alterBoxType = "ALTER TABLE Recorder ADD COLUMN boxTypeId int DEFAULT 2 ";
                sqLiteDatabase.execSQL(alterBoxType);
                String alterSecondMicColumn = "ALTER TABLE Recorder ADD COLUMN second_mic BOOLEAN NOT NULL default 0";
                sqLiteDatabase.execSQL(alterSecondMicColumn);
            }
            else {
                String alterProgramMode = "ALTER TABLE Program ADD COLUMN program_model int ";
                sqLiteDatabase.execSQL(alterProgramMode);
                String alterBoxType = "ALTER TABLE Recorder ADD COLUMN boxTypeId int DEFAULT 2 ";
                sqLiteDatabase.execSQL(alterBoxType);
                String alterSecondMicColumn = "ALTER TABLE Recorder ADD COLUMN second_mic BOOLEAN NOT NULL default 0";
                sqLiteDatabase.execSQL(alterSecondMicColumn);
            }

        }
        else if (newVersion == 5) {
            if(oldVersion ==4){
                alterTableForExtendedSchedule(sqLiteDatabase);
            }
            else if(oldVersion ==3){

                String alterSecondMicColumn = "ALTER TABLE Recorder ADD COLUMN second_mic BOOLEAN NOT NULL default 0";
                sqLiteDatabase.execSQL(alterSecondMicColumn);
                alterTableForExtendedSchedule(sqLiteDatabase);
            }
            else if(oldVersion ==2) {
                String alterBoxType = "ALTER TABLE Recorder ADD COLUMN boxTypeId int DEFAULT 2 ";
                sqLiteDatabase.execSQL(alterBoxType);
                String alterSecondMicColumn = "ALTER TABLE Recorder ADD COLUMN second_mic BOOLEAN NOT NULL default 0";
                sqLiteDatabase.execSQL(alterSecondMicColumn);
                alterTableForExtendedSchedule(sqLiteDatabase);
            }
            else if(oldVersion ==1) {
                String alterProgramMode = "ALTER TABLE Program ADD COLUMN program_model int ";
                sqLiteDatabase.execSQL(alterProgramMode);
                String alterBoxType = "ALTER TABLE Recorder ADD COLUMN boxTypeId int DEFAULT 2 ";
                sqLiteDatabase.execSQL(alterBoxType);
                String alterSecondMicColumn = "ALTER TABLE Recorder ADD COLUMN second_mic BOOLEAN NOT NULL default 0";
                sqLiteDatabase.execSQL(alterSecondMicColumn);
                alterTableForExtendedSchedule(sqLiteDatabase);
            }

        }

    }

    /**
     * Writes the program and all its child rows in separate inserts. scheduleList may be null, but
     * acousticSettings, batSettings and locationAndTimeZone are dereferenced and must be set.
     * program_id on each child is the new Program row id.
     */
    public void insertProgram(ProgramModel programModel){
        final SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("createdTime",programModel.createdTime);
        values.put("orderNumber",programModel.orderNumber);
        values.put("program_name",programModel.programName);
        values.put("scheduleType",programModel.getScheduleType());
        values.put("delayStart",programModel.getDelayStart());
        // Stored in program_model so that getProgramsByModel can select programs of one mode.
        values.put("program_model",programModel.getMode());

        // insert returns the new rowid, or -1 if the row could not be inserted; either value is
        // then used as program_id for all the child rows below.
        long programID = db.insert("Program",null,values);
        // Writes the generated id back into the model, so the caller's object can be passed
        // straight to update methods that match on programId.
        programModel.programId = (int)programID;

        if (programModel.scheduleList != null) {
            // Each schedule becomes its own Schedule row; the scheduleId field is not written,
            // because SQLite assigns _id.
            for (ScheduleModel scheduleModel : programModel.scheduleList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("duty_type", scheduleModel.dutyType);
                contentValues.put("duty_onTime", scheduleModel.dutyOnTime);
                contentValues.put("duty_offTime", scheduleModel.dutyOffTime);
                contentValues.put("end_type", scheduleModel.endType);
                contentValues.put("end_time", scheduleModel.endTime);
                // Boolean values go into ContentValues as booleans and are stored as 1 or 0, which
                // readProgram reads back as getInt > 0.
                contentValues.put("end_add", scheduleModel.endAdd);
                contentValues.put("start_add", scheduleModel.startAdd);
                contentValues.put("start_time", scheduleModel.startTime);
                contentValues.put("start_type", scheduleModel.startType);
                contentValues.put("Schedule_mode", scheduleModel.mode);

                contentValues.put("start_date", scheduleModel.startDay);
                contentValues.put("start_month", scheduleModel.startMonth);
                contentValues.put("end_date", scheduleModel.endDay);
                contentValues.put("end_month", scheduleModel.endMonth);
                contentValues.put("day_duty_type", scheduleModel.dayDutyType);
                contentValues.put("duty_day_on", scheduleModel.dutyOnDay);
                contentValues.put("duty_day_off", scheduleModel.dutyOffDay);

                contentValues.put("program_id", programID);

                db.insert("Schedule", null, contentValues);
            }
        }

        Log.d(tag,"Acoustic setting model "+programModel.acousticSettings.toString());

        ContentValues values1 = new ContentValues();
        values1.put("channel",programModel.acousticSettings.channel);
        values1.put("program_id",programID);
        values1.put("fullSpectrumSampleRate",programModel.acousticSettings.fullSpectrumSampleRate);
        values1.put("leftChannelGain",programModel.acousticSettings.leftChannelGain);
        values1.put("maximumRecordingLength",programModel.acousticSettings.maximumRecordingLength);
        values1.put("rightChannelGain",programModel.acousticSettings.rightChannelGain);



        // The returned ids of this and the next two inserts are only logged, not stored in the
        // model; readProgram later fills each settingsId from the row's _id.
        long acousticSettingsID = db.insert("AcousticSettings",null,values1);

        Log.d(tag,"Bat setting model "+ programModel.batSettings.toString());

        ContentValues values2 = new ContentValues();
        values2.put("program_id",programID);
        values2.put("leftChannelGain",programModel.batSettings.leftChannelGain);
        values2.put("fullSpectrumSampleRate" ,programModel.batSettings.fullSpectrumSampleRate);
        values2.put("maximumRecordingLength",programModel.batSettings.maximumRecordingLength);
        values2.put("minimumTriggerFrequency",programModel.batSettings.minimumTriggerFrequency);
        values2.put("saveNoiseFiles",programModel.batSettings.saveNoiseFile);
        values2.put("recordingFormat",programModel.batSettings.recordingFormat);
        values2.put("rightChannelGain",programModel.batSettings.rightChannelGain);
        values2.put("triggerwindow",programModel.batSettings.triggerWindow);
        long batSettingID = db.insert("BatSettings",null,values2);

        Log.d(tag,"location setting model "+ programModel.batSettings.toString());
        ContentValues values3 = new ContentValues();
        values3.put("program_id",programID);
        values3.put("date",programModel.locationAndTimeZone.date);
        values3.put("lattitude",programModel.locationAndTimeZone.latitude);
        values3.put("longitude",programModel.locationAndTimeZone.longitude);
        values3.put("location_name",programModel.locationAndTimeZone.locationName);
        values3.put("overrideLocationOnRecorder",programModel.locationAndTimeZone.overrideLocationOnRecorder);
        values3.put("overrideTimeZoneOnRecorder",programModel.locationAndTimeZone.overrideTimezone);
        // isSet is stored in the Location_set column; the date field is written here but
        // updateLocation never changes it afterwards.
        values3.put("Location_set",programModel.locationAndTimeZone.isSet);
        values3.put("timeZoneDifference",programModel.locationAndTimeZone.timeZoneDifference);
        values3.put("timeZoneName",programModel.locationAndTimeZone.timeZoneName);
        values3.put("usePhoneTimeZone",programModel.locationAndTimeZone.usePhoneTimeZone);

        long locationTimeID = db.insert("DateAndTime",null,values3);

        ScheduleUtility.logError(tag," acousticSettingsID "+acousticSettingsID+" batSettingsID "+batSettingID+" locationTimeID "+locationTimeID+" programID "+programID);

    }

    /**
     * Adds the eight extended schedule columns to an existing Schedule table. Existing rows get 0
     * in the numeric columns and 'always' in day_duty_type; calling it a second time fails,
     * because the first ALTER finds day_range_state already there.
     */
    public final void alterTableForExtendedSchedule(SQLiteDatabase sqLiteDatabase){
        Log.d(tag," alterTableForExtendedSchedule called");
        final String sql0 = "ALTER TABLE Schedule ADD COLUMN day_range_state  int default 0 ";
        sqLiteDatabase.execSQL(sql0);
        final String sql1 = "ALTER TABLE Schedule ADD COLUMN start_date  int default 0 ";
        sqLiteDatabase.execSQL(sql1);
        final String sql2 = "ALTER TABLE Schedule ADD COLUMN start_month  int default 0 ";
        sqLiteDatabase.execSQL(sql2);
        final String sql3 = "ALTER TABLE Schedule ADD COLUMN end_date  int default 0 ";
        sqLiteDatabase.execSQL(sql3);
        final String sql4 = "ALTER TABLE Schedule ADD COLUMN end_month  int default 0";
        sqLiteDatabase.execSQL(sql4);
        final String sql5 = "ALTER TABLE Schedule ADD COLUMN day_duty_type text default 'always'";
        sqLiteDatabase.execSQL(sql5);
        final String sql6 = "ALTER TABLE Schedule ADD COLUMN duty_day_on  int default 0";
        sqLiteDatabase.execSQL(sql6);
        final String sql7 = "ALTER TABLE Schedule ADD COLUMN duty_day_off  int default 0 ";
        sqLiteDatabase.execSQL(sql7);
    }

    /**
     * Deletes one Schedule row by its own _id; the owning program and its other schedules stay.
     * The logged result is the number of rows removed, 0 when no row has that id.
     */
    public void deleteSchedule(int scheduleId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = "_id = " + scheduleId;
        long result = db.delete("Schedule", selection, null);
        ScheduleUtility.logError(tag,"Status of delete schedule "+result);
    }

    /**
     * Returns every program whose program_model equals programMode, in ascending orderNumber, each
     * rebuilt with its child rows; the list is empty when none match.
     */
    public List<ProgramModel> getProgramsByModel(int programMode){
        ScheduleUtility.logError(tag,"fetchAllPrograms ");
        List<ProgramModel> programModelList = new ArrayList<>();

        final SQLiteDatabase db = this.getReadableDatabase();

        // The mode is joined into the SQL as an int, and rows with a null program_model never
        // match the equality test.
        String selectQuery = "SELECT * FROM Program where program_model ="+programMode+" ORDER BY orderNumber ASC";
        final Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {

            // readProgram reads the cursor's current row, so it must only be called after
            // moveToNext has placed the cursor on a row.
            while (cursor.moveToNext()) {
                ProgramModel programModel =  readProgram(cursor,db);
                // A null result means one of readProgram's child queries returned no cursor; that
                // program is left out instead of being added as null.
                if(programModel!=null){
                    programModelList.add(programModel);
                }
            }

            cursor.close();
        }

        return  programModelList;
    }

    /**
     * Looks up a program by its Program _id and returns null when no row has that id or
     * readProgram returns null.
     */
    public  ProgramModel getProgramById(int programId){
        ScheduleUtility.logError(tag,"fetchSlectedProgram ");
        final SQLiteDatabase db = this.getReadableDatabase();
        final String selectQuery = "SELECT * FROM Program WHERE _id =" + programId;
        ProgramModel programModel = null;

        final Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {

            if (cursor.moveToNext()) {
                programModel = readProgram(cursor,db);
            }

            cursor.close();
        }

        return programModel;

    }

    /**
     * Builds a ProgramModel from the row the cursor is on, then runs one query per child table
     * keyed on that row's _id. For BatSettings, AcousticSettings and DateAndTime only the first
     * matching row is used, and the field is set to null when there is none; every Schedule row is
     * kept. It returns null only when a query yields no cursor.
     */
    public final ProgramModel readProgram(Cursor cursor, SQLiteDatabase db){
        ProgramModel programModel = null;

        String name =  cursor.getString(cursor.getColumnIndex("program_name"));
        final int programMode = cursor.getInt(cursor.getColumnIndex("program_model"));
        final int programId = cursor.getInt(cursor.getColumnIndex("_id"));
        long createdTime =  cursor.getLong(cursor.getColumnIndex("createdTime"));
        int orderNumber = cursor.getInt(cursor.getColumnIndex("orderNumber"));
        int scheduleMode = cursor.getInt(cursor.getColumnIndex("scheduleType"));
        // delayStart is read as text and parsed to a long, so the column must hold a numeric
        // value.
        long startTimeDelay = Long.parseLong(cursor.getString(cursor.getColumnIndex("delayStart")));

        // The model is built with the helper's stored context before any child table is read.
        programModel  = new ProgramModel(context);
        programModel.programName = name;
        programModel.mode= programMode;
        programModel.programId = programId;
        programModel.createdTime = createdTime;
        programModel.orderNumber = orderNumber;
        programModel.setScheduleType(scheduleMode);
        programModel.setDelayStart(startTimeDelay);
        ScheduleUtility.logVerbose(tag,"Got one more program "+programModel.programName);
        String selectedScheudule = "SELECT * FROM BatSettings where program_id =" + programId;
        final Cursor cursorBS = db.rawQuery(selectedScheudule, null);

        if (cursorBS != null) {
            BatSettings batSettings1 = null;
            while (cursorBS.moveToNext()) {
                // Repeats the WHERE filter inside the loop; any row whose program_id differs is
                // skipped.
                if(programId != cursorBS.getInt(cursorBS.getColumnIndex("program_id"))){
                    continue;
                }
                BatSettings batSettings = new BatSettings();
                batSettings.fullSpectrumSampleRate = cursorBS.getInt(cursorBS.getColumnIndex("fullSpectrumSampleRate"));
                batSettings.leftChannelGain = cursorBS.getInt(cursorBS.getColumnIndex("leftChannelGain"));
                batSettings.rightChannelGain = cursorBS.getInt(cursorBS.getColumnIndex("rightChannelGain"));
                batSettings.minimumTriggerFrequency = cursorBS.getInt(cursorBS.getColumnIndex("minimumTriggerFrequency"));
                batSettings.maximumRecordingLength = cursorBS.getInt(cursorBS.getColumnIndex("maximumRecordingLength"));
                batSettings.recordingFormat  = cursorBS.getInt(cursorBS.getColumnIndex("recordingFormat"));
                batSettings.saveNoiseFile = cursorBS.getInt(cursorBS.getColumnIndex("saveNoiseFiles")) > 0;
                batSettings.triggerWindow = cursorBS.getInt(cursorBS.getColumnIndex("triggerwindow"));
                batSettings.settingsId = cursorBS.getInt(cursorBS.getColumnIndex("_id"));
                batSettings1 = batSettings;
                // Stops at the first match, so if a program somehow had two BatSettings rows, the
                // one the cursor returns first wins.
                break;
            }
            cursorBS.close();
            programModel.batSettings  = batSettings1;
        }else{
            return null;
        }

        String selectedAcustic = "SELECT * FROM AcousticSettings where program_id =" + programId;
        final Cursor cursorAC = db.rawQuery(selectedAcustic, null);

        if (cursorAC != null) {
            AcousticSettings acousticSettings1 = null;
            while (cursorAC.moveToNext()) {
                if(programId != cursorAC.getInt(cursorAC.getColumnIndex("program_id"))){
                    continue;
                }
                AcousticSettings acousticSettings = new AcousticSettings();
                acousticSettings.fullSpectrumSampleRate = cursorAC.getInt(cursorAC.getColumnIndex("fullSpectrumSampleRate"));
                acousticSettings.leftChannelGain = cursorAC.getInt(cursorAC.getColumnIndex("leftChannelGain"));
                acousticSettings.rightChannelGain = cursorAC.getInt(cursorAC.getColumnIndex("rightChannelGain"));
                acousticSettings.channel = cursorAC.getString(cursorAC.getColumnIndex("channel"));

                acousticSettings.maximumRecordingLength = cursorAC.getInt(cursorAC.getColumnIndex("maximumRecordingLength"));

                acousticSettings.settingsId = cursorAC.getInt(cursorAC.getColumnIndex("_id"));

                acousticSettings1 = acousticSettings;
                break;
            }

            cursorAC.close();
            programModel.acousticSettings  = acousticSettings1;
        }else{
            return null;
        }
        String selectedLocationAndDate = "SELECT * FROM DateAndTime where program_id =" + programId;
        final Cursor cursorLD = db.rawQuery(selectedLocationAndDate, null);

        if (cursorLD != null) {
            LocationAndTimeZoneModel locationAndTimeZoneModel = null;

            while (cursorLD.moveToNext()) {
                if(programId != cursorLD.getInt(cursorLD.getColumnIndex("program_id"))){
                    continue;
                }
                LocationAndTimeZoneModel locationAndTimeZoneModel1 = new LocationAndTimeZoneModel();
                // Every location loaded from the database has useDefault set to true; this flag is
                // not stored in any column.
                locationAndTimeZoneModel1.useDefault = true;

                // settingsId is the DateAndTime row's own _id, which is the key updateLocation
                // expects as its settingsId argument.
                locationAndTimeZoneModel1.settingsId = cursorLD.getInt(cursorLD.getColumnIndex("_id"));
                locationAndTimeZoneModel1.date = cursorLD.getInt(cursorLD.getColumnIndex("date"));
                locationAndTimeZoneModel1.isSet = cursorLD.getInt(cursorLD.getColumnIndex("Location_set")) >0;
                locationAndTimeZoneModel1.latitude = cursorLD.getDouble(cursorLD.getColumnIndex("lattitude"));
                locationAndTimeZoneModel1.longitude = cursorLD.getDouble(cursorLD.getColumnIndex("longitude"));
                locationAndTimeZoneModel1.locationName = cursorLD.getString(cursorLD.getColumnIndex("location_name"));
                locationAndTimeZoneModel1.overrideLocationOnRecorder = cursorLD.getInt(cursorLD.getColumnIndex("overrideLocationOnRecorder")) >0 ;
                locationAndTimeZoneModel1.overrideTimezone = cursorLD.getInt(cursorLD.getColumnIndex("overrideTimeZoneOnRecorder")) >0 ;
                locationAndTimeZoneModel1.timeZoneName = cursorLD.getString(cursorLD.getColumnIndex("timeZoneName"));
                locationAndTimeZoneModel1.usePhoneTimeZone = cursorLD.getInt(cursorLD.getColumnIndex("usePhoneTimeZone")) >0 ;
                locationAndTimeZoneModel1.timeZoneDifference = cursorLD.getDouble(cursorLD.getColumnIndex("timeZoneDifference"));

                locationAndTimeZoneModel  = locationAndTimeZoneModel1;
                break;
            }

            cursorLD.close();
            programModel.locationAndTimeZone  = locationAndTimeZoneModel;
        }else{
            return null;
        }

        String selectSchedule= "SELECT * FROM Schedule where program_id =" + programId;
        final Cursor cursorSC = db.rawQuery(selectSchedule, null);
        // Created before the null check, so a program with no Schedule rows gets an empty list,
        // not null.
        List<ScheduleModel> scheduleModelList = new ArrayList<>();

        if (cursorSC != null) {

            while (cursorSC.moveToNext()) {
                if(programId != cursorSC.getInt(cursorSC.getColumnIndex("program_id"))){
                    continue;
                }
                // Schedules keep the order the query returns them in, since the SELECT has no
                // ORDER BY.
                ScheduleModel scheduleModel = new ScheduleModel(true);
                scheduleModel.scheduleId = cursorSC.getInt(cursorSC.getColumnIndex("_id"));
                scheduleModel.mode = cursorSC.getInt(cursorSC.getColumnIndex("Schedule_mode"));
                scheduleModel.dutyOffTime = cursorSC.getLong(cursorSC.getColumnIndex("duty_offTime"));
                scheduleModel.dutyOnTime = cursorSC.getLong(cursorSC.getColumnIndex("duty_onTime"));
                scheduleModel.dutyType = cursorSC.getString(cursorSC.getColumnIndex("duty_type"));
                scheduleModel.endType = cursorSC.getInt(cursorSC.getColumnIndex("end_type"));
                scheduleModel.endTime = cursorSC.getLong(cursorSC.getColumnIndex("end_time"));
                scheduleModel.endAdd = cursorSC.getInt(cursorSC.getColumnIndex("end_add")) > 0;
                scheduleModel.startType = cursorSC.getInt(cursorSC.getColumnIndex("start_type"));
                scheduleModel.startTime = cursorSC.getLong(cursorSC.getColumnIndex("start_time"));
                scheduleModel.startAdd = cursorSC.getInt(cursorSC.getColumnIndex("start_add")) > 0;
                scheduleModel.startDay = cursorSC.getInt(cursorSC.getColumnIndex("start_date"));
                scheduleModel.startMonth = cursorSC.getInt(cursorSC.getColumnIndex("start_month"));
                scheduleModel.endDay = cursorSC.getInt(cursorSC.getColumnIndex("end_date"));
                scheduleModel.endMonth = cursorSC.getInt(cursorSC.getColumnIndex("end_month"));
                scheduleModel.dayDutyType = cursorSC.getString(cursorSC.getColumnIndex("day_duty_type"));
                scheduleModel.dutyOnDay = cursorSC.getInt(cursorSC.getColumnIndex("duty_day_on"));
                scheduleModel.dutyOffDay = cursorSC.getInt(cursorSC.getColumnIndex("duty_day_off"));

                ScheduleUtility.logVerbose(tag," check day on/off "+cursorSC.getString(cursorSC.getColumnIndex("day_duty_type"))+" off: "+cursorSC.getInt(cursorSC.getColumnIndex("duty_day_off")));

                scheduleModelList.add(scheduleModel);
            }

            cursorSC.close();

            programModel.scheduleList = scheduleModelList;
        }else{
            return null;
        }

        return programModel;
    }

    /**
     * Changes only the delayStart column of the Program row whose _id equals
     * programModel.programId; the logged status is the number of rows changed, 0 when the id has
     * no row.
     */
    public void updateStartDelay(long delayTime, ProgramModel programModel){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("delayStart", delayTime);

        int status  = db.update("Program",values,"_id = "+programModel.programId,null);
        Log.d(tag," Start Delay: update in db status "+status+" delatStartTime "+delayTime);

    }

    /**
     * Writes each program's current in-memory orderNumber to its row, so the caller must set those
     * numbers first; compare renumberPrograms, which derives them from list position.
     */
    public void saveOrderNumbers(List<ProgramModel> programs){
        SQLiteDatabase db = this.getWritableDatabase();
        for (ProgramModel program: programs){
            ContentValues values = new ContentValues();
            values.put("orderNumber", program.orderNumber );
            db.update("Program",values,"_id = "+program.programId,null);
        }
    }

    /**
     * Rewrites the editable Program columns from the model; program_model and all child tables
     * stay as they are. It returns the number of rows changed, 0 when programId matches no row, or
     * -1 when update threw and the exception was caught and printed.
     */
    public int updateProgram(ProgramModel programModel){
        int rowsUpdated = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("createdTime",programModel.createdTime);
        values.put("orderNumber",programModel.orderNumber);
        values.put("program_name",programModel.programName);
        values.put("scheduleType",programModel.getScheduleType());

        values.put("delayStart",programModel.getDelayStart());

// updating row
        try{
            rowsUpdated = db.update("Program", values, "_id = " + programModel.programId, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    /**
     * Matches the DateAndTime row by its own _id (the model's settingsId from readProgram), not by
     * program_id. It rewrites every location and time zone column except date, and returns the
     * number of rows changed.
     */
    public int updateLocation(LocationAndTimeZoneModel locationAndTimeZoneModel, int settingsId){
        int rowsUpdated = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        ScheduleUtility.logError(" tag "," location model for saving "+locationAndTimeZoneModel);
        values.put("Location_set",locationAndTimeZoneModel.isSet);
        values.put("location_name",locationAndTimeZoneModel.locationName);
        values.put("lattitude",locationAndTimeZoneModel.latitude);
        values.put("longitude",locationAndTimeZoneModel.longitude);
        values.put("overrideLocationOnRecorder",locationAndTimeZoneModel.overrideLocationOnRecorder);
        values.put("overrideTimeZoneOnRecorder",locationAndTimeZoneModel.overrideTimezone);
        values.put("usePhoneTimeZone",locationAndTimeZoneModel.usePhoneTimeZone);
        values.put("timeZoneName",locationAndTimeZoneModel.timeZoneName);
        values.put("timeZoneDifference",locationAndTimeZoneModel.timeZoneDifference);
        // updating row
        rowsUpdated = db.update("DateAndTime", values, "_id =" + settingsId, null);
        return rowsUpdated;
    }

    /**
     * Assigns orderNumber from list position, starting at 0. For example, a list of programs with
     * ids 7 then 3 stores order 0 for id 7 and order 1 for id 3. Only the database is changed; the
     * orderNumber fields of the models in the list keep their old values.
     */
    public void renumberPrograms(List<ProgramModel> programModels){
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i =0;i<programModels.size();i++){
            ContentValues values = new ContentValues();
            values.put("orderNumber",i);
            db.update("Program",values,"_id = "+programModels.get(i).programId,null);
        }
    }

}
