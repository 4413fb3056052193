/*
 * Renders one entry of a status filter inside a lazy list. It hands StatusToggle this entry's
 * option and the currently selected option, which it looks up from a shared index state.
 */
package com.example.suradi.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.example.suradi.model.Option

@Composable
fun LazyItemScope.FilterStatusItem(index: Int, statusItems: List<Option>, indexStatusState:MutableIntState, onStatusChanged: (status:String) -> Unit){

    // statusItems[indexStatusState.intValue] throws if the shared index is outside the list.
    StatusToggle(
        itemStatus = statusItems[index],
        statusState = statusItems[indexStatusState.intValue],
        selectedIndexStatus = index,
        onUpdateStatus = { status, i ->
            indexStatusState.intValue = i
            onStatusChanged.invoke(status.value)
        }
    )
}
