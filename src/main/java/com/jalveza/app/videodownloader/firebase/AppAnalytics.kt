package com.jalveza.app.videodownloader.firebase

import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.google.firebase.analytics.FirebaseAnalytics

object AppAnalytics {
    fun logEvent(name: String) {
        FirebaseAnalytics.getInstance(Utils.getApp()).logEvent(name, null)
    }

    fun logScreenName(screenName: String, screenClass: String) {
        FirebaseAnalytics.getInstance(Utils.getApp()).logEvent("screen_view", Bundle().apply {
            putString("screen_name", screenName)
            putString("screen_class", screenClass)
        })
    }
}
