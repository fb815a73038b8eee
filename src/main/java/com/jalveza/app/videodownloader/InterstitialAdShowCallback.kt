package com.jalveza.app.videodownloader

/** What runs once an interstitial has shown, or at once when none could. */
abstract class InterstitialAdShowCallback {
    abstract val nextAction: () -> Unit
}

typealias TryShowInterstitialAdCallback = InterstitialAdShowCallback
