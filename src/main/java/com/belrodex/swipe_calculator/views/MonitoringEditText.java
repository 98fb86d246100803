/*
 * Extends an EditText so that cut, copy and paste chosen from its text context menu are reported
 * to registered listeners. The menu override first lets the base class carry out the action. It
 * then maps the menu id to a TextOperation and calls each listener in registration order with that
 * operation and this view.
 */
package com.belrodex.swipe_calculator.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.EditText;

/**
 * Custom text input view that allows listening for and reacting to
 * specific text operations such as cut, copy and paste.
 *
 */
public class MonitoringEditText extends EditText {

    /**
     * Duplicates are allowed. A listener registered twice is notified twice per operation, and one
     * unregister call removes only one of its entries.
     */
    private List<OnTextOperationPerformedListener> listeners = new ArrayList<OnTextOperationPerformedListener>();

    public MonitoringEditText(Context context) {
        super(context);
    }

    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoringEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean containsOnTextOperationPerformedListener(OnTextOperationPerformedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The given listener must not be null");
        }

        return this.listeners.contains(listener);
    }

    public void registerOnTextOperationPerformedListener(OnTextOperationPerformedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The given listener must not be null.");
        }

        listeners.add(listener);
    }

    public boolean unregisterOnTextOperationPerformedListener(OnTextOperationPerformedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The given listener must not be null");
        }

        return listeners.remove(listener);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The base action runs before listeners are told, so on paste they already see the changed
        // text. Its return value is passed back unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        // Any other menu id, such as select all, notifies no one.
        switch(id) {
            case android.R.id.cut:
                onTextCut();
                break;
            case android.R.id.copy:
                onTextCopy();
                break;
            case android.R.id.paste:
                onTextPaste();
                break;
        }
        return consumed;
    }

    private void onTextCut() {
        notifyOnTextOperationPerformedListeners(TextOperation.CUT);
    }

    private void onTextPaste() {
        notifyOnTextOperationPerformedListeners(TextOperation.PASTE);
    }

    private void onTextCopy() {
        notifyOnTextOperationPerformedListeners(TextOperation.COPY);
    }

    private void notifyOnTextOperationPerformedListeners(TextOperation operation) {
        // Listeners must not register or unregister during this loop, because the ArrayList
        // iterator throws ConcurrentModificationException if the list changes mid-iteration.
        for (OnTextOperationPerformedListener listener : listeners) {
            listener.textOperationPerformed(operation, this);
        }
    }
}
