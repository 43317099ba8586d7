package com.example.sm4.rpf_new.RPFVadodara;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to manage accessing the prepopulated database in the assets
 folder of the app
 */ public class AssetDatabaseHelper extends SQLiteOpenHelper {
    // here you have to mention your database name which you want to create in android device...
    public static String databaseName = "rpf.db";
    private Context context;
    /**
     * The package name "railway.rpf" is fixed here. isDatabaseExists and copyDatabase use this
     * path, while getReadableDatabase uses the context's own database folder; the two match only
     * when the installed package has that name.
     */
    public static String databasePath = "/data/data/" + "railway.rpf" + "/databases/";
    public AssetDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    /**
     * True only if the file at databasePath opens read-write. A missing file throws
     * SQLiteException, which is logged and counted as absent.
     */
    private boolean isDatabaseExists()
    {
        SQLiteDatabase checkDB = null;
        try {String myPath = databasePath + databaseName;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {
            Log.e("tle99 - check",e.getMessage());
        }
        if (checkDB != null)
            checkDB.close();
        return checkDB != null ? true : false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String ss=" CREATE TABLE tblSlot (";
        ss+="SlotID INTEGER PRIMARY KEY AUTOINCREMENT, ";
        ss+="SlotTime TEXT NOT NULL, ";
        ss+="SlotName TEXT NOT NULL);";
        db.execSQL(ss);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS tblSlot");
        onCreate(db);
    }

    /**
     * Copies the asset named databaseName over the database file in 1 KB chunks. Failures are
     * logged and rethrown as IOException.
     */
    public void copyDatabase () throws IOException {
        InputStream myInput = null ;
        OutputStream myOutput = null ;
        try {
            myInput = context.getAssets().open(databaseName);
            String outFileName = databasePath + databaseName;
            myOutput = new FileOutputStream(outFileName);
            byte [] buffer = new byte [1024];
            int length;

            while ((length = myInput.read(buffer))> 0 ){
                myOutput.write(buffer, 0 , length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e)
        {
            Log.e("tle99 - copyDatabase",e.getMessage());
            throw new IOException(e);
        } finally {
            if (myOutput != null) try { myOutput.close(); } catch (IOException ignored) { }
            if (myInput != null) try { myInput.close(); } catch (IOException ignored) { }
        }
    }
    public void checkAndCopyDatabase() throws IOException {
        Boolean b = isDatabaseExists();

        if (b == false)
        {
            // Called first so the databases folder exists before the file is written; the copy
            // then replaces the tblSlot-only database onCreate made.
            this.getReadableDatabase(); //this code will create a new empty database in your internal storage
            this.close();
            try {
                copyDatabase(); //copy pre-exists database using IO operations.
            } catch (IOException e2) {
               Log.e("tle99 - create",e2.getMessage());
               throw e2;
            }
        }
    }
}
