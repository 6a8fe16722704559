package es.dordeza.photoeditpro.media;

import android.view.View;

/**
 * Shows the crumb bar and the back arrow inside a folder, and hides them at "OVERVIEW".
 */
class PathUpdater implements Runnable {

  private final MainActivity activity;
  private final String path;

  PathUpdater(MainActivity activity, String path) {
    this.activity = activity;
    this.path = path;
  }

  @Override
  public void run() {
    final boolean top = activity.getBreadCrumbs().hasPath(path);
    activity.getBreadCrumbs().setVisibility(top ? View.GONE : View.VISIBLE);
    activity.slideDrawer(top);
  }
}
