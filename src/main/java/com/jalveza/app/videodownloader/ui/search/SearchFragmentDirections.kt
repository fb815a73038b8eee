/*
 * Holds the navigation directions out of the search destination. The factory wraps an optional
 * suggestion in a NavDirections that targets the detail action and passes the suggestion under the
 * key "suggest".
 */
package com.jalveza.app.videodownloader.ui.search

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalveza.videoplayer.videodownloader.R

class SearchFragmentDirections private constructor() {
  private data class ActionSearchToSearchDetail(
    public val suggest: String?,
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_search_to_search_detail

    override val arguments: Bundle
      get() {
        // A fresh Bundle is built on every read, and a null suggest is stored as a null entry.
        val result = Bundle()
        result.putString("suggest", this.suggest)
        return result
      }
  }

  companion object {
    public fun actionSearchToSearchDetail(suggest: String?): NavDirections =
        ActionSearchToSearchDetail(suggest)
  }
}
