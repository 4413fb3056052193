/*
 * Shows the app bar header with the given name, shifted downward in step with how far the top app
 * bar has collapsed. It is visible only while the expanded flag is true, and it rereads that flag
 * on each composition.
 */
package com.example.suradi.ui

import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

class HomeScreenHeader(
    private val name: String,
    private val modifier: Modifier,
    private val scrollState: TopAppBarState,
    private val headerTranslation: Dp,
    private val appBarExpanded: State<Boolean>
) {
    @Composable
    operator fun invoke() {
        AppBarHeader(
            name = name,
            modifier = modifier
                .graphicsLayer(
                    // Slides the header along with the app bar's collapse progress
                    remember<GraphicsLayerScope.() -> Unit>(scrollState, headerTranslation) {
                        {
                            // Offset in pixels. For example, a collapsed fraction of 0.5 with 40
                            // dp at density 2 gives 0.5 × 80 = 40 px.
                            translationY = scrollState.collapsedFraction * headerTranslation.toPx()
                        }
                    }
                ),
            visible = appBarExpanded.value,
        )
    }
}
