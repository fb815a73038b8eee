/* Stand-in for the NewPipe extractor (not served by any registry): a video in a list, such as a search result. */
package org.schabi.newpipe.extractor.stream;

import java.util.List;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;

public final class StreamInfoItem extends InfoItem {
    private final StreamType streamType;
    private final String uploaderName;
    private final String uploaderUrl;
    private final long duration;

    public StreamInfoItem(String url, String name, List<Image> thumbnails, StreamType streamType,
            String uploaderName, String uploaderUrl, long duration) {
        super(url, name, thumbnails);
        this.streamType = streamType;
        this.uploaderName = uploaderName;
        this.uploaderUrl = uploaderUrl;
        this.duration = duration;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public String getUploaderUrl() {
        return uploaderUrl;
    }

    /** In seconds. */
    public long getDuration() {
        return duration;
    }
}
