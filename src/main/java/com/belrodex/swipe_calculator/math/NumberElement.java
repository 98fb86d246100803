package com.belrodex.swipe_calculator.math;

import java.text.DecimalFormat;

/**
 * Represents a number element in a MathExpression.
 */
public class NumberElement extends Element {

    /**
     * Keeps up to 11 fraction digits and drops trailing zeros, so 2.0 prints as "2" and 1.0/3
     * prints as "0.33333333333".
     */
    public static final DecimalFormat FORMAT = new DecimalFormat("#.###########");

    /**
     * The value that this element represents, as a Double.
     */
    private double value;


    /**
     * If true, the {@link #toString()} method will use the value double converted
     * to a string. Otherwise, the string value will be returned directly.
     * <p/>
     * This field is necessary to allow for strings like "10." to be used. Day to day
     * this is not relevant, however when considering the fact that this could be a partial
     * number, it needs to be preserved.
     */
    private boolean formatWithNumber = true;


    /**
     * The string value this element was created with.
     */
    private String stringVal;


    public double getValue() {
        return value;
    }


    /**
     * Creates an empty number element with a value of 0.
     */
    public NumberElement(int id) {
        // The value stays 0 and the string value stays null; toString still formats from the value
        // and prints "0".
        super(id);
    }


    /**
     * Creates a number element with a given value.
     *
     * @param value The given value as a double.
     */
    public NumberElement(int id, double value) {
        super(id);
        this.value = value;

        // toString still formats from the value because formatWithNumber stays true, so this text
        // is never returned.
        stringVal = Double.toString(value);

    }


    /**
     * Creates a number element with a string value representing the value.
     */
    public NumberElement(int id, String value) {
        super(id);

        stringVal = value;


        // A trailing decimal point is kept for display: "10." parses to 10.0 but toString returns
        // "10." unchanged.
        if (stringVal.endsWith(".")) {

            formatWithNumber = false;

            this.value = Double.parseDouble(stringVal.substring(0, stringVal.length()-1));

        } else {
            // Text that is not a number makes Double.parseDouble throw NumberFormatException.
            this.value = Double.parseDouble(stringVal);
        }

    }


    /**
     * Returns the string representation of this Number element. This is generated from the double
     * value this Number Element contains, unless the element was created from a string ending in a
     * decimal point, in which case that string is returned as given.
     */
    @Override
    public String toString() {

        String resultStr;

        if (!formatWithNumber) {
            resultStr = stringVal;
        } else {
            resultStr = FORMAT.format(value);
        }

        return resultStr;
    }


}
