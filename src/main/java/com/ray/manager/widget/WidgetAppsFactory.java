/*
 * Supplies a fixed list of eight WidgetItem entries, each built from a drawable, a label, a
 * package name and a component string that is null or empty for the two pack entries.
 */
package com.ray.manager.widget;

import com.ray.manager.R;

public class WidgetAppsFactory {
  public static WidgetItem [ ] getWidgetItems( ) {
    // The array literal is built inside the method, so each call returns a new array and callers
    // can change it without affecting later calls.
    final WidgetItem[ ] arr = {
        new WidgetItem(R.drawable.widget_bus,"Ray Next Bus","com.ray.movibility","com.ray.movibility/.activities.MovibilityStarActivity"),
        new WidgetItem(R.drawable.widget_installer,"Ray Installer","com.ray.applicationstore","com.ray.applicationstore/.RayAutoSelectAccountActivity"),
        new WidgetItem(R.drawable.widget_wizard,"Ray Wizard","com.ray.wizard","com.ray.manager/.RayWizardStartActivity"),
        new WidgetItem(R.drawable.widget_arabic,"Ray Arabic Pack","com.ray.pack.arabic",null),
        new WidgetItem(R.drawable.widget_russian,"Ray Russian Pack","com.ray.pack.russian",""),
        new WidgetItem(R.drawable.widget_messages,"Ray SMS","com.ray.manager","com.ray.manager/.communication.sms.RaySmsActivity"),
        new WidgetItem(R.drawable.widget_telephony,"Ray Telephony","com.ray.manager","com.ray.com.ray.manager/.communication.telephony.RayTelephonyActivity"),
        new WidgetItem(R.drawable.widget_contacts,"Ray Contacts","com.ray.manager","com.ray.manager/.communication.contacts.RayContactsListActivity"),
    };
    return arr;
  }
  
}
