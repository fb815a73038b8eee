package com.jalveza.app.videodownloader.data.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalveza.app.videodownloader.model.Video;

class VideoDao_Impl$1 extends EntityInsertionAdapter<Video> {
    public VideoDao_Impl$1(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Video video) {
        // Indexes 1-7 follow createQuery()'s column order. bindString rejects null, so each string
        // getter must return non-null.
        stmt.bindString(1, video.getId());
        stmt.bindString(2, video.getTitle());
        stmt.bindString(3, video.getArtist());
        stmt.bindString(4, video.getArtist_url());
        stmt.bindString(5, video.getThumb());
        stmt.bindString(6, video.getUrl());
        stmt.bindLong(7, video.getDuration());
    }

    @Override
    public final String createQuery() {
        // A row that breaks a uniqueness constraint is skipped, and the stored row is kept.
        return "INSERT OR IGNORE INTO `videos` (`video_id`,`title`,`artist`,`artist_url`,`thumb`,`url`,`duration`) VALUES (?,?,?,?,?,?,?)";
    }
}
