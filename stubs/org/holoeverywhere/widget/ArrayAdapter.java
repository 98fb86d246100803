// Stand-in for HoloEverywhere's ArrayAdapter (not served at this API): the framework one.
package org.holoeverywhere.widget;

import android.content.Context;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
    public ArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public static ArrayAdapter<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId) {
        return new ArrayAdapter<>(context, textViewResId, context.getResources().getTextArray(textArrayResId));
    }
}
