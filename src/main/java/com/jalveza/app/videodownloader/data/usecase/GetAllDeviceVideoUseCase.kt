package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.data.device.DeviceStorage
import com.jalveza.app.videodownloader.model.Video

/** UseCase để lấy toàn bộ video trong máy */
class GetAllDeviceVideoUseCase(private val deviceStorage: DeviceStorage) {

    /**
     * Both arguments pass through unchanged.
     */
    operator fun invoke(
        whereQuery: String?,
        whereArgs: Array<String>?
    ): ArrayList<Video> {
        return deviceStorage.loadAllVideo(whereQuery, whereArgs)
    }
}
