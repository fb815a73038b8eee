/* Stand-in for the NewPipe extractor (not served by any registry): fetches a search's result pages from the site. */
package org.schabi.newpipe.extractor.search;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

public final class SearchExtractor implements ListExtractor<InfoItem> {
    private final SearchQueryHandler handler;

    public SearchExtractor(SearchQueryHandler handler) {
        this.handler = handler;
    }

    /**
     * Downloads the first page itself, so no fetchPage call is needed first, unlike the library's
     * extractors.
     */
    public InfoItemsPage<InfoItem> getInitialPage() throws IOException, ExtractionException {
        return getPage(new Page(handler.getUrl()));
    }

    @Override
    public InfoItemsPage<InfoItem> getPage(Page page) throws IOException, ExtractionException {
        Response response = NewPipe.getDownloader().get(page.getUrl());
        if (response.responseCode() != 200) {
            throw new ExtractionException("Search failed with HTTP " + response.responseCode());
        }
        JsonObject json = JsonParser.parseString(response.responseBody()).getAsJsonObject();
        List<InfoItem> items = new ArrayList<>();
        // Every item is read as a stream, while the library's search also returns channel and
        // playlist items.
        for (JsonElement element : json.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            items.add(new StreamInfoItem(item.get("url").getAsString(), item.get("name").getAsString(),
                    StreamInfo.images(item), StreamType.valueOf(item.get("streamType").getAsString()),
                    item.get("uploaderName").getAsString(), item.get("uploaderUrl").getAsString(),
                    item.get("duration").getAsLong()));
        }
        JsonElement next = json.get("nextPage");
        return new InfoItemsPage<>(items, next == null || next.isJsonNull() ? null : new Page(next.getAsString()));
    }
}
