package com.jalveza.app.videodownloader.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics

object AppCrashlytics {
    fun logException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
