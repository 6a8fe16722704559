package es.dordeza.photoeditpro.media;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Keeps the drawer toggle's offset in step with the drawer as it slides.
 */
class DrawerListener extends DrawerLayout.SimpleDrawerListener {

  private final MainActivity activity;

  DrawerListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    activity.drawerToggle.setOffset(slideOffset);
  }
}
