/*
 * Drives TubeExtractorImpl against the local video site started for each test, whose catalogue ids
 * (mus01 onward and gone01) the checks name. The disk cache is cleared first because extracted
 * links and the chosen audio language persist there between tests. The tests cover search paging,
 * the streams and qualities a link holds, audio language choice, the cases that give no link or an
 * error, and DownloaderImpl's content length.
 */
package com.jalveza.app.videodownloader.extractor

import android.app.Application
import androidx.room.Room
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.jalveza.app.videodownloader.data.DataState
import com.jalveza.app.videodownloader.data.database.TubeDatabase
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import com.jalveza.app.videodownloader.data.repository.VideoRepoImpl
import com.jalveza.app.videodownloader.extractor.utils.DownloaderImpl
import com.jalveza.app.videodownloader.model.Video
import java.io.IOException
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.schabi.newpipe.extractor.MediaFormat
import org.schabi.newpipe.extractor.exceptions.ContentNotAvailableException
import videosite.VideoSite

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TubeExtractorImplTest {
    private lateinit var site: String
    private lateinit var extractor: TubeExtractorImpl

    @Before
    fun setUp() {
        site = VideoSite.start().url
        CacheDiskStaticUtils.clear()
        extractor = TubeExtractorImpl(RuntimeEnvironment.getApplication()).apply { init() }
    }

    private fun watch(id: String) = "$site/watch?v=$id"

    @Test
    fun searchPagesThroughTheMatchesWithoutLiveStreams() {
        val pages = mutableListOf(extractor.search("music").map { it.id })
        // Pages until searchMore returns an empty list, so the last page collected is always
        // empty.
        while (pages.last().isNotEmpty()) pages += extractor.searchMore().map { it.id }

        // mus03 appears on no page; going by the test's name, it is the live stream left out.
        assertEquals(listOf(listOf("mus01", "mus02"), listOf("mus04", "mus05", "mus06"), listOf("mus07", "gone01"), emptyList()), pages)
        val first = extractor.search("piano").single()
        assertEquals(listOf("Piano Music for Studying", "Calm Keys", "$site/thumb/mus01/480.jpg", "3605000"),
            listOf(first.title, first.artist, first.thumb, first.duration.toString()))
    }

    @Test
    fun extractLinkPicksTheBestM4aAudioAndEachQuality() {
        val link = extractor.extractLink("mus01", watch("mus01"))!!.link

        // The selected audio is M4A at 128 and the 4K audio is WEBMA_OPUS at 160, so the two are
        // picked separately.
        assertEquals(listOf(MediaFormat.M4A, 128), link.selectedAudio.let { listOf(it.format, it.averageBitrate) })
        assertEquals(listOf(MediaFormat.WEBMA_OPUS, 160), link.audioWebmFor4K!!.let { listOf(it.format, it.averageBitrate) })
        // The NA list has all eight qualities from 2160p down; the WA list has only three of them.
        assertEquals(listOf("2160p", "1440p", "1080p", "720p", "480p", "360p", "240p", "144p"), link.getNALinkDetail().map { it.quality })
        assertEquals(listOf("720p", "360p", "144p"), link.getWALinkDetail().map { it.quality })
        // The 2160p NA link is a webm file and the 144p default link an mp4.
        assertTrue(link.link_2160p_na!!.endsWith("video-2160p.webm") && link.link_144p_na_default.endsWith("video-144p.mp4"))
    }

    @Test
    fun extractLinkStoresTheOriginalLanguageAndHonoursAChosenOne() {
        val original = extractor.extractLink("mus04", watch("mus04"))!!.link
        assertEquals(listOf("English", "128"), listOf(original.selectedAudio.audioLocale!!.displayLanguage, original.selectedAudio.averageBitrate.toString()))
        // The first extraction stores the original track's language under KEY_SELECTED_AUDIO.
        assertEquals("English", CacheDiskStaticUtils.getString("KEY_SELECTED_AUDIO"))

        // With French stored, a second extraction of the same id picks French for both the
        // selected audio and the 4K audio.
        CacheDiskStaticUtils.put("KEY_SELECTED_AUDIO", "French")
        val french = extractor.extractLink("mus04", watch("mus04"))!!.link
        assertEquals(listOf("French", "French"), listOf(french.selectedAudio.audioLocale!!.displayLanguage, french.audioWebmFor4K!!.audioLocale!!.displayLanguage))
    }

    @Test
    fun extractLinkGivesNothingForALiveStreamOrWithout144pAndReusesTheCache() {
        // mus03 and mus06 both give null rather than throwing.
        assertNull(extractor.extractLink("mus03", watch("mus03")))
        assertNull(extractor.extractLink("mus06", watch("mus06")))

        val fetched = extractor.extractLink("mus02", watch("mus02"))!!
        // This second URL is not the test site's, yet the result matches the first, so extractLink
        // serves mus02 from what the first call cached.
        val cached = extractor.extractLink("mus02", "http://127.0.0.1:9/watch?v=mus02")!!
        assertEquals(listOf(fetched.video, fetched.link.selectedAudio.content), listOf(cached.video, cached.link.selectedAudio.content))
    }

    @Test
    fun aVideoTheSiteWontServeIsAnErrorWithItsMessage() {
        // The site's message for gone01 comes through unchanged as the exception message.
        val error = assertThrows(ContentNotAvailableException::class.java) { extractor.extractLink("gone01", watch("gone01")) }
        assertEquals("This video is no longer available", error.message)

        val repo = VideoRepoImpl(extractor, DeviceStorageImpl(RuntimeEnvironment.getApplication()), Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TubeDatabase::class.java).build().videoDao())
        // Through VideoRepoImpl the same failure becomes a single DataState.Error emission, not a
        // thrown exception.
        val state = runBlocking { repo.extractLink(Video("gone01", "", "", "", "", watch("gone01"), 0)).single() }
        assertTrue(state is DataState.Error)
    }

    @Test
    fun contentLengthIsTheServedSizeAndFailsForAMissingFile() {
        val url = "$site/media/mus01/audio-128-und.m4a"
        // The expected size is the byte count OkHttp downloads from the same URL.
        val bytes = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

        assertEquals(bytes.size.toLong(), DownloaderImpl.getInstance().getContentLength(url))
        // A missing file throws IOException instead of returning a size.
        assertThrows(IOException::class.java) { DownloaderImpl.getInstance().getContentLength("$site/media/mus01/none.mp4") }
    }
}
