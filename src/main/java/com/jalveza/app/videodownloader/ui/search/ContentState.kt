package com.jalveza.app.videodownloader.ui.search

class ContentState(val data:ArrayList<Video>):SearchDetailState()
