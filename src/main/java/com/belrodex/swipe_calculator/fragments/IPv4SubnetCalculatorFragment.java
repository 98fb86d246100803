/*
 * Computes IPv4 subnet details from four octet fields and a chosen mask, then shows the network
 * address, broadcast address, address range and address class. Each octet edit runs a text watcher
 * that tidies the value, may move focus to the next octet, and then calls updateAddress.
 * updateAddress parses the fields with the mask chosen in subnetMask and stores the result in the
 * shared address field. Choosing an entry in the user-count, mask or slash spinner selects the
 * same position in all four spinners before recalculating. The previous and next buttons write a
 * neighbouring network's octets back into the fields through setAddress, and the resulting text
 * changes drive the same update path.
 */
package com.belrodex.swipe_calculator.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrodex.swipe_calculator.IPv4Address;
import com.belrodex.swipe_calculator.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.Spinner;

public class IPv4SubnetCalculatorFragment extends Fragment
{

    private static final String BUNDLE_IP_ADDRESS = "ipAddress";
    /**
     * Controls whether a completed octet moves focus on its own. It defaults to true and is reread
     * from preferences in every onResume.
     */
    private boolean autoAdvanceOctets = true;

    private Spinner numberOfUsers;
    private Spinner subnetMask;
    private Spinner slashNotation;
    private Spinner wildcardMask;

    private Button lastNetworkButton;
    private Button nextNetworkButton;

    private EditText networkAddressText;
    private EditText broadcastAddressText;
    private EditText addressRangeText;
    private EditText addressClassText;

    private LinearLayout layout;
    /**
     * Holds the four octet fields in address order; index i is octet i for both getAddress and
     * setAddress.
     */
    private EditText[] ipOctets;

