/*
 * Keeps a local SQLite store named RPFPune with two tables: Cleaning rows holding an id, a type
 * and a photo blob, and UniqueRepeat rows pairing a PSID with a type. Each public method opens the
 * helper's database, runs one query or write, and closes the handle before returning. Lookups
 * return 0 or an empty string when nothing matches, inserts and updates report success as a
 * boolean, and exportCleaningData flattens every Cleaning row into one @-separated text with
 * Base64 photos.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

    public RpfPuneDatabase(Context context) {
        super(context, "RPFPune", null, 1);
    }

    /**
     * Returns the CleaningId of the last row whose CleaningId equals the argument, read as an
     * integer; 0 means no match or a query error. CleaningId is stored as text, so the number
     * comes from SQLite's text-to-integer conversion.
     */
    public int findCleaningId(String strCleaning) {

        int QRCodeID = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db
                    .rawQuery(
                            "select CleaningId from Cleaning  Where CleaningId=?",
                            new String[]{strCleaning});
            // The cursor and database are closed here because this branch returns before the
            // shared close at the end of the method.
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return 0;
            } else {
                cursor.moveToFirst();
                // When several rows match, each one overwrites QRCodeID, so the last row read
                // decides the result.
                do {
                    QRCodeID = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            }

        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        db.close();
        return QRCodeID;
    }

    /**
     * Returns the SQLite rowid of the last UniqueRepeat row with the given PSID, or 0 when none
     * matches or the query throws; UniqueRepeat declares no key, so rowid is its only row
     * identity.
     */
    public int findUniqueRepeatId(String strID) {

        int QRCodeID = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db
                    .rawQuery(
                            "select rowid from UniqueRepeat  Where PSID=?",
                            new String[]{strID});
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return 0;
            } else {
                cursor.moveToFirst();
                do {
                    QRCodeID = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            }

        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        db.close();
        return QRCodeID;
    }
    /**
     * Returns the Type of the last UniqueRepeat row matching the PSID, or an empty string when
     * none matches or the query throws.
     */
    public String getRepeatType(String strID) {

        String Type="";
        List<RPFRajkotEventSink> sinks2 = new ArrayList<RPFRajkotEventSink>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {

            Cursor cursor = db
                    .rawQuery(
                            "select PSID,Type from UniqueRepeat Where PSID=?",
                            new String[]{strID});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    RPFRajkotEventSink sink = new RPFRajkotEventSink();
                    String startString = cursor.getString(0);
                    Type = cursor.getString(1);
                     sinks2.add(sink);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return Type;
    }

    /**
     * Adds a PSID and Type row. UniqueRepeat has no uniqueness constraint, so repeated calls with
     * the same PSID add duplicate rows, which the lookups resolve by taking the last one. An
     * insert result of -1 or an exception gives false.
     */
    public boolean insertUniqueRepeat(String id, String type) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("PSID", id);
            cv.put("Type", type);
            if (db.insert("UniqueRepeat", null, cv) == -1) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * Stores a photo blob with its CleaningId and Type, while _id is filled by autoincrement; an
     * insert result of -1 or an exception gives false.
     */
    public boolean insertCleaning(String id, String type, byte[] photo) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("CleaningId", id);
            cv.put("Type", type);
            cv.put("Photo", photo);
            if (db.insert("Cleaning", null, cv) == -1) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * Rewrites Type and Photo on every row whose CleaningId matches. The affected-row count is not
     * read, so true comes back whenever no exception occurs, including when zero rows matched.
     */
    public boolean updateCleaning(String strID, String type, byte[] photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("CleaningId", strID);
            cv.put("Type", type);
            cv.put("Photo", photo);
            db.update("Cleaning", cv,
                    "CleaningId=?", new String[]{strID});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * Rewrites Type on every UniqueRepeat row with this PSID, returning true whenever no exception
     * occurs, even if no row matched.
     */
    public boolean updateUniqueRepeat(String id, String type) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("PSID", id);
            cv.put("Type", type);
            db.update("UniqueRepeat", cv,"PSID=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * Empties the Cleaning table by passing the DELETE to rawQuery. The statement only runs when
     * getCount first steps the cursor, so that call is what performs the delete; the method
     * returns 0 on every path.
     */
    public int deleteAllCleaning() {

        SQLiteDatabase db = this.getWritableDatabase();
        String strQuery = "Delete From Cleaning";
        try {
            Cursor cursor = db.rawQuery(strQuery, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return 0;
            } else {
                cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        db.close();
        return 0;
    }
    /**
     * Same pattern as deleteAllCleaning, applied to UniqueRepeat, and likewise returns 0 whatever
     * was removed.
     */
    public int deleteAllUniqueRepeat() {

        SQLiteDatabase db = this.getWritableDatabase();
        String strQuery = "Delete From UniqueRepeat";
        try {
            Cursor cursor = db.rawQuery(strQuery, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
                return 0;
            } else {
                cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        db.close();
        return 0;
    }

    /**
     * Cleaning gets an autoincrement _id, while UniqueRepeat has no declared key and relies on the
     * implicit rowid.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("Create Table Cleaning(_id integer primary key autoincrement," +
                "CleaningId text,Type text,Photo BLOB)");
        db.execSQL("Create Table UniqueRepeat(PSID text,Type text)");
    }

    /**
     * Any version change drops both tables, so all stored cleaning photos and repeat types are
     * lost before the tables are rebuilt.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Cleaning");
        db.execSQL("DROP TABLE IF EXISTS UniqueRepeat");
        onCreate(db);
    }

    public String exportCleaningData() {
        String exportedData="";
        List<RPFRajkotEventSink> sinks = new ArrayList<RPFRajkotEventSink>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {

            cursor = db
                    .rawQuery(
                            "select CleaningId,Type,Photo from Cleaning",
                            null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    RPFRajkotEventSink sink = new RPFRajkotEventSink();
                    String startString = cursor.getString(0);
                    String endString = cursor.getString(1);
                    byte[] img = cursor.getBlob(2);
                    // Base64.DEFAULT wraps its output with line breaks, so each photo field can
                    // contain newlines. A row with a null Photo makes the encoding throw, which
                    // empties the whole export through the catch block.
                    String myBase64Image = Base64.encodeToString(img, Base64.DEFAULT);
                    exportedData=exportedData+startString+"~Completed~"+myBase64Image+"@";
                    sink.onStart(startString);
                    sink.onError(endString);
                    sink.onEnd(myBase64Image);
                    sinks.add(sink);
                } while (cursor.moveToNext());
            }

            //remove last character = "@"
            if(exportedData!=null && exportedData.length()>1)
                exportedData=exportedData.substring(0,exportedData.length()-1);

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
            exportedData = "";
        } finally {
            db.close();
        }
        return exportedData;
    }
}
