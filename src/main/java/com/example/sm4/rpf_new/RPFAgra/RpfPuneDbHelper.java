/*
 * Stores cleaning photos and per-ID repeat types in a local SQLite database named RPFPune, and
 * turns the stored cleaning rows into one delimited string for upload. Each public method opens
 * the helper's database, runs one statement or query, and closes the database before returning, so
 * calls do not share an open connection. Exceptions raised inside each method's try block are
 * caught and turned into its return value: false, 0 or an empty string.
 */
package com.example.sm4.rpf_new.RPFAgra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RpfPuneDbHelper extends SQLiteOpenHelper {

    //***************Cleaning*********************
    public boolean insertCleaning(String CleaningId, String PhotoImage,byte[] imgbyte) {
        // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing.
        SQLiteDatabase dbHelper = this.getWritableDatabase();
        try {

            ContentValues qcv = new ContentValues();
            qcv.put("CleaningId", CleaningId);
            qcv.put("Type", PhotoImage);
            qcv.put("Photo", imgbyte);
            // Cleaning has an autoincrement _id and no constraint on CleaningId, so inserting an
            // existing CleaningId adds a second row rather than failing.
            if (dbHelper.insert("Cleaning", null, qcv) == -1) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    public boolean updateCleaning(String CleaningId, String PhotoImage,byte[] imgbyte) {
        SQLiteDatabase dbHelper = this.getWritableDatabase();
        try {

            ContentValues qcv = new ContentValues();
            qcv.put("CleaningId", CleaningId);
            qcv.put("Type", PhotoImage);
            qcv.put("Photo", imgbyte);
            // The number of rows changed is not checked, so true is returned even when no row has
            // this CleaningId; every row with a matching CleaningId is overwritten.
            dbHelper.update("Cleaning", qcv, "CleaningId=?", new String[]{String.valueOf(CleaningId)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    /**
     * Returns the CleaningId column of the last matching row, read as an int by the cursor, or 0
     * when no row matches; with duplicate rows the loop keeps the last one.
     */
    public int findCleaningId(String CleaningId){
        SQLiteDatabase db = this.getWritableDatabase();
        int acount = 0;
        try {
            Cursor rec = db.rawQuery("select CleaningId from Cleaning  Where CleaningId=? ", new String[]{String.valueOf(CleaningId)});
            // Closes both cursor and database before the early return, since the shared close at
            // the end is skipped.
            if (rec.getCount() == 0){
                rec.close();
                db.close();
                return 0;
            }
            rec.moveToFirst();
            do {
                acount = rec.getInt(0);

            } while (rec.moveToNext());
            rec.close();
        }catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        db.close(); //close database
        return acount;
    }

    /**
     * Returns 0 on every path that completes, whether or not rows were removed, so the result does
     * not tell the caller how many rows went.
     */
    public int deleteAllCleaning() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // the delete runs when the cursor is stepped by getCount()
            Cursor rec = db.rawQuery("Delete From Cleaning", null);
            if (rec.getCount() == 0){
                rec.close();
                db.close();
                return 0;
            }
            rec.moveToFirst();
            rec.close();
        }catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        db.close(); //close database
        return 0;
    }

    public String getCleaningReports() {
        String allReports = "";
        String forWebService = "";
        List<RPF_Agra_Reporter> car = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rec = null;
        try {
            rec = db.rawQuery("select CleaningId,Type,Photo from Cleaning", null);
            if (rec != null && rec.getCount() > 0) {
                rec.moveToFirst();
                do {
                    RPF_Agra_Reporter cr = new RPF_Agra_Reporter();

                    String CleaningId = rec.getString(0);
                    String PhotoImage = rec.getString(1);
                    byte[] img = rec.getBlob(2);
                    // Base64.DEFAULT inserts line breaks into long output, so the photo text
                    // contains newlines.
                    String imgStr = Base64.encodeToString(img, Base64.DEFAULT);

                    allReports = allReports + (CleaningId + "~" + "Completed" + "~" + imgStr) + "@";
                    cr.report(CleaningId);
                    cr.logError(PhotoImage);
                    cr.logInfo(imgStr);
                    car.add(cr);
                } while (rec.moveToNext());
            }
            // strip the trailing "@" separator
            if(allReports!= null && allReports.length() > 1) {
                forWebService = allReports.substring(0, allReports.length() - 1);
            }
            rec.close();
        }catch (Exception e) {
            e.printStackTrace();
            if (rec != null) rec.close();
        }finally {
            db.close(); //close database
        }
        return forWebService;
    }
    //***************Cleaning*********************
    //***************UniqueRepeat*********************
    public boolean insertUniqueRepeat(String PSID,String Type) {
        SQLiteDatabase dbHelper = this.getWritableDatabase();
        try {
            ContentValues qcv = new ContentValues();
            qcv.put("PSID", PSID);
            qcv.put("Type", Type);
            if (dbHelper.insert("UniqueRepeat", null, qcv) == -1) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    public boolean updateUniqueRepeat(String PSID,String Type) {
        SQLiteDatabase dbHelper = this.getWritableDatabase();
        try {

            ContentValues qcv = new ContentValues();
            qcv.put("PSID", PSID);
            qcv.put("Type", Type);
            // Rewrites Type on every row whose PSID matches; true is returned even if none did.
            dbHelper.update("UniqueRepeat", qcv, "PSID=?", new String[]{String.valueOf(PSID)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    public int deleteAllUniqueRepeat() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // the delete runs when the cursor is stepped by getCount()
            Cursor rec = db.rawQuery("Delete From UniqueRepeat", null);
            if (rec.getCount() == 0){
                rec.close();
                db.close();
                return 0;
            }
            rec.moveToFirst();
            rec.close();
        }catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        db.close(); //close database
        return 0;
    }

    /**
     * Reads PSID, a text column, through getInt and returns the value from the last matching row,
     * or 0 when PSID is not stored.
     */
    public int findUniqueRepeatId(String PSID){
        SQLiteDatabase db = this.getWritableDatabase();
        int acount = 0;
        try {
            Cursor rec = db.rawQuery("select PSID from UniqueRepeat  Where PSID=? ", new String[]{String.valueOf(PSID)});
            if (rec.getCount() == 0){
                rec.close();
                db.close();
                return 0;
            }
            rec.moveToFirst();
            do {
                acount = rec.getInt(0);

            } while (rec.moveToNext());
            rec.close();
        }catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        db.close(); //close database
        return acount;
    }

    /**
     * Returns the Type of the last row matching PSID, or an empty string when none matches or the
     * query fails.
     */
    public String getRepeatType(String PSID){
        List<RPF_Agra_Reporter> SofGuardtypeArrayList = new ArrayList<RPF_Agra_Reporter>();
        String Type = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor rec = db.rawQuery("select PSID,Type from UniqueRepeat Where PSID=? ", new String[]{String.valueOf(PSID)});
            if (rec != null && rec.getCount() > 0) {
                rec.moveToFirst();
                do {
                    RPF_Agra_Reporter car = new RPF_Agra_Reporter();
                    PSID = rec.getString(0);
                    Type = rec.getString(1);
                    SofGuardtypeArrayList.add(car);
                } while (rec.moveToNext());
            }
            rec.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close(); //close database
        }
        return Type;
    }
    //***************UniqueRepeat*********************
    @Override
    public void onCreate(SQLiteDatabase db) {
        //***************Cleaning*********************
        String CREATE_Cleaning = "Create Table " + "Cleaning" + "(" + "_id integer primary key autoincrement,CleaningId text,Type text,Photo BLOB" + ")";
        // Creates both tables on first open of RPFPune; Cleaning rows get an autoincrement _id,
        // while UniqueRepeat has no key column.
        db.execSQL(CREATE_Cleaning);
        //***************UniqueRepeat*********************
        String CREATE_UniqueRepeat = "Create Table " + "UniqueRepeat" + "(" + "PSID text,Type text" + ")";
        db.execSQL(CREATE_UniqueRepeat);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //***************Cleaning*********************
        db.execSQL("DROP TABLE IF EXISTS " + "Cleaning");
        // Both tables are dropped before onCreate rebuilds them, so an upgrade loses all stored
        // cleaning photos and repeat types.
        db.execSQL("DROP TABLE IF EXISTS " + "UniqueRepeat");
        this.onCreate(db);
    }

    public RpfPuneDbHelper(Context context) {
        // Version 1 is passed here, so onUpgrade runs only after this number is raised.
        super(context, "RPFPune", null, 1);
    }
}
