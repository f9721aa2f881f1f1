/*
 * Shows a bottom sheet for editing one category's cover, with a preview on top, a tab row, the
 * active tab's picker below and a reset button at the end. The preview reads its status from the
 * passed CategoryCoverEditorState, so whatever the callbacks store becomes visible only when the
 * caller passes a new state back in. The sheet keeps only UI state: the selected tab index, the
 * image tab's grid toggle, and the emoji draft with its last committed value. Emoji typing is
 * debounced by 400 ms and flushed when the emoji tab leaves composition, while chip taps, icon
 * taps and image picks reach the caller at once.
 */
package com.welbeno.wardrobe.ui.settings

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.ui.common.CategoryCover
import com.welbeno.wardrobe.ui.common.CategoryEmojis
import com.welbeno.wardrobe.ui.common.CategoryIcon
import com.welbeno.wardrobe.ui.common.CategoryIcons
import java.io.File
import kotlinx.coroutines.delay

/** emoji 输入的防抖窗口（毫秒）。 */
private const val EMOJI_WRITE_DEBOUNCE_MS = 400L

/**
 * 类别封面编辑 ModalBottomSheet：三 Tab（图片 / 图标库 / emoji）。
 *
 * - 图片：上传（系统图片选择器）/ 从已有物品照片里选；
 * - 图标库：预设 [CategoryIcon] 网格；
 * - emoji：OutlinedTextField + chip，复用 [com.welbeno.wardrobe.ui.common.CategoryEmojis]。
 *
 * 底部按钮触发 onReset 恢复默认。
 * UI 状态由本 composable 持有（selected tab / emoji 草稿），commit 通过回调交给调用方。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryCoverEditorSheet(
    cover: CategoryCoverEditorState,
    itemPhotos: List<ItemEntity>,
    onPickGallery: (Uri) -> Unit,
    onPickItemPhoto: (itemImagePath: String) -> Unit,
    onIconTapped: (iconKey: String) -> Unit,
    onEmojiChanged: (emoji: String?) -> Unit,
    onReset: () -> Unit,
    onDismiss: () -> Unit,
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Saved across configuration changes and used as an index into CoverTab.entries, so it depends
    // on the enum's declaration order matching the tabs shown.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            CoverPreview(cover)

            TabRow(selectedTabIndex = selectedTab) {
                CoverTab.entries.forEach { tab ->
                    Tab(
                        selected = selectedTab == tab.ordinal,
                        onClick = { selectedTab = tab.ordinal },
                        text = { Text(tab.label()) },
                    )
                }
            }

            // Only the selected tab is composed. Switching tabs disposes the previous one, which
            // drops its remembered state, resets the image grid toggle and runs the emoji tab's
            // flush.
            when (CoverTab.entries[selectedTab]) {
                CoverTab.Image -> ImageTab(
                    itemPhotos = itemPhotos,
                    onPickGallery = onPickGallery,
                    onPickItemPhoto = onPickItemPhoto,
                )
                CoverTab.Icon -> IconTab(
                    currentIconKey = cover.iconKey,
                    onIconTapped = onIconTapped,
                )
                CoverTab.Emoji -> EmojiTab(
                    currentEmoji = cover.emoji,
                    onEmojiChanged = onEmojiChanged,
                )
            }

            // Only calls onReset. No local state here is cleared, so the preview changes only when
            // the caller passes a new cover state.
            TextButton(
                onClick = onReset,
                modifier = Modifier.align(Alignment.End),
            ) {
                ResetLabel()
            }
        }
    }
}

@Composable
private fun CoverPreview(cover: CategoryCoverEditorState) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Surface(
            modifier = Modifier.size(88.dp),
            shape = RoundedCornerShape(12.dp),
            tonalElevation = 1.dp,
        ) {
            CategoryCover(
                coverPath = cover.coverPath,
                iconKey = cover.iconKey,
                emoji = cover.emoji,
            ) {
                CoverPreviewPlaceholder()
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                stringResource(R.string.category_cover_title),
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                cover.categoryName,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The status line takes the first matching case: a non-blank image path, then an icon
            // key that CategoryIcons.find resolves, then a non-blank emoji, otherwise auto. A
            // stale icon key that find cannot resolve is skipped, so a cover with only that key
            // and a set emoji is shown as emoji.
            Text(
                text = stringResource(
                    when {
                        !cover.coverPath.isNullOrBlank() -> R.string.category_cover_current_image
                        CategoryIcons.find(cover.iconKey) != null -> R.string.category_cover_current_icon
                        !cover.emoji.isNullOrBlank() -> R.string.category_cover_current_emoji
                        else -> R.string.category_cover_current_auto
                    },
                ),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

/** 无封面时的占位图标（带 contentDescription）。 */
@Composable
fun AutoPlaceholder(modifier: Modifier = Modifier) {
    // Tinted at 40 % of onSurfaceVariant. Unlike the other icons in this sheet it keeps a content
    // description, so the empty state is still announced.
    Icon(
        imageVector = Icons.Outlined.Image,
        contentDescription = stringResource(R.string.category_cover_auto),
        modifier = modifier,
        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
    )
}

