package com.welbeno.wardrobe.ml

import android.graphics.Bitmap

/**
 * Orchestriert einen zweiten Inferenz-Lauf auf einer grob gerechneten
 * Maske für höhere Detailtreue:
 *
 * 1. Bounding-Box aus [currentMask] extrahieren (mit Padding).
 * 2. Original-Bitmap auf diese Bounding-Box cropen.
 * 3. Crop an [inferMask] geben → feinere Ausgabemaske.
 * 4. Feine Maske auf Crop-Dimensionen dekodieren und als ARGB_8888-Bitmap
 *    rendern.
 * 5. Feine Maske in eine Kopie von [currentMask] zurückkomponieren —
 *    Pixel innerhalb der Bounding-Box werden mit den feinen Alpha-Werten
 *    ersetzt, der Rest bleibt unverändert.
 *
 * Die [inferMask]-Lambda liefert die Maske als FloatArray.
 */
class MaskReRunner(
    private val inferMask: suspend (Bitmap) -> FloatArray,
) {
    /**
     * Führt einen zweiten Inferenz-Durchlauf auf der Bounding-Box der
     * [currentMask] aus und mischt das Ergebnis in die Maske zurück.
     *
     * @return Neue, kombinierte Maske — oder `null` bei leerer Eingabemaske
     *   (keine Foreground-Pixel → Refinement überspringen).
     */
    suspend fun reRunOnBoundingBox(
        original: Bitmap,
        currentMask: Bitmap,
        paddingRatio: Float = 0.1f,
        alphaThreshold: Int = 32,
    ): Bitmap? {
        // The box comes from the mask but crops the original, so both need identical dimensions.
        require(original.width == currentMask.width && original.height == currentMask.height) {
            "Original und Maske müssen gleiche Dimensionen haben: " +
                "original ${original.width}×${original.height}, mask ${currentMask.width}×${currentMask.height}"
        }
        require(original.config == Bitmap.Config.ARGB_8888) {
            "Original muss ARGB_8888 sein, war ${original.config}"
        }
        require(currentMask.config == Bitmap.Config.ARGB_8888) {
            "Maske muss ARGB_8888 sein, war ${currentMask.config}"
        }

        // An empty mask returns null before any inference runs.
        val bbox = computeMaskBoundingBox(currentMask, alphaThreshold, paddingRatio)
            ?: return null

        // Crop auf die Bounding-Box — die Inferenz sieht nur den Subject-Bereich.
        val cropOriginal = Bitmap.createBitmap(original, bbox.minX, bbox.minY, bbox.width, bbox.height)

        // Zweiter Inferenz-Lauf auf dem Crop.
        val fineFloat = inferMask(cropOriginal)
        // inferMask must return a mask sized to the padded crop, bbox.width × bbox.height.
        val fineBbox = MaskComposer.floatMaskToBitmap(fineFloat, bbox.width, bbox.height)

        // Komponieren: Kopie der ursprünglichen Maske bearbeiten.
        val result = currentMask.copy(Bitmap.Config.ARGB_8888, true)
        // The box includes padding, so the fine alpha also overwrites that padded margin.
        val finePixels = IntArray(bbox.width * bbox.height)
        fineBbox.getPixels(finePixels, 0, bbox.width, 0, 0, bbox.width, bbox.height)
        // Whole ARGB values are replaced inside the box; pixels outside it keep currentMask
        // values.
        result.setPixels(finePixels, 0, bbox.width, bbox.minX, bbox.minY, bbox.width, bbox.height)

        // currentMask itself is not modified; the result is a separate mutable copy.
        return result
    }
}
