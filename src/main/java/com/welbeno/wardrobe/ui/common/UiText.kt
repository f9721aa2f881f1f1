package com.welbeno.wardrobe.ui.common

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource

/**
 * A piece of UI text that is either a string or plurals resource id (resolved in
 * a @Composable via [resolve]) or a plain string (e.g. already-formatted
 * numbers/locale-independent text from a use case). Keeps ViewModels free of
 * hardcoded user-facing strings.
 */
sealed interface UiText {
    /**
     * The spread suppressions cover resolve(), which passes args as vararg format arguments. They
     * must match the resource's placeholders.
     */
    @Suppress("SpreadOperator")
    data class Res(@StringRes val id: Int, val args: List<Any> = emptyList()) : UiText
    /** Plurals resource, resolved via [pluralStringResource] in a @Composable or
     *  [android.content.res.Resources.getQuantityString] with a quantity (the number)
     *  and optional format args. */
    @Suppress("SpreadOperator")
    data class Plural(
        @PluralsRes val id: Int,
        val quantity: Int,
        val args: List<Any> = emptyList()
    ) : UiText
    /**
     * Shown exactly as given, with no lookup or formatting.
     */
    data class Raw(val text: String) : UiText
}

/**
 * Res with no args calls the overload without formatting, so a literal "%" in the resource is not
 * parsed as a placeholder.
 */
@Composable
fun UiText.resolve(): String = when (this) {
    is UiText.Res -> if (args.isEmpty()) stringResource(id) else stringResource(id, *args.toTypedArray())
    is UiText.Plural -> pluralStringResource(id, quantity, *args.toTypedArray())
    is UiText.Raw -> text
}

/** Context-based resolution for use outside a @Composable (e.g. snackbar in event handlers). */
fun UiText.resolve(context: Context): String = when (this) {
    is UiText.Res -> if (args.isEmpty()) context.getString(id) else context.getString(id, *args.toTypedArray())
    is UiText.Plural -> context.resources.getQuantityString(id, quantity, *args.toTypedArray())
    is UiText.Raw -> text
}
