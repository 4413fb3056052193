/*
 * Renders a single menu entry as one row of two Compose pieces: a shadowed text chip on the left
 * and a small circular floating button on the right. Both take their colours from md_theme colour
 * resources rather than from MaterialTheme.
 */
package com.example.suradi.ui.surat_masuk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.suradi.R

/**
 * One entry of the expanded action menu: a label next to a small round button. The label and the
 * button both call onClick, so either is a tap target.
 */
@Composable
fun ItemActionButton(
    text: String,
    iconRes: Painter,
    onClick: () -> Unit
) {
    // spacedBy leaves 8 dp between chip and button, and CenterVertically lines the shorter chip up
    // with the button's centre.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // clickable sits on the Surface, so the whole chip reacts to taps, including its padding,
        // and not just the glyphs.
        Surface(
            modifier = Modifier.clickable { onClick() },
            shape = RoundedCornerShape(8.dp),
            color = colorResource(R.color.md_theme_surfaceContainerLowest),
            contentColor = colorResource(R.color.md_theme_onSurface),
            shadowElevation = 2.dp
        ) {
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                fontWeight = FontWeight.SemiBold
            )
        }
        SmallFloatingActionButton(
            onClick = { onClick() },
            shape = CircleShape,
            containerColor = colorResource(R.color.md_theme_primaryContainer),
            contentColor = colorResource(R.color.md_theme_primary)
        ) {
            // text doubles as the icon's contentDescription, so a screen reader announces the
            // button with the same words the chip shows.
            Icon(
                painter = iconRes,
                contentDescription = text
            )
        }
    }
}
