/*
 * Turns flagEnable off for a delay, then back on through a Handler on the main looper.
 */
package com.jalveza.app.videodownloader.ad

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

class PopupAdFlag {
    var flagEnable = true
        private set
    val handler = Handler(Looper.getMainLooper())

    // re-enables the flag once the delay has passed
    val actionToggleFlag = Runnable { flagEnable = true }

    //delay in seconds from remote config, fallback to 10s
    @JvmOverloads
    fun toggleFlag(
        delayMillis: Long = (Firebase.remoteConfig.getLong("delay_toggle_flag").takeIf { it > 0 } ?: 10L) * 1000
    ) {
        flagEnable = false
        // Dropping any pending re-enable first makes each call restart the full delay. With a
        // remote value of 0 or less, the delay is 10 × 1000 = 10000 ms.
        handler.removeCallbacks(actionToggleFlag)
        handler.postDelayed(actionToggleFlag, delayMillis)
        LogUtils.dTag(TAG, "toggle ad flag to false, will enable after $delayMillis ms")
    }

    companion object {
        private const val TAG = "PopupAdFlag"
    }
}
