package com.example.suradi.ui

import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Velocity

// Passes twice the drag amount to the app bar as the remaining fling velocity
suspend fun flingAfterDrag(
    dragState: MutableFloatState,
    scrollBehavior: TopAppBarScrollBehavior,
) {
    // Only y is set. A drag total of 150 becomes an available velocity of 300.
    val velocity = Velocity(0f, dragState.floatValue * 2)
    scrollBehavior.nestedScrollConnection.onPostFling(
        consumed = Velocity.Zero,
        available = velocity
    )
}
