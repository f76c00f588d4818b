/*
 * Shows the bundled photos as a grid of square thumbnails. A tap opens the content screen at that
 * position, and a long press opens a context menu to set the photo as wallpaper or to share it.
 * For wallpaper, onContextItemSelected checks storage write permission and may show a rationale
 * dialog first; applyPhoto then copies the asset to a public pictures folder, finds or adds its
 * MediaStore row and offers a "set as" chooser. If no activity takes that chooser, it can set the
 * wallpaper through WallpaperManager. Share sends a content URI that the asset provider answers.
 * selectedItemId carries the chosen position across the permission round trip, and
 * wallpaperPending lets the receiver show a toast only for wallpapers set directly here.
 */
package com.mivorio.dev337735.app728689;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.support.v7.app.AlertDialog;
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

public class Gallery121897 extends MivorioActivity {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GridAdapter adapter;
    int selectedIndex;
    /**
     * Request code that the rationale dialog passes on; it is set to
     * WALLPAPER_PERMISSION_REQUEST_CODE so that onRequestPermissionsResult matches it.
     */
    int permissionRequestCode;
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
    /**
     * The group ID of a context-menu item picks the action, and the item ID carries the adapter
     * position of the photo.
     */
    final private int MENU_GROUP_WALLPAPER = 1;
    final private int MENU_GROUP_SHARE = 3;
    private int savedIndex = -1;
    /**
     * Fixed in the constructor and false on restricted stores; it controls both the menu entry and
     * applyPhoto.
     */
    private boolean canSetWallpaper;
    private boolean canShare;
    /**
     * True only while this activity is setting the wallpaper through WallpaperManager, so that
     * other wallpaper changes do not bring up the success toast.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

    /**
     * Side of each square thumbnail, computed in onCreate before the adapter exists; holders read
     * it when they are created.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Adapter position saved before a permission request, so that applyPhoto can use it once
     * permission is granted.
     */
    private int selectedItemId;
    private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;
    /**
     * Starts as LAYOUT_TYPE_GRID; onCreate picks the layout manager and the spacing decoration
     * from it.
     */
    private int layoutType = 1;

    private static final int LAYOUT_TYPE_LIST = 0;
    private static final int LAYOUT_TYPE_GRID = 1;

    public Gallery121897() {
        selectedIndex = -1;
        // Wallpaper actions are turned off for restricted stores; sharing is always on.
        canSetWallpaper = !AppStoreUtils.isRestrictedStore();
        canShare = true;
    }

    @Override
    protected final boolean hasNavigationDrawer() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getAnalyticsName() {
        return "Photo Index";
    }

    @Override
    protected final String getScreenTitle() {
        return getString(R.string.Gallery121897_activity_title);
    }

    @Override
    protected final boolean isAdsEnabled() {
        return helper.isEnabled(this, "none");
    }

    /**
     * Provides one item for each name in the thumbnail file array. An item's position is also used
     * to index the full-size array in getPhotoAssetPath, so the two arrays must list the photos in
     * the same order.
     */
    public final class GridAdapter extends RecyclerView.Adapter {
        private PhotoCache photoCache = null;
        int photoIndexFilesRes;
        String[] fileNames;
        Resources resources;
        private Context context;
        private final LayoutInflater inflater;


