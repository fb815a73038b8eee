package com.jalveza.app.videodownloader.data.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DownloadDao_Impl$9 extends SharedSQLiteStatement {
    public DownloadDao_Impl$9(RoomDatabase __db) {
        super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // Every row with this exact file_uri is deleted. A bound NULL matches no row.
        final String _query = "DELETE FROM downloads WHERE file_uri = ?";
        return _query;
    }
}
