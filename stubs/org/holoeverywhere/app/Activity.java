// Stand-in for HoloEverywhere's Activity (not served at this API): an AppCompatActivity whose
// layout inflater is the HoloEverywhere one.
package org.holoeverywhere.app;

import android.support.v7.app.AppCompatActivity;

import org.holoeverywhere.LayoutInflater;

public class Activity extends AppCompatActivity {
    private LayoutInflater inflater;

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = new LayoutInflater((android.view.LayoutInflater) super.getSystemService(name), this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
