/*
 * Relays a crumb tapped in the trail to MainActivity.showCrumb.
 */
package es.dordeza.photoeditpro.media;

import es.dordeza.photoeditpro.widget.breadcrumbs.BreadCrumbLayout;
import es.dordeza.photoeditpro.widget.breadcrumbs.Crumb;

class BreadCrumbCallback implements BreadCrumbLayout.SelectionCallback {

  private final MainActivity activity;

  BreadCrumbCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCrumbSelection(Crumb crumb) {
    // Both of showCrumb's flags are passed as false for a tap.
    activity.showCrumb(crumb, false, false);
  }
}
