/*
 * Chooses a chart palette from the background's brightness and draws an animated pie chart on a
 * Canvas. StatsPieChart lays slices end to end from the top, scaling every sweep and the starting
 * angle by a reveal value keyed on the fractions. Each slice is outlined in gapColor, and the
 * chart's semantics are cleared.
 */
package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.ui.theme.nature.natureBreathe
import com.welbeno.wardrobe.ui.theme.nature.rememberNatureBreath
import com.welbeno.wardrobe.ui.theme.nature.rememberNatureReveal

/**
 * Backgrounds brighter than 0.5 get the darker palette; pure white (luminance 1) picks
 * LightBackgroundChartColors.
 */
@Composable
fun statsChartColors(background: Color): StatsChartColors =
  if (background.luminance() > 0.5f) LightBackgroundChartColors else DarkBackgroundChartColors

@Composable
fun StatsPieChart(
  fractions: List<Float>,
  colors: List<Color>,
  gapColor: Color,
  modifier: Modifier = Modifier,
) {
  val reveal = rememberNatureReveal(fractions)
  val breath = rememberNatureBreath()
  Canvas(
    modifier.natureBreathe(breath).clearAndSetSemantics {},
  ) {
    val stroke = Stroke(2.dp.toPx())
    // A null reveal counts as fully shown. Scale 0 starts at -210°, and scale 1 starts at -90°,
    // the top.
    val scale = reveal?.value ?: 1f
    // While revealing, the slices start rotated back and grow towards the top.
    var start = -90f - (1f - scale) * 120f
    // colors needs an entry for every fraction index. A fraction of 0.25 at scale 1 sweeps 90°.
    fractions.forEachIndexed { index, fraction ->
      val sweep = 360f * fraction * scale
      drawArc(
        color = colors[index],
        startAngle = start,
        sweepAngle = sweep,
        useCenter = true,
      )
      // The outline separates neighbouring slices; a lone slice fills the disc, so it gets none.
      if (fractions.size > 1) {
        drawArc(
          color = gapColor,
          startAngle = start,
          sweepAngle = sweep,
          useCenter = true,
          style = stroke,
        )
      }
      // The next slice begins where this one ends.
      start += sweep
    }
  }
}

/**
 * Eight slice colours plus a separate colour for other.
 */
private val DarkBackgroundChartColors = StatsChartColors(
  slices = listOf(
    Color(0xFF4FC3F7),
    Color(0xFFFFB74D),
    Color(0xFF81C784),
    Color(0xFFE57373),
    Color(0xFFBA68C8),
    Color(0xFFFFD54F),
    Color(0xFF4DB6AC),
    Color(0xFFF06292),
  ),
  other = Color(0xFF9E9E9E),
)

private val LightBackgroundChartColors = StatsChartColors(
  slices = listOf(
    Color(0xFF0277BD),
    Color(0xFFE65100),
    Color(0xFF2E7D32),
    Color(0xFFC62828),
    Color(0xFF6A1B9A),
    Color(0xFF795548),
    Color(0xFF00838F),
    Color(0xFFAD1457),
  ),
  other = Color(0xFF757575),
)
