package com.belrodex.swipe_calculator.math;

/**
 * Represents a marker used to seperate function arguments.
 */
public class FunctionArgumentSeperator extends Element {

    /**
     * The unicode character to represent this element.
     */
    private String seperator;


    /**
     * Gets the unicode character to represent this element.
     * @return  the unicode character to represent this element.
     */
    public String getSeperator() {
        return seperator;
    }


    /**
     * Constructs the element and initializes the seperator string.
     * @param seperator The unicode charactor to represent this element.
     */
    public FunctionArgumentSeperator(int id, String seperator) {
        super(id);

        this.seperator = seperator;

    }

    @Override
    public String toString() {
        // Renders as the separator text itself, so COMMA prints ",".
        return seperator;
    }

}
