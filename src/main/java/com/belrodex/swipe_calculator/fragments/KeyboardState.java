package com.belrodex.swipe_calculator.fragments;

import java.util.HashMap;
import java.util.Map;

/**
 * The kinds of keys a keyboard accepts in a state, as flags.
 */
public class KeyboardState {
    public static final int
            DIGITS = 1,
            BINARY_OPERATORS = 2,
            OPEN_PAREN = 4,
            CLOSE_PAREN = 8,
            UNARY_MINUS = 16,
            DECIMAL = 32,
            FUNCTIONS = 64,
            CONSTANTS = 128;

    /**
     * The flags of each key that is not a digit. "-" is both a binary and a unary operator.
     */
    private static final Map<String, Integer> KEY_FLAGS = new HashMap<>();

    static {
        for (String key : new String[]{"+", "*", "/", "^", "!", "=", "≠", "Mod", "YRoot", "Log"}) {
            KEY_FLAGS.put(key, BINARY_OPERATORS);
        }
        for (String key : new String[]{"Sqrt", "Sin", "Cos", "Tan", "ArcSin", "ArcCos", "ArcTan", "Log10", "ln", "ToRad", "ToDeg", "ToGrad"}) {
            KEY_FLAGS.put(key, FUNCTIONS);
        }
        for (String key : new String[]{"PI", "e", "Ans"}) {
            KEY_FLAGS.put(key, CONSTANTS);
        }
        KEY_FLAGS.put("-", BINARY_OPERATORS | UNARY_MINUS);
        KEY_FLAGS.put("(", OPEN_PAREN);
        KEY_FLAGS.put(")", CLOSE_PAREN);
        KEY_FLAGS.put(".", DECIMAL);
    }

    private final int flags;

    public KeyboardState(int flags) {
        this.flags = flags;
    }

    /**
     * Whether a key is accepted in this state. Keys not named above are digits.
     */
    public boolean allows(CharSequence key) {
        Integer keyFlags = KEY_FLAGS.get(String.valueOf(key));
        return (flags & (keyFlags != null ? keyFlags : DIGITS)) != 0;
    }

    @Override
    public String toString() {
        return Integer.toString(flags);
    }
}
