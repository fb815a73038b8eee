package com.jalveza.app.videodownloader.player

/**
 * Simple model to describe information that can be displayed in a player notification.
 */
data class PlayerNotificationData(
    @JvmField val title: String? = null,
    @JvmField val uploaderName: String? = null,
    @JvmField val thumbnail: String? = null
) {

    /**
     * Fields absent from the notification print as "null".
     */
    override fun toString(): String {
        return "PlayerNotificationData(title=$title, uploaderName=$uploaderName, thumbnail=$thumbnail)"
    }
}
