/*
 * Shows the gallery's bundled photos as swipeable full-screen pages, one per entry in the photo
 * file array, and lets the user share the current photo or set it as wallpaper. onCreate connects
 * a PhotoPagerAdapter to the PhotoViewPager, jumps to the page given by the "index_position" extra
 * and registers a receiver for wallpaper-changed broadcasts. Caption visibility lives in
 * captionsVisible, is saved under "CaptionState" and is pushed to fragments on page changes and
 * when the captions item toggles it. Wallpaper requests go through requestStoragePermission, which
 * calls setAsWallpaper at once or after request code 2 is granted in onRequestPermissionsResult.
 * setAsWallpaper either writes the asset straight to WallpaperManager or copies it to public
 * Pictures storage and opens an ATTACH_DATA chooser.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery121897_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int selectedIndex = -1;
    PhotoViewPager viewPager;
    PhotoPagerAdapter adapter;
    /**
     * Gates the index_position lookup in onCreate; nothing in this class sets it to false.
     */
    private boolean applyIndexFromIntent = true;
    /**
     * Computed once per instance from AppStoreUtils; when false the wallpaper menu entries are
     * never shown and setAsWallpaper does nothing.
     */
    private boolean canSetWallpaper = !AppStoreUtils.isRestrictedStore();
    private boolean canShare = true;
    private boolean captionsAvailable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance must be passed to
     * both calls.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

    /**
     * Raised just before a direct WallpaperManager write and lowered on IOException or after
     * WallpaperSetReceiver shows its toast, so the success toast appears only for wallpapers set
     * through that direct path.
     */
    private boolean wallpaperPending = false;
    // for storing the caption state when we change device orientation
    // or move to the background
    private boolean captionsVisible = captionsAvailable;

    /**
     * Null until onCreate; the same cache is handed to every fragment the adapter creates.
     */
    private PhotoCache photoCache = null;

    /**
     * Static, so all instances of this activity share it; here it is only consulted by
     * isAdsEnabled.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    /**
     * Set to 2 before the rationale dialog reads it, matching the only case handled in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    // returns the asset path of the specified photo, or an empty string if there is none
    private String getPhotoAssetPath(int photoIndex) {
        // Negative or out-of-range indexes and blank array entries all yield "", which callers
        // treat as "no photo"; for example an entry "a.jpg" yields the folder prefix followed by
        // "/a.jpg".
        String assetPath = "";
        String[] assetNames = getResources().getStringArray(R.array.Gallery121897_photo_files);
        if (photoIndex >= 0 && photoIndex < assetNames.length) {
            if (!"".equals(assetNames[photoIndex])) {
                assetPath = "Gallery121897/gallery_728689_337735_121897/" + assetNames[photoIndex];
            }

        }

        return assetPath;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // builds a chooser intent for sharing the specified photo,
    // or returns null if the photo can't be shared
    private Intent createShareIntent(int photoIndex) {
        // Result stays null when sharing is off or the photo has no asset path; otherwise it is a
        // chooser wrapping an ACTION_SEND intent for a JPEG stream.
        Intent intent = null;

        if (canShare) {
            if (canShare) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String path = getPhotoAssetPath(photoIndex);
                if (path != "") {
                    // The asset path is appended unchanged after the provider authority, so the
                    // receiving app reads the image through that content provider rather than from
                    // a file.
                    Uri uri = Uri.parse("content://com.mivorio.dev337735.app728689.provider.FileAssetProvider/" + path);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    shareIntent = null;
                }
                intent = shareIntent;
            }

            // Only a non-null intent is wrapped, so a missing photo propagates as null to the
            // caller.
            if (intent != null ) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return intent;

    }

    // requests that the specified photo be set as the device wallpaper;
    // below API 9 (unless DeviceUtils reports otherwise) the photo is set directly
    // with the WallpaperManager; otherwise the photo asset is copied to the gallery
    // and a "set as" chooser is launched. If no activity handles the chooser and the
    // device can't handle it either, the WallpaperManager approach is tried instead.
    private void setAsWallpaper(int photoIndex) {
        // Does nothing when wallpaper setting is disabled or the index has no asset path.
        if (canSetWallpaper) {
            // The direct WallpaperManager write is chosen only below API 9 when DeviceUtils
            // reports no ATTACH_DATA support; every other device takes the chooser branch.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !DeviceUtils.supportsAttachData()) {
                String path = getPhotoAssetPath(photoIndex);
                if (path != "") {
                    try {
                        // The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows finds it set and shows the success toast; the
                        // catch lowers it so a failure shows only the error toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();

                        Analytics.sendEvent("Photo", "Set as wallpaper", path);
                        Analytics.trackEvent("Photo", "Set as wallpaper");

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (canSetWallpaper) {
                String path = getPhotoAssetPath(photoIndex);
                if (path != "") {
                    Uri attachmentUri = copyAssetToGallery(photoIndex, canSetWallpaper);
                    Uri galleryUri = null;

                    // get the photo file
                    File photoFile = new File(attachmentUri.getPath());

                    // get photo file path
                    String photoPath = photoFile.getAbsolutePath();

                    // Find the photo content URI
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{photoPath}, null);
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path; a row with _ID 42 gives EXTERNAL_CONTENT_URI followed by
                    // "/42".
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        galleryUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, photoPath);
                        galleryUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed after both branches because the insert branch does not use the
                    // cursor.
                    if (cursor != null) {
                        cursor.close();
                    }

                    // When neither lookup nor insert produced a URI, no chooser is launched and no
                    // message is shown.
                    if (galleryUri != null) {

                        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAsIntent.setDataAndType(galleryUri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Logged before startActivity, so the event is recorded even when no
                        // activity handles the chooser.
                        Analytics.sendEvent("Photo", "Set picture as", path);
                        Analytics.trackEvent("Photo", "Set picture as");

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Each branch handles the case where no activity accepts ATTACH_DATA:
                            // either DeviceUtils applies its workaround, or the photo is set
                            // directly as in the pre-API 9 path.
                            if (DeviceUtils.hasWallpaperWorkaround()) {
                                DeviceUtils.applyWallpaperWorkaround(this);
                            } else {
                                // try setting the wallpaper directly instead
                                try {
                                    if (path != "") {
                                        try {
                                            // Same direct write as the pre-API 9 branch, with the
                                            // flag raised first so the receiver confirms success.
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(path);
                                            WallpaperManager.getInstance(this).setStream(is);
                                            is.close();

                                            Analytics.sendEvent("Photo", "Set as wallpaper", path);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");

                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // we couldn't do anything sensible here
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // requests storage permission necessary to save a file to the SD card
    private void requestStoragePermission() {
        // The non-rationale branch below passes the literal 2, so both requests reach the same
        // case in onRequestPermissionsResult.
        permissionRequestCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission already held, the wallpaper is set at once for the page showing now;
        // no callback is involved.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(viewPager.getCurrentItem());
        } else {
            // The explanation dialog appears only when the platform says a rationale is due;
            // otherwise the system prompt is requested directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // show an explanation to the user
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button triggers the request; the negative button
                        // matches no case, so cancelling ends the flow without setting a
                        // wallpaper.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery121897_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
    }

    // copies the photo asset to the default Pictures folder
    // on the SD card for access by other apps
    private Uri copyAssetToGallery(int photoIndex, boolean forWallpaper) {
        String photoPath = getPhotoAssetPath(photoIndex);
        Uri uri = null;

        if (photoPath != "") {
            uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its leading dot: "a.png" gives ".png".
                String extn = fileName.substring(fileName.lastIndexOf("."));

                // For wallpapers the base name is replaced while the extension is kept, so "a.png"
                // becomes "wallpaper" and ".png".
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extn = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extn = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extn = ".jpg";
                    }
                }

                // make sure we have the pictures dir before we write the file
                File filePathDir;
                // getExternalStoragePublicDirectory exists from API 8 (FROYO); older builds
                // assemble the Pictures path under the storage root by hand, and both use the same
                // fixed subfolder.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    filePathDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Overlord FanArt Wallpaper");
                } else {
                    filePathDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Overlord FanArt Wallpaper");
                }

                // Parent folders are created when missing so FileOutputStream can create the
                // target file inside them.
                if (!filePathDir.exists()) {
                    filePathDir.mkdirs();
                }

                String filePath = filePathDir.getAbsolutePath();
                if (filePath != null) {
                    // generate a unique file path
                    filePath = uniqueFilePath(filePath, fileName, extn);
                }

                if (filePath != null) {
                    uri = Uri.parse(filePath);
                } else {
                    uri = null;
                }

                // the target file
                File newFile = null;
                if (uri != null) {
                    newFile = new File(uri.getPath());
                }

                // now copy the asset to the filesystem
                if (newFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which lands in the catch
                        // below.
                        copyStream(getResources().getAssets().openFd(photoPath), newFile);
                        // Sent only after the copy succeeds, asking the media scanner to index the
                        // new file so gallery apps and the MediaStore query in setAsWallpaper can
                        // see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        // the file URI is still returned
                        e.printStackTrace();
                    }
                }
            }
        }

        return uri;
    }

    // copies the asset stream to the file
    private static void copyStream(AssetFileDescriptor sourceFd, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1; any IOException is printed and rethrown
            // to the caller.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(sourceFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the buffered stream writes its last buffered bytes to the file, so
                    // the copy is complete only once this close returns.
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // generates a unique file path in the specified dir
    private static String uniqueFilePath(String dir, String fileName, String extn) {
        String filePath = null;
        String name = fileName + extn;
        File file = new File(dir, name);
        int count = 0;
        while (file.exists()) {
            count++;
            name = fileName + count + extn;
            file = new File(dir, name);
        }

        if (file != null) {
            filePath = "file://" + dir + File.separator + name;
        }
        return filePath;
    }

    // updates the Fragment using PhotoViewerFragment#setCaptions
    private void updateFragment(int index, boolean visible, boolean animate) {
        // The bounds check lets onPageScrolled pass index + 1 on the last page without effect.
        // instantiateItem returns the fragment already held for that position or creates one
        // through getItem.
        if (index >= 0 && index < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptions(visible, animate);
            }
        }
    }

    @Override
    protected final boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int index, float val, int offsetPixels) {
        // current fragment
        updateFragment(index, captionsVisible, false);

        // next fragment
        updateFragment(index + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int index) {
        viewPager.imageViewRef = null;

        // current fragment
        updateFragment(index, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getAnalyticsName() {
        return "Photo";
    }

    @Override
    protected final String getScreenTitle() {
        return getString(R.string.Gallery121897_activity_title);
    }

    @Override
    protected final boolean isAdsEnabled() {
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    protected final void initContent() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeResource() {
        int resourceId = super.getThemeResource();

        // map the unpinned detail styles to their pinned counterparts
        if (resourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resourceId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }

        if (resourceId == R.style.DetailOverrides_UnpinnedNoImage) {
            resourceId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resourceId;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        // Dispatches on the group ids given in onCreateContextMenu: 1 is wallpaper, 3 is share, 2
        // is consumed with no action, and any other group goes to the superclass. Each handled
        // group returns true.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Goes through the permission check because the wallpaper path writes a
                        // copy to external storage first.
                        requestStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.Gallery121897_activity_title);

        if (savedInstanceState != null) {
            // Restored before the adapter exists, because getItem passes captionsVisible to each
            // new fragment; a missing key defaults to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }

        // Fetched before the adapter is attached, so fragments created by getItem receive a
        // non-null cache.
        photoCache = PhotoCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, filter);

        // initialise the pager adapter
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // initialise the view pager
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at density 2.0.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        viewPager.setAdapter(adapter);
        // Routes page events to this activity, which keeps captions in sync on the current and
        // neighbouring pages.
        viewPager.setOnPageChangeListener(this);

        // set the current position from the index passed to us as an intent extra
        // this will ensure we are serving up the correct photo when we are launched
        // as a detail view
        if (applyIndexFromIntent) {
            int position = -1;

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Missing extras or a missing key leave -1, which keeps the pager on its first
                // page; a valid index jumps without a scroll animation.
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdHelper.showBanner(this, adContainer, AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            // Group ids here are what onContextItemSelected switches on; each item is added only
            // when its feature is allowed.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // The captions and wallpaper items come from the XML menu and are removed when their
        // feature is off.
        if (menu != null) {
            // check if captions available and if not hide captions action
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            // if cannot set wallpaper, hide set as wallpaper action
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // if we can share, add a menu item
        if (canShare) {
            // Added in code with R.id.share so onOptionsItemSelected can match it;
            // SHOW_AS_ACTION_ALWAYS keeps it on the app bar.
            MenuItem share = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // No canSetWallpaper check is needed here because the item is removed from the
                // menu when it is false.
                requestStoragePermission();
                break;
            case R.id.captions: {
                // The current page animates its change; other live fragments are updated without
                // animation, and pages created later take the new value from getItem.
                captionsVisible = !captionsVisible;
                int currentIndex = viewPager.getCurrentItem();

                // toggle the current page with animation
                updateFragment(currentIndex, captionsVisible, true);

                // now process all the other fragments and set their status
                for (int i = 0; i < adapter.getCount(); i++) {
                    // An entry may be missing or already cleared by destroyItem; both cases give a
                    // null fragment and are skipped.
                    WeakReference<Fragment> ref = adapter.fragmentReferences.get(i);
                    PhotoViewerFragment frag = (PhotoViewerFragment) (ref != null ? ref.get() : null);
                    if (i != currentIndex && frag != null) {
                        frag.setCaptions(captionsVisible, false);
                    }
                }
                break;
            }
            case R.id.share:
                // Shares whichever page is showing when the item is tapped.
                Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                startActivity(shareIntent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save the state of whether captions should be shown or not
        if (outState != null) {
            // The same key is read in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Receives every wallpaper change, including ones made elsewhere, but toasts only
            // while a request from this activity is pending; clearing the flag limits it to one
            // toast per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a page position to the last fragment instantiated there; weak references keep the
         * map from holding destroyed fragments alive, and the captions toggle reads it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object object) {
            super.destroyItem(viewGroup, i, object);
            // The entry stays in the map but its reference is cleared, so later lookups yield
            // null.
            WeakReference<Fragment> r = fragmentReferences.get(i);
            if (r != null) {
                r.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the resource array on each call; getItem indexes the title and caption arrays
            // with the same position, so they must be at least as long.
            return getResources().getStringArray(R.array.Gallery121897_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            Fragment frag = null;
            Resources res = getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery121897_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery121897_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery121897_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Builds the asset path with the same folder prefix as getPhotoAssetPath and
                    // passes the current captionsVisible, so a newly created page matches the
                    // latest toggle.
                    frag = PhotoViewerFragment.newInstance(
                            "Gallery121897/gallery_728689_337735_121897/" + files[i],
                            titles[i],
                            captions[i],
                            captionsVisible,
                            photoCache);
                }
            }
            return frag;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // Any previous reference for this position is cleared and replaced, so the map points
            // at the fragment most recently returned for each position.
            Object object = super.instantiateItem(viewGroup, i);

            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> r = fragmentReferences.get(i);
                if (r != null) {
                    r.clear();
                }
                fragmentReferences.put(i, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }
}
