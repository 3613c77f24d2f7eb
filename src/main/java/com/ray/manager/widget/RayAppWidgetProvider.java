package com.ray.manager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ray.manager.R;

/**
 * Implementation of App Widget functionality.
 */
public class RayAppWidgetProvider extends AppWidgetProvider {
  /**
   * The EXTRA_ names are the keys onReceive reads from a clicked list item.
   */
  public static String CLICK_ACTION = "com.ray.manager.appwidget.CLICK";
  public static String EXTRA_PACKAGE_NAME = "com.ray.manager.EXTRA_PACKAGE_NAME";
  public static String EXTRA_ACTIVITY_NAME = "com.ray.manager.EXTRA_ACTIVITY_NAME";

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[ ] appWidgetIds) {
    for (int i = 0; i < appWidgetIds.length; ++i) {
      Intent intent = new Intent(context, AppWidgetService.class);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
      // Extras are ignored when intents are compared, so the intent's own URI is used as data to
      // keep each widget's intent distinct.
      intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
      // Set up the RemoteViews object to use a RemoteViews adapter.
      // This adapter connects
      // to a RemoteViewsService through the specified intent.
      // This is how you populate the data.

      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_lay);
      views.setRemoteAdapter(appWidgetIds[i], R.id.wiList, intent);
      // The empty view is displayed when the collection has no items.
      // It should be in the same layout used to instantiate the RemoteViews
      // object above.
      views.setEmptyView(R.id.wiList, R.id.empty_view);

      // This section makes it possible for items to have individualized
      // behavior. It does this by setting up a pending intent template.
      // When an item is touched, the template is filled in and broadcast
      // back to this provider with CLICK_ACTION.

      Intent clickIntent = new Intent(context, RayAppWidgetProvider.class);
      clickIntent.setAction(CLICK_ACTION);
      clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

      // Same reason: with request code 0 for all widgets, only the data keeps the PendingIntents
      // apart. FLAG_UPDATE_CURRENT refreshes the extras.
      clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
      final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      views.setPendingIntentTemplate(R.id.wiList, onClickPendingIntent);

      appWidgetManager.updateAppWidget(appWidgetIds[i], views);
    }

    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Only CLICK_ACTION is handled here; every broadcast still reaches super for the standard
    // widget callbacks.
    if (intent.getAction( ).equals(CLICK_ACTION)) {
      int viewIndex = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
      String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
      String activityName = intent.getStringExtra(EXTRA_ACTIVITY_NAME);

      Intent i = null;

      // An installed package without a launch intent only shows a toast. A missing package opens
      // its market page.
      if (isPackageExist(context, packageName)) {
        i = intentFromPackageName(context, packageName);
        if (i == null) {
          Toast.makeText(context, "installed", Toast.LENGTH_SHORT).show( );
        }
      } else {
        // Not installed - should go to market
        i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + packageName));
      }

      if (i != null) {
        // Needed to start an activity from a receiver context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
      }
    }
    super.onReceive(context, intent);
  }

  /**
   * NameNotFoundException means the package is not installed.
   */
  private boolean isPackageExist(Context c, String packageName) {
    PackageManager pm = c.getPackageManager( );
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  private static Intent intentFromPackageName(Context c, String packageName) {
    PackageManager pm = c.getPackageManager( );
    return pm.getLaunchIntentForPackage(packageName);
  }

}
