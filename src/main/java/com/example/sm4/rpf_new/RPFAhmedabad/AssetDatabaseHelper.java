/*
 * Provides the rpf.db SQLite database, either by running the helper's own schema or by copying a
 * prebuilt file from the app's assets to a fixed path. createDatabaseIfMissing probes that path
 * first. Only when the open fails does it let the helper create and close its database, and then
 * it writes the asset copy over the file. A schema upgrade drops and rebuilds the tblSlot table.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseHelper extends SQLiteOpenHelper {

    /**
     * databaseExists and copyDatabaseFromAssets both join this directory with databaseName. The
     * super constructor receives only databaseName.
     */
    public static String databasePath = "/data/data/railway.rpf/databases/";
    public static String databaseName = "rpf.db";

    private Context context;

    public AssetDatabaseHelper(Context context) {
        // This is version 1. Opening a file with an older version number makes the framework call
        // onUpgrade.
        super(context, databaseName, null, 1);
        this.context = context;
    }

    /**
     * Probes by opening the file read-write. Any SQLiteException, such as a missing file, leaves
     * checkDB null and yields false. A file that does open is closed at once, so no handle is
     * kept.
     */
    private boolean databaseExists() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = databasePath + databaseName;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {
            Log.e("tle99 - check", e.getMessage());
            // database does't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createSlotTableQuery = " CREATE TABLE tblSlot ("
                + "SlotID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "SlotTime TEXT NOT NULL, "
                + "SlotName TEXT NOT NULL"
                + ");";

        db.execSQL(createSlotTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discards tblSlot and all its rows, then rebuilds the empty table through onCreate.
        db.execSQL("DROP TABLE IF EXISTS tblSlot");
        onCreate(db);
    }

    /**
     * Copies the asset byte for byte in 1 KB chunks over any file at the path. Exceptions are
     * logged and rethrown as IOException, so the caller can tell whether the copy failed.
     */
    public void copyDatabaseFromAssets() throws IOException {
        InputStream mInput = null;
        OutputStream mOutput = null;
        try {

            mInput = context.getAssets().open(
                    databaseName);

            String outFileName = databasePath + databaseName;

            mOutput = new FileOutputStream(outFileName);

            byte[] mBuffer = new byte[1024];
            int mLength;

            while ((mLength = mInput.read(mBuffer)) > 0) {

                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();
            // The finally block closes the streams again. It covers the paths where an exception
            // skips these lines, and a second close here is harmless.
            mOutput.close();
            mInput.close();

        } catch (Exception e) {
            Log.e("tle99 - copyDatabase", e.getMessage());
            throw new IOException(e);
        } finally {
            try { if (mOutput != null) mOutput.close(); } catch (IOException ignored) {}
            try { if (mInput != null) mInput.close(); } catch (IOException ignored) {}
        }
    }

    public void createDatabaseIfMissing() throws IOException {
        boolean dbExists = databaseExists();

        if (!dbExists) {

            // Opening and closing the helper once runs onCreate on first use, before the asset
            // copy writes to databasePath.
            SQLiteDatabase db = this.getReadableDatabase();
            db.close();

            try {

                copyDatabaseFromAssets();
            } catch (IOException e) {
                Log.e("tle99 - create", e.getMessage());
                // Rethrown so the caller learns that the database could not be provided.
                throw e;
            }
        }
    }
}
