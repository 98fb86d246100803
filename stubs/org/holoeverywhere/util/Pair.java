// Stand-in for HoloEverywhere's Pair (not served at this API): the support library's Pair.
package org.holoeverywhere.util;

public class Pair<F, S> extends android.support.v4.util.Pair<F, S> {
    public Pair(F first, S second) {
        super(first, second);
    }
}
