/*
 * Int settings stored in the "ApplockPreferences" file, each under a key the caller passes. Every
 * save logs the key and value at debug level and writes synchronously with commit. Every get logs
 * the key and returns its own default when the key is absent. All six save methods share one body,
 * so the key, not the method, decides which stored value is touched.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsUtils {
	/**
	 * A value saved here under some key can be read back by any get method given that key, since
	 * all use one file and putInt.
	 */
	public static void saveColumnCount(Context context, String prefkey, int prefvalue) {
		Log.d("Utils", "Saving:" + prefkey + ":" + prefvalue);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(prefkey, prefvalue);
		e.commit();
	}

	/**
	 * A key never saved reads as 3.
	 */
	public static int getColumnCount(Context context, String prefKey) {
		Log.d("Utils", "Get:" + prefKey);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		// getInt throws ClassCastException if the key holds a non-int value written elsewhere into
		// this file.
		int prefvalue = prefs.getInt(prefKey, 3);
		return prefvalue;
	}

	/**
	 * Same body as saveColumnCount; only the key separates what it stores.
	 */
	public static void saveSortOrder(Context context, String prefkey, int prefvalue) {
		Log.d("Utils", "Saving:" + prefkey + ":" + prefvalue);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(prefkey, prefvalue);
		e.commit();
	}

	/**
	 * A key never saved reads as 2.
	 */
	public static int getSortOrder(Context context, String prefKey) {
		Log.d("Utils", "Get:" + prefKey);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		int prefvalue = prefs.getInt(prefKey, 2);
		return prefvalue;
	}

	/**
	 * Stored as an int, not a boolean.
	 */
	public static void saveVideoIncluded(Context context, String prefkey, int prefvalue) {
		Log.d("Utils", "Saving:" + prefkey + ":" + prefvalue);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(prefkey, prefvalue);
		e.commit();
	}

	/**
	 * A key never saved reads as 1.
	 */
	public static int getVideoIncluded(Context context, String prefKey) {
		Log.d("Utils", "Get:" + prefKey);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		int prefvalue = prefs.getInt(prefKey, 1);
		return prefvalue;
	}

	/**
	 * Same body as the other save methods.
	 */
	public static void saveCameraFirst(Context context, String prefkey, int prefvalue) {
		Log.d("Utils", "Saving:" + prefkey + ":" + prefvalue);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(prefkey, prefvalue);
		e.commit();
	}

	/**
	 * A key never saved reads as 0.
	 */
	public static int getCameraFirst(Context context, String prefKey) {
		Log.d("Utils", "Get:" + prefKey);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		int prefvalue = prefs.getInt(prefKey, 0);
		return prefvalue;
	}

	/**
	 * Same body as the other save methods; the caller's key alone decides what is stored.
	 */
	public static void saveSlideshowInterval(Context context, String prefkey, int prefvalue) {
		Log.d("Utils", "Saving:" + prefkey + ":" + prefvalue);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(prefkey, prefvalue);
		e.commit();
	}

	public static int getSlideshowInterval(Context context, String prefKey) {
		Log.d("Utils", "Get:" + prefKey);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		// Returns 3 when the key is absent, like getColumnCount.
		int prefvalue = prefs.getInt(prefKey, 3);
		return prefvalue;
	}

	/**
	 * Same body as the other save methods.
	 */
	public static void saveBrightness(Context context, String prefkey, int prefvalue) {
		Log.d("Utils", "Saving:" + prefkey + ":" + prefvalue);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(prefkey, prefvalue);
		e.commit();
	}

	/**
	 * Like every getter here, it reads the int under the given key with its own fallback.
	 */
	public static int getBrightness(Context context, String prefKey) {
		Log.d("Utils", "Get:" + prefKey);
		SharedPreferences prefs = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
		// Returns 0 when the key is absent, like getCameraFirst.
		int prefvalue = prefs.getInt(prefKey, 0);
		return prefvalue;
	}

}
