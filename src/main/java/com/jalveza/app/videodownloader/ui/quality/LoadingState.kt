/*
 * A stateless singleton subtype of QualityState, with no members of its own.
 */
package com.jalveza.app.videodownloader.ui.quality

object LoadingState : QualityState()
