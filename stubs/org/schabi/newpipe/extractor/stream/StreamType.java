/* Stand-in for the NewPipe extractor (not served by any registry): what kind of stream a video is. */
package org.schabi.newpipe.extractor.stream;

public enum StreamType {
    VIDEO_STREAM,
    LIVE_STREAM,
    AUDIO_LIVE_STREAM
}
