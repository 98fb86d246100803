// Stand-in for HoloEverywhere's PreferenceManager (not served at this API): the framework's
// default preferences, which a framework preference screen writes.
package org.holoeverywhere.preference;

import android.content.Context;

public class PreferenceManager {
    public static void setDefaultValues(Context context, int resId, boolean readAgain) {
        android.preference.PreferenceManager.setDefaultValues(context, resId, readAgain);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return new SharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferences(context));
    }
}
