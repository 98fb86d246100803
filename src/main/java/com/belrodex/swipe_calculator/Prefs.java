/*
 * Declares an empty public class with no fields or methods.
 */
package com.belrodex.swipe_calculator;

public class Prefs {
}
