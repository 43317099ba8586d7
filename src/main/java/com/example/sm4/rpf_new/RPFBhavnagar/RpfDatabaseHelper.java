/*
 * Supplies a prebuilt SQLite database, named by databaseName, that ships in the app's assets.
 * createDatabaseIfMissing checks whether the file opens at the fixed databasePath. If it does not,
 * the method lets the helper create the file, closes it, and copies the asset's bytes over it.
 * When the helper itself makes a fresh database, onCreate adds an empty tblSlot table, and
 * onUpgrade drops and rebuilds that table.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RpfDatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    public static String databaseName = "rpf.db";
    public static String databasePath = "/data/data/railway.rpf/databases/";

    public RpfDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    /**
     * Returns true only if the file at databasePath plus databaseName opens read-write; a failed
     * open is logged and reported as false.
     */
    private boolean checkDatabase() {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = SQLiteDatabase.openDatabase(("" + databasePath) + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException sQLiteException) {
            Log.e("tle99 - check", sQLiteException.getMessage());
        }
        if (sQLiteDatabase != null) {
            sQLiteDatabase.close();
        }
        return sQLiteDatabase != null;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL(" CREATE TABLE tblSlot (SlotID INTEGER PRIMARY KEY AUTOINCREMENT, SlotTime TEXT NOT NULL, SlotName TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS tblSlot");
        this.onCreate(sQLiteDatabase);
    }

    // copies the bundled database from the assets into the databases folder
    public void copyDatabase() throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = this.context.getAssets().open(databaseName);
            String outFileName = "" + databasePath + databaseName;
            outputStream = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at the end of the asset. Any failure is
            // logged and rethrown as an IOException, and the finally block closes the streams on
            // every path.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            Log.e("tle99 - copyDatabase", e.getMessage());
            throw new IOException(e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
    }

    /**
     * Does nothing when the database already opens. Otherwise getReadableDatabase first creates
     * the file through the helper and close releases it, so copyDatabase then writes the asset
     * over that file.
     */
    public void createDatabaseIfMissing() throws IOException {
        boolean dbExists = this.checkDatabase();
        if (!dbExists) {
            this.getReadableDatabase();
            this.close();
            try {
                this.copyDatabase();
            } catch (IOException iOException) {
                Log.e("tle99 - create", iOException.getMessage());
                // The copy error is logged and passed on, so the caller must handle a missing
                // database.
                throw iOException;
            }
        } else {
            return;
        }
    }

}
