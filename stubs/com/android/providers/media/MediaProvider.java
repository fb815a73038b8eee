/*
 * Stand-in for the device's media store (the "media" authority), which Robolectric lacks: video
 * rows in a SQLite table and their files in a folder of the app's files. Only what the app uses of
 * MediaStore.Video: query, insert, openFile, delete, and MediaStore.createDeleteRequest. Tests and the start command register it with
 * Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 */
package com.android.providers.media;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;
    private File folder;

    @Override
    public boolean onCreate() {
        folder = new File(getContext().getFilesDir(), "media");
        folder.mkdirs();
        // Rows live in an in-memory database, so they vanish whenever the provider is created
        // anew, whereas the device's media store keeps them across runs.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " _display_name TEXT, mime_type TEXT, relative_path TEXT, album TEXT,"
                + " duration INTEGER NOT NULL DEFAULT 0, _size INTEGER NOT NULL DEFAULT 0,"
                + " is_pending INTEGER NOT NULL DEFAULT 0, date_added INTEGER, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // A file's size is known once it has been written through openFile.
        try (Cursor files = db.query("video", new String[] {"_id", "_data"}, null, null, null, null, null)) {
            while (files.moveToNext()) {
                File file = files.isNull(1) ? null : new File(files.getString(1));
                if (file != null && file.exists()) {
                    ContentValues size = new ContentValues();
                    size.put(MediaStore.MediaColumns.SIZE, file.length());
                    db.update("video", size, "_id = ?", new String[] {files.getString(0)});
                }
            }
        }
        // Every uri is served from the single video table, whatever volume or media type its path
        // names, while the device's provider picks its table from the uri.
        Cursor cursor = db.query("video", projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (!row.containsKey(MediaStore.Video.Media.ALBUM) && relativePath != null) {
            // The folder a video is saved in is its album.
            row.put(MediaStore.Video.Media.ALBUM, new File(relativePath).getName());
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        long id = db.insert("video", null, row);
        if (id < 0) {
            return null;
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            ContentValues data = new ContentValues();
            data.put(MediaStore.MediaColumns.DATA, new File(folder, id + "_" + row.getAsString(
                    MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
            db.update("video", data, "_id = ?", new String[] {String.valueOf(id)});
        }
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = db.query("video", new String[] {"_data"}, where(uri, null),
                args(uri, null), null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)),
                    ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        try (Cursor files = db.query("video", new String[] {"_data"}, where, args, null, null, null)) {
            while (files.moveToNext()) {
                if (!files.isNull(0)) {
                    new File(files.getString(0)).delete();
                }
            }
        }
        int count = db.delete("video", where, args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    // MediaStore.createDeleteRequest. The device's own consent dialog is not rebuilt: the request
    // counts as allowed, so the files go at once, and the intent handed back shows nothing.
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) {
            // Any other call method gives null here, while the device's provider answers several
            // more.
            return null;
        }
        ClipData uris = extras.getParcelable(MediaStore.EXTRA_CLIP_DATA, ClipData.class);
        for (int i = 0; i < uris.getItemCount(); i++) {
            delete(uris.getItemAt(i).getUri(), null, null);
        }
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0,
                new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("video", values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    // A uri that ends in a row id selects that row, on top of the selection.
    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        args[n] = uri.getLastPathSegment();
        return args;
    }
}
