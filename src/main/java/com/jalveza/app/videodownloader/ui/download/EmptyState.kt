/*
 * A stateless singleton subtype of DownloadState, with no members of its own.
 */
package com.jalveza.app.videodownloader.ui.download

object EmptyState : DownloadState()
