/*
 * Keeps the state of the search results screen. search() starts a query, searchMore() fetches
 * further results for it, and onIntent() routes the screen's two intents to them. Both collect a
 * use-case flow on IO, add videos to allItems and post SearchDetailState values to uiState.
 * searchMore() continues whichever query search() stored last.
 */
package com.jalveza.app.videodownloader.ui.search

import com.jalveza.app.videodownloader.model.Video
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.NetworkUtils
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.jalveza.app.videodownloader.data.DataState
import com.jalveza.app.videodownloader.data.usecase.SearchMoreUseCase
import com.jalveza.app.videodownloader.data.usecase.SearchUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class SearchDetailViewModel(
    val searchUseCase: SearchUseCase,
    val searchMoreUseCase: SearchMoreUseCase
) : ViewModel() {
    val _uiState = MutableLiveData<SearchDetailState>()
    val uiState: LiveData<SearchDetailState> = _uiState
    var currentQuery = ""
    /**
     * Every ContentState and ContentMoreState wraps this same list rather than a copy, so clearing
     * or appending here changes what those states hold.
     */
    val allItems = ArrayList<Video>()
    var isSuggestQueryProcessed = false
    /**
     * Holds the latest search or load-more coroutine; only search() cancels it.
     */
    private var searchJob: Job? = null

    var edtSearchSavedContent = ""

    fun search(query: String) {
        // A query already showing results is not searched again; after an error or an empty
        // result it is, so a retry runs.
        if (currentQuery == query && allItems.isNotEmpty()) return
        val trimmedQuery = query.trim()
        // A new query replaces the search or load-more still running, and the list, whatever it
        // shows next.
        searchJob?.cancel()
        // The query is stored untrimmed, so "cats" and " cats" count as different queries for the
        // guard above.
        currentQuery = query
        allItems.clear()

        // While the review build is live, or for video-site links, show an empty result instead of searching
        if (Firebase.remoteConfig.getLong("in_review_version_code").toInt() == 35 ||
            trimmedQuery.contains("youtube") ||
            trimmedQuery.contains("youtu.be")
        ) {
            searchJob = viewModelScope.launch {
                _uiState.postValue(LoadingState)
                delay(2000)
                _uiState.postValue(EmptyState)
            }
            return
        }
        // The search runs on IO; its results reach the list on the main thread, as load-more's do.
        searchJob = viewModelScope.launch {
            _uiState.postValue(LoadingState)
            // Each emitted DataState posts one state, and successful results are appended, so
            // several successes build up in allItems.
            searchUseCase(query, true).flowOn(Dispatchers.IO).collect {
                when (it) {
                    is DataState.Success -> {
                        if (it.data.isEmpty()) {
                            _uiState.postValue(EmptyState)
                        } else {
                            allItems.addAll(it.data)
                            _uiState.postValue(ContentState(allItems))
                        }
                    }
                    is DataState.Error -> {
                        // Connectivity is checked when the error arrives, and the result picks
                        // between the general error screen and the no-network one.
                        if (NetworkUtils.isConnected()) {
                            _uiState.postValue(ErrorCommonState)
                        } else {
                            _uiState.postValue(ErrorNoNetworkState)
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the next results for currentQuery. An empty page posts EndMoreState, and any failure
     * posts ErrorMoreState without checking the network.
     */
    fun searchMore() {
        // The job is stored in searchJob, so a later search() cancels this load as well.
        searchJob = viewModelScope.launch {
            searchMoreUseCase(currentQuery, false).flowOn(Dispatchers.IO).collect {
                when (it) {
                    is DataState.Success -> {
                        if (it.data.isEmpty()) {
                            _uiState.postValue(EndMoreState)
                        } else {
                            allItems.addAll(it.data)
                            _uiState.postValue(ContentMoreState(allItems))
                        }
                    }
                    is DataState.Error -> {
                        _uiState.postValue(ErrorMoreState)
                    }
                }
            }
        }
    }

    fun onIntent(intent: SearchDetailIntent) {
        when (intent) {
            // After ErrorCommonState the list is empty, so this retry runs; while ContentState is
            // showing, the guard in search() makes it do nothing.
            SearchDetailIntent.LoadContentIntent -> search(currentQuery)
            SearchDetailIntent.LoadContinuationIntent -> searchMore()
        }
    }
}
