/*
 * Drives the incoming-letter detail screen end to end under Robolectric. Each test creates letters
 * and disposisi records through BackendRule and the app's Repository, then opens
 * DetailSuratMasukActivity with a no_agenda extra. It acts through Compose semantics and checks
 * both the screen and the backend's stored data through fetch. Screens are launched with
 * ActivityScenario rather than a fixed compose rule, so launch records the newest activity in
 * activity, which nextStarted and the file picker read. Waits poll a condition through
 * backend.waitFor, and toasts are read from ShadowToast; tests switch user with backend.login
 * before opening the screen.
 */
package com.example.suradi.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.suradi.BackendRule
import com.example.suradi.model.DetailSuratMasukResponse
import com.example.suradi.model.DisposisiDirekturRequest
import com.example.suradi.model.DisposisiOperatorRequest
import com.example.suradi.model.ResultData
import com.example.suradi.model.SelesaiOperatorRequest
import com.example.suradi.ui.surat_masuk.DetailSuratMasukActivity
import com.example.suradi.ui.surat_masuk.PDFWebViewActivity
import com.example.suradi.ui.surat_masuk.SuratMasukActivity
import com.example.suradi.utils.Helpers.Companion.toPlainRequestBody
import com.example.suradi.viewmodel.SuratMasukViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DetailSuratMasukTest {
    /**
     * Order 0 makes the backend rule the outer one, so it is in place before the compose rule and
     * is torn down after it.
     */
    @get:Rule(order = 0)
    val backend = BackendRule("1003", "direktur123")

    /**
     * An empty compose rule launches nothing, so each test opens its own activities and lookups
     * cover whichever activities are showing compose content.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Holds the most recently launched activity; assertViewerLoads replaces it with the viewer, so
     * a later nextStarted watches the viewer.
     */
    private lateinit var activity: Activity

    /**
     * ActivityScenario.launch returns once the activity is resumed and onActivity runs
     * synchronously, so activity is already set when launch returns.
     */
    private fun <A : Activity> launch(intent: Intent): ActivityScenario<A> =
        ActivityScenario.launch<A>(intent).also { it.onActivity { a -> activity = a } }

    private fun detail(noAgenda: String): ActivityScenario<DetailSuratMasukActivity> =
        launch(Intent(backend.context, DetailSuratMasukActivity::class.java).putExtra("no_agenda", noAgenda))

    /**
     * Counts nodes whose text equals the argument exactly; a result of 0 is how the tests assert
     * that something is absent.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size
    /**
     * Polls through backend.waitFor until at least one node shows the text.
     */
    private fun waitText(text: String) = backend.waitFor(compose) { count(text) > 0 }
    /**
     * Compares only the latest toast, so an earlier identical toast also satisfies it; the retry
     * test counts toasts instead.
     */
    private fun waitToast(text: String) = backend.waitFor(compose) { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Adding hasClickAction separates menu entries and buttons from plain labels with the same
     * text, such as a status reading Selesai.
     */
    private fun clickable(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())
    private fun actions(text: String) = clickable(text).fetchSemanticsNodes().size

    /** The floating Apps button: the only clickable node with neither text nor a description. */
    private fun openMenu() = compose.onAllNodes(
        hasClickAction() and !hasText("", substring = true) and !hasContentDescription("", substring = true)
    ).onLast().performClick()

    /** The sheet's submit button comes after the menu entry of the same name. */
    private fun submit(text: String) = clickable(text).onLast().performScrollTo().performClick()

    /** Opens a select of the disposisi form (0 = Disposisi ke, 1 = CC) and picks an entry. */
    private fun pick(select: Int, entry: String) {
        // Relies on the form's select buttons being the only nodes whose content description is
        // exactly empty, in screen order.
        compose.onAllNodesWithContentDescription("")[select].performClick()
        // Entries appear only once the select is open, so the wait comes before the lookup.
        waitText(entry)
        // onNodeWithText needs exactly one match, so the entry's text must not show anywhere else
        // on screen at that moment.
        compose.onNodeWithText(entry).performScrollTo().performClick()
    }

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so the intent is
     * captured inside the wait; a second call would return the next start or null.
     */
    private fun nextStarted(): Intent {
        var next: Intent? = null
        backend.waitFor(compose) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * Reads the letter straight from the repository, bypassing the screen; a missing letter comes
     * back as ResultData.Error.
     */
    private fun fetch(noAgenda: String): ResultData<DetailSuratMasukResponse> =
        backend.await { backend.repository().getDetailSuratMasuk(noAgenda) }

    /**
     * The cast throws when the letter is missing, so a bare call also asserts that the letter
     * still exists.
     */
    private fun fetched(noAgenda: String) = (fetch(noAgenda) as ResultData.Success).data!!

    /** Opens the viewer with the intent the app started, checks its title and the URL its WebView loaded. */
    private fun assertViewerLoads(intent: Intent, title: String, url: String) {
        // The intent must name the viewer activity before it is launched.
        assertEquals(PDFWebViewActivity::class.java.name, intent.component!!.className)
        // launch also points activity at the viewer; use closes the scenario when the block ends.
        launch<PDFWebViewActivity>(intent).use { viewer ->
            waitText(title)
            viewer.onActivity {
                // Depth-first search of the view tree for the first WebView, since a WebView has
                // no compose semantics node to look up.
                fun find(v: View): WebView? = v as? WebView
                    ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
                // Robolectric's shadow WebView records the last URL passed to it, so the check
                // needs no network.
                assertEquals(url, shadowOf(find(it.window.decorView)!!).lastLoadedUrl)
            }
            compose.onNodeWithContentDescription("Kembali").performClick()
            viewer.onActivity { assertTrue(it.isFinishing) }
        }
    }

    /**
     * Builds a full history first: the Direktur forwards the letter to P02 with a CC, then the
     * Operator answers without a bukti file. The detail must then show every field, both history
     * cards and no Lihat Bukti link.
     */
    @Test
    fun detailShowsTheLettersFieldsAndHistory() {
        // The date argument is the letter's date, shown among the fields checked below.
        val letter = backend.createLetter("Rapat anggaran", "2026-12-01")
        val no = letter.noAgenda!!
        backend.await {
            // The recipient P02 appears in the history below as Oni Operator, Kepala Bagian Tata
            // Usaha; the last argument becomes the CC line.
            backend.repository().sendDisposisiDirektur(
                DisposisiDirekturRequest(no, "Penting", "P02", "Siapkan ruang rapat", "Kepala Subbagian Umum")
            )
        }
        // Switching user before responding makes the Operator the author of the Tanggapan card.
        backend.login("1002", "operator123")
        backend.await {
            // The null third argument means no bukti file is attached.
            backend.repository().sendSelesaiOperator(
                SelesaiOperatorRequest(no.toPlainRequestBody(), "Ruang sudah siap".toPlainRequestBody(), null)
            )
        }
        // Opened as the Operator, the user now signed in.
        detail(no)
        waitText("Rapat anggaran")

        // onFirst tolerates a value appearing on several nodes; performScrollTo fails when no node
        // matches, so each call doubles as an existence check.
        listOf(no, "2026-12-01", "NS-Rapat anggaran", "Undangan", "Surat Rapat anggaran", "Dinas Luar", "Umum", "Penting", "Selesai")
            .forEach { compose.onAllNodesWithText(it).onFirst().performScrollTo() }
        // The history in the server's order: the forwarding card, then the response without a bukti link.
        listOf(
            "Diteruskan kepada: Kepala Bagian Tata Usaha (Oni Operator)",
            "CC: Kepala Subbagian Umum", "Siapkan ruang rapat", "Dewi Direktur", "Tanggapan", "Ruang sudah siap", "Oni Operator"
        ).forEach { compose.onNodeWithText(it).performScrollTo() }
        // The Operator's response carries no bukti, so no link is offered.
        assertEquals(0, count("Lihat Bukti"))

        // A letter that loads after one that was not found counts as found again.
        val viewModel = SuratMasukViewModel(backend.repository())
        // An agenda number the backend does not know sets isFound to false.
        viewModel.getDetailSuratMasuk("SM-9999")
        backend.waitFor(compose) { !viewModel.isFound.value }
        viewModel.getDetailSuratMasuk(no)
        // Waits for the letter itself, then checks that the successful load set isFound back to
        // true.
        backend.waitFor(compose) { viewModel.suratMasuk.value != null }
        assertTrue(viewModel.isFound.value)
    }

    /**
     * Signed in as admin, the menu offers only Baca Dokumen, and that entry starts the PDF viewer
     * on the letter's file with the agenda number as its title.
     */
    @Test
    fun adminMenuHoldsOnlyBacaDokumenWhichOpensTheLettersFile() {
        val letter = backend.createLetter("Undangan seminar")
        // The letter is created before switching to the admin session.
        backend.login("1001", "admin123")
        detail(letter.noAgenda!!).use {
            waitText("Undangan seminar")
            openMenu()
            clickable("Baca Dokumen").onFirst().performClick()
            // Counts clickable nodes only, so a Disposisi or Selesai status label would not count.
            assertEquals(0, actions("Disposisi") + actions("Selesai"))
            // The click starts the viewer from the detail activity recorded by launch.
            val viewer = nextStarted()
            assertEquals(letter.noAgenda, viewer.getStringExtra("title"))
            // Closing the detail screen first keeps its nodes, such as its own Kembali button, out
            // of the viewer's lookups.
            it.close()
            // letter.file is the URL the viewer's WebView must load.
            assertViewerLoads(viewer, letter.noAgenda!!, letter.file!!)
        }
    }

    /**
     * The Direktur disposes to Budi Santoso with two CC jabatan. Afterwards the history shows a
     * forwarding card with the CC list, Selesai disappears from the menu, and the backend record
     * carries the choices made.
     */
    @Test
    fun direkturDisposisiWithCcShowsAForwardingCardAndHidesSelesai() {
        val no = backend.createLetter("Rapat besar").noAgenda!!
        // An Operator's record sent to the Direktur is not the Direktur's own record.
        backend.login("1002", "operator123")
        // The Operator addresses P01, the Direktur's kode_pejabat, so the letter is waiting on the
        // Direktur.
        backend.await { backend.repository().sendDisposisiOperator(DisposisiOperatorRequest(no, "P01", "Mohon arahan", null)) }
        backend.login("1003", "direktur123")
        detail(no)
        waitText("Rapat besar")
        openMenu()
        // While the letter waits on the Direktur, Selesai is offered; it must vanish once the
        // Direktur disposes.
        assertEquals(1, actions("Selesai"))

        // This is the menu entry, not the sheet's submit button.
        clickable("Disposisi").onFirst().performClick()
        waitText("Disposisi ke")
        pick(0, "Kepala Bidang Pelayanan (Budi Santoso)")
        // As Direktur, this sifat choice is saved; the Operator test shows the same click having
        // no effect.
        compose.onNodeWithText("Segera").performClick()
        // The sheet's last text field holds the instruction, which is stored as isiDisposisi.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Tindak lanjuti")
        // Picking twice in the CC select adds both jabatan rather than replacing the first, as the
        // CC line below shows.
        pick(1, "Kepala Bagian Tata Usaha")
        // The last jabatan comes from the second page of the backend's list.
        pick(1, "Staf Pelaksana")
        submit("Disposisi")

        waitText("Diteruskan kepada: Kepala Bidang Pelayanan (Budi Santoso)")
        waitToast("Disposisi berhasil dikirim")
        // The CC values are joined with a semicolon and no space.
        compose.onNodeWithText("CC: Kepala Bagian Tata Usaha;Staf Pelaksana").assertExists()
        listOf("Segera", "Didisposisi").forEach { compose.onNodeWithText(it).assertExists() }
        // The form sheet has closed, since its Disposisi ke label is gone.
        assertEquals(0, count("Disposisi ke"))
        assertEquals(0, actions("Selesai"))
        assertEquals(1, actions("Disposisi"))

        // last() is the Direktur's new record, after the Operator's earlier one. It goes from P01
        // to P04, the kode of Budi Santoso, and stores the CC list in catatan.
        val record = fetched(no).listDisposisi.last()
        assertEquals(listOf("P01", "P04", "Kepala Bagian Tata Usaha;Staf Pelaksana", 1),
            listOf(record.asal?.kodePejabat, record.tujuan?.kodePejabat, record.catatan, record.statusDisposisi))
        // The Direktur's Segera choice replaced the letter's sifat.
        assertEquals("Segera", fetched(no).sifat)
    }

    /**
     * The Operator's disposisi is stored as a record from P02 to P01, and the letter's sifat stays
     * Biasa even though Segera was clicked.
     */
    @Test
    fun operatorDisposisiGoesThroughDisposisiOperatorAndKeepsTheSifat() {
        // Signing in first makes the Operator both the creator of the letter and the one who
        // disposes it.
        backend.login("1002", "operator123")
        val no = backend.createLetter("Laporan bulanan").noAgenda!!
        detail(no)
        waitText("Laporan bulanan")
        openMenu()
        clickable("Disposisi").onFirst().performClick()
        waitText("Disposisi ke")
        pick(0, "Direktur (Dewi Direktur)")
        // Only the Direktur may change the sifat.
        compose.onNodeWithText("Segera").performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Mohon arahan")
        submit("Disposisi")

        waitText("Diteruskan kepada: Direktur (Dewi Direktur)")
        waitToast("Disposisi berhasil dikirim")
        val letter = fetched(no)
        // single() also checks that no other record was created.
        val record = letter.listDisposisi.single()
        assertEquals(listOf("P02", "P01", "Mohon arahan"), listOf(record.asal?.kodePejabat, record.tujuan?.kodePejabat, record.isiDisposisi))
        assertEquals("Biasa", letter.sifat)
    }

    /**
     * The Direktur finishes the letter through the Selesai sheet with a tanggapan, a picked file
     * and sifat Penting. The history card's Lihat Bukti link then opens the uploaded file in the
     * PDF viewer.
     */
    @Test
    fun selesaiWithTanggapanAndBuktiShowsATanggapanCardWhoseLinkOpensTheBukti() {
        val no = backend.createLetter("Permohonan data").noAgenda!!
        // Written to the cache directory so that its Uri can be returned as the picker's result.
        val bukti = File(backend.context.cacheDir, "bukti.pdf").apply { writeText("%PDF-1.4 bukti") }
        val scenario = detail(no)
        waitText("Permohonan data")
        openMenu()
        clickable("Selesai").onFirst().performClick()
        waitText("Tanggapan")
        // The first text field of the sheet is the tanggapan.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Data sudah dikirim")
        compose.onNodeWithContentDescription("Pilih file").performClick()
        // The Pilih file button starts an activity for result, which the shadow records instead of
        // launching.
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Delivering RESULT_OK with the file's Uri answers that request as if bukti.pdf had been
        // chosen.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(bukti)))
        // The sheet shows the chosen file's name.
        waitText("bukti.pdf")
        compose.onNodeWithText("Penting").performClick()
        submit("Selesai")

        // The card comes with the reloaded detail (the sheet's field held the same text).
        waitText("Lihat Bukti")
        waitToast("Disposisi selesai")
        compose.onNodeWithText("Data sudah dikirim").assertExists()
        // The Direktur's own record is now a response, so Disposisi is gone from the menu.
        assertEquals(0, actions("Disposisi"))
        val letter = fetched(no)
        val url = letter.listDisposisi.single().bukti!!
        // Reading the stored URL returns the written text, so the upload reached the backend
        // unchanged.
        assertEquals("%PDF-1.4 bukti", URL(url).readText())
        // Unlike the Operator's choice, the Direktur's sifat choice in the Selesai sheet is saved.
        assertEquals("Penting", letter.sifat)

        compose.onNodeWithText("Lihat Bukti").performScrollTo().performClick()
        val viewer = nextStarted()
        // The viewer receives the same URL the backend stored.
        assertEquals(url, viewer.getStringExtra("url_file"))
        // Closed before the viewer opens, so the detail's nodes stay out of the viewer's lookups.
        scenario.close()
        // A bukti is titled Bukti, whereas Baca Dokumen used the agenda number as the title.
        assertViewerLoads(viewer, "Bukti", url)
    }

    /**
     * Submitting a disposisi without a recipient, twice, must show the server's error toast both
     * times, keep the form open and create no record.
     */
    @Test
    fun disposisiWithoutTujuanShowsTheServersMessageEachTime() {
        val no = backend.createLetter("Tanpa tujuan").noAgenda!!
        detail(no)
        waitText("Tanpa tujuan")
        openMenu()
        clickable("Disposisi").onFirst().performClick()
        waitText("Disposisi ke")
        // No Disposisi ke entry is picked, so the request lacks a tujuan.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Segera proses")
        submit("Disposisi")
        waitToast("Tujuan disposisi wajib diisi")
        // The message is cleared after it is shown, so the same error shows again.
        submit("Disposisi")
        // Counting toasts proves a second one appeared, whereas checking the latest text alone
        // would already pass on the first.
        backend.waitFor(compose) { ShadowToast.shownToastCount() == 2 }
        assertEquals("Tujuan disposisi wajib diisi", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Disposisi ke").assertExists()
        // Neither failed submit stored a record.
        assertEquals(0, fetched(no).listDisposisi.size)
    }

    /**
     * Deleting asks for confirmation: Batal keeps the letter, while Hapus removes it and returns
     * to the list with CLEAR_TOP and a pesan extra that the list shows as a toast.
     */
    @Test
    fun deleteAsksFirstThenRemovesTheLetterAndReturnsToTheListWithTheMessage() {
        // A second letter that must still be listed after the delete.
        backend.createLetter("Tetap ada")
        val no = backend.createLetter("Hapus aku").noAgenda!!
        val scenario = detail(no)
        waitText("Hapus aku")

        // The Hapus icon has only a content description, so this lookup cannot hit the dialog's
        // text button.
        compose.onNodeWithContentDescription("Hapus").performClick()
        waitText("Hapus surat masuk?")
        compose.onNodeWithText("Batal").performClick()
        // The dialog must close before the letter is checked.
        backend.waitFor(compose) { count("Hapus surat masuk?") == 0 }
        // Throws if Batal deleted the letter.
        fetched(no)

        compose.onNodeWithContentDescription("Hapus").performClick()
        waitText("Hapus surat masuk?")
        // onNodeWithText matches the dialog's confirm button, not the icon of the same name.
        compose.onNodeWithText("Hapus").performClick()
        val list = nextStarted()
        assertEquals(SuratMasukActivity::class.java.name, list.component!!.className)
        assertEquals("Surat masuk berhasil dihapus", list.getStringExtra("pesan"))
        // CLEAR_TOP brings back an existing list screen in the task instead of stacking a new one
        // on top.
        assertTrue(list.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(activity.isFinishing)
        // The backend now answers with its not-found message.
        assertEquals("Surat masuk tidak ditemukan", (fetch(no) as ResultData.Error).message)

        // The detail is closed, then the list is launched with the captured intent so its pesan
        // extra is handled.
        scenario.close()
        launch<SuratMasukActivity>(list)
        waitText("Tetap ada")
        assertEquals("Surat masuk berhasil dihapus", ShadowToast.getTextOfLatestToast())
        // The deleted letter is gone from the list while the other one remains.
        assertEquals(0, count("Hapus aku"))
    }
}
