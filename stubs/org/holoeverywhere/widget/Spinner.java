// Stand-in for HoloEverywhere's Spinner (not served at this API). The framework's
// getOnItemSelectedListener is final and of the framework's type, so this wraps a framework
// Spinner, which reads android:entries, and hands its selections on to this view's listener.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

public class Spinner extends AdapterView<SpinnerAdapter> {
    private final android.widget.Spinner spinner;
    private OnItemSelectedListener listener;

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new android.widget.Spinner(context, attrs);
        spinner.setId(View.NO_ID);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(Spinner.this, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
                if (listener != null) {
                    listener.onNothingSelected(Spinner.this);
                }
            }
        });
    }

    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return listener;
    }

    public void setSelection(int position) {
        // The framework's own path: the listener hears of a changed selection once it is laid out.
        spinner.setSelection(position, false);
    }

    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    public Object getItemAtPosition(int position) {
        return spinner.getItemAtPosition(position);
    }

    public int getCount() {
        return spinner.getCount();
    }
}
