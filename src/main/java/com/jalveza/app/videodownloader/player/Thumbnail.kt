/*
 * Holds an image URL with optional height and width, both defaulting to 0.
 */
package com.jalveza.app.videodownloader.player

data class Thumbnail(@JvmField val url: String, val height: Int? = 0, val width: Int? = 0)
