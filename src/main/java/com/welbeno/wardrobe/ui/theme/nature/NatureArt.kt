package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.lerp
import kotlin.math.cos
import kotlin.math.sin

/** Bird with flapping wings, drawn around [center] with the given wingspan. */
fun DrawScope.drawBird(center: Offset, span: Float, flap: Float) {
    val color = NatureColors.bird
    val half = span / 2f
    // With flap 0 the tips are level with center; e.g. span 100 and flap 1 lift them by 26.
    val tipLift = flap * span * 0.26f      // wings up when flap is high
    // The dip never falls below 0.14 × span, so the wings keep an arch even at the bottom of a
    // flap.
    val dipLift = (0.14f + flap * 0.12f) * span

    val wing = Path().apply {
        moveTo(center.x - half, center.y - tipLift)
        quadraticBezierTo(center.x - half * 0.45f, center.y - dipLift, center.x, center.y + span * 0.04f)
        quadraticBezierTo(center.x + half * 0.45f, center.y - dipLift, center.x + half, center.y - tipLift)
    }
    drawPath(
        wing,
        color,
        style = Stroke(width = span * 0.085f, cap = StrokeCap.Round, join = StrokeJoin.Round),
    )
    // A small body+head dot so it reads as a bird, not a "W".
    drawOval(
        color,
        Offset(center.x - span * 0.07f, center.y - span * 0.01f),
        Size(span * 0.14f, span * 0.09f),
    )
}

/** Bat with fluttering wings (scalloped membranes). */
fun DrawScope.drawBat(center: Offset, span: Float, flap: Float) {
    val color = NatureColors.bat
    val half = span / 2f
    val tipLift = flap * span * 0.22f

    val path = Path()
    for (side in listOf(-1f, 1f)) {
        path.apply {
            moveTo(center.x, center.y - span * 0.03f)
            // Leading edge up to a winglet tip, then scalloped trailing edge.
            quadraticBezierTo(center.x + side * half * 0.50f, center.y - tipLift - span * 0.16f,
                center.x + side * half, center.y - tipLift)
            // These three curves form the scallops, stepping back from the tip toward the body.
            quadraticBezierTo(center.x + side * half * 0.86f, center.y - tipLift * 0.6f + span * 0.02f,
                center.x + side * half * 0.66f, center.y - tipLift * 0.45f + span * 0.08f)
            quadraticBezierTo(center.x + side * half * 0.52f, center.y - tipLift * 0.3f + span * 0.01f,
                center.x + side * half * 0.34f, center.y - tipLift * 0.2f + span * 0.09f)
            quadraticBezierTo(center.x + side * half * 0.18f, center.y + span * 0.03f,
                center.x, center.y + span * 0.08f)
            // Each side is its own closed subpath, so one fill draws both wings.
            close()
        }
    }
    drawPath(path, color)
    // Body.
    drawOval(color, Offset(center.x - span * 0.06f, center.y - span * 0.09f), Size(span * 0.12f, span * 0.20f))
    // Ears.
    val ears = Path().apply {
        moveTo(center.x - span * 0.055f, center.y - span * 0.06f)
        lineTo(center.x - span * 0.04f, center.y - span * 0.15f)
        lineTo(center.x - span * 0.01f, center.y - span * 0.075f)
        // A second subpath for the right ear; filling closes each open triangle.
        moveTo(center.x + span * 0.055f, center.y - span * 0.06f)
        lineTo(center.x + span * 0.04f, center.y - span * 0.15f)
        lineTo(center.x + span * 0.01f, center.y - span * 0.075f)
    }
    drawPath(ears, color)
}

/**
 * Butterfly with symmetric wings when [open] = 1 and thin as a pencil when
 * [open] = 0.
 */
