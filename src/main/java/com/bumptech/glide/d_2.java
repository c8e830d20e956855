package com.bumptech.glide;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences: the "appName" file. */
public final class d_2 {
    private d_2() {
    }

    public static SharedPreferences p(Context context) {
        return context.getSharedPreferences("appName", Context.MODE_PRIVATE);
    }

    public static void z(Context context, String key, String value) {
        p(context).edit().putString(key, value).apply();
    }

    public static void w(Context context, String key, String value) {
        z(context, key, value);
    }

    public static void y(Context context, String key, String value) {
        z(context, key, value);
    }

    public static void D(Context context, String token) {
        z(context, "SignInToken", token);
    }

    public static void C(Context context, boolean loggedIn) {
        p(context).edit().putBoolean("isLoggedIn", loggedIn).apply();
    }
}
