/*
 * Robolectric tests that drive the gallery screen from the app's launcher intent. They cover the
 * thumbnail grid, the detail screen, the long-press menu and its wallpaper and share actions, and
 * the base activity's licence check. launch runs before each test and may be called again for a
 * fresh screen, which is why the activity and recycler fields are reassigned. The helpers below
 * share one pattern: long-press a cell, pick a menu item, idle the main looper, then read what was
 * started.
 */
package com.mivorio.dev700274.app809590;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery155162Test {
    private static final String FOLDER = "Gallery155162/gallery_809590_700274_155162/";
    /**
     * Expected centre colour of each photo by index position, as 0xRRGGBB.
     */
    private static final int[] COLOURS = {0x3399FF, 0xFFCC33, 0x33AA66};
    /**
     * The wallpaper action needs this permission, and the share test runs without granting it.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    private Gallery155162 activity;
    private RecyclerView recycler;

    @Before
    public void launch() {
        // The loader's background work runs at once; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // laid out before the checks.
        activity = Robolectric.buildActivity(Gallery155162.class, launcher).setup().get();
        // Delivers the queued onPostExecute results, so every thumbnail is set before a test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        recycler = activity.findViewById(R.id.recycler);
    }

    private static void assertColour(int position, Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Samples the centre pixel only, so the borders of a photo play no part.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red within 3 each, allowing for JPEG loss;
        // alpha is not checked. For 0x3399FF, shift 8 expects 0x99.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(COLOURS[position] >> shift & 0xFF, pixel >> shift & 0xFF, 3);
    }

    private byte[] asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            // Raw bytes, for byte-for-byte comparison with saved copies and provider streams.
            return in.readAllBytes();
        }
    }

    /** Long-presses the cell and returns the context menu it shows. */
    private AlertDialog longPress(int position) {
        // Child index equals adapter position here because all three cells are laid out from the
        // top; assertTrue fails if the long press is not handled.
        assertTrue(recycler.getChildAt(position).performLongClick());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(int position, int item) {
        // Item 0 is "Set as wallpaper" and item 1 is "Share". Idling runs any work the chosen
        // action posted.
        shadowOf(longPress(position)).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedChooser() {
        // getNextStartedActivity consumes the intent it returns, so successive calls walk through
        // started activities in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void photoIndexShowsEveryThumbnail() {
        assertEquals("Beach Wallpaper", activity.getTitle());
        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        // One child per photo, so the three photos all fit on screen.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++)
            assertColour(i, ((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
        // 4dp between neighbouring cells
        float density = activity.getResources().getDisplayMetrics().density;
        // Each cell gets half the spacing on every side, so a gap is two halves. At density 1,
        // halfSpacing is round(2) = 2 and the gap is 4 pixels.
        assertEquals(Math.round(4 * density),
                recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
    }

    @Test
    public void cachedThumbnailIsSetAtOnceWithItsTagCleared() {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // A fresh holder bound to position 2 finds beach_3 already cached from launch, so the
        // drawable is set during binding. The tag is null, so no pending load task can match it
        // and replace the image.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(holder, 2);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        assertColour(2, thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void tapOpensTheDetailScreenOnThatPhoto() {
        recycler.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery155162_Content.class.getName(), intent.getComponent().getClassName());
        // The tapped cell's position travels as the "index_position" extra that the detail screen
        // reads.
        assertEquals(1, intent.getIntExtra("index_position", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Gallery155162_Content content =
                Robolectric.buildActivity(Gallery155162_Content.class, intent).setup().get();
        assertColour(1, ((ImageView) content.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        AlertDialog menu = longPress(2);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        String[] titles = {"Set as wallpaper", "Share"};
        for (int i = 0; i < 2; i++) {
            MenuItem item = (MenuItem) menu.getListView().getAdapter().getItem(i);
            assertEquals(titles[i], item.getTitle().toString());
            // Every item carries the cell position as its item id, and the group id tells the
            // actions apart: 1 is wallpaper, 3 is share.
            assertEquals(2, item.getItemId());
            assertEquals(i == 0 ? 1 : 3, item.getGroupId());
        }
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Beach Wallpaper");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The second pass gets wallpaper1.jpg, so an earlier copy in the same folder is kept
        // rather than overwritten.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            choose(0, 0);
            File copy = new File(folder, name);
            assertArrayEquals(asset(FOLDER + "beach_1.jpg"), Files.readAllBytes(copy.toPath()));
            ShadowContentResolver.InsertStatement row =
                    resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
            assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
            Intent setAs = startedChooser();
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            // The set-as target receives a URI under the images collection, matching the row just
            // inserted.
            assertTrue(setAs.getData().toString().startsWith(row.getUri() + "/"));
        }
    }

    private void assertStoragePermissionRequested() {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void wallpaperAsksForStoragePermissionFirst() {
        choose(1, 0);
        assertStoragePermissionRequested();
        // A denied result and an empty result (a cancelled request) both start nothing. Only the
        // granted result resumes the pending wallpaper action with the chooser.
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, startedChooser().getAction());

        // The platform takes one request at a time: the rationale is shown on a new screen.
        launch();
        // With the rationale flag set, the action shows an explanatory dialog instead of
        // requesting. Its positive button then sends the same request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStoragePermissionRequested();
    }

    @Test
    public void withoutSetAsTargetTheWallpaperIsSetDirectlyAndConfirmedOnce() throws Exception {
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        app.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper-change broadcast before any wallpaper action shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(app).grantPermissions(STORAGE);
        // Makes starting an intent with no resolving activity fail, so the set-as chooser has no
        // target and the wallpaper is set through WallpaperManager.
        shadowOf(app).checkActivities(true);
        choose(2, 0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertColour(2, new BitmapDrawable(activity.getResources(), wallpaper));

        app.sendBroadcast(changed);
        app.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after one action yield a single confirmation toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemWithoutPositionIsLeftToTheSuperclass() {
        shadowOf(app).grantPermissions(STORAGE);
        // Item id -1 carries no position. The activity returns false and starts nothing, and
        // granting storage first rules out a missing permission as the reason.
        assertFalse(activity.onContextItemSelected(new RoboMenu().add(1, -1, 0, "x")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareHandsOnAUriThatServesThePhoto() throws Exception {
        choose(1, 1);
        Intent send = startedChooser();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, and the path is the asset path under FOLDER.
        assertEquals("content://com.mivorio.dev700274.app809590.provider.FileAssetProvider/"
                + FOLDER + "beach_2.jpg", uri.toString());
        // Opening the URI goes through FileAssetProvider.openAssetFile, so these bytes must equal
        // the asset itself.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(asset(FOLDER + "beach_2.jpg"), in.readAllBytes());
        }
    }

    @Test
    public void baseActivityListsTheScreensAndKeepsTheLicenceCheck() throws Exception {
        // Each name in the screen list must load as a class extending MivorioActivity.
        for (String name : activity.getActivityClasses())
            assertTrue(MivorioActivity.class.isAssignableFrom(Class.forName(name)));
        assertFalse(activity.isLicensed());
        // commit() writes synchronously, so the next isLicensed call already sees the stored true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("none", true).commit();
        assertTrue(activity.isLicensed());
    }
}
