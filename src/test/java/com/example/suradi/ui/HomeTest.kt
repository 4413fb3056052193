/*
 * Checks the home screen MainActivity shows for the signed-in Operator: the greeting uses the
 * session's name, and each menu card starts its activity. Dragging the sheet's handle or scrolling
 * the menu collapses the banner header. The compose rule launches MainActivity after the backend
 * rule, so the session exists when it starts.
 */
package com.example.suradi.ui

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.suradi.BackendRule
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

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0)
    val backend = BackendRule("1002", "operator123")

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun greetsTheUserAndEachMenuCardOpensItsActivity() {
        compose.onNodeWithText("Halo, Oni Operator!").assertExists()
        mapOf(
            "Surat Masuk" to SuratMasukActivity::class.java,
            "Surat Keluar" to SuratKeluarActivity::class.java,
            "Disposisi" to DisposisiActivity::class.java,
            "Profil" to ProfilActivity::class.java
        ).forEach { (title, activity) ->
            compose.onNodeWithText(title).performScrollTo().performClick()
            var next: Intent? = null
            // nextStartedActivity removes the intent it returns, so each loop pass sees only the
            // start caused by its own click.
            backend.waitFor(compose) { shadowOf(compose.activity).nextStartedActivity?.also { next = it } != null }
            assertEquals(activity.name, next!!.component!!.className)
        }
    }

    @Test
    fun draggingTheHandleCollapsesTheBannerHeader() {
        // The handle sits at the top of the sheet, under the 300 dp header.
        compose.onRoot().performTouchInput {
            // A point 12 dp below the 300 dp header, centred horizontally, lands on the handle.
            val handle = Offset(centerX, 312.dp.toPx())
            // Drags 250 dp upward over 500 ms.
            swipe(handle, handle - Offset(0f, 250.dp.toPx()), 500)
        }
        // Collapsed means that no node whose description contains banner remains.
        backend.waitFor(compose) { compose.onAllNodesWithContentDescription("banner", substring = true).fetchSemanticsNodes().isEmpty() }
        // The greeting stays on screen after the collapse.
        compose.onNodeWithText("Halo, Oni Operator!").assertExists()
    }

    @Test
    fun scrollingTheMenuCollapsesTheBannerHeader() {
        // A swipe up on a menu card scrolls the menu, which must collapse the header in the same
        // way.
        compose.onNodeWithText("Surat Masuk").performTouchInput { swipeUp() }
        backend.waitFor(compose) { compose.onAllNodesWithContentDescription("banner", substring = true).fetchSemanticsNodes().isEmpty() }
    }
}
