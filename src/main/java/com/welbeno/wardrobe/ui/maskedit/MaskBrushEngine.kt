/*
 * Keeps an editable ARGB_8888 copy of a starting mask and paints round-capped brush strokes onto
 * it, either adding opaque white or clearing pixels to transparent. Each applied stroke is
 * recorded. Undo drops the last stroke and rebuilds the copy from the starting mask by replaying
 * the rest, while redo draws a single stroke on top. A new stroke empties the redo list, and
 * rebasing swaps the starting mask and discards both histories. After release, reading the bitmap
 * and the stroke, undo, redo, reset and rebase calls throw IllegalStateException, while canUndo
 * and canRedo just return false.
 */
package com.welbeno.wardrobe.ui.maskedit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/**
 * Reine Maskenmanipulation mit Brush/Eraser und Undo/Redo.
 *
 * Arbeitet gegen eine Maske, deren Koordinaten bereits im Maskenraum liegen.
 */
class MaskBrushEngine private constructor(
    private var initialMask: Bitmap,
) {

    private val applied = mutableListOf<Stroke>()
    private val undone = mutableListOf<Stroke>()
    /**
     * The working copy is kept apart from initialMask so the starting state stays unpainted and
     * can be replayed from on undo.
     */
    private var current: Bitmap = initialMask.copy(Bitmap.Config.ARGB_8888, true)
    private var released = false

    /** Nur lesen — Änderungen über [applyStroke] / [undo] / [redo] / [resetToInitial]. */
    val currentBitmap: Bitmap
        get() {
            requireNotReleased()
            return current
        }

    val width: Int get() = initialMask.width
    val height: Int get() = initialMask.height

    fun applyStroke(points: List<PointF>, brushSize: Float, mode: BrushMode) {
        requireNotReleased()
        // Empty point lists and non-positive sizes are dropped without being recorded, so they
        // never become undo steps.
        if (points.isEmpty() || brushSize <= 0f) return

        // The points are copied into a new list, so adding to or removing from the caller's list
        // later does not change what a replay draws.
        val stroke = Stroke(points = points.toList(), brushSize = brushSize, mode = mode)
        drawStroke(current, stroke)
        applied.add(stroke)
        // A fresh stroke starts a new branch, so previously undone strokes can no longer be
        // redone.
        undone.clear()
    }

    fun canUndo(): Boolean = !released && applied.isNotEmpty()

    fun canRedo(): Boolean = !released && undone.isNotEmpty()

    fun undo() {
        requireNotReleased()
        if (applied.isEmpty()) return

        val last = applied.removeAt(applied.lastIndex)
        undone.add(last)
        // CLEAR and SRC_OVER overwrite the earlier pixel values, so a stroke cannot be subtracted.
        // Instead the mask is rebuilt from the initial mask by replaying every remaining stroke,
        // and this cost grows with the length of the history.
        rebuildFromInitial()
    }

    fun redo() {
        requireNotReleased()
        if (undone.isEmpty()) return

        val next = undone.removeAt(undone.lastIndex)
        // Only this one stroke is drawn, because current already holds all earlier applied
        // strokes; the result equals a full replay.
        drawStroke(current, next)
        applied.add(next)
    }

    fun resetToInitial() {
        requireNotReleased()
        applied.clear()
        undone.clear()
        rebuildFromInitial()
    }

    /**
     * Wechselt die initiale Maske auf [newInitial].
     *
     * Sämtliche vorhandenen [Stroke]-Historien werden verworfen. [currentBitmap]
     * entspricht direkt nach dem Aufruf [newInitial].
     */
    fun rebaseTo(newInitial: Bitmap) {
        requireNotReleased()
        require(newInitial.config == Bitmap.Config.ARGB_8888) {
            "Neue initiale Maske muss ARGB_8888 sein, war ${newInitial.config}"
        }
        require(newInitial.width == initialMask.width && newInitial.height == initialMask.height) {
            "Neue Maske muss gleiche Dimension wie alte haben: alt ${initialMask.width}×${initialMask.height}, neu ${newInitial.width}×${newInitial.height}"
        }
        // newInitial is kept by reference and never drawn into; only its copy below is painted.
        initialMask = newInitial
        applied.clear()
        undone.clear()
        current = newInitial.copy(Bitmap.Config.ARGB_8888, true)
    }

    fun appliedStrokes(): List<Stroke> = applied.toList()

    fun release() {
        if (released) return
        // Release only sets the flag; no bitmap is recycled here.
        released = true
    }

    private fun requireNotReleased() {
        check(!released) { "Engine wurde bereits freigegeben" }
    }

    private fun rebuildFromInitial() {
        current = initialMask.copy(Bitmap.Config.ARGB_8888, true)
        for (stroke in applied) {
            drawStroke(current, stroke)
        }
    }

    private fun drawStroke(target: Bitmap, stroke: Stroke) {
        val canvas = Canvas(target)
        val paint = createPaint(stroke.brushSize, stroke.mode)
        val path = buildPath(stroke.points)
        // Erase paint uses CLEAR, so the stroke area becomes fully transparent whatever the colour
        // is. Add paints opaque white over the existing pixels.
        canvas.drawPath(path, paint)
    }

    private fun createPaint(brushSize: Float, mode: BrushMode): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = brushSize
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            when (mode) {
                BrushMode.Add -> {
                    color = Color.WHITE
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
                }
                BrushMode.Erase -> {
                    color = Color.TRANSPARENT
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                }
            }
        }
    }

    private fun buildPath(points: List<PointF>): Path {
        val path = Path()
        if (points.isEmpty()) return path

        path.moveTo(points[0].x, points[0].y)
        if (points.size == 1) {
            // A one-point stroke gets a tiny 0.01 px segment, so the round caps draw a dot about
            // brushSize wide at the tap.
            path.lineTo(points[0].x, points[0].y + 0.01f)
        } else {
            for (index in 1 until points.size) {
                path.lineTo(points[index].x, points[index].y)
            }
        }
        return path
    }

    data class Stroke(
        val points: List<PointF>,
        val brushSize: Float,
        val mode: BrushMode,
    )

    enum class BrushMode { Add, Erase }

    companion object {
        /**
         * Only ARGB_8888 masks are accepted, the same rule rebaseTo applies. The given mask
         * becomes the initial state and is copied before any painting.
         */
        fun from(mask: Bitmap): MaskBrushEngine {
            require(mask.config == Bitmap.Config.ARGB_8888) {
                "Maske muss ARGB_8888 sein, war ${mask.config}"
            }
            return MaskBrushEngine(mask)
        }
    }
}
