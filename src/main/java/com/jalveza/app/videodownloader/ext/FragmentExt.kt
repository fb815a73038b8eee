/*
 * Forces the main activity's user-session ad to load when preloading is enabled, and does nothing
 * if the fragment is not in a MainActivity.
 */
package com.jalveza.app.videodownloader.ext

import androidx.fragment.app.Fragment
import com.jalveza.app.videodownloader.ad.AdForceLoad
import com.jalveza.app.videodownloader.ad.AdUtils

fun Fragment.preloadUserSessionAd() {
    mainActivity()?.apply {
        if (AdUtils.preloadUserSessionAdEnable) {
            userSessionAd.changeState(AdForceLoad)
        }
    }
}
