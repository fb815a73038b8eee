/* Stand-in for the NewPipe extractor (not served by any registry): fetches a video's page from the site. */
package org.schabi.newpipe.extractor.stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public final class StreamExtractor {
    private final String url;
    private JsonObject page;
    private String errorMessage;

    public StreamExtractor(String url) {
        this.url = url;
    }

    public void fetchPage() throws IOException {
        Response response = NewPipe.getDownloader().get(url);
        JsonObject json = JsonParser.parseString(response.responseBody()).getAsJsonObject();
        if (response.responseCode() == 200) {
            page = json;
        } else if (json.has("error")) {
            errorMessage = json.get("error").getAsString();
        }
    }

    /** What the site said when it would not serve the video, or null. */
    public String getErrorMessage() {
        return errorMessage;
    }

    JsonObject page() throws ExtractionException {
        if (page == null) {
            throw new ExtractionException("No page for " + url);
        }
        return page;
    }
}
