/*
 * Shows the outgoing-letter screen, which for now is only a titled top bar over an empty body. The
 * activity sets its content to SuratKeluarScreen inside SuradiTheme and passes finish() as the
 * back action, so the top bar's arrow closes the activity. The body is a Box that fills the space
 * left inside the Scaffold's inner padding, and the preview draws the same screen with a back
 * action that does nothing.
 */
package com.example.suradi.ui.surat_keluar

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.example.suradi.ui.theme.SuradiTheme

/**
 * Holds no state of its own; everything it shows comes from SuratKeluarScreen.
 */
class SuratKeluarActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SuradiTheme {
                // finish() ends this activity, so the back arrow returns to whatever screen is
                // below it on the back stack.
                SuratKeluarScreen(onBackClick = { finish() })
            }
        }
    }
}

/**
 * Only the top bar: the app has no data or actions for outgoing letters yet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SuratKeluarScreen(onBackClick: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Surat Keluar") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Kembali"
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
        )
    }
}

/**
 * The preview does not run inside an activity, so it passes an empty lambda where the activity
 * passes finish().
 */
@Preview(showBackground = true)
@Composable
fun SuratKeluarPreview() {
    SuradiTheme {
        SuratKeluarScreen(onBackClick = {})
    }
}
