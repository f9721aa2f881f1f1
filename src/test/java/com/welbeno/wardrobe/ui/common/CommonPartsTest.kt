/*
 * Renders shared Compose parts under Robolectric, drives them through their visible text, and also
 * checks the icon lookup and money formatting directly. Each test sets content on the second half
 * of the pair from composeHost. The first half of that pair is exposed as the JUnit rule.
 */
package com.welbeno.wardrobe.ui.common

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.composeHost
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommonPartsTest {
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second

    @Test
    fun categoryDropdownHandsBackThePickedIdOrNone() {
        // Collects every onSelect value in order, so both item picks and the none choice are
        // recorded.
        val picked = mutableListOf<String?>()
        compose.setContent {
            CategoryDropdown(
                label = "Kategorie", items = listOf("a" to "Hosen", "b" to "Jacken"), selectedId = "a",
                itemKey = { it.first }, itemLabel = { it.second }, onSelect = { picked += it }, noneLabel = "Keine",
            )
        }
        // selectedId stays "a" because the test never feeds a pick back. The field therefore keeps
        // reading "Hosen", and each click on it only opens the menu. Only the clicks on "Jacken"
        // and "Keine" reach onSelect.
        compose.onNodeWithText("Hosen").performClick()
        compose.onNodeWithText("Jacken").performClick()
        compose.onNodeWithText("Hosen").performClick()
        compose.onNodeWithText("Keine").performClick()
        assertEquals(listOf("b", null), picked)
    }

    @Test
    fun datePickerFieldHandsBackAnIsoDate() {
        var date: String? = null
        compose.setContent { DatePickerField(label = "Kaufdatum", selectedIsoDate = "2024-02-29", onDateChange = { date = it }) }
        // The ISO date is shown as day.month.year, and clicking that field opens the picker.
        compose.onNodeWithText("29.02.2024").performClick()
        // Robolectric's locale is en-US: day cells read like "Thursday, February 15, 2024".
        compose.onNodeWithText("February 15,", substring = true).performSemanticsAction(SemanticsActions.OnClick)
        // Only confirming with OK hands the chosen day back, as an ISO string.
        compose.onNodeWithText("OK").performClick()
        assertEquals("2024-02-15", date)
    }

    @Test
    fun iconKeysAndPrices() {
        assertEquals(R.drawable.ic_cat_jeans, CategoryIcons.find("jeans")?.resId)
        assertNull(CategoryIcons.find("unknown"))
        // A blank key finds no icon, just like an unknown one.
        assertNull(CategoryIcons.find(" "))
        // The German currency format may put a non-breaking space before the euro sign; it is
        // turned into a plain space so the comparison is exact.
        assertEquals("19,90 €", formatCents(1990L, locale = Locale.GERMANY).replace('\u00a0', ' '))
        // Zero cents are shown as a dash instead of a price.
        assertEquals("—", formatCentsOrDash(0))
    }
}
