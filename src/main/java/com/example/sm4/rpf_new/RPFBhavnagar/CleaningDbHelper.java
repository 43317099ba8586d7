/*
 * Keeps a local SQLite store with two tables: Cleaning rows (an id, a type and a photo blob) and
 * UniqueRepeat rows (a PSID and a type). Each method opens the database itself and closes it
 * before returning, so no handle is shared between calls. A caller can check for a row with a find
 * method and then choose insert or update. getAllCleaning packs every Cleaning row into one
 * delimited string, and each delete method empties a whole table.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;

public class CleaningDbHelper extends SQLiteOpenHelper {
    public CleaningDbHelper(Context context) {
        super(context, "RPFPune", null, 1);
    }

    /**
     * Returns the CleaningId of the last matching row, read as an int, or 0 when nothing matches
     * or the query throws; a result of 0 covers both of those cases.
     */
    public int findCleaningId(String cleaningId) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int id = 0;
        try {
            Cursor rawQuery = writableDatabase.rawQuery("select CleaningId from Cleaning  Where CleaningId=? ", new String[]{cleaningId});
            // This early return closes the cursor and the database itself because it skips the
            // closing lines below.
            if (rawQuery.getCount() == 0) {
                rawQuery.close();
                writableDatabase.close();
                return 0;
            }
            rawQuery.moveToFirst();
            do {
                id = rawQuery.getInt(0);
            } while (rawQuery.moveToNext());
            rawQuery.close();
        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        writableDatabase.close();
        return id;
    }

    /**
     * Works like findCleaningId, but against PSID in UniqueRepeat, with 0 for no match or an
     * error.
     */
    public int findUniqueRepeatId(String psId) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int id = 0;
        try {
            Cursor rawQuery = writableDatabase.rawQuery("select PSID from UniqueRepeat  Where PSID=? ", new String[]{psId});
            if (rawQuery.getCount() == 0) {
                rawQuery.close();
                writableDatabase.close();
                return 0;
            }
            rawQuery.moveToFirst();
            do {
                id = rawQuery.getInt(0);
            } while (rawQuery.moveToNext());
            rawQuery.close();
        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        writableDatabase.close();
        return id;
    }

    /**
     * Returns the Type of the last row whose PSID matches, or an empty string when none matches or
     * the query throws.
     */
    public String getUniqueRepeatType(String psId) {
        ArrayList arrayList = new ArrayList();
        String type = "";
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            Cursor rawQuery = readableDatabase.rawQuery("select PSID,Type from UniqueRepeat Where PSID=? ", new String[]{psId});
            if (!(rawQuery == null || rawQuery.getCount() <= 0 || !rawQuery.moveToFirst())) {
                do {
                    StringCallback aStringCallback = new StringCallback();
                    rawQuery.getString(0);
                    type = rawQuery.getString(1);
                    arrayList.add(aStringCallback);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Throwable th) {
            readableDatabase.close();
            throw th;
        }
        readableDatabase.close();
        return type;
    }

    /**
     * Adds a row without looking for an existing PSID, so two calls store two rows; returns true
     * only when insert gives a row id rather than -1.
     */
    public boolean insertUniqueRepeat(String psId, String type) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("PSID", psId);
            contentValues.put("Type", type);
            return writableDatabase.insert("UniqueRepeat", null, contentValues) != -1;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            writableDatabase.close();
        }
    }

    /**
     * Inserts a new Cleaning row (its _id is assigned automatically) without checking whether the
     * CleaningId already exists.
     */
    public boolean insertCleaning(String cleaningId, String type, byte[] photo) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("CleaningId", cleaningId);
            contentValues.put("Type", type);
            contentValues.put("Photo", photo);
            return writableDatabase.insert("Cleaning", null, contentValues) != -1;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            writableDatabase.close();
        }
    }

    /**
     * Overwrites every row that has this CleaningId. The count of changed rows is ignored, so it
     * returns true even when no row matched, and false only when update throws.
     */
    public boolean updateCleaning(String cleaningId, String type, byte[] photo) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("CleaningId", cleaningId);
            contentValues.put("Type", type);
            contentValues.put("Photo", photo);
            writableDatabase.update("Cleaning", contentValues, "CleaningId=?", new String[]{cleaningId});
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            writableDatabase.close();
        }
        return true;
    }

    /**
     * Same pattern as updateCleaning, for UniqueRepeat rows keyed by PSID.
     */
    public boolean updateUniqueRepeat(String psId, String type) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("PSID", psId);
            contentValues.put("Type", type);
            writableDatabase.update("UniqueRepeat", contentValues, "PSID=?", new String[]{psId});
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            writableDatabase.close();
        }
        return true;
    }

    /**
     * Empties the Cleaning table by passing a DELETE to rawQuery; on Android the statement runs
     * when the cursor is first read, here by getCount. Returns 0 on every path.
     */
    public int deleteCleaning() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            Cursor rawQuery = writableDatabase.rawQuery("Delete From Cleaning", null);
            if (rawQuery.getCount() == 0) {
                rawQuery.close();
                writableDatabase.close();
                return 0;
            }
            rawQuery.moveToFirst();
            rawQuery.close();
        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        writableDatabase.close();
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Cleaning gets an autoincrement key; UniqueRepeat has no key and no uniqueness rule,
        // which is why duplicate PSIDs can occur.
        sQLiteDatabase.execSQL("Create Table Cleaning(_id integer primary key autoincrement,CleaningId text,Type text,Photo BLOB)");
        sQLiteDatabase.execSQL("Create Table UniqueRepeat(PSID text,Type text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables before recreating them, so all stored rows are lost.
        db.execSQL("DROP TABLE IF EXISTS Cleaning");
        db.execSQL("DROP TABLE IF EXISTS UniqueRepeat");
        onCreate(db);
    }

    /**
     * Empties UniqueRepeat in the same way deleteCleaning empties Cleaning, and likewise always
     * returns 0.
     */
    public int deleteUniqueRepeats() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            Cursor rawQuery = writableDatabase.rawQuery("Delete From UniqueRepeat", null);
            if (rawQuery.getCount() == 0) {
                rawQuery.close();
                writableDatabase.close();
                return 0;
            }
            rawQuery.moveToFirst();
            rawQuery.close();
        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        writableDatabase.close();
        return 0;
    }

    /**
     * Builds one string of all Cleaning rows as id~Completed~photo joined by "@". For example,
     * rows A and B with photos encoded as pA and pB give "A~Completed~pA@B~Completed~pB".
     */
    public String getAllCleaning() {
        String result = "";
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor rawQuery = null;
        try {
            rawQuery = readableDatabase.rawQuery("select CleaningId,Type,Photo from Cleaning", null);
            if (!(rawQuery == null || rawQuery.getCount() <= 0 || !rawQuery.moveToFirst())) {
                String rows = result;
                do {
                    StringCallback stringCallback = new StringCallback();
                    String cleaningId = rawQuery.getString(0);
                    String type = rawQuery.getString(1);
                    // Base64.DEFAULT wraps its output with line breaks, so long photos contain
                    // newlines inside the string.
                    String photoBase64 = Base64.encodeToString(rawQuery.getBlob(2), Base64.DEFAULT);
                    // The Type column is read but not put into the string; the literal "Completed"
                    // takes its place.
                    rows = (rows + cleaningId) + "~Completed~" + photoBase64 + "@";
                    stringCallback.onFirst(cleaningId);
                    stringCallback.onThird(type);
                    stringCallback.onSecond(photoBase64);
                    arrayList.add(stringCallback);
                } while (rawQuery.moveToNext());
                result = rows;
            }
            // drop the trailing "@" separator
            if (!(result == null || result.length() <= 1)) {
                // With no rows, result stays empty and the length check leaves it unchanged.
                result = result.substring(0, result.length() - 1);
            }
            rawQuery.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            if (rawQuery != null) rawQuery.close();
        } catch (Throwable th) {
            readableDatabase.close();
            throw th;
        }
        readableDatabase.close();
        return result;
    }
}
