/*
 * Reads the quality screen's navigation arguments back out of a Bundle. video and action must be
 * present and non-null. playQuality must be present as a key but may hold null. Any breach throws
 * IllegalArgumentException before an instance is built.
 */
package com.jalveza.app.videodownloader.ui.quality

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalveza.app.videodownloader.model.Video

data class QualityFragmentArgs(
  val video: Video,
  val action: String,
  val playQuality: String?
) : NavArgs {
  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): QualityFragmentArgs {
      // Set first so that the app's Video class can be resolved when the bundle unparcels the
      // value.
      bundle.classLoader = QualityFragmentArgs::class.java.classLoader
      val __video : Video?
      if (bundle.containsKey("video")) {
        __video = bundle.get("video") as Video?
        if (__video == null) {
          throw IllegalArgumentException("Argument \"video\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"video\" is missing and does not have an android:defaultValue")
      }
      val __action : String?
      if (bundle.containsKey("action")) {
        __action = bundle.getString("action")
        if (__action == null) {
          throw IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"action\" is missing and does not have an android:defaultValue")
      }
      val __playQuality : String?
      if (bundle.containsKey("playQuality")) {
        // A key stored with a null value passes: containsKey is true and getString yields null.
        __playQuality = bundle.getString("playQuality")
      } else {
        throw IllegalArgumentException("Required argument \"playQuality\" is missing and does not have an android:defaultValue")
      }
      return QualityFragmentArgs(__video, __action, __playQuality)
    }
  }
}
