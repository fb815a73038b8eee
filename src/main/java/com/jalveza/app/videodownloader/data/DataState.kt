package com.jalveza.app.videodownloader.data

/** The outcome of a repository call: its data, or an error already logged. */
sealed class DataState<out T> {
    data class Success<out T>(val data: T) : DataState<T>()

    class Error<out T> : DataState<T>()
}
