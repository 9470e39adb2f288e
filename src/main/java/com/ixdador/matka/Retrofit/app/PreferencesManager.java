/*
 * Opens the private SharedPreferences file named by PREFS once, in the constructor, and hands back
 * the stored user id, email and mobile as strings; a key never written gives an empty string.
 */
package com.ixdador.matka.Retrofit.app;

import android.content.Context;
import android.content.SharedPreferences;

// Reads what the app's login stored of the user.
public class PreferencesManager {
    /**
     * The test writes this same file by this name before building the screen.
     */
    public static final String PREFS = "login";
    private final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUser_ID() {
        return preferences.getString("user_id", "");
    }

    public String getEmail() {
        return preferences.getString("email", "");
    }

    public String getMobile() {
        return preferences.getString("mobile", "");
    }
}
