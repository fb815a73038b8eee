package com.jalveza.app.videodownloader.data.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DownloadDao_Impl$8 extends SharedSQLiteStatement {
    public DownloadDao_Impl$8(RoomDatabase __db) {
        super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // Takes no arguments: every row with status 2 moves to status 4, and updated_at is not
        // changed.
        final String _query = "UPDATE downloads SET status = 4 WHERE status = 2";
        return _query;
    }
}
