/*
 * Keeps an in-memory list of programs read from the Program table, shared through one lazily
 * created instance. The constructor loads the list at once. loadPrograms first writes back order
 * numbers when the dirty flag is set, then rereads the table by order number, so callers set dirty
 * after reordering and before reloading. isNameUnique checks only this cached list, not the table.
 */
package app.recorder.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHandler;
import app.program.model.ProgramModel;
import app.schedule.util.ScheduleUtility;

import java.util.ArrayList;
import java.util.List;

public class ProgramManager {

    public DatabaseHandler database;

    /**
     * The comparison ignores case, so "Dawn" clashes with an existing "dawn".
     */
    public boolean isNameUnique(String name) {
        for (ProgramModel p: programs) {
            if (p.programName.equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }

    public static ProgramManager instance;

    public final Context context;

    public List<ProgramModel> programs;

    public boolean dirty = false;

    public static ProgramManager getInstance(Context context) {

        if (instance == null) {
            instance = new ProgramManager(context);
        }

        return instance;
    }

    public ProgramManager(Context context) {
        this.context = context;
        programs = new ArrayList<>();
        database = DatabaseHandler.getInstance(context);
        loadPrograms();
    }

    public List<ProgramModel> loadPrograms() {
        // Saving before the reread keeps a reordering from being lost when the table is queried.
        if (dirty && programs.size() > 0) {
            database.saveOrderNumbers(programs);
            dirty = false;
        }

        ScheduleUtility.logDebug(database.tag, "fetchAllPrograms ");

        List<ProgramModel> programs = new ArrayList<>();
        SQLiteDatabase readableDatabase = database.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM Program ORDER BY orderNumber ASC", null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ProgramModel program = database.readProgram(cursor, readableDatabase);
                if (program != null) {
                    programs.add(program);
                }
            }
            cursor.close();
        }

        this.programs = programs;

        return programs;
    }
}
