package com.jalveza.app.videodownloader.data.database;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalveza.app.videodownloader.model.Download;
import com.jalveza.app.videodownloader.model.DownloadAndVideo;
import com.jalveza.app.videodownloader.model.Video;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl implements DownloadDao {
  public final TubeDatabase_Impl __db;

  public final EntityInsertionAdapter<Download> __insertionAdapterOfDownload;

  public final EntityInsertionAdapter<Download> __insertionAdapterOfDownload_1;

  public final EntityDeletionOrUpdateAdapter<Download> __deletionAdapterOfDownload;

  public final SharedSQLiteStatement __preparedStmtOfUpdateById;

  public final SharedSQLiteStatement __preparedStmtOfUpdateUri;

  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusByDownloadId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateFileUriByDownloadId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateRunningToFailed;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByUri;

  public final Download.Converter __converter = Download.Converter.INSTANCE;

  // Each adapter and statement is built once here and tied to this database. A shared statement
  // reuses one compiled statement across calls.
  public DownloadDao_Impl(@NonNull final TubeDatabase_Impl __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownload = new DownloadDao_Impl$1(this, __db);
    this.__insertionAdapterOfDownload_1 = new DownloadDao_Impl$2(this, __db);
    this.__deletionAdapterOfDownload = new DownloadDao_Impl$3(__db);
    this.__preparedStmtOfUpdateById = new DownloadDao_Impl$4(__db);
    this.__preparedStmtOfUpdateUri = new DownloadDao_Impl$5(__db);
    this.__preparedStmtOfUpdateStatusByDownloadId = new DownloadDao_Impl$6(__db);
    this.__preparedStmtOfUpdateFileUriByDownloadId = new DownloadDao_Impl$7(__db);
    this.__preparedStmtOfUpdateRunningToFailed = new DownloadDao_Impl$8(__db);
    this.__preparedStmtOfDeleteByUri = new DownloadDao_Impl$9(__db);
  }

  @Override
  public Flow<List<DownloadAndVideo>> flowPendingOrSuccessOrFailedDownloadByRxDownload() {
    final String _sql = "SELECT * FROM downloads WHERE download_id IS NULL AND (status = 1 OR status = 3 OR status = 4) ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"videos","downloads"}, new DownloadDao_Impl$12(this, _statement));
  }

  @Override
  public Flow<List<DownloadAndVideo>> flowPendingAndRunningDownloadByRxDownload() {
    final String _sql = "SELECT * FROM downloads WHERE download_id IS NULL AND (status = 1 OR status = 2) ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"videos","downloads"}, new DownloadDao_Impl$11(this, _statement));
  }

  @Override
  public Flow<List<DownloadAndVideo>> getDownloads() {
    final String _sql = "SELECT * FROM downloads ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"videos","downloads"}, new DownloadDao_Impl$10(this, _statement));
  }

  @Override
  public void add(final Download download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownload_1.insert(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Download> downloads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownload.insert(downloads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Download download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownload.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateById(final String id, final String path, final long max, final long progress,
      final int status, final long updateTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, max);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, progress);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 5;
    _stmt.bindString(_argIndex, id);
    _argIndex = 6;
    _stmt.bindString(_argIndex, path);
    __executeUpdate(__preparedStmtOfUpdateById, _stmt);
  }

  @Override
  public void updateUri(final String id, final String path, final Uri file, final int status,
      final long updateTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUri.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, file.toString());
    _argIndex = 2;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 4;
    _stmt.bindString(_argIndex, id);
    _argIndex = 5;
    _stmt.bindString(_argIndex, path);
    __executeUpdate(__preparedStmtOfUpdateUri, _stmt);
  }

  @Override
  public void updateStatusByDownloadId(final long downloadId, final int status,
      final long updateTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByDownloadId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, downloadId);
    __executeUpdate(__preparedStmtOfUpdateStatusByDownloadId, _stmt);
  }

  @Override
  public void updateFileUriByDownloadId(final long downloadId, final Uri file,
      final long updateTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileUriByDownloadId.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, file.toString());
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, downloadId);
    __executeUpdate(__preparedStmtOfUpdateFileUriByDownloadId, _stmt);
  }

  @Override
  public void updateRunningToFailed() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRunningToFailed.acquire();
    __executeUpdate(__preparedStmtOfUpdateRunningToFailed, _stmt);
  }

  @Override
  public void deleteByUri(final String uri) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUri.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, uri);
    __executeUpdate(__preparedStmtOfDeleteByUri, _stmt);
  }

  // Runs an acquired shared statement in a transaction and hands it back for reuse.
  private void __executeUpdate(final SharedSQLiteStatement _shared,
      final SupportSQLiteStatement _stmt) {
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      _shared.release(_stmt);
    }
  }

  @Override
  public Download loadCompleteByVideoId(final String videoId) {
    final String _sql = "SELECT * FROM downloads WHERE video_id = ? AND status = 3 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, videoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? new Download(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor showDownloads() {
    final String _sql = "SELECT * FROM downloads ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  // Replaces each key's null value in the map with the Video whose video_id matches. Keys with no
  // videos row stay null. The map is changed in place.
  public final void __fetchRelationshipvideosAscomZappAppVideodownloaderModelVideo(
      @NonNull final ArrayMap<String, Video> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set means no query is run at all.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite caps the number of bound parameters, so large key sets are fetched in batches
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      final ArrayMap<String, Video> _tmpInnerMap = new ArrayMap<String, Video>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      // For example, with a cap of 999, 2500 keys run as batches of 999, 999 and 502.
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipvideosAscomZappAppVideodownloaderModelVideo(_tmpInnerMap);
          // The recursive call only fills the inner map, so its values are copied back here before
          // the map is cleared.
          _map.putAll((Map<String, Video>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Fetch the last, partial batch.
      if (_tmpIndex > 0) {
        __fetchRelationshipvideosAscomZappAppVideodownloaderModelVideo(_tmpInnerMap);
        _map.putAll((Map<String, Video>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `video_id`,`title`,`artist`,`artist_url`,`thumb`,`url`,`duration` FROM `videos` WHERE `video_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key, numbered from 1.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "video_id");
      // Without a video_id column no row can be matched, so every value is left null.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These indices follow the column order of the SELECT built above and must change with it.
      final int _cursorIndexOfVideoId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfArtist = 2;
      final int _cursorIndexOfArtistUrl = 3;
      final int _cursorIndexOfThumb = 4;
      final int _cursorIndexOfUrl = 5;
      final int _cursorIndexOfDuration = 6;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only keys that were asked for are filled.
        if (_map.containsKey(_tmpKey)) {
          final Video _item_1;
          final String _tmpVideoId;
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
          final String _tmpTitle;
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          final String _tmpArtist;
          _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
          final String _tmpArtist_url;
          _tmpArtist_url = _cursor.getString(_cursorIndexOfArtistUrl);
          final String _tmpThumb;
          _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          final long _tmpDuration;
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
          _item_1 = new Video(_tmpVideoId,_tmpTitle,_tmpArtist,_tmpArtist_url,_tmpThumb,_tmpUrl,_tmpDuration);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
