/*
 * Carries the folder chosen for the detail screen as a navigation argument and rebuilds it from a
 * Bundle. fromBundle needs the "folder" key to be present and non-null, with a Parcelable or
 * Serializable type, and throws otherwise.
 */
package com.jalveza.app.videodownloader.ui.library

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalveza.app.videodownloader.model.Folder
import java.io.Serializable

data class FolderDetailFragmentArgs(
  val folder: Folder
) : NavArgs {
  public companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    public fun fromBundle(bundle: Bundle): FolderDetailFragmentArgs {
      // The class loader is set so the Folder object stored in the bundle can be unmarshalled.
      bundle.setClassLoader(FolderDetailFragmentArgs::class.java.classLoader)
      val __folder : Folder?
      if (bundle.containsKey("folder")) {
        if (Parcelable::class.java.isAssignableFrom(Folder::class.java) ||
            Serializable::class.java.isAssignableFrom(Folder::class.java)) {
          __folder = bundle.get("folder") as Folder?
        } else {
          throw UnsupportedOperationException(Folder::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that exists but holds null is rejected, since folder is non-null.
        if (__folder == null) {
          throw IllegalArgumentException("Argument \"folder\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"folder\" is missing and does not have an android:defaultValue")
      }
      return FolderDetailFragmentArgs(__folder)
    }
  }
}
