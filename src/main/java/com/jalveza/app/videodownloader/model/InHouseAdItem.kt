/*
 * List row of item type 2 that describes an app by its package, icon, title and description.
 */
package com.jalveza.app.videodownloader.model

data class InHouseAdItem(
    @JvmField val appPackage: String,
    @JvmField val icon: String,
    @JvmField val title: String,
    @JvmField val desc: String,
) : ListItem {
    override val itemType: Int get() = 2
}
