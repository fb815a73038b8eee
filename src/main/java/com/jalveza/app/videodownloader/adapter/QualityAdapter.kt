/*
 * Lists a link's quality options as rows of quality and size, where a null or empty size shows
 * "--:--", and highlights the row at selectedIndex. A change to selectedIndex shows only when rows
 * are bound again.
 */
package com.jalveza.app.videodownloader.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalveza.app.videodownloader.model.LinkDetail
import com.jalveza.videoplayer.videodownloader.R

class QualityAdapter(
    layoutResId: Int,
    list: MutableList<LinkDetail>?
) : BaseQuickAdapter<LinkDetail, BaseViewHolder>(layoutResId, list) {

    var selectedIndex = 0

    var qualityActionType: String? = null

    override fun convert(holder: BaseViewHolder, item: LinkDetail) {
        holder.setText(R.id.tv_quality, item.quality)
        holder.setText(R.id.tv_size, if (item.size.isNullOrEmpty()) "--:--" else item.size)

        // indexOf matches by LinkDetail equality, so equal entries all resolve to the first one's
        // index. selectedIndex starts at 0, so the first row is selected at first.
        val index = if (data.isNotEmpty()) data.indexOf(item) else -1
        val selected = selectedIndex == index
        holder.getView<TextView>(R.id.tv_quality).isSelected = selected
        holder.getView<TextView>(R.id.tv_size).isSelected = selected
        holder.itemView.isSelected = selected
        if (qualityActionType == "play")
            holder.getView<TextView>(R.id.tv_size).visibility = View.INVISIBLE
    }
}
