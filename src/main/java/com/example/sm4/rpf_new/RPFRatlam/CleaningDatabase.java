package com.example.sm4.rpf_new.RPFRatlam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

/**
 * Opens the database file "RPFPune" at version 1: Cleaning holds the task photos, UniqueRepeat the
 * per-station first-patrol flag.
 */
public class CleaningDatabase extends SQLiteOpenHelper {

    public CleaningDatabase(Context context) {
        super(context, "RPFPune", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("Create Table Cleaning(_id integer primary key autoincrement,CleaningId text,Type text,Photo BLOB)");
        db.execSQL("Create Table UniqueRepeat(PSID text,Type text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Cleaning");
        db.execSQL("DROP TABLE IF EXISTS UniqueRepeat");
        onCreate(db);
    }

    /** Returns the first column of the last row of the query read as an int, or 0 when none matches. */
    private int findId(String query, String id) {
        int found = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor c = db.rawQuery(query, new String[]{id});
            while (c.moveToNext()) {
                found = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        db.close();
        return found;
    }

    public int findCleaningId(String cleaningId) {
        return findId("select CleaningId from Cleaning Where CleaningId=?", cleaningId);
    }

    public int findUniqueRepeatId(String psId) {
        return findId("select PSID from UniqueRepeat Where PSID=?", psId);
    }

    /** Returns the Type of the last row with this PSID, or "" when none matches. */
    public String getRepeatType(String psId) {
        String type = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select PSID,Type from UniqueRepeat Where PSID=?", new String[]{psId});
            while (cursor.moveToNext()) {
                type = cursor.getString(1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return type;
    }

    private boolean write(String table, ContentValues cv, String where, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (where == null) {
                return db.insert(table, null, cv) != -1;
            } else {
                db.update(table, cv, where, new String[]{id});
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
    }

    private static ContentValues uniqueRepeat(String psId, String type) {
        ContentValues cv = new ContentValues();
        cv.put("PSID", psId);
        cv.put("Type", type);
        return cv;
    }

    private static ContentValues cleaning(String cleaningId, String type, byte[] photo) {
        ContentValues cv = new ContentValues();
        cv.put("CleaningId", cleaningId);
        cv.put("Type", type);
        cv.put("Photo", photo);
        return cv;
    }

    public boolean insertUniqueRepeat(String psId, String type) {
        return write("UniqueRepeat", uniqueRepeat(psId, type), null, null);
    }

    public boolean updateUniqueRepeat(String psId, String type) {
        return write("UniqueRepeat", uniqueRepeat(psId, type), "PSID=?", psId);
    }

    public boolean insertCleaning(String cleaningId, String type, byte[] photo) {
        return write("Cleaning", cleaning(cleaningId, type, photo), null, null);
    }

    public boolean updateCleaning(String cleaningId, String type, byte[] photo) {
        return write("Cleaning", cleaning(cleaningId, type, photo), "CleaningId=?", cleaningId);
    }

    public void deleteCleaning() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From Cleaning");
        db.close();
    }

    public void deleteUniqueRepeats() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From UniqueRepeat");
        db.close();
    }

    /** Returns all rows as "id~Completed~base64Photo" entries joined by "@", or "" for none. */
    public String getAllCleaning() {
        StringBuilder all = new StringBuilder();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select CleaningId,Type,Photo from Cleaning", null);
            while (cursor.moveToNext()) {
                if (all.length() > 0) {
                    all.append("@");
                }
                all.append(cursor.getString(0)).append("~Completed~").append(Base64.encodeToString(cursor.getBlob(2), Base64.DEFAULT));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
            all.setLength(0);
        } finally {
            db.close();
        }
        return all.toString();
    }
}