@Composable
private fun ImageTab(
    itemPhotos: List<ItemEntity>,
    onPickGallery: (Uri) -> Unit,
    onPickItemPhoto: (itemImagePath: String) -> Unit,
) {
    // This is plain remember, not rememberSaveable, so the two-button view returns after a
    // rotation or a tab switch. Once open, the grid closes only through a photo tap, a tab switch
    // or closing the sheet.
    var showItemGrid by remember { mutableStateOf(false) }

    // 系统图片选择器，只选图片；取消时 uri 为 null，不回调。
    val galleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri -> uri?.let(onPickGallery) }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (!showItemGrid) {
            // Opens the system picker limited to images. The result goes through galleryLauncher,
            // which drops a null uri.
            Button(
                onClick = {
                    galleryLauncher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                    )
                },
                modifier = Modifier.fillMaxWidth(),
            ) { ImagePickLabel() }
            OutlinedButton(
                onClick = { showItemGrid = true },
                modifier = Modifier.fillMaxWidth(),
            ) { ItemPickLabel() }
        } else {
            Text(
                stringResource(R.string.category_cover_pick_item_title),
                style = MaterialTheme.typography.titleSmall,
            )
            // If no item has a photo to offer, a fixed-height hint replaces the grid.
            if (itemPhotos.isEmpty()) {
                EmptyGridHint(stringResource(R.string.category_cover_pick_item_empty))
            } else {
                // Columns are at least 88 dp wide, and as many fit as the width allows. The height
                // is capped at 320 dp, so a long photo list scrolls inside the sheet instead of
                // pushing the reset button away.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(88.dp),
                    modifier = Modifier.heightIn(max = 320.dp),
                    contentPadding = PaddingValues(vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keyed by item id, so cells keep their identity when the list changes. The
                    // ids must be unique, because lazy grids reject duplicate keys.
                    items(itemPhotos, key = { it.id }) { entity ->
                        ItemPhotoCell(entity, onPickItemPhoto, onCloseGrid = { showItemGrid = false })
                    }
                }
            }
        }
    }
}

