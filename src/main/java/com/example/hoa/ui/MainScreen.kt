/*
 * Renders the app's single main screen: a card showing the current random quote, an editor for the
 * notification settings, and a clickable attribution line. Settings arrive from the view model's
 * `settings` flow. Every edit builds a `copy` of that snapshot and hands it back through
 * `updateSettings`, so the UI never mutates settings directly. One time-picker dialog is owned by
 * `MainScreen` and opened by a flag that every `TimeRow` sets. On confirm it writes the chosen
 * hour and minute into the current settings.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.example.hoa.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.example.hoa.data.FrequencyType
import com.example.hoa.data.NotificationSettings
import com.example.hoa.data.Quote

@Composable
fun MainScreen(viewModel: MainViewModel, onSearch: () -> Unit) {
    // Collected as Compose state so each new settings emission recomposes the screen; all
    // callbacks below copy this snapshot, so an edit replaces the whole settings object.
    val settings     by viewModel.settings.collectAsState()
    // Read as-is without `collectAsState`; it may be null, which `QuoteCard` handles by showing a
    // prompt instead of a quote.
    val currentQuote  = viewModel.currentQuote
    // The flag lives here rather than in `TimeRow`, so the weekly, daily and hourly time rows all
    // share one dialog; `remember` keeps it across recompositions.
    var showTimePicker by remember { mutableStateOf(false) }

    // The Scaffold's inner padding is applied before `verticalScroll`, so scrolled content starts
    // below the top bar; the second 16.dp padding sits inside the scrolling area.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Hästarna och Oboya") },
                actions = {
                    IconButton(onClick = onSearch) {
                        Icon(Icons.Default.Search, contentDescription = "Sök citat")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            QuoteCard(quote = currentQuote, onNewQuote = { viewModel.showRandomQuote() })
            HorizontalDivider()
            NotificationSettingsSection(
                settings = settings,
                onSettingsChange = viewModel::updateSettings,
                onTimeClick = { showTimePicker = true }
            )
            HorizontalDivider()
            AttributionSection()
        }
    }

    // Composed after the Scaffold so the dialog overlays the screen; both confirm and dismiss
    // clear the flag, which removes the dialog from composition.
    if (showTimePicker) {
        // Because the dialog leaves composition when closed, its picker state is recreated on each
        // opening and starts from the current settings' hour and minute.
        HoaTimePickerDialog(
            hour = settings.hour,
            minute = settings.minute,
            onConfirm = { h, m ->
                showTimePicker = false
                viewModel.updateSettings(settings.copy(hour = h, minute = m))
            },
            onDismiss = { showTimePicker = false }
        )
    }
}

@Composable
private fun QuoteCard(quote: Quote?, onNewQuote: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A null quote shows the prompt text instead; the button below is shown in both cases.
            if (quote != null) {
                QuoteText(quote)
            } else {
                Text(
                    "Tryck på knappen för ett slumpmässigt citat.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Button(
                onClick = onNewQuote,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Slumpa fram ett citat")
            }
        }
    }
}

// Citatets text och, om den finns, källan; används även av sökningen och QuoteActivity
@Composable
fun QuoteText(quote: Quote) {
    Text(quote.text, style = MaterialTheme.typography.bodyLarge)
    // The source line is optional and prefixed with a dash when present.
    if (quote.source != null)
        Text(
            "– ${quote.source}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
}

@Composable
private fun AttributionSection() {
    val uriHandler = LocalUriHandler.current
    val linkColor = MaterialTheme.colorScheme.primary
    // The plain lead-in and the link are separate styled spans, so only the link text takes the
    // primary colour and underline.
    val annotatedText = buildAnnotatedString {
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.onSurfaceVariant)) {
            append("Citaten är hämtade från ")
        }
        // The "url" annotation is pushed right before the link text and popped right after it, so
        // only the link's characters carry it.
        pushStringAnnotation(tag = "url", annotation = "https://quotes-blog.example")
        withStyle(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)) {
            append("Exempelbloggen!")
        }
        pop()
    }

    // `onClick` looks up annotations at the tapped character (start equals end equals offset);
    // taps on the lead-in find none, `firstOrNull` gives null, and nothing is opened.
    ClickableText(
        text = annotatedText,
        style = MaterialTheme.typography.bodySmall,
        onClick = { offset ->
            annotatedText.getStringAnnotations(tag = "url", start = offset, end = offset)
                .firstOrNull()
                ?.let { annotation -> uriHandler.openUri(annotation.item) }
        }
    )
}

@Composable
private fun NotificationSettingsSection(
    settings: NotificationSettings,
    onSettingsChange: (NotificationSettings) -> Unit,
    onTimeClick: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Aviseringar", style = MaterialTheme.typography.titleMedium)

        // The switch writes a copy with only `enabled` changed.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            Text("Aktivera aviseringar")
            Switch(
                checked = settings.enabled,
                onCheckedChange = { onSettingsChange(settings.copy(enabled = it)) }
            )
        }

        // Disabling only hides the controls; the copy keeps frequency, day, interval and time, so
        // re-enabling shows the earlier choices again.
        if (settings.enabled) {
            // The list order sets the segment order, and its size feeds `itemShape` so only the
            // first and last segments get rounded outer corners.
            val options = listOf(
                FrequencyType.WEEKLY to "Veckovis",
                FrequencyType.DAILY to "Dagligen",
                FrequencyType.HOURLY to "Var N timme"
            )

            SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                options.forEachIndexed { idx, (value, label) ->
                    SegmentedButton(
                        selected = settings.frequencyType == value,
                        onClick = {
                            onSettingsChange(settings.copy(frequencyType = value))
                        },
                        shape = SegmentedButtonDefaults.itemShape(idx, options.size)
                    ) { Text(label, style = MaterialTheme.typography.labelSmall) }
                }
            }

            // Each frequency shows its own extra control; every branch ends with a `TimeRow` that
            // opens the shared dialog through `onTimeClick`.
            when (settings.frequencyType) {
                FrequencyType.WEEKLY -> {
                    DayOfWeekSelector(
                        selected = settings.dayOfWeek,
                        onDaySelected = { onSettingsChange(settings.copy(dayOfWeek = it)) }
                    )
                    TimeRow(settings.hour, settings.minute, onTimeClick)
                }
                FrequencyType.DAILY -> {
                    TimeRow(settings.hour, settings.minute, onTimeClick)
                }
                FrequencyType.HOURLY -> {
                    IntervalSelector(
                        selected = settings.intervalHours,
                        onIntervalSelected = { onSettingsChange(settings.copy(intervalHours = it)) }
                    )
                    // För timvisa: bara en starttid krävs
                    TimeRow(settings.hour, settings.minute, onTimeClick, label = "Starttid")
                }
            }
        }
    }
}

// Hjälpfunktion: visar vald tid och öppnar HoaTimePickerDialog när man trycker på raden
@Composable
private fun TimeRow(
    hour: Int,
    minute: Int,
    onClick: () -> Unit,
    label: String = "Tid"
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label)
        TextButton(onClick = onClick) {
            // Both fields are zero-padded to two digits, e.g. hour 9 and minute 5 display as
            // "09:05".
            Text(
                "%02d:%02d".format(hour, minute),
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}

@Composable
private fun DayOfWeekSelector(selected: Int, onDaySelected: (Int) -> Unit) {
    // Index 0 is Monday, so buttons map to day numbers 1 (Monday) through 7 (Sunday).
    val days = listOf("Mån", "Tis", "Ons", "Tor", "Fre", "Lör", "Sön")
    SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
        days.forEachIndexed { idx, day ->
            val dayInt = idx + 1
            SegmentedButton(
                selected = selected == dayInt,
                onClick = { onDaySelected(dayInt) },
                shape = SegmentedButtonDefaults.itemShape(idx, days.size)
            ) {
                Text(day, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

@Composable
private fun IntervalSelector(selected: Int, onIntervalSelected: (Int) -> Unit) {
    // Fixed menu choices; a stored interval not in this list is still shown in the field, because
    // its label is built from `selected`.
    val intervals = listOf(1, 2, 3, 4, 6, 8, 12, 24)
    var expanded by remember { mutableStateOf(false) }

    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        // The field is read-only with a no-op `onValueChange`; the non-editable menu anchor makes
        // tapping it toggle the menu via `onExpandedChange`.
        OutlinedTextField(
            value = hourlyIntervalString(selected),
            onValueChange = {},
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor(MenuAnchorType.PrimaryNotEditable),
            readOnly = true,
            label = { Text("Intervall") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) }
        )
        // Picking an item reports the hour count first and then closes the menu; tapping outside
        // only closes it.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            intervals.forEach { h ->
                DropdownMenuItem(
                    text = { Text(hourlyIntervalString(h)) },
                    onClick = { onIntervalSelected(h); expanded = false }
                )
            }
        }
    }
}

/** Human-readable interval label for a given number of hours. */
@Composable
private fun hourlyIntervalString(h: Int) = when (h) {
    // One and two hours have their own wording; any other value goes through the template, e.g. 6
    // gives "Var 6e timme".
    1    -> "Varje timme"
    2    -> "Varannan timme"
    else -> "Var ${h}e timme"
}

@Composable
private fun HoaTimePickerDialog(
    hour: Int,
    minute: Int,
    onConfirm: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
    // 24-hour mode, so the picker's hour runs 0–23, matching the stored hour passed in.
    val timePickerState = rememberTimePickerState(
        initialHour = hour,
        initialMinute = minute,
        is24Hour = true
    )

    // Back presses and taps outside call `onDismiss`, which behaves the same as the cancel button.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = MaterialTheme.shapes.extraLarge,
            tonalElevation = 6.dp
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Välj tid", style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.height(20.dp))
                TimePicker(state = timePickerState)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = onDismiss) { Text("Avbryt") }
                    // Confirm reads the picker's current hour and minute; `MainScreen` then closes
                    // the dialog and saves them into a copy of the settings.
                    TextButton(onClick = { onConfirm(timePickerState.hour, timePickerState.minute) }) { Text("OK") }
                }
            }
        }
    }
}
