/*
 * Runs two splash timers in viewModelScope, so both stop when the view model is cleared. The init
 * block posts a progress value every second, while the lazy countdown only starts on the first
 * read of liveCountTimer and then posts true once.
 */
package com.jalveza.app.videodownloader.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class SplashViewModel @Inject constructor() : ViewModel() {
    var countdownJob: Job? = null
    val timeout = 1000L * 15
    private val _fakeProgress = MutableLiveData<Int>()
    val liveFakeProgress: LiveData<Int> get() = _fakeProgress

    init {
        viewModelScope.launch {
            delay(1000)
            _fakeProgress.postValue(0)
            delay(1000)
            // With timeout 15000 this posts the 15 values 1000..15000, the first at about 2s and
            // the last at about 16s; 0 was already posted at 1s.
            for (i in 1000..timeout step 1000) {
                _fakeProgress.postValue(i.toInt())
                delay(1000)
            }
        }
    }

    // Emits true once the timeout has elapsed
    private val _countdownTimer: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>().apply {
            // countdownJob stays null until liveCountTimer is first read.
            countdownJob = viewModelScope.launch {
                delay(timeout)
                postValue(true)
            }
        }
    }
    val liveCountTimer: LiveData<Boolean> get() = _countdownTimer
}
