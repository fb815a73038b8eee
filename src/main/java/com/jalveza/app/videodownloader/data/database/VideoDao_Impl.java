package com.jalveza.app.videodownloader.data.database;

import androidx.room.EntityInsertionAdapter;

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
}
