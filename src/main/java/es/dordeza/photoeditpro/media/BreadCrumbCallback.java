package es.dordeza.photoeditpro.media;

import es.dordeza.photoeditpro.widget.breadcrumbs.BreadCrumbLayout;
import es.dordeza.photoeditpro.widget.breadcrumbs.Crumb;

/**
 * A tapped crumb goes to that level.
 */
class BreadCrumbCallback implements BreadCrumbLayout.SelectionCallback {

  private final MainActivity activity;

  BreadCrumbCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCrumbSelection(Crumb crumb) {
    activity.showCrumb(crumb, false, false);
  }
}
