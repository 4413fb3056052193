/*
 * Reusable Compose form inputs: two popup date pickers that report their choice as yyyy-MM-dd
 * strings, a field label with an optional required marker, single- and multi-choice dropdowns with
 * a text search box, a status pill, and a full-width primary button. Chosen values reach the
 * caller only through callbacks, and the dropdowns and status pill show whatever the caller passes
 * back in on the next recomposition. The two dropdowns keep only their open flag and search text
 * in saveable local state. The multi-choice dropdown encodes its selection as one
 * semicolon-separated string of Option values, which it re-parses on every recomposition. All
 * colors come from the app's theme color resources.
 */
package com.example.suradi.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.example.suradi.R
import com.example.suradi.model.Option
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Popup range picker, centered on screen. Day taps only update the remembered picker state, and
 * nothing reaches the caller until Apply is pressed. onDismiss runs when the popup asks to close,
 * and it is the caller's job to stop composing this modal after either callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateRangePickerModal(
    title: String,
    onDismiss: () -> Unit,
    onConfirm: (String, String) -> Unit,
) {
    // Holds the start and end selections while the popup is shown. Both are null until the user
    // taps days.
    val dateRangePickerState = rememberDateRangePickerState()

    Popup(
        alignment = Alignment.Center,
        onDismissRequest = { onDismiss() },
    ) {
        // The height is capped at 500dp and the column scrolls, so the full calendar stays
        // reachable when the screen is shorter than the picker.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .heightIn(max = 500.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // scale(0.9f) shrinks only what is drawn, not the measured size, so the box still
            // takes up its full unscaled space in the layout.
            Box(
                modifier = Modifier
                    .scale(0.9f)
                    .shadow(4.dp)
                    .background(colorResource(R.color.md_theme_surfaceVariant))
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                DateRangePicker(
                    state = dateRangePickerState,
                    modifier = Modifier.width(400.dp),
                    title = {
                        Text(title)
                    },
                    headline = {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(PaddingValues(16.dp)),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Apply lives in the headline slot, so it sits above the calendar. A
                            // missing start or end falls back to 0L, which formats as 1970-01-01.
                            // For example, picking only a start day reports that day and
                            // 1970-01-01.
                            Button(
                                onClick = {
                                    val startDate = dateRangePickerState.selectedStartDateMillis ?: 0L
                                    val endDate = dateRangePickerState.selectedEndDateMillis ?: 0L

                                    // Convert to desired format, in UTC, where the picker's
                                    // millis fall at the chosen day's midnight
                                    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                    formatter.timeZone = TimeZone.getTimeZone("UTC")
                                    onConfirm(
                                        formatter.format(Date(startDate)),
                                        formatter.format(Date(endDate))
                                    )
                                },
                                modifier = Modifier.width(96.dp),
                                shape = RoundedCornerShape(50.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = colorResource(R.color.md_theme_primary),
                                    contentColor = colorResource(R.color.md_theme_onPrimary)
                                ),
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                Text("Apply")
                            }
                        }
                    },
                    showModeToggle = false,
                    colors = DatePickerDefaults.colors(
                        containerColor = colorResource(R.color.md_theme_surfaceVariant),
                        titleContentColor = colorResource(R.color.md_theme_primary),
                        headlineContentColor = colorResource(R.color.md_theme_onPrimaryContainer),
                        weekdayContentColor = colorResource(R.color.md_theme_secondary),
                        subheadContentColor = colorResource(R.color.md_theme_onSurfaceVariant),
                        selectedDayContainerColor = colorResource(R.color.md_theme_primary),
                        selectedDayContentColor = colorResource(R.color.md_theme_onPrimary),
                        todayContentColor = colorResource(R.color.md_theme_tertiary),
                        dayContentColor = colorResource(R.color.md_theme_onSurface),
                        dayInSelectionRangeContentColor = colorResource(R.color.md_theme_onPrimary),
                        dayInSelectionRangeContainerColor = colorResource(R.color.md_theme_primaryContainer_mediumContrast),
                    )
                )
            }
        }
    }
}


