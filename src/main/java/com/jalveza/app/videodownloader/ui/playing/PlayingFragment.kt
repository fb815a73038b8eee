/*
 * Runs the player panel that sits inside a lockable bottom sheet: it binds the injected TubePlayer
 * to a PlayerView, mirrors the player's LiveData into titles, cover and buttons, and switches
 * between collapsed, expanded, full screen and picture-in-picture layouts. onCreateView takes the
 * sheet behavior from the container and attaches a callback that drives the motion layout
 * progress, controller visibility and back handling. onViewCreated then works out whether the
 * navigation bar is enabled, registers observers and click handlers, and registers a media-control
 * broadcast receiver that onDestroyView unregisters. Each new current media item rebuilds the
 * PlayerView and looks up its buttons again, so the nullable view fields are replaced on every
 * emission. Full screen and PiP both go through enterFullScreen and exitFullScreen, which rewrite
 * the expanded constraint set, window flags, orientation and sheet swiping, while
 * playingUIBeforePIPState records which layout to restore after PiP.
 */
package com.jalveza.app.videodownloader.ui.playing

import android.widget.FrameLayout
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Rational
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.media3.ui.PlayerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.jalveza.app.videodownloader.ActivityNavDirections
import com.jalveza.app.videodownloader.UpdateActivity
import com.jalveza.app.videodownloader.databinding.FragmentPlayingBinding
import com.jalveza.app.videodownloader.ext.isInPIP
import com.jalveza.app.videodownloader.ext.isOffline
import com.jalveza.app.videodownloader.ext.isOpen
import com.jalveza.app.videodownloader.ext.load
import com.jalveza.app.videodownloader.ext.mainActivity
import com.jalveza.app.videodownloader.ext.preloadUserSessionAd
import com.jalveza.app.videodownloader.ext.transparentStatusAndNavigation
import com.jalveza.app.videodownloader.firebase.AppAnalytics
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.player.PictureInPictureHelper
import com.jalveza.app.videodownloader.player.PictureInPictureParamsCompat
import com.jalveza.app.videodownloader.player.PlayerEvent
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.app.videodownloader.ui.queue.QueueFragment
import com.jalveza.app.videodownloader.util.AppConfig
import com.jalveza.app.videodownloader.util.goByActivity
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt injects tubePlayer into this fragment, so tubePlayer is read only from the view callbacks,
 * after the fragment is attached.
 */
@AndroidEntryPoint(Fragment::class)
class PlayingFragment : Hilt_PlayingFragment() {

    /**
     * binding reaches the fragment's view, so it is usable only while a view exists; the sheet
     * callback wraps its binding use in runCatching, so failures there are swallowed.
     */
    private val binding by viewBinding(FragmentPlayingBinding::bind)

    @Inject
    lateinit var tubePlayer: TubePlayer
    /**
     * Assigned in onCreateView, before any observer or click handler can run; enterFullScreen and
     * exitFullScreen switch its swipeEnabled off and on.
     */
    private lateinit var bottomSheetBehavior: TubeLockableSheetBehavior<ViewGroup>

    /**
     * Rebuilt by observerCurrentMedia for every new media item and null until the first item
     * arrives, which is why every use goes through a safe call.
     */
    private var playerView: PlayerView? = null
    /**
     * These controller views are looked up inside the current playerView and reassigned each time
     * it is rebuilt.
     */
    private var btnFullScreen: ImageButton? = null
    private var btnCollapsedPlayer: ImageButton? = null
    private var imgControllerCover: ImageView? = null

    private var btnAudioMode: ImageButton? = null
    private var btnPopupMode: ImageButton? = null

    private var tvQuality: TextView? = null

    /**
     * Non-null only while the expanded panel handles back: addBackPressedListener creates it, and
     * the collapsed state removes and nulls it.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * Holds savedNavBarEnable, written in onViewCreated and read by both full screen methods.
     */
    private val playerViewModel by viewModels<PlayingViewModel>()

