package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store as an app that targets SDK 28 sees it: rows of file paths, found by
 * path. (Robolectric's own refuses the file path of apps that target SDK 29 and up.)
 */
public class MediaStoreRows extends ContentProvider {

    /**
     * A row's id is its index plus 1, so ids start at 1.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        // Only selectionArgs[0], taken as the file path, is read. A query without arguments
        // throws.
        if (paths.contains(selectionArgs[0])) {
            // For duplicate paths, indexOf gives the earliest row.
            rows.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // For example, the first insert returns uri/1 and the second uri/2, the same ids that
        // query gives back.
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
