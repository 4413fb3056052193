/*
 * Tests the add and edit forms for incoming letters (surat masuk) against the BackendRule backend,
 * signed in as NIP 1002. Each test launches one activity with an explicit intent, fills the form
 * by position through three kinds of helpers, submits it, and checks the started activity with its
 * pesan extra and the letter the backend then returns. The helpers find date pickers by the "Date"
 * content description, select fields by a clickable node whose content description is empty, and
 * text inputs by their set-text action. Picked days lie in thisMonth because the picker opens on
 * the current month, so the expected dates are built from it.
 */
package com.example.suradi.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.suradi.BackendRule
import com.example.suradi.model.DetailSuratMasukResponse
import com.example.suradi.model.ResultData
import com.example.suradi.ui.surat_masuk.EditSuratMasukActivity
import com.example.suradi.ui.surat_masuk.SuratMasukActivity
import com.example.suradi.ui.surat_masuk.TambahSuratMasukActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SuratMasukFormTest {
    @get:Rule(order = 0)
    val backend = BackendRule("1002", "operator123")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The first day of the month the test runs in. withDayOfMonth(3), (7) and (10) therefore
     * always stay inside the month that the picker shows.
     */
    private val thisMonth = LocalDate.now().withDayOfMonth(1)

    /**
     * The intent is passed in, so the edit test can add the no_agenda extra. The test body runs as
     * an extension of the scenario, so it can call recreate() and onActivity directly.
     */
    private fun <A : Activity> launch(intent: Intent, test: ActivityScenario<A>.(A) -> Unit) =
        ActivityScenario.launch<A>(intent).use { scenario ->
            lateinit var activity: A
            scenario.onActivity { activity = it }
            backend.waitFor(compose) { true }
            scenario.test(activity)
        }

    /** Opens the n-th date picker of the form, taps the day (of the shown, current month) and applies it. */
    private fun pickDate(picker: Int, day: LocalDate) {
        // The picker is opened by the n-th "Date" node in tree order. On both forms 0 is the
        // received date and 1 the letter date.
        compose.onAllNodesWithContentDescription("Date")[picker].performScrollTo().performClick()
        // The pattern turns 2025-03-10 into "March 10, 2025".
        val label = day.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))
        // The match is on a substring ending in ", yyyy", so day 1 cannot match the text of day 10
        // to 19. hasClickAction limits the match to nodes that can be tapped.
        compose.onNode(hasText(", $label", substring = true) and hasClickAction()).performClick()
        compose.onNodeWithText("Apply").performClick()
        // The helper returns only after the dialog has closed, so the next lookup does not find
        // nodes inside the dialog.
        backend.waitFor(compose) { compose.onAllNodes(hasText("Apply")).fetchSemanticsNodes().isEmpty() }
    }

    /** Opens the n-th select of the form and taps the option. */
    private fun select(index: Int, option: String) {
        // The index counts clickable nodes with an empty content description, in tree order. On
        // the add form 0 is the unit and 1 the jenis.
        compose.onAllNodes(hasClickAction() and hasContentDescription(""))[index].performScrollTo().performClick()
        // The helper waits for the option to appear in the opened menu before tapping it.
        backend.waitFor(compose) { compose.onAllNodes(hasText(option)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(option).performClick()
        backend.waitFor(compose) { true }
    }

    /**
     * The text is replaced, not appended, so a value that was already filled in is overwritten.
     * The index counts only settable fields. On the add form 0 is the nomor surat, 1 the nama, 2
     * the perihal and 3 the pengirim; the date and file fields are not counted.
     */
    private fun type(index: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[index].performScrollTo().performTextReplacement(text)

    /**
     * This matches every node that has an EditableText, so unlike type's index it also includes
     * the date and file fields. On the add form it lists 7 values, and type(0) is fieldTexts()[1].
     */
    private fun fieldTexts(): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.EditableText].text }

    private fun startedFrom(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the intent is kept as soon as
        // it appears.
        backend.waitFor(compose) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * The cast throws if the backend answers with an error.
     */
    private fun detail(noAgenda: String): DetailSuratMasukResponse =
        (backend.await { backend.repository().getDetailSuratMasuk(noAgenda) } as ResultData.Success).data!!

    @Test
    fun addingALetterLandsItInTheBackendAndReturnsToTheListWithTheMessage() =
        launch<TambahSuratMasukActivity>(Intent(backend.context, TambahSuratMasukActivity::class.java)) { activity ->
            pickDate(0, thisMonth.withDayOfMonth(10))
            // The chosen unit comes back as the letter's ditujukan.
            select(0, "Keuangan")
            type(0, "005/UND/XII")
            pickDate(1, thisMonth.withDayOfMonth(3))
            select(1, "Pemberitahuan")
            type(1, "Surat Pemberitahuan Audit")
            type(2, "Audit keuangan tahunan")
            type(3, "Inspektorat")

            // The file is written into the app's cache directory. Its bytes are compared at the
            // end with what the backend serves.
            val pdf = File(backend.context.cacheDir, "audit.pdf").apply { writeBytes("%PDF-1.4 audit".toByteArray()) }
            compose.onNodeWithContentDescription("Pilih file").performScrollTo().performClick()
            // peek leaves the start in the queue, so the next line can still take it.
            backend.waitFor(compose) { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
            assertEquals(picker, shadowOf(activity).nextStartedActivity) // the same start, in the plain list too
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
            backend.waitFor(compose) { "audit.pdf" in fieldTexts() }
            // This shows the order of the editable fields and that picked dates appear as
            // yyyy-MM-dd.
            assertEquals(
                listOf(thisMonth.withDayOfMonth(10).toString(), "005/UND/XII", thisMonth.withDayOfMonth(3).toString(),
                    "Surat Pemberitahuan Audit", "Audit keuangan tahunan", "Inspektorat", "audit.pdf"),
                fieldTexts()
            )

            // Tambah sends the form.
            compose.onNodeWithText("Tambah").performScrollTo().performClick()
            val next = startedFrom(activity)
            assertEquals(SuratMasukActivity::class.java.name, next.component!!.className)
            assertEquals("Surat masuk berhasil ditambahkan", next.getStringExtra("pesan"))

            // The test expects the first letter in this backend to get agenda number SM-0001.
            val saved = detail("SM-0001")
            assertEquals(
                listOf(thisMonth.withDayOfMonth(10).toString(), "005/UND/XII", thisMonth.withDayOfMonth(3).toString(),
                    "Pemberitahuan", "Surat Pemberitahuan Audit", "Audit keuangan tahunan", "Inspektorat", "Keuangan"),
                listOf(saved.tglDiterima, saved.noSurat, saved.tglSurat, saved.jenisSurat, saved.namaSurat, saved.perihal,
                    saved.pengirim, saved.ditujukan)
            )
            // The stored file URL is fetched over HTTP and must return exactly the uploaded bytes.
            assertArrayEquals(pdf.readBytes(), URL(saved.file).readBytes())
        }

    @Test
    fun anEmptyFormShowsTheServersMessageEachTimeItIsSent() =
        launch<TambahSuratMasukActivity>(Intent(backend.context, TambahSuratMasukActivity::class.java)) { activity ->
            repeat(2) {
                // The toast record is cleared before each send. Without this, the second wait
                // would see the first toast and pass at once.
                ShadowToast.reset()
                compose.onNodeWithText("Tambah").performScrollTo().performClick()
                backend.waitFor(compose) { ShadowToast.getTextOfLatestToast() != null }
                // With every field empty, the message shown is the one about the unit.
                assertEquals("Unit wajib diisi", ShadowToast.getTextOfLatestToast())
            }
            assertNull(shadowOf(activity).nextStartedActivity)
            // Nothing was stored, because the first agenda number does not exist.
            assertTrue(backend.await { backend.repository().getDetailSuratMasuk("SM-0001") } is ResultData.Error)
        }

    @Test
    fun editingALetterShowsItsValuesAndSavesAChange() {
        // The expected values below show what createLetter stored for this perihal and date.
        val letter = backend.createLetter("Rapat Anggaran", "2026-12-01")
        val intent = Intent(backend.context, EditSuratMasukActivity::class.java).putExtra("no_agenda", letter.noAgenda)
        launch<EditSuratMasukActivity>(intent) { activity ->
            backend.waitFor(compose) { fieldTexts().firstOrNull() == letter.noAgenda }
            // Loaded dates appear as dd-MM-yyyy, while a picked date appears as yyyy-MM-dd (see
            // the check on fieldTexts()[3] after the recreate). Settable index 2 is
            // fieldTexts()[5], the perihal.
            assertEquals(
                listOf("SM-0001", "01-12-2026", "NS-Rapat Anggaran", "01-12-2026", "Surat Rapat Anggaran", "Rapat Anggaran",
                    "Dinas Luar", ""),
                fieldTexts()
            )
            // The jenis is shown as the selected option, not as an editable field, so it is
            // checked by its text.
            compose.onNodeWithText("Undangan").assertExists()

            type(2, "Rapat Anggaran Perubahan")
            // Picker 1 is the letter date, which fieldTexts()[3] shows.
            pickDate(1, thisMonth.withDayOfMonth(7))
            // Recreated (e.g. rotated), the screen keeps the edits and shows the jenis again.
            recreate()
            backend.waitFor(compose) { true }
            assertEquals("Rapat Anggaran Perubahan", fieldTexts()[5])
            assertEquals(thisMonth.withDayOfMonth(7).toString(), fieldTexts()[3])
            compose.onNodeWithText("Undangan").assertExists()
            compose.onNodeWithText("Simpan").performScrollTo().performClick()
            var recreated: Activity = activity
            // After recreate() the old instance is destroyed and the new one starts the next
            // activity, so the shadow of the new instance is the one checked.
            onActivity { recreated = it }
            val next = startedFrom(recreated)
            assertEquals(SuratMasukActivity::class.java.name, next.component!!.className)
            assertEquals("Surat masuk berhasil diperbarui", next.getStringExtra("pesan"))

            val saved = detail(letter.noAgenda!!)
            assertEquals("Rapat Anggaran Perubahan", saved.perihal)
            // The received date is saved unchanged in yyyy-MM-dd, although the form showed it as
            // dd-MM-yyyy.
            assertEquals("2026-12-01", saved.tglDiterima)
            assertEquals(thisMonth.withDayOfMonth(7).toString(), saved.tglSurat)
            assertEquals("Undangan", saved.jenisSurat)
            // No new file was chosen, so the stored file URL stays the same.
            assertEquals(letter.file, saved.file)
        }
    }
}
