package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.random.Random

/**
 * Owns the randomised firing of one kind of creature cue. Members join/leave.
 * Whenever it actually fires a cue it first awaits the next frame —
 * so the new flipper/dancer is composed, measured and laid out before it is emitted —
 * then picks the next cue and emits it.
 */
class NatureConductor(
    private val gapMs: LongRange,
    private val random: Random,
) {
    /**
     * A set, so joining twice with the same token is a no-op. Insertion order is kept for toList.
     */
    private val members = LinkedHashSet<Any>()
    /**
     * No replay and drop-oldest, so tryEmit never suspends. Past four unconsumed cues, the oldest
     * is lost.
     */
    private val _cues = MutableSharedFlow<Any>(
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val cues: SharedFlow<Any> = _cues.asSharedFlow()

    fun join(token: Any) { members.add(token) }

    fun leave(token: Any) { members.remove(token) }

    /**
     * Never returns; it stops only when its coroutine is cancelled.
     */
    suspend fun conduct() {
        var last: Any? = null
        while (true) {
            delay(nextGapMs(gapMs, random))
            // With no members the gap still elapses, so idle looping waits rather than spins.
            if (members.isEmpty()) continue
            withFrameNanos { /* let the new creature compose + attach before its cue */ }
            // Snapshot, so join or leave during pickNext can't disturb the iteration. Null skips
            // to another gap.
            val next = pickNext(members.toList(), last, random) ?: continue
            last = next
            _cues.tryEmit(next)
        }
    }
}

/** Gaps between flip cues and between vibe cues. */
internal val FLIP_GAP_MS = 6_000L..14_000L
internal val VIBE_GAP_MS = 5_000L..12_000L

/** A random gap within [range], both ends included. */
internal fun nextGapMs(range: LongRange, random: Random): Long = random.nextLong(range.first, range.last + 1)

/** A random member other than [last] when there is one; null when [members] is empty. */
internal fun pickNext(members: List<Any>, last: Any?, random: Random): Any? =
    members.filter { it !== last }.ifEmpty { members }.randomOrNull(random)
