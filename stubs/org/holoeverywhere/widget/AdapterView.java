// Stand-in for HoloEverywhere's AdapterView (not served at this API): a view holding an adapter
// view, whose listener is handed this view.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public abstract class AdapterView<T extends Adapter> extends FrameLayout {
    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }
}
