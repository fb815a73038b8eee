/* Stand-in for the NewPipe extractor (not served by any registry): content that the service won't serve. */
package org.schabi.newpipe.extractor.exceptions;

public class ContentNotAvailableException extends ExtractionException {
    public ContentNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
