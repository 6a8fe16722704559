package es.dordeza.photoeditpro.media;

import android.support.v7.widget.RecyclerView;

/**
 * Back from the viewer: scrolls the grid to the item the viewer ended on, then starts the
 * postponed enter transition.
 */
class ReenterRunnable implements Runnable {

  private final MainActivity activity;
  private final int oldPos;
  private final int newPos;
  private final RecyclerView grid;

  ReenterRunnable(MainActivity activity, int oldPos, int newPos, RecyclerView grid) {
    this.activity = activity;
    this.oldPos = oldPos;
    this.newPos = newPos;
    this.grid = grid;
  }

  @Override
  public void run() {
    if (oldPos != newPos) {
      grid.scrollToPosition(newPos);
    }
    activity.startPostponedEnterTransition();
    activity.setReentering(false);
  }
}
