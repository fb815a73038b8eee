/*
 * UI state that carries the video list from a new search's first results.
 */
package com.jalveza.app.videodownloader.ui.search

import com.jalveza.app.videodownloader.model.Video

class ContentState(val data:ArrayList<Video>):SearchDetailState()
