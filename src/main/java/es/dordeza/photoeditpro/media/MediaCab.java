package es.dordeza.photoeditpro.media;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * The contextual action bar for the selected media. Its title is the selection's count.
 */
public class MediaCab implements ActionMode.Callback {

  private static final String KEY_SELECTION = "media_cab_selection";
  private final MainActivity activity;
  private final ArrayList<String> selection;
  private final ActionMode actionMode;

  public MediaCab(MainActivity activity, ArrayList<String> selection) {
    this.activity = activity;
    this.selection = selection;
    actionMode = activity.startSupportActionMode(this);
  }

  /**
   * Adds the path to the selection, or removes it when it is already selected.
   */
  public void toggle(String path) {
    if (!selection.remove(path)) {
      selection.add(path);
    }
    actionMode.invalidate();
  }

  public void save(Bundle outState) {
    outState.putStringArrayList(KEY_SELECTION, selection);
  }

  /**
   * Returns null when no selection was saved.
   */
  public static MediaCab restore(Bundle stateBundle, MainActivity activity) {
    ArrayList<String> selection = stateBundle.getStringArrayList(KEY_SELECTION);
    return selection == null ? null : new MediaCab(activity, selection);
  }

  public void finish() {
    actionMode.finish();
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    mode.setTitle(String.valueOf(selection.size()));
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    return false;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    activity.setMediaCab(null);
  }
}
