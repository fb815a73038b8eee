package com.jalveza.app.videodownloader.data.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DownloadDao_Impl$6 extends SharedSQLiteStatement {
    public DownloadDao_Impl$6(RoomDatabase __db) {
        super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // Matches by download_id. Rows whose download_id is NULL are never touched, since NULL
        // never equals a bound value.
        final String _query = "UPDATE downloads SET status = ?, updated_at = ? WHERE download_id = ?";
        return _query;
    }
}
