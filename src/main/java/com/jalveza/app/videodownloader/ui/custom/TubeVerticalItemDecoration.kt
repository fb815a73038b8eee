/*
 * Adds an 8 dp gap under every row, the last one included. The left, top and right offsets stay at
 * zero.
 */
package com.jalveza.app.videodownloader.ui.custom

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/** Space below each row of a vertical list. */
class TubeVerticalItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = SizeUtils.dp2px(8f)
    }
}
