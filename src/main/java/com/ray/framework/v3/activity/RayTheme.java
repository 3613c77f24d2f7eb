/*
 * Holds one palette of ARGB color ints for the UI, plus a menu style value. Four static factories
 * (black, light, dark and contrast) each create a new instance and fill all twelve fields through
 * the setters. They draw on one RayColor swatch and a few fixed tones declared here. A RayColor
 * carries three shades of one hue, and each factory picks which shade goes to which role. Every
 * field is a plain int and every factory call makes a new object, so changing a returned theme
 * with its setters never affects another theme.
 */
package com.ray.framework.v3.activity;

import android.graphics.Color;

public class RayTheme {

    /**
     * The only menu style value defined here; every factory stores it through setMenutStyle.
     */
    public static final int MENU_STAR = 1;

    /*********
     *
     * 색 설정
     *
     *********/
    private static final int ACTION_BAR_TEXT_COLOR = Color.parseColor("#ffffff");

    /* 라이트 톤 */
    private static final int LIGHT_BACKGROUND_COLOR = Color.parseColor("#f4f4f4");

    /**
     * Normal text color for the light and contrast themes; like the other constants it is parsed
     * once at class load, and a six-digit "#rrggbb" string gives a fully opaque color.
     */
    private static final int LIGHT_TEXT_COLOR = Color.parseColor("#737373");

    /**
     * Text color for a selected row in the light theme, drawn on the hue's dark shade, which fills
     * that row.
     */
    private static final int LIGHT_SELECTED_TEXT_COLOR = Color.parseColor("#ffffff");

    /**
     * Circle color for the light and contrast themes; it holds the same value as
     * DARK_ACTION_BAR_COLOR and DARK_SELECTED_COLOR.
     */
    private static final int LIGHT_CIRCLE_COLOR = Color.parseColor("#384248");


    /* 다크 톤 */
    private static final int DARK_BACKGROUND_COLOR = Color.parseColor("#263238");

    /**
     * Used only by getDarkTheme, for the action bar; it equals DARK_SELECTED_COLOR, so in that
     * theme the bar and a selected row share one fill.
     */
    private static final int DARK_ACTION_BAR_COLOR = Color.parseColor("#384248");

    private static final int DARK_SELECTED_COLOR = Color.parseColor("#384248");

    /**
     * Normal text color of the dark theme, set over DARK_BACKGROUND_COLOR.
     */
    private static final int DARK_TEXT_COLOR = Color.parseColor("#bcbfc1");

    /**
     * Arrow color used only by getDarkTheme; the light and contrast themes take the arrow from the
     * hue's light shade instead.
     */
    private static final int DARK_ARROW_COLOR = Color.parseColor("#ffffff");

    /**
     * One hue in three shades: dark, light and extra light. The constructor is private and
     * RayTheme never calls it, so instances come only from the constants below.
     */
    public static class RayColor {

        /**
         * Each constant passes its shades in the order (dark, light, extra light); for RED that is
         * #f44336, #ef5350 and #ef9a9a.
         */
        public static final RayColor RED = new RayColor(Color.parseColor("#f44336"), Color.parseColor("#ef5350"), Color.parseColor("#ef9a9a"));
        public static final RayColor PINK = new RayColor(Color.parseColor("#e91e63"), Color.parseColor("#ec407a"), Color.parseColor("#f48fb1"));
        public static final RayColor PURPLE = new RayColor(Color.parseColor("#9c27b0"), Color.parseColor("#ab47bc"), Color.parseColor("#ce93d8"));
        public static final RayColor DEEP_PURPLE = new RayColor(Color.parseColor("#673ab7"), Color.parseColor("#7e57c2"), Color.parseColor("#b39ddb"));
        public static final RayColor INDIGO = new RayColor(Color.parseColor("#3f51b5"), Color.parseColor("#5c6bc0"), Color.parseColor("#9fa8da"));
        public static final RayColor BLUE = new RayColor(Color.parseColor("#2196f3"), Color.parseColor("#42a5f5"), Color.parseColor("#90caf9"));
        public static final RayColor LIGHT_BLUE = new RayColor(Color.parseColor("#03a9f4"), Color.parseColor("#29b6f6"), Color.parseColor("#81d4fa"));
        public static final RayColor CYAN = new RayColor(Color.parseColor("#00bcd4"), Color.parseColor("#26c6da"), Color.parseColor("#80deea"));
        public static final RayColor TEAL = new RayColor(Color.parseColor("#009688"), Color.parseColor("#26a69a"), Color.parseColor("#80cbc4"));
        public static final RayColor GREEN = new RayColor(Color.parseColor("#4caf50"), Color.parseColor("#66bb6a"), Color.parseColor("#a5d6a7"));
        public static final RayColor LIGHT_GREEN = new RayColor(Color.parseColor("#8bc34a"), Color.parseColor("#9ccc65"), Color.parseColor("#c5e1a5"));
        public static final RayColor LIME = new RayColor(Color.parseColor("#cddc39"), Color.parseColor("#d4e157"), Color.parseColor("#e6ee9c"));
        public static final RayColor YELLOW = new RayColor(Color.parseColor("#ffeb3b"), Color.parseColor("#ffee58"), Color.parseColor("#fff59d"));
        public static final RayColor AMBER = new RayColor(Color.parseColor("#ffc107"), Color.parseColor("#ffca28"), Color.parseColor("#ffe082"));
        public static final RayColor ORANGE = new RayColor(Color.parseColor("#ff9800"), Color.parseColor("#ffa726"), Color.parseColor("#ffcc80"));
        public static final RayColor DEEP_ORANGE = new RayColor(Color.parseColor("#ff5722"), Color.parseColor("#ff7043"), Color.parseColor("#ffab91"));
        public static final RayColor BROWN = new RayColor(Color.parseColor("#795548"), Color.parseColor("#8d6e63"), Color.parseColor("#bcaaa4"));
        public static final RayColor GRAY = new RayColor(Color.parseColor("#9e9e9e"), Color.parseColor("#bdbdbd"), Color.parseColor("#eeeeee"));
        public static final RayColor BLUE_GRAY = new RayColor(Color.parseColor("#607d8b"), Color.parseColor("#78909c"), Color.parseColor("#b0bec5"));


