/* Stand-in for the NewPipe extractor (not served by any registry): a video stream, with or without audio. */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public final class VideoStream extends Stream {
    private final String resolution;
    private final boolean isVideoOnly;

    VideoStream(String id, String url, MediaFormat format, String resolution, boolean isVideoOnly) {
        super(id, url, true, DeliveryMethod.PROGRESSIVE_HTTP, format);
        this.resolution = resolution;
        this.isVideoOnly = isVideoOnly;
    }

    /** Such as "720p". */
    public String getResolution() {
        return resolution;
    }

    public boolean isVideoOnly() {
        return isVideoOnly;
    }
}
