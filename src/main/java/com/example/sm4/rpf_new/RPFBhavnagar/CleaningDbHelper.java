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

    public int findCleaningId(String str) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int i = 0;
        try {
            Cursor rawQuery = writableDatabase.rawQuery("select CleaningId from Cleaning  Where CleaningId=? ", new String[]{str});
            if (rawQuery.getCount() == 0) {
                rawQuery.close();
                writableDatabase.close();
                return 0;
            }
            rawQuery.moveToFirst();
            do {
                i = rawQuery.getInt(0);
            } while (rawQuery.moveToNext());
            rawQuery.close();
        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        writableDatabase.close();
        return i;
    }

    public int findUniqueRepeatId(String str) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int i = 0;
        try {
            Cursor rawQuery = writableDatabase.rawQuery("select PSID from UniqueRepeat  Where PSID=? ", new String[]{str});
            if (rawQuery.getCount() == 0) {
                rawQuery.close();
                writableDatabase.close();
                return 0;
            }
            rawQuery.moveToFirst();
            do {
                i = rawQuery.getInt(0);
            } while (rawQuery.moveToNext());
            rawQuery.close();
        } catch (Exception e) {
            Log.e("tle99", e.getMessage());
        }
        writableDatabase.close();
        return i;
    }

    public String getUniqueRepeatType(String str) {
        ArrayList arrayList = new ArrayList();
        String str2 = "";
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            Cursor rawQuery = readableDatabase.rawQuery("select PSID,Type from UniqueRepeat Where PSID=? ", new String[]{str});
            if (!(rawQuery == null || rawQuery.getCount() <= 0 || !rawQuery.moveToFirst())) {
                do {
                    StringCallback aStringCallback = new StringCallback();
                    rawQuery.getString(0);
                    str2 = rawQuery.getString(1);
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
        return str2;
    }

    public boolean insertUniqueRepeat(String str, String str2) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("PSID", str);
            contentValues.put("Type", str2);
            return writableDatabase.insert("UniqueRepeat", null, contentValues) != -1;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            writableDatabase.close();
        }
    }

    public boolean insertCleaning(String str, String str2, byte[] bArr) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("CleaningId", str);
            contentValues.put("Type", str2);
            contentValues.put("Photo", bArr);
            return writableDatabase.insert("Cleaning", null, contentValues) != -1;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            writableDatabase.close();
        }
    }

    public boolean updateCleaning(String str, String str2, byte[] bArr) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("CleaningId", str);
            contentValues.put("Type", str2);
            contentValues.put("Photo", bArr);
            writableDatabase.update("Cleaning", contentValues, "CleaningId=?", new String[]{str});
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            writableDatabase.close();
        }
        return true;
    }

    public boolean updateUniqueRepeat(String str, String str2) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("PSID", str);
            contentValues.put("Type", str2);
            writableDatabase.update("UniqueRepeat", contentValues, "PSID=?", new String[]{str});
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            writableDatabase.close();
        }
        return true;
    }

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
        sQLiteDatabase.execSQL("Create Table Cleaning(_id integer primary key autoincrement,CleaningId text,Type text,Photo BLOB)");
        sQLiteDatabase.execSQL("Create Table UniqueRepeat(PSID text,Type text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Cleaning");
        db.execSQL("DROP TABLE IF EXISTS UniqueRepeat");
        onCreate(db);
    }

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

    public String getAllCleaning() {
        String str = "";
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor rawQuery = null;
        try {
            rawQuery = readableDatabase.rawQuery("select CleaningId,Type,Photo from Cleaning", null);
            if (!(rawQuery == null || rawQuery.getCount() <= 0 || !rawQuery.moveToFirst())) {
                String str2 = str;
                do {
                    StringCallback stringCallback = new StringCallback();
                    String string = rawQuery.getString(0);
                    String string2 = rawQuery.getString(1);
                    String encodeToString = Base64.encodeToString(rawQuery.getBlob(2), 0);
                    str2 = (str2 + string) + "~Completed~" + encodeToString + "@";
                    stringCallback.onFirst(string);
                    stringCallback.onThird(string2);
                    stringCallback.onSecond(encodeToString);
                    arrayList.add(stringCallback);
                } while (rawQuery.moveToNext());
                str = str2;
            }
            // drop the trailing "@" separator
            if (!(str == null || str.length() <= 1)) {
                str = str.substring(0, str.length() - 1);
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
        return str;
    }
}
