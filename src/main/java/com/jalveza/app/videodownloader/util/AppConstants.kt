package com.jalveza.app.videodownloader.util

object AppConstants {
    /** The suggestion chips on the search screen. */
    val suggestions = listOf("Music", "Piano", "Cooking", "Travel", "Guitar", "Night walk")
}
