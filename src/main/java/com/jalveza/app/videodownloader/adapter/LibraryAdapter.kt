/*
 * Binds library rows of three kinds: videos through inflateVideo, folders with a name, a
 * pluralised video count and a thumbnail, and InHouseAdItem rows through inflateInHouseAd.
 * getItemId builds a Long id from the fields that identify each kind and falls back to -1 -
 * position for other types or errors.
 */
package com.jalveza.app.videodownloader.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalveza.app.videodownloader.ext.inflateInHouseAd
import com.jalveza.app.videodownloader.ext.inflateVideo
import com.jalveza.app.videodownloader.ext.load
import com.jalveza.app.videodownloader.model.Folder
import com.jalveza.app.videodownloader.model.InHouseAdItem
import com.jalveza.app.videodownloader.model.ListItem
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.videoplayer.videodownloader.R

class LibraryAdapter : BaseMultiItemQuickAdapter<ListItem, BaseViewHolder>() {
    /** addItemType is protected: this opens it to the code that builds the adapter. */
    fun registerItemType(type: Int, layoutResId: Int) = addItemType(type, layoutResId)

    override fun convert(holder: BaseViewHolder, item: ListItem) {
        when (item) {
            is Video -> holder.inflateVideo(item)
            is Folder -> {
                holder.setText(R.id.tv_folder_name, item.name)
                try {
                    // item.counter is passed both as the quantity that picks the plural form and
                    // as the format argument. If the lookup or formatting throws, the error is
                    // logged and the counter text is not set in this bind.
                    holder.setText(R.id.tv_folder_counter,
                        holder.itemView.context.resources.getQuantityString(
                            R.plurals.plural_videos,
                            item.counter,
                            item.counter,
                        )
                    )
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
                holder.getView<ImageView>(R.id.img_folder_thumb).load(item.thumb, R.drawable.ic_default_folder)
            }
            is InHouseAdItem -> {
                holder.inflateInHouseAd(item)
            }
            else -> {}
        }
    }

    override fun getItemId(position: Int): Long {
        return try {
            // A folder's id adds the name hash to the thumb hash, or to 0 when thumb is null. The
            // same name with a different thumbnail therefore gets a different id.
            when (val item = data[position]) {
                is Video -> item.id.hashCode().toLong()
                is Folder -> item.name.hashCode().toLong() + (item.thumb?.hashCode()?.toLong() ?: 0L)
                is InHouseAdItem -> item.appPackage.hashCode().toLong()
                else -> -1L - position
            }
        } catch (e: Exception) {
            -1L - position
        }
    }
}
