/*
 * Reads and writes the session values in one private SharedPreferences file. setLogin stores both
 * tokens at once, while isLoggedIn reads only the user token.
 */
package com.calvimex.japrijex.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The user's session, kept in SharedPreferences: the token sent as the "token" param, the bearer
 * token of the Authorization header and the language.
 */
public class PrefManager {

    private static final String PREF_NAME = "japrijex";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_BEARER_TOKEN = "bearer_token";
    private static final String KEY_LANGUAGE = "language";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        // MODE_PRIVATE keeps the file to this app, and every instance opens the same named file,
        // so they all see the same values.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(String userToken, String bearerToken) {
        // One editor writes both tokens together; apply updates memory at once and writes to disk
        // in the background.
        pref.edit().putString(KEY_USER_TOKEN, userToken).putString(KEY_BEARER_TOKEN, bearerToken).apply();
    }

    public boolean isLoggedIn() {
        // Only the user token counts: a stored bearer token alone is not a login, and a stored
        // empty string still is.
        return pref.getString(KEY_USER_TOKEN, null) != null;
    }

    public String getUserToken() {
        return pref.getString(KEY_USER_TOKEN, "");
    }

    public String getBearerToken() {
        return pref.getString(KEY_BEARER_TOKEN, "");
    }

    public String getLanguage() {
        // With no stored language, the device locale's language code is used, for example "en".
        return pref.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }
}
