/*
 * Opens a document URL in a full-screen WebView under a top bar with a back arrow. The activity
 * reads its two intent extras once in onCreate and passes them to a composable screen. That screen
 * creates the WebView on first composition and loads the URL into it. The back arrow finishes the
 * activity.
 */
package com.example.suradi.ui.surat_masuk

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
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
import androidx.compose.ui.viewinterop.AndroidView
import com.example.suradi.ui.theme.SuradiTheme

/**
 * Shows a document by URL. The caller passes "title" for the top bar and "url_file" for the page
 * the WebView loads.
 */
class PDFWebViewActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so the screen's non-null String parameters
        // always receive a value.
        val title = intent.getStringExtra("title") ?: ""
        val urlFile = intent.getStringExtra("url_file") ?: ""

        setContent {
            SuradiTheme {
                PDFWebViewScreen(
                    onBackClick = { finish() },
                    title = title,
                    urlFile = urlFile
                )
            }
        }
    }
}

/**
 * The lint check is suppressed because the WebView below turns JavaScript on.
 */
@SuppressLint("SetJavaScriptEnabled")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PDFWebViewScreen(
    onBackClick: () -> Unit,
    title: String,
    urlFile: String
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // The AutoMirrored arrow flips to point the other way in right-to-left
                        // layouts.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Kembali"
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        // The page is loaded once, when the WebView is created. Later recompositions leave it
        // where the user scrolled to.
        AndroidView(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    // JavaScript is switched on before loadUrl, so scripts on the page run from
                    // the first load.
                    settings.javaScriptEnabled = true
                    // With a WebViewClient set, links the page follows load inside this WebView
                    // instead of being handed to an external browser.
                    webViewClient = WebViewClient()
                    loadUrl(urlFile)
                }
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PDFWebViewPreview() {
    SuradiTheme {
        PDFWebViewScreen(
            onBackClick = {},
            title = "Dokumen",
            urlFile = ""
        )
    }
}