/**
 * Single-date version of the range modal, anchored at the popup's top-start corner rather than
 * centered. It reports one yyyy-MM-dd string on Apply and uses the same scroll cap, 0.9 scale and
 * color scheme.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerModal(
    title: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Stays null until a day is tapped, and the Apply handler below maps that null to 0L.
    val datePickerState = rememberDatePickerState()

    Popup(
        alignment = Alignment.TopStart,
        onDismissRequest = { onDismiss() },
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .heightIn(max = 500.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .scale(0.9f)
                    .shadow(4.dp)
                    .background(colorResource(R.color.md_theme_surfaceVariant))
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The title slot is left empty because the title text is drawn in the headline row
                // instead, next to the Apply button.
                DatePicker(
                    state = datePickerState,
                    modifier = Modifier.width(400.dp),
                    title = null,
                    headline = {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // SpaceBetween pushes the title to the start and the Apply button to
                            // the end of the full-width row.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(PaddingValues(16.dp)),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(title)
                                // With no day chosen, the date is 0L, so onConfirm receives
                                // 1970-01-01.
                                Button(
                                    onClick = {
                                        val date = datePickerState.selectedDateMillis ?: 0L

                                        // Convert to desired format (e.g., yyyy-MM-dd), in UTC,
                                        // where the picker's millis fall at the day's midnight
                                        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                        formatter.timeZone = TimeZone.getTimeZone("UTC")
                                        onConfirm(formatter.format(Date(date)))
                                    },
                                    modifier = Modifier.width(96.dp),
                                    shape = RoundedCornerShape(50.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = colorResource(R.color.md_theme_primary),
                                        contentColor = colorResource(R.color.md_theme_onPrimary)
                                    ),
                                    contentPadding = PaddingValues(0.dp)
                                ) {
                                    Text("Apply")
                                }
                            }
                            // The divider separates the title and Apply row from the calendar grid
                            // below it.
                            HorizontalDivider()
                        }
                    },
                    showModeToggle = false,
                    colors = DatePickerDefaults.colors(
                        containerColor = colorResource(R.color.md_theme_surfaceVariant),
                        titleContentColor = colorResource(R.color.md_theme_primary),
                        headlineContentColor = colorResource(R.color.md_theme_onPrimaryContainer),
                        weekdayContentColor = colorResource(R.color.md_theme_secondary),
                        subheadContentColor = colorResource(R.color.md_theme_onSurfaceVariant),
                        selectedDayContainerColor = colorResource(R.color.md_theme_primary),
                        selectedDayContentColor = colorResource(R.color.md_theme_onPrimary),
                        todayContentColor = colorResource(R.color.md_theme_tertiary),
                        dayContentColor = colorResource(R.color.md_theme_onSurface),
                    )
                )
            }
        }
    }
}


/**
 * Field caption in semibold text. When isRequired is true, a 4dp gap and an asterisk in the
 * theme's error color follow it on the same row.
 */
@Composable
fun LabelTextField(title: String, isRequired: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(title, fontWeight = FontWeight.SemiBold)
        if (isRequired) {
            Spacer(Modifier.width(4.dp))
            Text("*", color = colorResource(R.color.md_theme_error))
        }
    }
}


/**
 * Single-choice dropdown. It shows selectedValue.text and reports the tapped Option through
 * onSelect. It never stores the selection itself, so the displayed text changes only when the
 * caller passes a new selectedValue.
 */
