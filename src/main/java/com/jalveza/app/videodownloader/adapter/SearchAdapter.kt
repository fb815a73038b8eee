/*
 * Binds search results, either videos or InHouseAdItem rows, and implements LoadMoreModule so the
 * list can take part in paged loading. The layout for each item type comes from registerItemType.
 */
package com.jalveza.app.videodownloader.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalveza.app.videodownloader.ext.inflateInHouseAd
import com.jalveza.app.videodownloader.ext.inflateVideo
import com.jalveza.app.videodownloader.model.InHouseAdItem
import com.jalveza.app.videodownloader.model.ListItem
import com.jalveza.app.videodownloader.model.Video

class SearchAdapter : BaseMultiItemQuickAdapter<ListItem, BaseViewHolder>(), LoadMoreModule {
    /** addItemType is protected: this opens it to the code that builds the adapter. */
    fun registerItemType(type: Int, layoutResId: Int) = addItemType(type, layoutResId)


    override fun convert(holder: BaseViewHolder, item: ListItem) {
        when (item) {
            is Video -> {
                holder.inflateVideo(item)
            }
            is InHouseAdItem -> {
                holder.inflateInHouseAd(item)
            }
            else -> {}
        }
    }

    /**
     * Videos use their id hash and ads their appPackage hash. Any other type, or an exception such
     * as a position outside data, gives -1 - position, which is negative and different for each
     * position.
     */
    override fun getItemId(position: Int): Long {
        return try {
            when (val item = data[position]) {
                is Video -> item.id.hashCode().toLong()
                is InHouseAdItem -> item.appPackage.hashCode().toLong()
                else -> -1L - position
            }
        } catch (e: Exception) {
            -1L - position
        }
    }
}
