/*
 * Stand-in for the Adobe Creative SDK image editor's intent builder, which no registry serves.
 * It only builds an ACTION_EDIT Intent carrying the values MainActivity sets; the editor itself is
 * not rebuilt.
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class AdobeImageIntent {

  public static class Builder {

    private final Intent intent = new Intent(Intent.ACTION_EDIT);

    public Builder(Context context) {
    }

    public Builder setData(Uri uri) {
      intent.setData(uri);
      return this;
    }

    public Builder withOutput(Uri uri) {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      return this;
    }

    public Builder withOutputQuality(int quality) {
      intent.putExtra("output-quality", quality);
      return this;
    }

    public Builder saveWithNoChanges(boolean save) {
      intent.putExtra("save-with-no-changes", save);
      return this;
    }

    public Intent build() {
      return intent;
    }
  }
}
