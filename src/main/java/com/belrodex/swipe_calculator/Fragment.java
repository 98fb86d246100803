/*
 * Base fragment that tells listeners when its view is created and when it resumes. An activity
 * that implements OnFragmentCreatedListener is registered automatically in onAttach. From then on,
 * onCreateView and onResume call fragmentCreated and fragmentResumed on every registered listener,
 * passing this fragment.
 */
package com.belrodex.swipe_calculator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;

public class Fragment extends org.holoeverywhere.app.Fragment implements IFragment {
	/**
	 * Listeners are kept in the order they were added. The list accepts duplicates, so a listener
	 * added twice is notified twice.
	 */
	ArrayList<OnFragmentCreatedListener> fragmentCreatedListeners = new ArrayList<OnFragmentCreatedListener>();
	
    @Override
    public void addOnCreatedListener(OnFragmentCreatedListener listener){
    	fragmentCreatedListeners.add(listener);
    }
    
    /**
     * Gets a width that represents the desired width of the page.
     * @param context
     * @return
     */
    public float getDesiredPageWidth(Context context){
    	// Base width of 1; a subclass overrides this to ask for a different page width.
    	return 1f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	// Listeners run after the superclass has built the view but before the view is returned to
    	// the caller.
    	notifyFragmentCreatedListeners();
    	return view;
    }
    
    @Override
    public void onAttach(Activity activity){
    	super.onAttach(activity);
    	
    	if (activity instanceof OnFragmentCreatedListener)
    		addOnCreatedListener((OnFragmentCreatedListener)activity);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	notifyFragmentResumedListeners();
    }
    
    /**
     * Notifies all registered fragment created listeners.
     */
    protected void notifyFragmentCreatedListeners(){
    	for (OnFragmentCreatedListener listener : fragmentCreatedListeners){
    		listener.fragmentCreated(this);
    	}
    }
    
    /**
     * Notifies all registered listeners that this fragment was resumed.
     */
    protected void notifyFragmentResumedListeners(){
    	for (OnFragmentCreatedListener listener : fragmentCreatedListeners){
    		listener.fragmentResumed(this);
    	}
    }
    	
}
