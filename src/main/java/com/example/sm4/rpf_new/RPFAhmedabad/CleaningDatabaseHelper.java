/*
 * Keeps two local tables in the RPFPune database. Cleaning stores an id, a type and a photo BLOB;
 * UniqueRepeat stores PSID and type pairs. Every method opens its own connection and closes it
 * before returning, so no connection lives across calls. The find methods test whether a key is
 * present, the insert and update methods write rows, the deleteAll methods empty a table, and
 * getAllCleaningData packs every Cleaning row into one delimited string. Errors are logged and
 * turned into 0, "" or false instead of being thrown.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;

public class CleaningDatabaseHelper extends SQLiteOpenHelper {

    public CleaningDatabaseHelper(Context context) {
        // This is version 1; a higher version number makes the framework run onUpgrade.
        super(context, "RPFPune", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("Create Table Cleaning(_id integer primary key autoincrement,CleaningId text,Type text,Photo BLOB)");
        // UniqueRepeat has no key, so several rows can share one PSID.
        db.execSQL("Create Table UniqueRepeat(PSID text,Type text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored Cleaning and UniqueRepeat row before the tables are created again.
        db.execSQL("DROP TABLE IF EXISTS Cleaning");
        db.execSQL("DROP TABLE IF EXISTS UniqueRepeat");
        onCreate(db);
    }

    /**
     * Returns 0 when no row matches. Otherwise it returns getInt of the last matching CleaningId;
     * for example, a stored "42" gives 42. On an error it logs and returns whatever value was read
     * so far, or 0.
     */
    public int findCleaningId(String cleaningId) {
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor c = db.rawQuery("select CleaningId from Cleaning  Where CleaningId=?", new String[]{cleaningId});
            if (c.getCount() == 0) {
                c.close();
                // This early return skips the close below, so it closes the database itself.
                db.close();
                return 0;
            }
            c.moveToFirst();
            do {
                id = c.getInt(0);
            } while (c.moveToNext());
            c.close();
        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        db.close();
        return id;
    }


    /**
     * Performs the same lookup as findCleaningId, but on UniqueRepeat.PSID, with the same 0 result
     * when there is no match.
     */
    public int findUniqueRepeatId(String psId) {
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor c = db.rawQuery("select PSID from UniqueRepeat  Where PSID=?", new String[]{psId});
            if (c.getCount() == 0) {
                c.close();
                db.close();
                return 0;
            }
            c.moveToFirst();
            do {
                id = c.getInt(0);
            } while (c.moveToNext());
            c.close();
        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        db.close();
        return id;
    }

    /**
     * Returns the Type of the last row with this PSID, or "" when none matches or the query fails.
     * Only the type string leaves the method; the notifier list stays local.
     */
    public String getRepeatType(String psId) {
        ArrayList<RPF_Ahmedabad_Notifier> data = new ArrayList<RPF_Ahmedabad_Notifier>();
        String type = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select PSID,Type from UniqueRepeat Where PSID=?", new String[]{psId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    RPF_Ahmedabad_Notifier notifier = new RPF_Ahmedabad_Notifier();
                    cursor.getString(0);
                    type = cursor.getString(1);
                    data.add(notifier);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close(); // Closing database connection
        }

        return type;
    }

    /**
     * Adds a row every time, even for a PSID already stored. True only when insert added a row.
     */
    public boolean insertUniqueRepeat(String psID, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("PSID", psID);
            cv.put("Type", type);
            return db.insert("UniqueRepeat", null, cv) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
    }

    /**
     * Stores the photo bytes as a BLOB. True only when insert added a row.
     */
    public boolean insertCleaning(String cleaningId, String type, byte[] photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("CleaningId", cleaningId);
            cv.put("Type", type);
            // getAllCleaningData base64-encodes this BLOB when it reads the row back.
            cv.put("Photo", photo);
            return db.insert("Cleaning", null, cv) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
    }

    /**
     * Overwrites Type and Photo in every row whose CleaningId matches. It returns true whenever no
     * exception occurs, even if no row matched, because the update count is not checked.
     */
    public boolean updateCleaning(String cleaningId, String type, byte[] photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("CleaningId", cleaningId);
            cv.put("Type", type);
            cv.put("Photo", photo);
            db.update("Cleaning", cv, "CleaningId" + "=?", new String[]{cleaningId});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
    }

    /**
     * Rewrites Type in every row with this PSID. As in updateCleaning, it returns true even if no
     * row matched.
     */
    public boolean updateUniqueRepeat(String psId, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("PSID", psId);
            cv.put("Type", type);
            db.update("UniqueRepeat", cv, "PSID" + "=?", new String[]{psId});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
    }


    /**
     * Empties Cleaning by sending DELETE through rawQuery. Calling getCount makes the cursor step
     * the statement, which runs the delete. The method returns 0 on every path.
     */
    public int deleteAllCleaning() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor c = db.rawQuery("Delete From Cleaning", null);
            if (c.getCount() == 0) {
                c.close();
                db.close();
                return 0;
            }
            c.moveToFirst();
            c.close();
        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        db.close();
        return 0;
    }

    /**
     * Empties UniqueRepeat the same way, and also always returns 0.
     */
    public int deleteAllUniqueRepeats() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor c = db.rawQuery("Delete From UniqueRepeat", null);
            if (c.getCount() == 0) {
                c.close();
                db.close();
                return 0;
            }
            c.moveToFirst();
            c.close();
        } catch (Exception e) {
            Log.e("DeletetQRCode---", e.getMessage());
        }
        db.close();
        return 0;
    }

    // Returns all rows as "id~Completed~base64Photo" entries joined by "@"
    public String getAllCleaningData() {
        ArrayList<RPF_Ahmedabad_Notifier> data = new ArrayList<RPF_Ahmedabad_Notifier>();
        String operation = "";
        String result = "", totalData_ = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select CleaningId,Type,Photo from Cleaning", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    RPF_Ahmedabad_Notifier notifier = new RPF_Ahmedabad_Notifier();
                    operation = cursor.getString(0);
                    String Task = cursor.getString(1);
                    // Base64 output uses only letters, digits, "+", "/" and "=", so it can never
                    // contain the "~" or "@" separators. With DEFAULT it can still contain line
                    // breaks.
                    String attachmentByte = Base64.encodeToString(cursor.getBlob(2), Base64.DEFAULT);
                    // The second field is always the literal "Completed". The stored Type is read
                    // but only passed to the notifier.
                    totalData_ += operation + "~" + "Completed" + "~" + attachmentByte + "@";
                    notifier.showInfo(operation);
                    notifier.showError(Task);
                    notifier.showWarning(attachmentByte);
                    data.add(notifier);
                } while (cursor.moveToNext());
            }
            // Drops the trailing "@". For example, rows 7 and 9 build
            // "7~Completed~A@9~Completed~B@", which becomes "7~Completed~A@9~Completed~B". With no
            // rows the method returns "".
            if (totalData_ != null && totalData_.length() > 1)
                result = totalData_.substring(0, totalData_.length() - 1);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the cursor on failure; the finally block still closes the database.
            if (cursor != null) cursor.close();
        } finally {
            db.close(); // Closing database connection
        }

        return result;
    }

}
