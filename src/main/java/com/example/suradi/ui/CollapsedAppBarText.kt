/*
 * Shows a bold 24 sp greeting built from the given name, colored by the theme's
 * on-primary-container resource. The name and modifier are fixed at construction, and each call
 * draws the text within the supplied visibility scope.
 */
package com.example.suradi.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.suradi.R

class CollapsedAppBarText(
    private val name: String,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        with(scope) {
            Text(
                text = "Halo, $name!",
                modifier = modifier,
                color = colorResource(R.color.md_theme_onPrimaryContainer),
                fontSize = 24.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}
