/*
 * Hosts the home screen: a bottom navigation menu driving a nested NavHostFragment, plus a player
 * bottom sheet whose position also slides the navigation bar. The sheet behavior is captured in
 * onViewCreated and then shared by forceShowPlayer, the media observer, the picture-in-picture
 * handler and the back callback, each of which checks it for null first. Player state reaches the
 * sheet through two LiveData sources: an empty current media hides it, and a video click from the
 * shared view model expands it. Back presses run through an ordered chain: collapse the sheet,
 * background the app, show the exit ad, or finish.
 */
package com.jalveza.app.videodownloader.ui.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.ad.AdManager
import com.jalveza.app.videodownloader.databinding.FragmentHomeBinding
import com.jalveza.app.videodownloader.ext.isOpen
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.ext.mainActivity
import com.jalveza.app.videodownloader.player.PlayerSharedViewModel
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.app.videodownloader.ui.playing.TubeLockableSheetBehavior
import com.jalveza.app.videodownloader.util.BottomNavigationUtils
import com.jalveza.app.videodownloader.util.goByActivity
import com.jalveza.app.videodownloader.util.isCurrentScreenSameId
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {
    val binding by viewBinding(FragmentHomeBinding::bind)

    @Inject
    lateinit var tubePlayer: TubePlayer

    @Inject
    lateinit var adManager: AdManager

    var playerBehavior: TubeLockableSheetBehavior<ViewGroup>? = null

    private var backPressedCallback: BackPressedCallback? = null

    private val playerSharedViewModel by activityViewModels<PlayerSharedViewModel>()

    private lateinit var currentMediaObserver: Observer<Any?>

    /**
     * Expands the sheet and sets its collapsed height to the resource peek height plus the bottom
     * system-bar inset, so the collapsed player clears the navigation bar.
     */
    fun forceShowPlayer() {
        val peekHeightPlayer = SizeUtils.dp2px(resources.getInteger(R.integer.playing_peek_height).toFloat())

        // If the activity is not a MainActivity, a fixed 24.5dp is used instead. Inside
        // MainActivity, the root window insets are preferred, with BarUtils' navigation bar height
        // used when no insets are available yet.
        val bottomNavigationHeight = (requireActivity() as? MainActivity)?.run {
            ViewCompat.getRootWindowInsets(binding.rootView)
                ?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom
                ?: BarUtils.getNavBarHeight()
        } ?: SizeUtils.dp2px(24.5f)

        val minimumPeekHeightPlayer = peekHeightPlayer + bottomNavigationHeight

        playerBehavior?.apply {
            swipeEnabled = true
            state = BottomSheetBehavior.STATE_EXPANDED
            peekHeight = minimumPeekHeightPlayer
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hide the player sheet once nothing is loaded anymore
        currentMediaObserver = Observer { media ->
            if (media == PlayerItem.EMPTY) {
                playerBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()

        // The callback itself is removed by the dispatcher with viewLifecycleOwner. This only
        // drops the fragment's reference to it.
        backPressedCallback = null
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)

        if (isInPictureInPictureMode) {
            binding.bottomNavParent.isVisible = false
        }

        if (isInPictureInPictureMode) {
            binding.bottomNavParent.isVisible = false
        } else {
            val playerBehavior = playerBehavior ?: return

            // Shows the navigation bar again only while the sheet is open. It is offset by a
            // quarter of its y, for example y = 800 gives 800 - 600 = 200, matching the onSlide
            // offset at slideOffset 1.
            if (playerBehavior.isOpen) {
                with(binding.bottomNavParent) {
                    isVisible = true

                    val alpha = 0.25f
                    translationY = y - (y * (1f - alpha))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backPressedCallback = BackPressedCallback()

        // Tied to viewLifecycleOwner, so the callback is active only while this view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback!!)

        // Pads the bottom menu by the system-bar bottom inset and returns the insets unconsumed,
        // so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.homeBottomMenu) { menu, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            menu.updatePadding(bottom = systemBars.bottom)
            insets
        }

        val navHostFragment = binding.navFragment.getFragment<NavHostFragment>()
        val navController = navHostFragment.navController
        BottomNavigationUtils.setupWithNavController(binding.homeBottomMenu, navController, mainActivity())

        // Reselecting a tab returns to the root of that tab
        binding.homeBottomMenu.setOnItemReselectedListener { item ->
            navHostFragment.navController.popBackStack(item.itemId, false)
        }

        // The layout must attach a TubeLockableSheetBehavior to fragmentPlaying, because the cast
        // throws for any other behavior type.
        playerBehavior = (BottomSheetBehavior.from<ViewGroup>(binding.fragmentPlaying) as TubeLockableSheetBehavior<ViewGroup>).apply {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    runCatching {
                        with(binding.bottomNavParent) {
                            // The offset equals y times slideOffset / 4: 0 when collapsed, y / 4
                            // when fully expanded, and negative while hiding. Any exception raised
                            // here is discarded by runCatching.
                            translationY = y - (y * (1f - (slideOffset / 4f)))
                        }
                    }
                }
            })
        }
        // Hides the sheet whenever the player reports PlayerItem.EMPTY.
        tubePlayer.currentMedia.observe(viewLifecycleOwner, currentMediaObserver)

        playerSharedViewModel.userClickedVideo.observe(viewLifecycleOwner) {
            forceShowPlayer()
        }
    }

    inner class BackPressedCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Does nothing unless isCurrentScreenSameId reports the home fragment's id.
            if (this@HomeFragment.isCurrentScreenSameId(R.id.homeFragment).not()) return

            val playerBehavior = playerBehavior

            // The first matching branch wins. An expanded sheet collapses before any of the exit
            // paths are considered.
            when {
                playerBehavior != null
                        && playerBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> {
                    playerBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                tubePlayer.wrappedPlayer.isPlaying -> {
                    // While playback continues, the task moves to the background instead of
                    // closing.
                    activity?.moveTaskToBack(true)
                }

                adManager.isSdkInit -> {
                    // When the ad SDK is initialised, this navigates to the exit-ad destination
                    // instead of finishing.
                    goByActivity(R.id.action_global_to_exit_ad)
                }

                else -> {
                    activity?.finishAfterTransition()
                }
            }
        }
    }
}
