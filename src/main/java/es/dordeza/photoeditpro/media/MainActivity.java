/*
 * Runs the gallery's main screen: a toolbar, a navigation drawer, a breadcrumb path bar and a
 * content fragment that lists one folder. The camera flow is a chain of results: launchCamera
 * writes to a new file (request 9012), a taken photo goes to the Adobe image editor (9009), the
 * editor's result opens ViewerActivity (9010), and a changed image reloads the folder. The static
 * fields photoPath, bitmapChanged, editorLaunched and sharedPrefs carry state between these steps.
 * Folder navigation waits for the storage permission. GET_CONTENT or PICK intents switch on pick
 * mode, and the SELECT_FOLDER action shows a simpler view with no drawer.
 */
package es.dordeza.photoeditpro.media;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.afollestad.materialdialogs.internal.ThemeSingleton;

import es.dordeza.photoeditpro.R;
import es.dordeza.photoeditpro.providers.IncludedFolderProvider;
import es.dordeza.photoeditpro.providers.SortMemoryProvider;
import es.dordeza.photoeditpro.utils.ColorUtil;
import es.dordeza.photoeditpro.viewer.ViewerActivity;
import es.dordeza.photoeditpro.widget.ThumbnailImageView;
import es.dordeza.photoeditpro.widget.breadcrumbs.BreadCrumbLayout;
import es.dordeza.photoeditpro.widget.breadcrumbs.Crumb;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener, FolderChooserDialog.FolderCallback {

  /**
   * Passed to requestPermissions in onCreate. The result handler below does not compare it against
   * the returned request code.
   */
  private static final int REQUEST_CODE_STORAGE_PERMISSION = 69;
  private NavigationView navView;
  private DrawerLayout drawerLayout;
  private MediaCab mediaCab;
  Toolbar toolbar;
  BreadCrumbLayout breadCrumbs;
  DrawerToggle drawerToggle;
  private CharSequence title;

  private boolean pickMode;
  private boolean reentering;
  private Bundle reenterExtras;
  /**
   * Assigned in onCreate. The static getPhotoFolder reads it, so it must not be called before any
   * MainActivity has been created.
   */
  public static SharedPreferences sharedPrefs;
  /**
   * Set from the editor's "bitmap-changed" extra on result 9009 and read on result 9010 to decide
   * whether the folder needs reloading.
   */
  public static boolean bitmapChanged = false;
  public static boolean editorLaunched = false;
  /**
   * Absolute path of the file the camera writes to. It is saved and restored through the instance
   * state bundle under "photo_path", so it survives activity recreation while the camera is open.
   */
  public static String photoPath;

  public enum SelectAlbumMode {NONE, COPY, MOVE, CHOOSE}

  /**
   * Only handleIntent changes this, and only to CHOOSE. Any value other than NONE hides the drawer
   * and stops setTitle from touching the action bar.
   */
  private SelectAlbumMode albumMode = SelectAlbumMode.NONE;

  public DrawerLayout getDrawerLayout() {
    return drawerLayout;
  }

  public boolean isPickMode() {
    return pickMode;
  }

  public void setReentering(boolean reentering) {
    this.reentering = reentering;
  }

  public Bundle getReenterExtras() {
    return reenterExtras;
  }

  public void setReenterExtras(Bundle reenterExtras) {
    this.reenterExtras = reenterExtras;
  }

  public MediaCab getMediaCab() {
    return mediaCab;
  }

  public void setMediaCab(MediaCab mediaCab) {
    this.mediaCab = mediaCab;
  }

  public BreadCrumbLayout getBreadCrumbs() {
    return breadCrumbs;
  }

  /**
   * Posted to the breadcrumb view's message queue, so the path update runs after any pending
   * layout of that view rather than immediately.
   */
  public void updateBreadCrumbs(String path) {
    breadCrumbs.post(new PathUpdater(this, path));
  }

  /**
   * In this method a toggle offset of 0 means expanded and 1 means collapsed. The method does
   * nothing when there is no toggle (album mode) or when the offset already equals the target.
   * Otherwise it animates from the current offset to the target over 300 ms, so a drawer caught
   * halfway, such as at 0.4, finishes from 0.4 instead of jumping.
   */
  public void slideDrawer(boolean expanded) {
    if (drawerToggle == null) {
      return;
    }
    final float offset = drawerToggle.getOffset();
    if (offset == (expanded ? 0 : 1)) {
      // Already expanded or collapsed
      return;
    }
    ValueAnimator anim;
    if (expanded) {
      anim = ValueAnimator.ofFloat(offset, 0f);
    } else {
      anim = ValueAnimator.ofFloat(offset, 1f);
    }
    anim.addUpdateListener(new AnimationUpdateListener(this));
    anim.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
    anim.setDuration(300);
    anim.start();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result is read, if any. Only WRITE_EXTERNAL_STORAGE is requested in this
    // class, and as a single-element array.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
      new MaterialDialog.Builder(this)
          .title(R.string.permission_needed)
          .content(R.string.permission_needed_desc)
          .cancelable(false)
          .positiveText(android.R.string.ok)
          .onPositive(new PermissionDialogCallback(this))
          .show();
    } else {
      // Permission granted, or no result at all: the breadcrumb path is reset to the root, which
      // the earlier call from onCreate skipped while permission was missing, and the listing is
      // reloaded.
      setCurrentPath(null);
      refresh();
    }
  }

  @Override
  protected void onCreate(Bundle stateBundle) {
    // Set before super.onCreate and before any dialog is built, so the material dialogs shown from
    // this activity pick up the pink widget color.
    ThemeSingleton.get().widgetColor = ContextCompat.getColor(this, R.color.material_pink_500);

    super.onCreate(stateBundle);
    setContentView(R.layout.activity_main);
    // The request is asynchronous and onCreate keeps going. setCurrentPath below does nothing
    // until the permission is granted, and onRequestPermissionsResult then opens the root.
    if (ContextCompat.checkSelfPermission(
        this,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(
          this,
          new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
          REQUEST_CODE_STORAGE_PERMISSION);
    }
    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    if (stateBundle != null) {
      photoPath = stateBundle.getString("photo_path");
    }

    // Setup toolbar
    toolbar = findViewById(R.id.toolbar);
    toolbar.setSubtitleTextAppearance(this, R.style.ToolbarSubtitleStyle);
    setSupportActionBar(toolbar);

    // Must run before isSelectingAlbum() below. It is the only step that can set the album mode
    // this early, which chooses between the plain layout and the drawer setup.
    handleIntent(getIntent());

    final ActionBar ab = getSupportActionBar();
    ab.setDisplayHomeAsUpEnabled(true);

    // If the user is selecting an album, the view is simplified. Otherwise, the navigation
    // drawer is setup.
    if (isSelectingAlbum()) {
      ab.setHomeAsUpIndicator(R.drawable.ic_action_discard);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      }
    } else {
      // drawerLayout must be assigned before DrawerToggle is built, because the toggle's
      // constructor passes that field to ActionBarDrawerToggle.
      drawerLayout = findViewById(R.id.drawer_layout);
      drawerToggle = new DrawerToggle();
      drawerToggle.syncState();
      drawerToggle.setOffset(0f);

      navView = findViewById(R.id.nav_view);
      navView.setNavigationItemSelectedListener(this);

      drawerLayout.setDrawerListener(new DrawerListener(this));

      // check if we got called from intent-filter
      if ((getIntent().getAction() != null)
          && (getIntent().getAction().equals("android.intent.action.GET_CONTENT")
          || getIntent().getAction().equals("android.intent.action.PICK"))) {
        // Keeps the previous title, then shows the pick prompt. pickMode is set only after
        // setTitle: once it is true, setTitle stores titles without showing them on the action
        // bar.
        title = getTitle();
        setTitle(R.string.pick_something);
        pickMode = true;
      }
    }

    breadCrumbs = findViewById(R.id.breadCrumbs);
    breadCrumbs.setCallback(new BreadCrumbCallback(this));

    // A fresh start opens the root path. On recreation outside album mode, the stored title is put
    // back and any contextual action bar is rebuilt from the bundle.
    if (stateBundle == null) {
      setCurrentPath(null);
    } else if (!isSelectingAlbum()) {
      if (title != null) {
        getSupportActionBar().setTitle(title);
      }
      mediaCab = MediaCab.restore(stateBundle, this);
    }

    // Setup FAB
    FloatingActionButton fab = findViewById(R.id.fab);
    fab.setOnClickListener(new FabClickListener(this));

    SortMemoryProvider.load(this);

  }

  /**
   * The request code 9000 + 12 = 9012 is the value onActivityResult checks for the camera result.
   * If the file cannot be made, photoPath is cleared and the camera is still started, with no
   * output location set.
   */
  final void launchCamera() {
    final Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    try {
      File photo = createImageFile();
      photoPath = photo.getAbsolutePath();
      cameraIntent.putExtra(
          MediaStore.EXTRA_OUTPUT,
          Uri.fromFile(photo));
    } catch (IOException e1) {
      e1.printStackTrace();
      photoPath = null;
    }
    startActivityForResult(cameraIntent, 9000 + 12);
  }

  /**
   * Names the file IMG_ followed by a yyyyMMdd_HHmmss timestamp and .jpg, placed in
   * getPhotoFolder(). Two calls within the same second give the same name.
   */
  public static File newImageFile() {
    // Build filename
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String photoFilename = "/IMG_" + timeStamp + ".jpg";

    // Create new photo file
    return new File(getPhotoFolder(), photoFilename);
  }

  private File createImageFile() throws IOException {
    // Create a new photo file
    File photoFile = newImageFile();

    // Remember the path of the new photo
    photoPath = photoFile.getAbsolutePath();
    return photoFile;
  }

  /**
   * A saved "folder" preference wins as it is, with no mount check. Otherwise the folder is
   * MPhotoEditPro under the public Pictures directory. The result is null when external storage is
   * not mounted, or when the folder could not be created and does not exist.
   */
  public static File getPhotoFolder() {
    File folder = null;
    String path = sharedPrefs.getString("folder", null);
    if (path != null) {
      folder = new File(path);
    } else {
      // Check if external storage is available for read and write
      String state = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(state)) {
        folder = getPicturesSubdir("MPhotoEditPro");
        // mkdirs returns false when the folder already exists too, so the exists() check keeps an
        // existing folder from counting as a failure.
        if (folder != null && !folder.mkdirs() && !folder.exists()) {
          Log.d("MainActivity", "failed to create directory");
          return null;
        }
      } else {
        Log.v("MainActivity", "External storage is not mounted READ/WRITE.");
      }
    }
    return folder;
  }

  public static File getPicturesSubdir(String subdir) {
    return new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        subdir);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The breadcrumb bar is hidden on every resume, including after coming back from the viewer or
    // the editor.
    hideBreadCrumbs();
  }

  public void hideBreadCrumbs() {
    breadCrumbs.setVisibility(View.GONE);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("photo_path", photoPath);
    if (mediaCab != null) {
      mediaCab.save(outState);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  private void handleIntent(Intent intent) {
    // When receiving SELECT_FOLDER intent, switch to album choosing mode
    final String action = intent.getAction();
    // Switches to album-choosing mode. The "mode" extra is read, but its value is not used.
    if (action != null && action.equals("es.dordeza.photoeditpro.SELECT_FOLDER")) {
      intent.getIntExtra("mode", -1);
      setAlbumMode(SelectAlbumMode.CHOOSE);
    }
  }

  public boolean isSelectingAlbum() {
    return albumMode != SelectAlbumMode.NONE;
  }

  /**
   * invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the menu is rebuilt for the new
   * mode.
   */
  private void setAlbumMode(SelectAlbumMode albumMode) {
    this.albumMode = albumMode;
    setTitle(R.string.choose_album);
    invalidateOptionsMenu();
  }

  @Override
  public void setTitle(CharSequence title) {
    this.title = title;
    if (!pickMode && albumMode == SelectAlbumMode.NONE && getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onActivityReenter(int resultCode, Intent data) {
    super.onActivityReenter(resultCode, data);
    reentering = true;
    reenterExtras = new Bundle(data.getExtras());
    final int oldPos = reenterExtras.getInt("es.dordeza.photoeditpro.extra_old_item_position");
    final int newPos = reenterExtras.getInt("es.dordeza.photoeditpro.extra_current_item_position");
    getContentFragment().getFolderFragment().refresh();
    final RecyclerView grid = getContentFragment().getRecyclerView();
    if (grid != null) {
      postponeEnterTransition();
      grid.post(new ReenterRunnable(this, oldPos, newPos, grid));
    }
  }

  @Override
  public void onBackPressed() {
    if (mediaCab != null) {
      mediaCab.finish();
      mediaCab = null;
    } else if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else if (breadCrumbs.hasCrumbs()) {
      showCrumb(breadCrumbs.getLastCrumb(), false, false);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    refreshMenu();

    // In album mode the home button closes the activity. That check comes before the toggle is
    // read, because in that mode the toggle is null.
    if (item.getItemId() == android.R.id.home) {
      if (isSelectingAlbum()) {
        finish();
        return true;
      }
      // At offset 1 the home button acts as back instead of opening the drawer.
      if (drawerToggle.getOffset() == 1) {
        onBackPressed();
        return true;
      }
    }
    // Without a drawer layout (album mode) this returns false and skips both the toggle and super.
    // A drawer locked closed makes the item count as handled without further dispatch.
    return drawerLayout != null
        && (drawerLayout.getDrawerLockMode(GravityCompat.START)
            == DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        || drawerToggle.onOptionsItemSelected(item)
        || super.onOptionsItemSelected(item));
  }

  /**
   * Closes the drawer, then posts DrawerOpenRunnable 300 ms later, so the close has time to run
   * first.
   */
  public void openDrawer() {
    drawerLayout.closeDrawer(GravityCompat.START);
    drawerLayout.postDelayed(new DrawerOpenRunnable(this), 300);
  }

  /**
   * Records the last offset it was given, so slideDrawer and onOptionsItemSelected can read the
   * indicator's state.
   */
  class DrawerToggle extends ActionBarDrawerToggle {

    private float offset;

    public DrawerToggle() {
      super(
          MainActivity.this,
          drawerLayout,
          R.string.navigation_drawer_open,
          R.string.navigation_drawer_close);
    }

    public float getOffset() {
      return offset;
    }

    public void setOffset(float offset) {
      // A null drawer view is passed, so the call only redraws the indicator at this offset; the
      // drawer itself does not move.
      super.onDrawerSlide(null, offset);
      this.offset = offset;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 9000 reloads the folder fragment and then calls refresh, which reloads it a second
    // time.
    if (requestCode == 9000 && resultCode == RESULT_OK) {
      // Refresh the folder contents
      ContentFragment contentFragment = getContentFragment();
      if (contentFragment != null) {
        contentFragment.getFolderFragment().reload();
      }

      refresh();
    } else if (requestCode == 9009) {
      // A missing result intent counts as an unchanged image. The viewer then opens photoPath
      // instead of the URI the editor returned.
      bitmapChanged = data != null && data.getBooleanExtra("bitmap-changed", false);
      Uri path = null;
      if (bitmapChanged) {
        path = data.getData();
      } else {
        path = Uri.parse(photoPath);
      }

      ThumbnailImageView image = findViewById(R.id.image);

      final int height = image == null ? 0 : image.getHeight();
      int width = 0;

      // When no image view is found, image is null. getWidth then throws, the exception is
      // swallowed, and the width stays 0 to match the height.
      try {
        width = image.getWidth();
      } catch (Exception e) {
      }

      final Intent intent =
          new Intent(this, ViewerActivity.class)
              .putExtra("es.dordeza.photoeditpro.Path", path.toString())
              .putExtra("es.dordeza.photoeditpro.ItemsReady", true)
              .putExtra("es.dordeza.photoeditpro.Width", width)
              .putExtra("es.dordeza.photoeditpro.Height", height);

      // The shared element name is "view_" plus the returned item position. With no result intent
      // it is "view_0".
      final ActivityOptionsCompat options = image == null ? ActivityOptionsCompat.makeBasic()
          : ActivityOptionsCompat.makeSceneTransitionAnimation(this,
              image,
              "view_"
                  + (data == null ? 0
                  : data.getIntExtra("es.dordeza.photoeditpro.extra_current_item_position", 0)));

      // On Lollipop and later, when the status bar background view exists, the viewer is started
      // from a task posted to that view. The method then returns at once, so the code after this
      // block runs only when the start is not deferred.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        View statusBarBg = getWindow().getDecorView().findViewById(android.R.id.statusBarBackground);
        if (statusBarBg != null) {
          statusBarBg.post(
              new ViewerStartRunnable(this,
                  intent,
                  options));
          return;
        }
      }
      ActivityCompat.startActivityForResult(this, intent, 9010, options.toBundle());

      Log.d("MainActivity", "HEMOS SALIDO DE ADOBE EDITOR");

    } else if (requestCode == 9010) {
      // Entramos del editor al visualizador
      if (resultCode == RESULT_OK && (bitmapChanged || editorLaunched)) {
        final ContentFragment contentFragment = getContentFragment();
        editorLaunched = false;
        if (contentFragment != null) {
          contentFragment.getFolderFragment().reload();
        }

        refresh();
      }
    } else if (requestCode == 9012) {

      if (resultCode == RESULT_OK) { // Photo has been taken
        // The same URI is the editor's input and output, so the edited image overwrites the camera
        // photo. JPEG quality comes from the "jpeg_quality" preference and defaults to 100.
        Uri uriImage = Uri.parse(photoPath);

        // Launch AVIARY Editor
        Intent imageEditorIntent =
            new AdobeImageIntent.Builder(this)
                .setData(uriImage)
                .withOutput(uriImage)
                .withOutputQuality(sharedPrefs.getInt("jpeg_quality", 100))
                .saveWithNoChanges(false)
                .build();

        ActivityCompat.startActivityForResult(this, imageEditorIntent, 9009, null);

        editorLaunched = true;

        // Broadcasts a media scan of the new photo so it appears in the media store.
        // editorLaunched was already set, so the viewer's later 9010 result triggers a reload.
        scanFile(photoPath);
      } else {
        // Cancel photo
        if (photoPath != null) {
          deleteFile(new File(photoPath));
          photoPath = null;
        }
      }
    }
  }

  private void scanFile(String path) {
    // Make the file available in the gallery
    Intent mediaScanIntent =
        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    File f = new File(path);
    Uri contentUri = Uri.fromFile(f);
    mediaScanIntent.setData(contentUri);
    sendBroadcast(mediaScanIntent);
  }

  /**
   * The boolean from File.delete is ignored, so a file that could not be deleted goes unreported.
   * Only thrown exceptions are logged.
   */
  public void deleteFile(File file) {
    if (file != null) {
      try {
        file.delete();
      } catch (Exception e) {
        Log.d("MainActivity", e.getMessage());
      }
    }
  }

  private ContentFragment getContentFragment() {
    return (ContentFragment) getFragmentManager().findFragmentById(R.id.content_frame);
  }

  /**
   * A null path means the root. The root uses the fixed name "OVERVIEW", is set as the breadcrumb
   * top path, and its crumb chain is rebuilt. Other paths are pushed as a new active crumb.
   * Nothing happens without the storage permission.
   */
  public void setCurrentPath(String path) {
    if (
        ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
      boolean root = path == null;
      if (root) {
        path = "OVERVIEW";
        breadCrumbs.setTopPath(path);
      }
      showCrumb(new Crumb(this, path), root, true);
    }
  }

  /**
   * With restore set, the trail is cleared and rebuilt from this path up through its parents. The
   * loop stops after adding a path that hasPath reports as known, or when there is no parent. For
   * example, "/a/b" adds "/a/b", "/a" and "/", while "OVERVIEW" adds only itself, because a bare
   * name has no parent.
   */
  public void showCrumb(Crumb crumb, boolean restore, boolean setActive) {
    String newPath = null;
    if (restore) {
      breadCrumbs.clear();
      newPath = crumb.getPath();
      while (newPath != null) {
        breadCrumbs.addCrumb(new Crumb(this, newPath));
        if (breadCrumbs.hasPath(newPath)) {
          break;
        }
        newPath = new File(newPath).getParent();
      }
      breadCrumbs.commit();
    } else {
      if (setActive) {
        breadCrumbs.addCrumb(crumb);
      }
    }
    breadCrumbs.setActive(crumb, restore);
    newPath = crumb.getPath();
    ContentFragment contentFragment = getContentFragment();
    // The first navigation creates the folder fragment for the path. Later calls reuse it and
    // navigate only when the path actually differs, which avoids a needless reload.
    if (contentFragment == null) {
      contentFragment = FolderFragment.newInstance(newPath);
      getFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();
    } else {
      FolderFragment folderFragment = contentFragment.getFolderFragment();
      if (!folderFragment.getPath().equals(newPath)) {
        folderFragment.navigateTo(newPath);
      }
    }
  }

  public void refresh() {
    ContentFragment contentFragment = getContentFragment();
    if (contentFragment != null) {
      contentFragment.getFolderFragment().reload();
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    refreshMenu();
    forceMenuIcons(menu);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Forces icons to show in the overflow menu.
   */
  public void forceMenuIcons(final Menu menu) {
    // Matching by simple class name limits this to MenuBuilder menus. The private field is set by
    // reflection so overflow items show their icons, and any reflection failure is caught and
    // printed.
    if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
      try {
        Field field =
            menu.getClass().getDeclaredField("mOptionalIconsVisible");
        field.setAccessible(true);
        field.setBoolean(menu, true);

        ColorUtil.resolveColor(this, android.R.attr.textColorSecondary);

        toolbar.post(new MenuIconRunnable(this, menu));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void refreshMenu() {
    toolbar.post(new MenuRefreshRunnable(this));
  }

  private void attachPopupListener(final MenuPopupHelper popup) {
    if (popup != null) {
      final ListView listView =
          ((android.support.v7.view.menu.ShowableListMenu) popup.getPopup()).getListView();
      listView
          .getViewTreeObserver()
          .addOnGlobalLayoutListener(
              new PopupLayoutListener(this, listView));
    }
  }

  @Override
  public void onFolderSelection(FolderChooserDialog folderChooserDialog, File file) {
    IncludedFolderProvider.add(this, file);
    refresh();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Every branch ends by closing the drawer below, and the selection always counts as handled.
    switch (item.getItemId()) {

      // Improve rating
      case R.id.nav_rating:
        Intent rateintent = new Intent(Intent.ACTION_VIEW);
        try {
          // Tries the store app's market: link first. If no app can handle it, the same listing is
          // opened through a web store URL.
          rateintent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
          startActivity(rateintent);
        } catch (ActivityNotFoundException anf) {
          rateintent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
          startActivity(rateintent);
        }
        break;

      case R.id.nav_feedback:
        // Send email for improvement
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mailhost.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        try {
          // A chooser lists the installed mail apps. If none can take the intent, a short toast
          // appears instead of a crash.
          startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
        } catch (ActivityNotFoundException e) {
          Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
        break;

      case R.id.setting:
        openDrawer();
        break;
    }
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }
}
