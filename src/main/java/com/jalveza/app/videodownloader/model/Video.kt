/*
 * Describes one video record that can be read from a database row and shown as a list item.
 * Equality and hashing cover all seven fields, so two instances built from the same row compare
 * equal. Rows come in through the Cursor constructor, and EMPTY is one shared instance with empty
 * strings and zero duration.
 */
package com.jalveza.app.videodownloader.model

import android.database.Cursor
import java.io.Serializable

class Video(val id: String, val title: String, val artist: String, val artist_url: String,
            val thumb: String, val url: String, val duration: Long) : Serializable, ListItem {

    /**
     * Each column is looked up by name with getColumnIndexOrThrow, so a cursor missing any of
     * these seven columns throws instead of building a partial Video.
     */
    constructor(cursor: Cursor) : this(
            cursor.getString(cursor.getColumnIndexOrThrow("video_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("title")),
            cursor.getColumnIndexOrThrow("artist").let { index ->
                if (cursor.isNull(index)) {
                    ""
                } else {
                    cursor.getString(index) ?: ""
                }
            },
            cursor.getColumnIndexOrThrow("artist_url").let { index ->
                if (cursor.isNull(index)) {
                    ""
                } else {
                    cursor.getString(index) ?: ""
                }
            },
            cursor.getColumnIndexOrThrow("thumb").let { index ->
                if (cursor.isNull(index)) {
                    ""
                } else {
                    cursor.getString(index) ?: ""
                }
            },
            cursor.getString(cursor.getColumnIndexOrThrow("url")),
            cursor.getLong(cursor.getColumnIndexOrThrow("duration"))
    )

    override val itemType: Int
         get() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Video) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (artist != other.artist) return false
        if (artist_url != other.artist_url) return false
        if (thumb != other.thumb) return false
        if (url != other.url) return false
        if (duration != other.duration) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals compares, in the same order, so equal videos always
        // get equal hash codes.
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + artist.hashCode()
        result = 31 * result + artist_url.hashCode()
        result = 31 * result + thumb.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "Video(id=$id, title=$title, artist=$artist, artist_url=$artist_url, thumb=$thumb, url=$url, duration=$duration)"
    }

    companion object {

        @JvmField
        val EMPTY = Video("", "", "", "", "", "", 0)
    }
}
