/* Stand-in for the NewPipe extractor (not served by any registry): a list that comes in pages. */
package org.schabi.newpipe.extractor;

import java.util.List;

public interface ListExtractor<R extends InfoItem> {
    InfoItemsPage<R> getPage(Page page) throws java.io.IOException, org.schabi.newpipe.extractor.exceptions.ExtractionException;

    final class InfoItemsPage<T extends InfoItem> {
        private final List<T> itemsList;
        private final Page nextPage;

        public InfoItemsPage(List<T> itemsList, Page nextPage) {
            this.itemsList = itemsList;
            this.nextPage = nextPage;
        }

        public List<T> getItemsList() {
            return itemsList;
        }

        /** Null after the last page. */
        public Page getNextPage() {
            return nextPage;
        }
    }
}
