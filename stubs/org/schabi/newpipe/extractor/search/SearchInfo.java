/* Stand-in for the NewPipe extractor (not served by any registry): the first page of a search. */
package org.schabi.newpipe.extractor.search;

import java.io.IOException;
import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;

/**
 * Keeps only the first page's items and next page; the library's SearchInfo also holds the query,
 * suggestion and errors.
 */
public final class SearchInfo {
    private final List<InfoItem> relatedItems;
    private final Page nextPage;

    private SearchInfo(List<InfoItem> relatedItems, Page nextPage) {
        this.relatedItems = relatedItems;
        this.nextPage = nextPage;
    }

    public static SearchInfo getInfo(StreamingService service, SearchQueryHandler handler)
            throws IOException, ExtractionException {
        ListExtractor.InfoItemsPage<InfoItem> page = service.getSearchExtractor(handler).getInitialPage();
        return new SearchInfo(page.getItemsList(), page.getNextPage());
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    public Page getNextPage() {
        return nextPage;
    }
}
