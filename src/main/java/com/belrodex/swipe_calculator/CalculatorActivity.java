package com.belrodex.swipe_calculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.belrodex.swipe_calculator.adapters.CalculatorViewPagerAdapter;
import com.belrodex.swipe_calculator.fragments.SettingsActivity;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.widget.ViewPager;

/**
 * The primary calculator activity.
 *
 */
public class CalculatorActivity extends Activity {
	
	/**
	 * The various menu groups available in their order of appearance.
	 * @see MenuGroup#fromInt(int)
	 */
	enum MenuGroup {
		/**
		 * Each value equals its pager page position, so fromInt(position) maps a selected page
		 * straight to its group. NONE (-1) is never a valid position.
		 */
		GENERAL_CALCULATOR (0),
		TIP_CALCULATOR (1),
		SUBNET_CALCULATOR (2),
		GRAPHING_CALCULATOR (3),
		NONE (-1);
		
		/**
		 * Constructs the MenuGroup with the given value
		 * @param value
		 */
		private MenuGroup(int value) {
			this.value = value;
		}

		int value;
		
		/**
		 * Gets the enum's value.
		 * @return
		 */
		public int getValue() {
			return value;
		}
		
		/**
		 * Gets a MenuGroup from a numeric value.
		 * @param value
		 * @return
		 */
		public static MenuGroup fromInt(int value){
			// This indexes values() by ordinal, which equals value only because the constants are
			// in ascending order with NONE last. 2 gives SUBNET_CALCULATOR, 4 lands on NONE, and
			// -1 or 9 returns NONE.
			if (value < MenuGroup.values().length && value >= 0)
				return MenuGroup.values()[value];
			else
				return NONE;
			
		}
	}
	
	/**
	 * This is the Bundle key for currentMenuGroup's numeric value. Renaming it loses a group saved
	 * under the old key.
	 */
	private static final String BUNDLE_CURRENT_MENU_GROUP_VISIBLE = "currentMenuGroupVisisble";

	ActionBar actionBar;
	ViewPager viewPager;
	CalculatorViewPagerAdapter viewAdapter;
	
	MenuGroup currentMenuGroup = MenuGroup.GENERAL_CALCULATOR;

	Menu menu;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With readAgain false, the XML defaults are applied only the first time, so they never
        // overwrite values the user has changed.
        PreferenceManager.setDefaultValues(this, R.xml.pref_calculator, false);
        
        setContentView(R.layout.activity_calculator);
        
        actionBar = getSupportActionBar();
                
        // Initialize the view pager with the calculator view adapter.
        this.viewAdapter = new CalculatorViewPagerAdapter(getSupportFragmentManager(), this);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.viewPager.setAdapter(this.viewAdapter);
        // Keeps three pages on each side of the current one alive, so nearby calculators keep
        // their fragments while swiping.
        this.viewPager.setOffscreenPageLimit(3);
        
        // Find the tabs view and initialize it with the view pager.
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        
        // Set a listener so that when the currently selected page changes
        // we update the visibility of the menu items.
        tabs.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {
            	// The group only changes once the options menu exists. The menu is then prepared
            	// again, and onPrepareOptionsMenu shows the group.
            	if (menu != null)
            		currentMenuGroup = MenuGroup.fromInt(position);
            	supportInvalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            	
            }
        });
        tabs.setViewPager(viewPager);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Saves the numeric value, so NONE is stored as -1 and fromInt maps it back to NONE.
    	outState.putInt(BUNDLE_CURRENT_MENU_GROUP_VISIBLE, currentMenuGroup.getValue());
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// If no key was saved, the pager's current page is used, or 0 when the pager is missing.
    	if (savedInstanceState != null)
    		currentMenuGroup = MenuGroup.fromInt(savedInstanceState.getInt(BUNDLE_CURRENT_MENU_GROUP_VISIBLE, viewPager != null ? viewPager.getCurrentItem() : 0));
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
    	// Only the general and subnet pages have menu groups. Every other group hides both.
    	menu.setGroupVisible(R.id.group_general_calculator, currentMenuGroup == MenuGroup.GENERAL_CALCULATOR);
    	menu.setGroupVisible(R.id.group_subnet_calculator, currentMenuGroup == MenuGroup.SUBNET_CALCULATOR);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calculator, menu);
        
        // Kept so the page listener can tell whether the options menu has been created.
        this.menu = menu;
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Only settings and licence are handled here. Any other id goes to super, which decides
        // consumption.
        boolean consumed = true;
    	switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent();
                intent.setClass(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_licence:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.action_about)
                        .setMessage(getString(R.string.text_open_source_info));
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
                break;
            default:
            	consumed = super.onOptionsItemSelected(item);
    	}
    	
    	return consumed;
    }
    
}
