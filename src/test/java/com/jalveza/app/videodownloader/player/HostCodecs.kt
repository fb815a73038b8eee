package com.jalveza.app.videodownloader.player

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The host's part of playback: Robolectric has no codecs until they are added, so this adds
 * decoders for the site's H.264 video (passed through) and AAC audio (silence).
 */
object HostCodecs {
    fun install() {
        decoder("host.avc", MediaFormat.MIMETYPE_VIDEO_AVC, video = true)
        decoder("host.aac", MediaFormat.MIMETYPE_AUDIO_AAC, video = false)
    }

    private fun decoder(name: String, mime: String, video: Boolean) {
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
            .setIsEncoder(false)
        if (video) {
            capabilities.setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                    profile = CodecProfileLevel.AVCProfileHigh
                    level = CodecProfileLevel.AVCLevel62
                }))
        }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(capabilities.build()).build()
        )
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output ->
            if (video) {
                output.put(input)
            } else {
                // Silence, in whole 16-bit frames, for each packet.
                output.put(ByteArray(input.remaining() / 4 * 4))
                input.position(input.limit())
            }
        })
    }
}
