/*
 * Implements DownloadDao with Room over the downloads table, with observable lists, blocking
 * inserts, deletes and targeted updates, a one-row lookup and a raw cursor. The insert and delete
 * adapters and the shared update statements are built once in the constructor and reused; every
 * write binds its values in the order of the SQL placeholders and commits inside a database
 * transaction. The three Flow queries follow one path: a Callable reads the matching downloads
 * rows and collects their video_id values. It then loads the matching videos rows with one IN
 * query, in batches when there are many, and pairs each Download with its Video as a
 * DownloadAndVideo. Each Flow reruns its Callable whenever the downloads or videos table changes.
 */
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Every field is created once per DAO instance and shared by all calls, so the compiled statements
 * are reused rather than prepared again for each write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl implements DownloadDao {
  // Database that owns every statement and transaction here; the Callables reach it through their
  // dao field.
  public final TubeDatabase_Impl __db;

  // INSERT OR IGNORE adapter used by insert(List): a row that breaks a table constraint is
  // skipped, and the existing row is kept.
  public final EntityInsertionAdapter<Download> __insertionAdapterOfDownload;

  // INSERT OR REPLACE adapter used by add: a row that breaks a table constraint replaces the
  // existing row.
  public final EntityInsertionAdapter<Download> __insertionAdapterOfDownload_1;

  // Deletes by the pair video_id and quality, so only those two fields of the passed Download
  // matter.
  public final EntityDeletionOrUpdateAdapter<Download> __deletionAdapterOfDownload;

  public final SharedSQLiteStatement __preparedStmtOfUpdateById;

  public final SharedSQLiteStatement __preparedStmtOfUpdateUri;

  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusByDownloadId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateFileUriByDownloadId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateRunningToFailed;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByUri;

  // Held on the instance, but the read paths call Download.Converter.fromString statically.
  public final Download.Converter __converter = Download.Converter.INSTANCE;

  public DownloadDao_Impl(@NonNull final TubeDatabase_Impl __db) {
    this.__db = __db;
    // Both insertion adapters receive this DAO, although their bind methods read only the entity.
    this.__insertionAdapterOfDownload = new InsertionAdapterOfDownload(this, __db);
    this.__insertionAdapterOfDownload_1 = new ReplacingInsertionAdapterOfDownload(this, __db);
    this.__deletionAdapterOfDownload = new DeletionAdapterOfDownload(__db);
    this.__preparedStmtOfUpdateById = new PreparedStmtOfUpdateById(__db);
    this.__preparedStmtOfUpdateUri = new PreparedStmtOfUpdateUri(__db);
    this.__preparedStmtOfUpdateStatusByDownloadId = new PreparedStmtOfUpdateStatusByDownloadId(__db);
    this.__preparedStmtOfUpdateFileUriByDownloadId = new PreparedStmtOfUpdateFileUriByDownloadId(__db);
    this.__preparedStmtOfUpdateRunningToFailed = new PreparedStmtOfUpdateRunningToFailed(__db);
    this.__preparedStmtOfDeleteByUri = new PreparedStmtOfDeleteByUri(__db);
  }

  // Rows qualify only when download_id is NULL and status is 1, 3 or 4, newest created_at first.
  // The leading true asks Room to run each query in a transaction, and the table array makes the
  // Flow emit again after any change to videos or downloads.
  @Override
  public Flow<List<DownloadAndVideo>> flowPendingOrSuccessOrFailedDownloadByRxDownload() {
    final String _sql = "SELECT * FROM downloads WHERE download_id IS NULL AND (status = 1 OR status = 3 OR status = 4) ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"videos","downloads"}, new FlowPendingOrSuccessOrFailedDownloadByRxDownloadCallable(this, _statement));
  }

  // Same shape as the query above, but it keeps only status 1 or 2 among rows whose download_id is
  // NULL.
  @Override
  public Flow<List<DownloadAndVideo>> flowPendingAndRunningDownloadByRxDownload() {
    final String _sql = "SELECT * FROM downloads WHERE download_id IS NULL AND (status = 1 OR status = 2) ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"videos","downloads"}, new FlowPendingAndRunningDownloadByRxDownloadCallable(this, _statement));
  }

  // Emits every download with no filter, newest first, each paired with its video row, or with
  // null when no videos row has that video_id.
  @Override
  public Flow<List<DownloadAndVideo>> getDownloads() {
    final String _sql = "SELECT * FROM downloads ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"videos","downloads"}, new GetDownloadsCallable(this, _statement));
  }

  // Blocking call that must run off any coroutine transaction; the insert and the commit share one
  // transaction, and endTransaction in finally rolls back if insert throws.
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

  // The whole list goes into one transaction, so a failure part way rolls back the earlier rows;
  // rows that conflict are skipped silently and do not fail the batch.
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

  // Removes the row whose video_id and quality match the given Download; when nothing matches, the
  // call succeeds and changes nothing.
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

  // Indexes 1 to 4 fill the SET list (max, progress, status, updated_at) and 5 to 6 fill the WHERE
  // clause (video_id, quality). Swapping any pair writes values into the wrong columns without
  // raising an error.
  @Override
  public void updateById(final String id, final String quality, final long max, final long progress,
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
    _stmt.bindString(_argIndex, quality);
    __executeUpdate(__preparedStmtOfUpdateById, _stmt);
  }

  // file must be non-null, because its toString() result is bound directly; it is written to
  // file_uri along with status and updated_at for the row matching id and quality.
  @Override
  public void updateUri(final String id, final String quality, final Uri file, final int status,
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
    _stmt.bindString(_argIndex, quality);
    __executeUpdate(__preparedStmtOfUpdateUri, _stmt);
  }

  // Matches on download_id with plain equality, so rows whose download_id is NULL are never
  // updated here.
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
    // downloadId takes the last index because the WHERE placeholder follows the two SET
    // placeholders in the SQL.
    _stmt.bindLong(_argIndex, downloadId);
    __executeUpdate(__preparedStmtOfUpdateStatusByDownloadId, _stmt);
  }

  // Sets only file_uri and updated_at, leaving status as it was; file must be non-null for the
  // same reason as in updateUri.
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

  // Takes no arguments: every row with status 2 is set to status 4 in one statement, and
  // updated_at is left unchanged.
  @Override
  public void updateRunningToFailed() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRunningToFailed.acquire();
    __executeUpdate(__preparedStmtOfUpdateRunningToFailed, _stmt);
  }

  // Matches the stored file_uri text exactly, so uri must be in the same string form that
  // Uri.toString() produced on insert.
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
    // The outer finally returns the statement to its SharedSQLiteStatement even if
    // beginTransaction or the update throws, so later callers can acquire it again.
    try {
      __db.beginTransaction();
      try {
        // The count of affected rows is discarded; updating zero rows does not count as an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      _shared.release(_stmt);
    }
  }

  // Returns the first row with this video_id and status 3, or null when there is none; with
  // several qualities matching, LIMIT 1 keeps whichever row SQLite returns first.
  @Override
  public Download loadCompleteByVideoId(final String videoId) {
    final String _sql = "SELECT * FROM downloads WHERE video_id = ? AND status = 3 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, videoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the current row is read, and the Download(Cursor) constructor maps its columns.
      return _cursor.moveToFirst() ? new Download(_cursor) : null;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released in finally, so a mapping failure cannot
      // hold them open.
      _statement.release();
    }
  }

  // Returns an open cursor over every download, newest first; the caller owns it and must close
  // it.
  @Override
  public Cursor showDownloads() {
    final String _sql = "SELECT * FROM downloads ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  // Fills the values of _map in place: each key is a video_id, and on return it maps to the
  // matching Video, or stays null when the videos table has no such row. It runs inside the
  // caller's transaction so that it sees the same data as the downloads query.
  public final void __fetchRelationshipvideosAscomJalvezaAppVideodownloaderModelVideo(
      @NonNull final ArrayMap<String, Video> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means no query; an IN () clause with no placeholders would not be valid SQL.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite caps the number of bound parameters, so large key sets are fetched in batches
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // With a cap of 999 and 2,100 keys, this loop calls itself on batches of 999, 999 and then
      // 102 keys; each batch returns filled and is copied back into _map.
      final ArrayMap<String, Video> _tmpInnerMap = new ArrayMap<String, Video>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while (_mapIndex < _limit) {
        // Each batch starts with null values and is filled by the recursive call, which takes the
        // single-query path below because the batch never exceeds the cap.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipvideosAscomJalvezaAppVideodownloaderModelVideo(_tmpInnerMap);
          // Copying back overwrites each key's null with the fetched Video, or with null again
          // when nothing matched.
          _map.putAll((Map<String, Video>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Handles the leftover keys when the count is not an exact multiple of the cap.
      if (_tmpIndex > 0) {
        __fetchRelationshipvideosAscomJalvezaAppVideodownloaderModelVideo(_tmpInnerMap);
        _map.putAll((Map<String, Video>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Names the columns explicitly, which fixes their positions at 0 to 6, the positions read from
    // the cursor below.
    _stringBuilder.append("SELECT `video_id`,`title`,`artist`,`artist_url`,`thumb`,`url`,`duration` FROM `videos` WHERE `video_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one ? per key separated by commas, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The only bound arguments are the keys, so the count equals the key set size and the bind
    // index runs from 1 to that size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // This read is not wrapped in its own transaction; it relies on the caller's transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "video_id");
      // If video_id is somehow missing from the result, the map is left unfilled and every paired
      // Video stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed indexes match the order of the explicit SELECT list above; reordering that list
      // requires changing these too.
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
        // Guards against rows whose key is not in the map; every row returned should pass, since
        // the IN list was built from the same keys.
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
          // duration is read as a long, so a NULL duration becomes 0.
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
          _item_1 = new Video(_tmpVideoId,_tmpTitle,_tmpArtist,_tmpArtist_url,_tmpThumb,_tmpUrl,_tmpDuration);
          // Keys are unique in the ArrayMap, so downloads sharing one video_id all receive the
          // same Video instance.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Binds all ten columns of a Download to an INSERT OR IGNORE statement; the column order in
  // createQuery must match the indexes used in bind.
  static final class InsertionAdapterOfDownload extends EntityInsertionAdapter<Download> {
    public final DownloadDao_Impl dao;

    public InsertionAdapterOfDownload(DownloadDao_Impl dao, TubeDatabase_Impl __db) {
      super(__db);
      this.dao = dao;
    }

    @Override
    @NonNull
    public final String createQuery() {
      // The ten placeholders map to indexes 1 to 10 in bind, from video_id through updated_at.
      return "INSERT OR IGNORE INTO `downloads` (`video_id`,`quality`,`status`,`max`,`progress`,`seen`,`file_uri`,`download_id`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
        @NonNull final Download entity) {
      // The video_id column takes its value from the entity's id field.
      statement.bindString(1, entity.id);
      statement.bindString(2, entity.quality);
      statement.bindLong(3, entity.status);
      statement.bindLong(4, entity.max);
      statement.bindLong(5, entity.progress);
      final int _tmp;
      // SQLite has no boolean type, so seen is stored as 1 or 0, and the read path treats any
      // nonzero value as true.
      _tmp = entity.seen ? 1 : 0;
      statement.bindLong(6, _tmp);
      // A null file_uri is bound as SQL NULL rather than as the string "null", which keeps IS NULL
      // checks and deleteByUri matches correct.
      final String _tmp_1 = entity.file_uri != null ? entity.file_uri.toString() : null;
      if (_tmp_1 == null) {
        statement.bindNull(7);
      } else {
        statement.bindString(7, _tmp_1);
      }
      // download_id is a nullable Long; leaving it null makes the row visible to the two Flow
      // queries that require download_id IS NULL.
      if (entity.download_id == null) {
        statement.bindNull(8);
      } else {
        statement.bindLong(8, entity.download_id);
      }
      statement.bindLong(9, entity.created_at);
      statement.bindLong(10, entity.updated_at);
    }
  }

  // Identical binding to InsertionAdapterOfDownload; only the conflict clause differs, so any
  // change to one bind method must be repeated in the other.
  static final class ReplacingInsertionAdapterOfDownload extends EntityInsertionAdapter<Download> {
    public final DownloadDao_Impl dao;

    public ReplacingInsertionAdapterOfDownload(DownloadDao_Impl dao, TubeDatabase_Impl __db) {
      super(__db);
      this.dao = dao;
    }

    @Override
    @NonNull
    public final String createQuery() {
      // OR REPLACE deletes the conflicting row and inserts the new one, so all ten columns,
      // including created_at, come from the passed Download.
      return "INSERT OR REPLACE INTO `downloads` (`video_id`,`quality`,`status`,`max`,`progress`,`seen`,`file_uri`,`download_id`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
        @NonNull final Download entity) {
      statement.bindString(1, entity.id);
      statement.bindString(2, entity.quality);
      statement.bindLong(3, entity.status);
      statement.bindLong(4, entity.max);
      statement.bindLong(5, entity.progress);
      final int _tmp;
      _tmp = entity.seen ? 1 : 0;
      statement.bindLong(6, _tmp);
      final String _tmp_1 = entity.file_uri != null ? entity.file_uri.toString() : null;
      if (_tmp_1 == null) {
        statement.bindNull(7);
      } else {
        statement.bindString(7, _tmp_1);
      }
      if (entity.download_id == null) {
        statement.bindNull(8);
      } else {
        statement.bindLong(8, entity.download_id);
      }
      statement.bindLong(9, entity.created_at);
      statement.bindLong(10, entity.updated_at);
    }
  }

  // Used through handle() in delete; the base adapter binds one entity and runs this DELETE.
  static final class DeletionAdapterOfDownload extends EntityDeletionOrUpdateAdapter<Download> {
    public DeletionAdapterOfDownload(RoomDatabase __db) {
      super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
      // The WHERE clause uses video_id and quality, the same pair that updateById and updateUri
      // match on.
      return "DELETE FROM `downloads` WHERE `video_id` = ? AND `quality` = ?";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
        @NonNull final Download entity) {
      statement.bindString(1, entity.id);
      statement.bindString(2, entity.quality);
    }
  }

  // Statement behind updateById; its placeholder order fixes the bind indexes used there.
  static final class PreparedStmtOfUpdateById extends SharedSQLiteStatement {
    public PreparedStmtOfUpdateById(RoomDatabase __db) {
      super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
      final String _query = "UPDATE downloads SET max = ?, progress = ?, status = ?, updated_at = ? WHERE video_id = ? AND quality = ?";
      return _query;
    }
  }

  // Statement behind updateUri; file_uri is the first placeholder, then status, updated_at,
  // video_id and quality.
  static final class PreparedStmtOfUpdateUri extends SharedSQLiteStatement {
    public PreparedStmtOfUpdateUri(RoomDatabase __db) {
      super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
      final String _query = "UPDATE downloads SET file_uri = ?, status = ?, updated_at = ? WHERE video_id = ? AND quality = ?";
      return _query;
    }
  }

  // Statement behind updateStatusByDownloadId, keyed on download_id rather than on video_id and
  // quality.
  static final class PreparedStmtOfUpdateStatusByDownloadId extends SharedSQLiteStatement {
    public PreparedStmtOfUpdateStatusByDownloadId(RoomDatabase __db) {
      super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
      final String _query = "UPDATE downloads SET status = ?, updated_at = ? WHERE download_id = ?";
      return _query;
    }
  }

  // Statement behind updateFileUriByDownloadId; status is left out, so a caller needing a status
  // change must issue that separately.
  static final class PreparedStmtOfUpdateFileUriByDownloadId extends SharedSQLiteStatement {
    public PreparedStmtOfUpdateFileUriByDownloadId(RoomDatabase __db) {
      super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
      final String _query = "UPDATE downloads SET file_uri = ?, updated_at = ? WHERE download_id = ?";
      return _query;
    }
  }

  // Takes no parameters, so acquire() followed by execution is enough; nothing needs binding.
  static final class PreparedStmtOfUpdateRunningToFailed extends SharedSQLiteStatement {
    public PreparedStmtOfUpdateRunningToFailed(RoomDatabase __db) {
      super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
      final String _query = "UPDATE downloads SET status = 4 WHERE status = 2";
      return _query;
    }
  }

  // Statement behind deleteByUri; a NULL file_uri never equals a bound string, so rows without a
  // file are never removed by it.
  static final class PreparedStmtOfDeleteByUri extends SharedSQLiteStatement {
    public PreparedStmtOfDeleteByUri(RoomDatabase __db) {
      super(__db);
    }

    @Override
    @NonNull
    public final String createQuery() {
      final String _query = "DELETE FROM downloads WHERE file_uri = ?";
      return _query;
    }
  }

  // Result loader for getDownloads, rerun by the Flow on every table change. It keeps the pooled
  // query for its whole life, because each rerun executes the same RoomSQLiteQuery again.
  static final class GetDownloadsCallable implements Callable<List<DownloadAndVideo>> {
    public GetDownloadsCallable(DownloadDao_Impl dao, RoomSQLiteQuery _statement) {
      this.dao = dao;
      this.statement = _statement;
    }

    @Override
    @NonNull
    public final List<DownloadAndVideo> call() throws Exception {
      // The downloads read and the videos lookup share this transaction, so both see one
      // consistent state of the two tables.
      dao.__db.beginTransaction();
      try {
        // Column indexes are looked up by name because SELECT * gives no fixed order;
        // getColumnIndexOrThrow fails early if the table lacks a column.
        final Cursor _cursor = DBUtil.query(dao.__db, statement, true, null);
        try {
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
          final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
          final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // First pass: collects each distinct video_id with a null value; duplicates collapse
          // into one key, so each video is fetched only once.
          final ArrayMap<String, Video> _collectionVideo = new ArrayMap<String, Video>();
          while (_cursor.moveToNext()) {
            _collectionVideo.put(_cursor.getString(_cursorIndexOfVideoId), null);
          }
          // Rewinds to before the first row so the second pass starts at row 0; without it the
          // second loop would produce an empty list.
          _cursor.moveToPosition(-1);
          // Fills _collectionVideo in place, so the lookups below find each Video by key.
          dao.__fetchRelationshipvideosAscomJalvezaAppVideodownloaderModelVideo(_collectionVideo);
          // Sized to the row count because the second pass adds exactly one entry per row.
          final List<DownloadAndVideo> _result = new ArrayList<DownloadAndVideo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Download _item;
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            final String _tmpQuality;
            _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpMax;
            _tmpMax = _cursor.getLong(_cursorIndexOfMax);
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            final boolean _tmpSeen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp != 0;
            final Uri _tmpFile_uri;
            final String _tmp_1;
            // The null check comes first because getString on a NULL column cannot be relied on to
            // return null.
            if (_cursor.isNull(_cursorIndexOfFileUri)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFileUri);
            }
            // The Converter turns the stored string back into a Uri, and that column being NULL
            // gives null here.
            _tmpFile_uri = Download.Converter.fromString(_tmp_1);
            final Long _tmpDownload_id;
            if (_cursor.isNull(_cursorIndexOfDownloadId)) {
              _tmpDownload_id = null;
            } else {
              _tmpDownload_id = _cursor.getLong(_cursorIndexOfDownloadId);
            }
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdated_at;
            _tmpUpdated_at = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new Download(_tmpVideoId,_tmpQuality,_tmpStatus,_tmpMax,_tmpProgress,_tmpSeen,_tmpFile_uri,_tmpDownload_id,_tmpCreated_at,_tmpUpdated_at);
            final Video _tmpVideo;
            final String _tmpKey;
            // The key is the same video_id read above; get returns null when no videos row
            // matched, so DownloadAndVideo can hold a null Video.
            _tmpKey = _cursor.getString(_cursorIndexOfVideoId);
            _tmpVideo = _collectionVideo.get(_tmpKey);
            _result.add(new DownloadAndVideo(_item,_tmpVideo));
          }
          // Marks the read transaction successful only after every row has been mapped; any
          // exception leaves it unmarked for endTransaction.
          dao.__db.setTransactionSuccessful();
          return _result;
        } finally {
          _cursor.close();
        }
      } finally {
        dao.__db.endTransaction();
      }
    }

    /**
     * Releases the pooled query only when the Callable is garbage collected, since the Flow may
     * call call() again at any time before that.
     */
    @Override
    public final void finalize() {
      statement.release();
    }

    public final DownloadDao_Impl dao;

    public final RoomSQLiteQuery statement;
  }

  // Same two-pass load as GetDownloadsCallable, here over the status 1 or 2 rows with a NULL
  // download_id.
  static final class FlowPendingAndRunningDownloadByRxDownloadCallable implements Callable<List<DownloadAndVideo>> {
    public FlowPendingAndRunningDownloadByRxDownloadCallable(DownloadDao_Impl dao, RoomSQLiteQuery _statement) {
      this.dao = dao;
      this.statement = _statement;
    }

    @Override
    @NonNull
    public final List<DownloadAndVideo> call() throws Exception {
      // Transaction, cursor handling, batch fetch and row mapping match GetDownloadsCallable step
      // for step; edits to the mapping must be made in all three Callables.
      dao.__db.beginTransaction();
      try {
        final Cursor _cursor = DBUtil.query(dao.__db, statement, true, null);
        try {
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
          final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
          final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final ArrayMap<String, Video> _collectionVideo = new ArrayMap<String, Video>();
          while (_cursor.moveToNext()) {
            _collectionVideo.put(_cursor.getString(_cursorIndexOfVideoId), null);
          }
          _cursor.moveToPosition(-1);
          dao.__fetchRelationshipvideosAscomJalvezaAppVideodownloaderModelVideo(_collectionVideo);
          final List<DownloadAndVideo> _result = new ArrayList<DownloadAndVideo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Download _item;
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            final String _tmpQuality;
            _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpMax;
            _tmpMax = _cursor.getLong(_cursorIndexOfMax);
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            final boolean _tmpSeen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp != 0;
            final Uri _tmpFile_uri;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFileUri)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFileUri);
            }
            _tmpFile_uri = Download.Converter.fromString(_tmp_1);
            final Long _tmpDownload_id;
            if (_cursor.isNull(_cursorIndexOfDownloadId)) {
              _tmpDownload_id = null;
            } else {
              _tmpDownload_id = _cursor.getLong(_cursorIndexOfDownloadId);
            }
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdated_at;
            _tmpUpdated_at = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new Download(_tmpVideoId,_tmpQuality,_tmpStatus,_tmpMax,_tmpProgress,_tmpSeen,_tmpFile_uri,_tmpDownload_id,_tmpCreated_at,_tmpUpdated_at);
            final Video _tmpVideo;
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfVideoId);
            _tmpVideo = _collectionVideo.get(_tmpKey);
            _result.add(new DownloadAndVideo(_item,_tmpVideo));
          }
          dao.__db.setTransactionSuccessful();
          return _result;
        } finally {
          _cursor.close();
        }
      } finally {
        dao.__db.endTransaction();
      }
    }

    @Override
    public final void finalize() {
      statement.release();
    }

    public final DownloadDao_Impl dao;

    public final RoomSQLiteQuery statement;
  }

  // Same two-pass load as GetDownloadsCallable, here over the status 1, 3 or 4 rows with a NULL
  // download_id.
  static final class FlowPendingOrSuccessOrFailedDownloadByRxDownloadCallable implements Callable<List<DownloadAndVideo>> {
    public FlowPendingOrSuccessOrFailedDownloadByRxDownloadCallable(DownloadDao_Impl dao, RoomSQLiteQuery _statement) {
      this.dao = dao;
      this.statement = _statement;
    }

    @Override
    @NonNull
    public final List<DownloadAndVideo> call() throws Exception {
      // The columns and mapping match the other two Callables; only the SQL held in statement
      // differs.
      dao.__db.beginTransaction();
      try {
        final Cursor _cursor = DBUtil.query(dao.__db, statement, true, null);
        try {
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
          final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
          final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final ArrayMap<String, Video> _collectionVideo = new ArrayMap<String, Video>();
          while (_cursor.moveToNext()) {
            _collectionVideo.put(_cursor.getString(_cursorIndexOfVideoId), null);
          }
          _cursor.moveToPosition(-1);
          dao.__fetchRelationshipvideosAscomJalvezaAppVideodownloaderModelVideo(_collectionVideo);
          final List<DownloadAndVideo> _result = new ArrayList<DownloadAndVideo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Download _item;
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            final String _tmpQuality;
            _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpMax;
            _tmpMax = _cursor.getLong(_cursorIndexOfMax);
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            final boolean _tmpSeen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp != 0;
            final Uri _tmpFile_uri;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFileUri)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFileUri);
            }
            _tmpFile_uri = Download.Converter.fromString(_tmp_1);
            final Long _tmpDownload_id;
            if (_cursor.isNull(_cursorIndexOfDownloadId)) {
              _tmpDownload_id = null;
            } else {
              _tmpDownload_id = _cursor.getLong(_cursorIndexOfDownloadId);
            }
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdated_at;
            _tmpUpdated_at = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new Download(_tmpVideoId,_tmpQuality,_tmpStatus,_tmpMax,_tmpProgress,_tmpSeen,_tmpFile_uri,_tmpDownload_id,_tmpCreated_at,_tmpUpdated_at);
            final Video _tmpVideo;
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfVideoId);
            _tmpVideo = _collectionVideo.get(_tmpKey);
            _result.add(new DownloadAndVideo(_item,_tmpVideo));
          }
          dao.__db.setTransactionSuccessful();
          return _result;
        } finally {
          _cursor.close();
        }
      } finally {
        dao.__db.endTransaction();
      }
    }

    /**
     * Releases the statement supplied by flowPendingOrSuccessOrFailedDownloadByRxDownload once
     * this Callable is collected.
     */
    @Override
    public final void finalize() {
      statement.release();
    }

    public final DownloadDao_Impl dao;

    public final RoomSQLiteQuery statement;
  }
}