fun DrawScope.drawButterfly(
    center: Offset,
    size: Float,
    open: Float,
    wing: Color,
    tilt: Float,
) {
    val wingDark = lerp(wing, Color.Black, 0.20f)
    withTransform({ rotate(tilt, center) }) {
        // Horizontal scale squashes the wings toward the body for the flap.
        val squash = 0.18f + 0.82f * open
        // Squash never drops below 0.18, so the wings never vanish; the eyespots squash with them.
        withTransform({ scale(squash, 1f, center) }) {
            drawOval(wing, Offset(center.x - size * 0.55f, center.y - size * 0.50f), Size(size * 0.55f, size * 0.50f))
            drawOval(wing, Offset(center.x, center.y - size * 0.50f), Size(size * 0.55f, size * 0.50f))
            // The darker lower wings are drawn after the upper ones so they overlap them.
            drawOval(wingDark, Offset(center.x - size * 0.42f, center.y - size * 0.06f), Size(size * 0.42f, size * 0.40f))
            drawOval(wingDark, Offset(center.x, center.y - size * 0.06f), Size(size * 0.42f, size * 0.40f))
            // Eyespots on the upper wings.
            val spot = Color.White.copy(alpha = 0.75f)
            drawCircle(spot, size * 0.07f, Offset(center.x - size * 0.30f, center.y - size * 0.27f))
            drawCircle(spot, size * 0.07f, Offset(center.x + size * 0.30f, center.y - size * 0.27f))
        }
        // Body and antennae — drawn outside the squash, so the creature keeps its shape.
        val body = NatureColors.butterflyBody
        drawLine(body, Offset(center.x, center.y - size * 0.32f), Offset(center.x, center.y + size * 0.30f),
            strokeWidth = size * 0.08f, cap = StrokeCap.Round)
        drawLine(body, Offset(center.x, center.y - size * 0.32f), Offset(center.x - size * 0.15f, center.y - size * 0.56f),
            strokeWidth = size * 0.03f, cap = StrokeCap.Round)
        drawLine(body, Offset(center.x, center.y - size * 0.32f), Offset(center.x + size * 0.15f, center.y - size * 0.56f),
            strokeWidth = size * 0.03f, cap = StrokeCap.Round)
    }
}

/** One leaf with a visible central vein. */
fun DrawScope.drawLeaf(center: Offset, length: Float, rotation: Float, color: Color) {
    withTransform({ rotate(rotation, center) }) {
        val width = length * 0.45f
        val path = Path().apply {
            moveTo(center.x, center.y - length / 2f)
            quadraticBezierTo(center.x + width, center.y, center.x, center.y + length / 2f)
            quadraticBezierTo(center.x - width, center.y, center.x, center.y - length / 2f)
            close()
        }
        drawPath(path, color)
        // Central vein.
        drawLine(
            NatureColors.leafVein,
            Offset(center.x, center.y - length * 0.4f),
            Offset(center.x, center.y + length * 0.58f),
            strokeWidth = length * 0.05f,
            cap = StrokeCap.Round,
        )
    }
}

/** A dandelion seed: seed body, stem and radial hairs. */
fun DrawScope.drawSeed(center: Offset, size: Float, rotation: Float) {
    withTransform({ rotate(rotation, center) }) {
        val stemColor = NatureColors.seed
        val top = Offset(center.x, center.y - size * 0.35f)
        drawOval(stemColor, Offset(center.x - size * 0.05f, center.y + size * 0.25f), Size(size * 0.10f, size * 0.22f))
        drawLine(stemColor, Offset(center.x, center.y + size * 0.25f), top, strokeWidth = size * 0.03f)
        // Hair strands fanning from the tip.
        val strands = 9
        // Hair angles run from -160° to -20° in 17.5° steps, so the nine hairs fan over the tip,
        // centred on index 4 at -90°, which points straight up because screen y grows downward.
        repeat(strands) { index ->
            val angle = Math.toRadians(-160.0 + index * 17.5)
            val tipX = top.x + (cos(angle) * size * 0.45f).toFloat()
            val tipY = top.y + (sin(angle) * size * 0.45f).toFloat()
            drawLine(stemColor.copy(alpha = 0.85f), top, Offset(tipX, tipY), strokeWidth = size * 0.022f)
            // A tiny open parachute at the tip of each hair.
            drawCircle(NatureColors.seedTip, size * 0.04f, Offset(tipX, tipY))
            drawCircle(stemColor.copy(alpha = 0.5f), size * 0.04f, Offset(tipX, tipY), style = Stroke(width = size * 0.012f))
        }
    }
}

/**
 * Firefly with two phases: the lamp body is always visible, and the glow
 * blooms around it through [glow].
 */
fun DrawScope.drawFirefly(center: Offset, radius: Float, glow: Float, alpha: Float) {
    // Ambient halo from the lit abdomen.
    if (glow > 0.02f) {
        // The gradient radius matches the drawn circle, so the glow fades to transparent exactly
        // at its edge.
        val halo = radius * 5.5f
        drawCircle(
            Brush.radialGradient(
                listOf(NatureColors.fireflyGlow.copy(alpha = glow * 0.6f), Color.Transparent),
                center = center,
                radius = halo,
            ),
            radius = halo,
            center = center,
        )
    }
    // Head + glowing body: it exists even when dark.
    drawCircle(NatureColors.fireflyBody, radius * 0.75f, Offset(center.x - radius * 0.9f, center.y - radius * 0.5f), alpha = alpha)
    // Glow 0 still blends 25% toward the core colour, and glow 1 gives the full core colour.
    drawCircle(lerp(NatureColors.fireflyBody, NatureColors.fireflyCore, 0.25f + glow * 0.75f), radius, center, alpha = alpha)
}

