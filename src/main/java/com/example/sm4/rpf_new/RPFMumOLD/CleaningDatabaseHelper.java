/*
 * Stores cleaning records and repeat markers in a local SQLite database named RPFPune. The
 * Cleaning table holds an id, a type and a photo blob, and the UniqueRepeat table pairs a PSID
 * with a type. Every method opens its own connection and closes it before returning, so no handle
 * is shared between calls. Lookups return 0 or an empty string when nothing matches, which lets a
 * caller choose between the insert and update methods. getCleaningData flattens the whole Cleaning
 * table into one delimited string with Base64 photos.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CleaningDatabaseHelper extends SQLiteOpenHelper {

    public CleaningDatabaseHelper(Context context) {
        super(context, "RPFPune", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _id is unique in Cleaning; CleaningId is plain text, so calling insertCleaning
        // twice for one id stores two rows.
        db.execSQL("Create Table Cleaning(" + "_id integer primary key autoincrement," + "CleaningId text," + "Type text," + "Photo BLOB)");
        // UniqueRepeat has no key or unique constraint, so the same PSID can be stored more than
        // once; the lookups below then keep the last matching row they read.
        db.execSQL("Create Table UniqueRepeat(" + "PSID text," + "Type text)");
    }

    public int clearUniqueRepeat() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String strSQL = "Delete From UniqueRepeat";
            // The DELETE is sent through rawQuery, and getCount() below fills the cursor, which
            // runs the statement; a DELETE yields no rows, so the count is 0 and this branch
            // returns.
            Cursor c = db.rawQuery(strSQL, null);
            if (c.getCount() == 0) {
                c.close();
                db.close();
                return 0;
            }
            c.moveToFirst();
            c.close();
        } catch (Exception exp) {
            Log.e("DeletetQRCode---", exp.getMessage());
        }
        db.close();
        return 0;
    }

    /**
     * Same pattern as clearUniqueRepeat: it removes every Cleaning row and returns 0 whether or
     * not the delete worked.
     */
    public int clearCleaning() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String strSQL = "Delete From Cleaning";
            Cursor c = db.rawQuery(strSQL, null);
            if (c.getCount() == 0) {
                c.close();
                db.close();
                return 0;
            }
            c.moveToFirst();
            c.close();
        } catch (Exception exp) {
            Log.e("DeletetQRCode---", exp.getMessage());
        }
        db.close();
        return 0;
    }

    /**
     * Returns the SQLite rowid of the last row read whose PSID matches, or 0 when none matches or
     * the query throws; if rows come back with rowids 3 then 7, 7 is returned.
     */
    public int findUniqueRepeatId(String psId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int id = 0;
        try {
            String strSQL = "select rowid from UniqueRepeat " + " Where PSID=? ";
            Cursor c = db.rawQuery(strSQL, new String[]{psId});
            if (c.getCount() == 0) {
                c.close();
                db.close();
                return 0;
            }
            final int Column_ID = 0;
            c.moveToFirst();
            do {
                id = c.getInt(Column_ID);
            } while (c.moveToNext());
            c.close();
        } catch (Exception exp) {
            Log.e("tle99", exp.getMessage());
        }
        db.close();
        return id;
    }
/**
 * Reads the Type of the matching UniqueRepeat rows and keeps the last one read; returns an empty
 * string when nothing matches or on error.
 */
