/*
 * Runs a tip calculator whose preset percent spinner and free-text percent field keep each other
 * in step, and recomputes the tip and total whenever the bill or the percent changes. Choosing a
 * spinner entry writes its formatted percent into the text field. Editing that field selects the
 * matching spinner entry, or the last one if none matches. The fragment's own TextWatcher reruns
 * updateViews for both input fields. parsePercent, shared by all of these paths, turns text into a
 * fraction, or null when it can't parse it.
 */
package com.belrodex.swipe_calculator.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrodex.swipe_calculator.Fragment;
import com.belrodex.swipe_calculator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;

/**
 * A fragment for showing the user a basic tip calculator.
 */
public class TipCalculatorFragment extends Fragment implements TextWatcher {

    EditText billAmountText;
    Spinner tipPercentSpinner;
    EditText tipPercentText;

    TextView tipAmountText;
    TextView billTotalText;

    NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    NumberFormat percentFormat = NumberFormat.getPercentInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tip_calculator, container, false);

        billAmountText = (EditText) v.findViewById(R.id.bill_amount_text);
        tipPercentSpinner = (Spinner) v.findViewById(R.id.tip_percent_spinner);
        tipPercentText = (EditText) v.findViewById(R.id.tip_percent_text);

        tipAmountText = (TextView) v.findViewById(R.id.tip_amount_text);
        billTotalText = (TextView) v.findViewById(R.id.total_amount_text);

        tipPercentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tipPercentText.getSelectionStart();

                // Spinner items are read as Strings, so "15" and "15%" both reach parsePercent and
                // become 0.15.
                BigDecimal value = parsePercent((String)tipPercentSpinner.getItemAtPosition(position));

                if(value != null)
                {
                    // setText fires the percent field's watchers below, so the spinner is matched
                    // again and updateViews runs more than once for one selection.
                    tipPercentText.setText(percentFormat.format(value));
                    tipPercentText.setError(null);
                }
                else
                {
                    tipPercentText.setError("Please enter in a percent amount.");
                }

                updateViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tipPercentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                BigDecimal value;

                value = parsePercent(s.toString());

                if(value == null)
                {
                    tipPercentText.setError("Please enter in a valid number.");
                }
                else
                {
                    //Linear search to see if the spinner holds the same value.
                    boolean setSelection = false;
                    // The loop has no break, so if several entries match, the last one stays
                    // selected. BigDecimal.equals also compares scale, so 0.15 and 0.150 do not
                    // match.
                    for(int i = 0; i < tipPercentSpinner.getCount(); i++)
                    {
                        BigDecimal spinnerValue = parsePercent((String)tipPercentSpinner.getItemAtPosition(i));

                        if(spinnerValue != null && value.equals(spinnerValue))
                        {
                            tipPercentSpinner.setSelection(i);
                            setSelection = true;
                        }
                    }

                    // With no matching preset, the last spinner entry is selected.
                    if(!setSelection)
                    {
                        //No matching entry, select the last one.
                        tipPercentSpinner.setSelection(tipPercentSpinner.getCount() - 1);
                    }
                }


                updateViews();
            }
        });

        // The field's own watcher was added first, so for percent edits the spinner sync runs
        // before this general recompute.
        tipPercentText.addTextChangedListener(this);
        billAmountText.addTextChangedListener(this);

        super.notifyFragmentCreatedListeners();

        return v;
    };

    @Override
    public float getDesiredPageWidth(Context context) {
        // The page width comes from a string resource parsed as a float, and is 1 when no context
        // is given.
        return context != null ? Float.parseFloat(context.getString(R.string.fragment_tip_calculator_page_width)) : 1;
    }

    private BigDecimal parsePercent(String value)
    {
        BigDecimal decimal;
        try
        {
            // Plain numbers are taken as whole percents, so "18" divided by 100 gives 0.18.
            // Division by 100 always terminates, so the divide without a MathContext can't throw
            // ArithmeticException.
            decimal = new BigDecimal(value).divide(new BigDecimal(100));
        }
        catch(NumberFormatException ex)
        {
            try {
                // Text the BigDecimal constructor rejects, such as "18%", is parsed by the
                // locale's percent format, which already yields the fraction 0.18. Text that
                // neither accepts gives null.
                decimal = new BigDecimal(percentFormat.parse(value).toString());
            } catch (ParseException e1) {
                decimal = null;
            }
        }

        return decimal;
    }

    private void updateViews()
    {
        BigDecimal billAmount;
        if(billAmountText.getText() != null)
        {
            try
            {
                // An empty or non-numeric bill throws NumberFormatException here and is treated as
                // zero.
                billAmount = new BigDecimal(billAmountText.getText().toString());
            }
            catch(NumberFormatException ex)
            {
                billAmount =  new BigDecimal(0);
            }
        }
        else
            billAmount =  new BigDecimal(0);

        BigDecimal tipPercent;
        if(tipPercentText.getText() != null) {

            tipPercent = parsePercent(tipPercentText.getText().toString());

            if (tipPercent == null) {
                // An unparseable percent counts as zero, so the tip shows as zero rather than the
                // old result.
                tipPercent = new BigDecimal(0);
            }
        }
        else
            tipPercent = new BigDecimal(0);

        // Tip and total are each rounded to cents from unrounded values. For example, 42.50 at
        // 0.15 gives a tip of 6.375, rounded to 6.38, and a total of 48.875, rounded to 48.88.
        BigDecimal tipAmount = calculateTip(billAmount, tipPercent).setScale(2, RoundingMode.HALF_UP);
        BigDecimal total = calculateTotal(billAmount, tipPercent).setScale(2, RoundingMode.HALF_UP);

        billTotalText.setText(currencyFormat.format(total));
        tipAmountText.setText(currencyFormat.format(tipAmount));
    }

    private BigDecimal calculateTip(BigDecimal billAmount, BigDecimal tipPercent)
    {
        return billAmount.multiply(tipPercent);
    }

    private BigDecimal calculateTotal(BigDecimal billAmount, BigDecimal tipPercent)
    {
        return billAmount.add(calculateTip(billAmount, tipPercent));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The callback is shared by the bill and percent fields, so an edit to either one
        // recomputes both results.
        updateViews();
    }
}
