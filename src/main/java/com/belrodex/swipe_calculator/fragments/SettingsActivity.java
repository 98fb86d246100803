/*
 * Shows a preference screen built from the pref_calculator XML resource through
 * PreferenceActivity's deprecated addPreferencesFromResource, whose warning is suppressed.
 */
package com.belrodex.swipe_calculator.fragments;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belrodex.swipe_calculator.R;

/**
 * Shows the calculator's settings.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_calculator);
    }
}
