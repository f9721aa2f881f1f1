package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.domain.model.StatsRowItem

/**
 * A stats screen with a back bar, [filters] on top and two tabbed lists below. Nothing is listed
 * while loading; [emptyMessage] replaces the lists when [isEmpty].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T : StatsRowItem> StatsTabbedListScaffold(
    contentPadding: PaddingValues,
    title: String,
    onBack: () -> Unit,
    firstTabLabel: String,
    secondTabLabel: String,
    firstTabItems: List<T>,
    secondTabItems: List<T>,
    isEmpty: Boolean,
    isLoading: Boolean,
    emptyMessage: String,
    row: @Composable (T) -> Unit,
    filters: @Composable ColumnScope.() -> Unit,
) {
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.stats_back),
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(contentPadding),
        ) {
            filters()
            TabRow(selectedTabIndex = selectedTab) {
                listOf(firstTabLabel, secondTabLabel).forEachIndexed { index, label ->
                    Tab(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        text = { Text(label) },
                    )
                }
            }
            when {
                isLoading -> Unit
                isEmpty -> StatsEmptyMessage(message = emptyMessage)
                else -> StatsEntryList(
                    items = if (selectedTab == 0) firstTabItems else secondTabItems,
                    modifier = Modifier.fillMaxSize(),
                    row = row,
                )
            }
        }
    }
}
