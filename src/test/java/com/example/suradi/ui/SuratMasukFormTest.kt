package com.example.suradi.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.isRoot
import com.example.suradi.BackendRule
import com.example.suradi.ui.surat_masuk.TambahSuratMasukActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuratMasukFormTest {
    @get:Rule(order = 0)
    val backend = BackendRule("1002", "operator123")

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<TambahSuratMasukActivity>()

    @Test
    fun probe() {
        backend.waitFor(compose) { true }
        println("=== FORM\n" + compose.onRoot(useUnmergedTree = false).printToString(maxDepth = 100))
        compose.onAllNodesWithContentDescription("Date")[0].performClick()
        backend.waitFor(compose) { true }
        val roots = compose.onAllNodes(isRoot())
        for (i in 0 until roots.fetchSemanticsNodes().size) {
            println("=== ROOT $i\n" + roots[i].printToString(maxDepth = 100))
        }
    }
}
