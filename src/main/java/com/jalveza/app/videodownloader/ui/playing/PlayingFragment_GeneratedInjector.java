/*
 * Declares the single method through which the component injects a PlayingFragment.
 */
package com.jalveza.app.videodownloader.ui.playing;

public interface PlayingFragment_GeneratedInjector {
    void injectPlayingFragment(com.jalveza.app.videodownloader.ui.playing.PlayingFragment playingFragment);
}
