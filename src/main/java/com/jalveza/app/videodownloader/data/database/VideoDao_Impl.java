/*
 * Implements VideoDao on the generated database. add and insert run the shared INSERT OR IGNORE
 * statement inside a transaction. showVideos returns a cursor over every row of videos. Each write
 * bracket follows the same order: assert, begin, insert, mark successful, and end in finally.
 */
package com.jalveza.app.videodownloader.data.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalveza.app.videodownloader.model.Video;

import java.util.List;

@SuppressWarnings("unchecked")
public final class VideoDao_Impl implements VideoDao {
  public final TubeDatabase_Impl __db;

  /**
   * Holds one prepared insert statement that is reused across calls; bind fills its seven
   * placeholders for each video.
   */
  public final EntityInsertionAdapter __insertionAdapterOfVideo;

  public VideoDao_Impl(TubeDatabase_Impl __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideo = new InsertionAdapterOfVideo(__db);
    new DeletionAdapterOfVideo(__db);
  }

  @Override
  public void add(final Video video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideo.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      // If insert throws before setTransactionSuccessful, ending the transaction here rolls the
      // write back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Video> videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so a failure on any row undoes every row, and an
      // empty list commits nothing.
      __insertionAdapterOfVideo.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor showVideos() {
    final String _sql = "SELECT * FROM videos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The caller owns the returned cursor and has to close it; the query runs outside any
    // transaction.
    return __db.query(_statement);
  }

  static final class InsertionAdapterOfVideo extends EntityInsertionAdapter<Video> {
    public InsertionAdapterOfVideo(RoomDatabase __db) {
      super(__db);
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Video video) {
      // Placeholder indexes follow the column order in createQuery, from 1 for video_id to 7 for
      // duration. bindString rejects null, so all six string getters must return non-null values.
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
      // OR IGNORE skips, without an error, any row that breaks a uniqueness constraint. Re-adding
      // a video whose key is already stored keeps the stored row unchanged.
      return "INSERT OR IGNORE INTO `videos` (`video_id`,`title`,`artist`,`artist_url`,`thumb`,`url`,`duration`) VALUES (?,?,?,?,?,?,?)";
    }
  }

  static final class DeletionAdapterOfVideo extends EntityDeletionOrUpdateAdapter<Video> {
    public DeletionAdapterOfVideo(RoomDatabase __db) {
      super(__db);
    }

    @Override
    public final String createQuery() {
      return "DELETE FROM `videos` WHERE `video_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Video video) {
      // Unused: the DAO has no delete method.
      throw null;
    }
  }
}
