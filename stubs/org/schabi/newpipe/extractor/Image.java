/* Stand-in for the NewPipe extractor (not served by any registry): a thumbnail. */
package org.schabi.newpipe.extractor;

import java.io.Serializable;

public final class Image implements Serializable {
    private final String url;
    private final int width;

    public Image(String url, int width) {
        this.url = url;
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
