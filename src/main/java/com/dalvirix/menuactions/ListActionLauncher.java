package com.dalvirix.menuactions;

import com.dalvirix.RayActionActivity;
import com.tallanex.speech.RaySpeechItem;

/**
 * Base class for action items in the menu list
 */
public abstract class ListActionLauncher extends ActionLauncher
{
  protected RayActionActivity mActionActivity;
  /**
   * A value of -1 means the action is default on no list index.
   */
  private int                 mDefaultActionIndex = -1;

  /**
   * Creator method
   *
   * @param actionActivity
   *            activity holding this action item
   * @param name name to vocalize
   * @param defaultActionIndex
   *            is this action default on some list index (or -1)
   */
  protected ListActionLauncher(RayActionActivity actionActivity, RaySpeechItem name, int defaultActionIndex)
  {
    // mActionName is declared in the base class; setActionName below overwrites the same field.
    mActionName = name;
    mActionActivity = actionActivity;
    mDefaultActionIndex = defaultActionIndex;
  }

  public int getDefaultActionIndex()
  {
    return mDefaultActionIndex;
  }
  
  /**
   * Change the action name (for later display purposes)
   * @param name
   */
  public void setActionName(RaySpeechItem name)
  {
    mActionName = name;
  }
}
