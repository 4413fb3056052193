/*
 * Holds three ColorFamily groups as one immutable set of colors.
 */
package com.example.suradi.ui.theme

import androidx.compose.runtime.Immutable

@Immutable
data class ExtendedColorScheme(
    val customColor1: ColorFamily, val customColor2: ColorFamily, val customColor3: ColorFamily
)
