package com.jalveza.app.videodownloader.data.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DownloadDao_Impl$4 extends SharedSQLiteStatement {
    public DownloadDao_Impl$4(RoomDatabase __db) {
        super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // Arguments bind in order: max, progress, status, updated_at, then video_id and quality to
        // match the row.
        final String _query = "UPDATE downloads SET max = ?, progress = ?, status = ?, updated_at = ? WHERE video_id = ? AND quality = ?";
        return _query;
    }
}
