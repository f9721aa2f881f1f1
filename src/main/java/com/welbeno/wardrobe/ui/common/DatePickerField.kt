/*
 * Shows a stored ISO date in a read-only field and edits it through a Material 3 date picker
 * dialog. A remembered interaction source turns a released press on the field into the open flag,
 * and the dialog is composed only while that flag is set. Confirming converts the picked UTC
 * milliseconds back to a yyyy-MM-dd string for onDateChange. Dismissing, cancelling, or confirming
 * with nothing picked closes the dialog without a callback.
 */
package com.welbeno.wardrobe.ui.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Read-only field showing [selectedIsoDate] (`yyyy-MM-dd`, as the entities store dates); a tap
 * opens a Material 3 date picker, whose choice is handed back as an ISO date.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerField(
    label: String,
    selectedIsoDate: String?,
    onDateChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    var open by remember { mutableStateOf(false) }
    val interaction = remember { MutableInteractionSource() }
    // A read-only text field offers no click callback, so presses are watched on its interaction
    // source; keying the effect on the remembered source starts this collection only once.
    LaunchedEffect(interaction) {
        interaction.interactions.collect { if (it is PressInteraction.Release) open = true }
    }
    OutlinedTextField(
        value = selectedIsoDate?.let { formatIsoDate(it) }.orEmpty(),
        onValueChange = {},
        readOnly = true,
        label = { Text(label) },
        trailingIcon = { Icon(Icons.Outlined.CalendarMonth, contentDescription = null) },
        interactionSource = interaction,
        modifier = modifier.fillMaxWidth(),
    )
    if (open) {
        // The picker works in UTC milliseconds of the day's start.
        val state = rememberDatePickerState(
            initialSelectedDateMillis = selectedIsoDate?.let {
                // The string must be in ISO yyyy-MM-dd form, since LocalDate.parse throws on other
                // text; a null date opens the picker with nothing selected.
                LocalDate.parse(it).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
            },
        )
        DatePickerDialog(
            onDismissRequest = { open = false },
            confirmButton = {
                TextButton(onClick = {
                    state.selectedDateMillis?.let {
                        // Reading the millis in UTC mirrors the conversion above, so the chosen
                        // calendar day comes back unchanged whatever the device time zone.
                        onDateChange(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().toString())
                    }
                    open = false
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { open = false }) { Text("Abbrechen") } },
        ) { DatePicker(state = state) }
    }
}
