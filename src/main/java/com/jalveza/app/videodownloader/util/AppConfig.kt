package com.jalveza.app.videodownloader.util

import com.blankj.utilcode.util.AppUtils
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

object AppConfig {
    /** Set while a remote-config fetch runs. */
    var fetching = false

    var lastFetchSuccess = 0L

    /**
     * Remote config's "republish_package" names the package this app was republished under: valid
     * when set and not this app's own, which then sends users to the update screen.
     */
    fun isRepublishPackageValid(): Boolean =
        Firebase.remoteConfig.getString("republish_package").let { it.isNotBlank() && it != AppUtils.getAppPackageName() }
}
