/*
 * Keeps a set of absolute paths under one preference key: add copies the set, adds a path and
 * saves it, and getFolders reads it back as File objects.
 */
package es.dordeza.photoeditpro.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The folders the user added to the overview, kept in the default preferences.
 */
public class IncludedFolderProvider {

  private static final String KEY_FOLDERS = "included_folders";

  public static void add(Context context, File folder) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Copied because the set from getStringSet must not be changed in place; adding a path already
    // stored leaves the set as it was.
    Set<String> folders = new HashSet<>(prefs.getStringSet(KEY_FOLDERS, new HashSet<String>()));
    folders.add(folder.getAbsolutePath());
    prefs.edit().putStringSet(KEY_FOLDERS, folders).apply();
  }

  /**
   * The added folders, sorted by path.
   */
  public static List<File> getFolders(Context context) {
    List<File> folders = new ArrayList<>();
    // TreeSet uses String order, so /a/B comes before /a/a.
    for (String path : new TreeSet<>(PreferenceManager.getDefaultSharedPreferences(context)
        .getStringSet(KEY_FOLDERS, new HashSet<String>()))) {
      folders.add(new File(path));
    }
    return folders;
  }
}
