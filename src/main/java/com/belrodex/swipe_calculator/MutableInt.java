package com.belrodex.swipe_calculator;

/**
 * An int that a callee can change, such as the parenthesis depth a state machine condition raises
 * or lowers.
 */
public class MutableInt {
    private int value;

    public MutableInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
