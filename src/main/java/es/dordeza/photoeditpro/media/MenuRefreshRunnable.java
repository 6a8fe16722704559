package es.dordeza.photoeditpro.media;

/**
 * Refreshes the toolbar's menu icons. It must not call invalidateOptionsMenu: onPrepareOptionsMenu
 * posts this runnable, so that would loop.
 */
class MenuRefreshRunnable implements Runnable {

  private final MainActivity activity;

  MenuRefreshRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.forceMenuIcons(activity.toolbar.getMenu());
  }
}
