/*
 * Shows the player's queue in a draggable list and turns list gestures into TubePlayer calls. A
 * finished drag moves the item, a tap plays it within the current queue, and the row's
 * download-options button removes it.
 */
package com.jalveza.app.videodownloader.ui.queue

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.jalveza.app.videodownloader.ad.DispatchObserver
import com.jalveza.app.videodownloader.adapter.QueueAdapter
import com.jalveza.app.videodownloader.databinding.FragmentQueueBinding
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The player's queue: the item playing is marked; a row's button removes it, a drag moves it and
 * a tap plays it.
 */
@AndroidEntryPoint
class QueueFragment : Hilt_QueueFragment() {

    @Inject
    lateinit var queueAdapter: QueueAdapter

    @Inject
    lateinit var tubePlayer: TubePlayer

    private val binding by viewBinding(FragmentQueueBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = queueAdapter
        queueAdapter.draggableModule.isDragEnabled = true
        queueAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            // Remembers where the drag began, because onItemDragEnd reports only the final
            // position.
            private var from = 0

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                from = pos
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) = Unit

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // Sent once per drag. Dragging row 2 to row 5 calls moveInQueue(2, 5), while
                // dropping back on row 2 sends nothing.
                if (pos != from) tubePlayer.moveInQueue(from, pos)
            }
        })
        // The tapped row is cast to PlayerItem and played with the player's whole queue as its
        // list.
        queueAdapter.setOnItemClickListener { _, _, position ->
            tubePlayer.play(queueAdapter.data[position] as PlayerItem, tubePlayer.queue)
        }
        // Only the btn_download_options child removes the row. Taps on other children are ignored.
        queueAdapter.setOnItemChildClickListener { _, child, position ->
            if (child.id == R.id.btn_download_options) tubePlayer.removeFromQueue(queueAdapter.data[position] as PlayerItem)
        }
        // Tied to the view's lifecycle owner, so updates stop when the view is destroyed.
        tubePlayer.currentQueue.observe(viewLifecycleOwner, DispatchObserver(this, 3))
    }

    /** Scrolls to the item that plays. */
    fun moveToPlayingPosition() {
        // Rows that aren't PlayerItem compare as null. A miss gives -1, and the next line then
        // skips the scroll.
        val index = queueAdapter.data.indexOfFirst { (it as? PlayerItem)?.id == tubePlayer.media.id }
        if (index >= 0) binding.recyclerView.scrollToPosition(index)
    }
}
