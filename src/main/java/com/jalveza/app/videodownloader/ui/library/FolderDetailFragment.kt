/*
 * Shows the videos of one library folder and lets the user play or delete them. The folder arrives
 * through navigation arguments. onViewCreated wires the list and then asks the view model to load
 * that folder. The observed UI state hides the list while busy, shows it when idle, and on success
 * fills the adapter and adds the item count to the toolbar title. A tap on a row hands the
 * folder's videos to the injected player and shows it through the activity-scoped shared view
 * model, while a tap on a row's options button confirms and then deletes the file by a route that
 * depends on the Android version.
 */
package com.jalveza.app.videodownloader.ui.library

import androidx.core.net.toUri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jalveza.app.videodownloader.adapter.LibraryAdapter
import com.jalveza.app.videodownloader.databinding.FragmentFolderDetailBinding
import com.jalveza.app.videodownloader.ext.toPlayerItem
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import com.jalveza.app.videodownloader.model.ListItem
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.player.PlayerSharedViewModel
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.app.videodownloader.ui.custom.TubeVerticalItemDecoration
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject

@AndroidEntryPoint
class FolderDetailFragment : Hilt_FolderDetailFragment() {

    private val binding: FragmentFolderDetailBinding by viewBinding(FragmentFolderDetailBinding::bind)

    /**
     * Scoped to this fragment, not shared with the activity.
     */
    private val viewModel: LibraryViewModel by viewModels()

    private val args: FolderDetailFragmentArgs by navArgs()

    /**
     * Activity-scoped, so every fragment of the same activity that asks for it gets one shared
     * instance.
     */
    private val playerSharedViewModel: PlayerSharedViewModel by activityViewModels()

    /**
     * Registered as a field because result launchers must be registered before the fragment is
     * started; the result callback does nothing.
     */
    private val deleteVideoLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { }

    @Inject
    lateinit var libraryAdapter: LibraryAdapter

    @Inject
    lateinit var tubePlayer: TubePlayer

    /**
     * One instance handles both whole-row clicks and clicks on views inside a row.
     */
    private val adapterListener = AdapterListener()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            addItemDecoration(TubeVerticalItemDecoration())
            adapter = libraryAdapter
        }
        libraryAdapter.setOnItemClickListener(adapterListener)
        libraryAdapter.setOnItemChildClickListener(adapterListener)

        binding.toolBar.apply {
            title = args.folder.name
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }

        // Observed with the view lifecycle, so updates stop when the view is destroyed even if the
        // fragment remains.
        viewModel.uiState.observe(viewLifecycleOwner) {

            it.onBusy {
                binding.recyclerView.isVisible = false
            }

            it.onIdle {
                binding.recyclerView.isVisible = true
            }

            it.onSuccess {
                libraryAdapter.setList(it)

                binding.toolBar.apply {
                    // For a folder named Movies holding 4 items, the title becomes "Movies (4)".
                    title = args.folder.name + " (${it.size})"
                }
            }

        }

        // Requests the folder contents by name, and the results arrive through the uiState
        // observer above.
        viewModel.getFolderVideo(args.folder.name)
    }

    private inner class AdapterListener : OnItemClickListener, OnItemChildClickListener {

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            // Rows that are not Video entries ignore child clicks.
            if (libraryAdapter.data[position] !is Video) return

            if (view.id == R.id.btn_download_options) {
                val video = libraryAdapter.data[position] as Video

                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.delete)
                    .setMessage(getString(R.string.message_delete, video.title))
                    .setNegativeButton(android.R.string.cancel) { _, _ -> }
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // From Android 12 the MediaStore delete request makes the system show
                            // its own confirmation, and the system carries out the removal instead
                            // of this code.
                            val pendingIntent = MediaStore.createDeleteRequest(
                                requireContext().contentResolver,
                                listOf(video.url.toUri())
                            )
                            deleteVideoLauncher.launch(IntentSenderRequest.Builder(pendingIntent).build())
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On Android 10 and 11 the content URI is deleted directly, and then
                            // the folder is reloaded so the removed row disappears.
                            requireContext().contentResolver.delete(video.url.toUri(), null, null)
                            viewModel.getFolderVideo(name = args.folder.name)
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            requireContext().contentResolver.delete(video.url.toUri(), null, null)
                            viewModel.getFolderVideo(name = args.folder.name)
                        } else {
                            // Before Android 10 the url is treated as a file system path and is
                            // removed directly.
                            File(video.url).deleteRecursively()
                            viewModel.getFolderVideo(name = args.folder.name)
                        }
                    }.show()
            }
        }

        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            val video = libraryAdapter.data[position]

            if (video is Video) {
                val videoItem = video.toPlayerItem()
                // The queue holds every Video in the adapter, in list order, so playback can move
                // through the folder.
                val queue: List<ListItem> = libraryAdapter.data.filterIsInstance<Video>()

                // Queue skips downloads that have not finished (status 3)
                tubePlayer.play(item = videoItem, queue = queue.filterNot {
                    it is DownloadAndVideo && it.download.status != 3
                }.map {
                    when (it) {
                        is Video -> it.toPlayerItem()
                        is DownloadAndVideo -> it.toPlayerItem()
                        else -> PlayerItem.EMPTY
                    }
                })

                // The player surface is shown only after play has been given the item and its
                // queue.
                playerSharedViewModel.showPlayer()
            }
        }


    }


}
