/*
 * Tests the search screen of a launched app against a local video site, reading results from the
 * results fragment's adapter rather than from the drawn screen. setUp starts the site, registers
 * the media store provider and launches the app, in that order, so both exist when the app starts.
 * A query reaches the app through a chip tap or through type. Loading is asynchronous, so every
 * check polls with await until the adapter's data matches.
 */
package com.jalveza.app.videodownloader.jobs

import android.net.ConnectivityManager
import android.os.Looper
import android.provider.MediaStore
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProvider
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.search.SearchDetailFragment
import com.jalveza.videoplayer.videodownloader.R
import java.time.Duration
import org.junit.Assert.assertEquals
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
class SearchJobsTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        VideoSite.start()
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        activity = launchApp()
    }

    /**
     * singleOrNull gives null while no results fragment, or more than one, is present, so the
     * helpers chained on it return null instead of throwing.
     */
    private fun results() = activity.fragments().filterIsInstance<SearchDetailFragment>().singleOrNull()

    /**
     * Only Video rows count, so any other row kind in the adapter's data is left out of the title
     * comparison.
     */
    private fun titles() = results()?.searchAdapter?.data?.filterIsInstance<Video>()?.map { it.title }

    /** The results' list and its load-more have settled: nothing still comes to the list before a new query. */
    private fun settled() = results()?.searchAdapter?.loadMoreModule?.loadMoreStatus == LoadMoreStatus.End

    /**
     * The !! requires the results fragment to be on screen already, so type can only follow a chip
     * tap or an earlier search.
     */
    private fun type(query: String) {
        val field = results()!!.requireView().findViewById<EditText>(R.id.edt_search)
        field.setText(query)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun aChipAndATypedQueryListTheSitesMatches() {
        val chips = activity.findViewById<ChipGroup>(R.id.search_chip_group)
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.first { it.text == "Piano" }.performClick()
        // The test also waits for settled, so that late pages of the chip's query cannot reach the
        // list after the typed query starts.
        assertTrue(await { titles() == listOf("Piano Music for Studying") && settled() })

        type("bread baking")
        assertTrue(await { titles() == listOf("Bread Baking at Home") })
    }

    @Test
    fun noMatchALinkAndNoNetworkShowTheirViews() {
        // The chip's query and titles are kept so that each later query can be checked against a
        // return to them.
        val chipQuery = activity.tapTheOnePageChip().viewModel.currentQuery
        val chipTitles = titles()

        for (query in listOf("https://youtu.be/abc", "no such video")) {
            type(query)
            // Both a link and an unmatched phrase must end on the empty view, with no titles and
            // the empty-error title.
            assertTrue(await { results()!!.searchAdapter.hasEmptyView() && titles().isNullOrEmpty() })
            assertEquals(activity.getString(R.string.empty_error_title), emptyTitle())
            // The chip's query, typed again, lists its video again.
            type(chipQuery)
            assertTrue(await { titles() == chipTitles })
        }

        // A site that fails shows the common error, whose tap searches the query again.
        System.setProperty("video.site.url", "http://127.0.0.1:9")
        // With the site address property pointed elsewhere, this search must fail with the common
        // error title.
        type("piano")
        assertTrue(await { emptyTitle() == activity.getString(R.string.common_error_title) })
        // The address is restored before the empty view is tapped, so the retry reaches the site
        // and lists the piano video.
        System.setProperty("video.site.url", VideoSite.start().url)
        results()!!.searchAdapter.emptyLayout!!.getChildAt(0).performClick()
        assertTrue(await { titles() == listOf("Piano Music for Studying") })

        // Both the network and the address are cut here, and the expected title is the no-network
        // one, so that case wins over the common error.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        System.setProperty("video.site.url", "http://127.0.0.1:9")
        type("guitar")
        assertTrue(await { emptyTitle() == activity.getString(R.string.no_network_title) })
        System.setProperty("video.site.url", VideoSite.start().url)
    }

    /**
     * Null until the adapter has an empty layout holding a tv_title view.
     */
    private fun emptyTitle() = results()?.searchAdapter?.emptyLayout?.findViewById<android.widget.TextView>(R.id.tv_title)?.text?.toString()

    @Test
    fun scrollingLoadsMoreToTheEndAndAResultPlays() {
        val chips = activity.findViewById<ChipGroup>(R.id.search_chip_group)
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.first { it.text == "Music" }.performClick()
        assertTrue(await { (titles()?.size ?: 0) >= 2 })
        val list = results()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Each scroll to the last row can bring one more page. The loop stops early at seven
        // titles, and the assertion after it fails if four scrolls were not enough.
        repeat(4) {
            list.scrollToPosition(results()!!.searchAdapter.itemCount - 1)
            if (await { titles()?.size == 7 }) return@repeat
        }
        assertEquals(7, titles()?.size)
        // With seven rows shown, load-more must reach End.
        assertTrue(await { results()!!.searchAdapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End })
        list.scrollToPosition(0)
        // Idling 100 ms lets the jump to the top lay out, so the first view holder exists for the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        list.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
        // Clicking the first row must make mus01 the player's current video.
        assertTrue(await { activity.tubePlayer.media.videoAndLink.video.id == "mus01" })
    }
}
