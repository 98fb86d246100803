/*
 * Recomputes an IPv6 network from the address and prefix-length fields on every edit and shows its
 * network address and address range. One TextWatcher on both input fields calls updateAddress,
 * which stores the parsed address or null. The previous and next network buttons are enabled only
 * while that address is non-null. They write the neighbouring network's address back into the
 * address field, which fires the watcher again.
 */
package com.belrodex.swipe_calculator.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.belrodex.swipe_calculator.IPv6Address;
import com.belrodex.swipe_calculator.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;

public class IPv6SubnetCalculatorFragment extends Fragment
{
    private EditText addressText;
    private EditText prefixLengthText;

    private EditText networkAddressText;
    private EditText addressRangeText;

    private Button lastNetworkButton;
    private Button nextNetworkButton;

    /**
     * The parsed address, or null while either field is empty or the input is rejected; both
     * button handlers check it before use.
     */
    private IPv6Address address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_ip_6_calculator, container, false);

        addressText = (EditText) rootView.findViewById(R.id.ip_6_address_text);
        prefixLengthText = (EditText) rootView.findViewById(R.id.ip_6_prefix_length_text);
        networkAddressText = (EditText) rootView.findViewById(R.id.network_address_text);
        addressRangeText = (EditText) rootView.findViewById(R.id.address_range_text);

        lastNetworkButton = (Button) rootView.findViewById(R.id.last_network_button);
        nextNetworkButton = (Button) rootView.findViewById(R.id.next_network_button);

        lastNetworkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (address != null)
                {
                    // Only the address text is replaced and the prefix field is untouched, so the
                    // watcher rebuilds the address with the same prefix length.
                    setAddress(address.getPreviousNetwork());
                }
            }
        });

        nextNetworkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (address != null)
                {
                    setAddress(address.getNextNetwork());
                }
            }
        });

        TextWatcher watcher = new TextWatcher()
        {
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
                updateAddress();
            }
        };
        addressText.addTextChangedListener(watcher);
        prefixLengthText.addTextChangedListener(watcher);

        // Runs once before any edit, so the buttons start in the state that the initial field
        // contents call for.
        updateAddress();

        return rootView;
    }

    public void setAddress(IPv6Address address)
    {
        // getAddressOnlyString writes all eight groups as four hex digits each with no prefix, for
        // example 1::2 becomes 0001:0000:0000:0000:0000:0000:0000:0002, and the address field then
        // reparses that text.
        addressText.setText(address.getAddressOnlyString());
    }

    private void updateAddress()
    {
        // With an empty field, or an address that IPv6Address rejects, the previous and next
        // network buttons are disabled and the result fields keep their last values.
        address = null;
        if (addressText.length() > 0 && prefixLengthText.length() > 0)
        {
            try
            {
                // A prefix that is not a number makes parseInt throw NumberFormatException, a
                // subclass of IllegalArgumentException, so it reaches the same catch and is
                // reported on the address field; a numeric prefix outside 0 to 128 is clamped
                // instead, as IpAddressTest shows.
                address = new IPv6Address(addressText.getText().toString(), Integer.parseInt(prefixLengthText.getText().toString()));
                addressText.setError(null);
            }
            catch (IllegalArgumentException ex)
            {
                addressText.setError("Please enter a valid IPv6 address.");
            }
        }

        lastNetworkButton.setEnabled(address != null);
        nextNetworkButton.setEnabled(address != null);

        if (address != null)
        {
            networkAddressText.setText(address.getNetworkAddress().toString());
            addressRangeText.setText(String.format("%s - %s", address.getFirstAddress().toString(), address
                    .getLastAddress().toString()));
        }
    }
}
