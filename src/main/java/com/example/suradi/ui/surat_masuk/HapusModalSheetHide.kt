/*
 * Suspends until the given sheet finishes hiding, so it must run inside a coroutine.
 */
package com.example.suradi.ui.surat_masuk

import androidx.compose.material3.SheetState

internal suspend fun hapusModalSheetHide(sheetState: SheetState) {
    sheetState.hide()
}
