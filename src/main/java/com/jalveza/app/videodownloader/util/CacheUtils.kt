package com.jalveza.app.videodownloader.util

import com.blankj.utilcode.util.CacheDiskStaticUtils

object CacheUtils {
    /** The download server tab the user chose last ("download_server"), the first by default. */
    fun getSelectedServerIndex(): Int =
        CacheDiskStaticUtils.getString("download_server", "0")?.toIntOrNull() ?: 0
}
