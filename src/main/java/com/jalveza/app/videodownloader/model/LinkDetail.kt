/*
 * Pairs one URL with its quality label and an optional size text.
 */
package com.jalveza.app.videodownloader.model

data class LinkDetail(val link: String, val quality: String, val size: String? = null)
