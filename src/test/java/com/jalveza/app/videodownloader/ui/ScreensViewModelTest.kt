/*
 * Robolectric tests that drive the search, quality and downloads view models through real
 * repositories and use cases, backed by an in-memory Room database and the local site that
 * VideoSite starts. Results arrive asynchronously, so every check polls through await, which
 * sleeps and advances the main looper until the wanted state appears. Tests set the system
 * properties video.site.url and remote.config.file to change the site address and the remote
 * config, and tearDown puts both back so the next test meets the site from setUp.
 */
package com.jalveza.app.videodownloader.ui

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import androidx.room.Room
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalveza.app.videodownloader.data.database.TubeDatabase
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import com.jalveza.app.videodownloader.data.repository.DownloadRepoImpl
import com.jalveza.app.videodownloader.data.repository.VideoRepoImpl
import com.jalveza.app.videodownloader.data.usecase.CreateDownloadUseCase
import com.jalveza.app.videodownloader.data.usecase.CreateVideoUseCase
import com.jalveza.app.videodownloader.data.usecase.DeleteDownloadUseCase
import com.jalveza.app.videodownloader.data.usecase.ExtractLinkUseCase
import com.jalveza.app.videodownloader.data.usecase.GetAllDownloadUseCase
import com.jalveza.app.videodownloader.data.usecase.SearchMoreUseCase
import com.jalveza.app.videodownloader.data.usecase.SearchUseCase
import com.jalveza.app.videodownloader.extractor.TubeExtractorImpl
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import com.jalveza.app.videodownloader.model.InHouseAdItem
import com.jalveza.app.videodownloader.model.LinkDetail
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.download.DownloadViewModel
import com.jalveza.app.videodownloader.ui.quality.ErrorState
import com.jalveza.app.videodownloader.ui.quality.QualityViewModel
import com.jalveza.app.videodownloader.ui.search.ContentMoreState
import com.jalveza.app.videodownloader.ui.search.ContentState
import com.jalveza.app.videodownloader.ui.search.EmptyState
import com.jalveza.app.videodownloader.ui.search.EndMoreState
import com.jalveza.app.videodownloader.ui.search.ErrorCommonState
import com.jalveza.app.videodownloader.ui.search.ErrorNoNetworkState
import com.jalveza.app.videodownloader.ui.search.SearchDetailIntent
import com.jalveza.app.videodownloader.ui.search.SearchDetailState
import com.jalveza.app.videodownloader.ui.search.SearchDetailViewModel
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import videosite.VideoSite

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreensViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * URL of the site started in setUp, kept so tearDown can write it back into video.site.url
     * after a test has pointed it elsewhere.
     */
    private lateinit var site: String
    /**
     * JUnit makes a new test instance for each test, so each test gets its own empty database.
     * Main-thread queries are allowed because the tests call the DAOs directly on the Robolectric
     * main thread, where Room would otherwise throw.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, TubeDatabase::class.java).allowMainThreadQueries().build()
    /**
     * One repository per test, shared by every view model that test creates, so they all see the
     * same database and extractor.
     */
    private lateinit var repo: VideoRepoImpl

    @Before
    fun setUp() {
        site = VideoSite.start().url
        // Empties the disk cache so that entries an earlier test left there are gone before this
        // test runs.
        CacheDiskStaticUtils.clear()
        repo = VideoRepoImpl(TubeExtractorImpl(app).apply { init() }, DeviceStorageImpl(app), db.videoDao())
    }

    @After
    fun tearDown() {
        // The failing-search test repoints the site URL, and restoring it here keeps the next test
        // on the live site.
        System.setProperty("video.site.url", site)
        // Remote config keeps fetched values: an empty fetch clears them for the next test.
        System.setProperty("remote.config.file", File(RuntimeEnvironment.getApplication().cacheDir, "empty.json").apply { writeText("{}") }.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        System.clearProperty("remote.config.file")
    }

    /**
     * Polls value for up to times rounds. Each round sleeps 20 ms of real time for background
     * work, moves the main looper 50 ms of virtual time ahead, and returns the first non-null
     * value that passes until. If none passes, the value after the last round is returned
     * unchecked and may be null or still loading, so callers assert on it. At the default 200
     * rounds that is at least 4 s of sleep.
     */
    private fun <T> await(value: () -> T?, times: Int = 200, until: (T) -> Boolean): T? {
        repeat(times) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { if (until(it)) return it }
        }
        return value()
    }

    private fun search() = SearchDetailViewModel(SearchUseCase(repo), SearchMoreUseCase(repo))

    /**
     * Waits until the search state is anything but loading. On timeout the loading state itself
     * comes back, and the caller's assertion fails.
     */
    private fun SearchDetailViewModel.settled(): SearchDetailState? = await({ uiState.value }) { it !is com.jalveza.app.videodownloader.ui.search.LoadingState }

    /**
     * Content states become their video ids. Any other state becomes a one-element list of its
     * class name, such as [EmptyState], so a failed assertEquals shows which state came instead; a
     * null state gives [null].
     */
    private fun ids(state: SearchDetailState?) = when (state) {
        is ContentState -> state.data.map { it.id }
        is ContentMoreState -> state.data.map { it.id }
        else -> listOf(state?.javaClass?.simpleName)
    }

    @Test
    fun searchShowsMatchesPagesToTheEndAndEmptyForNoMatchReviewOrALink() {
        val model = search()
        model.search("music")
        // The first page of a music search holds two videos.
        assertEquals(listOf("mus01", "mus02"), ids(model.settled()))
        model.searchMore()
        // Each searchMore appends a page to the earlier ids: two plus three gives five, and the
        // next call gives seven.
        assertEquals(listOf("mus01", "mus02", "mus04", "mus05", "mus06"), ids(await({ model.uiState.value }) { it is ContentMoreState }))
        model.searchMore()
        assertEquals(7, ids(await({ model.uiState.value }) { it is ContentMoreState && it.data.size > 5 }).size)
        model.searchMore()
        // A fourth searchMore finds no page left and ends in EndMoreState.
        assertTrue(await({ model.uiState.value }) { it is EndMoreState } is EndMoreState)

        // A query searched before the last one's results have come replaces it: the replaced
        // search's results, had it gone on, would have come by the end of this wait.
        val replaced = search().apply { search("guitar"); search("bread baking") }
        // With an always-false condition, await runs all 25 rounds, about 0.5 s of sleep and 1.25
        // s of looper time. The state must then hold only the bread baking result.
        assertEquals(listOf("cook01"), ids(await({ replaced.uiState.value }, 25) { false }))

        // A query with no match and a plain video link both settle as EmptyState.
        for (query in listOf("no such thing", "https://youtu.be/abc")) {
            val empty = search().apply { search(query) }
            assertTrue(empty.settled() is EmptyState)
        }
        // With in_review_version_code set to 35 in the remote config, the same music search that
        // found videos above now settles as EmptyState. tearDown clears this value again.
        System.setProperty("remote.config.file", File(app.cacheDir, "rc.json").apply { writeText("""{"in_review_version_code": 35}""") }.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        assertTrue(search().apply { search("music") }.settled() is EmptyState)
    }

    @Test
    fun aFailedSearchIsAnErrorOrNoNetworkAndARetryLoadsIt() {
        // At this local address the search fails while the device still has a network, which must
        // show as the common error.
        System.setProperty("video.site.url", "http://127.0.0.1:9")
        val model = search().apply { search("piano") }
        val failed = model.settled()
        assertTrue(failed.toString(), failed is ErrorCommonState)

        // Without an active network, the same failing search reports no network instead, so the
        // view model tells the two failures apart by connectivity.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertTrue(search().apply { search("piano") }.settled() is ErrorNoNetworkState)

        System.setProperty("video.site.url", site)
        // The first model retries its last query, piano, against the restored site while there is
        // still no active network, and shows its one match.
        model.onIntent(SearchDetailIntent.LoadContentIntent)
        assertEquals(listOf("mus01"), ids(await({ model.uiState.value }) { it is ContentState }))
    }

    private fun quality() = QualityViewModel(
        db.downloadDao(), ExtractLinkUseCase(repo), CreateVideoUseCase(repo), CreateDownloadUseCase(DownloadRepoImpl(db.downloadDao()))
    )

    @Test
    fun theQualityListHasSizesAndAVideoWithout144pIsAnError() {
        val model = quality()
        model.getLink(Video("mus04", "Theory", "", "", "", "$site/watch?v=mus04", 1))
        // Link extraction and size lookups take a long time, so this allows up to 1500 rounds, at
        // least 30 s of sleep. The first non-null list is taken as it is.
        val details = await({ model.linkDetailsWithSize.value }, 1500) { true }!!
        // Three qualities come first, then eight from 144p to 2160p, in this order.
        assertEquals(listOf("144p", "360p", "720p", "144p", "240p", "360p", "480p", "720p", "1080p", "1440p", "2160p"), details.map(LinkDetail::quality))
        // Each entry has a size, and every size is a decimal count of kilobytes such as "250.5
        // KB". A null size throws at the !!.
        assertTrue(details.all { it.size!!.matches(Regex("[0-9.]+ KB")) })
        val content = model.uiState.value as com.jalveza.app.videodownloader.ui.quality.ContentState
        // The audio tracks carry English, French and Spanish locales; tracks without a locale are
        // dropped before the check.
        assertEquals(setOf("en", "fr", "es"), content.videoAndLink.link.audios.mapNotNull { it.audioLocale?.language }.toSet())

        val missing = quality().apply { getLink(Video("mus06", "Violin", "", "", "", "$site/watch?v=mus06", 1)) }
        // Eight one-second sleeps, each followed by running whatever the main looper has due, give
        // the extraction time to fail.
        repeat(8) { Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idle() }
        // mus06 has no 144p stream, and that turns the whole screen into an error rather than a
        // shorter list.
        assertTrue(missing.uiState.value is ErrorState)
    }

    @Test
    fun theDownloadsListIsNewestFirstWithTheInHouseRowOnTop() {
        listOf("a", "b").forEachIndexed { i, id ->
            db.videoDao().add(Video(id, "Video $id", "", "", "", "https://site/$id", 1))
            // Video a gets 0 and video b gets 1 in the last two fields, and the list below must
            // put b, with the larger values, ahead of a.
            db.downloadDao().add(Download(id, "360p", 3, 0, 0, false, null, null, i.toLong(), i.toLong()))
        }
        val model = DownloadViewModel(GetAllDownloadUseCase(DownloadRepoImpl(db.downloadDao())),
            DeleteDownloadUseCase(DownloadRepoImpl(db.downloadDao())), db.downloadDao())
        model.getDownloads()
        val listed = await({ model.uiState.value }) { it is com.jalveza.app.videodownloader.ui.download.ContentState }
            as com.jalveza.app.videodownloader.ui.download.ContentState
        assertEquals(listOf("b", "a"), listed.data.map { (it as DownloadAndVideo).video.id })

        model.appendInHouseAd(listed.data, InHouseAdItem("com.example.app", "", "App", "An app"))
        // Waits for a state other than the plain list, namely the list with the ad row added.
        val withAd = await({ model.uiState.value }) { it != listed } as com.jalveza.app.videodownloader.ui.download.ContentState
        // The ad row, keyed by its package name, sits above the downloads, whose order is
        // unchanged.
        assertEquals(listOf("com.example.app", "b", "a"), withAd.data.map { (it as? InHouseAdItem)?.appPackage ?: (it as DownloadAndVideo).video.id })
    }
}
