/*
 * Drives MainActivity under Robolectric through its main flows: the storage permission request,
 * the overview and folder grids, pick and album-selection modes, camera capture and editor
 * results, the viewer round trip, drawer items, the selection bar across recreation and menu
 * tinting. Most tests call start, which mounts storage, grants both storage permissions, registers
 * MediaScanner for the media store authority and builds the activity. Images come from image,
 * which writes small PNG data into the photo folder with a chosen modification time, so tests can
 * check order by date. After anything that posts work, idle drains the main looper before
 * asserting.
 */
package es.dordeza.photoeditpro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.ActionBarContextView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import es.dordeza.photoeditpro.R;
import es.dordeza.photoeditpro.providers.IncludedFolderProvider;
import es.dordeza.photoeditpro.viewer.ViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Extra keys shared with FolderFragment and ViewerActivity for the image path and the grid
   * position.
   */
  private static final String PATH = "es.dordeza.photoeditpro.Path";
  private static final String CURRENT = "es.dordeza.photoeditpro.extra_current_item_position";
  /**
   * The first permission the activity is expected to request.
   */
  private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Kept by start so tests can save state from, or recreate, the same activity.
   */
  private ActivityController<MainActivity> controller;

  /** The device's media scanner, asked about a camera's file:// output: it keeps the file. */
  public static class MediaScanner extends SearchRecentSuggestionsProvider {
    {
      // setupSuggestions must run while the provider is constructed, which the instance
      // initialiser does.
      setupSuggestions(MediaStore.AUTHORITY, DATABASE_MODE_QUERIES);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
      return out;
    }
  }

  private MainActivity start(String action) {
    // Storage must be mounted and granted before the build, or the activity asks for permission
    // instead of showing the overview.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    shadowOf(app).grantPermissions(STORAGE[0], Manifest.permission.READ_EXTERNAL_STORAGE);
    Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    // setup takes the activity through creation to resumed and visible; idle then runs what it
    // posted.
    controller = Robolectric.buildActivity(MainActivity.class, new Intent(action)).setup();
    idle();
    return controller.get();
  }

  private static void idle() {
    // Runs only tasks already due, so delayed work needs idleFor instead.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static FolderFragment folder(MainActivity activity) {
    return (FolderFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
  }

  private static View cell(MainActivity activity, int position) {
    // Only laid-out positions have a holder, so tests use the first cells.
    return folder(activity).getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
  }

  private static File image(String name, long modified) throws IOException {
    // The name, not the 4 by 4 PNG content, decides whether listImages accepts the file, so a.jpg
    // counts as an image.
    File file = new File(MainActivity.getPhotoFolder(), name);
    FileOutputStream out = new FileOutputStream(file);
    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
    out.close();
    file.setLastModified(modified);
    return file;
  }

  private static MenuItem drawerItem(MainActivity activity, int id) {
    return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
  }

  @Test
  public void startAsksForStorageThenShowsOverviewOnGrant() {
    // Built without start, so storage is neither mounted nor granted and the activity requests
    // permission.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    shadowOf(app).grantPermissions(STORAGE);
    // 0 is PERMISSION_GRANTED; with nothing included, the overview then holds only the photo
    // folder.
    activity.onRequestPermissionsResult(69, STORAGE, new int[]{0});
    idle();
    assertEquals("OVERVIEW", folder(activity).getPath());
    assertEquals(1, folder(activity).getRecyclerView().getAdapter().getItemCount());
  }

  @Test
  public void deniedStorageShowsDialogWhoseOkFinishes() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Empty arrays, as for an interrupted request, show no dialog; -1 is PERMISSION_DENIED and
    // shows the dialog whose OK finishes.
    activity.onRequestPermissionsResult(69, new String[0], new int[0]);
    assertNull(ShadowDialog.getLatestDialog());
    activity.onRequestPermissionsResult(69, STORAGE, new int[]{-1});
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void overviewListsPhotoFolderAndIncludedFolders() {
    // Added before start; the cells' content descriptions are the folder names, with the photo
    // folder first.
    IncludedFolderProvider.add(app, app.getExternalFilesDir("Trips"));
    MainActivity activity = start(Intent.ACTION_MAIN);
    assertEquals("MPhotoEditPro", cell(activity, 0).getContentDescription());
    assertEquals("Trips", cell(activity, 1).getContentDescription());
  }

  @Test
  public void folderShowsImagesNewestFirstHomeGoesUpAndBackCloses() throws IOException {
    MainActivity activity = start(Intent.ACTION_MAIN);
    // Written after start but before the folder opens, so its reload lists them; b.png is newer
    // and comes first.
    image("a.jpg", 1000000);
    image("b.png", 2000000);
    cell(activity, 0).performClick();
    idle();
    assertEquals(MainActivity.getPhotoFolder().getPath(), folder(activity).getPath());
    assertEquals("b.png", cell(activity, 0).getContentDescription());
    assertEquals("a.jpg", cell(activity, 1).getContentDescription());
    // Inside a folder the crumb bar shows and the toggle sits at offset 1, the arrow.
    assertEquals(View.VISIBLE, activity.getBreadCrumbs().getVisibility());
    assertEquals(1f, activity.drawerToggle.getOffset(), 0f);
    // Home from a folder returns to the overview, where Back then finishes the activity.
    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    idle();
    assertEquals("OVERVIEW", folder(activity).getPath());
    assertEquals(View.GONE, activity.getBreadCrumbs().getVisibility());
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void sortPreferenceNameOrdersImagesByName() throws IOException {
    // commit writes synchronously before start; with name order a.jpg leads even though b.jpg is
    // newer.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sort", "name").commit();
    MainActivity activity = start(Intent.ACTION_MAIN);
    image("a.jpg", 1000000);
    image("b.jpg", 2000000);
    activity.setCurrentPath(MainActivity.getPhotoFolder().getPath());
    idle();
    assertEquals("a.jpg", cell(activity, 0).getContentDescription());
  }

  @Test
  public void tappedImageOpensViewer() throws IOException {
    MainActivity activity = start(Intent.ACTION_MAIN);
    File photo = image("a.jpg", 0);
    // The image's parent is the photo folder, so this opens it directly without tapping the
    // overview.
    activity.setCurrentPath(photo.getParent());
    idle();
    cell(activity, 0).performClick();
    IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(9010, viewer.requestCode);
    assertEquals(photo.getPath(), viewer.intent.getStringExtra(PATH));
    // -1 is RESULT_OK; the viewer reports it ended on position 0, the cell it was opened from.
    activity.onActivityReenter(-1, new Intent().putExtra(CURRENT, 0));
    idle();
  }

  @Test
  public void pickModeReturnsTappedImage() throws IOException {
    // GET_CONTENT is pick mode, which shows the pick title in the action bar.
    MainActivity activity = start(Intent.ACTION_GET_CONTENT);
    assertEquals(activity.getString(R.string.pick_something), activity.getSupportActionBar().getTitle());
    File photo = image("a.jpg", 0);
    // The first tap opens the photo folder, as folders are not picked in this mode; the second
    // returns the image.
    cell(activity, 0).performClick();
    idle();
    cell(activity, 0).performClick();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals(Uri.fromFile(photo), shadowOf(activity).getResultIntent().getData());
  }

  @Test
  public void chooseAlbumModeReturnsTappedFolder() {
    // The folder-selection action shows no drawer, and the first tap returns the photo folder as a
    // file Uri.
    MainActivity activity = start("es.dordeza.photoeditpro.SELECT_FOLDER");
    assertNull(activity.getDrawerLayout());
    cell(activity, 0).performClick();
    assertTrue(activity.isFinishing());
    assertEquals(Uri.fromFile(MainActivity.getPhotoFolder()),
        shadowOf(activity).getResultIntent().getData());
  }

  @Test
  public void fabStartsCameraWritingIntoPhotoFolder() {
    MainActivity activity = start(Intent.ACTION_MAIN);
    activity.findViewById(R.id.fab).performClick();
    IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(9012, camera.requestCode);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    // The output is named IMG_, eight digits, an underscore, six digits and .jpg.
    File output = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    assertEquals(MainActivity.getPhotoFolder(), output.getParentFile());
    assertTrue(output.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
  }

  @Test
  public void captureOkStartsEditorAndScansCapture() {
    MainActivity activity = start(Intent.ACTION_MAIN);
    // Quality set before capture is expected on the editor intent as output-quality.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("jpeg_quality", 80).commit();
    activity.launchCamera();
    Bundle state = new Bundle();
    controller.saveInstanceState(state);
    // Cleared so the capture path can only come back from the saved state bundle.
    MainActivity.photoPath = null;
    activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
    // OK starts the editor under 9009 on the capture's path and broadcasts a scan of that file.
    activity.onActivityResult(9012, Activity.RESULT_OK, null);
    IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(9009, editor.requestCode);
    assertEquals(Uri.parse(MainActivity.photoPath), editor.intent.getData());
    assertEquals(80, editor.intent.getIntExtra("output-quality", 0));
    Intent scan = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(Uri.fromFile(new File(MainActivity.photoPath)), scan.getData());
  }

  @Test
  public void captureCancelledDeletesFile() {
    MainActivity activity = start(Intent.ACTION_MAIN);
    activity.launchCamera();
    // launchCamera creates the output file up front; cancelling deletes it and clears photoPath.
    File capture = new File(MainActivity.photoPath);
    assertTrue(capture.exists());
    activity.onActivityResult(9012, Activity.RESULT_CANCELED, null);
    assertFalse(capture.exists());
    assertNull(MainActivity.photoPath);
  }

  @Test
  public void editorResultOpensViewerOnOutputOrCapture() {
    MainActivity activity = start(Intent.ACTION_MAIN);
    MainActivity.photoPath = "/sdcard/capture.jpg";
    Uri output = Uri.parse("file:///sdcard/edited.jpg");
    // Without a bitmap-changed result the viewer opens the capture's path; with one it opens the
    // editor's output Uri as a string.
    for (boolean changed : new boolean[]{false, true}) {
      activity.setCurrentPath(changed ? null : MainActivity.getPhotoFolder().getPath());
      idle();
      activity.onActivityResult(9009, Activity.RESULT_OK,
          changed ? new Intent().setData(output).putExtra("bitmap-changed", true) : null);
      idle();
      assertEquals(changed ? output.toString() : MainActivity.photoPath,
          shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(PATH));
    }
  }

  @Test
  public void viewerShowsItsImageAndAnEditReloadsTheFolder() throws IOException {
    MainActivity activity = start(Intent.ACTION_MAIN);
    activity.setCurrentPath(MainActivity.getPhotoFolder().getPath());
    idle();
    File photo = image("a.png", 0);
    // Built with only the path extra, so its position defaults to 0.
    ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class,
        new Intent().putExtra(PATH, photo.getPath())).setup().get();
    ViewGroup content = (ViewGroup) viewer.findViewById(android.R.id.content);
    assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
    // The folder was opened before a.png existed, so a count of 1 shows that the viewer result
    // with bitmapChanged set reloaded it.
    MainActivity.bitmapChanged = true;
    activity.onActivityResult(9010, shadowOf(viewer).getResultCode(), null);
    assertEquals(1, folder(activity).getRecyclerView().getAdapter().getItemCount());
  }

  @Test
  public void drawerRateAndFeedbackOpenStoreAndMail() {
    MainActivity activity = start(Intent.ACTION_MAIN);
    // Rating opens the app's store page by package name; feedback opens a chooser around an email
    // intent.
    activity.onNavigationItemSelected(drawerItem(activity, R.id.nav_rating));
    assertEquals(Uri.parse("market://details?id=es.dordeza.photoeditpro"),
        shadowOf(activity).getNextStartedActivity().getData());
    activity.onNavigationItemSelected(drawerItem(activity, R.id.nav_feedback));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
  }

  @Test
  public void settingChoosesFolderThatOverviewThenLists() {
    MainActivity activity = start(Intent.ACTION_MAIN);
    activity.onNavigationItemSelected(drawerItem(activity, R.id.setting));
    // The chooser appears after a delay, so the looper runs 300 ms forward; its positive button
    // then adds a second overview entry.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    assertEquals(2, folder(activity).getRecyclerView().getAdapter().getItemCount());
  }

  @Test
  public void longPressStartsSelectionBarThatSurvivesRecreationAndBackCloses() throws IOException {
    MainActivity activity = start(Intent.ACTION_MAIN);
    activity.setCurrentPath(image("a.jpg", 0).getParent());
    idle();
    cell(activity, 0).performLongClick();
    // recreate saves and restores the activity; the rebuilt selection bar still counts one path.
    controller.recreate();
    idle();
    activity = controller.get();
    ActionBarContextView bar = activity.findViewById(R.id.action_mode_bar);
    assertEquals("1", bar.getTitle());
    // Back ends the action mode, and its destroy callback clears the activity's MediaCab.
    activity.onBackPressed();
    assertNull(activity.getMediaCab());
  }

  @Test
  public void preparedMenuIconsAreTinted() {
    MainActivity activity = start(Intent.ACTION_MAIN);
    // Added after setup, so only the tinting posted from onPrepareOptionsMenu can set its filter,
    // once idle runs it.
    MenuItem item = activity.toolbar.getMenu().add("x").setIcon(R.drawable.ic_action_discard);
    activity.onPrepareOptionsMenu(activity.toolbar.getMenu());
    idle();
    assertNotNull(item.getIcon().getColorFilter());
  }
}
