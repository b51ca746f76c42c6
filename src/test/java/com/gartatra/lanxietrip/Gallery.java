/*
 * Serves a photo gallery through the content provider calls, with all three calls sharing one list
 * of file paths. insert appends a path and returns a URI whose id is that path's 1-based position.
 * query lists rows newest first, and openFile opens the file at an id's position read-only. delete
 * and update change nothing and return 0.
 */
package com.gartatra.lanxietrip;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The device's photo gallery (MediaStore's images: _id and _data, newest first), which the device runner fills with 'photo FILE'. */
public class Gallery extends ContentProvider {

    /**
     * An id is a 1-based index into this list, and nothing here removes entries, so an id keeps
     * pointing at the same path.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String one = uri.getLastPathSegment();
        // Walking from the highest id down gives newest-first rows; with three photos, the rows
        // come out 3, 2, 1.
        for (int id = paths.size(); id >= 1; id--) {
            String path = paths.get(id - 1);
            // A numeric last segment, such as the 2 in …/media/2, selects just that id. Otherwise
            // the first selection argument must equal the path, and null arguments match every
            // row.
            if (one.matches("\\d+") ? Integer.parseInt(one) == id : selectionArgs == null || selectionArgs[0].equals(path)) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // The _id column gets the id as a long, and every other requested column gets
                    // the path.
                    row.add(MediaStore.Images.Media._ID.equals(column) ? (Object) (long) id : path);
                }
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The last URI segment is read as the 1-based id, so id 2 opens the second path inserted.
        return ParcelFileDescriptor.open(new File(paths.get(Integer.parseInt(uri.getLastPathSegment()) - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
