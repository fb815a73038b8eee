/*
 * Puts a 4 dp margin on all four sides of every grid cell. Neighbouring cells therefore sit 8 dp
 * apart, and edge cells sit 4 dp in.
 */
package com.jalveza.app.videodownloader.ui.quality

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/** Space around each quality in the grid. */
class QualityItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = SizeUtils.dp2px(4f)
        outRect.set(space, space, space, space)
    }
}
