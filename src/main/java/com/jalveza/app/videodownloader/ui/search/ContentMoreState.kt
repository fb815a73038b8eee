package com.jalveza.app.videodownloader.ui.search

class ContentMoreState(val data:ArrayList<Video>):SearchDetailState()