        /**
         * Set only by the constructor and never reassigned, so a constant's shades stay fixed for
         * the life of the process.
         */
        private int mDarkColor;
        private int mLightColor;
        private int mExtraLightColor;

        private RayColor(int darkColor, int lightColor, int extraLightColor) {
            mDarkColor = darkColor;
            mLightColor = lightColor;
            mExtraLightColor = extraLightColor;
        }


        public int getDarkColor() {
            return mDarkColor;
        }

        public int getLightColor() {
            return mLightColor;
        }

        public int getExtraLightColor() {
            return mExtraLightColor;
        }
    }


    /**
     * The black theme tinted with RayColor.YELLOW; each call returns a new instance.
     */
    public static RayTheme getDefaultTheme() {
        return getBlackTheme(RayColor.YELLOW);
    }

    /**
     * Background, action bar and selected fill are all black, and normal text is white. The hue's
     * dark shade marks selected text, the selected icon and the circle, and its extra-light shade
     * colors buttons. For example, getBlackTheme(RayColor.RED) sets selected text to #f44336 on
     * black. A null color throws NullPointerException at the first getDarkColor call.
     */
    public static RayTheme getBlackTheme(RayColor color) {
        RayTheme rayTheme = new RayTheme();
        rayTheme.setDarkColor(color.getDarkColor());
        rayTheme.setBackgroundColor(Color.BLACK);
        rayTheme.setActionBarColor(Color.BLACK);
        rayTheme.setActionBarTextColor(Color.WHITE);
        rayTheme.setSelectedColor(Color.BLACK);
        rayTheme.setTextColor(Color.WHITE);
        rayTheme.setSelectedTextColor(color.getDarkColor());
        rayTheme.setSelectedIconColor(color.getDarkColor());
        rayTheme.setCircleColor(color.getDarkColor());
        rayTheme.setArrowColor(Color.WHITE);
        rayTheme.setButtonColor(color.getExtraLightColor());
        rayTheme.setMenutStyle(RayTheme.MENU_STAR);
        return rayTheme;
    }

    /**
     * The hue's dark shade fills both the action bar and a selected row, with white text on the
     * selected row. The arrow uses the hue's light shade, and the page itself keeps the fixed
     * light grey background and grey text.
     */
    public static RayTheme getLightTheme(RayColor color) {
        RayTheme rayTheme = new RayTheme();
        rayTheme.setDarkColor(color.getDarkColor());
        rayTheme.setBackgroundColor(LIGHT_BACKGROUND_COLOR);
        rayTheme.setActionBarColor(color.getDarkColor());
        rayTheme.setActionBarTextColor(ACTION_BAR_TEXT_COLOR);
        rayTheme.setSelectedColor(color.getDarkColor());
        rayTheme.setTextColor(LIGHT_TEXT_COLOR);
        rayTheme.setSelectedTextColor(LIGHT_SELECTED_TEXT_COLOR);
        rayTheme.setSelectedIconColor(color.getDarkColor());
        rayTheme.setCircleColor(LIGHT_CIRCLE_COLOR);
        rayTheme.setArrowColor(color.getLightColor());
        rayTheme.setButtonColor(color.getExtraLightColor());
        rayTheme.setMenutStyle(RayTheme.MENU_STAR);
        return rayTheme;
    }

