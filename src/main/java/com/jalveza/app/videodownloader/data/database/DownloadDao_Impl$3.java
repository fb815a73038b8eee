package com.jalveza.app.videodownloader.data.database;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalveza.app.videodownloader.model.Download;

class DownloadDao_Impl$3 extends EntityDeletionOrUpdateAdapter<Download> {
    public DownloadDao_Impl$3(RoomDatabase __db) {
        super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // Only video_id and quality pick the row to delete. The entity's other fields play no
        // part, and no match deletes nothing.
        return "DELETE FROM `downloads` WHERE `video_id` = ? AND `quality` = ?";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
            @NonNull final Download entity) {
        statement.bindString(1, entity.id);
        statement.bindString(2, entity.quality);
    }
}
