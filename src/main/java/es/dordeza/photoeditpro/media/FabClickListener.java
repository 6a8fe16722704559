/*
 * Passes a click on the view it listens to straight to MainActivity.launchCamera, which starts the
 * camera.
 */
package es.dordeza.photoeditpro.media;

import android.view.View;

class FabClickListener implements View.OnClickListener {

  private final MainActivity activity;

  FabClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.launchCamera();
  }
}
