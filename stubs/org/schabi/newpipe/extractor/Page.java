/* Stand-in for the NewPipe extractor (not served by any registry): where the next page of a list is. */
package org.schabi.newpipe.extractor;

import java.io.Serializable;

public final class Page implements Serializable {
    private final String url;

    public Page(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public static boolean isValid(Page page) {
        return page != null && page.url != null && !page.url.isEmpty();
    }
}
