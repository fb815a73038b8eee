/*
 * Routes LiveData values to one of several screens or ad helpers, with classId choosing both how
 * target is cast and how value is read. Id 0 restarts a UserSessionCap countdown when an ad is
 * hidden, and 1 forwards ad state to a BrowserAdView. Id 2 shows or hides the home player sheet
 * from the current item, 3 refills the queue list, and any other id renders a SearchDetailFragment
 * state. The target and value types must match the chosen id, or the casts throw
 * ClassCastException.
 */
package com.jalveza.app.videodownloader.ad

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalveza.app.videodownloader.ad.ui.BrowserAdView
import com.jalveza.app.videodownloader.databinding.TubeErrorBinding
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import com.jalveza.app.videodownloader.ui.queue.QueueFragment
import com.jalveza.app.videodownloader.ui.search.ContentMoreState
import com.jalveza.app.videodownloader.ui.search.ContentState
import com.jalveza.app.videodownloader.ui.search.EmptyState
import com.jalveza.app.videodownloader.ui.search.EndMoreState
import com.jalveza.app.videodownloader.ui.search.ErrorCommonState
import com.jalveza.app.videodownloader.ui.search.ErrorMoreState
import com.jalveza.app.videodownloader.ui.search.ErrorNoNetworkState
import com.jalveza.app.videodownloader.ui.search.LoadingState
import com.jalveza.app.videodownloader.ui.search.SearchDetailFragment
import com.jalveza.app.videodownloader.ui.search.SearchDetailIntent
import com.jalveza.app.videodownloader.ui.search.SearchDetailState
import com.jalveza.videoplayer.videodownloader.R

/**
 * Target is held as Any? so one observer class can serve unrelated owners, and classId is fixed at
 * construction.
 */
class DispatchObserver(private val target: Any?, private val classId: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> (target as UserSessionCap).run {
                if ((value as AdState) == AdHidden) {
                    // Restarts the countdown at the full session length, the same thing
                    // UserSessionCap's own observer does on AdHidden.
                    reset(UserSessionCap.maxSessionDurationMillis)
                }
            }

            1 -> (target as BrowserAdView).handleAdState(value as AdState)

            2 -> with(target as HomeFragment) {
                //important, if playing full screen, not process
                if (ScreenUtils.isFullScreen(requireActivity())) return

                val data = value as PlayerItem
                val video = data.videoAndLink.video
                // An empty video id means there is nothing to play. If the sheet is still peeking,
                // it is collapsed to zero height with swiping turned off, and handling stops here.
                // If it is already hidden, nothing below runs.
                if (video.id.isEmpty()) {
                    if ((playerBehavior?.peekHeight ?: 0) > 0) {
                        playerBehavior?.swipeEnabled = false
                        playerBehavior?.peekHeight = 0
                        playerBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        return
                    }
                }

                if (video.id.isNotEmpty()) {
                    //player is force hiding
                    if (playerBehavior?.peekHeight == 0) {
                        // Runs only when a real item arrives while the sheet sits at peek height
                        // 0. A null behavior compares as not equal to 0 and skips this.
                        forceShowPlayer()
                    }

                }
            }

            3 -> (target as QueueFragment).run {
                queueAdapter.removeEmptyView()
                // Cast so that setNewInstance accepts the untyped list, which toMutableList copies
                // from value before handing it over.
                val adapter = queueAdapter as BaseQuickAdapter<Any?, *>
                adapter.setNewInstance((value as List<*>).toMutableList())
                // Called after the new list is set so the scroll works on the refreshed data.
                moveToPlayingPosition()
            }

            else -> with(target as SearchDetailFragment) {
                // Every search state starts with the spinner hidden and the list shown, and only
                // LoadingState turns the spinner back on.
                binding.loading.isVisible = false
                binding.recyclerView.isVisible = true

                val detailState = value as SearchDetailState
                //loading lần đầu
                if (detailState is LoadingState) {
                    binding.loading.isVisible = true
                    //clear ỏ lần đầu, ko show Empty
                    searchAdapter.setNewInstance(null)
                    searchAdapter.removeEmptyView()
                }
                //dữ liệu lần đầu
                else if (detailState is ContentState) {
                    searchAdapter.removeEmptyView()
                    searchAdapter.setNewInstance(detailState.data.toMutableList())
                }
                //tất cả đều lỗi trả empty
                else if (detailState is EmptyState) {
                    // Each error state inflates a fresh error view. Clearing the items with
                    // setNewInstance(null) lets the adapter show it as the empty view, and tapping
                    // it sends LoadContentIntent to retry.
                    with(TubeErrorBinding.inflate(layoutInflater)) {
                        tvTitle.setText(R.string.empty_error_title)
                        tvMessage.setText(R.string.no_items)
                        imgError.setImageResource(R.drawable.ic_error_empty)
                        root.setOnClickListener {
                            //reload
                            viewModel.onIntent(SearchDetailIntent.LoadContentIntent)
                        }
                        searchAdapter.setNewInstance(null)
                        searchAdapter.setEmptyView(root)
                    }
                }
                //lỗi do mạng trả empty có nút reload
                else if (detailState is ErrorNoNetworkState) {
                    with(TubeErrorBinding.inflate(layoutInflater)) {
                        tvTitle.setText(R.string.no_network_title)
                        tvMessage.setText(R.string.no_network_error_message)
                        imgError.setImageResource(R.drawable.ic_error_common)
                        root.setOnClickListener {
                            viewModel.onIntent(SearchDetailIntent.LoadContentIntent)
                        }
                        searchAdapter.setNewInstance(null)
                        searchAdapter.setEmptyView(root)
                    }
                }
                //lỗi api trả empty có nút reload
                else if (detailState is ErrorCommonState) {
                    with(TubeErrorBinding.inflate(layoutInflater)) {
                        tvTitle.setText(R.string.common_error_title)
                        tvMessage.setText(R.string.common_error_message)
                        imgError.setImageResource(R.drawable.ic_error_common)
                        root.setOnClickListener {
                            viewModel.onIntent(SearchDetailIntent.LoadContentIntent)
                        }
                        searchAdapter.setNewInstance(null)
                        searchAdapter.setEmptyView(root)
                    }
                }

                //LOAD MORE
                //data more
                else if (detailState is ContentMoreState) {
                    // Replaces the whole list instead of appending, so the state's data must
                    // already hold every loaded item.
                    searchAdapter.setNewInstance(detailState.data.toMutableList())
                    with(searchAdapter.loadMoreModule) {
                        // This guard, like the two below, skips footer updates when the adapter
                        // has no load-more view attached.
                        if (hasLoadMoreView()) {
                            loadMoreComplete()
                        }
                    }

                }
                //error more
                else if (detailState is ErrorMoreState) {
                    with(searchAdapter.loadMoreModule) {
                        if (hasLoadMoreView()) {
                            // Puts the load-more footer into its failed state.
                            loadMoreFail()
                        }
                    }
                }
                //end more
                else if (detailState is EndMoreState) {
                    with(searchAdapter.loadMoreModule) {
                        if (hasLoadMoreView()) {
                            // Not gone: the end footer stays visible rather than being removed.
                            loadMoreEnd(false)
                        }
                    }
                }
            }
        }
    }
}
