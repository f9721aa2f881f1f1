/*
 * Checks the pickers with a seeded Random. pickNext skips the last member when another exists,
 * returns it when it is alone, and gives null for an empty list. pickAmbient yields only night
 * kinds at hour 23 and never at hour 12.
 */
package com.welbeno.wardrobe.ui.theme.nature

import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NatureRulesTest {
    @Test
    fun cuesAvoidTheLastMemberAndAmbientKindsFollowTheHour() {
        val random = Random(7)
        repeat(20) { assertEquals("b", pickNext(listOf("a", "b"), "a", random)) }
        assertEquals("a", pickNext(listOf("a"), "a", random))
        assertNull(pickNext(emptyList(), null, random))
        val night = setOf(AmbientKind.FIREFLIES, AmbientKind.BATS)
        repeat(20) {
            assertTrue(pickAmbient(23, random) in night)
            assertTrue(pickAmbient(12, random) !in night)
        }
    }
}
