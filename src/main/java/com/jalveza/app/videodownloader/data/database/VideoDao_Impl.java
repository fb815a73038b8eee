package com.jalveza.app.videodownloader.data.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import com.jalveza.app.videodownloader.model.Video;

import java.util.List;

@SuppressWarnings("unchecked")
public final class VideoDao_Impl implements VideoDao {
  public final TubeDatabase_Impl __db;

  /**
   * Prepares its statement from the adapter's insert query and binds each Video into it.
   */
  public final EntityInsertionAdapter __insertionAdapterOfVideo;

  public VideoDao_Impl(TubeDatabase_Impl __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideo = new VideoDao_Impl$1(__db);
    new VideoDao_Impl$2(__db);
  }

  @Override
  public void add(final Video video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideo.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Video> videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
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
    return __db.query(_statement);
  }
}
