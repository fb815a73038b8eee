package com.jalveza.app.videodownloader.ad

import com.blankj.utilcode.util.LogUtils

/** The states an ad unit goes through, compared with == and is. */
object AdNone : AdState
object AdLoading : AdState
object AdLoadSuccess : AdState
object AdLoadFailed : AdState
object AdDisplayed : AdState
object AdHidden : AdState
object AdClicked : AdState
object AdDisabled : AdState
object AdDisplayedFailed : AdState
object AdForceLoad : AdState
object AdMustRetry : AdState
object AdWaitingNetwork : AdState
object AdMustEnqueue : AdState

fun String.toLog() {
    LogUtils.dTag("AdManager", this)
}
