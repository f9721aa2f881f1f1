/*
 * Checks the statistics screens and their pure helper rules against one fixed wardrobe.
 * fillWardrobe seeds three items, one two-item outfit and four wear logs dated relative to today,
 * and the expected figures in the screen tests are worked out from that data. StatsRouteTest
 * reaches the stats tab through the full activity. StatsScreensTest composes each detail screen on
 * its own through show, which seeds before composing. StatsRulesTest calls the extremes,
 * period-count and monthly-window helpers directly with literal values. Screens are polled with
 * waitForText, which drains the main looper between checks.
 */
package com.welbeno.wardrobe.ui.stats

import android.os.Looper
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.MainActivity
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import com.welbeno.wardrobe.data.db.entities.WearLogEntity
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.domain.model.ItemPeriodWear
import com.welbeno.wardrobe.domain.model.ItemWearStats
import com.welbeno.wardrobe.domain.model.MonthlyWearCount
import com.welbeno.wardrobe.domain.model.StatsPeriod
import com.welbeno.wardrobe.ui.common.formatCents
import com.welbeno.wardrobe.ui.common.formatIsoDate
import com.welbeno.wardrobe.ui.common.formatWholeEuros
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Items a (30 €, black), b (60 €, black), c (10 €, red); outfit o = a + b. Logs: a today and
 * yesterday, o 40 days ago, b 200 days ago. So a has 3 wears (all within 3 months), b 2 (1 within),
 * c none; 4 logs in 12 months; overall 100 € over 5 wears.
 */
private fun fillWardrobe(compose: ComposeTestRule, app: WardrobeApp) = runBlocking {
    val db = app.container.database
    // At least two categories are needed, because item c goes into cats[1].
    compose.waitUntil(10_000) { runBlocking { db.categoryDao().count() } > 1 }
    val cats = db.categoryDao().observeAll().first()
    // cat indexes the ordered category list; cents fills the item's amount field next to "EUR".
    fun item(id: String, cat: Int, cents: Int, color: String) =
        ItemEntity(id, cats[cat].id, "/x/$id.webp", null, cents, "EUR", null, color, null, false, 0, null, 0L, 0L)
    listOf(item("a", 0, 3000, "black"), item("b", 0, 6000, "black"), item("c", 1, 1000, "red"))
        .forEach { db.itemDao().insert(it) }
    db.outfitDao().insertOutfit(OutfitEntity("o", "Büro", null, null, 0L, 0L, null))
    // Links a and b to outfit o, so a wear of o counts for both items.
    db.outfitDao().insertOutfitItems(listOf("a", "b").map { OutfitItemEntity("o", it, 0, null, null, null) })
    val today = LocalDate.now()
    // Log i gets the id "w$i". A null item id makes the row a wear of outfit o; otherwise it is an
    // item wear with no outfit. Dates are ISO strings counted back from today, so the figures only
    // depend on relative windows.
    listOf("a" to 0L, "a" to 1L, null to 40L, "b" to 200L).forEachIndexed { i, (itemId, daysAgo) ->
        db.wearLogDao().insert(
            WearLogEntity("w$i", today.minusDays(daysAgo).toString(), itemId, if (itemId == null) "o" else null, 0L),
        )
    }
}

/**
 * Idles the Robolectric main looper before each check so posted work runs; waitUntil fails after
 * 10 s.
 */
private fun ComposeTestRule.waitForText(text: String) = waitUntil(10_000) {
    shadowOf(Looper.getMainLooper()).idle()
    onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}

