/*
 * Supplies the app's Material 3 theme by turning a ThemeMode into a dark/light flag and a color
 * scheme. Four fixed palettes are defined here, and the composable resolves the flag first, then
 * picks a scheme from it, then syncs the status bar icons, and finally wraps the content in
 * MaterialTheme. The same dark flag drives both the scheme choice and the status bar, so the two
 * always agree.
 */
package com.welbeno.wardrobe.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.welbeno.wardrobe.domain.model.ThemeMode

/**
 * Used for Light mode and as the final fallback, for example System mode on a light device with
 * dynamicColor false.
 */
private val LightBordeauxColorScheme = lightColorScheme(
    primary = bordeauxWarm,
    onPrimary = creamLight,
    primaryContainer = bordeauxWarmLight,
    onPrimaryContainer = bordeauxOnContainer,
    secondary = warmTaupe,
    onSecondary = creamLight,
    secondaryContainer = warmTaupeLight,
    onSecondaryContainer = warmTaupeDark,
    tertiary = dustyRose,
    onTertiary = creamLight,
    background = creamLight,
    onBackground = onCreamSurface,
    surface = creamSurface,
    onSurface = onCreamSurface,
    surfaceVariant = creamSurfaceVariant,
    onSurfaceVariant = warmTaupeDark
)

/**
 * Chosen when darkTheme is true and no dynamic scheme applies, for example Dark mode with
 * dynamicColor false, or on a device below API 31.
 */
private val DarkBordeauxColorScheme = darkColorScheme(
    primary = bordeauxDark,
    onPrimary = bordeauxOnContainer,
    primaryContainer = bordeauxDarkContainer,
    onPrimaryContainer = bordeauxWarmLight,
    secondary = warmTaupeLight,
    onSecondary = warmTaupeDark,
    secondaryContainer = warmTaupeDark,
    onSecondaryContainer = warmTaupeLight,
    tertiary = dustyRoseDark,
    onTertiary = bordeauxOnContainer,
    background = warmDarkBg,
    onBackground = onWarmDark,
    surface = warmDarkSurface,
    onSurface = onWarmDark,
    surfaceVariant = warmTaupeDark,
    onSurfaceVariant = warmTaupeLight
)

/**
 * Built with lightColorScheme, so any role not listed here keeps the Material light default.
 */
private val LavenderColorScheme = lightColorScheme(
    primary = lavenderPurpleDark,
    onPrimary = creamLight,
    primaryContainer = lavenderPurpleContainer,
    onPrimaryContainer = lavenderPurpleDeep,
    secondary = lavenderMauve,
    onSecondary = creamLight,
    secondaryContainer = lavenderMauveContainer,
    onSecondaryContainer = lavenderMauveDeep,
    tertiary = dustyRose,
    onTertiary = creamLight,
    background = lavenderRoseBg,
    onBackground = lavenderPurpleDeep,
    surface = lavenderRoseSurface,
    onSurface = lavenderPurpleDeep,
    surfaceVariant = lavenderRoseSurfaceVar,
    onSurfaceVariant = lavenderTextMuted
)

/**
 * The only palette here that sets outline and outlineVariant; the other palettes keep the defaults
 * for those roles.
 */
private val WelbenoColorScheme = lightColorScheme(
    primary = welbenoCyan,
    onPrimary = Color.White,
    primaryContainer = welbenoCyanSoft,
    onPrimaryContainer = welbenoCyanDeep,
    secondary = welbenoNavy,
    onSecondary = Color.White,
    secondaryContainer = welbenoOffWhite,
    onSecondaryContainer = welbenoNavy,
    tertiary = welbenoCyanLight,
    onTertiary = welbenoNavy,
    background = welbenoWarmWhite,
    onBackground = welbenoText,
    surface = welbenoWarmWhite,
    onSurface = welbenoText,
    surfaceVariant = welbenoOffWhite,
    onSurfaceVariant = welbenoTextMuted,
    outline = welbenoBorder,
    outlineVariant = welbenoBorder
)

/**
 * With the default arguments (Light, no dynamic color), the result is LightBordeauxColorScheme.
 */
@Composable
fun WelbenoWardrobeTheme(
    themeMode: ThemeMode = ThemeMode.Light,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Read on every composition, but only the System branch uses it.
    val systemDark = isSystemInDarkTheme()
    // Lavender and Welbeno count as light themes, so they never switch to dark and the status bar
    // keeps dark icons.
    val darkTheme = when (themeMode) {
        // The when has no else branch, so a new ThemeMode entry fails to compile until it is
        // mapped here.
        ThemeMode.System -> systemDark
        ThemeMode.Light -> false
        ThemeMode.Dark -> true
        ThemeMode.Lavender -> false
        ThemeMode.Welbeno -> false
    }

    // Order matters: Lavender and Welbeno are matched first, so they always keep their fixed
    // palettes even when dynamicColor is true. Dynamic color needs API 31 (S) or newer; below that
    // it falls through to Bordeaux.
    val scheme = when {
        themeMode == ThemeMode.Lavender -> LavenderColorScheme
        themeMode == ThemeMode.Welbeno -> WelbenoColorScheme
        // Example: Dark mode with dynamicColor true gives dynamicDarkColorScheme on API 33, but
        // DarkBordeauxColorScheme on API 30.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkBordeauxColorScheme
        else -> LightBordeauxColorScheme
    }

    val view = LocalView.current
    // In layout previews there is no real window, so the status bar update is skipped.
    if (!view.isInEditMode) {
        // Status bar icons follow the theme: dark icons on light themes, light icons on dark ones.
        SideEffect {
            // If the view's context is not an Activity, the effect returns without touching the
            // status bar.
            val activity = view.context as? Activity ?: return@SideEffect
            // SideEffect runs after each successful recomposition, so switching the theme mode
            // updates the icons at once.
            WindowCompat.getInsetsController(activity.window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }

    // Every palette shares the same wardrobeTypography; only the colors change between modes.
    MaterialTheme(
        colorScheme = scheme,
        typography = wardrobeTypography,
        content = content
    )
}
