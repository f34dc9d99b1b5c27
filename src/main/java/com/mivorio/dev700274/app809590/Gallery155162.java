/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when a cell is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. PhotoAdapter reads
 * asset names from a string array and loads each thumbnail through ImageCache with an
 * ImageLoadTask, while each view holder passes taps to openPhoto and builds the context menu. A
 * wallpaper request goes through onContextItemSelected, which checks the storage write permission
 * and saves the position in pendingItemPosition so onRequestPermissionsResult can resume with
 * setAsWallpaper. setAsWallpaper either streams the asset straight into WallpaperManager, or
 * copies it to public Pictures storage through prepareImageUri, resolves a MediaStore content URI
 * and hands that URI to an attach-data chooser. The wallpaperPending flag links a direct wallpaper
 * set to the WallpaperReceiver, which onCreate registers and onDestroy unregisters.
 */
package com.mivorio.dev700274.app809590;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements OnPhotoClickListener so the adapter's view holders can call openPhoto with the
 * adapter position of the tapped cell.
 */
public class Gallery155162 extends MivorioActivity implements OnPhotoClickListener {
    /**
     * Binds one grid cell per entry of the index string array, so both the item count and the
     * asset names come from that array and a position maps directly onto an index in it.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Set in the constructor and used in onBindViewHolder, which either gets a drawable back
         * at once or leaves the load to the task it passes in.
         */
        private ImageCache imageCache = null;
        String[] photoFiles;
        Resources resources;
        /**
         * Field initializers run before the constructor body, so this id is already set when the
         * constructor reads the array. getPhotoPath reads a separate array,
         * Gallery155162_photo_files, using the same position.
         */
        int photoFilesArrayId = R.array.Gallery155162_photo_index_files;
        private OnPhotoClickListener clickListener;

        /**
         * Holds the thumbnail view of one cell and reads the adapter position at the moment of a
         * click or long press.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize,
                                   OnPhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one of the two menu
                // actions is enabled, so a long press offers a menu only when the menu would have
                // an entry.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                // The thumbnail becomes a square of thumbnailSize pixels, which is the column
                // width computed in onCreate, so each cell fills one grid column.
                if (thumbnail != null) {
                    // setting the thumbnail dimension
                    LinearLayout.LayoutParams layoutParams
                            = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time, not cached at bind time, so it matches
                    // the cell's current place in the list, and it may be RecyclerView.NO_POSITION
                    // (-1), which is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id, and onContextItemSelected
                // reads it back with getItemId; the group id (1 for wallpaper, 3 for share) picks
                // the action.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        private int thumbnailSize;
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context, int thumbnailSize,
                            OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;

            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The tag is set to the asset path before the cache lookup and cleared on an immediate
            // hit, so a non-null tag marks a view whose image did not come back at once; on a miss
            // the view keeps whatever drawable it showed before.
            PhotoViewHolder thumbnailViewHolder = (PhotoViewHolder) holder;
            if (thumbnailViewHolder == null || thumbnailViewHolder.thumbnail == null)
                return;

            // Asset path is the gallery folder plus the entry at this position; for example, an
            // entry "a.jpg" gives Gallery155162/gallery_809590_700274_155162/a.jpg.
            String icon = "Gallery155162/gallery_809590_700274_155162/" + photoFiles[position];
            ImageLoadTask loadTask = new ImageLoadTask(thumbnailViewHolder.thumbnail,
                    icon);
            thumbnailViewHolder.thumbnail.setTag(icon);
            BitmapDrawable image = imageCache.getDrawable(icon, loadTask);
            if (image != null) {
                thumbnailViewHolder.thumbnail.setImageDrawable(image);
                thumbnailViewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // attachToRoot is false because RecyclerView attaches the returned holder's view
            // itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }
    }

    /**
     * Looks up the detail activity by name at runtime, so a tap does nothing when that class
     * cannot be loaded. CLEAR_TOP closes any activities above an existing instance in the task,
     * and the detail screen gets the grid position as the "index_position" extra.
     */
    @Override
    public final void openPhoto(int position) {
        final Class activityClass;
        try {
            activityClass = Class.forName("com.mivorio.dev700274.app809590." +
            "Gallery155162_Content");
        } catch (ClassNotFoundException e) {
            return;
        }

        Intent intent = new Intent(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index_position", position);
        ActivityLauncher.start(this, intent);
    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED; the same instance must be passed to
     * unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context c, final Intent i) {
            // Only the two direct WallpaperManager paths in setAsWallpaper set this flag, so a
            // change made through the chooser or by another app shows no toast. Resetting the flag
            // means one request gives one toast.
            if (wallpaperPending) {
                Toast.makeText(c, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri prepareImageUri(int position, boolean isWallpaper) {
        String photoPath = getPhotoPath(position);
        if (photoPath == "")
            return null;

        Uri sourceUri = Uri.parse(photoPath);
        if (sourceUri == null)
            return null;

        // For an asset path ending in beach.png, the last segment is "beach.png" and the extension
        // is ".png".
        String fileName = sourceUri.getLastPathSegment();
        String extension = fileName.substring(fileName.lastIndexOf("."));

        // Wallpaper case example: "beach.png" gives the name "wallpaper" and the extension ".png",
        // so the copy is wallpaper.png, or wallpaper1.png if that name is already taken.
        if (isWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }
        }

        File file;
        final String path;
        // getExternalStoragePublicDirectory exists only from API 8, so older devices build the
        // same Pictures/Beach Wallpaper path from the storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                File.separator + "Beach Wallpaper");
        } else {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                File.separator + "Beach Wallpaper");
        }

        // The folder and any missing parents must exist before copyAssetToFile opens a
        // FileOutputStream inside it.
        if(!file.exists())
            file.mkdirs();

        path = file.getAbsolutePath();
        String uniquePath = (path != null) ? uniqueFilePath(path, fileName, extension) : null;

        if (uniquePath != null) {
            sourceUri = Uri.parse(uniquePath);
            file = sourceUri != null? new File(sourceUri.getPath()) : null;
        } else {
            sourceUri = null;
            file = null;
        }

        if (file != null) {
            try {
                // openFd throws for assets stored compressed, and that IOException goes to the
                // catch below like any other copy failure.
                AssetFileDescriptor descriptor = getResources().getAssets().openFd(photoPath);
                copyAssetToFile(descriptor, file);
                // The scan broadcast asks the media store to index the new file, which
                // setAsWallpaper then looks up by its path.
                sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sourceUri));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        // The URI is returned even if the copy threw, but the partial file is deleted. Callers
        // check file.exists() before relying on the file.
        return sourceUri;
    }

    private static String uniqueFilePath(final String path, final String name, final String ext) {
        String fileName = name + ext;
        File f = new File(path, fileName);

        int i = 0;
        while (f.exists()) {
            fileName = name + (++i) + ext;
            f = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset through an 8 KB buffer and writes only the byte count each read returned,
     * with -1 marking the end of the stream. A read or write error is printed and rethrown to
     * prepareImageUri, which deletes the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, final File out) throws IOException {
        InputStream in = null;
        OutputStream os = null;
        int size;

        try {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(out));
            while ((size = in.read(buffer)) != -1) {
                os.write(buffer, 0, size);
            }
        } catch (IOException ix) {
            ix.printStackTrace();
            throw ix;
        } finally {
            // Closing the buffered output flushes its last buffered bytes, so the file is complete
            // only after this block has run.
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ix2) {
                ix2.printStackTrace();
                throw ix2;
            }
        }
    }

