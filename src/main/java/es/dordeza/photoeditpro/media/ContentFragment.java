package es.dordeza.photoeditpro.media;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;

/**
 * The fragment shown in content_frame. FolderFragment is the only kind of content.
 */
public abstract class ContentFragment extends Fragment {

  public abstract FolderFragment getFolderFragment();

  public abstract RecyclerView getRecyclerView();
}
