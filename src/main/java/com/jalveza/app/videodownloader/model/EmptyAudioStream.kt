package com.jalveza.app.videodownloader.model

import org.schabi.newpipe.extractor.stream.AudioStream

/** The Kotlin face of [LinkKt.EmptyAudioStream]: no separate audio. */
val EmptyAudioStream: AudioStream
    get() = LinkKt.EmptyAudioStream
