/*
 * Search screen that runs a query, lists the results, plays a tapped result and acts on a tapped
 * item child view. A query comes either from the suggest navigation argument or from the
 * keyboard's search action, and both paths force the banner ad state before calling
 * viewModel.search. The view model keeps the typed text and whether the suggest was handled, so a
 * recreated view does not repeat a search. The three listener objects are built in onCreate and
 * wired in onViewCreated, and the list reacts to uiState through the DispatchObserver.
 */
package com.jalveza.app.videodownloader.ui.search

import com.jalveza.app.videodownloader.ad.DispatchObserver
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.VERTICAL

import by.kirich1409.viewbindingdelegate.viewBinding

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.jalveza.app.videodownloader.UpdateActivity
import com.jalveza.app.videodownloader.ad.AdForceLoad
import com.jalveza.app.videodownloader.ad.AdNone
import com.jalveza.app.videodownloader.ad.unit.BannerAdProvider
import com.jalveza.app.videodownloader.adapter.SearchAdapter
import com.jalveza.app.videodownloader.databinding.FragmentSearchDetailBinding
import com.jalveza.app.videodownloader.ext.mainActivity
import com.jalveza.app.videodownloader.ext.preloadUserSessionAd
import com.jalveza.app.videodownloader.ext.toPlayerItem
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.player.PlayerSharedViewModel
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.app.videodownloader.ui.custom.TubeVerticalItemDecoration
import com.jalveza.app.videodownloader.util.AppConfig
import com.jalveza.app.videodownloader.util.goByActivity
import com.jalveza.videoplayer.videodownloader.R

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class SearchDetailFragment : Hilt_SearchDetailFragment() {

    @Inject
    lateinit var searchAdapter: SearchAdapter

    @Inject
    lateinit var tubePlayer: TubePlayer

    val binding by viewBinding(FragmentSearchDetailBinding::bind)

    lateinit var bannerAdProvider: BannerAdProvider

    private lateinit var stateObserver: Observer<Any?>

    private lateinit var adapterListener: AdapterListener

    private lateinit var searchInputListener: SearchInputListener

    private val args: SearchDetailFragmentArgs by navArgs()

    val viewModel: SearchDetailViewModel by viewModels()

    private val playerSharedViewModel: PlayerSharedViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance, so each recreated view registers this same observer
        // against its own viewLifecycleOwner.
        stateObserver = DispatchObserver(this, 4)
        adapterListener = AdapterListener()
        searchInputListener = SearchInputListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text watcher is not attached yet, so the button state is set by hand here and in the
        // suggest branch.
        binding.btnClear.isInvisible = true
        when {
            // Example: arriving with suggest "cats" takes the else branch once and sets the flag.
            // When the view is rebuilt, this branch runs, and if the saved text still equals
            // currentQuery the keyboard is not shown.
            args.suggest.isNullOrEmpty() || viewModel.isSuggestQueryProcessed -> {
                if (viewModel.edtSearchSavedContent.isNotEmpty() && viewModel.edtSearchSavedContent == viewModel.currentQuery) {
                    // The saved text was already searched, so the keyboard stays hidden
                } else {
                    KeyboardUtils.showSoftInput(binding.edtSearch)
                }
            }

            else -> {
                binding.edtSearch.setText(args.suggest)
                binding.btnClear.isInvisible = false
                val query = args.suggest!!
                bannerAdProvider.changeState(AdForceLoad)
                viewModel.search(query)
                viewModel.isSuggestQueryProcessed = true
                viewModel.edtSearchSavedContent = args.suggest!!
            }
        }

        binding.btnBack.setOnClickListener {
            // Navigation waits for the interstitial callback, and nothing happens when
            // mainActivity() returns null.
            mainActivity()?.tryShowInterstitialAd {
                findNavController().navigateUp()
            }
        }

        binding.btnClear.setOnClickListener {
            KeyboardUtils.showSoftInput(binding.edtSearch)
            // Clearing fires onTextChanged, which hides the clear button and empties the saved
            // text.
            binding.edtSearch.setText("")
        }

        // One object serves as both text watcher and editor action listener.
        binding.edtSearch.addTextChangedListener(searchInputListener)
        binding.edtSearch.setOnEditorActionListener(searchInputListener)

        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), VERTICAL, false)
        binding.recyclerView.adapter = searchAdapter
        binding.recyclerView.addItemDecoration(TubeVerticalItemDecoration())

        // Reaching the end of the list calls viewModel.searchMore through adapterListener.
        with(searchAdapter.loadMoreModule) {
            setOnLoadMoreListener(adapterListener)
        }

        searchAdapter.setOnItemClickListener(adapterListener)
        searchAdapter.setOnItemChildClickListener(adapterListener)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner, stateObserver)

    }

    private inner class SearchInputListener :
        TextWatcher,
        TextView.OnEditorActionListener {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Any exception while updating the button or the view model is dropped, so typing
            // cannot throw from here.
            runCatching {
                binding.btnClear.isInvisible = s.isNullOrEmpty()
                viewModel.edtSearchSavedContent = s?.toString() ?: ""
            }
        }

        override fun afterTextChanged(s: Editable?) {}

        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // The search action is reported as handled even for a blank query. Other actions
            // return false so the default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query = binding.edtSearch.text.toString()
                // Blank input does nothing and leaves the keyboard open.
                if (query.isNotBlank()) {
                    KeyboardUtils.hideSoftInput(binding.edtSearch)
                    bannerAdProvider.changeState(AdForceLoad)
                    viewModel.search(query)
                }
                return true
            }
            return false
        }
    }

    private inner class AdapterListener : OnItemClickListener, OnItemChildClickListener,
        OnLoadMoreListener {
        override fun onLoadMore() {
            viewModel.searchMore()
        }

        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Only Video items start playback, and the whole list becomes the play queue. Example:
            // [Video A, DownloadAndVideo B with status 3, DownloadAndVideo C with status 1] gives
            // the queue [A, B].
            val item = adapter.data[position]
            if (item is Video) {
                val playerItem = item.toPlayerItem()
                // Downloads are queued only once their status is 3
                val queue =
                    searchAdapter.data.filterIsInstance<Video>().filter { it !is DownloadAndVideo || it.download.status == 3 }
                        .map { it.toPlayerItem() }
                tubePlayer.play(playerItem, queue)
                // The shared view model is activity-scoped, so the player is shown outside this
                // fragment.
                playerSharedViewModel.showPlayer()
                preloadUserSessionAd()
            }

        }

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Checks run in order: the republish check opens UpdateActivity, then a non-blank
            // package_promote remote config value opens the promote screen, and only when neither
            // applies is a task created.
            if (AppConfig.isRepublishPackageValid()) {
                requireActivity().startActivity(
                    Intent(
                        requireActivity(),
                        UpdateActivity::class.java
                    )
                )
            } else if (Firebase.remoteConfig.getString("package_promote").isNotBlank()) {
                goByActivity(R.id.action_global_to_promote_package)
            } else {
                // Reads from searchAdapter.data rather than the adapter argument. Non-Video items
                // are ignored.
                val item = searchAdapter.data[position]
                if (item is Video) {
                    // The task is created only inside the interstitial callback.
                    mainActivity()?.tryShowInterstitialAd {
                        createTask(item)
                    }
                }
            }
        }
    }

    private fun createTask(item: Video) {
        // Delegates to the activity and does nothing when mainActivity() returns null.
        mainActivity()?.createTask(item)
    }

}
