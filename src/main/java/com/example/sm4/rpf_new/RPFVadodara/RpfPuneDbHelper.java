/*
 * SQLite helper for the local database "RPFPune" (version 1), which has two tables: Cleaning
 * (autoincrement _id, CleaningId, Type, Photo blob) and UniqueRepeat (PSID, Type). Each method
 * opens the database, runs one query or write, and closes it again, so calls never share an open
 * handle. Callers pair the find methods with insert or update, and the delete methods with
 * getAllCleaningData, but nothing here enforces that order.
 */
package com.example.sm4.rpf_new.RPFVadodara;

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
    public RpfPuneDbHelper(Context context) {
        super(context, "RPFPune", null, 1);
    }

    /**
     * Returns the CleaningId of the last matching row, read through cursor.getInt, or 0 when no
     * row matches or the query throws.
     */
    public int findCleaningId(String CleaningId)
    {
        int aStrId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "select CleaningId from Cleaning " + " Where CleaningId=? ";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(CleaningId)});
            // This early return closes the cursor and database itself because it skips the close
            // at the end.
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return 0;
            }

            // With duplicate ids the loop overwrites aStrId, so the last row wins.
            if (cursor.moveToFirst()) {
                do {
                    aStrId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        db.close();

        return aStrId;
    }

    /**
     * Same lookup against UniqueRepeat: returns the matching PSID as an int, or 0 when none is
     * found or an error is logged.
     */
    public int findUniqueRepeatId(String StrID)
    {
        int aStrId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "select PSID from UniqueRepeat " + " Where PSID=? ";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(StrID)});
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return 0;
            }

            if (cursor.moveToFirst()) {
                do {
                    aStrId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        db.close();

        return aStrId;
    }

    /**
     * Returns the Type of the last UniqueRepeat row whose PSID equals the argument. Returns ""
     * when no row matches or the query throws, because Type starts empty and is only set inside
     * the loop.
     */
    public String getRepeatType(String FromDate) {
            List<ResultCallbacks> SaveList = new ArrayList<>();
        String Type="";
            // Open the database
            SQLiteDatabase db = this.getReadableDatabase();
            try{
                String selectQuery = "select PSID,Type from UniqueRepeat Where PSID=? ";
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(FromDate)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        ResultCallbacks SM = new ResultCallbacks();
                         String aPsid=cursor.getString(0);
                            Type=cursor.getString(1);

                        SaveList.add(SM);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }catch(Exception e){
                e.printStackTrace();

            } finally {
                db.close();
            }
         return Type;
        }

    /**
     * Appends a row without checking for an existing PSID; the table has no key, so repeated calls
     * store duplicates. Returns false when an exception escapes or insert returns -1.
     */
    public boolean insertUniqueRepeat(String Psid, String Type) {

        SQLiteDatabase db = this.getWritableDatabase();
        long result;
        try {
            ContentValues values = new ContentValues();
            values.put("PSID", Psid);
            values.put("Type", Type);

            result = db.insert("UniqueRepeat", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return result != -1;
    }

    /**
     * Same contract as insertUniqueRepeat: CleaningId is not unique, and true means the row was
     * stored.
     */
    public boolean insertCleaning(String CleaningId,String Type,byte[]Photo) {

        SQLiteDatabase db = this.getWritableDatabase();
        long result;
        try {
            ContentValues values = new ContentValues();
            values.put("CleaningId", CleaningId);
            values.put("Type", Type);
            values.put("Photo", Photo);
            result = db.insert("Cleaning", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return result != -1;
    }

    /**
     * Rewrites every Cleaning row with this CleaningId. Returns true whenever no exception
     * escapes, including when no row matched, since the row count in result is not checked.
     */
    public boolean updateCleaning(String CleaningId, String Type, byte[] Photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result;
        try {
            ContentValues values = new ContentValues();
            values.put("CleaningId", CleaningId);
            values.put("Type", Type);
            values.put("Photo", Photo);
            result = db.update("Cleaning", values, "CleaningId=?", new String[]{String.valueOf(CleaningId)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }



    /**
     * Same as updateCleaning for UniqueRepeat keyed by PSID: true means only that nothing threw.
     */
    public boolean updateUniqueRepeat(String Psid, String Type) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result;
        try {
            ContentValues values = new ContentValues();
            values.put("PSID", Psid);
            values.put("Type", Type);

            result = db.update("UniqueRepeat", values, "PSID=?", new String[]{String.valueOf(Psid)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * Issues a DELETE of all Cleaning rows through rawQuery and then reads the cursor. The value
     * returned is 0 on every path, because aStrId is never changed and the early return also gives
     * 0.
     */
    public int deleteCleaning() {
        int aStrId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "Delete From Cleaning";

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return 0;
            }


            cursor.moveToFirst();

            cursor.close();

        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        db.close();

        return aStrId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The Cleaning table's _id is the only key, so CleaningId and PSID may repeat.
        db.execSQL("Create Table Cleaning(_id integer primary key autoincrement,CleaningId text,Type text,Photo BLOB)");
        db.execSQL("Create Table UniqueRepeat(PSID text,Type text)");
    }

    /**
     * Any version change drops both tables and recreates them empty, discarding stored cleaning
     * records and photos.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        db.execSQL("DROP TABLE IF EXISTS Cleaning");
        db.execSQL("DROP TABLE IF EXISTS UniqueRepeat");
        onCreate(db);
    }

    /**
     * Same pattern as deleteCleaning for UniqueRepeat; it also returns 0 on every path.
     */
    public int deleteUniqueRepeat() {
        int aStrId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "Delete From UniqueRepeat";

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return 0;
            }

            cursor.moveToFirst();

            cursor.close();

        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        db.close();

        return aStrId;
    }

    /**
     * Serialises all Cleaning rows into one string. Each record is the id, the literal
     * "~Completed~", then the photo in Base64, and records are joined by "@". The Type column is
     * read but not written into the string. On any exception the result is "".
     */
    public String getAllCleaningData()
    {
        String xml="";
        List<ResultCallbacks> SaveList = new ArrayList<>();
        // Open the database
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try{
            String selectQuery = "select CleaningId,Type,Photo from Cleaning";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ResultCallbacks SM = new ResultCallbacks();
                    String aCleaningId=cursor.getString(0);
                    String aType=cursor.getString(1);
                    String aPhoto=Base64.encodeToString(cursor.getBlob(2),Base64.DEFAULT);

                    // For example, rows A and B give "A~Completed~<a64>@B~Completed~<b64>@", and
                    // the trailing "@" is stripped below. Base64.DEFAULT also inserts line breaks
                    // inside long photos.
                    xml += aCleaningId + "~Completed~" + aPhoto + "@";
                    SM.onSuccess(aCleaningId);
                    SM.onInfo(aType);
                    SM.onError(aPhoto);
                    SaveList.add(SM);
                } while (cursor.moveToNext());
            }

            // Drop the trailing record separator
            if (xml != null && xml.length() > 1)
                xml = xml.substring(0, xml.length() - 1);

            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
            if (cursor != null) cursor.close();
            xml = "";

        } finally {
            db.close();
        }
        return xml;
    }

}
