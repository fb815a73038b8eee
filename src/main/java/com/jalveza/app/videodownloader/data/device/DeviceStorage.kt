package com.jalveza.app.videodownloader.data.device

import com.jalveza.app.videodownloader.model.Video
import java.io.File

interface DeviceStorage {
    /** Saves [inputFile] among the device's videos and returns its content uri. */
    fun insertNewVideo(displayName: String, quality: String, inputFile: File): String

    fun loadAllVideo(whereQuery: String?, whereArgs: Array<String>?): ArrayList<Video>
}
