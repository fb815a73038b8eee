package com.jalveza.app.videodownloader.data.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalveza.app.videodownloader.model.Download;

class DownloadDao_Impl$2 extends EntityInsertionAdapter<Download> {
    public final DownloadDao_Impl dao;

    public DownloadDao_Impl$2(DownloadDao_Impl dao, TubeDatabase_Impl __db) {
        super(__db);
        this.dao = dao;
    }

    @Override
    @NonNull
    public final String createQuery() {
        // A conflicting row is removed and the new one written in full, so created_at and every
        // other column take the entity's values.
        return "INSERT OR REPLACE INTO `downloads` (`video_id`,`quality`,`status`,`max`,`progress`,`seen`,`file_uri`,`download_id`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement,
            @NonNull final Download entity) {
        // Bound in the same order and with the same null handling as the ignoring insert. seen
        // becomes 1 or 0.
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