@Composable
fun SelectOption (
    modifier: Modifier,
    selectedValue: Option,
    listOptions: List<Option>,
    onSelect: (Option) -> Unit
) {
    // rememberSaveable keeps the open flag and the query across configuration changes. The query
    // is never cleared, so reopening the menu shows the last filter.
    var expanded by rememberSaveable { mutableStateOf(false) }
    var searchState by rememberSaveable { mutableStateOf("") }

    // The whole caller-sized box opens the menu when clicked, not only the arrow icon.
    Box(
        modifier = modifier.clickable { expanded = true },
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the label take the space left over after the fixed 32dp arrow. A
            // minimum height of 40dp with a centered wrap keeps short labels vertically centered.
            Text(
                text = selectedValue.text,
                modifier = Modifier
                    .padding(8.dp)
                    .heightIn(min = 40.dp)
                    .weight(1f)
                    .wrapContentHeight(Alignment.CenterVertically),
            )
            // The arrow points up while the menu is open and down while it is closed.
            if (expanded) {
                Icon(
                    painter = painterResource(id = R.drawable.arrow_drop_up),
                    contentDescription = "",
                    modifier = Modifier.width(32.dp),
                )
            }
            else {
                Icon(
                    painter = painterResource(id = R.drawable.arrow_drop_down),
                    contentDescription = "",
                    modifier = Modifier.width(32.dp),
                )
            }
        }

        // Tapping outside closes the menu. Its height is capped at 300dp, so long option lists
        // scroll inside it.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 300.dp),
        ) {
            // The search field sits as the first entry inside the menu, so it scrolls together
            // with the options.
            BasicTextField(
                value = searchState,
                onValueChange = { searchState = it },
                modifier = Modifier
                    .height(40.dp)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The placeholder is drawn only while the query is empty. The real text
                        // field is drawn after it in the same box, so typed text replaces the
                        // hint.
                        if (searchState.isEmpty()) {
                            Text("Search")
                        }
                        innerTextField()
                    }
                }
            )
            // Choosing an item reports it and closes the menu, but leaves the query as it was.
            listOptions
                .filter {
                    // A blank query, including one made of spaces only, shows every option.
                    // Otherwise the match is a case-insensitive substring of the display text, not
                    // the value. For example, "an" matches "Banana" and "Orange".
                    searchState.isBlank() || it.text.contains(searchState, ignoreCase = true)
                }
                .forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option.text) },
                        onClick = {
                            onSelect(option)
                            expanded = false
                        }
                    )
                }
        }
    }
}


/**
 * Multi-choice dropdown whose selection is a semicolon-separated string of Option values. Each tap
 * rebuilds that string and passes it to onSelect. The checkmarks only change once the caller feeds
 * the new string back in as selectedValue.
 */