    /**
     * Holds the address last parsed by updateAddress or set by setAddress. It stays null until all
     * four fields have held text at once, and keeps its value while any field is empty.
     */
    private IPv4Address address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_ip_4_calculator, container, false);

        ipOctets = new EditText[]{(EditText) rootView.findViewById(R.id.ip_first_octet),
                (EditText) rootView.findViewById(R.id.ip_second_octet),
                (EditText) rootView.findViewById(R.id.ip_third_octet),
                (EditText) rootView.findViewById(R.id.ip_fourth_octet)};

        layout = (LinearLayout) rootView.findViewById(R.id.subnet_layout);
        networkAddressText = (EditText) rootView.findViewById(R.id.network_address_text);
        addressRangeText = (EditText) rootView.findViewById(R.id.address_range_text);
        broadcastAddressText = (EditText) rootView.findViewById(R.id.subnet_address_text);
        addressClassText = (EditText) rootView.findViewById(R.id.address_class_text);

        lastNetworkButton = (Button) rootView.findViewById(R.id.last_network_button);
        nextNetworkButton = (Button) rootView.findViewById(R.id.next_network_button);

        numberOfUsers = (Spinner) rootView.findViewById(R.id.num_users_spinner);
        slashNotation = (Spinner) rootView.findViewById(R.id.slash_notation_spinner);
        subnetMask = (Spinner) rootView.findViewById(R.id.subnet_mask_spinner);
        wildcardMask = (Spinner) rootView.findViewById(R.id.wildcard_mask_spinner);


        // The four resource arrays are used by position. updateSubnetMaskSelectors gives every
        // spinner the same index, and getAddress reads the mask text at subnetMask's index.
        numberOfUsers.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.array_number_of_users_ip_4,
                R.layout.support_simple_spinner_dropdown_item));
        slashNotation.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.array_slash_notation_ip_4,
                R.layout.support_simple_spinner_dropdown_item));
        subnetMask.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.array_subnet_masks_ip_4,
                R.layout.support_simple_spinner_dropdown_item));
        wildcardMask.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.array_wildcard_masks,
                R.layout.support_simple_spinner_dropdown_item));

        // One listener serves the user-count, mask and slash spinners. wildcardMask gets no
        // listener, so it only follows the other three.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                updateSubnetMaskSelectors(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        };

        // set event listeners on the spinners
        numberOfUsers.setOnItemSelectedListener(listener);
        subnetMask.setOnItemSelectedListener(listener);
        slashNotation.setOnItemSelectedListener(listener);

        lastNetworkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPreviousNetwork();
            }
        });

        nextNetworkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showNextNetwork();
            }
        });

        addHandlers(ipOctets);

        // If any field is empty on creation, this call only disables the previous and next
        // buttons.
        updateAddress();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (address != null)
        {
            // Only the address octets are saved; the mask comes from the spinner again when the
            // fields are reparsed.
            outState.putIntArray(BUNDLE_IP_ADDRESS, address.getAddressOctets());
        }
        else
        {
            outState.putIntArray(BUNDLE_IP_ADDRESS, null);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null)
        {
            int[] ipOctets = savedInstanceState.getIntArray(BUNDLE_IP_ADDRESS);
            if (ipOctets != null)
            {
                setAddress(new IPv4Address(ipOctets, address != null ? address.getSubnetOctets() : new
                        int[]{128, 0, 0, 0}));
                updateAddress();
            }
        }
    }

    /**
     * Requires onCreateView to have run, since it uses layout and ipOctets. Each setText fires
     * that field's watcher, which reparses the address, and focus is moved off the octet fields
     * first because the watcher's moveToNextIpOctet starts from the focused view.
     */
    public void setAddress(IPv4Address address)
    {
        this.address = address;
        int[] octets = address.getAddressOctets();
        layout.requestFocus();
        for (int i = 0; i < octets.length; i++)
        {
            if (ipOctets[i].isFocused())
            {
                ipOctets[i].clearFocus();
            }
            ipOctets[i].setText(Integer.toString(octets[i]));
        }
    }

    public void showPreviousNetwork()
    {
        // Does nothing until a first successful parse. After that, the neighbouring network is
        // written into the fields and then reparsed with the mask chosen in subnetMask.
        if (address != null)
        {
            setAddress(address.getPreviousNetwork());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read on every resume, so a change made in the settings applies when the user comes back.
        autoAdvanceOctets = preferences.getBoolean(getString(R.string.pref_subnet_calculator_auto_advance_cursor), true);
    }

    public void showNextNetwork()
    {
        if (address != null)
        {
            setAddress(address.getNextNetwork());
        }
    }

    /**
     * position comes from whichever spinner changed and is given to all four. Only numberOfUsers,
     * which is posted last, calls updateAddress, so subnetMask already shows the new entry when
     * getAddress reads it. For example, index 3 in the slash spinner selects index 3 everywhere
     * and then recalculates once.
     */
    private void updateSubnetMaskSelectors(final int position)
    {
        setSpinnerSelectionWithoutCallingListener(subnetMask, position, false);
        setSpinnerSelectionWithoutCallingListener(slashNotation, position, false);
        setSpinnerSelectionWithoutCallingListener(wildcardMask, position, false);
        setSpinnerSelectionWithoutCallingListener(numberOfUsers, position, true);
    }

    /**
     * The listener is detached at once, setSelection runs in a posted runnable, and the listener
     * is restored in a second runnable posted from the first. Without this, every forced selection
     * would call updateSubnetMaskSelectors again and keep re-posting the four selections.
     */
    private void setSpinnerSelectionWithoutCallingListener(final Spinner spinner, final int selection, final boolean callUpdate)
    {
        final AdapterView.OnItemSelectedListener l = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        spinner.post(new Runnable()
        {
            @Override
            public void run()
            {
                spinner.setSelection(selection);
                spinner.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        spinner.setOnItemSelectedListener(l);

                        if (callUpdate)
                        {
                            updateAddress();
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks only that each field exists and holds some text; whether that text is a valid number
     * is left to IPv4Address.Parse.
     */
    private boolean validateOctets(EditText[] octets)
    {
        for (int i = 0; i < octets.length; i++)
        {
            if (octets[i] == null || octets[i].getText() == null || octets[i].getText().length() <= 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the mask text from the subnet mask resource array at the spinner's selected index.
     * It returns an empty string when the array is null or empty, or when the index is not below
     * its length.
     */
    private String getAddress(Spinner subnetMask)
    {
        String[] subnets = getResources().getStringArray(R.array.array_subnet_masks_ip_4);
        if (subnets != null && subnets.length > 0)
        {
            int subnetPos = subnetMask.getSelectedItemPosition();
            if (subnetPos < subnets.length)
            {
                return subnets[subnetPos];
            }
        }
        return "";
    }

    private String getAddress(EditText[] octets)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < octets.length; i++)
        {
            builder.append(octets[i].getText());
            if (i + 1 < octets.length)
            {
                builder.append('.');
            }
        }
        return builder.toString();
    }

    private void setChangeNetworkEnabledState(boolean enabledState)
    {
        if (lastNetworkButton != null && lastNetworkButton.isEnabled() != enabledState)
        {
            lastNetworkButton.setEnabled(enabledState);
        }
        if (nextNetworkButton != null && nextNetworkButton.isEnabled() != enabledState)
        {
            nextNetworkButton.setEnabled(enabledState);
        }
    }

    /**
     * When a field is empty, only the previous and next buttons are disabled, and both address and
     * the result fields stay as they were. Otherwise the dotted octets are parsed with the mask
     * text, and the range is shown as "first - last".
     */
    private void updateAddress()
    {
        if (!validateOctets(ipOctets))
        {
            setChangeNetworkEnabledState(false);
        }
        else
        {
            setChangeNetworkEnabledState(true);

            String ip = getAddress(ipOctets);
            String subnet = getAddress(subnetMask);

            address = IPv4Address.Parse(ip, subnet);

            addressRangeText.setText(String.format("%s - %s", address.getFirstAddress().toString(), address
                    .getLastAddress().toString()));
            networkAddressText.setText(address.getNetworkAddress().toString());
            broadcastAddressText.setText(address.getBroadcastAddress().toString());
            addressClassText.setText(address.getAddressClass().toString());
        }
    }

    /**
     * Gives each spinner a listener that only recalculates, replacing any earlier listener such as
     * the one that keeps the spinners in step.
     */
    private void addHandlers(Spinner[]... octets)
    {
        for (int i = 0; i < octets.length; i++)
        {
            for (int c = 0; c < octets[i].length; c++)
            {
                octets[i][c].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        updateAddress();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {

                    }
                });
            }
        }
    }

    /**
     * Moves focus to the next view below the focused one, as the layout's focus search decides.
     * Nothing happens on the fourth octet or when no view has focus.
     */
    private void moveToNextIpOctet()
    {
        View focused = getActivity().getCurrentFocus();

        if (focused != null && focused.getId() != R.id.ip_fourth_octet)
        {
            View nextView = focused.focusSearch(View.FOCUS_DOWN);
            if (nextView != null)
            {
                nextView.requestFocus();
            }
        }
    }

    /**
     * For each field, the watcher keeps the octet within 0 to 255 and moves on once no further
     * digit can give a valid value. The key listener turns the period key into a move to the next
     * field.
     */
    private void addHandlers(EditText[]... octets)
    {
        for (int i = 0; i < octets.length; i++)
        {
            for (int c = 0; c < octets[i].length; c++)
            {
                octets[i][c].addTextChangedListener(new TextWatcher()
                {
                    String currentText;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        // A typed '.' is stripped rather than kept. With auto-advance on, it moves
                        // focus only after a value that did not move on by itself (0 to 25 or
                        // 255); with auto-advance off, every dot moves on.
                        if (s.length() > 0 && s.charAt(s.length() - 1) == '.')
                        {
                            // Deleting the dot reruns this watcher on the shorter text, and that
                            // inner pass handles the number.
                            s.delete(s.length() - 1, s.length());

                            if (s.toString().matches("0*(1?\\d|2[0-5]|255)") || !autoAdvanceOctets)
                            {
                                moveToNextIpOctet();
                            }
                        }
                        else
                        {
                            try
                            {
                                // Empty text, a lone sign, or a number too large for an int
                                // throws, and the text is left as typed.
                                int val = Integer.parseInt(s.toString());
                                // Values from 256 to 299 become 255; for example, typing 7 after
                                // 25 gives 257. The clear and append each rerun this watcher, and
                                // the inner pass does nothing for 255, so the focus move happens
                                // here.
                                if (val > 255 && val < 300)
                                {
                                    s.clear();
                                    s.append("255");
                                    if (autoAdvanceOctets)
                                    {
                                        moveToNextIpOctet();
                                    }
                                }
                                else if (val < 0)
                                {
                                    s.clear();
                                    s.append("0");
                                }
                                else if (val >= 26 && val <= 99 && autoAdvanceOctets)
                                {
                                    moveToNextIpOctet();
                                }
                                else if (val >= 300)
                                {
                                    // The second-to-last digit is removed: "312" becomes "32", and
                                    // "1234" becomes "124". The nested call for the shorter text
                                    // has already moved on, unless it left 255.
                                    s.delete(s.length() - 2, s.length() - 1);
                                    if (autoAdvanceOctets && s.toString().equals("255"))
                                    {
                                        moveToNextIpOctet();
                                    }
                                }
                                else if (val >= 100 && val <= 254)
                                {
                                    if (autoAdvanceOctets)
                                    {
                                        moveToNextIpOctet();
                                    }
                                }
                            }
                            catch (NumberFormatException nan)
                            {

                            }
                        }

                        // This also runs in each nested pass caused by the edits above, so one
                        // keystroke can recalculate several times.
                        updateAddress();
                    }
                });

                octets[i][c].setOnKeyListener(new View.OnKeyListener()
                {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event)
                    {
                        // The hardware period key is consumed so no dot is inserted, and focus
                        // moves to the next view below once, on the key down.
                        if (keyCode == KeyEvent.KEYCODE_PERIOD)
                        {
                            View nextView = v.focusSearch(View.FOCUS_DOWN);
                            if (nextView != null && event.getAction() == KeyEvent.ACTION_DOWN)
                                nextView.requestFocus();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }
}
