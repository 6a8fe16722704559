package es.dordeza.photoeditpro.media;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * OK on the "permission needed" dialog: nothing works without storage, so the activity closes.
 */
class PermissionDialogCallback implements MaterialDialog.SingleButtonCallback {

  private final MainActivity activity;

  PermissionDialogCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    activity.finish();
  }
}
