package com.jalveza.app.videodownloader.util.potoken

import org.schabi.newpipe.extractor.services.youtube.PoTokenProvider

/** The token provider the app hands to the extractor. */
object PoTokenProviderImpl : PoTokenProvider
