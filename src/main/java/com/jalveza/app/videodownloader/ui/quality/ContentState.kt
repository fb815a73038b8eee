/*
 * The quality screen's state that carries a VideoAndLink for display.
 */
package com.jalveza.app.videodownloader.ui.quality

import com.jalveza.app.videodownloader.model.VideoAndLink

class ContentState(val videoAndLink: VideoAndLink) : QualityState()
