package com.jalveza.app.videodownloader.data.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalveza.app.videodownloader.model.Download;

class DownloadDao_Impl$1 extends EntityInsertionAdapter<Download> {
    public final DownloadDao_Impl dao;

    public DownloadDao_Impl$1(DownloadDao_Impl dao, TubeDatabase_Impl __db) {
        super(__db);
        this.dao = dao;
    }

    @Override
    @NonNull
    public final String createQuery() {
        // A row that breaks a uniqueness constraint is skipped, and the stored row is kept
        // unchanged.
        return "INSERT OR IGNORE INTO `downloads` (`video_id`,`quality`,`status`,`max`,`progress`,`seen`,`file_uri`,`download_id`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
            @NonNull final Download entity) {
        // Placeholder numbers follow the column list in the query. seen is stored as 1 or 0, and a
        // null file_uri or download_id is stored as NULL.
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
