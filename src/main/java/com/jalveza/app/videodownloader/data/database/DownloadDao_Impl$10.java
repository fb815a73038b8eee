package com.jalveza.app.videodownloader.data.database;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.jalveza.app.videodownloader.model.Download;
import com.jalveza.app.videodownloader.model.DownloadAndVideo;
import com.jalveza.app.videodownloader.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the all-downloads query and pairs each download with its video.
 */
class DownloadDao_Impl$10 implements Callable<List<DownloadAndVideo>> {
    public DownloadDao_Impl$10(DownloadDao_Impl dao, RoomSQLiteQuery _statement) {
        this.dao = dao;
        this.statement = _statement;
    }

    @Override
    @NonNull
    public final List<DownloadAndVideo> call() throws Exception {
        // One transaction covers both the downloads query and the videos lookup, so both see the
        // same state.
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
                // The first pass collects each video_id. Repeated ids collapse into one map key.
                while (_cursor.moveToNext()) {
                    _collectionVideo.put(_cursor.getString(_cursorIndexOfVideoId), null);
                }
                // Rewind to before the first row so the second pass starts from the top.
                _cursor.moveToPosition(-1);
                // Fills the map with one Video per id in batched lookups instead of one query per
                // row.
                dao.__fetchRelationshipvideosAscomZappAppVideodownloaderModelVideo(_collectionVideo);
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
                    // A NULL column is handed to the converter as null.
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
                    // Null when the videos table has no row for this id.
                    _tmpVideo = _collectionVideo.get(_tmpKey);
                    _result.add(new DownloadAndVideo(_item,_tmpVideo));
                }
                // Marked successful only after every row is read. An exception ends the
                // transaction without it.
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
     * The query is kept for every run of the flow and released only when this object is finalized.
     */
    @Override
    public final void finalize() {
        statement.release();
    }

    public final DownloadDao_Impl dao;

    public final RoomSQLiteQuery statement;
}
