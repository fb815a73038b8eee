/* Stand-in for the NewPipe extractor (not served by any registry): what every stream of a video has. */
package org.schabi.newpipe.extractor.stream;

import java.io.Serializable;

import org.schabi.newpipe.extractor.MediaFormat;

public abstract class Stream implements Serializable {
    private final String id;
    private final String content;
    private final boolean isUrl;
    private final DeliveryMethod deliveryMethod;
    private final MediaFormat format;

    protected Stream(String id, String content, boolean isUrl, DeliveryMethod deliveryMethod,
            MediaFormat format) {
        this.id = id;
        this.content = content;
        this.isUrl = isUrl;
        this.deliveryMethod = deliveryMethod;
        this.format = format;
    }

    public String getId() {
        return id;
    }

    /** The stream's URL, or its manifest when {@link #isUrl()} is false. */
    public String getContent() {
        return content;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public DeliveryMethod getDeliveryMethod() {
        return deliveryMethod;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
