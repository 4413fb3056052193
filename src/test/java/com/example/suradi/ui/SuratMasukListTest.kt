/*
 * Tests the incoming-letter list screen, first signed in as the director (NIP 1003): paging, the
 * pesan toast shown once, navigation from a row and from the add button, and narrowing by status
 * pills, keyword and received-date range. Each test creates its letters in the backend before it
 * opens the screen. open() launches SuratMasukActivity and keeps the live activity in a field,
 * which nextStarted reads. Rows are identified by their perihal text, and waitRows polls until
 * exactly the expected ones are on screen.
 */
package com.example.suradi.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.suradi.BackendRule
import com.example.suradi.model.DisposisiDirekturRequest
import com.example.suradi.model.SelesaiOperatorRequest
import com.example.suradi.ui.surat_masuk.DetailSuratMasukActivity
import com.example.suradi.ui.surat_masuk.SuratMasukActivity
import com.example.suradi.ui.surat_masuk.TambahSuratMasukActivity
import com.example.suradi.utils.Helpers.Companion.toPlainRequestBody
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SuratMasukListTest {
    @get:Rule(order = 0)
    val backend = BackendRule("1003", "direktur123")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * This holds the activity that is currently live. It is set by open() and set again after a
     * recreate.
     */
    private lateinit var activity: Activity

    /**
     * The pesan extra is added only when a message is given.
     */
    private fun open(pesan: String? = null): ActivityScenario<SuratMasukActivity> =
        ActivityScenario.launch<SuratMasukActivity>(
            Intent(backend.context, SuratMasukActivity::class.java).apply { pesan?.let { putExtra("pesan", it) } }
        ).also { it.onActivity { a -> activity = a } }

    /**
     * onAllNodesWithText matches the whole text by default, so "Perihal 01" does not count a node
     * reading "Perihal 012".
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun waitText(text: String) = backend.waitFor(compose) { count(text) > 0 }

    /** Waits until exactly these perihal rows (of the given candidates) are on screen. */
    private fun waitRows(all: List<String>, shown: List<String>) =
        backend.waitFor(compose) { all.all { count(it) == (if (it in shown) 1 else 0) } }

    private fun nextStarted(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the intent is kept as soon as
        // it appears.
        backend.waitFor(compose) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun listShowsTheBackendsLettersPagesPastTenAndShowsPesanOnce() {
        // %02d pads the number, giving "Perihal 01" to "Perihal 12" with received dates 2026-12-01
        // to 2026-12-12.
        val letters = (1..12).map { backend.createLetter("Perihal %02d".format(it), "2026-12-%02d".format(it)) }
        val scenario = open(pesan = "Surat masuk berhasil ditambahkan")

        // Rows are newest first, ten to a page, so page 1 holds Perihal 12 down to Perihal 03.
        // Perihal 01 appears only once page 2 has loaded.
        waitText("Perihal 12")
        // Newest first, each row (one card) with its number, status, sender and received date.
        compose.onNode(listOf("SM-0012", "Baru", "Dinas Luar", "2026-12-12").fold(hasText("Perihal 12")) { m, t -> m and hasText(t) })
            .assertExists()
        // The toast shows the pesan extra from the launch intent.
        assertEquals("Surat masuk berhasil ditambahkan", ShadowToast.getTextOfLatestToast())
        assertEquals(0, count("Perihal 01"))

        // Scrolling to the end of the first page asks the backend for page 2.
        backend.waitFor(compose) {
            // The last scrollable node is the list. A scroll to index 11 that fails is caught, so
            // the poll simply tries again until page 2 is there.
            runCatching { compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(11) }.isSuccess &&
                count("Perihal 01") > 0
        }

        // Tapping a row opens its detail; the button opens the add form.
        compose.onNodeWithText("Perihal 01").performClick()
        val detail = nextStarted()
        assertEquals(DetailSuratMasukActivity::class.java.name, detail.component!!.className)
        // letters[0] is the letter with Perihal 01, so the detail screen gets its agenda number.
        assertEquals(letters[0].noAgenda, detail.getStringExtra("no_agenda"))
        compose.onNodeWithContentDescription("Tambah surat masuk").performClick()
        assertEquals(TambahSuratMasukActivity::class.java.name, nextStarted().component!!.className)

        // A recreated list does not show the message again.
        scenario.recreate()
        // The field is updated to the recreated instance.
        scenario.onActivity { activity = it }
        waitText("Perihal 01")
        // The recreated screen shows no second toast, even though its intent still carries the
        // pesan extra.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun statusPillsAndKeywordNarrowTheList() {
        val rows = listOf("Rapat alpha", "Rapat bravo", "Kunjungan charlie")
        // Creates three letters, each with one of the perihal texts.
        val (alpha, bravo, charlie) = rows.map { backend.createLetter(it) }
        // As the director, the test sends bravo on to P02, which moves it to Didisposisi.
        backend.await {
            backend.repository().sendDisposisiDirektur(DisposisiDirekturRequest(bravo.noAgenda!!, "Biasa", "P02", "Proses", null))
        }
        // The session changes to the operator here. The operator then marks charlie as Selesai,
        // and the list that follows is opened as the operator.
        backend.login("1002", "operator123")
        backend.await {
            backend.repository().sendSelesaiOperator(
                SelesaiOperatorRequest(charlie.noAgenda!!.toPlainRequestBody(), "Beres".toPlainRequestBody(), null)
            )
        }
        open()
        // With no filter, all three rows are shown.
        waitRows(rows, rows)

        // The pills sit in a LazyRow beside the two filter buttons.
        fun pill(text: String) {
            // The first scrollable node is the pill row. It is scrolled to the pill's position
            // among the four labels so that pill is on screen before the tap.
            compose.onAllNodes(hasScrollToIndexAction()).onFirst()
                .performScrollToIndex(listOf("Semua", "Baru", "Didisposisi", "Selesai").indexOf(text))
            // Rows also show status texts and can be clicked. onFirst relies on the pill row
            // coming before the list in the tree.
            compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
        }
        pill("Didisposisi")
        waitRows(rows, listOf("Rapat bravo"))
        pill("Selesai")
        waitRows(rows, listOf("Kunjungan charlie"))
        pill("Baru")
        waitRows(rows, listOf("Rapat alpha"))
        // "Semua" sends an empty status, which means no filter.
        pill("Semua")
        waitRows(rows, rows)

        // A keyword applies when the search icon is tapped, and matches the perihal or the agenda number.
        compose.onNodeWithText("Cari kata kunci").performClick()
        // The keyword input is the first settable field once the search bar is open.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("rapat")
        compose.onNodeWithContentDescription("Search").performClick()
        // "rapat" matches both Rapat rows regardless of case, and does not match Kunjungan
        // charlie.
        waitRows(rows, listOf("Rapat alpha", "Rapat bravo"))
        compose.onNodeWithText("Kata kunci:").assertExists()
        // Keyword and status apply together.
        pill("Didisposisi")
        waitRows(rows, listOf("Rapat bravo"))
        pill("Semua")
        // The search bar is reopened and its text cleared, so that an agenda number can be tried
        // as the keyword.
        compose.onNodeWithText("Kata kunci").performClick()
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(alpha.noAgenda!!)
        compose.onNodeWithContentDescription("Search").performClick()
        // The agenda number alone narrows the list to alpha.
        waitRows(rows, listOf("Rapat alpha"))
    }

    @Test
    fun dateRangeNarrowsTheListByReceivedDate() {
        val rows = listOf("Awal bulan", "Pertengahan", "Bulan lalu")
        // The letters fall on day 3 and day 10 of this month, and on a day of the previous month.
        val month = LocalDate.now().withDayOfMonth(1)
        backend.createLetter(rows[0], month.plusDays(2).toString())
        backend.createLetter(rows[1], month.plusDays(9).toString())
        backend.createLetter(rows[2], month.minusDays(10).toString())
        open()
        waitRows(rows, rows)

        compose.onNodeWithText("Cari berdasarkan tanggal").performClick()
        // The waitText call makes sure the picker dialog is open before any day is tapped.
        waitText("Apply")
        // The picker opens on the current month; pick its 1st to its 5th.
        val day = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)
        // The first tap sets the start of the range and the second sets its end: the 1st to the
        // 5th, which holds only the letter received on day 3.
        listOf(month, month.plusDays(4)).forEach {
            // The full date ends in ", yyyy", so the substring for day 1 does not match the node
            // for day 10.
            compose.onAllNodes(hasText(it.format(day), substring = true) and hasClickAction()).onFirst().performClick()
        }
        compose.onNodeWithText("Apply").performClick()
        waitRows(rows, listOf("Awal bulan"))
        // The active range is shown as start - end in yyyy-MM-dd, for example 2025-03-01 -
        // 2025-03-05.
        compose.onNodeWithText("$month - ${month.plusDays(4)}").assertExists()
    }
}
