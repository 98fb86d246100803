package com.belrodex.swipe_calculator.math;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Numeric formats which can be used by the calculator.
 */
public enum NumberFormats {

    /**
     * Mantissa with up to 8 fraction digits, so 12345 prints as "1.2345E4".
     */
    SCIENTIFIC_NOTATION(new DecimalFormat("0.########E0")),

    /**
     * Uses the default locale's currency format, fixed when the enum is first loaded.
     */
    CURRENCY(DecimalFormat.getCurrencyInstance()),

    /**
     * No grouping separators; up to 11 fraction digits.
     */
    FIXED(new DecimalFormat("####################.###########")),

    /**
     * Groups integer digits in threes with commas; up to 10 fraction digits.
     */
    GROUPED(new DecimalFormat("###,###,###,###,###,###.##########")),

    GENERAL(DecimalFormat.getInstance());

    /**
     * The format to be used by this enum to format numbers.
     */
    private NumberFormat format;

    private NumberFormats(NumberFormat format) {
        this.format = format;
    }

    public String formatNumber(Double number) {
        return format.format(number);
    }
}
