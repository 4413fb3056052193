/*
 * Shows the greeting with the caller's name in large, extra-bold text in the theme's onPrimary
 * colour, and leaves placement to the caller's modifier.
 */
package com.example.suradi.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.suradi.R

/**
 * The expanded header's greeting "Halo, <name>!", drawn over the banner.
 */
@Composable
fun AppBarHeaderContent(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Halo, $name!",
        modifier = modifier,
        color = colorResource(R.color.md_theme_onPrimary),
        fontSize = 32.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
