/*
 * Counts of wear logs added and skipped by one paste.
 */
package com.welbeno.wardrobe.ui.calendar

data class CalendarPasteResult(val added: Int, val skipped: Int)