/**
 * One living flower accessory:
 *
 * - [grow] > 0: a stem rising out of the ground.
 * - [grow] 0.3 → 0.7: a small leaf unfurls.
 * - [bloom] > 0: the petals open around the golden heart.
 *
 * [sway] turns the flower around its own base.
 */
fun DrawScope.drawDaisy(
    base: Offset,
    height: Float,
    headRadius: Float,
    grow: Float,
    bloom: Float,
    sway: Float,
) {
    if (grow <= 0f) return
    withTransform({ rotate(sway, base) }) {
        // Stem: quadratic curve so it reads as a living stalk, not a rule.
        val top = Offset(base.x, base.y - height * grow)
        val stem = Path().apply {
            moveTo(base.x, base.y)
            quadraticBezierTo(base.x + height * 0.08f, base.y - height * grow * 0.5f, top.x, top.y)
        }
        drawPath(stem, NatureColors.stem, style = Stroke(width = headRadius * 0.2f, cap = StrokeCap.Round))
        // A leaf once the stem is partly up.
        if (grow > 0.3f) {
            // Maps grow 0.3 to 0.7 onto 0 to 1 and holds at 1 after, e.g. grow 0.5 gives a
            // half-sized leaf.
            val leafGrow = ((grow - 0.3f) / 0.4f).coerceAtMost(1f)
            drawLeaf(Offset(base.x + headRadius * 0.45f, base.y - height * grow * 0.22f),
                headRadius * 1.2f * leafGrow, 55f, NatureColors.stem)
        }
        // Flower head.
        if (bloom <= 0f) return@withTransform
        // Petal length grows with the bloom.
        val petalLength = headRadius * bloom
        val petals = 13
        // Petals turn by twice the sway on top of the stem's own rotation, so the head spins
        // slightly as it sways.
        repeat(petals) { index ->
            val angle = index * 360f / petals + sway * 2f
            withTransform({ rotate(angle, top) }) {
                val width = petalLength * 0.34f
                // Each oval sits above top and stops 5% of its length short of it, leaving the
                // centre for the heart.
                drawOval(
                    NatureColors.petal,
                    Offset(top.x - width / 2f, top.y - petalLength),
                    Size(width, petalLength * 0.95f),
                )
                drawOval(
                    NatureColors.petalEdge,
                    Offset(top.x - width / 2f, top.y - petalLength),
                    Size(width, petalLength * 0.95f),
                    style = Stroke(width = headRadius * 0.05f),
                )
            }
        }
        // The golden heart.
        val heartRadius = headRadius * 0.34f * bloom.coerceAtMost(1f)
        // Petals grow with any bloom value, but the heart is capped at bloom 1.
        drawCircle(NatureColors.daisyCenter, heartRadius, top)
        drawCircle(NatureColors.daisyCenterDark, heartRadius, top, style = Stroke(width = headRadius * 0.07f))
    }
}

/**
 * Cartoon sun: soft glow + rotating chunky rays + round core.
 *
 * [halo] sets the glow radius in multiples of the core radius.
 */
fun DrawScope.drawSun(center: Offset, coreRadius: Float, spin: Float, pulse: Float, halo: Float = 2.6f) {
    // Outer glow.
    val glowRadius = coreRadius * (halo + pulse * 0.6f)
    // The default halo reaches 2.6 core radii at pulse 0 and 3.2 at pulse 1.
    drawCircle(
        Brush.radialGradient(
            listOf(NatureColors.sunRay.copy(alpha = 0.5f), NatureColors.sunRay.copy(alpha = 0f)),
            center = center,
            radius = glowRadius,
        ),
        radius = glowRadius,
        center = center,
    )
    // Rays: rotating triangles from the inner radius outward.
    val rays = Path()
    // The ray bases sit outside the core radius, so each triangle starts just clear of the disc
    // drawn over it.
    val inner = coreRadius * 1.15f
    val rayCount = 12
    for (index in 0 until rayCount) {
        // Even rays are longer and pulse twice as much, giving alternating long and short rays.
        val outer = coreRadius * (if (index % 2 == 0) 1.95f + pulse * 0.3f else 1.6f + pulse * 0.15f)
        val half = if (index % 2 == 0) 0.18f else 0.13f
        // Rays sit 30° apart; the half-widths (0.18 or 0.13) are radians, added to this radian
        // angle, not degrees.
        val base = Math.toRadians((spin + index * (360f / rayCount)).toDouble()).toFloat()
        val a = point(center, inner, base - half)
        val b = point(center, outer, base)
        val c = point(center, inner, base + half)
        rays.moveTo(a.x, a.y); rays.lineTo(b.x, b.y); rays.lineTo(c.x, c.y); rays.close()
    }
    drawPath(rays, NatureColors.sunRay)
    // Core.
    drawCircle(
        Brush.radialGradient(
            listOf(NatureColors.sunCore, NatureColors.sunEdge),
            center = Offset(center.x - coreRadius * 0.3f, center.y - coreRadius * 0.3f),
            radius = coreRadius * 1.5f,
        ),
        radius = coreRadius,
        center = center,
    )
}

