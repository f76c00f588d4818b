/*
 * Serves files packed in the app's assets to other apps through content URIs, using the URI path
 * without its leading slash as the asset path. onCreate stores the AssetManager, and the two open
 * methods and query all read through it, so none of them works before onCreate has run. Both open
 * methods do the same lookup and turn any IOException into a FileNotFoundException with a
 * localized message. query reports a display name, an optional size, a fixed image/jpeg type and a
 * data column. insert, update and delete change nothing.
 */
package com.mivorio.dev337735.app728689;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate and shared by the open methods and query.
     */
    private AssetManager assets;

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        // Every URI reports the same type, which matches the MIME type column that query fills in.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Drops the leading slash, so a path of "/Gallery121897/x.jpg" becomes the asset-relative
        // path "Gallery121897/x.jpg".
        final String filePath = uri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }

        try {
            // openFd can only give a descriptor for an asset stored uncompressed; otherwise it
            // throws IOException, which is rethrown as FileNotFoundException.
            return assets.openFd(filePath);
        } catch (final IOException e) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts)
            throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and the options bundle are not read.
        final String filePath = uri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }

        try {
            return assets.openFd(filePath);
        } catch (final IOException e) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
                        final String sortOrder) {
        final String filePath = uri.getPath().substring(1);
        // Stays 0 when the asset can't be opened or is empty, and then the SIZE column is left out
        // below.
        long afdLen = 0;
        if (filePath != null) {
            try {
                final AssetFileDescriptor afd = assets.openFd(filePath);
                if (afd != null) {
                    afdLen = afd.getLength();
                    // The descriptor is opened only to read its length, so it is closed at once.
                    afd.close();
                }
            } catch (final IOException e) {
                // Ignored.
            }
        }

        final String[] columns;

        // The column layout chosen here must match the row built below: three columns without
        // size, or four with SIZE second.
        if (afdLen == 0) {
            columns = new String[3];
            columns[0] = OpenableColumns.DISPLAY_NAME;
            columns[1] = MediaStore.MediaColumns.MIME_TYPE;
            columns[2] = MediaStore.MediaColumns.DATA;
        } else {
            columns = new String[4];
            columns[0] = OpenableColumns.DISPLAY_NAME;
            columns[1] = OpenableColumns.SIZE;
            columns[2] = MediaStore.MediaColumns.MIME_TYPE;
            columns[3] = MediaStore.MediaColumns.DATA;
        }

        final MatrixCursor cursor = new MatrixCursor(columns);
        if (afdLen == 0) {
            // The last path segment fills both the display name and the data column, for example
            // "x.jpg" for ".../Gallery121897/x.jpg".
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), afdLen, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Formats the error text from the application's string resource, with the URI as its argument.
     */
    private static String fileNotFoundMessage(final Uri uri) {
        final MivorioApplication app = MivorioApplication.getInstance();
        return app.getString(R.string.unable_to_open_file, uri);
    }
}// FileAssetProvider
