package com.jalveza.app.videodownloader.ui.rate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RateViewModel : ViewModel() {
    val _rate: MutableLiveData<Float> = MutableLiveData()

    // Steps the shown rating from one to five stars as a hint to the user.
    fun guideRate() {
        viewModelScope.launch {
            // Posts 1 through 5, 150 ms apart, so the bar ends on five stars.
            for (i in 1 until 6) {
                _rate.postValue(i.toFloat())
                delay(150L)
            }
        }
    }
}