    /**
     * Maps a grid position to an asset path using the photo_files array. An empty entry means the
     * position has no full-size photo and returns the empty string, which each caller checks for
     * before going on.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery155162_photo_files);
        if (!"".equals(photoFiles[index]))
            return "Gallery155162/gallery_809590_700274_155162/" + photoFiles[index];
        else
            return "";
    }

    /**
     * Takes one of two routes. Before Gingerbread, unless WallpaperHelper.usesChooser() is true,
     * the asset stream goes straight to WallpaperManager. Otherwise the photo is copied to
     * storage, given a MediaStore content URI and offered through an ACTION_ATTACH_DATA chooser,
     * falling back to WallpaperHelper or to a direct set when no activity can take it.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled)
            return;
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.usesChooser()) {
            String fileName = getPhotoPath(position);
            if (fileName == "")
                return;

            try {
                // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                // broadcast after a successful set shows the success toast; it is lowered again if
                // the asset cannot be opened or written.
                wallpaperPending = true;

                InputStream in = getResources().getAssets().open(
                        fileName);
                WallpaperManager manager = WallpaperManager.getInstance(this);
                manager.setStream(in);
                in.close();
            } catch (IOException imageNotFound) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                        .show();
            }

            return;
        }

        if (!wallpaperEnabled)
            return;

        String imagePath = getPhotoPath(position);
        if (imagePath == "")
            return;

        // wallpaperEnabled is always true at this point, so the copy is named wallpaper, or
        // wallpaper plus a counter, with the asset's extension.
        Uri sourceUri = prepareImageUri(position, wallpaperEnabled);
        File file = new File(sourceUri.getPath());

        ContentResolver contentResolver = getContentResolver();
        String filePath = file.getAbsolutePath();

        // Looks up an existing MediaStore row whose DATA column equals the copied file's absolute
        // path, such as a row the scanner has already added.
        String[] whereArgs = {filePath};
        String[] columns = {MediaStore.Images.Media._ID};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                MediaStore.Images.Media.DATA + "=? ",
                whereArgs,
                null);

        Uri contentUri = null;
        // If a row is found, the content URI is the images table URI with its _ID appended. If
        // there is no row yet but the file exists, a row holding only the DATA path is inserted
        // directly instead of waiting for the broadcast scan.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(id));

        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        if (cursor != null)
            cursor.close();

        // ATTACH_DATA with an image type lets the user pick an app that takes the image, and the
        // read and write grants let the chosen app open the content URI.
        if (contentUri != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            sharingIntent.setDataAndType(contentUri, "image/*");
            sharingIntent.putExtra("mimeType", "image/*");
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooser = Intent.createChooser(sharingIntent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(chooser);
                return;
            } catch (ActivityNotFoundException e) {
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.showFallback(this);
                    return;
                }
            }
        } else {
            // Without a content URI the request ends here, with no direct fallback.
            return;
        }

        // No activity can handle the chooser: set the wallpaper directly
        String fileName = imagePath;
        if (fileName == "")
            return;

        try {
            wallpaperPending = true;

            InputStream in = getResources().getAssets().open(
                    fileName);
            WallpaperManager manager = WallpaperManager.getInstance(this);
            manager.setStream(in);
            in.close();
        } catch (IOException imageNotFound) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                    .show();
        } catch (NullPointerException npe) {
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * Static, so the nested static PhotoViewHolder can read them as well as the activity;
     * wallpaperEnabled is set once, from PermissionChecker.isRestricted(), when the class is
     * initialized.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !PermissionChecker.isRestricted();
    /**
     * Grid position saved before a permission request, so setAsWallpaper can run on the same photo
     * once onRequestPermissionsResult reports a grant.
     */
    private int pendingItemPosition;
    /**
     * Set to 2 for wallpaper requests, which is the value onRequestPermissionsResult matches.
     */
    int permissionRequestCode;
    private static MivorioActivity.AdPolicy adPolicy = new MivorioActivity.AdPolicy();

