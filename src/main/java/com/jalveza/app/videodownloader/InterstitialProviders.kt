package com.jalveza.app.videodownloader

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ClickDownloadInterstitialProvider

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AfterSplashInterstitialProvider

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class UserSessionInterstitialProvider
