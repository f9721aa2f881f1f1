package com.welbeno.wardrobe.ml

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Lokaler Hintergrundentferner auf Basis von U²-Netp (ONNX).
 *
 * Verwendung:
 * ```
 * val service = BackgroundRemovalService(context)
 * service.warmUp()                        // optional, lädt das Modell
 * val maske = service.run(bitmap320)      // 320x320 ARGB_8888 -> 320x320 FloatArray
 * service.close()
 * ```
 *
 * Erwartete Asset-Datei: assets/u2netp.onnx.
 *
 * Threading: Alle Aufrufe sind thread-safe, ONNX-Inferenz wird auf `Dispatchers.Default`
 * ausgeführt. Das Modell wird nur einmal geladen und vom ersten Aufruf bis `close()`
 * gehalten. Schließe den Service wenn du ihn nicht mehr brauchst um Speicher freizugeben.
 */
class BackgroundRemovalService(
    private val appContext: Context,
    private val modelAsset: String = MODEL_ASSET
) {

    @Volatile private var env: OrtEnvironment? = null
    @Volatile private var session: OrtSession? = null
    private val mutex = Mutex()
    private val closed = AtomicBoolean(false)

    /**
     * Lädt die ONNX-Session falls noch nicht geschehen. Gut zum Warm-Up nach dem Start.
     */
    suspend fun warmUp() = withContext(Dispatchers.IO) {
        // A closed service is never reloaded here; calls after close() fail instead of quietly
        // opening a new session.
        if (closed.get()) throw IllegalStateException("Service wurde bereits geschlossen")
        ensureSession()
    }

    /**
     * Führt U²-Netp auf [bitmap] aus und liefert die rohe Masken-Map.
     * Erwartet ein ARGB_8888-Bitmap mit Größe 320x320 -- bei anderen Größen wird
     * das Bitmap auf 320x320 skaliert.
     *
     * @return FloatArray der Länge 320*320 mit Wahrscheinlichkeit "Vordergrund" in 0..1
     */
    suspend fun run(bitmap: Bitmap): FloatArray = mutex.withLock {
        if (closed.get()) throw IllegalStateException("Service wurde bereits geschlossen")
        val s = ensureSession()
        val e = env ?: throw IllegalStateException("OrtEnvironment nicht initialisiert")

        // The shape 1×3×320×320 describes exactly the 307200 floats the preprocessor writes. The
        // input tensor is closed by use only after inference has finished.
        OnnxTensor.createTensor(e, BitmapPreprocessor.toInputTensor(bitmap), longArrayOf(1, BitmapPreprocessor.CHANNELS.toLong(), BitmapPreprocessor.INPUT_SIZE.toLong(), BitmapPreprocessor.INPUT_SIZE.toLong())).use { tensor ->
            val inputName = s.inputNames.firstOrNull() ?: throw IllegalStateException("ONNX-Session hat keinen Input-Namen")
            // Inference moves to Dispatchers.Default while the mutex is still held, so each
            // service runs only one inference at a time.
            withContext(Dispatchers.Default) {
                s.run(mapOf(inputName to tensor)).use { result ->
                    extractMask(result[0] as OnnxTensor)
                }
            }
        }
    }

    /**
     * Hilfsfunktion: Lädt bei Bedarf die ONNX-Session aus dem Asset und gibt Input-/Output-Namen zurück.
     * Nur für Diagnose -- normalerweise nicht benötigt.
     */
    suspend fun describeModel(): ModelDescription = withContext(Dispatchers.IO) {
        if (closed.get()) throw IllegalStateException("Service wurde bereits geschlossen")
        val s = ensureSession()
        ModelDescription(
            inputNames = s.inputNames.toList(),
            outputNames = s.outputNames.toList(),
            inputInfo = s.inputInfo.toString(),
            outputInfo = s.outputInfo.toString()
        )
    }

    fun close() {
        // compareAndSet makes close idempotent: only the first caller closes the session, and
        // later calls return immediately.
        if (!closed.compareAndSet(false, true)) return
        // Waits for a running inference, which holds the mutex, before the session is freed.
        runBlocking {
            mutex.withLock {
                try {
                    session?.close()
                } catch (t: Throwable) {
                    Log.w(TAG, "Fehler beim Schließen der OrtSession", t)
                }
                session = null
                env = null
            }
        }
    }

    private fun ensureSession(): OrtSession {
        session?.let { return it }
        // The second check inside the lock means concurrent first callers create only one session.
        // @Volatile lets the unlocked first check see a session published here.
        synchronized(this) {
            session?.let { return it }
            val s = createSession()
            session = s
            return s
        }
    }

    private fun createSession(): OrtSession {
        val e = OrtEnvironment.getEnvironment()
        // env is assigned before the session is stored, so run() finds env already set once
        // ensureSession() has returned.
        env = e
        val bytes = appContext.assets.open(modelAsset).use { it.readBytes() }
        // 2 Intra-Op-Threads für die ONNX-Inferenz.
        val opts = OrtSession.SessionOptions().apply {
            setIntraOpNumThreads(2)
        }
        return e.createSession(bytes, opts)
    }

    private fun extractMask(output: OnnxTensor): FloatArray {
        val buffer = output.floatBuffer
        val needed = BitmapPreprocessor.INPUT_SIZE * BitmapPreprocessor.INPUT_SIZE
        // The output must hold at least 320*320 = 102400 floats. Only the first 102400 are copied
        // if it is larger.
        require(buffer.capacity() >= needed) {
            "Output-Tensor hat ${buffer.capacity()} Floats, erwartet mindestens $needed"
        }
        val mask = FloatArray(needed)
        // Rewinding makes the copy start at index 0 whatever the buffer's current position is.
        buffer.rewind()
        buffer.get(mask, 0, needed)
        // Values are clamped into the documented range, e.g. 1.02 becomes 1.0 and -0.01 becomes
        // 0.0.
        for (i in mask.indices) mask[i] = mask[i].coerceIn(0f, 1f)
        return mask
    }

    data class ModelDescription(
        val inputNames: List<String>,
        val outputNames: List<String>,
        val inputInfo: String,
        val outputInfo: String
    )

    companion object {
        private const val TAG = "BgRemoval"
        const val MODEL_ASSET = "u2netp.onnx"
    }
}
