/*
 * Shows a bottom sheet where the user picks a quality for one video, then either switches the
 * player to that quality or starts a download. onViewCreated fills the header from the nav args,
 * sets up the server tabs and the grid, observes the view model's state and size streams, and
 * requests the link. observeState then fills the QualityAdapter with the details for the current
 * server, plus an audio-language spinner when one applies. The OK button runs startPlayOrDownload,
 * which pairs the adapter's selectedIndex with the current ContentState and checks storage
 * permission below Android Q. It then hands off to the player, the view model or DownloadManager,
 * while one shared banner view moves into and out of this sheet's ad container.
 */
package com.jalveza.app.videodownloader.ui.quality

import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.jalveza.app.videodownloader.ad.unit.BannerAdProvider
import com.jalveza.app.videodownloader.ad.unit.InterstitialAdProvider
import com.jalveza.app.videodownloader.adapter.QualityAdapter
import com.jalveza.app.videodownloader.databinding.FragmentQualityBinding
import com.jalveza.app.videodownloader.ext.downloadManager
import com.jalveza.app.videodownloader.ext.load
import com.jalveza.app.videodownloader.ext.mainActivity
import com.jalveza.app.videodownloader.ext.optimizeTitleForDownload
import com.jalveza.app.videodownloader.model.LinkDetail
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.app.videodownloader.util.CacheUtils
import com.jalveza.app.videodownloader.util.SdkUtils
import com.jalveza.app.videodownloader.util.go
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class QualityFragment : Hilt_QualityFragment() {

    val binding: FragmentQualityBinding by viewBinding(FragmentQualityBinding::bind)
    val args by navArgs<QualityFragmentArgs>()
    val viewModel by viewModels<QualityViewModel>()

    @Inject
    lateinit var bannerAdProvider: BannerAdProvider

    @Inject
    lateinit var tubePlayer: TubePlayer

    /**
     * Picks the rate screen or an interstitial. The rate screen needs strictly more successes than
     * the minimum and isShowRateToUser not equal to 1. Example: totalSuccess 3 with the default
     * minimum 1 and flag 0 goes to the rate screen; totalSuccess 1 is not greater than 1, so the
     * interstitial path runs and calls dismiss() when it finishes.
     */
    fun showRateOrShowAd() {
        val totalSuccess = getConfigInt("totalSuccess", "0") ?: 0
        val minTotalSuccess = getConfigInt("minTotalSuccess", "1") ?: 1

        if (totalSuccess > minTotalSuccess && (getConfigInt("isShowRateToUser", "0") ?: 0) != 1) {
            go(QualityFragmentDirections.actionGlobalRateAppFragment())
        } else {
            mainActivity()?.tryShowInterstitialAd {
                dismiss()
            }
        }
    }

    /**
     * The positive button leads to the app's system settings, where a denied permission can still
     * be turned on by hand.
     */
    fun showRationalDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission)
            .setMessage(R.string.message_permission)
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                startApplicationDetailsSettingsActivity()
            }
            .show()
    }

    /**
     * Registered in a property initializer, so the launcher exists before the fragment is created,
     * as the Activity Result API requires. A grant reruns startPlayOrDownload with the same
     * selection, so the user does not have to press OK again.
     */
    val requestWriteStoragePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            startPlayOrDownload()
        } else {
            ToastUtils.showShort(R.string.permission_denied)
            // shouldShowRequestPermissionRationale returning false after a denial means the system
            // will not show an explanation. The dialog is then the only path left, through
            // settings.
            if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
            ) {
                showRationalDialog()
            }
        }
    }

    @Inject
    lateinit var clickDownloadAdProvider: InterstitialAdProvider

    /**
     * Both observers are built once in onCreate and re-attached with viewLifecycleOwner in each
     * onViewCreated. The LiveData drops them when the view is destroyed, so a recreated view gets
     * no duplicate observers.
     */
    lateinit var observeState: Observer<QualityState>
    lateinit var observeLinkDetail: Observer<List<LinkDetail>>

    @Inject
    lateinit var qualityAdapter: QualityAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeState = Observer<QualityState> {
            when (it) {
                // Resetting to NO_POSITION makes startPlayOrDownload treat a press during loading
                // as having no selection.
                LoadingState -> {
                    qualityAdapter.selectedIndex = RecyclerView.NO_POSITION
                    qualityAdapter.notifyDataSetChanged()
                    binding.loadingProgress.visibility = View.VISIBLE
                    binding.btnOk.visibility = View.GONE
                    binding.recyclerView.visibility = View.GONE
                    binding.chooseAudioLayout.visibility = View.GONE
                }

                is ContentState -> {
                    val videoAndLink = it.videoAndLink
                    // Ignores a state that belongs to a different video than the one this sheet
                    // was opened for.
                    if (videoAndLink.video.id != args.video.id) return@Observer

                    // Selects the first entry by default. The branches below may move the
                    // selection to a matching quality.
                    qualityAdapter.selectedIndex = 0
                    qualityAdapter.notifyDataSetChanged()
                    binding.btnOk.visibility = View.VISIBLE

                    val link = videoAndLink.link
                    val isYoutubeServer = CacheUtils.getSelectedServerIndex() == 0

                    // Play mode always uses the NA detail list, whatever server is cached.
                    // Download mode uses it only for server index 0, and only that list offers an
                    // audio chooser.
                    if (isYoutubeServer || args.action == "play") {
                        val naLinkDetail = link.getNALinkDetail()
                        if (args.action == "play") {
                            val index =
                                naLinkDetail.indexOfFirst { it.quality == args.playQuality }
                            qualityAdapter.selectedIndex = index
                            qualityAdapter.notifyDataSetChanged()
                        } else {
                            val indexOfFirst =
                                naLinkDetail.indexOfFirst { x -> x.quality == "1080p" }
                            if (indexOfFirst >= 0) {
                                qualityAdapter.selectedIndex = indexOfFirst
                                qualityAdapter.notifyDataSetChanged()
                            }
                        }
                        qualityAdapter.setNewInstance(naLinkDetail.toMutableList())

                        val audios =
                            link.audios.filter { x -> x.getAudioLocale() != null }
                        if (audios.isNotEmpty()) {
                            binding.chooseAudioLayout.visibility = View.VISIBLE
                            // Sorting by bitrate before distinctBy keeps the highest-bitrate track
                            // of each language, and the spinner shows only the language names.
                            // Example: English 128k, English 64k and Spanish 96k sort to English
                            // 128k, Spanish 96k and English 64k. distinctBy then leaves English
                            // and Spanish.
                            val listItem = audios
                                .sortedByDescending { x -> x.averageBitrate }
                                .distinctBy { x -> x.getAudioLocale()?.displayLanguage }
                                .map { x -> x.getAudioLocale()?.displayLanguage }
                            val adapter = ArrayAdapter(
                                requireContext(),
                                R.layout.item_choose_audio,
                                listItem
                            )
                            binding.chooseAudioSpinner.setAdapter(adapter)
                            val index =
                                listItem.indexOfFirst { x -> x == link.selectedAudio.audioLocale?.displayLanguage }
                            if (index > -1)
                                binding.chooseAudioSpinner.setSelection(index)
                            binding.chooseAudioSpinner.onItemSelectedListener =
                                object : AdapterView.OnItemSelectedListener {
                                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                        val selectedItem =
                                            binding.chooseAudioSpinner.getItemAtPosition(position) as String
                                        // Only the display-language string is stored under
                                        // KEY_SELECTED_AUDIO, not the audio object.
                                        CacheDiskStaticUtils.put("KEY_SELECTED_AUDIO", selectedItem)
                                    }

                                    override fun onNothingSelected(parent: AdapterView<*>?) {
                                    }
                                }
                        } else {
                            binding.chooseAudioLayout.visibility = View.GONE
                        }

                    } else {
                        // Other servers in download mode get the WA detail list with no audio
                        // chooser.
                        val waLinkDetail = link.getWALinkDetail()
                        qualityAdapter.setNewInstance(waLinkDetail.toMutableList())
                        binding.chooseAudioLayout.visibility = View.GONE
                    }
                    binding.loadingProgress.visibility = View.GONE
                    binding.tvError.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                }

                is ErrorState -> {
                    binding.recyclerView.visibility = View.GONE
                    binding.loadingProgress.visibility = View.GONE
                    binding.contentContainer.visibility = View.VISIBLE
                    binding.tvError.visibility = View.VISIBLE
                    binding.tvError.setText(R.string.something_wrong)
                }
            }
        }

        // Merges fresh details into the adapter by matching link. Adapter order and length stay
        // the same, and new entries with no existing match are dropped. Example: adapter [A, B]
        // with update [B2], where B2.link equals B.link, becomes [A, B2].
        observeLinkDetail = Observer<List<LinkDetail>> { newDetails ->
            val newAdapterData = qualityAdapter.data.map { oldDetail ->
                newDetails.find { x -> x.link == oldDetail.link } ?: oldDetail
            }
            qualityAdapter.setNewInstance(newAdapterData.toMutableList())
        }
    }

    override fun onDestroyView() {
        // The banner view is shared through bannerAdProvider. Detaching it here lets the next
        // sheet add it, since a View can have only one parent.
        binding.adContainer.removeAllViews()
        // reload the banner only once it has been rendered enough times
        if (bannerAdProvider.renderCounter >= 3) {
            bannerAdProvider.load()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        // Pausing and resuming follow this fragment's lifecycle while the shared banner is shown
        // here.
        bannerAdProvider.adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        bannerAdProvider.adView?.resume()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // The fragment's root sits inside the bottom-sheet container, so its parent is the view
        // that gets resized and expanded. Without a view there is nothing to adjust.
        // BottomSheetBehavior.from throws if that parent is not governed by a BottomSheetBehavior.
        val bottomSheet = view?.parent as? View ?: return
        bottomSheet.layoutParams = bottomSheet.layoutParams.apply {
            // Full screen width keeps the sheet from being capped at a narrower width on wide
            // screens.
            width = ScreenUtils.getScreenWidth()
        }
        // Expanded right away, so the whole quality list shows without dragging the sheet up.
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val video = args.video
        binding.apply {
            tvTitle.text = video.title
            tvInfo.text = video.artist
            imgThumb.load(video.thumb, R.drawable.ic_default_video_thumb)
            when (args.action) {
                "play" -> {
                    btnOk.setText(R.string.play)
                    (btnOk as MaterialButton).setIconResource(R.drawable.ic_btn_quality_play)
                    tabsLayout.visibility = View.GONE
                    // The tab selections here run before the tab listener is attached. They
                    // neither write the cache nor trigger a second getLink call.
                    tabServers.getTabAt(0)?.select()
                }

                "download" -> {
                    btnOk.setText(R.string.download)
                    if (btnOk is MaterialButton) {
                        (btnOk as MaterialButton).setIconResource(R.drawable.ic_btn_quality_download)
                    }
                    tabsLayout.visibility = View.VISIBLE
                }
            }

            for (i in 0 until tabServers.tabCount) {
                // Tab labels are one-based. The format string receives i + 1, so tab 0 shows as
                // server 1.
                tabServers.getTabAt(i)?.text = String.format(getString(R.string.server), i + 1)
            }
            tabServers.getTabAt(CacheUtils.getSelectedServerIndex())?.select()

            // Changing the tab stores its zero-based position under download_server and requests
            // the link again. The result arrives through observeState, which picks the list for
            // the current server.
            tabServers.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        CacheDiskStaticUtils.put("download_server", tab.position.toString())
                        viewModel.getLink(args.video)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            // Four columns in full screen, two otherwise.
            val spanCount: Int = if (ScreenUtils.isFullScreen(requireActivity())) 4 else 2
            recyclerView.layoutManager =
                GridLayoutManager(requireContext(), spanCount)
            recyclerView.adapter = qualityAdapter
            recyclerView.addItemDecoration(QualityItemDecoration())
        }

        // Set before the observers attach, so the adapter knows the action before any list reaches
        // it.
        qualityAdapter.qualityActionType = args.action

        viewModel.uiState.observe(viewLifecycleOwner, observeState)
        viewModel.linkDetailsWithSize.observe(viewLifecycleOwner, observeLinkDetail)

        binding.apply {
            contentContainer.visibility = View.VISIBLE
            btnOk.visibility = View.VISIBLE
            // Initial link request. The tab listener covers only later changes.
            viewModel.getLink(video)
            btnOk.setOnClickListener {
                startPlayOrDownload()
            }
        }

        // Loaded up front for this sheet. It is not called again anywhere in this fragment.
        clickDownloadAdProvider.load()
        if (ScreenUtils.isFullScreen(requireActivity())) {
            binding.adContainer.visibility = View.GONE
        } else {

            // Detaches the shared banner from a previous container so that addView below does not
            // throw IllegalStateException. Each such attach counts toward renderCounter, which
            // onDestroyView checks before reloading.
            bannerAdProvider.adView?.let {
                if (it.parent != null) {
                    (it.parent as? ViewGroup)?.removeAllViews()
                }
                bannerAdProvider.renderCounter++
                bannerAdProvider.rendered = true
            }

            // With no banner loaded yet, the container is hidden rather than left as empty space.
            if (bannerAdProvider.adView == null) {
                binding.adContainer.visibility = View.GONE
            } else {
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    // Width matches the container and height wraps the ad, pinned to the bottom.
                    gravity = Gravity.BOTTOM
                }
                binding.adContainer.run {
                    removeAllViews()
                    addView(bannerAdProvider.adView, lp)
                }
            }
        }
    }

    fun startPlayOrDownload() {
        // A stale index is mapped to no selection. Example: NO_POSITION (-1), or index 5 when the
        // list has 5 items, both give a null detail.
        val index = qualityAdapter.selectedIndex
        val detail =
            if (index == RecyclerView.NO_POSITION || index >= qualityAdapter.itemCount) null
            else qualityAdapter.data[qualityAdapter.selectedIndex]

        // Only a ContentState has a link to act on. Loading or error states toast and close the
        // sheet.
        when (val uiState = viewModel.uiState.value) {
            is ContentState -> {
                val link = uiState.videoAndLink.link
                if (detail == null) {
                    ToastUtils.showShort(R.string.something_wrong)
                    dismiss()
                    return
                }
                when (args.action) {
                    "play" -> {
                        // Play mode only passes the quality label to the player, then closes.
                        tubePlayer.setQuality(detail.quality)
                        dismiss()
                    }

                    "download" -> {
                        val video = uiState.videoAndLink.video
                        val clearTitle = video.title.optimizeTitleForDownload()
                        val isYoutubeServer = CacheUtils.getSelectedServerIndex() == 0
                        if (isYoutubeServer) {
                            // Below Android Q, writing to shared storage needs
                            // WRITE_EXTERNAL_STORAGE. Without it, this path asks or explains and
                            // returns; the launcher callback resumes here after a grant.
                            if (!SdkUtils.isApiGreaterOrEqualAndroidQ()) {
                                if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    if (shouldShowRequestPermissionRationale(
                                            "android.permission.WRITE_EXTERNAL_STORAGE"
                                        )
                                    ) {
                                        showRationalDialog()
                                    } else
                                        requestWriteStoragePermissionLauncher.launch(
                                            "android.permission.WRITE_EXTERNAL_STORAGE"
                                        )
                                    return
                                }
                            }
                            // On server 0 no DownloadManager job is created here. The view model
                            // receives a null download id together with the chosen quality.
                            viewModel.saveVideoAndDownload(video, detail.quality, null)
                            showRateOrShowAd()
                        } else {
                            if (CacheUtils.getSelectedServerIndex() == 1) {
                                try {
                                    // Returning from inside run exits startPlayOrDownload entirely
                                    // when no DownloadManager is available.
                                    val downloadManager = context?.downloadManager() ?: run {
                                        ToastUtils.showShort(R.string.something_wrong)
                                        return
                                    }
                                    val selectedLink =
                                        link.getWithAudioLinkFromQuality(detail.quality)
                                    // Creates a visible-notification job that saves
                                    // Downloads/VideoDownloader/<cleaned title>.mp4. The
                                    // notification title joins the raw title and the quality with
                                    // " | ".
                                    val request = DownloadManager.Request(Uri.parse(selectedLink))
                                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                                        .setDestinationInExternalPublicDir(
                                            Environment.DIRECTORY_DOWNLOADS,
                                            "VideoDownloader/$clearTitle.mp4"
                                        )
                                        .setTitle(video.title + " | " + detail.quality)
                                        .setDescription(getString(R.string.exo_download_downloading))

                                    // The request object is already built, but nothing is enqueued
                                    // until the permission check passes. A denial leaves no
                                    // download queued.
                                    if (!SdkUtils.isApiGreaterOrEqualAndroidQ()) {
                                        if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                            if (shouldShowRequestPermissionRationale(
                                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                                                )
                                            ) {
                                                showRationalDialog()
                                            } else
                                                requestWriteStoragePermissionLauncher.launch(
                                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                                                )
                                            return
                                        }
                                    }

                                    // enqueue returns the id that identifies this job in
                                    // DownloadManager, and it is passed to the view model with the
                                    // video.
                                    val downloadId = downloadManager.enqueue(request)

                                    viewModel.saveVideoAndDownload(video, detail.quality, downloadId)
                                    showRateOrShowAd()
                                } catch (e: Exception) {
                                    ToastUtils.showShort(R.string.something_wrong)
                                    dismiss()
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                ToastUtils.showShort(R.string.something_wrong)
                dismiss()
            }
        }
    }
}
