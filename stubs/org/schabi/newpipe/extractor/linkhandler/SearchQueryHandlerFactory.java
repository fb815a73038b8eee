/* Stand-in for the NewPipe extractor (not served by any registry): builds a search's page address on the site. */
package org.schabi.newpipe.extractor.linkhandler;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class SearchQueryHandlerFactory {
    private final String baseUrl;

    public SearchQueryHandlerFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public SearchQueryHandler fromQuery(String query, List<String> contentFilters) {
        String url = baseUrl + "/search?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8);
        if (!contentFilters.isEmpty()) {
            url += "&filter=" + String.join(",", contentFilters);
        }
        return new SearchQueryHandler(url, query, contentFilters);
    }
}
