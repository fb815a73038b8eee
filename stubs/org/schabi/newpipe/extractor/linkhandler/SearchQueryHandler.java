/* Stand-in for the NewPipe extractor (not served by any registry): a search: its query, filters and the page that answers it. */
package org.schabi.newpipe.extractor.linkhandler;

import java.util.List;

public final class SearchQueryHandler {
    private final String url;
    private final String searchString;
    private final List<String> contentFilters;

    public SearchQueryHandler(String url, String searchString, List<String> contentFilters) {
        this.url = url;
        this.searchString = searchString;
        this.contentFilters = contentFilters;
    }

    public String getUrl() {
        return url;
    }

    public String getSearchString() {
        return searchString;
    }

    public List<String> getContentFilters() {
        return contentFilters;
    }
}
