/*
 * Keeps scan data on the device in a SQLite database named RPFPune with two tables: Cleaning rows
 * hold an id, a type and a photo blob, and UniqueRepeat rows pair a PSID with a type. Each method
 * opens its own handle and closes it before returning, so no connection is held between calls.
 * Find methods test whether an id is present, insert and update pairs add or rewrite rows,
 * getAllCleaning packs every Cleaning row into one string, and the clear methods empty a table.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ScanDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Version 1; raising it runs onUpgrade, which drops both tables and all their rows.
	 */
	public ScanDatabaseHelper(Context context) {
		super(context, "RPFPune", null, 1);		
	}
	
	/**
	 * Returns 0 when no row matches or the query fails, otherwise the last matching CleaningId
	 * read as an int, so a stored "12" returns 12 while non-numeric text also reads as 0.
	 */
	public int findCleaningId(String CleaningId)
	{
		int psid = 0;
		
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			Cursor c = db.rawQuery(
					"select CleaningId from Cleaning " + " Where CleaningId=?", new String[]{CleaningId});
			
			if (c.getCount() == 0) {
				c.close();
				db.close();
				return 0;
			}
			c.moveToFirst();
			do {
				psid = c.getInt(0);
			} while (c.moveToNext());
			c.close();
		} catch (Exception e) {
			Log.e("tle99", e.getMessage());		
		}
		db.close();
		return psid;
	}

	/**
	 * Same lookup as findCleaningId, against the PSID column of UniqueRepeat.
	 */
	public int findRepeatPsid(String Psid)
	{
		int psid = 0;
		
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			Cursor c = db.rawQuery(
					"select PSID from UniqueRepeat " + " Where PSID=?", new String[]{Psid});
			
			if (c.getCount() == 0) {
				c.close();
				db.close();
				return 0;
			}
			c.moveToFirst();
			do {
				psid = c.getInt(0);
			} while (c.moveToNext());
			c.close();
		} catch (Exception e) {
			Log.e("tle99", e.getMessage());		
		}
		db.close();
		return psid;
	}
	
	/**
	 * Returns the Type of the last UniqueRepeat row whose PSID matches, or an empty string when
	 * none matches or the query fails.
	 */
	public String getRepeatType(String psid)
	{
		String type="";
		List<RPFMumbaiMessageListener> MessageList = new ArrayList<RPFMumbaiMessageListener>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(
					"select PSID,Type from UniqueRepeat Where PSID=?", new String[]{psid});
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					RPFMumbaiMessageListener list = new RPFMumbaiMessageListener();
					cursor.getString(0);
					type = cursor.getString(1);					
					MessageList.add(list);
				} while (cursor.moveToNext());
			}
			cursor.close();		

		} catch (Exception e) {
			e.printStackTrace();			
		} finally {
			db.close();
		}
		return type;
	}
	
	/**
	 * UniqueRepeat has no key, so inserting a PSID already present adds a second row instead of
	 * failing; check findRepeatPsid first and update to keep one row per PSID.
	 */
	public boolean insertUniqueRepeat(String PSID, String Type) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("PSID", PSID);
			values.put("Type", Type);						
			
			if (db.insert("UniqueRepeat", null, values) == -1) {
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
	 * Cleaning has only an autoincrement key, so duplicate CleaningId values are accepted; returns
	 * false when insert reports -1 or throws.
	 */
	public boolean insertCleaning(String CleaningId, String Type, byte[] image) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("CleaningId", CleaningId);
			values.put("Type", Type);
			values.put("Photo", image);						
			
			if (db.insert("Cleaning", null, values) == -1) {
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
	
	public boolean updateCleaning(String CleaningId, String Type, byte[] image) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("CleaningId", CleaningId);
			values.put("Type", Type);
			values.put("Photo", image);						
			
			// Returns true even when no row has this CleaningId, since the updated-row count is
			// not checked.
			db.update("Cleaning", values, "CleaningId=?", new String[]{CleaningId});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
		return true;
	}
	
	public boolean updateUniqueRepeat(String PSID, String Type) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("PSID", PSID);
			values.put("Type", Type);						
			
			db.update("UniqueRepeat", values, "PSID=?", new String[]{PSID});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
		return true;
	}
	
	/**
	 * Returns 0 in every path, so the result says nothing about how many rows were removed; errors
	 * are only logged.
	 */
	public int clearCleaning(){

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

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CleaningTable = "Create Table Cleaning(_id integer primary key autoincrement,CleaningId text,Type text,Photo BLOB)";
		db.execSQL(CleaningTable);

		String UniqueRepeat = "Create Table UniqueRepeat(PSID text,Type text)";
		db.execSQL(UniqueRepeat);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Cleaning");
		db.execSQL("DROP TABLE IF EXISTS UniqueRepeat");
		onCreate(db);
		
	}

	/**
	 * Empties UniqueRepeat the same way clearCleaning empties Cleaning, returning 0 in every path.
	 */
	public int clearUniqueRepeat() {
		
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

	// Returns all rows as "id~Completed~base64photo" records joined by '@'
	public String getAllCleaning(){		
		String _CleaningId = "";
		List<RPFMumbaiMessageListener> MessageList = new ArrayList<RPFMumbaiMessageListener>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select CleaningId,Type,Photo from Cleaning", null);

			String RoundId = "";
			String data = "";
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					RPFMumbaiMessageListener list = new RPFMumbaiMessageListener();
					RoundId = cursor.getString(0);
					String Type = cursor.getString(1);
					byte[] bimage = cursor.getBlob(2);
					 // Base64 text uses no '~' or '@', so those separators stay unambiguous even
					 // though DEFAULT may insert line breaks.
					 String simage = Base64.encodeToString(bimage, Base64.DEFAULT);

					// Example: rows ("7", photo P) and ("9", photo Q) build
					// "7~Completed~P@9~Completed~Q@"; the stored Type is left out of this string.
					data = data + RoundId+"~Completed~" + simage +"@";
					list.setCleaningId(RoundId);
					list.setType(Type);
					list.setPhoto(simage);
					MessageList.add(list);
				} while (cursor.moveToNext());
			}			
			
			// Drops the trailing '@'; with no rows data stays empty and an empty string is
			// returned.
			if(data!=null && data.length()>1) {
				_CleaningId = data.substring(0, data.length() - 1);
			}
			cursor.close();		

		} catch (Exception e) {
			e.printStackTrace();			
			if (cursor != null) cursor.close();
		} finally {
			db.close();
		}
		return _CleaningId;
	}
	
}
