/* Stand-in for the NewPipe extractor (not served by any registry): the provider of proof-of-origin tokens that the app hands in; the site asks for none. */
package org.schabi.newpipe.extractor.services.youtube;

public interface PoTokenProvider {
}
