package com.jalveza.app.videodownloader.data.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalveza.app.videodownloader.model.Video;

class VideoDao_Impl$2 extends EntityDeletionOrUpdateAdapter<Video> {
    public VideoDao_Impl$2(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // Removes rows whose video_id equals the single bound value; an unknown id removes
        // nothing.
        return "DELETE FROM `videos` WHERE `video_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Video video) {
        // Unused: the DAO has no delete method.
        throw null;
    }
}
