/*
 * Holds one month and its wear count.
 */
package com.welbeno.wardrobe.ui.stats

import java.time.YearMonth

data class MonthlyWearPoint(val yearMonth: YearMonth, val wearCount: Int)
