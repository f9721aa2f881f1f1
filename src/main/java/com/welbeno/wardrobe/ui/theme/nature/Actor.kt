package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * A one-shot animation overlay for [AmbientStage].
 *
 * [startNanos] is set by the first [stamp] call; until then the actor reports
 * no progress and is never done.
 */
internal abstract class Actor(val durationMs: Long) {
    /**
     * Long.MIN_VALUE is the unstamped marker that progress, seconds and isDone all check.
     */
    var startNanos: Long = Long.MIN_VALUE
        private set

    /**
     * Only the first call takes effect, so stamping on every frame keeps the original start.
     */
    fun stamp(nowNanos: Long) { if (startNanos == Long.MIN_VALUE) startNanos = nowNanos }

    /** Eased-free linear 0→1 progress; 0 until stamped, clamped after. */
    fun progress(nowNanos: Long): Float =
        if (startNanos == Long.MIN_VALUE) 0f
        else ((nowNanos - startNanos) / 1_000_000f / durationMs).coerceIn(0f, 1f)

    /** Seconds since activation — for looping motion inside a one-shot. */
    fun seconds(nowNanos: Long): Float =
        if (startNanos == Long.MIN_VALUE) 0f else (nowNanos - startNanos) / 1e9f

    /**
     * Checked in nanoseconds: durationMs 1500 is done once 1_500_000_000 ns have passed.
     */
    fun isDone(nowNanos: Long): Boolean =
        startNanos != Long.MIN_VALUE && nowNanos - startNanos >= durationMs * 1_000_000L

    abstract fun DrawScope.render(t: Float, seconds: Float)
}
