package com.jalveza.app.videodownloader.data.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DownloadDao_Impl$5 extends SharedSQLiteStatement {
    public DownloadDao_Impl$5(RoomDatabase __db) {
        super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // Sets file_uri, status and updated_at for the row matched by video_id and quality.
        final String _query = "UPDATE downloads SET file_uri = ?, status = ?, updated_at = ? WHERE video_id = ? AND quality = ?";
        return _query;
    }
}
