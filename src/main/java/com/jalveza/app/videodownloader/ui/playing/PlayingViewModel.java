/*
 * View model holding one public boolean, savedNavBarEnable, that outlives the fragment's view.
 */
package com.jalveza.app.videodownloader.ui.playing;

public final class PlayingViewModel extends androidx.lifecycle.ViewModel {
    public boolean savedNavBarEnable;
}
