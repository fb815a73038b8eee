/*
 * Shows the download list in a RecyclerView and routes taps on its rows to playback, cancelling,
 * deletion or the download-again flow. onViewCreated wires the adapter and one shared listener,
 * observes DownloadViewModel.uiState, and only then calls getDownloads. Each non-empty state
 * replaces the adapter data. When that state holds no in-house ad item, the remote-config
 * "in_house" list decides whether an ad is passed back to the ViewModel. The same method asks for
 * notification permission and, when some restore package is installed but not yet cached, for
 * media-read permission, which leads to RestoreDatabaseViewModel.restoreContent.
 */
package com.jalveza.app.videodownloader.ui.download

import android.Manifest
import android.app.RecoverableSecurityException
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BuildCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalveza.app.videodownloader.ActivityNavDirections
import com.jalveza.app.videodownloader.RestoreDatabaseViewModel
import com.jalveza.app.videodownloader.TubeApp
import com.jalveza.app.videodownloader.UpdateActivity
import com.jalveza.app.videodownloader.ad.unit.InHouseAd
import com.jalveza.app.videodownloader.adapter.DownloadAdapter
import com.jalveza.app.videodownloader.databinding.FragmentDownloadBinding
import com.jalveza.app.videodownloader.ext.downloadManager
import com.jalveza.app.videodownloader.ext.preloadUserSessionAd
import com.jalveza.app.videodownloader.ext.toPlayerItem
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import com.jalveza.app.videodownloader.model.InHouseAdItem
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.player.PlayerSharedViewModel
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.app.videodownloader.ui.custom.TubeVerticalItemDecoration
import com.jalveza.app.videodownloader.util.AppConfig
import com.jalveza.app.videodownloader.util.ErrorUtils
import com.jalveza.app.videodownloader.util.goByActivity
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class DownloadFragment : Hilt_DownloadFragment() {

    /**
     * The delegate binds from the fragment's root view, so it is only usable while that view
     * exists.
     */
    private val binding by viewBinding(FragmentDownloadBinding::bind)
    private val viewModel by viewModels<DownloadViewModel>()
    /**
     * Activity-scoped, so showPlayer reaches the player UI owned by the host activity rather than
     * a fragment-local copy.
     */
    private val playerSharedViewModel by activityViewModels<PlayerSharedViewModel>()
    /**
     * Activity-scoped too, so restorePackages and restoreContent act on the same instance the
     * activity holds.
     */
    private val restoreDatabaseViewModel by activityViewModels<RestoreDatabaseViewModel>()

    @Inject
    lateinit var downloadAdapter: DownloadAdapter

    @Inject
    lateinit var tubePlayer: TubePlayer

    @Inject
    lateinit var inHouseAd: InHouseAd

    /**
     * The launchers are created as fields because registerForActivityResult must be called before
     * the fragment reaches STARTED. This launcher's result is ignored, so nothing here reacts to
     * the user confirming or refusing a deletion.
     */
    private val deleteLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { }

    /**
     * The notification grant result is ignored; a denial is not retried from this screen.
     */
    private val requestNotificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Only a grant starts the restore; a denial leaves the restore packages unprocessed
            // until the next onViewCreated check.
            restoreDatabaseViewModel.restoreContent()
        }
    }

    /**
     * One instance is registered as both the row-click and child-click listener.
     */
    private val adapterListener: AdapterListener = AdapterListener()

    inner class AdapterListener : OnItemClickListener, OnItemChildClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val listItem = adapter.data[position]
            if (listItem is DownloadAndVideo) {
                when (listItem.download.status) {
                    // For status 3 the queue is built from every status-3 row in display order, so
                    // the clicked row is both the current item and a member of the queue.
                    3 -> {
                        val current = listItem.toPlayerItem()
                        val playerItems =
                            downloadAdapter.data
                                .filterIsInstance<DownloadAndVideo>()
                                // keeps only items in the same state as the clicked one
                                .filter { it.download.status == 3 }
                                .map { downloadAndVideo ->
                                    downloadAndVideo.toPlayerItem()
                                }
                        tubePlayer.play(current, playerItems)
                        playerSharedViewModel.showPlayer()
                    }
                    // Status 4 goes through the same path as the row's redownload button; other
                    // statuses do nothing on a row tap.
                    4 -> redownload(listItem.video)
                    // redownload(), stopDownload() handled by OnItemChildClickListener.
                }
                // Runs for every DownloadAndVideo row tap, whatever its status; ad rows and other
                // item types skip it.
                preloadUserSessionAd()
            }
        }

        override fun onItemChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Reads from downloadAdapter rather than the adapter parameter; both refer to the same
            // adapter because the listener is registered only on downloadAdapter.
            val listItem = downloadAdapter.data[position]
            if (listItem is DownloadAndVideo) {
                when (view.id) {
                    R.id.btn_download_options -> {
                        val download = listItem.download
                        when (listItem.download.status) {
                            // For status 1 or 2, a record with a system DownloadManager id is
                            // removed there. Otherwise the bound download service is told to stop.
                            // If no service is bound, the safe-call chain does nothing.
                            1,
                            2 -> {
                                val downloadId = download.download_id
                                if (downloadId != null) {
                                    context?.downloadManager()?.remove(downloadId)
                                } else {
                                    TubeApp.downloadServiceBinder?.service?.stopDownload(download)
                                }
                            }
                            else -> {
                                val builder = AlertDialog.Builder(requireContext())
                                builder.setTitle(R.string.delete)
                                builder.setMessage(getString(R.string.message_delete,
                                    listItem.video.title))
                                builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                // The database record is deleted first. The media file is then
                                // removed only when a context is available and the record has a
                                // file_uri.
                                builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                                    viewModel.deleteDownload(download)
                                    context?.let { context ->
                                        download.file_uri?.let { fileUri ->
                                            if (BuildCompat.isAtLeastR()) {
                                                val request =
                                                    MediaStore.createDeleteRequest(context.contentResolver,
                                                        listOf(fileUri))
                                                deleteLauncher.launch(IntentSenderRequest.Builder(request)
                                                    .build())
                                            } else {
                                                // Below R a direct delete is tried. On Q, a
                                                // RecoverableSecurityException carries an intent
                                                // that asks the user to grant access, and that
                                                // intent is launched. Any other exception is dropped
                                                // without notice.
                                                try {
                                                    context.contentResolver.delete(fileUri,
                                                        null,
                                                        null)
                                                } catch (e: Exception) {
                                                    if (BuildCompat.isAtLeastQ()) {
                                                        val securityException =
                                                            e as? RecoverableSecurityException
                                                        val intentSender =
                                                            securityException?.userAction?.actionIntent?.intentSender
                                                        if (intentSender != null) {
                                                            deleteLauncher.launch(
                                                                IntentSenderRequest.Builder(intentSender)
                                                                    .build()
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            dialog.dismiss()
                                        }
                                    }
                                }
                                builder.show()
                            }
                        }
                    }
                    R.id.btn_redownload -> redownload(listItem.video)
                }
                preloadUserSessionAd()
            }
        }

        // When AppConfig.isRepublishPackageValid returns true, the user is sent to UpdateActivity
        // instead of the quality screen. Otherwise the video is passed to the quality screen with
        // the source tag "download".
        fun redownload(video: Video) {
            if (AppConfig.isRepublishPackageValid()) {
                requireActivity().run {
                    startActivity(Intent(this, UpdateActivity::class.java))
                }
            } else
                goByActivity(
                    ActivityNavDirections.actionGlobalToQuality(video, "download", null)
                )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            // Fixed size is declared so item changes do not trigger a re-measure of the
            // RecyclerView itself.
            setHasFixedSize(true)
            addItemDecoration(TubeVerticalItemDecoration())
            adapter = downloadAdapter
        }
        downloadAdapter.setOnItemClickListener(adapterListener)
        downloadAdapter.setOnItemChildClickListener(adapterListener)

        // Asked only on Android T and later, when the permission is not yet granted and no
        // rationale is due. A user who has declined once, and so is due a rationale, is not
        // prompted again here.
        if (BuildCompat.isAtLeastT() &&
            !PermissionUtils.isGranted(Manifest.permission.POST_NOTIFICATIONS) &&
            !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and a recreated
        // view gets a fresh observer.
        viewModel.uiState.observe(viewLifecycleOwner) { result ->
            if (result != EmptyState) {
                val data = (result as ContentState).data
                // setNewInstance replaces the whole list with a mutable copy instead of diffing
                // it.
                downloadAdapter.setNewInstance(data.toMutableList())
                downloadAdapter.removeEmptyView()

                // The bottom padding keeps the last row clear of the mini player. For example, a
                // peek height of 64 on a density-2.0 screen gives 128 px.
                val miniPlayerHeight = resources.getInteger(R.integer.playing_peek_height)
                val adapterListPaddingBottom = SizeUtils.dp2px(miniPlayerHeight.toFloat())

                var isContentWithoutInHouseAd = false
                // The 16 dp top padding is used only when the list has no ad item.
                if (data.all { it !is InHouseAdItem }) {
                    isContentWithoutInHouseAd = true
                    binding.recyclerView.setPadding(0, SizeUtils.dp2px(16f), 0, adapterListPaddingBottom)
                } else {
                    binding.recyclerView.setPadding(0, 0, 0, adapterListPaddingBottom)
                }

                // show in-house ad conditionally
                if (isContentWithoutInHouseAd) {

                    // Check numbers of product(s) uninstalled
                    var uninstalledAppCount = 0
                    // The value must be a JSON array of objects, each with a string "appPackage".
                    // For example, two entries where one package is not installed give a count of
                    // 1.
                    val inHouseConfig = Firebase.remoteConfig.getString("in_house")
                    try {
                        val inHouse: List<JsonObject> = JsonParser.parseString(inHouseConfig)
                            .asJsonArray.map { it.asJsonObject }
                        inHouse.forEach {
                            if (!AppUtils.isAppInstalled(it.get("appPackage").asString)) {
                                uninstalledAppCount++
                            }
                        }
                    } catch (_: Exception) {
                        // Malformed JSON, a non-array value or a missing "appPackage" throws, and
                        // the ad is then skipped for this emission only.
                        return@observe
                    }
                    if (uninstalledAppCount <= 0) {
                        return@observe
                    } else {
                        // only acquire ad when an advertised app is not installed
                        val inHouseAdItem =
                            inHouseAd.getInHouseAdItem(DownloadViewModel::class.java.simpleName)
                        if (inHouseAdItem != null) {
                            // If the resulting state contains the InHouseAdItem, the all-check
                            // above is false on that pass, so the ad is not requested again.
                            viewModel.appendInHouseAd(data, inHouseAdItem)
                        }
                    }
                }
            } else {
                // The empty view is attached before the data is cleared, so the adapter shows it
                // instead of a blank list.
                downloadAdapter.setEmptyView(ErrorUtils.getView(layoutInflater,
                    R.drawable.ic_error_empty))
                downloadAdapter.setNewInstance(null)
            }
        }

        // Called after the observer is registered, so the first emitted state is rendered.
        viewModel.getDownloads()

        // restore content when an installed package has not been cached yet
        if (restoreDatabaseViewModel.restorePackages.any { packageName ->
                AppUtils.isAppInstalled(packageName) && (try {
                    // A missing cache entry yields null, and the Boolean cast then throws. That
                    // case is caught as false, so the package counts as not cached and triggers a
                    // restore.
                    CacheDiskStaticUtils.getSerializable("cached_$packageName", false) as Boolean
                } catch (_: Exception) {
                    false
                }).not()
            }) {
            restoreDatabaseViewModel.run {
                val permission =
                    if (BuildCompat.isAtLeastT()) Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.READ_EXTERNAL_STORAGE
                if (PermissionUtils.isGranted(permission)) {
                    restoreContent()
                } else if (shouldShowRequestPermissionRationale(permission)) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.permission)
                        .setMessage(R.string.message_permission)
                        .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(android.R.string.ok) { dialog, _ ->
                            requestPermissionLauncher.launch(permission)
                            dialog.dismiss()
                        }
                        .show()
                } else {
                    requestPermissionLauncher.launch(permission)
                }
            }
        }
    }

}
