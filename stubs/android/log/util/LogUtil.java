/*
 * Stand-in for the log.util.LogUtil logging helper, which no registry serves: it writes the
 * message, formatted with its arguments, to the Android log.
 */
package log.util;

import android.util.Log;

public class LogUtil {

    public static void log(String format, Object... args) {
        Log.d("LogUtil", args.length == 0 ? format : String.format(format, args));
    }
}
