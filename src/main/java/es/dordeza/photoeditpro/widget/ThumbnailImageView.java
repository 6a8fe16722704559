package es.dordeza.photoeditpro.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

/**
 * A square grid cell showing a small copy of an image file.
 */
public class ThumbnailImageView extends ImageView {

  public ThumbnailImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }

  /**
   * Shows the file decoded at about 256 pixels, or nothing when file is null.
   */
  public void setImageFile(File file) {
    if (file == null) {
      setImageDrawable(null);
      return;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getPath(), options);
    options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
    options.inJustDecodeBounds = false;
    setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
  }
}