        public GridAdapter(Context context) {

            photoIndexFilesRes = R.array.Gallery121897_photo_index_files;
            this.context = context;
            resources  = getResources();
            fileNames = resources.getStringArray(photoIndexFilesRes);
            inflater = LayoutInflater.from(context);
            photoCache = PhotoCache.getInstance(context);

        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GridViewHolder vh = (GridViewHolder)holder;

            // Nothing to bind without a holder and its thumbnail view.
            if (vh == null) {
                return;
            }
            if (vh.thumbnail == null) {
                return;
            }
            // Thumbnails are read from the same asset folder that getPhotoAssetPath uses for
            // full-size photos.
            final String filePath = "Gallery121897/gallery_728689_337735_121897/" + fileNames[position];
            final ImageLoadTask imageLoadTask = new ImageLoadTask(vh.thumbnail, filePath);
            // The path tag is set before the cache lookup and cleared when a drawable comes back
            // at once, so a tag is left only on views that are still waiting for imageLoadTask.
            vh.thumbnail.setTag(filePath);
            final BitmapDrawable drawable = photoCache.getDrawable(filePath, imageLoadTask);
            if (drawable != null) {
                vh.thumbnail.setImageDrawable(drawable);
                vh.thumbnail.setTag(null);
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new GridViewHolder(v);
        }

        public final class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public GridViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // allowed, so no menu opens with nothing but a header.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is sized square from the value computed in onCreate, so the
                    // columns fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // Can be NO_POSITION (-1) if the holder is no longer bound; it is passed on as it
                // is.
                int position = getAdapterPosition();
                try {
                    // The content screen is loaded by class name; if the class can't be found, the
                    // tap does nothing.
                    Class<?> c = Class.forName("com.mivorio.dev337735.app728689.Gallery121897_Content");
                    final Intent intent = new Intent(Gallery121897.this, c);
                    // CLEAR_TOP reuses a content screen that is already in the back stack instead
                    // of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    Navigator.launch(Gallery121897.this, intent);
                } catch (ClassNotFoundException nf) {
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item ID, and onContextItemSelected reads it back
                // to pick the photo.
                final int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(MENU_GROUP_WALLPAPER, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(MENU_GROUP_SHARE, itemId, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }


    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED fires for any change of wallpaper; the toast is shown only
            // if this activity set it directly, and the flag is cleared afterwards.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected final void initContent() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Upon returning true, do not propagate the menu event any further.

        // Ensure itemId is not illegal
        final int itemId = item.getItemId();
        // A holder with no position reports NO_POSITION, which cannot index the photo arrays.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        final int groupId = item.getGroupId();

        switch (groupId) {
            case MENU_GROUP_WALLPAPER:
                if (canSetWallpaper) {

                    // Both the rationale dialog path and the direct request end in
                    // onRequestPermissionsResult with this code.
                    permissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;
                    // Saved because the permission answer comes back later, in
                    // onRequestPermissionsResult, with no menu item to read from.
                    selectedItemId = itemId;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Explains why storage access is needed, and asks again only when OK is
                        // pressed.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener =
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery121897.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;

                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // NO-OP
                                                    break;
                                            }
                                        }
                                    };
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WALLPAPER_PERMISSION_REQUEST_CODE);
                        }

                    } else {
                        // Permission is already held, so the photo is applied at once.
                        applyPhoto(selectedItemId);
                    }
                }
                break;

            case 2:
                // Group 2 has no action.
                break;

            case MENU_GROUP_SHARE: {
                if (canShare) {

                    // Get an intent for share
                    Intent intent = null;
                    if (canShare) {
                        final Intent tempIntent = new Intent(Intent.ACTION_SEND);
                        tempIntent.setType("image/jpeg");
                    final String assetPath = getPhotoAssetPath(itemId);
                        // An empty path means the photo entry is blank, so no chooser is started.
                        if (assetPath != "") {
                        // The asset path becomes the URI path; the provider strips the leading
                        // slash and opens that asset.
                        tempIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app728689.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(tempIntent, getString(R.string.share_using));
                        }
                    }



                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
            break;

            default:
                return super.onContextItemSelected(item);
        }

        // Returning true marks the menu event as handled.
        return true;
    }

    private Uri copyAssetToGallery(int assetIndex, boolean isWallpaper) {
        final String assetPath = getPhotoAssetPath(assetIndex);
        Uri fileUri = null;
        if (assetPath != "") {
            Uri assetFileUri = Uri.parse(assetPath);
            String assetFileName = null;
            String assetFileExt = null;

            if (assetFileUri != null) {
                assetFileName = assetFileUri.getLastPathSegment();
                // The name must contain a dot; the extension keeps it, for example ".jpg".
                assetFileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
            } else {
                return null;
            }

            if (isWallpaper) {
                if (assetFileName == null || "".equals(assetFileName)) {
                    assetFileName = "wallpaper";
                    assetFileExt = ".jpg";
                } else {
                    assetFileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                    assetFileName = "wallpaper";
                }
            } else {
                if (assetFileName != null && !"".equals(assetFileName)) {
                } else {
                    assetFileName = "image";
                    assetFileExt = ".jpg";
                }
            }

            final File imagePathDirectory;

            // From Froyo on, the public pictures directory comes from the platform; before that,
            // it is built by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                imagePathDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                       File.separator + "Overlord FanArt Wallpaper");
            } else {
                imagePathDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Overlord FanArt Wallpaper");
            }

            // Creates the folder on first use so that the copy below has a place to write.
            if (!imagePathDirectory.exists()) {
                imagePathDirectory.mkdirs();
            }

            String imagePath = imagePathDirectory.getAbsolutePath();

            if (imagePath != null) {
                imagePath = uniqueFilePath(imagePath, assetFileName, assetFileExt);
            }

            File imagePathFile = null;
            if (imagePath != null) {
                fileUri = Uri.parse(imagePath);
                if (fileUri != null) {
                    imagePathFile = new File(fileUri.getPath());
                }
            }

            if (imagePathFile != null) {
                try {
                    AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);

                    copyStream(assetDescriptor, imagePathFile);
                    // Asks the media scanner to index the new file so that gallery apps and
                    // MediaStore queries can see it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return fileUri;
    }

    /**
     * Maps an adapter position to the full-size asset path, or to "" when the entry in the array
     * is empty.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String[] files = getResources().getStringArray(R.array.Gallery121897_photo_files);
        String filePath = "";
        if (!"".equals(files[photoIndex]))
            filePath = "Gallery121897/gallery_728689_337735_121897/" + files[photoIndex];
        return filePath;

    }

    private static String uniqueFilePath(String directory, String filename, String extension) {
        String actualFilename = filename + extension;

        File file = new File(directory, actualFilename);
        int index = 0;
        while (file.exists()) {
            actualFilename = filename + (++index) + extension;

            file = new File(directory, actualFilename);
        }

        return "file://" + directory + File.separator + actualFilename;
    }

    /**
     * Copies in 8 KB chunks. Both streams are closed in finally, and any IOException is printed
     * and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor from, File to) throws IOException {

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(from.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(to));
            int count;

            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Sets a photo as wallpaper in one of two ways. On Gingerbread and later, or when the device
     * supports attaching data, it copies the asset, gets a MediaStore URI for the copy and offers
     * a "set as" chooser. Otherwise it streams the asset straight into WallpaperManager. Nothing
     * happens when canSetWallpaper is false.
     */
    private void applyPhoto(int photoIndex) {
        Uri copiedFileUri;
        Intent actionIntent;
        Intent chooser;

        if (canSetWallpaper) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceUtils.supportsAttachData()) {
                if (canSetWallpaper) {
                    final String assetPath = getPhotoAssetPath(photoIndex);
                    if (assetPath != "") {
                        copiedFileUri = copyAssetToGallery(photoIndex, canSetWallpaper);
                        final File fileToSet = new File(copiedFileUri.getPath());
                        String pathToSet = fileToSet.getAbsolutePath();

                        // Looks up the MediaStore row of the copied file by its absolute path.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{pathToSet}, null);

                        Uri imageUri = null;
                        if (c != null && c.moveToFirst()) {

                            int idindex = c.getColumnIndex(MediaStore.Images.Media._ID);
                            int id = c.getInt(idindex);

                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                        } else {
                            // The file is not indexed yet, so a row is added with just its path to
                            // get a content URI.
                            if (fileToSet.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, pathToSet);

                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }

                        }
                        // The cursor is closed on both branches, after its ID has been read.
                        if (c != null) {
                            c.close();
                        }
                        if (imageUri != null) {

                            // ATTACH_DATA with an image type lets the user choose a "set as"
                            // target, such as a wallpaper or contact photo app.
                            actionIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            actionIntent.setDataAndType(imageUri, "image/*");
                            actionIntent.putExtra("mimeType", "image/*");

                            chooser = Intent.createChooser(actionIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets each chosen target start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Analytics.sendEvent("Photo", "Set picture as", assetPath);
                            Analytics.trackEvent("Photo", "Set picture as");

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {

                                // No activity takes the chooser, so a device-specific workaround
                                // is used if there is one; otherwise the asset goes straight to
                                // WallpaperManager.
                                if (DeviceUtils.hasWallpaperWorkaround()) {
                                    DeviceUtils.applyWallpaperWorkaround(this);
                                } else {
                                    // No activity can take the picture: set it as wallpaper directly.
                                    try {
                                        if (assetPath != "") {
                                            final InputStream inputStream;
                                            try {

                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast finds it true and shows the success
                                                // toast.
                                                wallpaperPending = true;

                                                inputStream = getResources().getAssets().open(assetPath);

                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(inputStream);
                                                inputStream.close();

                                                Analytics.sendEvent("Photo", "Set as wallpaper", assetPath);
                                                Analytics.trackEvent("Photo", "Set as wallpaper");
                                            } catch (final IOException ie) {
                                                // Cleared on failure so that a later, unrelated
                                                // wallpaper change does not bring up the success
                                                // toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }

                        }

                    }
                }
            } else {

                // Older devices: set the wallpaper directly from the asset.
                final String assetPath = getPhotoAssetPath(photoIndex);
                // Same direct path as the fallback above, used on devices that can't take the
                // chooser route.
                if (assetPath != "") {
                    final InputStream inputStream;
                    try {

                        wallpaperPending = true;

                        inputStream = getResources().getAssets().open(assetPath);

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                        inputStream.close();

                        Analytics.sendEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (final IOException ie) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the broadcast receiver to detect when the wallpaper had been set.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(wallpaperChangedReceiver, filter);

        setActivityTitle(R.string.Gallery121897_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            double desiredNumberColumns = 3;
            // Aims for three thumbnails across the shorter screen side; on a 1080×1920 screen
            // min(360, 640) gives 360, and on 1920×1080 it gives min(640, 360) = 360.
            thumbnailSize = (int) Math.min( (display.getWidth()) / desiredNumberColumns, (display.getHeight()) / desiredNumberColumns  );

            // Rounds the column count up; at 1920 wide, 1920 / 360 = 5.33, so 5 becomes 6.
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }

            // Shrinks thumbnails so that the whole columns fill the width exactly: 1920 / 6 = 320.
            thumbnailSize = display.getWidth() / columnCount ;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LAYOUT_TYPE_LIST:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;

                case LAYOUT_TYPE_GRID: {
                    this.layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // Created after thumbnailSize is known, because the holders read it when they size
            // their images.
            this.adapter = new GridAdapter(this);

            if (layoutType == LAYOUT_TYPE_GRID) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);

        }
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.showBanner(this, layout, AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; it runs after super.onDestroy.
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the position saved in onContextItemSelected before the request.
                    applyPhoto(selectedItemId);
              }
                return;
            }
            default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
