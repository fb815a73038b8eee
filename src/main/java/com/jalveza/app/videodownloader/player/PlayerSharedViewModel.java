/*
 * Lets screens sharing this ViewModel ask for the player: showPlayer posts a new SingleEvent that
 * observers of userClickedVideo receive.
 */
package com.jalveza.app.videodownloader.player;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalveza.app.videodownloader.model.SingleEvent;

public final class PlayerSharedViewModel extends ViewModel {
   public final MutableLiveData<SingleEvent<Void>> userClickedVideo = new MutableLiveData<>();

   public final void showPlayer() {
      // postValue works from any thread, but several posts before the main thread runs may
      // collapse into one.
      this.userClickedVideo.postValue(new SingleEvent<>());
   }
}
