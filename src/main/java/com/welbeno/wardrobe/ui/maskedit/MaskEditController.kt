package com.welbeno.wardrobe.ui.maskedit

import android.graphics.Bitmap
import android.graphics.PointF
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * Datenbesitzer für den Mask-Editor.
 *
 * Hält sowohl den Pinsel-/Maskenzustand AUCH den View-Zustand (Zoom, Pan,
 * Navigate-Modus). Darueber hinaus enthaelt die Klasse die Operationen
 * View-Transform (applyTransform) und Reset auf fit-center.
 */
class MaskEditController(
    val original: Bitmap,
    initialMask: Bitmap
) {
    val brushEngine = MaskBrushEngine.from(initialMask)

    /**
     * Compose cannot see pixel changes inside the mask bitmap, so canvas readers key on this
     * counter. Every path that changes mask pixels, undo and redo included, must increment it.
     */
    var maskVersion by mutableIntStateOf(0)
        private set
    var tool by mutableStateOf(MaskEditTool.BrushErase)
        private set
    /**
     * Starts at 5 + 35 = 40, inside the 5..200 range that updateBrushSize enforces.
     */
    var brushSize by mutableFloatStateOf(MIN_BRUSH_SIZE + 35f) // ~40px
        private set
    var tolerance by mutableFloatStateOf(40f)
        private set
    var pickedColor by mutableStateOf<Int?>(null)
        private set
    var hasUnsavedChanges by mutableStateOf(false)
        private set

    // === View-State / Transform ===
    // zoom: 1..MAX_ZOOM ('fit-center' ist Basis). pan: Versatz in Canvas-Pixeln.
    // isNavigateMode: Wenn true, interpretiert der Canvas Touch-Events als
    // Pinch/Pan-Gesten statt als Pinsel-Striche.
    var zoom by mutableFloatStateOf(1f)
        private set
    var pan by mutableStateOf(Offset.Zero)
        private set
    var isNavigateMode by mutableStateOf(false)
        private set

    /** Aktuelle Maske der Pinsel-Engine. */
    val currentMask: Bitmap
        get() = brushEngine.currentBitmap

    fun selectTool(t: MaskEditTool) { tool = t }
    fun updateBrushSize(s: Float) { brushSize = s.coerceIn(MIN_BRUSH_SIZE, MAX_BRUSH_SIZE) }
    fun updateTolerance(t: Float) { tolerance = t.coerceIn(0f, MAX_TOLERANCE) }

    // ==== View-Operationen ====

    /**
     * Schaltet den Navigate-Modus um.
     */
    fun toggleNavigateMode() { isNavigateMode = !isNavigateMode }

    /**
     * Wendet eine Geste (zoom + pan) auf den View-Zustand an. Clamp auf
     * [MIN_ZOOM..MAX_ZOOM]; der Gesten-Mittelpunkt bleibt dabei stabil.
     */
    fun applyTransform(centroid: Offset, gestureZoom: Float, gesturePan: Offset, canvasCenter: Offset) {
        val newTr = applyCentroidStableTransform(
            oldZoom = zoom,
            oldPan = pan,
            centroid = centroid,
            canvasCenter = canvasCenter,
            gestureZoom = gestureZoom,
            gesturePan = gesturePan,
            minZoom = MIN_ZOOM,
            maxZoom = MAX_ZOOM
        )
        // The helper keeps zoom within 1..8. Pan has no bounds.
        zoom = newTr.zoom
        pan = newTr.pan
    }

    /**
     * "FIT"/"Reset": Setzt View-Zustand auf fit-center default (zoom 1,
     * pan 0). Maske und Undo-Geschichte bleiben unberuehrt.
     */
    fun resetView() { zoom = 1f; pan = Offset.Zero }

    /**
     * Uebernimmt das Ergebnis des Reruns: Maskenzustand wird ueber
     * rebaseTo(...) geschrieben, maskVersion +1.
     */
    fun applyReRunResult(newMask: Bitmap) {
        brushEngine.rebaseTo(newMask)
        // A rerun result counts as an unsaved edit, like a brush stroke.
        hasUnsavedChanges = true
        maskVersion++
    }

    /**
     * Einzelner Strich aus einer Canvas-Geste (Touch-Events bereits in
     * Bitmap-Koords konvertiert). Wendet den Strich ueber die Engine an
     * und markiert unsaved.
     *
     * Wird NUR im Pinsel-Tool gerufen; bei anderen Tools ist der Aufruf ein
     * No-Op.
     */
    fun applyBrushStroke(points: List<PointF>) {
        // The tool check runs first. For any non-brush tool nothing is applied and no state
        // changes, even when points is non-empty.
        val mode = when (tool) {
            MaskEditTool.BrushErase -> MaskBrushEngine.BrushMode.Erase
            MaskEditTool.BrushAdd -> MaskBrushEngine.BrushMode.Add
            else -> return
        }
        if (points.isEmpty()) return
        brushEngine.applyStroke(points, brushSize, mode)
        maskVersion++
        hasUnsavedChanges = true
    }

    /**
     * Farbpipette + globale Toleranz-Loeschung. Sampelt die Farbe aus dem
     * UNVERAENDERTEN Original und loescht in der Maske alle Pixel, deren
     * Originalfarbe innerhalb der Toleranz liegt. Wurden Pixel veraendert:
     * bumpt maskVersion und markiert unsaved.
     */
    fun pickAndApplyTolerance(x: Int, y: Int) {
        if (tool != MaskEditTool.ColorPickErase) return
        // Out-of-range coordinates return before sampling, so pickedColor keeps its previous
        // value.
        if (x !in 0 until original.width || y !in 0 until original.height) return
        val color = ColorPickEngine.sampleColor(original, x, y)
        pickedColor = color
        val changedPixels = ColorPickEngine.applyToleranceGlobal(
            original,
            currentMask,
            color,
            tolerance,
            ColorPickEngine.ToleranceMode.Erase
        )
        // A pick that matches no pixel still updates pickedColor but leaves the version and the
        // unsaved flag alone.
        if (changedPixels > 0) {
            maskVersion++
            hasUnsavedChanges = true
        }
    }

    /**
     * Undo and redo bump the version but leave hasUnsavedChanges as it was.
     */
    fun undo() {
        if (brushEngine.canUndo()) { brushEngine.undo(); maskVersion++ }
    }
    fun redo() {
        if (brushEngine.canRedo()) { brushEngine.redo(); maskVersion++ }
    }
    fun canUndo(): Boolean = brushEngine.canUndo()
    fun canRedo(): Boolean = brushEngine.canRedo()

    /**
     * Setzt die Maske auf den Ausgangsstand zurueck und loescht den
     * Pipetten-Zustand.
     */
    fun reset() {
        brushEngine.resetToInitial()
        pickedColor = null
        // Only reset clears the unsaved flag. Zoom and pan are not touched.
        hasUnsavedChanges = false
        maskVersion++
    }

    /**
     * Only the brush engine is released. The original and initialMask bitmaps are left to the
     * caller.
     */
    fun release() {
        brushEngine.release()
    }

    companion object {
        /** Minimaler/maximaler Pinsel-Radius. */
        const val MIN_BRUSH_SIZE = 5f
        const val MAX_BRUSH_SIZE = 200f
        /** Toleranz-Bereich (0..120). */
        const val MAX_TOLERANCE = 120f
        /** Zoom-Grenzen fuer Navigate-Gestures (multiplikativ auf fit-center). */
        const val MIN_ZOOM = 1f
        const val MAX_ZOOM = 8f
    }
}

/**
 * Composable-Helfer: liefert dem Screen einen Controller, der neu erzeugt
 * wird, sobald sich Original oder Ausgangsmaske aendern.
 */
@Composable
fun rememberMaskEditController(
    original: Bitmap,
    initialMask: Bitmap
): MaskEditController {
    // A change to either bitmap yields a new controller whose tool, zoom and pan start from their
    // defaults.
    return remember(original, initialMask) {
        MaskEditController(original, initialMask)
    }
}