    /**
     * Background, action bar and selection use the fixed dark slate tones. The hue shows as its
     * extra-light shade on selected text and the selected icon, and as its dark shade on the
     * circle.
     */
    public static RayTheme getDarkTheme(RayColor color) {
        RayTheme rayTheme = new RayTheme();
        rayTheme.setDarkColor(color.getDarkColor());
        rayTheme.setBackgroundColor(DARK_BACKGROUND_COLOR);
        rayTheme.setActionBarColor(DARK_ACTION_BAR_COLOR);
        rayTheme.setActionBarTextColor(ACTION_BAR_TEXT_COLOR);
        rayTheme.setSelectedColor(DARK_SELECTED_COLOR);
        rayTheme.setTextColor(DARK_TEXT_COLOR);
        rayTheme.setSelectedTextColor(color.getExtraLightColor());
        rayTheme.setSelectedIconColor(color.getExtraLightColor());
        rayTheme.setCircleColor(color.getDarkColor());
        rayTheme.setArrowColor(DARK_ARROW_COLOR);
        rayTheme.setButtonColor(color.getExtraLightColor());
        rayTheme.setMenutStyle(RayTheme.MENU_STAR);
        return rayTheme;
    }

    /**
     * Matches the light theme except that a selected row keeps the page background
     * (LIGHT_BACKGROUND_COLOR). Only the selected text and icon take the hue's dark shade, rather
     * than the row being filled.
     */
    public static RayTheme getContrastTheme(RayColor color) {
        RayTheme rayTheme = new RayTheme();
        rayTheme.setDarkColor(color.getDarkColor());
        rayTheme.setBackgroundColor(LIGHT_BACKGROUND_COLOR);
        rayTheme.setActionBarColor(color.getDarkColor());
        rayTheme.setActionBarTextColor(ACTION_BAR_TEXT_COLOR);
        rayTheme.setSelectedColor(LIGHT_BACKGROUND_COLOR);
        rayTheme.setTextColor(LIGHT_TEXT_COLOR);
        rayTheme.setSelectedTextColor(color.getDarkColor());
        rayTheme.setSelectedIconColor(color.getDarkColor());
        rayTheme.setCircleColor(LIGHT_CIRCLE_COLOR);
        rayTheme.setArrowColor(color.getLightColor());
        rayTheme.setButtonColor(color.getExtraLightColor());
        rayTheme.setMenutStyle(RayTheme.MENU_STAR);
        return rayTheme;
    }

    /************************************
     *
     * Field 설정
     *
     ************************************/
    private int mDarkColor;
    /**
     * These fields start at 0, a fully transparent color, for an instance made with new
     * RayTheme(); the four factories set each of the twelve fields, so their results have no such
     * gaps.
     */
    private int mBackgroundColor;
    private int mActionBarColor;
    private int mActionBarTextColor;
    private int mSelectedColor;
    private int mTextColor;
    private int mSelectedTextColor;

    private int mSelectedIconColor;
    private int mCircleColor;
    private int mArrowColor;

    private int mButtonColor;

    /**
     * Holds MENU_STAR in every theme the factories build.
     */
    private int mMenuStyle;

    public void setDarkColor(int darkColor) {
        mDarkColor = darkColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setActionBarColor(int actionBarColor) {
        mActionBarColor = actionBarColor;
    }

    public void setActionBarTextColor(int actionBarTextColor) {
        mActionBarTextColor = actionBarTextColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
    }

    public void setSelectedIconColor(int selectedIconColor) {
        mSelectedIconColor = selectedIconColor;
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
    }

    public void setArrowColor(int arrowColor) {
        mArrowColor = arrowColor;
    }

    public void setButtonColor(int buttonColor) {
        mButtonColor = buttonColor;
    }


    public void setMenutStyle(int menuStyle) {
        mMenuStyle = menuStyle;
    }

    /**
     * The getters return the ARGB ints exactly as the setters stored them, with no fallback or
     * conversion.
     */
    public int getDarkColor() {
        return mDarkColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getActionBarColor() {
        return mActionBarColor;
    }

    public int getActionBarTextColor() {
        return mActionBarTextColor;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getSelectedTextColor() {
        return mSelectedTextColor;
    }

    public int getSelectedIconColor() {
        return mSelectedIconColor;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public int getArrowColor() {
        return mArrowColor;
    }

    public int getButtonColor() {
        return mButtonColor;
    }

    public int getMenutStyle() {
        return mMenuStyle;
    }
}
