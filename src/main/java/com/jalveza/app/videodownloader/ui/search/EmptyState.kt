/*
 * A stateless singleton subtype of SearchDetailState, with no members of its own.
 */
package com.jalveza.app.videodownloader.ui.search

object EmptyState : SearchDetailState()
