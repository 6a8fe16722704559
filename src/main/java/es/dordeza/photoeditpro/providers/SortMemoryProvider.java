package es.dordeza.photoeditpro.providers;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The order folders list their images in: by name when the "sort" preference is "name", else
 * newest first.
 */
public class SortMemoryProvider {

  private static boolean byName;

  public static void load(Context context) {
    byName = "name".equals(
        PreferenceManager.getDefaultSharedPreferences(context).getString("sort", null));
  }

  public static void sort(List<File> files) {
    Collections.sort(files, new Comparator<File>() {
      @Override
      public int compare(File a, File b) {
        return byName
            ? a.getName().compareToIgnoreCase(b.getName())
            : Long.compare(b.lastModified(), a.lastModified());
      }
    });
  }
}
