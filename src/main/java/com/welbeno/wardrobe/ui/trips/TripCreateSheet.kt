package com.welbeno.wardrobe.ui.trips

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.DatePickerField

/**
 * Sheet for a new trip: a name and both dates. Saving checks that both dates are set and the end
 * is not before the start; only then is [onCreate] called with the ISO dates.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripCreateSheet(
    onDismiss: () -> Unit,
    onCreate: (name: String, startDate: String, endDate: String) -> Unit,
) {
    var name by remember { mutableStateOf("") }
    var start by remember { mutableStateOf<String?>(null) }
    var end by remember { mutableStateOf<String?>(null) }
    var error by remember { mutableStateOf<Int?>(null) }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.trip_create_title), style = MaterialTheme.typography.titleLarge)
            TripFormFields(
                name = name, onNameChange = { name = it },
                start = start, onStartChange = { start = it; error = null },
                end = end, onEndChange = { end = it; error = null },
                error = error,
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.trip_create_cancel)) }
                Button(
                    enabled = name.isNotBlank(),
                    onClick = {
                        val s = start
                        val e = end
                        when {
                            s == null || e == null -> error = R.string.trip_create_date_missing
                            e < s -> error = R.string.trip_create_range_error
                            else -> onCreate(name, s, e)
                        }
                    },
                ) { Text(stringResource(R.string.trip_create_save)) }
            }
        }
    }
}

/** Name and date fields shared by the create sheet and the edit dialog, with an optional error. */
@Composable
internal fun TripFormFields(
    name: String,
    onNameChange: (String) -> Unit,
    start: String?,
    onStartChange: (String) -> Unit,
    end: String?,
    onEndChange: (String) -> Unit,
    @StringRes error: Int?,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(
            value = name,
            onValueChange = onNameChange,
            label = { Text(stringResource(R.string.trip_create_name_label)) },
            placeholder = { Text(stringResource(R.string.trip_create_name_placeholder)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        DatePickerField(stringResource(R.string.trip_create_start_label), start, onStartChange)
        DatePickerField(stringResource(R.string.trip_create_end_label), end, onEndChange)
        if (error != null) {
            Text(stringResource(error), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
    }
}