@Composable
fun MultiSelectOption (
    modifier: Modifier,
    selectedValue: String,
    listOptions: List<Option>,
    onSelect: (String) -> Unit
) {
    // Same saveable open flag and persistent search query as in SelectOption.
    var expanded by rememberSaveable { mutableStateOf(false) }
    var searchState by rememberSaveable { mutableStateOf("") }
    // selectedValue holds the chosen values separated by ';'
    val selectedValues = selectedValue.split(";")
        .mapNotNull {
            // Each piece is trimmed and empty pieces are dropped. For example, " a; b;;" gives a
            // and b, and an empty selectedValue gives an empty list.
            val value = it.trim();
            // The display text is set to the raw value, so the summary shows stored values, not
            // the option labels from listOptions.
            if (value.isNotEmpty()) Option(value, value)
            else null
        }
        .toMutableList()

    Box(
        modifier = modifier.clickable { expanded = true },
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Shows the selected values joined with ", ". For example, the string "a;b" is shown
            // as "a, b".
            Text(
                text = selectedValues.joinToString(", ") { it.text },
                modifier = Modifier
                    .padding(8.dp)
                    .heightIn(min = 40.dp)
                    .weight(1f)
                    .wrapContentHeight(Alignment.CenterVertically),
            )

            if (expanded) {
                Icon(
                    painter = painterResource(id = R.drawable.arrow_drop_up),
                    contentDescription = "",
                    modifier = Modifier.width(32.dp),
                )
            }
            else {
                Icon(
                    painter = painterResource(id = R.drawable.arrow_drop_down),
                    contentDescription = "",
                    modifier = Modifier.width(32.dp),
                )
            }
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 300.dp),
        ) {
            BasicTextField(
                value = searchState,
                onValueChange = { searchState = it },
                modifier = Modifier
                    .height(40.dp)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        if (searchState.isEmpty()) {
                            Text("Search")
                        }
                        innerTextField()
                    }
                }
            )

            // Filtering works as in SelectOption, and checked state is matched by value, so an
            // option can be filtered out of view and still stay selected.
            listOptions
                .filter {
                    searchState.isBlank() || it.text.contains(searchState, ignoreCase = true)
                }
                .forEach { option ->
                    var checked = selectedValues.any { it.value == option.value }
                    // Clicking the menu item flips the local checked flag, edits the parsed list
                    // and reports the whole list again. The menu stays open so several options can
                    // be toggled in a row.
                    DropdownMenuItem(
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Passing null for onCheckedChange leaves the checkbox as display
                                // only, so every tap goes through the item's onClick.
                                Checkbox(checked = checked, onCheckedChange = null)
                                Text(option.text)
                            }
                        },
                        onClick = {
                            checked = !checked
                            if (checked) {
                                // A new value goes to the end, so the string keeps the order of
                                // the taps. For example, "a;b" plus c gives "a;b;c".
                                selectedValues.add(option)
                            } else {
                                // Removes every entry with this value, including duplicates. For
                                // example, tapping b while "a;b" is selected reports "a".
                                selectedValues.removeIf { it.value == option.value }
                            }

                            val build = selectedValues
                                .joinToString(";") { it.value }
                            onSelect(build)
                        }
                    )
                }
        }
    }
}


/**
 * Pill button for one status choice. The option whose value equals statusState is drawn filled and
 * does nothing when tapped. Any other option is drawn outlined, and tapping it passes itself and
 * selectedIndexStatus to onUpdateStatus.
 */
@Composable
fun StatusToggle(
    itemStatus: Option,
    statusState: Option,
    selectedIndexStatus: Int,
    onUpdateStatus: (Option, Int) -> Unit,
) {
    // Matching compares values, not display texts, so two options with the same text but different
    // values still count as different.
    return if (itemStatus.value == statusState.value) {
        // Uses outlinedButtonColors with a filled container color, so the active pill shows the
        // secondary color with onSecondary text.
        Button(
            onClick = {},
            modifier = Modifier,
            shape = RoundedCornerShape(50.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = colorResource(R.color.md_theme_secondary),
                contentColor = colorResource(R.color.md_theme_onSecondary)
            ),
            contentPadding = PaddingValues(16.dp, 8.dp),
        ) {
            Text(
                itemStatus.text,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
            )
        }
    }
    else {
        // Inactive pill: secondary-colored text and a 1dp secondary border on the default outlined
        // container.
        OutlinedButton(
            onClick = { onUpdateStatus(itemStatus, selectedIndexStatus) },
            modifier = Modifier,
            shape = RoundedCornerShape(50.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = colorResource(R.color.md_theme_secondary)
            ),
            border = BorderStroke(1.dp, colorResource(R.color.md_theme_secondary)),
            contentPadding = PaddingValues(16.dp, 8.dp),
        ) {
            Text(
                itemStatus.text,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
            )
        }
    }
}


/**
 * Full-width, 48dp-tall primary button with 8dp corners. isDisabled is inverted into Button's
 * enabled flag, so it is enabled by default.
 */
@Composable
fun DefaultButton(
    title: String,
    onClick: () -> Unit,
    isDisabled: Boolean = false
) {
    Button(
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        enabled = ! isDisabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(R.color.md_theme_primary),
            contentColor = colorResource(R.color.md_theme_onPrimary)
        )
    ) {
        Text(
            title,
            fontSize = 18.sp,
        )
    }
}
