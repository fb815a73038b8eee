/*
 * Gives the quality screen its navigation actions. The only one forwards to the activity-wide
 * action for the rate-app screen.
 */
package com.jalveza.app.videodownloader.ui.quality

import androidx.navigation.NavDirections
import com.jalveza.app.videodownloader.ActivityNavDirections

class QualityFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalRateAppFragment(): NavDirections =
        ActivityNavDirections.actionGlobalRateAppFragment()
  }
}