/**
 * Angles are in radians, measured clockwise from twelve o'clock: angle 0 gives the point directly
 * above center, and π/2 the point to its right.
 */
private fun point(center: Offset, radius: Float, angle: Float): Offset =
    Offset(center.x + sin(angle) * radius, center.y - cos(angle) * radius)

/**
 * Little round bee. Drawn facing right and mirrored around [center] when
 * [facingRight] is false.
 */
fun DrawScope.drawBee(center: Offset, size: Float, facingRight: Boolean, wingFlap: Float) {
    // Scale -1 about center mirrors the whole bee, so everything below is laid out facing right.
    withTransform({ scale(if (facingRight) 1f else -1f, 1f, center) }) {
        val wingLift = size * (0.38f + wingFlap * 0.12f)
        for (side in listOf(-0.22f, 0.02f)) {
            // Each wing's bottom edge stays at center.y - 0.2·size while wingLift raises its top,
            // so a flap stretches the wing upward.
            drawOval(NatureColors.beeWing, Offset(center.x + size * side, center.y - size * 0.20f - wingLift), Size(size * 0.32f, wingLift))
            drawOval(NatureColors.beeWingEdge, Offset(center.x + size * side, center.y - size * 0.20f - wingLift), Size(size * 0.32f, wingLift), style = Stroke(width = size * 0.03f))
        }
        // Oval body, then dark stripes clipped to it.
        val body = Path().apply { addOval(Rect(Offset(center.x - size * 0.5f, center.y - size * 0.3f), Size(size, size * 0.6f))) }
        // Wings are drawn first so the body covers their roots.
        drawPath(body, NatureColors.beeBody)
        // The clip keeps the stripes inside the oval body.
        clipPath(body) {
            for (stripe in listOf(-0.18f, 0.08f)) {
                drawRect(NatureColors.beeStripe, Offset(center.x + size * stripe, center.y - size * 0.3f), Size(size * 0.13f, size * 0.6f))
            }
            // This strip, clipped to the oval, darkens the tail end, which is on the left when
            // facing right.
            drawRect(NatureColors.beeStripe, Offset(center.x - size * 0.50f, center.y - size * 0.3f), Size(size * 0.12f, size * 0.6f))
        }
        // Eye.
        drawCircle(NatureColors.beeStripe, size * 0.06f, Offset(center.x + size * 0.32f, center.y - size * 0.06f))
    }
}

/**
 * Streak of wind. Curly ones get a spiral at the head so they read as a gust
 * instead of a dash.
 */
fun DrawScope.drawWindStreak(
    head: Offset,
    length: Float,
    bend: Float,
    alpha: Float,
    thickness: Float,
    curl: Boolean,
) {
    // Skips drawing once the streak has faded out.
    if (alpha <= 0.01f) return
    // The end sits 0.4 × bend below the head while the control point sits bend above, giving the
    // streak an arc.
    val end = Offset(head.x + length, head.y + bend * 0.4f)
    val path = Path().apply {
        moveTo(head.x, head.y)
        quadraticBezierTo(head.x + length * 0.5f, head.y - bend, end.x, end.y)
    }
    // Fades out along the span.
    drawPath(
        path,
        Brush.horizontalGradient(
            listOf(NatureColors.wind.copy(alpha = alpha), NatureColors.wind.copy(alpha = alpha * 0.6f), Color.Transparent),
            startX = head.x, endX = end.x,
        ),
        style = Stroke(width = thickness, cap = StrokeCap.Round),
    )
    if (curl) {
        // Curl at the head: going the long way around hooks the streak.
        val radius = thickness * 3.2f
        // In Compose, 270° is twelve o'clock and a negative sweep runs counterclockwise, so the
        // arc leaves a 60° gap at the upper right; the box puts the circle's bottom on the head.
        drawArc(
            NatureColors.wind.copy(alpha = alpha),
            startAngle = 270f, sweepAngle = -300f,
            useCenter = false,
            topLeft = Offset(head.x - radius, head.y - radius * 2f),
            size = Size(radius * 2f, radius * 2f),
            style = Stroke(width = thickness * 0.8f, cap = StrokeCap.Round),
        )
    }
}
