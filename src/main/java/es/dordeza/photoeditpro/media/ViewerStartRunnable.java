/*
 * Starts the given intent for a result with request code 9010 and the given transition options,
 * the same code FolderFragment uses when it opens the viewer.
 */
package es.dordeza.photoeditpro.media;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

class ViewerStartRunnable implements Runnable {

  private final MainActivity activity;
  private final Intent intent;
  private final ActivityOptionsCompat options;

  ViewerStartRunnable(MainActivity activity, Intent intent, ActivityOptionsCompat options) {
    this.activity = activity;
    this.intent = intent;
    this.options = options;
  }

  @Override
  public void run() {
    ActivityCompat.startActivityForResult(activity, intent, 9010, options.toBundle());
  }
}
