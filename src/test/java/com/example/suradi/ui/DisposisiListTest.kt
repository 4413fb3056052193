/*
 * Tests the Operator's disposisi list. A RuleChain starts the backend, seeds letters and only then
 * lets the compose rule launch DisposisiActivity, so the first load already sees the data. Letters
 * are disposed by a second Repository signed in as the Direktur under its own preferences file,
 * while backend.repository() acts as the Operator the app is signed in as. The seed leaves two
 * letters addressed to the Operator, on days 5 and 20 of the current month, plus two that must not
 * appear.
 */
package com.example.suradi.ui

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.example.suradi.BackendRule
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.model.DisposisiDirekturRequest
import com.example.suradi.model.DisposisiOperatorRequest
import com.example.suradi.model.ResultData
import com.example.suradi.model.SelesaiOperatorRequest
import com.example.suradi.ui.disposisi.DisposisiActivity
import com.example.suradi.ui.surat_masuk.DetailSuratMasukActivity
import com.example.suradi.utils.Helpers.Companion.toPlainRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DisposisiListTest {
    /**
     * Not annotated as a rule itself: it runs as the outermost link of the chain below.
     */
    private val backend = BackendRule("1002", "operator123")
    /**
     * The first day of the current month, so every seeded day stays within one month and the
     * filter range from day 1 to day 10 is predictable.
     */
    private val thisMonth = LocalDate.now().withDayOfMonth(1)

    /** The Direktur, signed in on a session of its own so the app's stored session stays the Operator's. */
    private val direktur by lazy {
        // Uses a separate SharedPreferences file with the app's database dao. It is lazy, so it is
        // built on first use inside before(), after the backend rule has started, and a failed
        // login fails setup at once.
        Repository(backend.context.getSharedPreferences("direktur", Context.MODE_PRIVATE), AppDatabase.getInstance(backend.context).dao())
            .also { d -> assertTrue(backend.await { d.login("1003", "direktur123") } is ResultData.Success) }
    }

    /** A letter received on the given day of this month, disposed by the Direktur to the given pejabat. */
    private fun disposed(perihal: String, day: Int, to: String = "P02"): String {
        // As the card check shows, agenda numbers follow creation order, which makes Rapat SM-0001
        // and Kunjungan SM-0002.
        val no = backend.createLetter(perihal, thisMonth.withDayOfMonth(day).toString()).noAgenda!!
        val d = direktur
        // The default recipient P02 is the Operator, so the letter lands in the app user's list.
        val sent = backend.await { d.sendDisposisiDirektur(DisposisiDirekturRequest(no, "Segera", to, "Tindak lanjuti", null)) }
        assertTrue(sent is ResultData.Success)
        return no
    }

    private val letters = object : ExternalResource() {
        override fun before() {
            val rapat = disposed("Rapat anggaran", 5)
            val kunjungan = disposed("Kunjungan kerja", 20)
            // The Operator (the app's session) finishes one and passes the other on.
            val app = backend.repository()
            assertTrue(backend.await {
                // Rapat is finished, so its card later reads Selesai.
                app.sendSelesaiOperator(SelesaiOperatorRequest(rapat.toPlainRequestBody(), "Sudah dihadiri".toPlainRequestBody(), null))
            } is ResultData.Success)
            assertTrue(backend.await {
                // Kunjungan is passed on to P04, which adds Budi Santoso as a second recipient on
                // its card.
                app.sendDisposisiOperator(DisposisiOperatorRequest(kunjungan, "P04", "Dampingi kunjungan", null))
            } is ResultData.Success)
            // Never disposed, so it must not appear.
            backend.createLetter("Laporan tahunan", thisMonth.withDayOfMonth(6).toString())
            // Disposed to P04 rather than to the Operator, so it must not appear either.
            disposed("Audit gudang", 7, to = "P04")
        }
    }

    /**
     * Launches DisposisiActivity when applied, which the chain delays until the letters exist.
     */
    val compose = createAndroidComposeRule<DisposisiActivity>()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule(backend).around(letters).around(compose)

    /**
     * True when at least one node's text equals perihal exactly.
     */
    private fun shown(perihal: String) = compose.onAllNodes(hasText(perihal)).fetchSemanticsNodes().isNotEmpty()

    private fun awaitList(vararg perihal: String) = backend.waitFor(compose) { perihal.all { shown(it) } }

    @Test
    fun showsTheLettersDisposedToTheUserWithEachRecipientsStatus() {
        awaitList("Rapat anggaran", "Kunjungan kerja")
        // Cards are the clickable nodes whose text contains SM-, and each card is mapped to its
        // texts in order.
        val cards = compose.onAllNodes(hasClickAction() and hasText("SM-", substring = true)).fetchSemanticsNodes()
            .map { node -> node.config[SemanticsProperties.Text].map { it.text } }
        // Kunjungan (day 20) is listed before Rapat (day 5), and each recipient line pairs a name
        // and jabatan with that recipient's status.
        assertEquals(
            listOf(
                listOf("SM-0002", "Kunjungan kerja", "Dinas Luar", thisMonth.withDayOfMonth(20).toString(),
                    "Oni Operator (Kepala Bagian Tata Usaha): Didisposisi", "Budi Santoso (Kepala Bidang Pelayanan): Didisposisi"),
                listOf("SM-0001", "Rapat anggaran", "Dinas Luar", thisMonth.withDayOfMonth(5).toString(),
                    "Oni Operator (Kepala Bagian Tata Usaha): Selesai")
            ),
            cards
        )

        // Opening a card starts the detail screen with the card's agenda number.
        compose.onNode(hasText("Rapat anggaran") and hasClickAction()).performClick()
        var next: Intent? = null
        backend.waitFor(compose) { shadowOf(compose.activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(DetailSuratMasukActivity::class.java.name, next!!.component!!.className)
        assertEquals("SM-0001", next!!.getStringExtra("no_agenda"))
    }

    @Test
    fun narrowsByKeyword() {
        awaitList("Rapat anggaran", "Kunjungan kerja")
        compose.onNodeWithText("Cari kata kunci").performClick()
        // The upper-case input still matches Rapat anggaran, so the keyword search ignores case.
        compose.onNode(hasSetTextAction()).performTextInput("ANGGARAN")
        compose.onNodeWithContentDescription("Search").performClick()
        // Rapat stays while Kunjungan, which lacks the keyword, disappears.
        backend.waitFor(compose) { !shown("Kunjungan kerja") && shown("Rapat anggaran") }
    }

    @Test
    fun narrowsByDateRange() {
        awaitList("Rapat anggaran", "Kunjungan kerja")
        compose.onNodeWithText("Cari berdasarkan tanggal").performClick()
        listOf(1, 10).forEach { day ->
            val label = thisMonth.withDayOfMonth(day).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))
            compose.onNode(hasText(", $label", substring = true) and hasClickAction()).performClick()
        }
        // Days 1 and 10 bound the range: Rapat on day 5 falls inside it, Kunjungan on day 20
        // outside.
        compose.onNodeWithText("Apply").performClick()
        backend.waitFor(compose) { !shown("Kunjungan kerja") && shown("Rapat anggaran") }
        // The applied range is shown as two ISO dates joined by " - ".
        compose.onNodeWithText("${thisMonth.withDayOfMonth(1)} - ${thisMonth.withDayOfMonth(10)}").assertExists()
    }

    @Test
    fun refreshesOnPull() {
        awaitList("Rapat anggaran", "Kunjungan kerja")
        // Disposed after the first load, so only a refresh can bring it in.
        disposed("Sosialisasi aplikasi", 9)
        // A condition that is true at once just lets the UI settle, so the check below sees a list
        // that had a chance to update.
        backend.waitFor(compose) { true }
        assertTrue(!shown("Sosialisasi aplikasi"))

        // The node with a scroll-to-index action is the list, and a downward swipe on it triggers
        // the pull-to-refresh.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        awaitList("Sosialisasi aplikasi", "Rapat anggaran", "Kunjungan kerja")
    }
}
