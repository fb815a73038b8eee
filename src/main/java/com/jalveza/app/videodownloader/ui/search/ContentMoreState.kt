/*
 * UI state that carries the full video list after a further page is appended.
 */
package com.jalveza.app.videodownloader.ui.search

import com.jalveza.app.videodownloader.model.Video

class ContentMoreState(val data:ArrayList<Video>):SearchDetailState()
