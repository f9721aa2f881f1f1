package com.welbeno.wardrobe.ui.common.photopipeline

import android.graphics.Bitmap
import android.util.Log
import com.welbeno.wardrobe.ml.BitmapRotator
import com.welbeno.wardrobe.ml.MaskComposer
import com.welbeno.wardrobe.ml.MaskReRunner
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Drives one photo through capture, mask inference, preview, rotation and mask editing. Each async
 * result is applied only while the generation it started under is still current.
 */
class PhotoPipelineController(
    private val scope: CoroutineScope,
    private val inferMask: suspend (Bitmap) -> FloatArray,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {

    private val _state = MutableStateFlow(PhotoPipelineState())
    val state: StateFlow<PhotoPipelineState> = _state.asStateFlow()

    // Generation-Counter - jeder neue Foto-Lauf erhoeht ihn,
    // alte Inference-Ergebnisse werden dann verworfen statt im Edge-Case zu ueberschreiben.
    private val generation = AtomicInteger(0)
    private val rotation = Mutex()

    private var inferenceJob: Job? = null

    fun chooseSource(source: PhotoSource) {
        // Only the source changes. The phase is left as it is.
        _state.update { it.copy(source = source) }
    }

    fun onImageCaptured(original: Bitmap) {
        // Increment before cancelling, so a result already past its last cancellation point still
        // fails the generation check below.
        val myGeneration = generation.incrementAndGet()
        inferenceJob?.cancel()
        _state.update {
            it.copy(
                phase = PhotoPipelinePhase.Processing,
                originalBitmap = original,
                currentMask = null,
                maskedBitmap = null,
                error = null,
            )
        }

        inferenceJob = scope.launch {
            try {
                val maskFloats: FloatArray = inferMask(original)
                // Converting and composing the bitmaps runs on defaultDispatcher. inferMask itself
                // runs on the scope's dispatcher.
                val (mask, masked) = withContext(defaultDispatcher) {
                    // The mask is built at the original's size, so composing aligns pixel for
                    // pixel.
                    val maskBitmap = MaskComposer.floatMaskToBitmap(
                        maskFloats,
                        original.width,
                        original.height,
                    )
                    val composed = MaskComposer.composeFromBitmap(original, maskBitmap)
                    maskBitmap to composed
                }
                // Kein veralteter Lauf darf die State ueberschreiben
                if (generation.get() != myGeneration) return@launch
                _state.update {
                    it.copy(phase = PhotoPipelinePhase.Preview, currentMask = mask, maskedBitmap = masked)
                }
            } catch (t: Throwable) {
                // Rethrow so cancellation keeps propagating instead of being shown as a
                // ProcessingFailed error.
                if (t is CancellationException) throw t
                // A run that is stale and then fails must not replace the newer run's state with
                // an error.
                if (generation.get() != myGeneration) return@launch
                Log.e(TAG, "BG-Removal fehlgeschlagen", t)
                _state.update {
                    it.copy(
                        phase = PhotoPipelinePhase.SourcePick,
                        source = null,
                        error = PhotoPipelineError.ProcessingFailed(t.message ?: t::class.simpleName.orEmpty()),
                    )
                }
            }
        }
    }

    /** Bricht den aktuellen Foto-Lauf ab und geht zurueck zur Quellwahl. */
    fun reset(source: PhotoSource? = null, error: PhotoPipelineError? = null) {
        // Bumping the generation makes any pending inference, rotation or save drop its result,
        // even if it is already past cancellation.
        generation.incrementAndGet()
        inferenceJob?.cancel()
        inferenceJob = null
        _state.update {
            it.copy(
                phase = PhotoPipelinePhase.SourcePick,
                source = source,
                originalBitmap = null,
                currentMask = null,
                maskedBitmap = null,
                error = error,
            )
        }
    }

    /** Retake: verwirft einfach das aktuelle Foto, geht zurueck zu SourcePick. */
    fun retake() {
        reset()
    }

    /** Dreht das aktuelle Original + Maske + Maskiertes-Bild
     *  in der Preview-Phase um 90°. */
    fun rotateMaskedQuarterTurn(clockwise: Boolean) {
        val s = _state.value
        if (s.phase != PhotoPipelinePhase.Preview) return
        // Rotation does not bump the generation. A reset or a new capture during the rotation
        // discards its result.
        val myGeneration = generation.get()
        // Turns run one after another, each on the bitmaps the one before it left.
        scope.launch { rotation.withLock {
            val now = _state.value
            val orig = now.originalBitmap ?: return@withLock
            val mask = now.currentMask ?: return@withLock
            val masked = now.maskedBitmap ?: return@withLock
            // All three bitmaps are rotated together so original, mask and masked image keep
            // matching dimensions.
            val (rotatedOrig, rotatedMask, rotatedMasked) = withContext(defaultDispatcher) {
                Triple(
                    BitmapRotator.rotateQuarterTurn(orig, clockwise),
                    BitmapRotator.rotateQuarterTurn(mask, clockwise),
                    BitmapRotator.rotateQuarterTurn(masked, clockwise),
                )
            }
            // Veralteter Lauf darf nicht gewinnen (Generation-Check)
            if (generation.get() != myGeneration) return@withLock
            _state.update {
                it.copy(
                    originalBitmap = rotatedOrig,
                    currentMask = rotatedMask,
                    maskedBitmap = rotatedMasked,
                )
            }
        } }
    }

    /**
     * Oeffnet den Maskenbearbeitungs-Schritt - NUR in der Preview-Phase und wenn
     *  ein Original + eine Maske im State stehen. Fehlt eines davon, bleibt die
     *  Phase unveraendert.
     */
    fun enterMaskEdit() {
        val s = _state.value
        if (s.phase != PhotoPipelinePhase.Preview) return
        // The editor needs both the original and a mask. Without them the phase stays Preview.
        if (s.originalBitmap == null || s.currentMask == null) return
        _state.update { it.copy(phase = PhotoPipelinePhase.MaskEdit, error = null) }
    }

    /**
     * Verwirft die Editor-Aenderung und kehrt zur Preview zurueck.
     * Original, alte Maske und Maskiertes-Bild bleiben unveraendert. Nur in
     * [PhotoPipelinePhase.MaskEdit] wirksam.
     */
    fun cancelMaskEdit() {
        if (_state.value.phase != PhotoPipelinePhase.MaskEdit) return
        _state.update { it.copy(phase = PhotoPipelinePhase.Preview) }
    }

    /**
     * Uebernimmt die editierte Maske in den State, recomposiert das
     * Maskiertes-Bild auf [defaultDispatcher] und kehrt zur Preview zurueck.
     * Nur in [PhotoPipelinePhase.MaskEdit] wirksam.
     */
    fun saveMaskEdit(newMask: Bitmap) {
        val s = _state.value
        if (s.phase != PhotoPipelinePhase.MaskEdit) return
        val orig = s.originalBitmap ?: return
        // The new mask is applied only if no reset or new capture happened while composing.
        val myGeneration = generation.get()
        scope.launch {
            val composed = withContext(defaultDispatcher) {
                MaskComposer.composeFromBitmap(orig, newMask)
            }
            // Veralteter Lauf darf nicht gewinnen (Generation-Check)
            if (generation.get() != myGeneration) return@launch
            _state.update {
                it.copy(
                    phase = PhotoPipelinePhase.Preview,
                    currentMask = newMask,
                    maskedBitmap = composed,
                )
            }
        }
    }

    /**
     * Created only on the first re-run, then reused.
     */
    private val maskReRunner: MaskReRunner by lazy {
        MaskReRunner(inferMask)
    }

    /**
     * Re-Run der Inferenz auf dem Bounding-Box-Ausschnitt der aktuellen
     * Editor-Maske; die Arbeit leistet [MaskReRunner].
     */
    suspend fun reRunMaskInBoundingBox(
        original: Bitmap,
        currentMaskInEditor: Bitmap,
    ): Bitmap? {
        return maskReRunner.reRunOnBoundingBox(original, currentMaskInEditor)
    }

    companion object {
        private const val TAG = "PhotoPipeline"
    }
}
