package com.belrodex.swipe_calculator.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrodex.swipe_calculator.Fragment;
import com.belrodex.swipe_calculator.IpVersionMode;
import com.belrodex.swipe_calculator.R;
import com.belrodex.swipe_calculator.Util;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Spinner;

/**
 * A fragment that holds both a sub-nets calculator for both IPv4 and IPv6.  Delegates swapping to other fragments based on the current mode.
 */
public class SubnetCalculatorFragment extends Fragment {

    /**
     * Keys for the saved state. Renaming one means state saved under the old key is not found on
     * restore, and the fragment falls back to its defaults.
     */
    private static final String BUNDLE_IP_VERSION_MODE  = "ipVersionMode";
    private static final String BUNDLE_IP4_FRAGMENT     = "ipVersion4Fragment";
    private static final String BUNDLE_IP6_FRAGMENT     = "ipVersion6Fragment";
    private static final String BUNDLE_SAVED_FRAGMENT   = "savedFragment";

    FragmentManager fragmentManager;

    IpVersionMode ipVersionMode = IpVersionMode.IPv4;
    private boolean ipv4FragmentCached = false;
    private boolean ipv6FragmentCached = false;

    private android.support.v4.app.Fragment ipv4Fragment = null;
    private android.support.v4.app.Fragment ipv6Fragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subnet_calculator, container, false);

        //This causes onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);

        // A child manager nests the IPv4 and IPv6 fragments inside this one, so they are saved and
        // restored with it. It must be set before replaceContentWithCurrentFragment or
        // onSaveInstanceState uses it.
        fragmentManager = getChildFragmentManager();

        if(savedInstanceState != null)
        {
            //Hang on to our previous instances.
            ipv4Fragment = fragmentManager.getFragment(savedInstanceState, BUNDLE_IP4_FRAGMENT);
            // A key is only present if that fragment was added when state was saved. Otherwise the
            // field stays null and a fresh fragment is created on demand.
            ipv6Fragment = fragmentManager.getFragment(savedInstanceState, BUNDLE_IP6_FRAGMENT);
            // The mode is stored as getValue() and read back as an index into values(), so
            // getValue() must equal the constant's position. With no saved key it falls back to
            // IPv4.
            ipVersionMode = IpVersionMode.values()[savedInstanceState.getInt(BUNDLE_IP_VERSION_MODE, IpVersionMode.IPv4.getValue())];
        }

        // This runs on every view creation, so the current mode's fragment is shown again after a
        // restore.
        replaceContentWithCurrentFragment(ipVersionMode);

        super.notifyFragmentCreatedListeners();

        return v;
    }

    /**
     * Replaces the inside of the current fragment with another version based on the mode given.
     * @param ipVersionMode The mode to replace the inside of the current fragment's view with.
     * @return The fragment that is now shown.
     */
    private android.support.v4.app.Fragment replaceContentWithCurrentFragment(IpVersionMode ipVersionMode) {

        android.support.v4.app.Fragment nextFragment;
        android.support.v4.app.Fragment hiddenFragment;
        switch (ipVersionMode)
        {
            case IPv6:
                //If the ipv6 fragment is null...
                if(ipv6Fragment == null)
                {
                    //Create a new one.
                    ipv6Fragment = new IPv6SubnetCalculatorFragment();
                }

                hiddenFragment = ipv4Fragment;
                nextFragment = ipv6Fragment;
                break;
            // Any mode other than IPv6 shows the IPv4 calculator.
            default:
                //If the ipv4 fragment is null...
                if(ipv4Fragment == null)
                {
                    //Create a new one.
                    ipv4Fragment = new IPv4SubnetCalculatorFragment();
                }

                hiddenFragment = ipv6Fragment;
                nextFragment = ipv4Fragment;
                break;
        }

        //Create a frag transaction to edit out current fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The other fragment is hidden, not removed, so it stays added and keeps its entered
        // values across switches.
        if(hiddenFragment != null && (hiddenFragment.isVisible() || !hiddenFragment.isHidden()))
            //If the currently shown fragment hasn't been hidden yet then hide it.
            transaction.hide(hiddenFragment);

        //If the fragment we need to show has been cached already, show it instead of creating a new one!
        if(nextFragment.isHidden() && nextFragment.isAdded())
        {
            transaction.show(nextFragment);
        }
        //If the fragment we need to show has never been shown, add it.
        else if(!nextFragment.isAdded())
        {
            // This is the first time the fragment is shown. It goes into fragment_container and
            // stays added from then on.
            transaction.add(R.id.fragment_container, nextFragment);
        }

        //Do the replacement.
        transaction.commit();

        return nextFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Spinner s = Util.as(Spinner.class, MenuItemCompat.getActionView(menu.findItem(R.id.spinner_ip_version)));

        if(s != null)
        {
            int visibility = s.getVisibility();
            // The selection is applied before the listener is attached. The listener then swaps
            // the content for the chosen mode.
            s.post(new Runnable() {
                @Override
                public void run() {
                    //Select the default view mode.
                    s.setSelection(ipVersionMode.getValue());

                    //Add a listener to handle when the selection changes.
                    s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            //When the user changes selections, update the current ip mode, and switch over.
                            ipVersionMode = IpVersionMode.values()[position];
                            replaceContentWithCurrentFragment(ipVersionMode);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            });
            //Set the visibilty to what it was originally.
            s.setVisibility(visibility);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Save the current state.
        outState.putInt(BUNDLE_IP_VERSION_MODE, ipVersionMode.getValue());

        // putFragment only accepts fragments attached to this manager, so a fragment that was
        // never shown is not saved.
        if(ipv4Fragment != null && ipv4Fragment.isAdded())
            //If there is an ipv4fragment, save it's state.
            fragmentManager.putFragment(outState, BUNDLE_IP4_FRAGMENT, ipv4Fragment);

        if(ipv6Fragment != null && ipv6Fragment.isAdded())
            //If there is an ipv6fragment, save it's state.
            fragmentManager.putFragment(outState, BUNDLE_IP6_FRAGMENT, ipv6Fragment);

    }

}
