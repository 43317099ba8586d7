/*
 * Makes sure an SQLite file bundled in the app assets sits at a fixed absolute path, copying it
 * there when that path cannot be opened. prepareDatabase drives this: it probes the path with
 * databaseExists, opens and closes the helper's own database once, then copies the asset over the
 * fixed path. onCreate and onUpgrade only build or rebuild the tblSlot table in the helper's own
 * database.
 */
package com.example.sm4.rpf_new.RPFRajkot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RpfAssetDatabase extends SQLiteOpenHelper {

    public static String DATABASE_PATH = "/data/data/railway.rpf/databases/";
    public static String DATABASE_NAME = "rpf.db";
    private Context mContext;

    public RpfAssetDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.mContext = context;
    }

    /**
     * Returns whether the file at DATABASE_PATH + DATABASE_NAME opens read-write; a missing or
     * unreadable file throws SQLiteException, which is logged and yields false.
     */
    private boolean databaseExists() {
        SQLiteDatabase sqliteDatabase = null;
        String filepath;
        try {
            filepath = DATABASE_PATH + DATABASE_NAME;
            sqliteDatabase = SQLiteDatabase.openDatabase(filepath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            Log.e("tle99 - check", e.getMessage());
        }
        if (sqliteDatabase != null)
            sqliteDatabase.close();

        return sqliteDatabase != null ? true : false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE tblSlot (SlotID INTEGER PRIMARY KEY AUTOINCREMENT, SlotTime TEXT NOT NULL, SlotName TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tblSlot");
        onCreate(sqLiteDatabase);
    }

    /**
     * Streams the DATABASE_NAME asset to the fixed path in 1024-byte chunks, replacing any
     * existing file. Failures are logged and rethrown wrapped in IOException, and the finally
     * block closes both streams on every path.
     */
    public void copyDatabase() throws IOException {
        InputStream myinput = null;
        OutputStream myoutput = null;
        try {
            myinput = mContext.getAssets().open(DATABASE_NAME);
            String outputfilename = DATABASE_PATH + DATABASE_NAME;
            myoutput = new FileOutputStream(outputfilename);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myinput.read(buffer)) > 0) {
                myoutput.write(buffer, 0, length);
            }
            myoutput.flush();
            myoutput.close();
            myinput.close();
        } catch (Exception e) {
            Log.e("tle99 - copyDatabase", e.getMessage());
            throw new IOException(e);
        } finally {
            try {
                if (myoutput != null) myoutput.close();
            } catch (IOException ignored) {
            }
            try {
                if (myinput != null) myinput.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies only when the probe fails, so a file that already opens is never overwritten; the
     * helper's database is opened and closed before the copy starts.
     */
    public void prepareDatabase() throws IOException {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            @SuppressWarnings("unused")
            SQLiteDatabase db = this.getReadableDatabase();
            db.close();
            try {
                copyDatabase();
            } catch (IOException e) {
                Log.e("tle99 - create", e.getMessage());
                throw e;
            }
        }
    }
}
