/*
 * Lets the fragment component inject members into a QueueFragment instance.
 */
package com.jalveza.app.videodownloader.ui.queue;

public interface QueueFragment_GeneratedInjector {
   void injectQueueFragment(QueueFragment fragment);
}
