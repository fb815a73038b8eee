/*
 * Shows the user's videos either as folders or as one flat list, chosen by the stored
 * "library_type" preference, once the media read permission is held. requestPermissionOrGetFolders
 * runs when the view is created and when the empty view is tapped. When permission is granted,
 * getLibraryData asks the view model for data, and the uiState observer fills the injected
 * adapter. Tapping a folder opens its detail screen after an interstitial, and tapping a video
 * starts the shared player with the list's playable videos as its queue. The options button
 * deletes a video, and pendingDeleteUrl carries its URL over to the system prompt's result.
 */
package com.jalveza.app.videodownloader.ui.library

import android.app.Activity
import android.app.RecoverableSecurityException
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jalveza.app.videodownloader.adapter.LibraryAdapter
import com.jalveza.app.videodownloader.databinding.FragmentLibraryBinding
import com.jalveza.app.videodownloader.ext.mainActivity
import com.jalveza.app.videodownloader.ext.preloadUserSessionAd
import com.jalveza.app.videodownloader.ext.toPlayerItem
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import com.jalveza.app.videodownloader.model.Folder
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.player.PlayerSharedViewModel
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.app.videodownloader.ui.custom.TubeVerticalItemDecoration
import com.jalveza.app.videodownloader.util.ErrorUtils
import com.jalveza.app.videodownloader.util.go
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class LibraryFragment : Hilt_LibraryFragment() {

    /**
     * Bound to the fragment's view, so getLibraryData, which sets the toolbar through it, must
     * only run while the view exists.
     */
    private val binding by viewBinding(FragmentLibraryBinding::bind)
    private val viewModel by viewModels<LibraryViewModel>()
    /**
     * Scoped to the activity, so showPlayer reaches player UI that lives outside this fragment.
     */
    private val playerSharedViewModel by activityViewModels<PlayerSharedViewModel>()

    @Inject
    lateinit var libraryAdapter: LibraryAdapter

    @Inject
    lateinit var tubePlayer: TubePlayer

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment starts. If the user refuses, the empty view is shown, and tapping it asks for
     * permission again.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
           getLibraryData()
        } else {

            showEmptyData()
        }
    }

    /**
     * The preference is stored as a string and parsed, so a missing or non-numeric value counts as
     * 0 (folders). Any other number, such as "2", matches neither branch, so the toolbar is left
     * unchanged and no data is requested.
     */
    fun getLibraryData(){
        if ((SPUtils.getInstance().getString("library_type", "0").toIntOrNull() ?: 0) == 0) {
            binding.toolBar.setTitle(R.string.all_folders)
            binding.toolBar.setNavigationIcon(R.drawable.ic_all_folders)
            viewModel.getFolders()
        }  else if((SPUtils.getInstance().getString("library_type", "0").toIntOrNull() ?: 0) == 1) {

            binding.toolBar.setTitle(R.string.all_videos)
            binding.toolBar.setNavigationIcon(R.drawable.ic_menu_library)
            viewModel.getVideos()
        }
    }

    /** The video whose download record goes once the user accepts the system's delete prompt. */
    private var pendingDeleteUrl: String? = null

    /**
     * Both deletion prompts share this launcher: the createDeleteRequest prompt on R and later,
     * and the access prompt on Q. It does nothing while pendingDeleteUrl is null, and
     * pendingDeleteUrl is only assigned on R and later.
     */
    private val deleteVideoLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { if (it.resultCode == Activity.RESULT_OK) pendingDeleteUrl?.let { url -> viewModel.deleteDownload(url) } }

    /**
     * One instance serves as both the row click listener and the child view click listener.
     */
    private val adapterListener = AdapterListener()

    inner class AdapterListener : OnItemClickListener, OnItemChildClickListener {

        // Only rows that hold a Video respond, and the options button opens a confirmation dialog
        // before anything is deleted.
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (libraryAdapter.data[position] is Video) {
                when (view.id) {
                    R.id.btn_download_options -> {

                        preloadUserSessionAd()

                        val video = libraryAdapter.data[position] as Video

                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.delete)
                            .setMessage(getString(R.string.message_delete, video.title))
                            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) pendingDeleteUrl = video.url
                                else viewModel.deleteDownload(video.url)

                                // Before R the download record is already removed above, before
                                // and regardless of this file deletion. If the fragment has been
                                // detached, context is null and the file is left in place.
                                context?.let { context ->
                                    val uri = video.url.toUri()
                                    // On R and later, the file is removed only if the user accepts
                                    // the system prompt, and so is the download record.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        // Scoped storage: the user has to confirm the deletion
                                        val pendingIntent = MediaStore.createDeleteRequest(
                                            requireContext().contentResolver,
                                            listOf(video.url.toUri())
                                        )
                                        // The result handler removes the record only on RESULT_OK,
                                        // so cancelling the prompt keeps pendingDeleteUrl set
                                        // until the next deletion overwrites it.
                                        deleteVideoLauncher.launch(
                                            IntentSenderRequest.Builder(pendingIntent).build()
                                        )
                                    } else {
                                        // Before R, the resolver delete runs directly, and any
                                        // exception it throws is caught inside the dialog
                                        // callback.
                                        try {
                                            context.contentResolver.delete(uri, null, null)
                                        } catch (e: Exception) {
                                            // This branch already excludes R and later, so it only
                                            // runs on Q. On older versions a failed delete is
                                            // dropped without any message.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                // Ask for access when the file belongs to another app
                                                val intentSender = (e as? RecoverableSecurityException)
                                                    ?.userAction
                                                    ?.actionIntent
                                                    ?.intentSender
                                                // If the exception is of another type or has no user
                                                // action, the file is left in place without
                                                // feedback.
                                                if (intentSender != null) {
                                                    deleteVideoLauncher.launch(
                                                        IntentSenderRequest.Builder(intentSender).build()
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    // Reached only when the context is still present.
                                    dialog.dismiss()
                                }
                            }
                            .show()
                    }
                }
            }
        }

        // The data is read by position from the adapter's current list, so the row type decides
        // between navigation and playback.
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val item = libraryAdapter.data[position]
            if (item is Folder) {
                // If mainActivity() returns null, the tap is ignored. Otherwise navigation waits
                // for the interstitial's callback.
                mainActivity()?.tryShowInterstitialAd {
                    this@LibraryFragment.go(
                        LibraryFragmentDirections
                            .actionLibraryToFolderDetail(item)
                    )
                }
            } else if (item is Video) {
                // The tapped video plays first, and the queue keeps the adapter's order. For
                // example, rows [Folder, A, B (an unfinished download), C] give the queue [A, C],
                // so the tapped item may be missing from its own queue.
                val playerItem = item.toPlayerItem()
                val playerItems =
                    libraryAdapter.data
                        .filterIsInstance<Video>()
                        .filter { video ->
                            // Downloads are only playable once they have finished
                            video !is DownloadAndVideo || video.download.status == 3
                        }
                        .map { video ->
                            when (video) {
                                is Video -> video.toPlayerItem()
                                is DownloadAndVideo -> (video as DownloadAndVideo).toPlayerItem()
                                else -> PlayerItem.EMPTY
                            }
                        }
                // Playback starts before the player UI is shown.
                tubePlayer.play(playerItem, playerItems)
                playerSharedViewModel.showPlayer()
                preloadUserSessionAd()
            }
        }
    }

    /**
     * The icon follows the same preference: 0, or an unparsable value, shows the folder image, and
     * any other value shows the generic empty image.
     */
    fun showEmptyData() {
        val errorRes = if ((SPUtils.getInstance().getString("library_type", "0").toIntOrNull() ?: 0) == 0){
            R.drawable.ic_error_folder
        }else{
            R.drawable.ic_error_empty
        }
        val view = ErrorUtils.getView(
            inflater = layoutInflater,
            resId = errorRes
        )
        view.setOnClickListener {
            // Reruns the whole permission flow, so a user who refused earlier can try again.
            requestPermissionOrGetFolders()
        }
        libraryAdapter.setEmptyView(view)
        // Clearing the rows makes the adapter display the empty view that was just set.
        libraryAdapter.setNewInstance(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            // Tells the RecyclerView that changes to its content never resize it, so updates can
            // skip a full relayout.
            setHasFixedSize(true)
            addItemDecoration(TubeVerticalItemDecoration())
            adapter = libraryAdapter
        }
        libraryAdapter.setOnItemClickListener(adapterListener)
        libraryAdapter.setOnItemChildClickListener(adapterListener)

        // Runs on every view creation, so returning to this screen reloads the library.
        requestPermissionOrGetFolders()

        // No menu item is handled, and every click is reported as not consumed.
        binding.toolBar.setOnMenuItemClickListener {
            when (it.itemId) {
                else -> false
            }
        }

        binding.toolBar.setOnClickListener {
            // A toolbar tap only tries to show an interstitial, with an empty callback.
            mainActivity()?.tryShowInterstitialAd {}
        }

        // A state without data leaves the current list, including any empty view, unchanged.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            state.data?.let {
                libraryAdapter.setList(it)
            }
        }
    }

    fun requestPermissionOrGetFolders() {
        // runCatching swallows any exception thrown while checking or requesting, which leaves the
        // screen as it was.
        kotlin.runCatching {
            // From Android 13, storage access is split into per-media permissions, so video access
            // is requested as READ_MEDIA_VIDEO there.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                android.Manifest.permission.READ_MEDIA_VIDEO
            } else {
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            }
            when {
                PermissionUtils.isGranted(permission) -> {
                    getLibraryData()
                }

                // When the system asks for a rationale, an explanation dialog comes first, and
                // only OK launches the request. Cancel leaves the screen with neither data nor the
                // empty view.
                shouldShowRequestPermissionRationale(permission) -> {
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
                }

                else -> {
                    // Covers the first request or any case without a rationale, and the launcher's
                    // callback then loads data or shows the empty view.
                    requestPermissionLauncher.launch(permission)
                }
            }
        }
    }
}
