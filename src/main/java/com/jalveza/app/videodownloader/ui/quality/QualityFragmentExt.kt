package com.jalveza.app.videodownloader.ui.quality

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.CacheDiskStaticUtils

/** A number kept as text in the disk cache, or null when it isn't one. */
fun getConfigInt(key: String, defaultValue: String): Int? =
    CacheDiskStaticUtils.getString(key, defaultValue)?.toIntOrNull()

/** Opens this app's page in the system settings, where permissions are granted. */
fun Fragment.startApplicationDetailsSettingsActivity() {
    startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
    )
}
