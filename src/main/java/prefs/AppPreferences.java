/*
 * Every caller gets the same private "appName" preferences file, and each write goes through an
 * editor committed with apply(). Tests read the file by that same name, so the name must change in
 * both places.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences: the "appName" file. */
public final class AppPreferences {
    private AppPreferences() {
    }

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("appName", Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * straight after sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void saveSignInToken(Context context, String token) {
        putString(context, "SignInToken", token);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        get(context).edit().putBoolean("isLoggedIn", loggedIn).apply();
    }
}