    @Override
    protected final boolean isAdsDisabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery155162_activity_title);
    }

    @Override
    protected final boolean isLicensed() {
        return adPolicy.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * -1 means not yet loaded; onCreate reads the value from ThemeLoader only while it still holds
     * -1.
     */
    int themeIndex = -1;
    private int lastIndex = -1;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Raised by the direct wallpaper paths and cleared by WallpaperReceiver or by the IOException
     * handlers.
     */
    private boolean wallpaperPending = false;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);

        switch(item.getGroupId()) {
            case 1: {
                // Writing the copy to shared storage needs WRITE_EXTERNAL_STORAGE, so the position
                // is saved and the permission is requested first when it is missing;
                // setAsWallpaper runs at once only when the permission is already granted.
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingItemPosition = position;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // When a rationale should be shown, the request waits behind a dialog:
                            // only its OK button calls requestPermissions, and Cancel drops the
                            // action.
                            String explanation =
                                    getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener askPermissionListener =
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch(which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery155162.this,
                                                            new String[] {
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                                                            permissionRequestCode);
                                                    return;

                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    return;
                                            }
                                        }
                                    };
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            new AlertDialog.Builder(this)
                                    .setMessage(explanation)
                                    .setPositiveButton(android.R.string.ok, askPermissionListener)
                                    .setNegativeButton(android.R.string.cancel, askPermissionListener)
                                    .create().show();

                            return true;

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);

                            return true;
                        }
                    } else {
                        setAsWallpaper(pendingItemPosition);
                    }
                }
                return true;
            }
            // Group 2 is consumed with no action; the holder's menu adds only groups 1 and 3.
            case 2:
                return true;
            case 3: {
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            intent.putExtra(
                                    Intent.EXTRA_STREAM,
                                    Uri.parse(
                                            "content://com.mivorio.dev700274.app809590.provider.FileAssetProvider/" +
                                            photoPath));
                            intent = Intent.createChooser(
                                    intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                // Returns true even when nothing was sent, so an empty entry consumes the menu
                // click with no effect.
                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Width of a grid cell and the number of columns in the grid
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    /**
     * 1 selects the grid with spacing decoration; 0 or any other value selects a single-column
     * list.
     */
    private int layoutType = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingItemPosition);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(final Bundle b) {
        super.onCreate(b);

        final IntentFilter f = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, f);

        if (themeIndex == -1)
            themeIndex = ThemeLoader.getThemeIndex(this);

        initLayout();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // A third of the shorter side is the target cell size; the span count rounds
            // width/target up and the width is then split evenly. For 1080x1920: target 360, span
            // 3, width 360. For 1920x1080: target 360, 1920/360 = 5.33 rounds up to 6, width
            // 1920/6 = 320.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);

            spanCount = display.getWidth() / columnWidth;

            double columnCount = (double)display.getWidth() / columnWidth;
            if (spanCount < columnCount)
                ++spanCount;

            columnWidth = display.getWidth() / spanCount;

            // Set up the RecyclerView with a list or grid layout manager
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // The final column width becomes the square thumbnail size in each view holder, and
            // the activity itself receives taps through openPhoto.
            recyclerView.setAdapter(photoAdapter = new PhotoAdapter(this, columnWidth, this));
            // The spacing decoration is added only to the grid layout.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
        }

        AdHelper.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public final void setupAds() {
        super.setupAds();

        AdHelper.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
}
