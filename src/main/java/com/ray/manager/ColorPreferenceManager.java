/*
 * Stores theme choices as integers in the default SharedPreferences and builds a RayTheme from
 * them. Each choice has a key constant and a set of integer codes. getRayTheme reads the color
 * code and maps it to a RayColor, then reads the style code to pick the light, dark or contrast
 * factory, and finally applies the stored menu code. A missing key reads as 0, so an empty store
 * gives the red color, the light style and the star menu.
 */
package com.ray.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ray.framework.v3.activity.RayTheme;

public class ColorPreferenceManager {
    /**
     * Preference keys for the stored integers. THEME_KEY_CONTROL is not read anywhere in this
     * class.
     */
    public static final String THEME_KEY_COLOR = "THEME_COLOR";
    public static final String THEME_KEY_STYLE = "THEME_STYLE";
    public static final String THEME_KEY_CIRCLE = "THEME_CIRCLE";
    public static final String THEME_KEY_MENU = "THEME_MENU";
    public static final String THEME_KEY_CONTROL = "THEME_CONTROL";

    /**
     * Style codes stored under THEME_KEY_STYLE.
     */
    public static final int THEME_STYLE_LIGHT = 0;
    public static final int THEME_STYLE_CONTRAST = 1;
    public static final int THEME_STYLE_DARK = 2;

    /**
     * Color codes run consecutively from RED = 0 up to BLUE_GREY = 18, each one the previous plus
     * one. Inserting or reordering an entry changes which color any already stored number selects.
     */
    public static final int THEME_COLOR_RED = 0;
    public static final int THEME_COLOR_PINK = THEME_COLOR_RED+1;
    public static final int THEME_COLOR_PURPLE = THEME_COLOR_PINK+1;
    public static final int THEME_COLOR_DEEP_PURPLE = THEME_COLOR_PURPLE+1;
    public static final int THEME_COLOR_INDIGO = THEME_COLOR_DEEP_PURPLE+1;
    public static final int THEME_COLOR_BLUE = THEME_COLOR_INDIGO+1;
    public static final int THEME_COLOR_LIGHT_BLUE = THEME_COLOR_BLUE+1;
    public static final int THEME_COLOR_CYAN = THEME_COLOR_LIGHT_BLUE+1;
    public static final int THEME_COLOR_TEAL = THEME_COLOR_CYAN+1;
    public static final int THEME_COLOR_GREEN = THEME_COLOR_TEAL+1;
    public static final int THEME_COLOR_LIGHT_GREEN = THEME_COLOR_GREEN+1;
    public static final int THEME_COLOR_LIME = THEME_COLOR_LIGHT_GREEN+1;
    public static final int THEME_COLOR_YELLOW = THEME_COLOR_LIME+1;
    public static final int THEME_COLOR_AMBER = THEME_COLOR_YELLOW+1;
    public static final int THEME_COLOR_ORANGE = THEME_COLOR_AMBER+1;
    public static final int THEME_COLOR_DEEP_ORANGE = THEME_COLOR_ORANGE+1;
    public static final int THEME_COLOR_BROWN = THEME_COLOR_DEEP_ORANGE+1;
    public static final int THEME_COLOR_GREY = THEME_COLOR_BROWN+1;
    public static final int THEME_COLOR_BLUE_GREY = THEME_COLOR_GREY+1;

    /**
     * Menu codes stored under THEME_KEY_MENU. getRayTheme passes the raw number to setMenutStyle.
     */
    public static final int THEME_MENU_STAR = 0;
    public static final int THEME_MENU_24 = 1;

    /**
     * Control codes stored under THEME_KEY_CONTROL.
     */
    public static final int THEME_CONTROL_AUTO = 0;
    public static final int THEME_CONTROL_NORMAL = 1;

    public static void setInteger( Context context , String key , int value ) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putInt( key , value );
        // commit writes synchronously and returns whether it succeeded, and that result is ignored
        // here.
        prefs.commit();
    }

    public static int getInteger( Context context , String key ) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key returns 0, which the callers in this class treat as red, light and star.
        return prefs.getInt( key , 0 );
    }

    public static RayTheme getRayTheme( Context context ) {
        // GREEN is kept only for stored codes outside 0 to 18, since every code in that range has
        // its own case below.
        RayTheme.RayColor c = RayTheme.RayColor.GREEN;
        switch( getInteger( context , ColorPreferenceManager.THEME_KEY_COLOR) ) {
            case ColorPreferenceManager.THEME_COLOR_AMBER:
                c = RayTheme.RayColor.AMBER;
                break;
            case ColorPreferenceManager.THEME_COLOR_BLUE:
                c = RayTheme.RayColor.BLUE;
                break;
            case ColorPreferenceManager.THEME_COLOR_BLUE_GREY:
                c = RayTheme.RayColor.BLUE_GRAY;
                break;
            case THEME_COLOR_BROWN:
                c = RayTheme.RayColor.BROWN;
                break;
            case THEME_COLOR_CYAN:
                c = RayTheme.RayColor.CYAN;
                break;
            case THEME_COLOR_DEEP_ORANGE:
                c = RayTheme.RayColor.DEEP_ORANGE;
                break;
            case THEME_COLOR_DEEP_PURPLE:
                c = RayTheme.RayColor.DEEP_PURPLE;
                break;
            case ColorPreferenceManager.THEME_COLOR_GREEN:
                c = RayTheme.RayColor.GREEN;
                break;
            case THEME_COLOR_GREY:
                c = RayTheme.RayColor.GRAY;
                break;
            case ColorPreferenceManager.THEME_COLOR_TEAL:
                c = RayTheme.RayColor.TEAL;
                break;
            case ColorPreferenceManager.THEME_COLOR_INDIGO:
                c = RayTheme.RayColor.INDIGO;
                break;
            case THEME_COLOR_LIGHT_BLUE:
                c = RayTheme.RayColor.LIGHT_BLUE;
                break;
            case THEME_COLOR_LIGHT_GREEN:
                c = RayTheme.RayColor.LIGHT_GREEN;
                break;
            case THEME_COLOR_LIME:
                c = RayTheme.RayColor.LIME;
                break;
            case THEME_COLOR_ORANGE:
                c = RayTheme.RayColor.ORANGE;
                break;
            case THEME_COLOR_PINK:
                c = RayTheme.RayColor.PINK;
                break;
            case THEME_COLOR_PURPLE:
                c = RayTheme.RayColor.PURPLE;
                break;
            case THEME_COLOR_RED:
                c = RayTheme.RayColor.RED;
                break;
            case ColorPreferenceManager.THEME_COLOR_YELLOW:
                c = RayTheme.RayColor.LIME;
                break;
        }

        RayTheme theme = null;
        // Any style number other than 0, 1 or 2 falls back to the light theme, so theme is never
        // null when setMenutStyle is called.
        switch( getInteger( context , ColorPreferenceManager.THEME_KEY_STYLE ) ) {

            case ColorPreferenceManager.THEME_STYLE_LIGHT:
                theme = RayTheme.getLightTheme(c);
                break;

            case ColorPreferenceManager.THEME_STYLE_DARK:
                theme = RayTheme.getDarkTheme(c);
                break;

            case ColorPreferenceManager.THEME_STYLE_CONTRAST:
                theme = RayTheme.getContrastTheme( c );
                break;

            default:
                theme = RayTheme.getLightTheme(c);
        }

        theme.setMenutStyle( getInteger( context , ColorPreferenceManager.THEME_KEY_MENU ));
        return theme;
    }

}
