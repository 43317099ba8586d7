/*
 * Supplies a prebuilt SQLite slot database by copying a bundled asset of the same name to a fixed
 * path when no database can be opened there. createDatabaseIfAbsent drives the sequence: it checks
 * the file, lets the helper create and close its own database, then overwrites the file at the
 * fixed path with the asset.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RpfSlotDatabaseHelper extends SQLiteOpenHelper {

    public static String databaseName = "rpf.db";
    /**
     * Absolute path used by databaseExists and copyDatabase; it is hard-coded rather than taken
     * from the context.
     */
    public static String databasePath = "/data/data/railway.rpf/databases/";
    private Context context;

    public RpfSlotDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = databasePath + databaseName;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            Log.e("tle99 - check", e.getMessage());
        }
        if (checkDB != null) {
            checkDB.close();
        }
        // True only if a read-write open succeeded; a missing or unopenable file is logged and
        // reported as absent.
        return checkDB != null ? true : false;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = " CREATE TABLE tblSlot (SlotID INTEGER PRIMARY KEY AUTOINCREMENT, SlotTime TEXT NOT NULL, SlotName TEXT NOT NULL);";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "tblSlot");

        onCreate(db);

    }


    public void copyDatabase() throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getAssets().open(databaseName);

            String dbPath = databasePath + databaseName;

            output = new FileOutputStream(dbPath);
            byte[] buffer = new byte[1024];

            int length;
            // read returns -1 at end of stream, which ends the loop; each chunk written is at most
            // 1024 bytes.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
        } catch (IOException e) {
            Log.e("tle99 - copyDatabase", e.getMessage());
            throw e;
        } finally {
            // The nested finally still closes the input even if closing the output throws.
            try {
                if (output != null) {
                    output.close();
                }
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        }
    }


    public void createDatabaseIfAbsent() throws IOException {

        boolean dbExist = databaseExists();

        if (!dbExist) {
            try {
                // Opening and then closing lets the helper create its database file and folder
                // first; the close has to come before copyDatabase overwrites the file at the
                // fixed path.
                this.getReadableDatabase();
                this.close();
                copyDatabase();
            } catch (IOException e) {
                Log.e("tle99 - create", e.getMessage());
                throw e;
            }
        }

    }
}
