/*
 * Builds the app's Material 3 colour scheme from colour resources and provides it to everything
 * composed inside. Sixteen colour roles are read with colorResource and passed unchanged to
 * darkColorScheme or lightColorScheme, depending on darkTheme. Roles that are not listed keep that
 * builder's own defaults.
 */
package com.example.suradi.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.example.suradi.R

/**
 * The md_theme colours come from res/values, and from res/values-night in dark mode, so the same
 * colorResource calls give the light or the dark scheme.
 */
@Composable
fun SuradiTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // colorResource resolves against the current configuration. If darkTheme is false while the
    // device is in night mode, these values still come from the night resources, and only the
    // builder chosen below changes.
    val primary = colorResource(R.color.md_theme_primary)
    val onPrimary = colorResource(R.color.md_theme_onPrimary)
    val primaryContainer = colorResource(R.color.md_theme_primaryContainer)
    val onPrimaryContainer = colorResource(R.color.md_theme_onPrimaryContainer)
    val secondary = colorResource(R.color.md_theme_secondary)
    val onSecondary = colorResource(R.color.md_theme_onSecondary)
    val tertiary = colorResource(R.color.md_theme_tertiary)
    val error = colorResource(R.color.md_theme_error)
    val background = colorResource(R.color.md_theme_background)
    val onBackground = colorResource(R.color.md_theme_onBackground)
    val surface = colorResource(R.color.md_theme_surface)
    val onSurface = colorResource(R.color.md_theme_onSurface)
    val surfaceVariant = colorResource(R.color.md_theme_surfaceVariant)
    val onSurfaceVariant = colorResource(R.color.md_theme_onSurfaceVariant)
    val surfaceContainerLowest = colorResource(R.color.md_theme_surfaceContainerLowest)
    val outline = colorResource(R.color.md_theme_outline)
    // The branch matters only for roles this function does not set, such as onTertiary or onError.
    // Those take the dark or the light library defaults.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = primary, onPrimary = onPrimary,
            primaryContainer = primaryContainer, onPrimaryContainer = onPrimaryContainer,
            secondary = secondary, onSecondary = onSecondary, tertiary = tertiary, error = error,
            background = background, onBackground = onBackground,
            surface = surface, onSurface = onSurface,
            surfaceVariant = surfaceVariant, onSurfaceVariant = onSurfaceVariant,
            surfaceContainerLowest = surfaceContainerLowest, outline = outline
        )
    } else {
        lightColorScheme(
            primary = primary, onPrimary = onPrimary,
            primaryContainer = primaryContainer, onPrimaryContainer = onPrimaryContainer,
            secondary = secondary, onSecondary = onSecondary, tertiary = tertiary, error = error,
            background = background, onBackground = onBackground,
            surface = surface, onSurface = onSurface,
            surfaceVariant = surfaceVariant, onSurfaceVariant = onSurfaceVariant,
            surfaceContainerLowest = surfaceContainerLowest, outline = outline
        )
    }
    // Code that reads R.color values directly, as the list rows do, bypasses this scheme. Only
    // readers of MaterialTheme.colorScheme and the Material components' default colours see it.
    MaterialTheme(colorScheme = colorScheme, content = content)
}
