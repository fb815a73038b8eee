package com.jalveza.app.videodownloader.jobs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import com.jalveza.app.videodownloader.ui.search.SearchDetailFragment
import com.jalveza.videoplayer.videodownloader.R
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The app as a person starts it: from its launcher intent, past the splash to home. */
fun launchApp(): MainActivity = startApp().get()

/** [launchApp], keeping the controller that moves the activity through its lifecycle. */
fun startApp(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().also { controller ->
        assertTrue(await { controller.get().fragments().any { it is HomeFragment && it.view != null } })
    }

/** Runs the main looper, giving background work real time, until [condition] holds. */
fun await(times: Int = 400, condition: () -> Boolean): Boolean {
    repeat(times) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return true
    }
    return false
}

/** Every fragment the activity holds, nested ones included. */
fun MainActivity.fragments(): List<Fragment> {
    fun all(list: List<Fragment>): List<Fragment> = list + list.flatMap { all(it.childFragmentManager.fragments) }
    return all(supportFragmentManager.fragments)
}

/**
 * Taps the last suggestion chip, whose results fit on one page, and waits until they have settled
 * (its load-more ended), so nothing is still loading when a query is typed.
 */
fun MainActivity.tapTheOnePageChip(): SearchDetailFragment {
    val chips = findViewById<ChipGroup>(R.id.search_chip_group)
    (chips.getChildAt(chips.childCount - 1) as Chip).performClick()
    fun results() = fragments().filterIsInstance<SearchDetailFragment>().singleOrNull()
    assertTrue(await { results()?.searchAdapter?.let { it.data.size == 1 && it.loadMoreModule.loadMoreStatus == LoadMoreStatus.End } == true })
    return results()!!
}

/** Taps a suggestion chip, searches [query] if one is given, and taps the first result's download button. */
fun MainActivity.tapDownloadOnTheFirstResult(query: String? = null) {
    val results = tapTheOnePageChip()
    if (query != null) {
        results.requireView().findViewById<EditText>(R.id.edt_search).apply { setText(query) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(await { results.searchAdapter.data.size == 1 && (results.searchAdapter.data[0] as Video).title.contains(query, true) })
    }
    val list = results.requireView().findViewById<RecyclerView>(R.id.recycler_view)
    assertTrue(await { list.findViewHolderForAdapterPosition(0) != null })
    list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_download_options).performClick()
}
