/*
 * Draws one carousel entry as a cropped image whose lowest fifth fades from translucent black into
 * the given background color. The item list, modifier and color are fixed at construction, and
 * each call picks an item by index.
 */
package com.example.suradi.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

class CarouselImage(
    private val carouselItems: List<CarouselItem>,
    private val imageModifier: Modifier,
    private val backgroundColor: Color
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, index: Int) {
        with(scope) {
            // The index must be within the item list, or this lookup throws.
            val item = carouselItems[index]
            Image(
                painter = painterResource(id = item.imageResId),
                contentDescription = item.contentDescription,
                modifier = imageModifier
                    .drawWithCache {
                        // The cached gradient covers only the bottom 20 percent. For example, at
                        // 500 px tall it runs from y 400 to 500, and it is rebuilt when the size
                        // changes.
                        val gradient = Brush.verticalGradient(
                            colors = listOf(Color.Black.copy(alpha = 0.4f), backgroundColor),
                            startY = size.height * 0.8f,
                            endY = size.height
                        )
                        onDrawWithContent {
                            drawContent()
                            // The gradient is drawn after the image content, so it is layered on
                            // top of it.
                            drawRect(gradient)
                        }
                    },
                contentScale = ContentScale.Crop
            )
        }
    }
}
