/*
 * A button that carries a key string and an optional long-press key separate from its visible
 * text. The attribute constructor reads the key from the first styled attribute, and init falls
 * back to the button text whenever the key is still null. State saving packs the superclass state,
 * the key and the long-press key into a Bundle, and onRestoreInstanceState unpacks them. The
 * nested SavedState defines a parcel layout for the same fields plus an enabled flag.
 * KeyboardPress pairs a key string with a KeyboardState so the pair can be parceled.
 */
package com.belrodex.swipe_calculator;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.belrodex.swipe_calculator.fragments.KeyboardState;

import org.holoeverywhere.widget.Button;

public class KeyboardButton extends Button implements IKeyboardButton {
	 
	/**
	 * 
	 * @see #getKey()
	 * @see #setKey(CharSequence);
	 */
	private CharSequence key;
	
	/**
	 * 
	 * @see #getLongPressKey()
	 * @see #setLongPressKey(CharSequence)
	 */
	private CharSequence longPressKey;
	
	/* (non-Javadoc)
	 * @see com.belrodex.swipe_calculator.IKeyboardButton#getKey()
	 */
	@Override
	public CharSequence getKey() {
		return key;
	}
	
	/* (non-Javadoc)
	 * @see com.belrodex.swipe_calculator.IKeyboardButton#setKey(java.lang.CharSequence)
	 */
	@Override
	public void setKey(CharSequence key) {
		this.key = key;
	}
	
	/* (non-Javadoc)
	 * @see com.belrodex.swipe_calculator.IKeyboardButton#getLongPressKey()
	 */
	@Override
	public CharSequence getLongPressKey() {
		return longPressKey;
	}
	
	/* (non-Javadoc)
	 * @see com.belrodex.swipe_calculator.IKeyboardButton#setLongPressKey(java.lang.CharSequence)
	 */
	@Override
	public void setLongPressKey(CharSequence longPressKey) {
		this.longPressKey = longPressKey;
	}

	public KeyboardButton(Context context) {
		super(context);
		init(context);
	}
	
    public KeyboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.KeyboardButton,
                0, 0);


        try {
	        // Index 0 of the KeyboardButton styleable. If the attribute is absent, the key stays
	        // null here and init later fills it from the text.
	        setKey(a.getString(0));
        } catch (NullPointerException e) {
        	setKey(getText());
        } finally {
        	// The TypedArray is recycled once it has been read, so the theme can reuse it.
        	if (a != null)
        		a.recycle();
        }
        
        init(context);
    }
    
    /**
     * Both constructors end here, so any button without a key uses its current text as the key.
     */
    private void init(Context context){
    	// Use the button text as the default key identifier.
    	if (this.key == null)
    		setKey(getText());
    }
    
    /**
     * Parcel form of the key, long-press key and enabled flag. The reading constructor and
     * writeToParcel must keep the same field order.
     */
    static class SavedState extends View.BaseSavedState {
    	CharSequence key;
    	CharSequence longPressKey;
    	boolean enabled;
    	
        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.key = in.readString();
            this.longPressKey = in.readString();
            this.enabled = (in.readByte() != 0);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Always write both strings so the layout matches the reading constructor.
            out.writeString(key != null ? key.toString() : null);
            out.writeString(longPressKey != null ? longPressKey.toString() : null);
            out.writeByte((byte) (enabled ? 1 : 0));
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
    
	private static final String BUNDLE_SUPER_STATE = "superState",
			BUNDLE_KEY = "key",
			BUNDLE_LONG_PRESS_KEY = "longPressKey";
    
    @Override
	public Parcelable onSaveInstanceState() {
    	Parcelable superState = super.onSaveInstanceState();
    	
    	// Use a Bundle to save our state.
    	Bundle bundle = new Bundle();
    	bundle.putParcelable(BUNDLE_SUPER_STATE, superState);
    	// Null keys are left out of the Bundle, so restoring reads them back as null.
    	if (key != null) {
    		bundle.putCharSequence(BUNDLE_KEY, key);
    	}
    	if (longPressKey != null){
    		bundle.putCharSequence(BUNDLE_LONG_PRESS_KEY, longPressKey);
    	}
    	
    	return bundle;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// onSaveInstanceState returns a Bundle; any other state is passed unchanged to the
		// superclass.
		if (state instanceof Bundle){
			Bundle bundle = (Bundle)state;
			// The superclass receives its own saved state, not the Bundle that wraps it.
			super.onRestoreInstanceState(bundle.getParcelable(BUNDLE_SUPER_STATE));
			key = bundle.getCharSequence(BUNDLE_KEY);
			longPressKey = bundle.getCharSequence(BUNDLE_LONG_PRESS_KEY);
		} else {
			super.onRestoreInstanceState(state);
		}
	}
	
	/**
	 * Represents a key press on a calculator keypad.
	 */
	public static class KeyboardPress implements Parcelable {
		
		private String key;
		private KeyboardState nextState;
		
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		
		public KeyboardState getNextState() {
			return nextState;
		}
		public void setNextState(KeyboardState nextState) {
			this.nextState = nextState;
		}
		
		/**
		 * Key text paired with the keyboard state that follows the press.
		 */
		public KeyboardPress(String key, KeyboardState nextState){
			setKey(key);
			setNextState(nextState);
		}
		
		private KeyboardPress(Parcel in){
			String[] splitIn = new String[2];
			
			// Fills the two-slot array in the order it was written: the key, then the state text,
			// which is parsed as an integer for the KeyboardState constructor.
			in.readStringArray(splitIn);
			
			setKey(splitIn[0]);
			setNextState(new KeyboardState(Integer.parseInt(splitIn[1])));
		}
		
		public static final Parcelable.Creator<KeyboardPress> CREATOR = new Parcelable.Creator<KeyboardButton.KeyboardPress>() {
			public KeyboardPress createFromParcel(Parcel in) {
			    return new KeyboardPress(in); 
			}
		
			public KeyboardPress[] newArray(int size) {
			    return new KeyboardPress[size];
			}
		};
		
		@Override
		public int describeContents() {
			// No file descriptors are held, so no content flags are reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes the key and then the state text, the order the reading constructor expects; a
			// null nextState throws NullPointerException here.
			dest.writeStringArray(new String[] { key, nextState.toString() });
		}
		
	}
}
