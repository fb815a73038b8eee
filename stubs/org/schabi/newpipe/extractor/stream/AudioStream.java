/* Stand-in for the NewPipe extractor (not served by any registry): an audio-only stream. */
package org.schabi.newpipe.extractor.stream;

import java.util.Locale;

import org.schabi.newpipe.extractor.MediaFormat;

/**
 * Holds far fewer fields than the library's AudioStream, with no itag, codec, quality or audio
 * track id and name.
 */
public final class AudioStream extends Stream {
    private final int averageBitrate;
    private final Locale audioLocale;
    private final AudioTrackType audioTrackType;

    AudioStream(Builder builder) {
        super(builder.id, builder.content, builder.isUrl, builder.deliveryMethod, builder.mediaFormat);
        this.averageBitrate = builder.averageBitrate;
        this.audioLocale = builder.audioLocale;
        this.audioTrackType = builder.audioTrackType;
    }

    /** In kbit/s; -1 when unknown. */
    public int getAverageBitrate() {
        return averageBitrate;
    }

    /** The track's language, or null for a video with a single audio track. */
    public Locale getAudioLocale() {
        return audioLocale;
    }

    public AudioTrackType getAudioTrackType() {
        return audioTrackType;
    }

    public static final class Builder {
        private String id;
        private String content;
        private boolean isUrl;
        private DeliveryMethod deliveryMethod = DeliveryMethod.PROGRESSIVE_HTTP;
        private MediaFormat mediaFormat;
        private int averageBitrate = -1;
        private Locale audioLocale;
        private AudioTrackType audioTrackType;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setContent(String content, boolean isUrl) {
            this.content = content;
            this.isUrl = isUrl;
            return this;
        }

        public Builder setDeliveryMethod(DeliveryMethod deliveryMethod) {
            this.deliveryMethod = deliveryMethod;
            return this;
        }

        /**
         * This setter and the three below it are package-private here, while the library's are
         * public, so only this package can set them.
         */
        Builder setMediaFormat(MediaFormat mediaFormat) {
            this.mediaFormat = mediaFormat;
            return this;
        }

        Builder setAverageBitrate(int averageBitrate) {
            this.averageBitrate = averageBitrate;
            return this;
        }

        Builder setAudioLocale(Locale audioLocale) {
            this.audioLocale = audioLocale;
            return this;
        }

        Builder setAudioTrackType(AudioTrackType audioTrackType) {
            this.audioTrackType = audioTrackType;
            return this;
        }

        public AudioStream build() {
            if (id == null || content == null) {
                throw new IllegalStateException("An audio stream needs an id and content");
            }
            return new AudioStream(this);
        }
    }
}
