/*
 * Stores cleaning records (an id, a type and a photo blob) and PSID-to-type pairs in a local
 * SQLite database, and packs all cleaning records into one delimited string. Every method opens
 * its own database handle and closes it before returning, so no call leaves a connection open for
 * the next. Lookups return 0 or an empty string when nothing matches or an exception is caught,
 * and inserts and updates report the outcome as a boolean.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RpfPuneDatabase extends SQLiteOpenHelper {


    /**
     * Opens the database named RPFPune at schema version 1; raising that number makes onUpgrade
     * run on existing installs.
     */
    public RpfPuneDatabase(Context context) {
        super(context, "RPFPune", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Photo holds raw bytes; with autoincrement, SQLite does not reuse an _id after its row is
        // deleted.
        db.execSQL("Create Table Cleaning(_id integer primary key autoincrement,CleaningId text,Type text,Photo BLOB)");
        // No key is declared, so rows are addressed by SQLite's implicit rowid and the same PSID
        // may be stored more than once.
        db.execSQL("Create Table UniqueRepeat(PSID text,Type text)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored row in both tables and rebuilds the empty schema.
        db.execSQL("DROP TABLE IF EXISTS " + "Cleaning");
        db.execSQL("DROP TABLE IF EXISTS " + "UniqueRepeat");

        onCreate(db);
    }

    /**
     * Returns the _id of the last row the cursor yields for this CleaningId, because count is
     * overwritten on each row; 0 means no match or an error, which is unambiguous because
     * autoincrement ids start at 1.
     */
    public int getCleaningRowId(String cleaningid) {

        SQLiteDatabase db = getWritableDatabase();
        int count = 0;

        try {
            String selectQuery = "select _id from Cleaning  Where CleaningId=? ";


            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cleaningid)});

            // An empty result returns early, so this branch must close both the cursor and the
            // database itself.
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return count;
            }

            // Read in data
            cursor.moveToFirst();

            do {
                count = cursor.getInt(0);

            } while (cursor.moveToNext());

            // Close
            cursor.close();
        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }

        // Close
        db.close();
        return count;

    }


    /**
     * Same pattern as getCleaningRowId, but reads the implicit rowid because UniqueRepeat has no
     * declared key; 0 signals no match or an error.
     */
    public int getUniqueRepeatRowId(String psid) {


        SQLiteDatabase db = getWritableDatabase();
        int count = 0;

        try {
            String selectQuery = "select rowid from UniqueRepeat  Where PSID=? ";


            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(psid)});

            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return count;
            }

            // Read in data
            cursor.moveToFirst();

            do {
                count = cursor.getInt(0);

            } while (cursor.moveToNext());

            // Close
            cursor.close();
        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }

        // Close
        db.close();
        return count;

    }

    /**
     * Returns the Type of the last matching UniqueRepeat row, or an empty string when no row
     * matches or the query fails.
     */
    public String getRepeatType(String psid) {


        String pno = "";

        List<StringCallbacks> callbackses = new ArrayList<StringCallbacks>();

        SQLiteDatabase db = this.getReadableDatabase(); // Read Data

        try {
            String selectQuery = "select PSID,Type from UniqueRepeat Where PSID=? ";


            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(psid)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    StringCallbacks ju = new StringCallbacks();

                    cursor.getString(0);
                    pno = cursor.getString(1);

                    callbackses.add(ju);

                } while (cursor.moveToNext());

            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }


        return pno;

    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so true means a row was added; a PSID that is
     * already stored still gets another row.
     */
    public boolean insertUniqueRepeat(String psid, String type) {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = false;

        try {
            ContentValues values = new ContentValues();
            values.put("PSID", psid);
            values.put("Type", type);


            flag = db.insert("UniqueRepeat", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return flag;

    }

    /**
     * Adds a new Cleaning row with the photo bytes and returns true only if insert did not return
     * -1; an existing row with the same CleaningId is left as it is.
     */
    public boolean insertCleaning(String cleaningId, String type, byte[] qrcodebyte) {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = false;

        try {
            ContentValues values = new ContentValues();
            values.put("CleaningId", cleaningId);
            values.put("Type", type);
            values.put("Photo", qrcodebyte);


            flag = db.insert("Cleaning", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return flag;

    }

    /**
     * Overwrites the type and photo of every row with this CleaningId; the result is true whenever
     * update does not throw, even when no row matched, so it does not show whether anything
     * changed.
     */
    public boolean updateCleaning(String cleaningId, String type, byte[] qrcodebyte) {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = false;

        try {
            ContentValues values = new ContentValues();
            values.put("CleaningId", cleaningId);
            values.put("Type", type);
            values.put("Photo", qrcodebyte);

            String[] selectionArgs = {String.valueOf(cleaningId)};
            String selection = "CleaningId";
            db.update("Cleaning", values, selection + "=?", selectionArgs);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return flag;

    }

    /**
     * Same rule as updateCleaning, applied to UniqueRepeat rows keyed by PSID: true unless an
     * exception is thrown, even when zero rows matched.
     */
    public boolean updateUniqueRepeat(String psid, String type) {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = false;

        try {
            ContentValues values = new ContentValues();
            values.put("PSID", psid);
            values.put("Type", type);


            String[] selectionArgs = {String.valueOf(psid)};
            String selection = "PSID";
            db.update("UniqueRepeat", values, selection + "=?", selectionArgs);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return flag;

    }


    /**
     * Empties Cleaning by passing a DELETE statement to rawQuery; count is never changed, so every
     * path returns 0 and the result does not report how many rows were removed.
     */
    public int deleteAllCleaning() {

        SQLiteDatabase db = getWritableDatabase();
        int count = 0;

        try {
            String selectQuery = "Delete From Cleaning";


            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return count;
            }

            // Read in data
            cursor.moveToFirst();


            // Close
            cursor.close();
        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }

        // Close
        db.close();
        return count;

    }

    /**
     * Same as deleteAllCleaning, applied to the UniqueRepeat table; it likewise returns 0 on every
     * path.
     */
    public int deleteAllUniqueRepeat() {

        SQLiteDatabase db = getWritableDatabase();
        int count = 0;

        try {
            String selectQuery = "Delete From UniqueRepeat";


            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return count;
            }

            // Read in data
            cursor.moveToFirst();


            // Close
            cursor.close();
        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }

        // Close
        db.close();
        return count;

    }


    public String getAllCleaningData() {

        String responcestring = "";
        String cleaningid = "";
        String type = "";
        String photo = "";
        String rows = "";

        List<StringCallbacks> callbackses = new ArrayList<StringCallbacks>();


        SQLiteDatabase db = this.getReadableDatabase(); // Read Data
        Cursor cursor2 = null;
        try {
            String queryfsl = "select CleaningId,Type,Photo from Cleaning";
            cursor2 = db.rawQuery(queryfsl, null);
            if (cursor2 != null && cursor2.getCount() > 0) {
                cursor2.moveToFirst();

                do {

                    StringCallbacks chargingpointgetset = new StringCallbacks();
                    cleaningid = cursor2.getString(0);
                    type = cursor2.getString(1);
                    byte[] ch = cursor2.getBlob(2);
                    // Base64.DEFAULT wraps long output with line breaks, so encoded photos can
                    // contain newlines; a null Photo makes this call throw, the catch runs, and
                    // the whole result is an empty string.
                    photo = Base64.encodeToString(ch, Base64.DEFAULT);
                    rows += cleaningid + "~" + "Completed" + "~" + photo + "@";

                    chargingpointgetset.onFirst(cleaningid);
                    chargingpointgetset.onThird(type);
                    chargingpointgetset.onSecond(photo);

                    callbackses.add(chargingpointgetset);
                } while (cursor2.moveToNext());
            }

            // Drop the trailing "@" separator
            if (rows != null && rows.length() > 1) {
                responcestring = rows.substring(0, rows.length() - 1);

            }
            cursor2.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The cursor is closed here as well because the close inside the try is skipped when
            // the loop throws.
            if (cursor2 != null) cursor2.close();
        } finally {
            db.close();
        }

        return responcestring;

    }

}
