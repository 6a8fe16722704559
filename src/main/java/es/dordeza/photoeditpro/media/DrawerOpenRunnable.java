package es.dordeza.photoeditpro.media;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

/**
 * Shows the folder chooser once the drawer has closed. The chosen folder reaches
 * MainActivity.onFolderSelection.
 */
class DrawerOpenRunnable implements Runnable {

  private final MainActivity activity;

  DrawerOpenRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    new FolderChooserDialog.Builder(activity).show();
  }
}
