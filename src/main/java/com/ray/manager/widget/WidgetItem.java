package com.ray.manager.widget;

/**
 * One entry of the home-screen widget list: icon, title and the app it opens.
 */
public class WidgetItem {
  private final int mDrawableRes;
  private final String mTitle;
  private final String mPackageName;
  private final String mActivity;

  public WidgetItem(int drawableRes, String title, String packageName, String activity) {
    mDrawableRes = drawableRes;
    mTitle = title;
    mPackageName = packageName;
    mActivity = activity;
  }

  public int getDrawableRes( ) {
    return mDrawableRes;
  }

  public String getTitle( ) {
    return mTitle;
  }

  public String getPackageName( ) {
    return mPackageName;
  }

  public String getActivity( ) {
    return mActivity;
  }
}
