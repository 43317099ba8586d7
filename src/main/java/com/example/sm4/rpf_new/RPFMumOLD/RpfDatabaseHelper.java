/*
 * Opens a local SQLite database named rpf.db with a tblSlot table and can seed it from a bundled
 * asset file of the same name. createDatabase is the entry point. It checks for an existing file
 * at DATABASE_PATH, and only if none opens does it let the helper create a database and then
 * overwrite that file with the asset copy. onCreate and onUpgrade define the schema for when the
 * helper builds the database itself; onUpgrade drops tblSlot and loses its rows.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RpfDatabaseHelper extends SQLiteOpenHelper {
    public static String DATABASE_PATH = "/data/data/railway.rpf/databases/";
    public static String DATABASE_NAME = "rpf.db";
    private Context context;
    public RpfDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE tblSlot (SlotID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SlotTime TEXT NOT NULL, " +
                "SlotName TEXT NOT NULL);");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tblSlot");
        onCreate(db);
    }


    /**
     * Existence is tested by opening the file read-write; a missing or unreadable file makes
     * openDatabase throw SQLiteException, db stays null and false is returned.
     */
    private boolean databaseExists() {
        SQLiteDatabase db = null;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            Log.e("tle99 - check", e.getMessage());
        }
        if (db != null) {
            db.close();
        }
        return db != null ? true : false;
    }
    public void copyDatabase() throws IOException {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = context.getAssets().open(DATABASE_NAME);
            String outFileName = DATABASE_PATH + DATABASE_NAME;
            myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop; 1024-byte chunks keep
            // memory use fixed whatever the asset size.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception exp) {
            Log.e("tle99 - copyDatabase", exp.getMessage());
            // Any failure, including a missing asset, is rethrown as an IOException wrapping the
            // cause, and the finally block still closes both streams.
            throw new IOException(exp);
        } finally {
            try {
                if (myOutput != null) {
                    myOutput.close();
                }
            } finally {
                if (myInput != null) {
                    myInput.close();
                }
            }
        }
    }

    public void createDatabase() throws IOException {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            // Opening through the helper creates the database and runs onCreate; close then
            // releases the helper's handle before copyDatabase writes over the file.
            this.getReadableDatabase();
            this.close();
            try {
                copyDatabase();
            } catch (IOException e) {
                Log.e("tle99 - create", e.getMessage());
                throw e;
            }
        }
    }

}
