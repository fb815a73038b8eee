package com.jalveza.app.videodownloader

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.videoplayer.videodownloader.R

class ActivityNavDirections private constructor() {
  private data class ActionGlobalToQuality(
    public val video: Video,
    public val action: String,
    public val playQuality: String?,
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_global_to_quality

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putSerializable("video", this.video)
        result.putString("action", this.action)
        result.putString("playQuality", this.playQuality)
        return result
      }
  }

  companion object {
    public fun actionGlobalToQuality(
      video: Video,
      action: String,
      playQuality: String?,
    ): NavDirections = ActionGlobalToQuality(video, action, playQuality)

    public fun actionGlobalRateAppFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_rate_app_fragment)
  }
}
