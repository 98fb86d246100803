/*
 * Static helpers used across the app. They set a listener or enabled state on many views at once,
 * move a spinner's selection without its listener firing, do a checked cast, convert angles
 * between degree, radian and gradian modes, and handle a few number and string tasks. The nested
 * classes Math, Int and String hide the java.lang classes of the same names, so code in this file
 * must write java.lang.Math and java.lang.String in full.
 */
package com.belrodex.swipe_calculator;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.belrodex.swipe_calculator.math.DegreeMode;

import java.util.Locale;

import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Spinner;

/**
 * Some utility functions that are used by the rest of the app.
 */
public class Util {

    /**
     * A private constructor keeps the class from being instantiated, since every member is static.
     */
    private Util() {

    }

    /**
     * Null entries in views are skipped, not dereferenced, so a partly filled array is accepted.
     */
    public static void setListeners(final View.OnClickListener listener, final View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static void setEnabled(final boolean enabled, final View... components) {
        for (View component : components) {
            if (component != null) {
                component.setEnabled(enabled);
            }
        }
    }

    /**
     * The listener is detached at once, the selection is changed in a posted runnable, and the
     * saved listener is restored in a second post queued after it. Any listener set on the spinner
     * before the restore runs is overwritten by the saved one.
     */
    public static void setSpinnerSelectionWithoutCallingListener(final Spinner spinner, final int selection) {
        final AdapterView.OnItemSelectedListener previousListener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setSelection(selection);
                spinner.post(new Runnable() {
                    @Override
                    public void run() {
                        spinner.setOnItemSelectedListener(previousListener);
                    }
                });
            }
        });
    }

    public static void setListeners(final View.OnLongClickListener listener, final View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnLongClickListener(listener);
            }
        }
    }

    /**
     * Cast Object o to class class.
     *
     * @param in  Class to cast to
     * @param o   Object to cast
     * @param <T> Type of class
     * @return Casted object, or null if failed
     */
    public static <T> T as(Class<T> in, Object o) {
        // Returns null when o is null, because isInstance(null) is false.
        return in.isInstance(o) ? in.cast(o) : null;
    }

    public static class Math {
        /**
         * A NaN val fails both comparisons and comes back as NaN. For example, clamp(1.5, 0, 1)
         * gives 1.
         */
        public static float clamp(final float val, final float min, final float max) {
            float clamped = val;

            if (val < min) {
                clamped = min;
            } else if (val > max) {
                clamped = max;
            }

            return clamped;
        }

        /**
         * Multiplies arg by every whole number from 1 up to below |arg|, stopping once the product
         * becomes infinite. For example, 5 gives 5*1*2*3*4 = 120, and 0 gives 1.
         */
        public static double factorial(double arg) {
            double result = arg == 0 ? 1 : arg;
            // The bound uses |arg|, so negative and fractional inputs are accepted. For example,
            // -4 gives -4*1*2*3 = -24, and 3.5 gives 3.5*1*2*3 = 21.
            for (double i = 1; i < java.lang.Math.abs(arg) && result < Double.POSITIVE_INFINITY && result > Double.NEGATIVE_INFINITY; i += 1.0) {
                result *= i;
            }
            return result;
        }

        /**
         * When the modes match, the value is returned unchanged. Otherwise the target mode picks
         * the converter, and the source mode is passed on to it. Any output other than DEGREES or
         * RADIANS is treated as gradians.
         */
        public static double toDegreeMode(final DegreeMode output, final DegreeMode input, final double arg) {
            double result;

            if (output == input) {
                return arg;
            }
            if (output == DegreeMode.DEGREES) {
                result = toDegrees(input, arg);
            } else if (output == DegreeMode.RADIANS) {
                result = toRadians(input, arg);
            } else {
                result = toGrads(input, arg);
            }

            return result;
        }

        /**
         * Radians, and any mode that is not DEGREES or GRADIANS, return arg unchanged.
         */
        public static double toRadians(final DegreeMode currentMode, final double arg) {
            if (currentMode == DegreeMode.DEGREES) {
                return toRadians(arg);
            } else if (currentMode == DegreeMode.GRADIANS) {
                return toRadiansFromGrads(arg);
            } else {
                return arg;
            }
        }

        public static double toDegrees(final double radians) {
            // For example, pi radians gives 180 degrees.
            return 180.0 / java.lang.Math.PI * radians;
        }

        public static double toRadians(final double degrees) {
            return java.lang.Math.PI / 180.0 * degrees;
        }

        public static double toGradsFromRadians(final double radians) {
            // For example, pi radians gives 200 gradians.
            return 200.0 / java.lang.Math.PI * radians;
        }

        public static double toGradsFromDegrees(final double degrees) {
            // For example, 90 degrees becomes pi/2 radians, which gives 100 gradians.
            return toRadians(degrees) * (200.0 / java.lang.Math.PI);
        }

        public static double toDegreesFromGrads(final double grads) {
            return toDegrees(toRadiansFromGrads(grads));
        }

        public static double toRadiansFromGrads(final double grads) {
            return java.lang.Math.PI / 200.0 * grads;
        }

        /**
         * GRADIANS is not listed in the switch, so it falls through with result still equal to
         * arg.
         */
        public static double toGrads(final DegreeMode currentMode, final double arg) {
            double result = arg;
            switch (currentMode) {
                case DEGREES:
                    result = toGradsFromDegrees(arg);
                    break;
                case RADIANS:
                    result = toGradsFromRadians(arg);
            }
            return result;
        }

        /**
         * DEGREES is not listed in the switch, so it keeps arg unchanged.
         */
        public static double toDegrees(final DegreeMode currentMode, final double arg) {
            double result = arg;
            switch (currentMode) {
                case RADIANS:
                    result = toDegrees(arg);
                    break;
                case GRADIANS:
                    result = toDegreesFromGrads(arg);
            }
            return result;
        }
    }

    public static class Int {
        /**
         * Each string is read as base 16, so "ff" gives 255. A string that is not hex throws
         * NumberFormatException. The output keeps the input's length and order.
         */
        public static int[] parseArray(java.lang.String[] stringArray) {
            int[] resultArray = new int[stringArray.length];
            for (int i = 0; i < stringArray.length; i++) {
                resultArray[i] = Integer.parseInt(stringArray[i], 16);
            }
            return resultArray;
        }
    }

    public static class String {
        public static int countOccurrences(final java.lang.String str, final char c) {
            char[] charArray = str.toCharArray();
            int occurrences = 0;

            for (final char cc : charArray) {
                if (cc == c) {
                    occurrences++;
                }
            }

            return occurrences;
        }

        /**
         * A limit of -1 keeps trailing empty pieces, so the count is pieces minus one. For
         * example, "a,b," split on "," gives three pieces, which counts as 2. The argument is a
         * regex, so "." matches every character.
         */
        public static int countOccurrences(final java.lang.String str, final java.lang.String regex) {
            return str.split(regex, -1).length - 1;
        }

        /**
         * The separator is placed only between copies. For example, ("a", 3, ",") gives "a,a,a",
         * and a count of zero or less gives "".
         */
        public static java.lang.String generateString(final java.lang.String str, final int count, final java.lang.String seperator) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                builder.append(java.lang.String.format("%s%s", str, ((i + 1) < count) ? seperator : ""));
            }
            return builder.toString();
        }
    }

    /**
     * On API 17 and above, the layout direction is read from the configuration. On older versions,
     * the result is taken from the directionality of the first character of the locale's display
     * name.
     */
    public static boolean isRTL(final Configuration config) {
        boolean isRTL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isRTL = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } else {
            java.lang.String currentLocaleName = config.locale.getDisplayName();
            final byte direction = currentLocaleName != null ? Character.getDirectionality(currentLocaleName.charAt(0)) : Character.DIRECTIONALITY_UNDEFINED;
            isRTL = direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
        }

        return isRTL;
    }

    public static boolean isRTL(final Context context) {
        return isRTL(context.getResources().getConfiguration());
    }

    /**
     * Unlike the Configuration overload, this checks only DIRECTIONALITY_RIGHT_TO_LEFT, not the
     * Arabic right-to-left class.
     */
    public static boolean isRTL() {
        return Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT;
    }

}
