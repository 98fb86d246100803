/*
 * Names each kind of math element (numbers, variables, operators, functions, constants such as pi
 * and e, brackets, comma, and UNKNOWN) and gives each a fixed integer code, counting up by one
 * from 0.
 */
package com.belrodex.swipe_calculator.math;

public enum ElementTypes {
    NUMBER(0),
    VARIABLE(1),
    PLUS_OPERATOR(2),
    MINUS_OPERATOR(3),
    NEGATION_OPERATOR(4),
    TIMES_OPERATOR(5),
    DIVIDE_OPERATOR(6),
    POWER_OPERATOR(7),
    EQUALS_OPERATOR(8),
    NOT_EQUALS_OPERATOR(9),
    OPEN_BLOCK(10),
    CLOSE_BLOCK(11),
    MOD_FUNC(12),
    SIN_FUNC(13),
    COS_FUNC(14),
    TAN_FUNC(15),
    ASIN_FUNC(16),
    ACOS_FUNC(17),
    ATAN_FUNC(18),
    SQRT_FUNC(19),
    YROOT_FUNC(20),
    LOG_10_FUNC(21),
    LOG_FUNC(22),
    NAT_LOG_FUNC(23),
    PI_FUNC(24),
    E_FUNC(25),
    COMMA(26),
    TO_RAD_FUNC(27),
    TO_DEG_FUNC(28),
    TO_GRAD_FUNC(29),
    ANS_FUNC(30),
    LN_FUNC(31),
    FACTORIAL_OPERATOR(32),
    UNKNOWN(33);

    /**
     * Each code currently equals its constant's ordinal, so inserting or reordering constants
     * means updating the numbers by hand to keep them in step.
     */
    private final int value;

    private ElementTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
