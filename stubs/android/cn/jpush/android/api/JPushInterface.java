/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which is not served by
 * any registry. It does what the app uses: it makes a registration id once per install and keeps
 * it. No push service is reached.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (debugMode) {
            Log.d("JPush", "registration id " + id);
        }
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = preferences.getString("registration_id", "");
        if (id.length() == 0) {
            // JPush issues the id from its server, empty until registration ends; here it is made
            // locally and never empty.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            preferences.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
