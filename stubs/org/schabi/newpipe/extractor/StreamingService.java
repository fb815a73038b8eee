/* Stand-in for the NewPipe extractor (not served by any registry): the video site, at the address the "video.site.url" setting gives. */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

public final class StreamingService {
    private final String baseUrl;

    StreamingService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public StreamExtractor getStreamExtractor(String url) {
        return new StreamExtractor(url);
    }

    public SearchQueryHandlerFactory getSearchQHFactory() {
        return new SearchQueryHandlerFactory(baseUrl);
    }

    public SearchExtractor getSearchExtractor(SearchQueryHandler handler) {
        return new SearchExtractor(handler);
    }
}
