package es.dordeza.photoeditpro.widget.breadcrumbs;

import android.content.Context;
import android.widget.TextView;

import java.io.File;

/**
 * One level of the trail: a path, shown by its last name.
 */
public class Crumb extends TextView {

  private final String path;

  public Crumb(Context context, String path) {
    super(context);
    this.path = path;
    setText(new File(path).getName());
    setPadding(24, 24, 24, 24);
  }

  public String getPath() {
    return path;
  }
}
