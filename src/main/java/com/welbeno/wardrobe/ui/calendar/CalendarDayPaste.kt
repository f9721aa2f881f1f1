/*
 * Copies all wear logs from one date to another through the repository and returns how many landed
 * and how many did not.
 */
package com.welbeno.wardrobe.ui.calendar

import com.welbeno.wardrobe.data.repository.WearLogRepository

suspend fun pasteWearLogs(
    repository: WearLogRepository,
    sourceDate: String,
    targetDate: String,
): CalendarPasteResult {
    var added = 0
    var skipped = 0
    repository.findForDate(sourceDate).forEach { log ->
        val inserted = when {
            // When a log has both ids, only the item is copied.
            log.itemId != null -> repository.addItem(targetDate, log.itemId)
            log.outfitId != null -> repository.addOutfit(targetDate, log.outfitId)
            else -> false
        }
        if (inserted) {
            added++
        } else {
            // Counts refused inserts and logs that have neither an item nor an outfit id.
            skipped++
        }
    }
    return CalendarPasteResult(added, skipped)
}
