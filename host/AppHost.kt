// The start under Robolectric, the Android host here: launches the manifest's launcher activity,
// prints the text on its screen and saves a screenshot to target/screenshot.png. Nothing more.
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Robolectric runs this JUnit test on the JVM against the app's merged manifest, so the real
 * launcher activity starts and composes without a device or emulator.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    /**
     * createEmptyComposeRule starts no activity of its own; it finds the compose hierarchy of
     * whatever activity the scenario below launches.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // getLaunchIntentForPackage returns null when no activity declares the launcher category,
        // so the !! makes the test fail there.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity; use closes the scenario when the block ends.
        ActivityScenario.launch<android.app.Activity>(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).use {
            composeRule.waitForIdle()
            // Depth-first over the unmerged tree: a node's Text entries, then its non-empty
            // EditableText, then its children in order, so the printed lines follow tree order.
            fun texts(node: SemanticsNode): List<String> =
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.ifEmpty { null })) +
                    node.children.flatMap { texts(it) }
            texts(composeRule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println(it) }
            val file = File("target/screenshot.png")
            file.outputStream().use {
                // PNG is lossless, so the quality of 100 has no effect; the merged root captures
                // the whole screen.
                composeRule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
