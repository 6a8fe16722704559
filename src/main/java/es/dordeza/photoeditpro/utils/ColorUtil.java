package es.dordeza.photoeditpro.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class ColorUtil {

  /**
   * The colour the context's theme gives the attribute, or 0 when it gives none.
   */
  public static int resolveColor(Context context, int attr) {
    TypedArray values = context.getTheme().obtainStyledAttributes(new int[]{attr});
    try {
      return values.getColor(0, 0);
    } finally {
      values.recycle();
    }
  }
}
