/*
 * Opens an app's store listing through the market: scheme, and falls back to the https listing
 * when no activity handles that scheme.
 */
package com.jalveza.app.videodownloader.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object StoreUtils {
    /** Opens the store page of [packageName]: the store app, else the browser. */
    fun openStoreWithPackage(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The same intent, flags kept, is retried with the web address. A second
            // ActivityNotFoundException is not caught.
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            context.startActivity(intent)
        }
    }
}
