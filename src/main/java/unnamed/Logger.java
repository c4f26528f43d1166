/*
 * Writes a message to the debug log under the tag AdLogger.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class Logger {
    public static void log(Context context, String message) {
        Log.d("AdLogger", message);
    }
}
