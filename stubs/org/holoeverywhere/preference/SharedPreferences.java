// Stand-in for HoloEverywhere's SharedPreferences (not served at this API): reads the framework
// preferences it wraps.
package org.holoeverywhere.preference;

public class SharedPreferences {
    private final android.content.SharedPreferences preferences;

    SharedPreferences(android.content.SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
