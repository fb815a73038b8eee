/*
 * Robolectric tests of the player's bottom sheet, its controls, its notification and its
 * picture-in-picture actions. setUp copies one 144p mp4 from the test video site into three saved
 * videos, installs HostCodecs and enables picture-in-picture before launching. home and sheet read
 * the bottom-sheet state, and tap clicks a PlayingFragment view directly. touch sends a real down
 * and up through the window after drawing, so it only reaches views the tabs do not cover.
 * playTheFirstSavedVideo starts most tests by opening the app's folder and waiting until the sheet
 * is expanded and playing. Later steps in a test rely on the state left by earlier ones, for
 * example which queue item is playing.
 */
package com.jalveza.app.videodownloader.jobs

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProvider
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.player.HostCodecs
import com.jalveza.app.videodownloader.player.NotificationId
import com.jalveza.app.videodownloader.player.PlayerEvent
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import com.jalveza.app.videodownloader.ui.library.FolderDetailFragment
import com.jalveza.app.videodownloader.ui.library.LibraryFragment
import com.jalveza.app.videodownloader.ui.playing.PlayingFragment
import com.jalveza.app.videodownloader.ui.quality.QualityFragment
import com.jalveza.videoplayer.videodownloader.R
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videosite.VideoSite

@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // The site's URL is used below to download the sample file.
        val site = VideoSite.start().url
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        HostCodecs.install()
        CacheDiskStaticUtils.clear()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // Saved videos without sound, so they play on the host's own clock.
        val file = File(app.cacheDir, "saved.mp4").apply { writeBytes(URL("$site/media/mus01/video-144p.mp4").readBytes()) }
        // The same file is saved three times under the titles First, Second and Third, which gives
        // the queue three videos of equal length.
        listOf("First", "Second", "Third").forEach { DeviceStorageImpl(app).insertNewVideo(it, "144p", file) }
        activity = launchApp()
    }

    private fun home() = activity.fragments().filterIsInstance<HomeFragment>().single()
    /**
     * The state is compared with BottomSheetBehavior constants such as STATE_COLLAPSED,
     * STATE_EXPANDED and STATE_HIDDEN.
     */
    private fun sheet() = home().playerBehavior!!.state
    private fun playing() = activity.fragments().filterIsInstance<PlayingFragment>().single()
    /**
     * performClick skips touch dispatch, so it works even when the view is covered. touch is used
     * where covering matters.
     */
    private fun tap(id: Int) = playing().requireView().findViewById<View>(id).performClick()

    /** Draws the window, as a frame on a screen does: MotionLayout applies the sheet's progress while it draws. */
    private fun drawWindow() = activity.window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
    /**
     * The view's position in the window plus its width and height, so rects from different parents
     * can be compared.
     */
    private fun windowRect(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { (x, y) -> Rect(x, y, x + view.width, y + view.height) }

    /** Touches the middle of [id] through the window, down and up, as a finger does; false while the tabs cover any of it. */
    private fun touch(id: Int): Boolean {
        // Drawing first applies the sheet's current progress, so the positions read next match
        // what is on screen.
        drawWindow()
        val view = windowRect(playing().requireView().findViewById(id))
        // Returns false when the view's bottom edge lies below the top of the tab bar, that is,
        // when part of it is covered.
        if (view.bottom > windowRect(home().requireView().findViewById(R.id.bottom_nav_parent)).top) return false
        // Down and up share one timestamp, so the two events read as a tap.
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.exactCenterX(), view.exactCenterY(), 0))
        }
        return true
    }

    /** Opens the app's own folder in the library and taps its first video. */
    private fun playTheFirstSavedVideo() {
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu).selectedItemId = R.id.libraryFragment
        fun firstRow(fragment: () -> androidx.fragment.app.Fragment?) = fragment()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(0)
        val library = { activity.fragments().filterIsInstance<LibraryFragment>().singleOrNull() }
        assertTrue(await { firstRow(library) != null })
        firstRow(library)!!.itemView.performClick()
        val folder = { activity.fragments().filterIsInstance<FolderDetailFragment>().singleOrNull() }
        assertTrue(await { firstRow(folder) != null })
        firstRow(folder)!!.itemView.performClick()
        // await(600) allows up to 600 rounds, which is 12 s of real sleep and 30 s of looper time,
        // against 8 s and 20 s for the default 400.
        assertTrue(await(600) { sheet() == BottomSheetBehavior.STATE_EXPANDED && activity.tubePlayer.wrappedPlayer.isPlaying })
    }

    @Test
    fun theSheetCollapsesExpandsGoesFullScreenAndIntoPictureInPictureWithItsActions() {
        playTheFirstSavedVideo()
        tap(R.id.btn_collapsed)
        assertTrue(await { sheet() == BottomSheetBehavior.STATE_COLLAPSED })
        // The collapsed bar follows playback.
        val bar = playing().requireView().findViewById<LinearProgressIndicator>(R.id.player_linear_progress_indicator)
        val before = bar.progress
        // Progress must be positive and differ from the first reading, which shows the collapsed
        // bar follows playback.
        assertTrue(await { bar.progress > 0 && bar.progress != before })

        // true means the collapsed title was not under the tabs, so the touch reached it.
        assertTrue(touch(R.id.tv_title_collapsed))
        assertTrue(await { sheet() == BottomSheetBehavior.STATE_EXPANDED })
        // Draws once so the expanded layout is applied before back collapses it.
        drawWindow()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(await { sheet() == BottomSheetBehavior.STATE_COLLAPSED })
        assertTrue(touch(R.id.tv_title_collapsed))
        assertTrue(await { sheet() == BottomSheetBehavior.STATE_EXPANDED })

        // Full screen shows only the player, after the layout's next pass too.
        fun shown() = listOf(R.id.tv_title_expanded, R.id.tv_artist_expanded, R.id.fragment_queue, R.id.btn_close_collapsed)
            .map { playing().requireView().findViewById<View>(it).isShown }
        tap(R.id.btn_full_screen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // The looper runs 100 ms so the layout's next pass happens before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(false, false, false, false), shown())
        drawWindow()
        // The player view must fill the whole window.
        assertEquals(windowRect(activity.window.decorView), windowRect(playing().requireView().findViewById(R.id.player_view)))
        // Back leaves full screen, but the sheet stays expanded.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet())
        assertTrue(await { shown() == listOf(true, true, true, true) })

        // Audio mode: the app goes to the background and playback goes on.
        tap(R.id.btn_audio_mode)
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        // The task is moved to the back, yet the player keeps its intent to play.
        assertTrue(activity.tubePlayer.wrappedPlayer.playWhenReady)

        val player = activity.tubePlayer
        // Back from a later video, so Forward below has one to move on to.
        tap(androidx.media3.ui.R.id.exo_prev)
        // The player must be ready again after moving to the previous video before the pause tap.
        assertTrue(await(600) { player.playbackState == Player.STATE_READY })
        tap(androidx.media3.ui.R.id.exo_play_pause)
        assertFalse(player.wrappedPlayer.playWhenReady)
        tap(R.id.btn_popup_mode)
        // The popup button must leave the activity in picture-in-picture mode.
        assertTrue(activity.isInPictureInPictureMode)
        // The system's part: it tells the app, and a tap on an action sends its intent.
        activity.onPictureInPictureModeChanged(true, Configuration(activity.resources.configuration))
        // FLAG_NO_CREATE only finds a broadcast the app has already created for this event's
        // value. If there is none, the !! fails the test.
        fun action(event: PlayerEvent) = PendingIntent.getBroadcast(activity, event.value, Intent("${activity.packageName}.media_control")
            .setPackage(activity.packageName), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)!!
        action(PlayerEvent.Play).send()
        assertTrue(await { player.wrappedPlayer.isPlaying })
        // Ten seconds on from a two-second video is past its end: the next one plays.
        val first = player.media.id
        action(PlayerEvent.Forward).send()
        // The position must be over 500 ms in the new video, and the Rewind below must bring it
        // back under 500.
        assertTrue(await { player.media.id != first && player.wrappedPlayer.currentPosition > 500 })
        action(PlayerEvent.Rewind).send()
        assertTrue(await { player.wrappedPlayer.currentPosition < 500 })
        // The tabs must not be visible while in picture-in-picture mode.
        assertFalse(home().requireView().findViewById<View>(R.id.bottom_nav_parent).visibility == View.VISIBLE)

        // The system expands it back: the player returns to how it looked before.
        activity.onPictureInPictureModeChanged(false, Configuration(activity.resources.configuration))
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertTrue(await { shown() == listOf(true, true, true, true) })

        // Closed from the collapsed bar.
        tap(R.id.btn_collapsed)
        assertTrue(await { sheet() == BottomSheetBehavior.STATE_COLLAPSED })
        assertTrue(touch(R.id.btn_close_collapsed))
        // Closing hides the sheet and resets the playing media to PlayerItem.EMPTY.
        assertTrue(await { sheet() == BottomSheetBehavior.STATE_HIDDEN && player.media == PlayerItem.EMPTY })
    }

    @Test
    fun backCollapsesThePlayerLeavesTheTabsThenSendsThePlayingAppToTheBackground() {
        playTheFirstSavedVideo()
        // Repeating the one two-second video keeps it playing between the presses.
        tap(androidx.media3.ui.R.id.exo_repeat_toggle)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(await { sheet() == BottomSheetBehavior.STATE_COLLAPSED })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(await { activity.fragments().none { it is FolderDetailFragment } })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(await { activity.fragments().none { it is LibraryFragment } })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun theControlsStepThroughTheQueueSeekAndKeepRepeatAndShuffleAfterARestart() {
        playTheFirstSavedVideo()
        val player = activity.tubePlayer
        // The queue's ids are read once, so the steps below can compare the playing item with
        // queue[0] and queue[1].
        val queue = player.queue.map { it.id }
        // The now-playing notification's buttons follow the queue, and its next plays the next video.
        fun notification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(NotificationId.PLAYER_PLAYBACK.id)
        // On the first item there is no prev action, so index 1 is next.
        assertTrue(await { notification()?.actions?.map { it.title.toString() } == listOf("play_pause", "next", "close") })
        notification()!!.actions[1].actionIntent.send()
        assertTrue(await(600) { player.media.id == queue[1] && player.playbackState == Player.STATE_READY })
        // Once the second item plays, a prev action appears in front.
        assertTrue(await { notification()?.actions?.map { it.title.toString() } == listOf("prev", "play_pause", "next", "close") })
        tap(androidx.media3.ui.R.id.exo_prev)
        // Media changes as soon as prev is tapped, with no await, and the test then waits for the
        // player to be ready.
        assertEquals(queue[0], player.media.id)
        assertTrue(await(600) { player.playbackState == Player.STATE_READY })
        tap(androidx.media3.ui.R.id.exo_next)
        assertEquals(queue[1], player.media.id)
        assertTrue(await(600) { player.playbackState == Player.STATE_READY })
        tap(androidx.media3.ui.R.id.exo_play_pause)

        // A key press on the time bar steps it a twentieth of the way.
        val timeBar = playing().requireView().findViewById<View>(androidx.media3.ui.R.id.exo_progress)
        assertTrue(await { player.wrappedPlayer.duration > 0 && timeBar.isEnabled })
        timeBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        // For the two-second video this is a step of at least 100 ms, which is 2000 / 20.
        assertTrue(await { player.wrappedPlayer.currentPosition >= player.wrappedPlayer.duration / 20 })

        tap(androidx.media3.ui.R.id.exo_repeat_toggle)
        tap(androidx.media3.ui.R.id.exo_shuffle)
        tap(R.id.btn_close_collapsed)
        assertTrue(await { sheet() == BottomSheetBehavior.STATE_HIDDEN && player.media == PlayerItem.EMPTY })
        val again = launchApp().tubePlayer
        // After one repeat tap and one shuffle tap, a second launch's player must report
        // REPEAT_MODE_ONE with shuffle on, even though the first player was closed.
        assertEquals(listOf(Player.REPEAT_MODE_ONE, 1), listOf(again.repeatMode, if (again.shuffleModeEnabled) 1 else 0))
    }

    @Test
    fun theQualityChangesWhilePlaying() {
        // The test plays a search result from the test site and not a saved file, and needs more
        // than one quality to choose from.
        val results = activity.tapTheOnePageChip().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(await { results.findViewHolderForAdapterPosition(0) != null })
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val player = activity.tubePlayer
        assertTrue(await(600) { player.playbackState == Player.STATE_READY })
        val from = player.quality

        tap(R.id.tv_quality)
        // This local function shadows the class's sheet and finds the single QualityFragment.
        fun sheet() = activity.fragments().filterIsInstance<QualityFragment>().singleOrNull()
        assertTrue(await { (sheet()?.qualityAdapter?.data?.size ?: 0) > 1 })
        // Picks the first entry whose quality differs from the current one by setting
        // selectedIndex directly, with no tap on a row.
        sheet()!!.qualityAdapter.selectedIndex = sheet()!!.qualityAdapter.data.indexOfFirst { it.quality != from }
        val to = sheet()!!.qualityAdapter.data[sheet()!!.qualityAdapter.selectedIndex].quality
        sheet()!!.binding.btnOk.performClick()
        // Both the player and its current media must report the new quality.
        assertTrue(await { player.quality == to && player.media.quality == to })
    }
}
