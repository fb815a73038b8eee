/*
 * Exposes the app's videos and downloads tables to other apps as a read-only content provider. A
 * UriMatcher filled at construction maps the two paths under the authority to codes. getType turns
 * a code into a directory MIME type, and query uses it to choose which DAO cursor to return. The
 * DAOs come from the Hilt singleton component through an entry point, looked up again on each
 * query, because the provider has no injected fields.
 */
package com.jalveza.app.videodownloader

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import com.blankj.utilcode.util.LogUtils
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.data.database.VideoDao

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * File này xử lý truy vấn của các ứng dụng bên ngoài trong việc truy vấn dữ liệu trong bảng videos và downloads
 */
class TubeDatabaseProvider:ContentProvider() {
    companion object{
        private const val PROVIDER_NAME = "com.jalveza.videoplayer.videodownloader.provider"
        private const val VIDEOS = 1
        private const val DOWNLOADS = 2
    }

    /**
     * Matches only the exact paths "videos" (code 1) and "downloads" (code 2) under the authority;
     * any other path, such as "videos/5", yields NO_MATCH (-1).
     */
    val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    init {
        uriMatcher.addURI(PROVIDER_NAME, "videos", VIDEOS)
        uriMatcher.addURI(PROVIDER_NAME, "downloads", DOWNLOADS)
    }

    override fun getType(uri: Uri): String? {
        val type: String?
        when (uriMatcher.match(uri)) {
            VIDEOS -> type = "vnd.android.cursor.dir/vnd." + uri.authority + ".videos"
            DOWNLOADS -> type = "vnd.android.cursor.dir/vnd." + uri.authority + ".downloads"
            else -> type = null
        }
        LogUtils.d("ContentProvider: getType(): $uri - return: $type")
        return type
    }

    override fun onCreate(): Boolean {
        LogUtils.d("AppContentProvider created: $callingPackage")
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        LogUtils.d("Query content: $uri")

        // Without an attached context the Hilt entry point cannot be reached, so the query fails
        // instead of returning data.
        val applicationContext = context?.applicationContext
            ?: throw IllegalStateException()
        val hiltEntryPoint = EntryPointAccessors.fromApplication(applicationContext, AppContentProviderEntryPoint::class.java)
        val videoDao = hiltEntryPoint.providesVideoDao()
        val downloadDao = hiltEntryPoint.providesDownloadDao()

        // Stays null for any unmatched URI, so callers get null rather than an empty cursor.
        var cursor: Cursor? = null

        // Projection, selection, selectionArgs and sortOrder are not used; each match returns the
        // DAO's full cursor.
        when (uriMatcher.match(uri)) {
            VIDEOS -> cursor = videoDao.showVideos()
            DOWNLOADS -> cursor = downloadDao.showDownloads()
        }
        return cursor

    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return -1
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        return -1
    }

    /**
     * Installed in the singleton component, so these DAOs are the app-wide instances the rest of
     * the app uses.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppContentProviderEntryPoint {
        fun providesVideoDao(): VideoDao
        fun providesDownloadDao(): DownloadDao
    }
}
