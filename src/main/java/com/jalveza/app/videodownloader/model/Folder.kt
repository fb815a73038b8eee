/*
 * Serializable folder list row of item type 5, with a name, a count and an optional thumbnail.
 */
package com.jalveza.app.videodownloader.model

import java.io.Serializable

data class Folder(
    val name: String,
    val counter: Int,
    val thumb: String?
) : ListItem, Serializable {
    override val itemType: Int get() = 5
}
