/* Stand-in for the NewPipe extractor (not served by any registry): one entry of a list. */
package org.schabi.newpipe.extractor;

import java.io.Serializable;
import java.util.List;

public class InfoItem implements Serializable {
    private final String url;
    private final String name;
    private final List<Image> thumbnails;

    public InfoItem(String url, String name, List<Image> thumbnails) {
        this.url = url;
        this.name = name;
        this.thumbnails = thumbnails;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }
}