@Composable
private fun IconTab(currentIconKey: String?, onIconTapped: (String) -> Unit) {
    LazyVerticalGrid(
        columns = GridCells.Adaptive(76.dp),
        modifier = Modifier.heightIn(max = 340.dp),
        contentPadding = PaddingValues(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keys come from each icon's key. Every key in CategoryIcons.ALL must be unique, or the
        // lazy grid throws.
        items(CategoryIcons.ALL, key = { it.key }) { icon ->
            CategoryIconCell(icon, currentIconKey, onIconTapped)
        }
    }
}

@Composable
private fun EmojiTab(currentEmoji: String?, onEmojiChanged: (String?) -> Unit) {
    // 输入串 = 当前草稿（受控、即时显示）；commit 串 = 最近一次提交的值。
    // 防抖提交，卸载时 flush 未提交的草稿。
    var emojiText by remember { mutableStateOf(currentEmoji ?: "") }
    // This starts equal to the draft, so the first effect run returns early and opening the tab
    // writes nothing.
    var committedEmoji by remember { mutableStateOf(currentEmoji ?: "") }
    // Lets the long-lived effect and the onDispose block call the newest callback without
    // restarting when the caller passes a new lambda.
    val latestOnEmojiChanged by rememberUpdatedState(onEmojiChanged)

    // Restarts on every draft change, which cancels the pending delay. For example, typing at 0 ms
    // and again at 200 ms cancels the first run, and only the second value is committed, at 600
    // ms.
    LaunchedEffect(emojiText) {
        // Also covers typing back to the committed value: the pending write is cancelled and
        // nothing is sent.
        if (emojiText == committedEmoji) return@LaunchedEffect
        delay(EMOJI_WRITE_DEBOUNCE_MS)
        committedEmoji = emojiText
        // A cleared field is sent as an empty string, not null. Only a chip tap sends null.
        latestOnEmojiChanged(emojiText)
    }
    // 关闭 sheet / 切走 emoji Tab 时成员被移出树：flush 未提交的草稿。
    DisposableEffect(Unit) {
        onDispose {
            if (emojiText != committedEmoji) latestOnEmojiChanged(emojiText)
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = emojiText,
            onValueChange = { v -> emojiText = v },
            modifier = Modifier.fillMaxWidth(),
            label = { EmojiFieldLabel() },
            singleLine = true,
        )
        LazyVerticalGrid(
            columns = GridCells.Adaptive(56.dp),
            modifier = Modifier.heightIn(max = 280.dp),
            contentPadding = PaddingValues(vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            items(CategoryEmojis.ALL, key = { it }) { emoji ->
                EmojiCell(emoji, onEmojiChanged, emojiText, committedEmoji)
            }
        }
    }
}

@Composable
private fun EmptyGridHint(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Resolves the tab's labelRes, so it must be called from composition.
 */
@Composable
private fun CoverTab.label(): String = stringResource(labelRes)

@Composable
private fun ResetLabel() = Text(stringResource(R.string.category_cover_reset))

@Composable
private fun CoverPreviewPlaceholder() = AutoPlaceholder(Modifier.size(40.dp))

@Composable
private fun ImagePickLabel() = Text(stringResource(R.string.category_cover_pick_gallery))

@Composable
private fun ItemPickLabel() = Text(stringResource(R.string.category_cover_pick_item))

@Composable
private fun EmojiFieldLabel() = Text(stringResource(R.string.category_cover_emoji_label))

/** An item's photo; a tap hands its image path on. */
@Composable
private fun ItemPhotoCell(
    item: ItemEntity,
    onPickItemPhoto: (itemImagePath: String) -> Unit,
    onCloseGrid: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .aspectRatio(1f)
            .clickable {
                // The path is handed on before the grid closes. Both happen in the same click, so
                // the tab is back to its two buttons after the pick.
                onPickItemPhoto(item.imagePath)
                onCloseGrid()
            },
        shape = RoundedCornerShape(8.dp),
        tonalElevation = 1.dp,
    ) {
        // Loads the photo from a local file at imagePath, cropped to fill the square cell. It has
        // no content description, so the cell is unlabelled for accessibility.
        AsyncImage(
            model = File(item.imagePath),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
    }
}

/** A preset icon with its label; the current one is highlighted. */
@Composable
private fun CategoryIconCell(
    icon: CategoryIcon,
    currentIconKey: String?,
    onIconTapped: (String) -> Unit,
) {
    // With a null currentIconKey, no cell is highlighted.
    val selected = icon.key == currentIconKey
    // Every tap sends the icon's key, even for the highlighted cell. What a repeat tap does is
    // left to onIconTapped.
    Surface(
        modifier = Modifier.clickable { onIconTapped(icon.key) },
        shape = RoundedCornerShape(8.dp),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon has no description because the label text below it names it.
            Icon(painterResource(icon.resId), contentDescription = null, modifier = Modifier.size(40.dp))
            Text(
                stringResource(icon.labelRes),
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
    }
}

/**
 * A preset emoji, highlighted while it is the draft. A tap commits it at once; a tap on the
 * committed one clears it, as a second tap on the current icon does.
 */
@Composable
private fun EmojiCell(
    emoji: String,
    onEmojiChanged: (String?) -> Unit,
    emojiText: String,
    committedEmoji: String,
) {
    // The toggle compares with committedEmoji, but the highlight compares with the draft
    // emojiText. During the 400 ms debounce they can differ. For example, a freshly typed chip
    // emoji is highlighted, yet tapping it sends that emoji, not null, until the debounce commits
    // it.
    Surface(
        modifier = Modifier.clickable { onEmojiChanged(if (emoji == committedEmoji) null else emoji) },
        shape = RoundedCornerShape(8.dp),
        color = if (emoji == emojiText) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
    ) {
        Text(
            emoji,
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(8.dp),
        )
    }
}
