/*
 * Registered on a list view's tree observer; on the first layout it reads each adapter item as a
 * MenuItem and passes it to MenuIconRunnable.tint.
 */
package es.dordeza.photoeditpro.media;

import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * Tints a popup menu's icons once its list is laid out, then stops listening.
 */
class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  private final MainActivity activity;
  private final ListView listView;

  PopupLayoutListener(MainActivity activity, ListView listView) {
    this.activity = activity;
    this.listView = listView;
  }

  @Override
  public void onGlobalLayout() {
    for (int i = 0; i < listView.getAdapter().getCount(); i++) {
      MenuIconRunnable.tint(activity, (MenuItem) listView.getAdapter().getItem(i));
    }
    // Without removal the tint would run again on every later layout.
    listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
