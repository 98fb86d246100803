// Stand-in for HoloEverywhere's Fragment (not served at this API): a support Fragment that hands
// its callbacks on with the HoloEverywhere inflater and activity types.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends android.support.v4.app.Fragment {
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's inflater, and so every clone of it that fragments are given, is this one.
        return onCreateView((LayoutInflater) inflater, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            onAttach((Activity) activity);
        }
    }

    public void onAttach(Activity activity) {
    }
}
