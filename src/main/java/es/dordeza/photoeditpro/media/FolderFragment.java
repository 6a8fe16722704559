/*
 * Shows a three-column grid over a list of files: at the "OVERVIEW" path the list is the photo
 * folder then the included folders, and anywhere else it is the images of the folder named by the
 * path. The path sits in the fragment's arguments; navigateTo rewrites it, reload rebuilds the
 * list and refresh makes the adapter rebind, and onCreateView runs this for the stored path
 * whenever the view is built. A tap returns the file to the caller when the activity's mode asks
 * for one, opens a folder, or starts the viewer with a shared-element transition, and a long press
 * toggles an image in the activity's MediaCab.
 */
package es.dordeza.photoeditpro.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.dordeza.photoeditpro.R;
import es.dordeza.photoeditpro.providers.IncludedFolderProvider;
import es.dordeza.photoeditpro.providers.SortMemoryProvider;
import es.dordeza.photoeditpro.viewer.ViewerActivity;
import es.dordeza.photoeditpro.widget.ThumbnailImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the folders at "OVERVIEW", or of the images in one folder.
 */
public class FolderFragment extends ContentFragment
    implements View.OnClickListener, View.OnLongClickListener {

  /**
   * Replaced by a new list on each reload; the adapter indexes it by position, as do the click
   * handlers.
   */
  private List<File> items = new ArrayList<>();
  private RecyclerView grid;
  private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
      new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell, parent, false);
          // The fragment handles both kinds of click and finds the item from the cell's adapter
          // position.
          cell.setOnClickListener(FolderFragment.this);
          cell.setOnLongClickListener(FolderFragment.this);
          return new RecyclerView.ViewHolder(cell) {
          };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          File file = items.get(position);
          ThumbnailImageView cell = (ThumbnailImageView) holder.itemView;
          // ViewerActivity builds the same "view_" name from the position extra, which pairs the
          // two views for the transition.
          ViewCompat.setTransitionName(cell, "view_" + position);
          cell.setContentDescription(file.getName());
          // A folder shows its first image in sort order, the newest by default; an empty or
          // unreadable folder gives null, which clears the cell.
          if (file.isDirectory()) {
            List<File> images = listImages(file);
            file = images.isEmpty() ? null : images.get(0);
          }
          cell.setImageFile(file);
        }

        @Override
        public int getItemCount() {
          return items.size();
        }
      };

  public static FolderFragment newInstance(String path) {
    FolderFragment fragment = new FolderFragment();
    Bundle args = new Bundle();
    args.putString("path", path);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle stateBundle) {
    grid = new RecyclerView(getActivity());
    grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    grid.setAdapter(adapter);
    navigateTo(getPath());
    return grid;
  }

  @Override
  public FolderFragment getFolderFragment() {
    return this;
  }

  @Override
  public RecyclerView getRecyclerView() {
    return grid;
  }

  public String getPath() {
    return getArguments().getString("path");
  }

  public void navigateTo(String path) {
    // Written before reload, which reads the path back through getPath.
    getArguments().putString("path", path);
    reload();
    ((MainActivity) getActivity()).updateBreadCrumbs(path);
  }

  public void reload() {
    items = new ArrayList<>();
    // For example, photo folder P with included folders {P, T} gives [P, T], so P is not listed
    // twice.
    if ("OVERVIEW".equals(getPath())) {
      File photoFolder = MainActivity.getPhotoFolder();
      if (photoFolder != null) {
        items.add(photoFolder);
      }
      for (File folder : IncludedFolderProvider.getFolders(getActivity())) {
        if (!folder.equals(photoFolder)) {
          items.add(folder);
        }
      }
    } else {
      items = listImages(new File(getPath()));
    }
    refresh();
  }

  public void refresh() {
    adapter.notifyDataSetChanged();
  }

  static List<File> listImages(File folder) {
    File[] files = folder.listFiles();
    List<File> images = new ArrayList<>();
    // listFiles returns null for a missing or unreadable folder, which gives an empty list here.
    for (File file : files == null ? new File[0] : files) {
      if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)")) {
        images.add(file);
      }
    }
    SortMemoryProvider.sort(images);
    return images;
  }

  @Override
  public void onClick(View cell) {
    final MainActivity activity = (MainActivity) getActivity();
    final int position = grid.getChildAdapterPosition(cell);
    final File file = items.get(position);
    // A folder is returned when the activity selects albums, an image when it picks; the result is
    // the file's Uri and the activity finishes.
    if (file.isDirectory() ? activity.isSelectingAlbum() : activity.isPickMode()) {
      activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
      activity.finish();
    } else if (file.isDirectory()) {
      activity.setCurrentPath(file.getPath());
    } else {
      Intent intent = new Intent(activity, ViewerActivity.class)
          .putExtra("es.dordeza.photoeditpro.Path", file.getPath())
          .putExtra("es.dordeza.photoeditpro.extra_current_item_position", position);
      ActivityOptionsCompat options =
          ActivityOptionsCompat.makeSceneTransitionAnimation(activity, cell, "view_" + position);
      ActivityCompat.startActivityForResult(activity, intent, 9010, options.toBundle());
    }
  }

  @Override
  public boolean onLongClick(View cell) {
    final File file = items.get(grid.getChildAdapterPosition(cell));
    // Returning false leaves a long press on a folder unconsumed.
    if (file.isDirectory()) {
      return false;
    }
    MainActivity activity = (MainActivity) getActivity();
    // The first long press creates the bar with an empty selection; toggling the same path again
    // removes it.
    if (activity.getMediaCab() == null) {
      activity.setMediaCab(new MediaCab(activity, new ArrayList<String>()));
    }
    activity.getMediaCab().toggle(file.getPath());
    return true;
  }
}
