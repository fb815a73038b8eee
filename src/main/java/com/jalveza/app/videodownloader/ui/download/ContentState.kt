/*
 * The download screens' state that carries the list rows to display.
 */
package com.jalveza.app.videodownloader.ui.download

import com.jalveza.app.videodownloader.model.ListItem

class ContentState(val data: List<ListItem>) : DownloadState()
