/*
 * Thin wrappers over the preferences file named by AppConstants.prefsName, opened in private mode
 * on each call. Writes use commit, so they finish synchronously before returning.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	public static void putString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putString(key, value);
		e.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(key, value);
		e.commit();
	}

	/**
	 * An absent key reads as false, so the cache-complete flag starts unset.
	 */
	public static boolean getBoolean(Context context, String prefKey) {
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		boolean response = prefs.getBoolean(prefKey, false);
		return response;
	}
}