public String getRepeatType(String psId) {
    String type = "";

    List<StringListener> lst = new ArrayList<>();
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = null;
    try {
        String selectQuery = "select PSID,Type from UniqueRepeat Where PSID=? ";
        cursor = db.rawQuery(selectQuery, new String[]{psId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                StringListener strValue = new StringListener();
                cursor.getString(0);
                type = cursor.getString(1);

                lst.add(strValue);
            } while (cursor.moveToNext());
        }
        cursor.close();
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if (db != null) {
            db.close();
        }
    }
    return type;
}
    /**
     * Reads the CleaningId column itself back through getInt, so the result is that text taken as
     * an integer from the last matching row, and 0 when none matches or on error.
     */
    public int findCleaningId(String cleaningId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int id = 0;
        try {
            String strSQL = "select CleaningId from Cleaning " + " Where CleaningId=? ";
            Cursor c = db.rawQuery(strSQL, new String[]{cleaningId});
            if (c.getCount() == 0) {
                c.close();
                db.close();
                return 0;
            }
            final int Column_ID = 0;
            c.moveToFirst();
            do {
                id = c.getInt(Column_ID);
            } while (c.moveToNext());
            c.close();
        } catch (Exception exp) {
            Log.e("tle99", exp.getMessage());
        }
        db.close();
        return id;
    }

    public boolean insertRepeat(String psId, String Type) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("PSID", psId);
            values.put("Type", Type);
            // insert reports a failure by returning -1 instead of throwing, which maps to false;
            // an exception also gives false.
            isSuccess = db.insert("UniqueRepeat", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            db.close();
        }
        return isSuccess;
    }


    public boolean insertCleaning(String cleaningId, String Type, byte[] Photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("CleaningId", cleaningId);
            values.put("Type", Type);
            // The photo is stored as raw bytes in the BLOB column; getCleaningData Base64-encodes
            // it on the way out.
            values.put("Photo", Photo);
            isSuccess = db.insert("Cleaning", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            db.close();
        }
        return isSuccess;
    }

    public boolean updateCleaning(String cleaningId, String Type, byte[] Photo){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isSuccess = false;

        try {
            ContentValues values = new ContentValues();
            values.put("CleaningId", cleaningId);
            values.put("Type", Type);
            values.put("Photo", Photo);
            // The count of changed rows is ignored, so true only means nothing threw; updating a
            // CleaningId that has no row returns true and changes nothing.
            db.update("Cleaning", values, "CleaningId=?", new String[]{cleaningId});
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            db.close();
        }
        return isSuccess;
    }
    public boolean updateRepeat(String psId, String Type){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isSuccess = false;

        try {
            ContentValues values = new ContentValues();
            values.put("PSID", psId);
            values.put("Type", Type);
            // As in updateCleaning, true is returned even when no row matched, and every row with
            // that PSID gets the new Type.
            db.update("UniqueRepeat", values, "PSID=?", new String[]{psId});
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            db.close();
        }
        return isSuccess;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored cleaning and repeat rows instead of migrating
        // them.
        db.execSQL("DROP TABLE IF EXISTS Cleaning"); // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS UniqueRepeat");
        onCreate(db);// Create tables again
    }
    public String getCleaningData() {
        String str = "";
        List<StringListener> lst = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selectQuery = "select CleaningId,Type,Photo from Cleaning";
            cursor = db.rawQuery(selectQuery, null);
            // Records are joined as "id~Completed~base64photo", separated by '@'
            String data = "";
            // An empty table skips the loop, so data stays empty and the method returns an empty
            // string.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    StringListener strValue = new StringListener();
                    String id = cursor.getString(0);
                    String type = cursor.getString(1);
                    byte[] photo_ = cursor.getBlob(2);
                    // Base64.DEFAULT breaks the output with newline characters, but its alphabet
                    // never contains '~' or '@', so the separators stay unambiguous.
                    String image = Base64.encodeToString(photo_, Base64.DEFAULT);
                    // The stored Type is read, but the literal "Completed" is written in its
                    // place.
                    data = data + id + "~" + "Completed" + "~" + image + "@";
                    strValue.accept(id);
                    strValue.report(type);
                    strValue.reject(image);

                    lst.add(strValue);
                } while (cursor.moveToNext());
            }
            // Drops the trailing '@'; for example "A~Completed~P1@B~Completed~P2@" becomes
            // "A~Completed~P1@B~Completed~P2".
            if (data != null && data.length() > 1) {
                str = data.substring(0, data.length() - 1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return str;
    }
}
