package com.belrodex.swipe_calculator.math;

/**
 * The degree mode that should be used by the calculator.
 */
public enum DegreeMode {
    DEGREES(0),
    RADIANS(1),
    GRADIANS(2);

    /**
     * Each index equals the constant's declaration position, from 0 to 2.
     */
    DegreeMode(int index){
        this.index = index;
    }

    private int index;

    public int getIndex() {
        return index;
    }
}
