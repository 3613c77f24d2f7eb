/*
 * Serves the widget's collection views by returning a new AppWidgetFactory built from the
 * application context and the binding intent.
 */
package com.ray.manager.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class AppWidgetService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return (new AppWidgetFactory(this.getApplicationContext(), intent));
  }
}
