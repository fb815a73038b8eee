/*
 * String helpers that tell web urls from local paths and turn titles into names usable for
 * downloads.
 */
package com.jalveza.app.videodownloader.ext

import kotlin.text.Regex

fun String.isHttp(): Boolean {
    return this.startsWith("http")
}

fun String.optimizeTitleForDownload():String{
    return try {
        // substring throws when the cleaned title is under 80 chars, so the catch returns it
        // whole, while longer titles are cut to 80.
        removeSpecialChars().substring(0, 80)
    } catch (e: Exception) {
        removeSpecialChars()
    }
}
fun String.removeSpecialChars(): String {
    var title = Regex("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]").replace(this, "")
    title = Regex("[!@#$%^&*()|?<\":>+/']").replace(title, "")
    title = title.replace(".", "")
    val lines = title.lines()
    title = ""
    for (line in lines) {
        title += line
    }
    return title.trim()
}
