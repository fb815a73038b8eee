package com.jalveza.app.videodownloader.data.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DownloadDao_Impl$7 extends SharedSQLiteStatement {
    public DownloadDao_Impl$7(RoomDatabase __db) {
        super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // Leaves status as it is. As with the status update, rows with a NULL download_id never
        // match.
        final String _query = "UPDATE downloads SET file_uri = ?, updated_at = ? WHERE download_id = ?";
        return _query;
    }
}
