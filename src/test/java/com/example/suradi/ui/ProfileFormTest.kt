/*
 * Drives the profile-edit and password-change screens under Robolectric against the backend held
 * by BackendRule, signed in as NIP 1002. Each test launches one activity through launch, fills
 * text fields by their position in the compose tree, taps a button by its label, and then checks
 * two things: what the screen did (a toast, or the next started activity and its pesan extra) and
 * what the backend stores afterwards, read back through the repository or by logging in. The
 * helpers only read the Robolectric shadows and the semantics tree, so each one waits through
 * backend.waitFor before it reads a result.
 */
package com.example.suradi.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.suradi.BackendRule
import com.example.suradi.model.ResultData
import com.example.suradi.model.User
import com.example.suradi.ui.profil.EditPasswordActivity
import com.example.suradi.ui.profil.EditProfileActivity
import com.example.suradi.ui.profil.ProfilActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileFormTest {
    /**
     * Order 0 makes the backend rule the outer rule, so it is set up before the compose rule and
     * torn down after it.
     */
    @get:Rule(order = 0)
    val backend = BackendRule("1002", "operator123")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The type parameter is reified so that A::class.java can build the launch intent. The
     * scenario is closed by use when the test body returns or throws.
     */
    private inline fun <reified A : Activity> launch(crossinline test: (A) -> Unit) =
        ActivityScenario.launch<A>(Intent(backend.context, A::class.java)).use { scenario ->
            lateinit var activity: A
            // onActivity runs the lambda before it returns, so the lateinit activity is set before
            // test(activity) reads it.
            scenario.onActivity { activity = it }
            // The condition holds at once, so the test body starts only after this waitFor call
            // has returned.
            backend.waitFor(compose) { true }
            test(activity)
        }

    /**
     * The index counts only nodes with a set-text action, in tree order. On the profile form, 0 is
     * the name, 1 the email and 2 the phone; on the password form, 0 is the new password and 1 its
     * confirmation.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    /**
     * The text of every editable field, in the same order as field(index). Tests use it to wait
     * until the loaded profile has filled the form.
     */
    private fun fieldTexts() = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.EditableText].text }

    /**
     * The button is scrolled into view first, so the click also reaches a button below the visible
     * part of the form.
     */
    private fun submit(button: String) = compose.onNodeWithText(button).performScrollTo().performClick()

    private fun toast(): String {
        // getTextOfLatestToast is null until some toast has been shown, so this waits for the
        // first toast and returns its text.
        backend.waitFor(compose) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun startedFrom(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so the intent is kept in
        // next as soon as it appears. A second call would see only a later start.
        backend.waitFor(compose) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * The cast throws if the backend answers with ResultData.Error, which fails the test at the
     * point where the profile is read.
     */
    private fun profile(): User = (backend.await { backend.repository().getProfile() } as ResultData.Success).data!!

    /**
     * The test waits for the stored name, email and phone before it replaces any text, so the
     * edits are not typed into a form that has not loaded yet. The email field (index 1) is left
     * unchanged.
     */
    @Test
    fun editingTheProfileWithoutAPhotoSavesItAndReturnsToProfil() = launch<EditProfileActivity> { activity ->
        backend.waitFor(compose) { fieldTexts() == listOf("Oni Operator", "operator@suradi.test", "081234000002") }
        field(0).performTextReplacement("Oni Setiawan")
        field(2).performTextReplacement("081299990000")
        submit("Simpan")

        val next = startedFrom(activity)
        assertEquals(ProfilActivity::class.java.name, next.component!!.className)
        assertEquals("Profil berhasil diperbarui", next.getStringExtra("pesan"))
        val saved = profile()
        assertEquals(listOf("Oni Setiawan", "operator@suradi.test", "081299990000"), listOf(saved.nama, saved.email, saved.noHP))
        // No photo was picked, so the saved profile still has no photo.
        assertNull(saved.fotoUser)
    }

    @Test
    fun anInvalidEmailShowsTheServersMessageAndKeepsTheProfile() = launch<EditProfileActivity> { activity ->
        backend.waitFor(compose) { fieldTexts().first() == "Oni Operator" }
        // The address has no @, and the server rejects it with the message that the toast must
        // show word for word.
        field(1).performTextReplacement("oni.suradi.test")
        submit("Simpan")

        assertEquals("Format email tidak valid", toast())
        // On failure the screen stays open and starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("operator@suradi.test", profile().email)
    }

    /**
     * Both submissions happen in one activity. The first confirmation swaps the last two digits,
     * so it differs from the new password; the second one matches it.
     */
    @Test
    fun aDifferingConfirmationShowsTheServersMessageAndAMatchingOneChangesThePassword() = launch<EditPasswordActivity> { activity ->
        field(0).performTextReplacement("rahasia456")
        field(1).performTextReplacement("rahasia465")
        submit("Ubah Password")
        assertEquals("Konfirmasi password tidak sama", toast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Only the confirmation is replaced; the new password typed earlier is still in field 0.
        field(1).performTextReplacement("rahasia456")
        submit("Ubah Password")
        val next = startedFrom(activity)
        assertEquals(ProfilActivity::class.java.name, next.component!!.className)
        assertEquals("Password berhasil diubah", next.getStringExtra("pesan"))

        // The login results prove that the change reached the backend: the old password now fails
        // and the new one works.
        assertTrue(backend.login("1002", "operator123") is ResultData.Error)
        assertTrue(backend.login("1002", "rahasia456") is ResultData.Success)
    }

    @Test
    fun aProfileThatFailsToLoadIsAskedForAndReportedOnce() {
        // A token value the backend never issued is stored before launch, so the first
        // authenticated load is refused. commit writes at once, so the value is there when the
        // activity starts.
        backend.prefs.edit().putString("token", "kedaluwarsa").commit()
        launch<EditPasswordActivity> {
            assertEquals("Unauthenticated.", toast())
            // Ten settle passes with 50 ms pauses give a repeated load or toast time to appear
            // before the toasts are counted.
            repeat(10) { backend.waitFor(compose) { true }; Thread.sleep(50) }
            assertEquals(1, ShadowToast.shownToastCount())
        }
    }
}
