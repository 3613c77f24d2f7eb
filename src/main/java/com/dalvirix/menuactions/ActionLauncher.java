package com.dalvirix.menuactions;

import com.tallanex.speech.RaySpeechItem;

/**
 * Base class for anything that can be launched from a menu or a list.
 */
public abstract class ActionLauncher
{
  /**
   * Name to vocalize for this action
   */
  protected RaySpeechItem mActionName;

  public ActionLauncher()
  {
  }

  /**
   * Runs the action
   *
   * @param param the caller (an activity or a context), or null
   */
  public abstract void launch(Object param);

  public RaySpeechItem getActionName()
  {
    return mActionName;
  }

  /**
   * The key under which the action's icons are registered: the class name.
   */
  public String getActionToken()
  {
    return getClass().getName();
  }
}
