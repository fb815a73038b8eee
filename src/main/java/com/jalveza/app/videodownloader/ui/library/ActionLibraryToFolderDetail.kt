/*
 * Navigation action that opens a folder's detail screen, with the chosen Folder as its only
 * argument. The arguments getter puts the folder into a Bundle under the key "folder", as a
 * Parcelable or a Serializable depending on which interface Folder implements, and throws if it
 * implements neither. Equality and hash code depend only on the folder, so two actions for equal
 * folders are interchangeable.
 */
package com.jalveza.app.videodownloader.ui.library

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.jalveza.app.videodownloader.model.Folder
import com.jalveza.videoplayer.videodownloader.R

import java.io.Serializable

internal class ActionLibraryToFolderDetail(
    public val folder: Folder
) : NavDirections {
    public override val actionId: Int = R.id.action_library_to_folder_detail

    public override val arguments: Bundle
        get() {
            val result = Bundle()
            // Parcelable is checked first, so a Folder implementing both interfaces is stored as a
            // Parcelable.
            if (Parcelable::class.java.isAssignableFrom(Folder::class.java)) {
                result.putParcelable("folder", this.folder as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Folder::class.java)) {
                result.putSerializable("folder", this.folder as Serializable)
            } else {
                throw UnsupportedOperationException(Folder::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionLibraryToFolderDetail) return false
        if (this.folder != other.folder) return false
        return true
    }

    public override fun hashCode(): Int {
        var result = folder.hashCode()
        return result
    }

    public override fun toString(): String = "ActionLibraryToFolderDetail(folder=${this.folder})"
}
