/*
 * Tests the app's player: queue navigation with and without repeat, local media store items
 * playing on to the next, notification and media session controls, and the queue screen's remove,
 * drag and tap. setUp starts the site, registers the media store, installs the host decoders and
 * clears the disk cache, so each test's start() runs against the same fixtures. Online items point
 * at the site's watch URL for an id. Local items are copies of the site's 144p file inserted into
 * the media store.
 */
package com.jalveza.app.videodownloader.player

import android.app.NotificationManager
import android.content.Intent
import android.provider.MediaStore
import androidx.media3.common.Player
import com.blankj.utilcode.util.CacheDiskStaticUtils
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProvider
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import com.jalveza.app.videodownloader.ext.toPlayerItem
import com.jalveza.app.videodownloader.jobs.await
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.queue.QueueFragment
import com.jalveza.videoplayer.videodownloader.R
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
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
class TubePlayerTest {
    private lateinit var site: String

    @Before
    fun setUp() {
        site = VideoSite.start().url
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        HostCodecs.install()
        // Clearing the disk cache keeps values stored by earlier tests from reaching this one.
        CacheDiskStaticUtils.clear()
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()

    /**
     * Each title is Video plus the id, which is why the notification test expects Video mus01.
     */
    private fun online(id: String) = Video(id, "Video $id", "", "", "", "$site/watch?v=$id", 2000).toPlayerItem()

    /** A video in the media store; without sound, so it plays on the host's own clock to its end. */
    private fun local(title: String): PlayerItem {
        val app = RuntimeEnvironment.getApplication()
        // Every call rewrites the same local.mp4 and inserts it before the next call overwrites
        // it.
        val file = File(app.cacheDir, "local.mp4").apply {
            writeBytes(OkHttpClient().newCall(Request.Builder().url("$site/media/mus01/video-144p.mp4").build()).execute().body!!.bytes())
        }
        // The id is the last path segment of the returned content Uri, so two inserts give two
        // distinct ids.
        val uri = DeviceStorageImpl(app).insertNewVideo(title, "144p", file)
        return Video(uri.substringAfterLast('/'), title, "VideoDownloader", "", uri, uri, 2000).toPlayerItem()
    }

    @Test
    fun nextAndPreviousStopAtTheEndsUnlessTheQueueRepeats() {
        val player = start().get().tubePlayer
        val (a, b, c) = listOf("mus01", "mus02", "mus04").map(::online)
        player.play(a, listOf(a, b, c))

        // At the first of three items there is no previous item, but there is a next one.
        assertEquals(listOf(false, true), listOf(player.hasPreviousMediaItem(), player.hasNextMediaItem()))
        player.seekToNext()
        player.seekToNext()
        // After two skips c plays, and without repeat it has no next item.
        assertEquals(listOf(c.id, "false"), listOf(player.media.id, player.hasNextMediaItem().toString()))

        // REPEAT_MODE_ALL wraps the queue: next from c returns to a, and previous from a goes back
        // to c.
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.seekToNext()
        assertEquals(a.id, player.media.id)
        player.seekToPrevious()
        assertEquals(c.id, player.media.id)
    }

    @Test
    fun localItemsPlayAndTheQueueMovesOnAtTheEnd() {
        val player = start().get().tubePlayer
        val first = local("First")
        val second = local("Second")
        player.play(first, listOf(first, second))

        assertTrue(await(600) { player.playbackState == Player.STATE_READY })
        // This passes only once first has played to its end, so the queue must advance by itself.
        assertTrue(await(600) { player.media.id == second.id })
        assertTrue(await(600) { player.playbackState == Player.STATE_READY })
    }

    @Test
    fun notificationActionsReachThePlayer() {
        val activity = start().get()
        val player = activity.tubePlayer
        val (a, b) = listOf("mus01", "mus02").map(::online)
        player.play(a, listOf(a, b))
        // Both ready and playing must hold before the notification is read.
        assertTrue(await(600) { player.playbackState == Player.STATE_READY && player.wrappedPlayer.isPlaying })
        val notificationManager = shadowOf(activity.getSystemService(NotificationManager::class.java))
        val shown = notificationManager.getNotification(NotificationId.PLAYER_PLAYBACK.id)
        // android.title is the standard notification extras key for the title.
        assertEquals("Video mus01", shown.extras.getCharSequence("android.title").toString())

        // The broadcast is limited to the app's package. Each action name (play_pause, next, prev,
        // close) is checked by its effect on the player.
        activity.sendBroadcast(Intent("play_pause").setPackage(activity.packageName))
        assertTrue(await(600) { !player.wrappedPlayer.playWhenReady })
        activity.sendBroadcast(Intent("next").setPackage(activity.packageName))
        assertTrue(await(600) { player.media.id == b.id })
        activity.sendBroadcast(Intent("prev").setPackage(activity.packageName))
        assertTrue(await(600) { player.media.id == a.id })
        // The media session acts the same way; the notification carries the current picture.
        player.mediaSession.controller.transportControls.skipToNext()
        assertTrue(await(600) { player.media.id == b.id })
        assertTrue(await { notificationManager.getNotification(NotificationId.PLAYER_PLAYBACK.id)?.getLargeIcon() != null })
        activity.sendBroadcast(Intent("close").setPackage(activity.packageName))
        assertTrue(await(600) { player.media == PlayerItem.EMPTY })
    }

    @Test
    fun theQueueScreenRemovesAndMovesWhatPlaysNext() {
        val activity = start().get()
        val player = activity.tubePlayer
        val (a, b, c) = listOf("mus01", "mus02", "mus04").map(::online)
        player.play(a, listOf(a, b, c))
        // The queue fragment sits three child-fragment-manager levels below the activity. The
        // helper returns null until exactly one is present.
        fun queueScreen() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<QueueFragment>().singleOrNull()
        assertTrue(await(600) { queueScreen()?.queueAdapter?.data?.size == 3 })
        val queue = queueScreen()!!
        val list = queue.requireView().findViewById<RecyclerView>(R.id.recycler_view)

        // Measuring and laying out the list gives findViewHolderForAdapterPosition holders to
        // return.
        list.measure(1000, 2000)
        list.layout(0, 0, 1000, 2000)
        // Only the playing item, at position 0, is selected.
        assertEquals(listOf(true, false), (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.isSelected })
        // Tapping this button on the second row must remove b from the player's queue.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.btn_download_options).performClick()
        assertEquals(listOf(a.id, c.id), player.queue.map { it.id })

        val moved = list.findViewHolderForAdapterPosition(1)!!
        // The drag is driven through the draggable module directly: it starts on c, moves it onto
        // position 0 and ends there.
        queue.queueAdapter.draggableModule.apply {
            onItemDragStart(moved)
            onItemDragMoving(moved, list.findViewHolderForAdapterPosition(0)!!)
            onItemDragEnd(moved)
        }
        assertFalse(player.queue.isEmpty())
        assertEquals(listOf(c.id, a.id), player.queue.map { it.id })
        // a is now last in the queue c, a, so skipping forward leaves it playing.
        player.seekToNext()
        assertEquals(a.id, player.media.id)
        assertTrue(await { queue.queueAdapter.data.map { (it as PlayerItem).id } == listOf(c.id, a.id) })
        // Laying out again rebinds the holders to the reordered data, so position 0 holds c for
        // the tap.
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(c.id, player.media.id)
    }
}
