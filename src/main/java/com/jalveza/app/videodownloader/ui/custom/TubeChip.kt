/*
 * A Material Chip whose view-state restore catches and logs any Exception through LogUtils, so a
 * restore that throws does not propagate out of the restore pass.
 */
package com.jalveza.app.videodownloader.ui.custom

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray

import com.blankj.utilcode.util.LogUtils
import com.google.android.material.chip.Chip

class TubeChip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : Chip(context, attrs, 0) {
    /**
     * This dispatch restores the saved state of this view and its children, keyed by view id; an
     * exception from it is logged and swallowed.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        try {
            super.dispatchRestoreInstanceState(container)
        } catch (exception: Exception) {
            LogUtils.e(exception)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            super.onRestoreInstanceState(state)
        } catch (exception: Exception) {
            LogUtils.e(exception)
        }
    }
}
