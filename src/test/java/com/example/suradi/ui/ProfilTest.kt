/*
 * Covers the profile screen and logout. ProfilActivity shows the signed-in user, turns an optional
 * pesan extra into a one-time toast and reloads when it is sent a new intent after an edit. Its
 * buttons start the edit screens and logout. Logout ends the token at the backend, clears the
 * stored session keys and opens LoginActivity in a cleared task, while a refused logout leaves the
 * user on Profil. The last test checks only that Surat Keluar shows its title and finishes on
 * Back.
 */
package com.example.suradi.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.example.suradi.BackendRule
import com.example.suradi.model.ResultData
import com.example.suradi.model.UpdateProfileRequest
import com.example.suradi.ui.auth.LoginActivity
import com.example.suradi.ui.profil.EditPasswordActivity
import com.example.suradi.ui.profil.EditProfileActivity
import com.example.suradi.ui.profil.ProfilActivity
import com.example.suradi.ui.surat_keluar.SuratKeluarActivity
import com.example.suradi.utils.Helpers.Companion.toPlainRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfilTest {
    @get:Rule(order = 0)
    val backend = BackendRule("1003", "direktur123")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The optional pesan extra is what Profil shows as a toast.
     */
    private fun profil(pesan: String? = null) =
        Intent(backend.context, ProfilActivity::class.java).apply { pesan?.let { putExtra("pesan", it) } }

    private fun waitText(text: String) =
        backend.waitFor(compose) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes what it returns, so each call reports only starts that have
        // not been read yet.
        backend.waitFor(compose) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun profilShowsTheSignedInUserAndReloadsWhenSentBackAfterAnEdit() {
        // Built with Robolectric's controller rather than ActivityScenario, because the test
        // delivers a new intent to the running instance.
        val controller = Robolectric.buildActivity(ProfilActivity::class.java, profil("Password berhasil diubah")).setup()
        waitText("Dewi Direktur")
        // Each profile field of the seeded Direktur appears as its own text.
        listOf("1003", "direktur@suradi.test", "081234000001", "Direktur").forEach { compose.onNodeWithText(it).assertExists() }
        assertEquals("Password berhasil diubah", ShadowToast.getTextOfLatestToast())

        // The two edit buttons open their screens.
        compose.onNodeWithText("Edit Profil").performScrollTo().performClick()
        // Each click is checked before the next one, so that nextStarted pairs it with the right
        // screen.
        assertEquals(EditProfileActivity::class.java.name, nextStarted(controller.get()).component!!.className)
        compose.onNodeWithText("Ganti Password").performScrollTo().performClick()
        assertEquals(EditPasswordActivity::class.java.name, nextStarted(controller.get()).component!!.className)

        // An edit is saved, then Profil is sent its message again (here to the running instance).
        val saved = backend.await {
            // Saved through the repository, so the screen learns of the change only from the new
            // intent below.
            backend.repository().updateProfile(
                UpdateProfileRequest("Dewi Kusuma".toPlainRequestBody(), "0811111".toPlainRequestBody(),
                    "dewi@suradi.test".toPlainRequestBody(), null)
            )
        }
        assertTrue(saved is ResultData.Success)
        // newIntent delivers the intent to the running instance, which must reload the profile and
        // show the new pesan.
        controller.newIntent(profil("Profil berhasil diperbarui"))
        waitText("Dewi Kusuma")
        listOf("0811111", "dewi@suradi.test").forEach { compose.onNodeWithText(it).assertExists() }
        assertEquals("Profil berhasil diperbarui", ShadowToast.getTextOfLatestToast())

        // Each message shows once: a recreated Profil shows neither again.
        controller.recreate()
        waitText("Dewi Kusuma")
        // There are two toasts in all, one for each pesan; the recreated screen showed neither
        // again.
        assertEquals(2, ShadowToast.shownToastCount())

        compose.onNodeWithContentDescription("Kembali").performClick()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun logoutEndsTheTokenAtTheBackendAndOpensLoginInAClearedTask() {
        val scenario = ActivityScenario.launch<ProfilActivity>(profil())
        lateinit var activity: Activity
        scenario.onActivity { activity = it }
        waitText("Dewi Direktur")
        // Kept so that the test can put it back after logout and show that the backend refuses it.
        val token = backend.prefs.getString("token", null)!!

        compose.onNodeWithText("Keluar").performScrollTo().performClick()
        val login = nextStarted(activity)
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // A cleared task: Back from the login screen cannot reach Profil.
        val cleared = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masked, since the intent may carry other flags as well.
        assertEquals(cleared, login.flags and cleared)
        listOf("token", "nip", "nama", "role", "kode_pejabat").forEach { assertNull(it, backend.prefs.getString(it, null)) }

        // The old token is refused from now on.
        backend.prefs.edit().putString("token", token).commit()
        // The backend refuses the restored token with Unauthenticated.
        assertEquals(ResultData.Error("Unauthenticated."), backend.await { backend.repository().getProfile() })
    }

    @Test
    fun aRefusedLogoutShowsTheServersMessageAndStaysOnProfil() {
        val scenario = ActivityScenario.launch<ProfilActivity>(profil())
        lateinit var activity: Activity
        scenario.onActivity { activity = it }
        waitText("Dewi Direktur")
        // The session has already ended at the backend (e.g. signed out elsewhere).
        backend.await { backend.repository().logout() }

        // The app's own logout now fails, because the token was already ended.
        compose.onNodeWithText("Keluar").performScrollTo().performClick()
        backend.waitFor(compose) { ShadowToast.getTextOfLatestToast() == "Unauthenticated." }
        // No login screen was started.
        assertNull(shadowOf(activity).nextStartedActivity)
        // The button works again for another try.
        compose.onNodeWithText("Keluar").assertIsEnabled()
    }

    @Test
    fun suratKeluarShowsItsTitleAndBackFinishesIt() {
        // Only the screen's title and its back button are checked.
        val scenario = ActivityScenario.launch<SuratKeluarActivity>(Intent(backend.context, SuratKeluarActivity::class.java))
        compose.onNodeWithText("Surat Keluar").assertExists()
        compose.onNodeWithContentDescription("Kembali").performClick()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
