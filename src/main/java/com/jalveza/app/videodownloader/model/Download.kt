/*
 * Holds one stored download of a video at a given quality. It can be built by Room, which uses the
 * converter to turn stored text into a Uri, or by reading a raw Cursor row column by column.
 */
package com.jalveza.app.videodownloader.model

import android.database.Cursor
import android.net.Uri
import androidx.room.TypeConverter
import androidx.room.TypeConverters

data class Download(
    @JvmField val id: String, // Id of the video this download belongs to
    @JvmField val quality: String,
    @JvmField val status: Int,
    @JvmField val max: Long,
    @JvmField val progress: Long,
    @JvmField val seen: Boolean,
    @JvmField @field:TypeConverters(Download.Converter::class) val file_uri: Uri?,
    @JvmField val download_id: Long?,
    @JvmField val created_at: Long,
    @JvmField val updated_at: Long,
) {
    /**
     * Looks up each column by name, so the cursor must hold video_id and every other column read
     * here or the lookup throws. seen is true only when stored as 1, and a null file_uri or
     * download_id column stays null.
     */
    constructor(cursor: Cursor) : this(
        cursor.getString(cursor.getColumnIndexOrThrow("video_id")),
        cursor.getString(cursor.getColumnIndexOrThrow("quality")),
        cursor.getInt(cursor.getColumnIndexOrThrow("status")),
        cursor.getLong(cursor.getColumnIndexOrThrow("max")),
        cursor.getLong(cursor.getColumnIndexOrThrow("progress")),
        cursor.getInt(cursor.getColumnIndexOrThrow("seen")) == 1,
        cursor.getColumnIndexOrThrow("file_uri").let { if (cursor.isNull(it)) null else cursor.getString(it) }?.let { Uri.parse(it) },
        cursor.getColumnIndexOrThrow("download_id").let { if (cursor.isNull(it)) null else cursor.getLong(it) },
        cursor.getLong(cursor.getColumnIndexOrThrow("created_at")),
        cursor.getLong(cursor.getColumnIndexOrThrow("updated_at")),
    )

    object Converter {
        @TypeConverter
        @JvmStatic
        fun fromString(value: String?) = value?.let { Uri.parse(value) }
    }
}