@RunWith(RobolectricTestRunner::class)
class StatsRouteTest {
    /**
     * Uses the full activity rather than composeHost, so the real tab bar exists and can be
     * clicked.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    @Test
    fun statsTabShowsHubFiguresAndViewAllOpensColourShares() {
        fillWardrobe(compose, compose.activity.application as WardrobeApp)
        // Matching on the Tab role ensures that only the tab itself is clicked, not some other
        // "Statistik" text.
        compose.onNode(hasText("Statistik") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
            .performClick()
        // Total value is 3000 + 6000 + 1000 = 10 000 cents.
        compose.waitForText(formatWholeEuros(10_000))
        compose.onNodeWithText("3").assertExists()
        // 10 000 cents over 5 wears gives 2 000 cents per wear.
        compose.onNodeWithText(formatCents(2_000.0)).assertExists()
        compose.onNodeWithText("Schwarz").assertExists()
        compose.onNodeWithText("Alle anzeigen").performScrollTo().performClick()
        // a and b are black and c is red: 2 of 3 items is shown as 67 %, 1 of 3 as 33 %.
        compose.waitForText("67 %")
        compose.onNodeWithText("33 %").assertExists()
        compose.onNodeWithText("2 Teile in dieser Farbe").assertExists()
        compose.onNodeWithText("1 Teil in dieser Farbe").assertExists()
    }
}

@RunWith(RobolectricTestRunner::class)
class StatsScreensTest {
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    /**
     * Seeds before composing, so the screen is created over a filled database.
     */
    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        fillWardrobe(compose, ApplicationProvider.getApplicationContext())
        compose.setContent(content)
    }

    @Test
    fun cpwDetailShowsPricePerWear() {
        show { CpwDetailScreen(PaddingValues(), {}, {}) }
        // a: 3000 cents over 3 wears is 1000. b: 6000 over 2 wears is 3000.
        compose.waitForText(formatCents(1_000.0))
        compose.onNodeWithText(formatCents(3_000.0)).assertExists()
    }

    @Test
    fun coverageShowsWearsInPeriod() {
        show { CoverageScreen(PaddingValues(), {}, {}) }
        // The counts 3 (a), 1 (b, only the outfit wear 40 days ago) and never (c) are the
        // three-month figures from fillWardrobe.
        compose.waitForText("3× im Zeitraum")
        compose.onNodeWithText("1× im Zeitraum").assertExists()
        compose.onNodeWithText("Nie getragen").assertExists()
    }

    @Test
    fun deadInvestmentsCountsUnwornValue() {
        show { DeadInvestmentsScreen(PaddingValues(), {}, {}) }
        // Only c is unworn, and its 1000 cents appear in exactly two nodes.
        compose.waitForText("1 Teil im Zeitraum nicht getragen")
        compose.onAllNodesWithText(formatWholeEuros(1_000)).assertCountEquals(2)
    }

    @Test
    fun monthlyWearsTotalsTheYear() {
        show { MonthlyWearsScreen(PaddingValues(), {}) }
        compose.waitForText("Einträge in den letzten 12 Monaten")
        // All four logs, including the one 200 days ago, fall within the last 12 months.
        compose.onNodeWithText("4").assertExists()
    }

    @Test
    fun wornHistoryShowsWearCountAndLastDate() {
        show { WornHistoryScreen(PaddingValues(), {}, {}, {}) }
        // a's latest wear is today, and its count is 3.
        compose.waitForText("Zuletzt: ${formatIsoDate(LocalDate.now().toString())}")
        compose.onNodeWithText("3").assertExists()
    }
}

class StatsRulesTest {
    @Test
    fun costPerWearPeriodCountsAndMonthlyWindow() {
        // Only the id and the last field vary; every other field is fixed.
        fun s(id: String, cpw: Double?) = ItemWearStats(id, "", "c", ColorCode.Black, 0, 0, cpw)
        // With no non-null value there are no extremes, which equals a default CpwExtremes().
        assertEquals(CpwExtremes(), cpwExtremes(listOf(s("x", null))))
        val extremes = cpwExtremes(listOf(s("b", 5.0), s("a", 5.0), s("c", 9.0), s("d", null)))
        // The tie at 5.0 between b and a resolves to a as best. c at 9.0 is worst, and d with null
        // is ignored.
        assertEquals(listOf("a", "c"), listOf(extremes.best?.id, extremes.worst?.id))

        val wear = ItemPeriodWear("a", "", "c", ColorCode.Black, 0, 7, 2, null)
        // ALL picks the first count (7) and MONTHS_3 the second (2).
        assertEquals(listOf(7, 2), listOf(wear.wearCountFor(StatsPeriod.ALL), wear.wearCountFor(StatsPeriod.MONTHS_3)))

        val today = LocalDate.of(2024, 3, 15)
        // The window starts on the first day of the month eleven months back: March 2024 gives
        // 2023-04-01, twelve months inclusive.
        assertEquals("2023-04-01", MonthlyWearsWindow.sinceDate(today))
        val counts = listOf("2024-03" to 2, "2023-06" to 2, "bad" to 9, "2022-01" to 5).map { MonthlyWearCount(it.first, it.second) }
        val points = MonthlyWearsWindow.fill(counts, today)
        // "2024-03" and "2023-06" fall inside and add 2 + 2 = 4. "bad" and "2022-01" are dropped.
        // The missing months are filled, so there are 12 points.
        assertEquals(listOf(12, 4), listOf(points.size, points.sumOf { it.wearCount }))
        assertEquals(YearMonth.of(2023, 4), points.first().yearMonth)
        // March 2024 and June 2023 tie at 2, and the later month is returned.
        assertEquals(YearMonth.of(2024, 3), MonthlyWearsWindow.strongest(points)?.yearMonth)
        // A window in which every month is zero has no strongest month.
        assertNull(MonthlyWearsWindow.strongest(MonthlyWearsWindow.fill(emptyList(), today)))
    }
}
