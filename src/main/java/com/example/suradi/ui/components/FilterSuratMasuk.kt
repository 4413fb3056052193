/*
 * Renders a filter bar for a letter list: a keyword search toggle, a date-range button and,
 * optionally, a sideways-scrolling row of status chips. Below the bar it draws a divider, summary
 * lines for the active keyword and date range, and the range picker while it is open. All filter
 * state lives in rememberSaveable values, so it survives recomposition and activity recreation.
 * The parent learns of changes only through the callbacks: the keyword when the search icon is
 * tapped, dates when the picker confirms, and status through FilterStatusItem.
 */
package com.example.suradi.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.suradi.R
import com.example.suradi.utils.Constants
import com.example.suradi.utils.Helpers

/**
 * Emits several sibling nodes (filter row, divider, spacer, summary rows, picker row) with no
 * wrapping layout, so the caller's container arranges them; inside a Column they stack vertically.
 * showStatus only hides or shows the status row and does not reset the selected status.
 */
@Composable
fun FilterSuratMasuk(
    showStatus: Boolean,
    onStatusChanged: (String) -> Unit,
    onTanggalChanged: (String, String) -> Unit,
    onKeywordChanged: (String) -> Unit
) {
    // Its size sets how many status chips are built, and each chip receives this whole list plus
    // its own index.
    val statusList = Constants.STATUS_DIREKTUR
    var keyword by rememberSaveable { mutableStateOf("") } // remember keyword
    var showTextField by rememberSaveable { mutableStateOf(false) } // show text field or not
    // Kept as the state object rather than delegated with by, so one MutableIntState can be handed
    // to every FilterStatusItem to read and change the shared selected index; it starts at 0, the
    // first entry of statusList.
    val selectedStatus = rememberSaveable { mutableIntStateOf(0) } // status yang dipilih
    var showDatePicker by rememberSaveable { mutableStateOf(false) } // Show dialog Date Picker
    // Holds only the display text "start - end"; the values sent to onTanggalChanged are converted
    // separately, and an empty string here means no date range is shown as active.
    var selectedDate by rememberSaveable { mutableStateOf("") } // yang dipilih dari date picker

    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The keyword slot swaps between an inline text field and a button; the buttons set
        // showTextField to true and only the search icon sets it back to false.
        if (showTextField) {
            // show text field
            BasicTextField(
                value = keyword,
                onValueChange = { keyword = it },
                modifier = Modifier
                    .height(40.dp)
                    .background(Color.Transparent, RoundedCornerShape(50.dp))
                    .border(
                        1.dp,
                        colorResource(R.color.md_theme_outline),
                        RoundedCornerShape(50.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                textStyle = TextStyle(color = colorResource(R.color.md_theme_onSurface)),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the text area all width the icons leave over, keeping
                        // the clear and search icons at the right end.
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Placeholder and real field share this Box and are drawn on top of
                            // each other at TopStart, so the hint sits where typed text begins and
                            // vanishes once keyword has a character.
                            if (keyword.isEmpty()) {
                                Text(
                                    text = "Masukkan kata kunci...",
                                    color = colorResource(R.color.md_theme_onSurface)
                                )
                            }
                            // BasicTextField's decorationBox expects innerTextField to be invoked
                            // once; without it no editable text is drawn.
                            innerTextField()
                        }
                        // Hapus semua input jika kata kunci ada dan ikon hapus ditekan
                        Row(
                            modifier = Modifier,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Clearing resets only the local keyword; the parent keeps its
                            // previous keyword until the search icon is tapped, which then sends
                            // an empty string.
                            if (keyword != "") {
                                Box(
                                    modifier = Modifier
                                        .size(24.dp)
                                        .clickable(onClick = { keyword = "" })
                                ) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.close),
                                        contentDescription = "Delete",
                                        modifier = Modifier.fillMaxSize(),
                                        tint = colorResource(R.color.md_theme_onSurfaceVariant)
                                    )
                                }
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                            // icon search, tutup input dan filter keyword
                            Box(
                                modifier = Modifier
                                    .size(24.dp)
                                    .clickable(onClick = {
                                        showTextField = false
                                        onKeywordChanged(keyword)
                                    }),
                            ) {
                                // The enclosing clickable is the only place onKeywordChanged is
                                // called, and it sends the current text even when empty, closing
                                // the field in the same tap.
                                Icon(
                                    painter = painterResource(id = R.drawable.search),
                                    contentDescription = "Search",
                                    modifier = Modifier.fillMaxSize(),
                                    tint = colorResource(R.color.md_theme_primary)
                                )
                            }
                        }
                    }
                }

            )
        } else {
            // Filled means the field holds a non-empty keyword and outlined means it is empty;
            // either one only reopens the field with the existing text still in it.
            if (keyword != "") {
                Button(
                    onClick = { showTextField = true },
                    modifier = Modifier,
                    shape = RoundedCornerShape(50.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = colorResource(R.color.md_theme_secondary),
                        contentColor = colorResource(R.color.md_theme_onSecondary)
                    ),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    Text(text = "Kata kunci")
                }
            } else {
                OutlinedButton(
                    onClick = { showTextField = true },
                    modifier = Modifier,
                    shape = RoundedCornerShape(50.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = colorResource(R.color.md_theme_secondary),
                    ),
                    border = BorderStroke(1.dp, colorResource(R.color.md_theme_outline)),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    Text(text = "Cari kata kunci")
                }
            }
        }

        Spacer(modifier = Modifier.width(8.dp))

        // tanggal picker
        if (selectedDate != "") {
            // Same filled-versus-outlined cue as the keyword slot, keyed on selectedDate; both
            // buttons toggle showDatePicker, so a second tap closes an open picker without
            // changing the range.
            Button(
                onClick = { showDatePicker = !showDatePicker },
                modifier = Modifier,
                shape = RoundedCornerShape(50.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = colorResource(R.color.md_theme_secondary),
                    contentColor = colorResource(R.color.md_theme_onSecondary)
                ),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(text = "Rentang tanggal")
            }
        } else {
            OutlinedButton(
                onClick = { showDatePicker = !showDatePicker },
                modifier = Modifier,
                shape = RoundedCornerShape(50.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = colorResource(R.color.md_theme_secondary),
                ),
                border = BorderStroke(1.dp, colorResource(R.color.md_theme_secondary)),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(text = "Cari berdasarkan tanggal")
            }
        }

        Spacer(modifier = Modifier.width(8.dp))

        // status item
        if (showStatus) {
            // fillMaxWidth lets the chips take the rest of the row and scroll sideways when they
            // do not fit.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each item gets its index, the list, the selected index state and
                // onStatusChanged. What gets reported is decided inside FilterStatusItem.
                items(statusList.size) { index ->
                    FilterStatusItem(
                        index,
                        statusList,
                        selectedStatus,
                        onStatusChanged
                    )
                }
            }
        }
    }
    HorizontalDivider(
        thickness = 1.dp
    )

    Spacer(modifier = Modifier.height(16.dp))

    // Summary lines appear only for non-empty values, date range first, then keyword. The keyword
    // line follows the typed text, which can differ from what was last sent through
    // onKeywordChanged.
    if (selectedDate != "") {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "Rentang tanggal:",
                color = colorResource(R.color.md_theme_onSurfaceVariant)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = selectedDate,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
    if (keyword != "") {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "Kata kunci:",
                color = colorResource(R.color.md_theme_onSurfaceVariant)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = keyword,
                fontWeight = FontWeight.SemiBold
            )
        }
    }

    // The picker is composed inline below the summaries only while showDatePicker is true, and
    // both of its callbacks set that flag back to false.
    if (showDatePicker) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Red),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Arguments are the title, a dismiss callback that only closes the picker and keeps
            // the current range, and a confirm callback that receives the chosen start and end
            // strings.
            DateRangePickerModal("Rentang tanggal", { showDatePicker = false }, { newStartDate, newEndDate ->
                showDatePicker = false
                // Only the start date picks the branch: a start A with end B stores "A - B" for
                // display and reports each value passed through Helpers.convertFormatDateToYMD,
                // while an empty start clears the displayed range and reports two empty strings.
                if (newStartDate != "") {
                    selectedDate = "$newStartDate - $newEndDate"
                    onTanggalChanged(
                        Helpers.convertFormatDateToYMD(newStartDate),
                        Helpers.convertFormatDateToYMD(newEndDate)
                    )
                } else {
                    selectedDate = ""
                    onTanggalChanged("", "")
                }
            })
        }
    }
}
