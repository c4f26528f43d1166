/*
 * Reads and writes three JSON strings in one private preferences file, each under its own key;
 * callers do all the Gson work.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored photos, videos and hidden lists, each a JSON string in the "medialist" preferences
 * file; "" when absent.
 */
public class MediaListPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("medialist", Context.MODE_PRIVATE);
    }

    public static String getPhotosJson(Context context) {
        return prefs(context).getString("photos", "");
    }

    public static void savePhotosJson(Context context, String json) {
        // commit() writes synchronously before it returns, so a read right after sees the new
        // list. The other two saves work the same way.
        prefs(context).edit().putString("photos", json).commit();
    }

    public static String getVideosJson(Context context) {
        return prefs(context).getString("videos", "");
    }

    public static void saveVideosJson(Context context, String json) {
        prefs(context).edit().putString("videos", json).commit();
    }

    public static String getHiddenPhotosJson(Context context) {
        return prefs(context).getString("hidden", "");
    }

    public static void saveHiddenPhotosJson(Context context, String json) {
        prefs(context).edit().putString("hidden", json).commit();
    }
}
