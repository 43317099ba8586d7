package com.example.sm4.rpf_new.RPFRatlam;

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
 * Works with a prebuilt rpf.db from the app assets, copied to DATABASE_PATH when missing. onCreate
 * runs only when the helper creates an empty database itself.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    public static String DATABASE_PATH = "/data/data/railway.rpf/databases/";
    public static String DATABASE_NAME = "rpf.db";
    private Context context;

    public AssetDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * True only if the file at DATABASE_PATH opens read-write. A missing or unreadable file is
     * logged and gives false.
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try{
            String myPath = DATABASE_PATH + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }catch(SQLiteException e){
            Log.e("tle99 - check",e.getMessage());
        }
        if(checkDB != null){
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE tblSlot (SlotID INTEGER PRIMARY KEY AUTOINCREMENT, SlotTime TEXT NOT NULL, SlotName TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "tblSlot");
        this.onCreate(db);
    }

    /**
     * Overwrites the file at DATABASE_PATH with the asset in 1 KB chunks. Errors are logged here,
     * then thrown as IOException.
     */
    public void copyDatabase() throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            String outFileName = DATABASE_PATH + DATABASE_NAME;
            input = context.getAssets().open(DATABASE_NAME);
            output = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0){
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            input.close();
        }catch (Exception tle){
            Log.e("tle99 - copyDatabase",tle.getMessage());
            throw new IOException(tle);
        }finally{
            try{
                if(output != null) output.close();
            }catch (IOException ignored){
            }
            try{
                if(input != null) input.close();
            }catch (IOException ignored){
            }
        }
    }

    public void createDatabase() throws IOException {
        boolean dbExist = databaseExists();

        if(!dbExist){
            // Opens the helper's own database, creating it through onCreate if absent, and closes
            // it before the asset copy is written.
            this.getReadableDatabase();
            this.close();
            try{
                copyDatabase();
            }catch (IOException e){
                Log.e("tle99 - create",e.getMessage());
                throw e;
            }
        }
    }

}
