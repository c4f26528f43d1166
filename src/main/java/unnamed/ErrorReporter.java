/*
 * Writes the source and error type, with the exception's stack trace, to the error log.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {
    public static void report(Context context, String source, ErrorType type, Exception e) {
        Log.e("ErrorReporter", source + " " + type, e);
    }
}
