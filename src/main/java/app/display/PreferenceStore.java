/*
 * A lazily created singleton over a private SharedPreferences file named after the app's package,
 * holding int values.
 */
package app.display;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored preferences; init must run before put or get.
 */
public class PreferenceStore {
    public static PreferenceStore instance;
    public SharedPreferences preferences;

    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void put(String key, int value) {
        // apply updates memory at once and writes to disk later, so a get right after already sees
        // the value.
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * defValue is returned when the key has never been put.
     */
    public int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
