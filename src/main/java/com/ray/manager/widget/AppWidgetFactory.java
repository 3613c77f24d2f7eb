package com.ray.manager.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ray.manager.R;

/**
 * Fills the widget list with WidgetAppsFactory's items. A click fills the provider's CLICK_ACTION
 * template with the item's package and activity.
 */
public class AppWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
  private final Context mContext;
  private WidgetItem[ ] mItems = new WidgetItem[0];

  public AppWidgetFactory(Context context, Intent intent) {
    mContext = context;
  }

  @Override
  public void onCreate( ) {
    mItems = WidgetAppsFactory.getWidgetItems( );
  }

  @Override
  public void onDataSetChanged( ) {
    mItems = WidgetAppsFactory.getWidgetItems( );
  }

  @Override
  public void onDestroy( ) {
    mItems = new WidgetItem[0];
  }

  @Override
  public int getCount( ) {
    return mItems.length;
  }

  @Override
  public RemoteViews getViewAt(int position) {
    WidgetItem item = mItems[position];
    RemoteViews row = new RemoteViews(mContext.getPackageName( ), R.layout.widget_item);
    row.setImageViewResource(R.id.widget_item_icon, item.getDrawableRes( ));
    row.setTextViewText(R.id.widget_item_title, item.getTitle( ));

    Intent fillInIntent = new Intent( );
    fillInIntent.putExtra(RayAppWidgetProvider.EXTRA_PACKAGE_NAME, item.getPackageName( ));
    fillInIntent.putExtra(RayAppWidgetProvider.EXTRA_ACTIVITY_NAME, item.getActivity( ));
    row.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
    return row;
  }

  @Override
  public RemoteViews getLoadingView( ) {
    return null;
  }

  @Override
  public int getViewTypeCount( ) {
    return 1;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public boolean hasStableIds( ) {
    return true;
  }
}
