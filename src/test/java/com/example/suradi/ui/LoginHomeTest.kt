/*
 * Drives LoginActivity through its two text fields and the Masuk button. A seeded Direktur signs
 * in and is sent to MainActivity in a fresh task, with the session saved to preferences. An empty
 * NIP or a wrong password shows the server's message and saves no token.
 */
package com.example.suradi.ui

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.suradi.BackendRule
import com.example.suradi.ui.auth.LoginActivity
import com.example.suradi.ui.disposisi.DisposisiActivity
import com.example.suradi.ui.profil.ProfilActivity
import com.example.suradi.ui.surat_keluar.SuratKeluarActivity
import com.example.suradi.ui.surat_masuk.SuratMasukActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginHomeTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<LoginActivity>()

    private fun signIn(nip: String, password: String) {
        // The first text field is the NIP and the second the password.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(nip)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(password)
        compose.onNodeWithText("Masuk").performClick()
    }

    @Test
    fun seededNipOpensTheHomeScreenGreetingThatUser() {
        signIn("1003", "direktur123")
        var next: Intent? = null
        backend.waitFor(compose) { shadowOf(compose.activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so Back cannot return to the login
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags)
        // The session saved in preferences carries the user's role and kode_pejabat.
        assertEquals("Direktur", backend.prefs.getString("role", null))
        assertEquals("P01", backend.prefs.getString("kode_pejabat", null))

        // Launching the captured intent shows the greeting for the user who signed in.
        ActivityScenario.launch<MainActivity>(next!!).use {
            compose.onNodeWithText("Halo, Dewi Direktur!").assertExists()
        }
    }

    @Test
    fun emptyFieldAndWrongPasswordShowTheServersMessage() {
        signIn("", "salah")
        // Waits for any toast to appear, then checks its text.
        backend.waitFor(compose) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("NIP wajib diisi", ShadowToast.getTextOfLatestToast())

        // Clearing the toasts keeps the next wait from passing on the first message.
        ShadowToast.reset()
        signIn("1003", "")
        backend.waitFor(compose) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("NIP atau password salah", ShadowToast.getTextOfLatestToast())
        // Neither failed attempt stored a token.
        assertEquals(null, backend.prefs.getString("token", null))
    }
}
