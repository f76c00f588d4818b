/*
 * Serves the MediaStore authority in tests and keeps the inserted file paths in a list. insert
 * appends the DATA path and returns the given URI with the new row count as its ID, so the first
 * row is 1. query looks up its first selection argument as a path and returns a one-column cursor
 * holding that ID, or no rows. getType, delete and update change nothing.
 */
package com.mivorio.dev337735.app728689;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's MediaStore as an app targeting SDK 28 sees it, with legacy storage: rows are
 * inserted and found by file path. Robolectric's own fake refuses paths, as under scoped storage.
 */
public class LegacyMediaProvider extends ContentProvider {
    /** The file paths of the rows, by ID less one. */
    final List<String> paths = new ArrayList<>();

    static LegacyMediaProvider install() {
        // Registers the provider under MediaStore.AUTHORITY so that the app's resolver calls reach
        // it. It must be called before the activity inserts anything.
        return Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
        // Only selectionArgs[0] is read, whatever the selection text says. A path inserted twice
        // answers with the ID of its first row.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) {
            cursor.addRow(new Object[] {index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // The ID is the list size after adding, so the first insert appends 1 to the given URI and
        // the second appends 2.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
