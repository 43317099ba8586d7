package com.example.sm4.rpf_new.RPFMumbai;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens "rpf.db". createDatabase replaces it with the copy bundled in assets when the file at
 * databasePath cannot be opened.
 */
public class RpfDatabaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	public static String databasePath = "/data/data/railway.rpf/databases/";
	public static String databaseName = "rpf.db";
	private Context context;

	/**
	 * Constructor: Takes and keeps a reference of the passed context in order
	 * to access to the application assets and resources.
	 */
	public RpfDatabaseHelper(Context context) {
		super(context, databaseName, null, 1);
		this.context = context;
	}

	/**
	 * Checks whether the database file already exists and can be opened.
	 * */

	private boolean checkDatabase() {
		SQLiteDatabase checkDB = null;

		try {
			// This must name the same file the helper opens. Otherwise the check and the copy act
			// on a different file than getReadableDatabase uses.
			String myPath = databasePath + databaseName;
			// A file that exists but cannot be opened read-write counts as missing, and is then
			// overwritten.
			checkDB = SQLiteDatabase.openDatabase(
					myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException e) {
			Log.e("tle99 - check", e.getMessage());
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sqlTblSlot = " CREATE TABLE tblSlot (" +
				"SlotID INTEGER PRIMARY KEY AUTOINCREMENT," +
				" SlotTime TEXT NOT NULL," +
				" SlotName TEXT NOT NULL" +
				");";

		db.execSQL(sqlTblSlot);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tblSlot");
		onCreate(db);
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 * */
	public void copyDatabase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			// The asset must carry the same name as the database file.
			myInput = context.getAssets().open(databaseName);

			// Path to the just created empty db
			String outFileName = databasePath + databaseName;

			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream. The loop also stops on a 0-byte read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
		} catch (Exception e) {
			Log.e("tle99 - copyDatabase", e.getMessage());
			throw new IOException(e);
		} finally {
			if (myOutput != null) {
				myOutput.close();
			}
			if (myInput != null) {
				myInput.close();
			}
		}

	}

	public void createDatabase() throws IOException {
		// An openable file is never replaced, so a newer asset does not reach an already installed
		// copy.
		boolean dbExist = checkDatabase();

		// checkDatabase
		if (!dbExist) {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			this.close();

			try {
				this.copyDatabase();
			} catch (IOException e) {
				Log.e("tle99 - create", e.getMessage());
				throw e;
			}
		}
	}

}
