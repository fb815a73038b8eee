/*
 * Checks DownloadDao's queries against a fresh in-memory Room database for each test, with
 * main-thread queries allowed so the tests can call the DAO directly. Three videos a, b and c are
 * stored first. The download helper builds rows for them that differ only in video id, quality,
 * status, system download id, times and file URI. Results are read back through getDownloads and
 * keyed by video id plus quality, so each check names a row such as "a144p".
 */
package com.jalveza.app.videodownloader.data

import android.app.Application
import android.net.Uri
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.data.database.TubeDatabase
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Video
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadDaoTest {
    private lateinit var db: TubeDatabase
    private lateinit var dao: DownloadDao

    @Before
    fun setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TubeDatabase::class.java)
            .allowMainThreadQueries().build()
        dao = db.downloadDao()
        // Every download row below belongs to one of these three videos, and getDownloads pairs
        // each row with its video, as the title check in the first test shows.
        db.videoDao().insert(listOf("a", "b", "c").map { Video(it, "title $it", "", "", "", "https://site/$it", 1000) })
    }

    @After
    fun tearDown() = db.close()

    /**
     * Both time fields get the same value at, so any ordering by time sees the same number.
     */
    private fun download(id: String, quality: String, status: Int, downloadId: Long? = null, at: Long = 0, uri: String? = null) =
        Download(id, quality, status, 0, 0, false, uri?.let(Uri::parse), downloadId, at, at)

    /**
     * Reads only the first emission of the flow. Keys join id and quality, so two rows with the
     * same pair would collapse into one map entry.
     */
    private fun rows() = runBlocking { dao.getDownloads().first() }.associate { (it.download.id + it.download.quality) to it.download }

    @Test
    fun flowsSplitInAppDownloadsByStatusAndLeaveSystemOnesOut() = runBlocking {
        // The two c rows carry system download ids 9 and 8; the other rows have none.
        dao.insert(listOf(
            download("a", "144p", 1, at = 1), download("a", "360p", 2, at = 2), download("a", "720p", 3, at = 3),
            download("b", "144p", 4, at = 4), download("c", "144p", 2, downloadId = 9, at = 5), download("c", "360p", 3, downloadId = 8, at = 6),
        ))

        // Only statuses 1 and 2 without a system download id, newest first: a360p (time 2), then
        // a144p (time 1). c144p is at status 2 but has download id 9, so it is left out.
        val running = dao.flowPendingAndRunningDownloadByRxDownload().first().map { it.download.id + it.download.quality }
        // Statuses 1, 3 and 4 without a download id, newest first: b144p (4), a720p (3), a144p
        // (1). a360p is at status 2, and c360p has download id 8.
        val listed = dao.flowPendingOrSuccessOrFailedDownloadByRxDownload().first().map { it.download.id + it.download.quality }
        val all = dao.getDownloads().first()

        assertEquals(listOf("a360p", "a144p"), running)
        assertEquals(listOf("b144p", "a720p", "a144p"), listed)
        assertEquals(6, all.size)
        // The two newest rows, at times 5 and 6, both belong to c, so a newest-first list starts
        // with title c.
        assertEquals("title c", all.first().video.title)
    }

    @Test
    fun addReplacesWhileInsertKeepsTheStoredDownload() {
        // The second add overwrites the stored a144p row (status 4 becomes 1). The insert with the
        // same id and quality leaves that row in place, so status 3 never lands.
        dao.add(download("a", "144p", 4))
        dao.add(download("a", "144p", 1))
        dao.insert(listOf(download("a", "144p", 3)))

        assertEquals(1, rows().getValue("a144p").status)
    }

    @Test
    fun deletesMatchOnlyTheirRows() {
        dao.insert(listOf(download("a", "144p", 3, uri = "content://media/1"), download("a", "360p", 3, uri = "content://media/2"),
            download("b", "144p", 3, uri = "content://media/1")))

        // delete matches on video id and quality alone: the status 0 given here differs from the
        // stored 3.
        dao.delete(download("a", "144p", 0))
        assertEquals(setOf("a360p", "b144p"), rows().keys)

        // a144p also had this URI but is already gone, so only b144p goes.
        dao.deleteByUri("content://media/1")
        assertEquals(setOf("a360p"), rows().keys)
    }

    @Test
    fun updatesTouchOnlyTheirRow() {
        dao.insert(listOf(download("a", "144p", 1), download("a", "360p", 2), download("b", "144p", 2, downloadId = 7),
            download("c", "144p", 2, downloadId = 8)))

        // Only a144p changes; a360p still has max 0 afterwards.
        dao.updateById("a", "144p", max = 100, progress = 40, status = 2, updateTime = 50)
        // Download id 7 is b144p. c144p, with id 8, keeps status 2 and no file URI.
        dao.updateStatusByDownloadId(downloadId = 7, status = 3)
        dao.updateFileUriByDownloadId(downloadId = 7, file = Uri.parse("content://media/7"), updateTime = 60)
        var rows = rows()
        assertEquals(listOf(100L, 40L, 50L), rows.getValue("a144p").let { listOf(it.max, it.progress, it.updated_at) })
        assertEquals(0L, rows.getValue("a360p").max)
        assertEquals(3, rows.getValue("b144p").status)
        assertEquals("content://media/7", rows.getValue("b144p").file_uri.toString())
        assertEquals(2, rows.getValue("c144p").status)
        assertNull(rows.getValue("c144p").file_uri)

        // Every row at status 2 moves to 4: a144p after its update, a360p, and c144p despite its
        // system download id. b144p at 3 stays.
        dao.updateRunningToFailed()
        rows = rows()
        assertEquals(listOf(4, 4, 3, 4), listOf("a144p", "a360p", "b144p", "c144p").map { rows.getValue(it).status })

        // No a row is at status 3 yet, so nothing counts as complete.
        assertNull(dao.loadCompleteByVideoId("a"))
        // updateUri on a360p is enough for loadCompleteByVideoId to find it, and a144p stays at 4.
        dao.updateUri("a", "360p", Uri.parse("content://media/3"))
        assertEquals("360p", dao.loadCompleteByVideoId("a")?.quality)
        assertEquals(4, rows().getValue("a144p").status)
    }
}
