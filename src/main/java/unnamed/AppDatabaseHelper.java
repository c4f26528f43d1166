/*
 * SQLite store for the fetched app list. One table holds each app's name, package, id, icon
 * address and PNG icon bytes. openDatabase must run before hasAppId, getAppCount or insertApp,
 * because all three use the database field it fills. The schema is at version 1, and any upgrade
 * drops the table and recreates it empty.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	public static String tableName = "tbl_Applist";
	/**
	 * Every column but id is NOT NULL. SQLiteDatabase.insert reports a null value by returning -1
	 * rather than throwing.
	 */
	public static String createTableSql = "CREATE TABLE `" + tableName + "` (\n" + "\t`id`\tINTEGER PRIMARY " +
			"KEY AUTOINCREMENT,\n" + "\t`appname`\tTEXT NOT NULL,\n" + "\t`packagename`\tTEXT NOT NULL,\n" +
			"\t`appid`\tTEXT NOT NULL,\n" + "\t`appiconurl`\tTEXT NOT NULL,\n" + "\t`appimage`\tBLOB NOT NULL\n" +
			");";
	public SQLiteDatabase database;

	public AppDatabaseHelper(Context context) {
		super(context, "exitapplist.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}

	public SQLiteDatabase openDatabase() {
		database = getWritableDatabase();
		return database;
	}

	/**
	 * Any error yields false, including a null database when openDatabase was not called. Callers
	 * then treat the app as not yet stored.
	 */
	public boolean hasAppId(String appid) {
		try {
			SQLiteDatabase db = database;
			Cursor cursor = db.rawQuery("SELECT  * FROM  tbl_Applist where appid=?", new String[]{appid});
			int num = cursor.getCount();
			cursor.close();
			if (num > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Counts by reading every row; any error yields 0.
	 */
	public int getAppCount() {
		try {
			SQLiteDatabase db = database;
			Cursor cursor = db.rawQuery("SELECT  * FROM  tbl_Applist", null);
			int num = cursor.getCount();
			cursor.close();
			return num;
		} catch (Exception e) {
			return 0;
		}

	}

	/**
	 * The insert result is not checked, so a failed row is silently missing and later lowers
	 * getAppCount.
	 */
	public void insertApp(String appName, String packageName, String appId, String appIcon, byte[] image) {
		Log.e("TAG", "Insert " + appName);
		ContentValues contentValues = new ContentValues();
		contentValues.put("appname", appName);
		contentValues.put("packagename", packageName);
		contentValues.put("appid", appId);
		contentValues.put("appiconurl", appIcon);
		contentValues.put("appimage", image);
		Log.e("==>", appIcon);
		database.insert(tableName, null, contentValues);
	}
}
