/*
 * Builds the library screen's navigation actions. The only one here opens folder detail, with the
 * chosen Folder as its argument.
 */
package com.jalveza.app.videodownloader.ui.library

import androidx.navigation.NavDirections
import com.jalveza.app.videodownloader.model.Folder

class LibraryFragmentDirections private constructor() {
  companion object {
    public fun actionLibraryToFolderDetail(folder: Folder): NavDirections =
        ActionLibraryToFolderDetail(folder)
  }
}
