/*
 * Runs the add-item flow for a wardrobe piece. An image arrives from the camera, the gallery or a
 * shared URI, and then moves through the phases Processing, Preview, Editing, Saving and Done.
 * Every step writes to one ItemAddUiState flow that the screen observes. Background removal uses
 * the container's service, MaskComposer combines the mask with the original, and quarter turns
 * replace the masked bitmap under a mutex. Save checks the form before it stores the image and
 * creates the item. A failure returns the flow to an earlier phase and sets errorMessage.
 */
package com.welbeno.wardrobe.ui.itemadd

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.ml.BitmapRotator
import com.welbeno.wardrobe.ml.MaskComposer
import com.welbeno.wardrobe.ui.common.photopipeline.loadGalleryBitmap
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

/**
 * Hält den Flow-State (Capture → BG-Removal → Edit → Save) + das Formular.
 *
 * Factory nutzt DSL-Initializer damit wir direkt die App-Container-Dependencies
 * bekommen.
 */
class ItemAddViewModel(
    application: Application,
    private val container: WardrobeContainer,
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ItemAddVM"

        /**
         * The initializer casts the Application from the creation extras to WardrobeApp. The
         * ViewModel must therefore be created under that application class, or the cast throws
         * ClassCastException.
         */
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val app = this[APPLICATION_KEY] as WardrobeApp
                ItemAddViewModel(app, app.container)
            }
        }
    }

    private val _uiState = MutableStateFlow(ItemAddUiState())
    /**
     * Serializes quarter turns so that each turn reads the bitmap the previous turn produced,
     * instead of two turns racing on the same input.
     */
    private val rotation = Mutex()
    val uiState: StateFlow<ItemAddUiState> = _uiState.asStateFlow()

    /**
     * The purchase date default is written before the category and share collectors start, so the
     * screen never sees a form without a date.
     */
    init {
        // Default auf "heute" — User darf ändern.
        _uiState.update { it.copy(form = it.form.copy(purchaseDate = LocalDate.now().toString())) }
        loadCategories()
        observePendingShareUri()
    }

    /**
     * Sobald [WardrobeContainer] eine Share-URI ankündigt, direkt in den
     * Source-Pick-Flow umleiten und via [onImageCaptured] verarbeiten.
     * `consumePendingShareUri()` räumt parallel auf — bei mehrfachem Trigger
     * greift dieser Branch nur einmal.
     */
    private fun observePendingShareUri() {
        viewModelScope.launch {
            container.pendingShareUri
                .filterNotNull()
                .collect {
                    // A null from consumePendingShareUri means nothing is pending any more, so
                    // that emission is skipped.
                    val uri = container.consumePendingShareUri() ?: return@collect
                    handleShareUri(uri)
                }
        }
    }

    /**
     * Loads the shared URI on the IO dispatcher. A decoded bitmap goes on to onImageCaptured,
     * which sets Phase.Processing again and starts background removal.
     */
    private suspend fun handleShareUri(uri: Uri) {
        // Processing while the share loads: the screen launches no picker for it.
        _uiState.update {
            it.copy(
                phase = Phase.Processing,
                source = ImageSource.Gallery,
                originalBitmap = null,
                maskedBitmap = null,
                errorMessage = null,
            )
        }
        val ctx = getApplication<Application>()
        val bitmap = withContext(Dispatchers.IO) { loadGalleryBitmap(ctx, uri) }
        if (bitmap != null) {
            onImageCaptured(bitmap)
        } else {
            // Back to SourcePick with the source cleared, so the user starts a fresh pick and the
            // error stays visible.
            _uiState.update {
                it.copy(
                    phase = Phase.SourcePick,
                    source = null,
                    errorMessage = "Geteiltes Bild konnte nicht geladen werden. " +
                        "Versuch's bitte aus der App heraus über „Aus Galerie wählen“.",
                )
            }
        }
    }

    private fun loadCategories() {
        viewModelScope.launch {
            // Each emission replaces the whole list. Sorting by the lowercased name orders "hosen"
            // and "Hemden" as Hemden before hosen, whatever their case.
            container.categoryRepository.observeActive().collect { list ->
                _uiState.update { it.copy(categories = list.sortedBy { c -> c.name.lowercase() }) }
            }
        }
    }

    fun chooseSource(source: ImageSource) {
        _uiState.update { it.copy(source = source) }
    }

    /**
     * Eingangspunkt nach Kamera- oder Galerie-Intent. Hintergrund-Entfernung
     * und MaskComposer-Step laufen im Hintergrund und schreiben das Ergebnis
     * in den State.
     */
    fun onImageCaptured(original: Bitmap) {
        // Clearing maskedBitmap here makes continueToEditing and save return without effect until
        // the new result arrives.
        _uiState.update {
            it.copy(
                phase = Phase.Processing,
                originalBitmap = original,
                maskedBitmap = null,
                errorMessage = null,
            )
        }
        viewModelScope.launch {
            try {
                val mask = container.backgroundRemovalService.run(original)
                val masked = withContext(Dispatchers.Default) { MaskComposer.compose(original, mask) }
                _uiState.update { it.copy(phase = Phase.Preview, maskedBitmap = masked) }
            } catch (t: Throwable) {
                Log.e(TAG, "BG-Removal fehlgeschlagen", t)
                _uiState.update {
                    it.copy(
                        phase = Phase.SourcePick,
                        errorMessage = "Verarbeitung fehlgeschlagen: ${t.message ?: t::class.simpleName}",
                    )
                }
            }
        }
    }

    fun continueToEditing() {
        // This blocks entering Editing before a masked result exists.
        if (_uiState.value.maskedBitmap == null) return
        _uiState.update { it.copy(phase = Phase.Editing) }
    }

    /**
     * Manueller 90°-Dreh des aktuellen BG-Removal-Ergebnisses. Nur in
     * Phase.Preview wirksam. Wir rechnen auf einem Default-Worker und ersetzen
     * `maskedBitmap` — der Save-Pfad arbeitet danach automatisch mit der
     * gedrehten Version weiter.
     */
    fun rotateMaskedQuarterTurn(clockwise: Boolean) {
        val state = _uiState.value
        // The phase is checked only when the call is made. A turn that is already queued still
        // runs if the phase changes before the lock is free.
        if (state.phase != Phase.Preview) return
        viewModelScope.launch {
            // Turns run one after another, each on the bitmap the one before it left; a picture
            // replaced during a turn keeps its own bitmap.
            rotation.withLock {
                // If retake has cleared the bitmap in the meantime, the queued turn does nothing.
                val current = _uiState.value.maskedBitmap ?: return@withLock
                val rotated = withContext(Dispatchers.Default) {
                    BitmapRotator.rotateQuarterTurn(current, clockwise)
                }
                _uiState.update { if (it.maskedBitmap === current) it.copy(maskedBitmap = rotated) else it }
            }
        }
    }

    /** Zurück zur Quellwahl (verwirft aktuelles Bild). */
    fun retake() {
        // Resets everything tied to the image but keeps the form. Category, price, colours and
        // notes survive a retake.
        _uiState.update {
            it.copy(
                phase = Phase.SourcePick,
                source = null,
                originalBitmap = null,
                maskedBitmap = null,
                errorMessage = null,
            )
        }
    }

    // --------------------------------------------------------------- form

    fun updateCategory(id: String?) = _uiState.update { it.copy(form = it.form.copy(categoryId = id)) }

    /**
     * Stores the raw text unparsed. It is converted to cents only in save, through PriceParser, so
     * the field can hold partial input while the user types.
     */
    fun updatePriceInput(raw: String) = _uiState.update { it.copy(form = it.form.copy(priceInput = raw)) }

    /**
     * A blank string becomes null, so purchaseDate holds either null or a non-blank ISO string.
     */
    fun updatePurchaseDate(iso: String?) = _uiState.update {
        it.copy(form = it.form.copy(purchaseDate = iso?.ifBlank { null }))
    }

    fun toggleColor(code: ColorCode) {
        _uiState.update { s ->
            val cur = s.form.colorCodes
            // Works as a toggle: tapping the same colour twice leaves it unselected again.
            val next = if (code in cur) cur - code else cur + code
            s.copy(form = s.form.copy(colorCodes = next))
        }
    }

    fun updateNotes(value: String) = _uiState.update { it.copy(form = it.form.copy(notes = value)) }

    /** Initial-Tragungs-Stand-Felder setzen. */
    fun updateInitialWearCountInput(raw: String) = _uiState.update {
        it.copy(form = it.form.copy(initialWearCountInput = raw))
    }
    fun updateInitialLastWornDate(iso: String?) = _uiState.update {
        it.copy(form = it.form.copy(initialLastWornDate = iso?.ifBlank { null }))
    }

    // --------------------------------------------------------------- save

    fun save() {
        // The coroutine below uses this snapshot. Edits made after the tap are not part of the
        // saved item.
        val s = _uiState.value
        // Without a masked bitmap, save returns silently and sets no error message.
        val masked = s.maskedBitmap ?: return
        val catId = s.form.categoryId
        // The checks run in order: category, price, colours, wear count. Only the first failing
        // check sets its message and stops the save.
        if (catId.isNullOrBlank()) {
            _uiState.update { it.copy(errorMessage = "Bitte Kategorie wählen") }
            return
        }
        val priceCents = PriceParser.parseToCents(s.form.priceInput)
        if (priceCents == null) {
            _uiState.update { it.copy(errorMessage = "Preis ist ungültig (z.B. 29.90)") }
            return
        }
        if (s.form.colorCodes.isEmpty()) {
            _uiState.update { it.copy(errorMessage = "Bitte mindestens eine Farbe wählen") }
            return
        }
        // Blank or non-numeric input counts as 0. For example, "" or "2.5" gives 0 and passes,
        // while "-3" parses to -3 and is rejected by the check below.
        val initialWearCount = s.form.initialWearCountInput.trim().toIntOrNull() ?: 0
        if (initialWearCount < 0) {
            _uiState.update { it.copy(errorMessage = "Tragungs-Stand muss ≥ 0 sein") }
            return
        }

        // Saving is set right away, before the coroutine starts, so the phase changes as soon as
        // save is called.
        _uiState.update { it.copy(phase = Phase.Saving, errorMessage = null) }
        viewModelScope.launch {
            try {
                // The image is written first. Its returned relative path, not the bitmap, is what
                // the item repository stores.
                val relPath = container.imageStorage.saveMasked(masked)
                container.itemRepository.createItem(
                    imagePath = relPath,
                    categoryId = catId,
                    purchasePriceCents = priceCents,
                    colorCodes = s.form.colorCodes.map { it.key },
                    purchaseDate = s.form.purchaseDate,
                    notes = s.form.notes,
                    initialWearCount = initialWearCount,
                    initialLastWornDate = s.form.initialLastWornDate,
                )
                // Done is reached only after both the image write and createItem have returned
                // without throwing.
                _uiState.update { it.copy(phase = Phase.Done) }
            } catch (t: Throwable) {
                Log.e(TAG, "Speichern fehlgeschlagen", t)
                _uiState.update {
                    it.copy(
                        phase = Phase.Editing,
                        errorMessage = "Speichern fehlgeschlagen: ${t.message ?: t::class.simpleName}",
                    )
                }
            }
        }
    }
}
