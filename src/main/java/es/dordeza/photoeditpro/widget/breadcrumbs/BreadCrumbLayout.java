package es.dordeza.photoeditpro.widget.breadcrumbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The trail of crumbs from the top path to the current folder, the current one last.
 */
public class BreadCrumbLayout extends LinearLayout implements View.OnClickListener {

  public interface SelectionCallback {

    void onCrumbSelection(Crumb crumb);
  }

  private SelectionCallback callback;
  private String topPath;

  public BreadCrumbLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCallback(SelectionCallback callback) {
    this.callback = callback;
  }

  public void setTopPath(String topPath) {
    this.topPath = topPath;
  }

  public boolean hasPath(String path) {
    return path.equals(topPath);
  }

  public void clear() {
    removeAllViews();
  }

  public void addCrumb(Crumb crumb) {
    crumb.setOnClickListener(this);
    addView(crumb);
  }

  /**
   * Crumbs added while restoring come from the deepest path upward; this puts the top one first.
   */
  public void commit() {
    for (int i = 0; i < getChildCount(); i++) {
      View last = getChildAt(getChildCount() - 1);
      removeView(last);
      addView(last, i);
    }
  }

  /**
   * Makes the crumb with the same path the current one, dropping the crumbs after it.
   */
  public void setActive(Crumb crumb, boolean restore) {
    for (int i = getChildCount() - 1;
        i > 0 && !((Crumb) getChildAt(i)).getPath().equals(crumb.getPath()); i--) {
      removeViewAt(i);
    }
  }

  public boolean hasCrumbs() {
    return getChildCount() > 1;
  }

  public Crumb getLastCrumb() {
    return (Crumb) getChildAt(getChildCount() - 2);
  }

  @Override
  public void onClick(View crumb) {
    callback.onCrumbSelection((Crumb) crumb);
  }
}
