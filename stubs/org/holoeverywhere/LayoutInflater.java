// Stand-in for HoloEverywhere's LayoutInflater (not served at this API): a framework inflater
// that finds the framework widgets by their short names, as the platform's own inflater does.
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutInflater extends android.view.LayoutInflater {
    public LayoutInflater(android.view.LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    @Override
    public android.view.LayoutInflater cloneInContext(Context newContext) {
        return new LayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        try {
            return createView(name, "android.widget.", attrs);
        } catch (ClassNotFoundException e) {
            return super.onCreateView(name, attrs);
        }
    }
}
