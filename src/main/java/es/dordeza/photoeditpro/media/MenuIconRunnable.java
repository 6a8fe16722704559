/*
 * Runs over a menu's items by index and hands each to tint, which PopupLayoutListener also calls
 * for popup items.
 */
package es.dordeza.photoeditpro.media;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import es.dordeza.photoeditpro.utils.ColorUtil;

/**
 * Tints the menu's icons with the theme's secondary text colour.
 */
class MenuIconRunnable implements Runnable {

  private final MainActivity activity;
  private final Menu menu;

  MenuIconRunnable(MainActivity activity, Menu menu) {
    this.activity = activity;
    this.menu = menu;
  }

  @Override
  public void run() {
    for (int i = 0; i < menu.size(); i++) {
      tint(activity, menu.getItem(i));
    }
  }

  static void tint(MainActivity activity, MenuItem item) {
    Drawable icon = item.getIcon();
    // Items without an icon are skipped; mutate keeps the filter off other drawables sharing the
    // same resource, and SRC_IN recolours the icon while keeping its shape.
    if (icon != null) {
      icon.mutate().setColorFilter(
          ColorUtil.resolveColor(activity, android.R.attr.textColorSecondary),
          PorterDuff.Mode.SRC_IN);
    }
  }
}
