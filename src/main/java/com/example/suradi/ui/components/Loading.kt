/*
 * Covers the whole screen with a centred spinner in the theme's primary colour while isLoading is
 * true, and emits nothing when it is false.
 */
package com.example.suradi.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.zIndex
import com.example.suradi.R

/**
 * A progress indicator centred over the screen while isLoading is true; nothing otherwise.
 */
@Composable
fun Loading(isLoading: Boolean) {
    if (isLoading) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = colorResource(R.color.md_theme_primary))
        }
    }
}
