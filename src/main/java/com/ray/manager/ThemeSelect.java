/*
 * Lets the user pick theme settings on a screen built from the theme_select layout plus nineteen
 * color buttons added in code. onCreate first reads five stored integers through
 * ColorPreferenceManager and checks the matching check box and radio buttons. Only then does it
 * attach the circle, menu, control and style listeners, so restoring the screen does not write
 * those values back. Each listener saves its group's new value as soon as the selection changes.
 */
package com.ray.manager;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ray.framework.v3.activity.RayTheme;

public class ThemeSelect extends Activity{

	/**
	 * Stored choices, read once in onCreate. For menu, control and style, any number the restore
	 * switches do not recognize selects the same button as 0.
	 */
	private int mSelectedMenu;
	private int mSelectedControl;
	private int mSelectedStyle;
	/**
	 * Index of the color button to check, 0 to 18. It must be loaded before the addButton calls,
	 * which compare against it. A value outside that range leaves no color checked.
	 */
	private int mSelectedColor;
	/**
	 * Inverted relative to the check box: 1 leaves checkCricle unchecked, and any other value
	 * checks it.
	 */
	private int mDrawCircle;
	
	/**
	 * Reports the event as populated without adding any text to it.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return true;
	}
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_select);
		
		mSelectedMenu = ColorPreferenceManager.getInteger(getApplicationContext(), "THEME_MENU");
		mSelectedControl = ColorPreferenceManager.getInteger(getApplicationContext(), "THEME_CONTROL");
		mSelectedStyle = ColorPreferenceManager.getInteger(getApplicationContext(), "THEME_STYLE");
		mSelectedColor = ColorPreferenceManager.getInteger(getApplicationContext(), "THEME_COLOR");
		mDrawCircle = ColorPreferenceManager.getInteger(getApplicationContext(), "THEME_CIRCLE");
		
		if ( mDrawCircle == 1 ) {
			CheckBox check = (CheckBox)findViewById(R.id.checkCricle);
			check.setChecked(false);
			
		} else {
			CheckBox check = (CheckBox)findViewById(R.id.checkCricle);
			check.setChecked(true);
			
		}
		
		// A stored 1 selects radio24. 0 and any unknown value select radioRay, which matches the 0
		// the listener below saves for radioRay.
		switch( mSelectedMenu ) {
			case 1:
			{
				RadioButton r = (RadioButton)findViewById(R.id.radio24);
				r.setChecked(true);
				break;
			}
			case 0:
			default:
			{
				RadioButton r = (RadioButton)findViewById(R.id.radioRay);
				r.setChecked(true);
				break;
			}
		}
		
		// A stored 1 selects radioNormal, and anything else selects radioAuto.
		switch( mSelectedControl ) {
			case 1:
			{
				RadioButton r = (RadioButton)findViewById(R.id.radioNormal);
				r.setChecked(true);
				break;
			}
			case 0:
			default:
			{
				RadioButton r = (RadioButton)findViewById(R.id.radioAuto);
				r.setChecked(true);
				break;
			}
		}
		
		// Style has three values: 1 selects Contrast, 2 selects Dark, and 0 or anything else
		// selects Light.
		switch( mSelectedStyle ) {
			case 1:
			{
				RadioButton r = (RadioButton)findViewById(R.id.radioContrast);
				r.setChecked(true);
				break;
			}
			case 2:
			{
				RadioButton r = (RadioButton)findViewById(R.id.radioDark);
				r.setChecked(true);
				break;
			}
			case 0:
			default:
			{
				RadioButton r = (RadioButton)findViewById(R.id.radioLight);
				r.setChecked(true);
				break;
			}
		}
		
		CheckBox check = (CheckBox)findViewById(R.id.checkCricle);
		check.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Saves the inverse of the box: checked saves 0 and unchecked saves 1, the same
				// mapping used when restoring it above.
				if ( isChecked ) {
					ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_CIRCLE", 0);
				} else {
					ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_CIRCLE", 1);
				}
				
				
			}
			
		});
		
		RadioGroup menu = (RadioGroup)findViewById(R.id.radioMenu);
		menu.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("r_radio", "id:"+checkedId);
				// Maps view ids back to stored numbers, and an unknown id saves 0.
				switch( checkedId ) {
					case R.id.radioRay:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_MENU", 0);
						break;
					case R.id.radio24:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_MENU", 1);
						break;
					default:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_MENU", 0);
				}
			}
			
		});
		
		RadioGroup control = (RadioGroup)findViewById(R.id.radioControl);
		control.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("r_radio", "id:"+checkedId);
				switch( checkedId ) {
					case R.id.radioAuto:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_CONTROL", 0);
						break;
					case R.id.radioNormal:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_CONTROL", 1);
						break;
					default:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_CONTROL", 0);
				}
			}
			
		});
		
		RadioGroup style = (RadioGroup)findViewById(R.id.radioStyle);
		style.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("r_radio", "id:"+checkedId);
				// Light saves 0, Contrast 1 and Dark 2, mirroring the restore switch above.
				switch( checkedId ) {
					case R.id.radioLight:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_STYLE", 0);
						break;
					case R.id.radioContrast:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_STYLE", 1);
						break;
					case R.id.radioDark:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_STYLE", 2);
						break;
					default:
						ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_STYLE", 0);
				}
			}
			
		});
		
		RadioGroup color = (RadioGroup)findViewById(R.id.radioColor);
		// Registered before the color buttons exist. When addButton checks the stored color's
		// button, this listener fires and saves the same index again.
		color.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("r_radio", "id:"+checkedId);
				// the button id is the color index
				ColorPreferenceManager.setInteger(getApplicationContext(), "THEME_COLOR", checkedId);
			}
			
		});
		
		// The fourth argument fixes each button's index, from Red at 0 to Blue Grey at 18. A
		// stored index means whichever color was given that number here.
		addButton( color, "Red", RayTheme.RayColor.RED.getDarkColor(), 0 );
		addButton( color, "Pink", RayTheme.RayColor.PINK.getDarkColor(), 1 );
		addButton( color, "Purple", RayTheme.RayColor.PURPLE.getDarkColor(), 2 );
		addButton( color, "Deep Purple", RayTheme.RayColor.DEEP_PURPLE.getDarkColor(), 3 );
		addButton( color, "Indigo", RayTheme.RayColor.INDIGO.getDarkColor(), 4 );
		addButton( color, "Blue", RayTheme.RayColor.BLUE.getDarkColor(), 5 );
		addButton( color, "Light Blue", RayTheme.RayColor.LIGHT_BLUE.getDarkColor(), 6 );
		addButton( color, "Cyan", RayTheme.RayColor.CYAN.getDarkColor(), 7 );
		addButton( color, "Teal", RayTheme.RayColor.TEAL.getDarkColor(), 8 );
		addButton( color, "Green", RayTheme.RayColor.GREEN.getDarkColor(), 9 );
		addButton( color, "Light Green", RayTheme.RayColor.LIGHT_GREEN.getDarkColor(), 10 );
		addButton( color, "Lime", RayTheme.RayColor.LIME.getDarkColor(), 11 );
		addButton( color, "Yellow", RayTheme.RayColor.YELLOW.getDarkColor(), 12 );
		addButton( color, "Amber", RayTheme.RayColor.AMBER.getDarkColor(), 13 );
		addButton( color, "Orange", RayTheme.RayColor.ORANGE.getDarkColor(), 14 );
		addButton( color, "Deep Orange", RayTheme.RayColor.DEEP_ORANGE.getDarkColor(), 15 );
		addButton( color, "Brown", RayTheme.RayColor.BROWN.getDarkColor(), 16 );
		addButton( color, "Grey", RayTheme.RayColor.GRAY.getDarkColor(), 17 );
		addButton( color, "Blue Grey", RayTheme.RayColor.BLUE_GRAY.getDarkColor(), 18 );
	}

	/**
	 * Creates one color radio button whose view id is its color index. The group's checkedId is
	 * therefore the index the color listener saves.
	 */
	private void addButton( RadioGroup group, String name, int color, int id ) {
		// Inflated without a parent, so the layout params on color_button's root are not applied
		// and are set by hand on the next line.
		RadioButton btn = (RadioButton)getLayoutInflater().inflate(R.layout.color_button, null);
		btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btn.setText(name);
		btn.setId(id);
		// The dark shade of the color fills the button's background.
		btn.setBackgroundColor(color);
		group.addView(btn);
		
		// Checks the button matching the saved index. Each index passed in is distinct, so at most
		// one button matches.
		if ( id == mSelectedColor ) {
			btn.setChecked(true);
		}
	}
}