    // Public
    fun addBackPressedListener() {
        // The null check makes repeated calls register a single callback; onExpanded and PiP exit
        // can both call this.
        if (backPressedCallback == null) {
            backPressedCallback = object : OnBackPressedCallback(true){
                override fun handleOnBackPressed() {
                    // Back goes through hide, so the first press leaves full screen and a later
                    // press collapses the sheet.
                    hide()
                }
            }
            requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback!!)
        }
    }

    // Private
    private fun enterFullScreen(isFromUser: Boolean) {
        // Button
        btnAudioMode?.visibility = View.GONE
        // The fake status bar is hidden so the player can cover the status bar area.
        binding.fakeStatusBar.visibility = View.GONE
        btnFullScreen?.setImageResource(androidx.media3.ui.R.drawable.exo_styled_controls_fullscreen_exit)

        // System UI visibility
        if (playerViewModel.savedNavBarEnable) {
            // The navigation bar is only hidden if onViewCreated found it enabled, matching the
            // restore in exitFullScreen.
            BarUtils.setNavBarVisibility(requireActivity(), false)
        }
        // ScreenUtils.isFullScreen reads this window flag, so after this call hide, the full
        // screen button and the close button all take their full screen branch.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Orientation
        if (!tubePlayer.isShortVideo) {
            // Landscape is forced only on a user tap and only for videos that are not short; PiP
            // entry passes false, so the orientation is left as it is.
            if (isFromUser) {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        // Sliding
        bottomSheetBehavior.swipeEnabled = false

        // Animation
        val constraintSet = ConstraintSet()
        // Starts from the current expanded set so every other view keeps its constraints; only
        // player_view is replaced.
        constraintSet.clone(binding.rootView.getConstraintSet(R.id.expanded))
        constraintSet.clear(R.id.player_view)
        // Width and height of 0 mean match constraints, so with all four edges pinned to the
        // parent the player fills the whole layout.
        constraintSet.constrainWidth(R.id.player_view, 0)
        constraintSet.constrainHeight(R.id.player_view, 0)
        constraintSet.connect(R.id.player_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(R.id.player_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(R.id.player_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(R.id.player_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        // updateState rewrites the expanded state in place, and later expand and collapse
        // transitions use it until exitFullScreen rewrites it again.
        binding.rootView.updateState(R.id.expanded, constraintSet)

        toggleUIVisible(false)
    }

    /**
     * Undoes enterFullScreen and is also used when leaving PiP from the expanded layout; unlike
     * entry, it always forces portrait, whatever kind of video is playing.
     */
    private fun exitFullScreen() {
        // Button
        btnAudioMode?.visibility = View.VISIBLE
        binding.fakeStatusBar.visibility = View.VISIBLE
        btnFullScreen?.setImageResource(androidx.media3.ui.R.drawable.exo_styled_controls_fullscreen_enter)

        // System UI visibility
        if (playerViewModel.savedNavBarEnable) {
            BarUtils.setNavBarVisibility(requireActivity(), true)
        }
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Orientation
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Sliding
        bottomSheetBehavior.swipeEnabled = true

        // Animation
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.rootView.getConstraintSet(R.id.expanded))
        constraintSet.clear(R.id.player_view)
        constraintSet.constrainWidth(R.id.player_view, 0)
        constraintSet.constrainHeight(R.id.player_view, 0)
        // With width 0 and only start, end and top connected, the ratio derives the height from
        // the container width: 1080 px wide gives 1080 × 9 / 16 = 607.5 px before rounding.
        constraintSet.setDimensionRatio(R.id.player_view, "16:9")
        constraintSet.connect(R.id.player_view, ConstraintSet.START, R.id.player_view_container, ConstraintSet.START)
        constraintSet.connect(R.id.player_view, ConstraintSet.TOP, R.id.player_view_container, ConstraintSet.TOP)
        constraintSet.connect(R.id.player_view, ConstraintSet.END, R.id.player_view_container, ConstraintSet.END)
        binding.rootView.updateState(R.id.expanded, constraintSet)
        // Titles, queue, close and download come back; download still stays hidden for offline
        // items.
        toggleUIVisible(true)

        activity?.transparentStatusAndNavigation()
    }

    /**
     * Leaving full screen takes precedence over collapsing; a sheet that is not open and not in
     * full screen is left unchanged.
     */
    private fun hide() {
        if (ScreenUtils.isFullScreen(requireActivity())) {
            exitFullScreen()
        } else {
            if (bottomSheetBehavior.isOpen) {
                bottomSheetBehavior.setState(STATE_COLLAPSED)
            }
        }
    }

    /**
     * Written on PiP entry and read on PiP exit; while it is still NONE, leaving PiP restores no
     * layout.
     */
    private var playingUIBeforePIPState = PlayingUIBeforePIPState.NONE

    /**
     * Any queue emission, even an empty list, turns the next button on.
     */
    private val observerQueue = Observer<ArrayList<PlayerItem>> {
        playerView?.setShowNextButton(true)
    }
    /**
     * Runs for every new current media item: the old PlayerView is detached from the player and
     * its surface cleared before a fresh one is inflated, so the video goes to the new view only.
     */
    private val observerCurrentMedia = Observer<PlayerItem> {
        playerView?.let { playerView ->
            playerView.setPlayer(null)
            tubePlayer.clearVideoSurfaceView(playerView.videoSurfaceView as SurfaceView)
        }
        // Inflated without a parent, so it gets explicit MATCH_PARENT params when added to the
        // container below.
        playerView = LayoutInflater.from(requireContext()).inflate(R.layout.view_style_player, null) as PlayerView
        binding.playerView.apply {
            // Clears the previous PlayerView out of the container before the new one is added.
            removeAllViews()
            addView(playerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        playerView?.setPlayer(tubePlayer)
        playerView?.findViewById<TextView?>(R.id.tv_quality)?.let { tvQuality ->
            tvQuality.setOnClickListener {
                // Opens the quality picker with the "play" tag and the current quality; the
                // download button uses the same action with "download".
                goByActivity(
                    ActivityNavDirections.actionGlobalToQuality(tubePlayer.media.videoAndLink.video, "play", tubePlayer.quality)
                )
                preloadUserSessionAd()
            }
            tvQuality.text = tubePlayer.quality
            // Kept in a field so observerQuality and the offline check below can update it later;
            // it is only replaced when the layout has tv_quality.
            this.tvQuality = tvQuality
        }

        playerView?.let { playerView ->
            btnFullScreen = playerView.findViewById(R.id.btn_full_screen)
            btnCollapsedPlayer = playerView.findViewById(R.id.btn_collapsed)
            imgControllerCover = playerView.findViewById(R.id.img_controller_cover)

            btnAudioMode = playerView.findViewById(R.id.btn_audio_mode)
            btnPopupMode = playerView.findViewById(R.id.btn_popup_mode)
            // The popup button shows only on API 24 and up when the device reports the PiP
            // feature, and the click handler repeats the same check.
            btnPopupMode?.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

            btnCollapsedPlayer?.setOnClickListener {
                hide()
                preloadUserSessionAd()
            }
            btnFullScreen?.setOnClickListener {
                if (ScreenUtils.isFullScreen(requireActivity())) {
                    exitFullScreen()
                } else {
                    enterFullScreen(true)
                }
                preloadUserSessionAd()
            }
            btnAudioMode?.setOnClickListener {
                // Sends the whole task to the background; nothing here pauses the player.
                activity?.moveTaskToBack(true)
            }

            btnPopupMode?.setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                ) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On API 26 and up, PiP is entered with the actions and aspect ratio
                            // from pipParams; the older call takes no parameters.
                            activity?.enterPictureInPictureMode(pipParams.toPictureInPictureParams())
                        } else {
                            @Suppress("DEPRECATION")
                            activity?.enterPictureInPictureMode()
                        }
                    } catch (e: IllegalStateException) {
                        // If entering PiP throws IllegalStateException, the user sees a short
                        // error toast instead of a crash.
                        ToastUtils.showShort(R.string.common_error_message)
                    }
                }
            }
        }

        if (bottomSheetBehavior.isOpen) {
            playerView?.apply {
                showController()
            }
        }

        val video = it.videoAndLink.video
        binding.tvTitleExpanded.text = video.title
        binding.tvTitleCollapsed.text = video.title
        binding.tvArtistExpanded.text = video.artist
        binding.tvArtistCollapsed.text = video.artist
        // The thumbnail cover stays over the video until observerIsPlaying sees playback start.
        imgControllerCover?.load(video.thumb, R.drawable.ic_default_video_thumb)
        imgControllerCover?.visibility = View.VISIBLE

        // When resuming from a saved position, only the cover is forced visible, and the download
        // and quality buttons keep their previous visibility; otherwise offline items hide both.
        if (tubePlayer.isPositionResume) {
            imgControllerCover?.isVisible = true
        } else {
            val isOffline = it.videoAndLink.isOffline()
            binding.btnDownloadExpanded.isVisible = !isOffline
            tvQuality?.isVisible = !isOffline

            // Recover UI if necessary
            activity?.let { activity ->
                if (activity.isInPIP) {
                    // A new item arriving during PiP would otherwise show its controller over the
                    // small window.
                    playerView?.apply {
                        // Hide controller in PIP mode
                        controllerAutoShow = false
                        hideController()
                    }
                }
            }
        }
    }
    private val observerQuality = Observer<String> {
        tvQuality?.text = it
    }
    /**
     * The cover is hidden the first time playback starts and is not shown again on pause.
     */
    private val observerIsPlaying = Observer<Boolean> { isPlaying ->
        if (isPlaying) {
            imgControllerCover?.isGone = true
        }
        // Update PIP params
        val activity = requireActivity()
        // The PiP play or pause action depends on isPlaying, so the params are rebuilt on each
        // change to switch the icon; setting them needs API 26.
        if (activity.isInPIP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Skipped while the video height is 0, where pipParams would fall back to 4:3 or the
            // 239:100 bound instead of the real ratio.
            if (tubePlayer.player.videoSize.height > 0) {
                activity.setPictureInPictureParams(pipParams.toPictureInPictureParams())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Requires a non-null container whose behavior is a TubeLockableSheetBehavior; the !!
        // fails on a null container and the cast fails on a plain BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(container!!) as TubeLockableSheetBehavior<ViewGroup>
        val panelAsBottomSheet: BottomSheetCallback = PlayerPanelAsBottomSheet()
        bottomSheetBehavior.addBottomSheetCallback(panelAsBottomSheet)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration at the end of onViewCreated; the lazy property hands out the
        // same receiver instance both times.
        context?.unregisterReceiver(broadcastReceiver)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // An activity that is only CREATED when PiP ends is not started, as when the PiP window is
        // dismissed rather than expanded, so the activity is finished instead of restoring the
        // panel.
        if (activity?.lifecycle?.currentState == Lifecycle.State.CREATED && !isInPictureInPictureMode) {
            // XXX: Exit PIP mode: Close activity
            activity?.supportFinishAfterTransition()
            return
        }
        if (isInPictureInPictureMode) {
            // A collapsed sheet is expanded first, so the PiP window shows the full player rather
            // than the mini bar.
            if (bottomSheetBehavior.state == STATE_COLLAPSED) bottomSheetBehavior.state =
                STATE_EXPANDED

            // Hide other UI
            togglePlayerControlVisible(false)
            toggleUIVisible(false)
            binding.fakeStatusBar.isVisible = false

            // Save UI state
            playingUIBeforePIPState = when {
                // Read before enterFullScreen below, because that call sets the full screen flag
                // and would make this check always return FULLSCREEN.
                ScreenUtils.isFullScreen(requireActivity()) -> PlayingUIBeforePIPState.FULLSCREEN
                else -> PlayingUIBeforePIPState.EXPANDED
            }

            // Hide controller
            playerView?.apply {
                controllerAutoShow = false
                hideController()
            }

            // Full screen layout
            enterFullScreen(false)
        } else {
            // Show other UI
            togglePlayerControlVisible(true)
            toggleUIVisible(true)
            binding.fakeStatusBar.isVisible = true

            // The back callback was removed on collapse, so it is re-added only if the sheet is
            // still open.
            if (bottomSheetBehavior.isOpen) addBackPressedListener()

            // Show controller
            playerView?.apply {
                controllerAutoShow = true
                showController()
            }

            // Restore UI state
            when (playingUIBeforePIPState) {
                // For example, PiP entered from the expanded panel returns to the 16:9 layout, and
                // PiP entered from full screen stays in full screen; isFromUser false leaves the
                // orientation alone.
                PlayingUIBeforePIPState.EXPANDED -> {
                    exitFullScreen()
                }
                PlayingUIBeforePIPState.FULLSCREEN -> {
                    enterFullScreen(false)
                }
                else -> {}
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizes the fake status bar child to the navigation bar insets: a bottom inset of 48 px
        // gives a 48 px tall child with a 48 px bottom margin. Returning the insets unconsumed
        // lets other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.fakeStatusBarChild)
        { view: View, insets: WindowInsetsCompat ->
            val windowInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.layoutParams = FrameLayout.LayoutParams(
                MarginLayoutParams.MATCH_PARENT, windowInsets.bottom
            ).apply {
                topMargin = windowInsets.top
                bottomMargin = windowInsets.bottom
            }
            insets
        }

        // Detect whether the navigation bar is shown
        val decorView = requireActivity().window.decorView as ViewGroup
        var visibleNavBar = false
        // Looks for a decor child whose resource entry name is navigationBarBackground; a visible
        // one is taken as a shown navigation bar.
        for (i in 0 until decorView.childCount) {
            val child = decorView.getChildAt(i)
            val id = child.id
            if (id != View.NO_ID) {
                var resource = ""
                try {
                    // If the id has no resource entry name, the lookup throws, resource stays
                    // empty and the child is skipped.
                    resource = Utils.getApp().resources.getResourceEntryName(id)
                } catch (e: Exception) {
                }

                if ("navigationBarBackground" == resource && child.isVisible) {
                    visibleNavBar = true
                    break
                }
            }
        }
        if (visibleNavBar) {
            // On Samsung before Android 10, the global setting decides: 0 means the bar is not
            // hidden, and a missing setting falls back to the hide-navigation flag.
            if (RomUtils.isSamsung() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    visibleNavBar = Settings.Global.getInt(
                        Utils.getApp().contentResolver,
                        "navigationbar_hide_bar_enabled"
                    ) == 0
                } catch (ignore: Exception) {
                    visibleNavBar = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0
                }
            } else {
                // A visible background counts only if SYSTEM_UI_FLAG_HIDE_NAVIGATION is not set on
                // the decor view.
                visibleNavBar = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0
            }
        }
        if (!visibleNavBar) {
            // Without a visible bar, it stays enabled unless gesture navigation is in use
            val resources = requireActivity().resources
            val identifier = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
            // A missing resource gives identifier 0 and mode 0, so the bar counts as enabled; only
            // a mode value of 2 counts as gesture mode.
            val isGestureMode = (if (identifier > 0) resources.getInteger(identifier) else 0) == 2
            visibleNavBar = !isGestureMode
        }

        playerViewModel.savedNavBarEnable = visibleNavBar

        // >>>> Observe >>>>
        tubePlayer.currentQueue.observe(viewLifecycleOwner, observerQueue)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed, and
        // each one receives the current value on observe if one is set.
        tubePlayer.currentMedia.observe(viewLifecycleOwner, observerCurrentMedia)
        tubePlayer.currentQuality.observe(viewLifecycleOwner, observerQuality)
        tubePlayer.isPlaying.observe(viewLifecycleOwner, observerIsPlaying)
        // <<<< Observe <<<<
        binding.run {
            // A tap on the collapsed panel expands it; taps on the expanded panel do nothing here.
            rootView.setOnClickListener {
                if (bottomSheetBehavior.state == STATE_COLLAPSED) {
                    bottomSheetBehavior.state = STATE_EXPANDED
                }
            }
            btnDownloadExpanded.setOnClickListener {
                when {
                    // The checks run in order: a valid republish package opens UpdateActivity,
                    // otherwise a non-blank package_promote remote value opens the promote screen,
                    // and only otherwise the quality picker opens in "download" mode.
                    AppConfig.isRepublishPackageValid() -> {
                        requireActivity().run {
                            startActivity(Intent(this, UpdateActivity::class.java))
                        }
                    }
                    Firebase.remoteConfig
                        .getString("package_promote").isNotBlank() -> {
                        goByActivity(R.id.action_global_to_promote_package)
                    }
                    else -> {
                        goByActivity(
                            ActivityNavDirections.actionGlobalToQuality(tubePlayer.media.videoAndLink.video, "download", tubePlayer.quality)
                        )
                    }
                }
            }
            btnCloseCollapsed.setOnClickListener {
                // Playback stops first; in full screen the tap only leaves full screen, otherwise
                // the player is reset to idle and the sheet collapses inside the interstitial
                // callback.
                tubePlayer.stop()
                if (ScreenUtils.isFullScreen(requireActivity())) {
                    exitFullScreen()
                } else {
                    tubePlayer.resetToIdleState()
                    mainActivity()?.tryShowInterstitialAd {
                        hide()
                    }
                }
            }
        }

        context?.let { context ->
            val intentFilter = IntentFilter("${context.packageName}.media_control")
            ContextCompat.registerReceiver(context, broadcastReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Built fresh on every read, so the play or pause action always matches the player's current
     * isPlaying.
     */
    private val pipParams: PictureInPictureParamsCompat
        get() {
            val builder = PictureInPictureParamsCompat.Builder()
            builder.setActions(emptyList())

            // Actions
            val context = requireActivity()
            val isPlaying = tubePlayer.player.isPlaying

            val rewindAction = PictureInPictureHelper.getRemoteAction(
                context,
                R.drawable.ic_rewind, "Rewind", PlayerEvent.Rewind
            )
            val playPauseAction = PictureInPictureHelper.getRemoteAction(
                context,
                if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play,
                "Play/Pause",
                if (isPlaying) PlayerEvent.Pause else PlayerEvent.Play
            )
            // The "Next" action is built but not shown
            PictureInPictureHelper.getRemoteAction(context, R.drawable.ic_next, "Next", PlayerEvent.Next)
            builder.setActions(
                listOf(
                    rewindAction,
                    playPauseAction,
                    PictureInPictureHelper.getRemoteAction(context,
                        R.drawable.ic_forward, "Forward", PlayerEvent.Forward
                    )
                )
            )

            // Aspect ratio
            val videoSize = tubePlayer.player.videoSize
            val videoWidth = videoSize.width
            val videoHeight = videoSize.height
            // The ratio is width over height; 1920×1080 gives 1.78, which falls through to
            // Rational(1920, 1080). A 0×0 video gives NaN and the 4:3 default.
            val fraction = videoWidth.toFloat() / videoHeight
            builder.setAspectRatio(
                when {
                    fraction.isNaN() -> {
                        // Default
                        Rational(4, 3)
                    }
                    // The platform only accepts PiP ratios between 1:2.39 and 2.39:1, so values
                    // outside are clamped: width 0 over a positive height gives 0 and becomes
                    // 100:239, and a positive width over height 0 gives infinity and becomes
                    // 239:100.
                    fraction <= 0.41841 -> {
                        Rational(100, 239)
                    }
                    fraction >= 2.39 -> {
                        Rational(239, 100)
                    }
                    else -> {
                        Rational(videoWidth, videoHeight)
                    }
                }
            )
            return builder.build()
        }

    /**
     * Created on first use by the registration in onViewCreated; the same instance is unregistered
     * in onDestroyView.
     */
    private val broadcastReceiver: BroadcastReceiver by lazy {
        // Handle broadcast of player control event
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    // control_type selects the PlayerEvent whose value matches; Play, Pause,
                    // Rewind, Forward and Next call the matching TubePlayer method, and other
                    // events are ignored.
                    val controlType = it.getIntExtra("control_type", 0)
                    when (PlayerEvent.entries.first { entry -> entry.value == controlType }) {
                        PlayerEvent.Play -> {
                            tubePlayer.play()
                        }
                        PlayerEvent.Pause -> {
                            tubePlayer.pause()
                        }
                        PlayerEvent.Rewind -> {
                            tubePlayer.seekBack()
                        }
                        PlayerEvent.Forward -> {
                            tubePlayer.seekForward()
                        }
                        PlayerEvent.Next -> {
                            tubePlayer.seekToNext()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps bottom sheet movement to the motion layout progress, controller visibility, back
     * handling and the collapsed progress bar.
     */
    private inner class PlayerPanelAsBottomSheet : BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            runCatching {
                // An offset of 1 (expanded) gives progress 0 and an offset of 0 (collapsed) gives
                // progress 1, so halfway through the drag both are 0.5.
                binding.rootView.progress = 1.0f - slideOffset
            }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            runCatching {
                when (newState) {
                    STATE_EXPANDED -> onExpanded()
                    STATE_COLLAPSED -> {
                        // Removing and nulling the callback lets addBackPressedListener register a
                        // fresh one on the next expansion, so back stops collapsing a sheet that
                        // is already collapsed.
                        backPressedCallback?.remove()
                        backPressedCallback = null

                        // The mini bar disables the controller and keeps the collapsed progress
                        // bar updating; onExpanded switches that updating off again.
                        togglePlayerControlVisible(false)

                        // Listen redraw progress
                        binding.playerProgressCollapsed.keepUpdatingPosition = true
                    }
                    else -> {
                        // While the sheet is dragging or settling, the controller stays disabled.
                        togglePlayerControlVisible(false)
                    }
                }
            }
        }

        fun onExpanded() {
            // Returns early when the fragment has no activity, since requireActivity below would
            // throw.
            if (activity == null) return

            with(requireActivity()) {
                if (isInPIP) {
                    // In PiP the motion layout is pinned at progress 0, the expanded end, and the
                    // other UI stays hidden; back handling and queue sync are skipped.
                    binding.rootView.progress = 0F
                    toggleUIVisible(false)
                } else {
                    togglePlayerControlVisible(true)
                    if (KeyboardUtils.isSoftInputVisible(this@with)) {
                        KeyboardUtils.hideSoftInput(this@with)
                    }
                    // Outside PiP, expanding re-enables the controller, closes the soft keyboard,
                    // registers back handling and scrolls the queue to the playing item.
                    addBackPressedListener()

                    // Sync with QueueFragment
                    getQueueFragment().moveToPlayingPosition()
                }
            }

            // Listen redraw progress
            binding.playerProgressCollapsed.keepUpdatingPosition = false

            AppAnalytics.logScreenName("Player", "PlayerFragment.kt")
        }
    }

    /**
     * Expects the fragmentQueue container to host a QueueFragment; the cast fails otherwise.
     */
    private fun getQueueFragment(): QueueFragment =
        binding.fragmentQueue.getFragment() as QueueFragment

    private fun togglePlayerControlVisible(visible: Boolean) {
        // With useController false, the PlayerView shows no controller at all; the controller is
        // shown right away only when enabling it.
        playerView?.useController = visible
        if (visible) {
            playerView?.apply {
                showController()
            }
        }
    }

    private fun toggleUIVisible(visible: Boolean) {
        binding.run {
            tvTitleExpanded.isVisible = visible
            tvArtistExpanded.isVisible = visible

            tvTitleCollapsed.isVisible = visible
            tvArtistCollapsed.isVisible = visible

            btnCloseCollapsed.isVisible = visible
            fragmentQueue.isVisible = visible
            // The download button needs both visible and an online item, so turning the UI on for
            // an offline item still leaves it hidden.
            btnDownloadExpanded.isVisible = !tubePlayer.media.videoAndLink.isOffline() && visible
        }
    }
}
