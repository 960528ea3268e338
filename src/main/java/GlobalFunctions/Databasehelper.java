package GlobalFunctions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's local database, /data/data/com.obbemex.shineutility/databases/datafile.sqlite. It is
 * built from the SQL text in assets/table_utility.txt when the file is missing.
 */
public class Databasehelper {
	public static String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
	private static String DB_NAME = "datafile.sqlite";

	// 1 once the database has been (re)built, so HomePage shows what is in this version
	public static int iNewUpdate = 0;

	private final Context myContext;

	public Databasehelper(Context context) {
		this.myContext = context;
	}

	// First column of the first row, "" when the query gives no row
	public String getSingleStr(String sql) {
		if (!new File(DB_PATH + DB_NAME).exists()) {
			copyDataBase("table_utility.txt", DB_NAME);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor cur = db.rawQuery(sql, null);
			String value = cur.moveToFirst() ? cur.getString(0) : "";
			cur.close();
			return value;
		} finally {
			db.close();
		}
	}

	// Builds dbName anew from the SQL statements in the asset, one statement ending each ';' line
	public void copyDataBase(String assetName, String dbName) {
		File dbFile = new File(DB_PATH + dbName);
		dbFile.getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(dbFile);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open(assetName), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			reader.close();
			iNewUpdate = 1;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
