package com.welbeno.wardrobe.ui.theme

import androidx.compose.ui.graphics.Color

// ── Paleta Welbeno ──────────────────────────────────────────────────────────────

val WelbenoCyanBrand    = Color(0xFF029DC9)
/**
 * Values are 0xAARRGGBB; the leading FF keeps every color here fully opaque, e.g. 0xFF029DC9 is
 * alpha FF, red 02, green 9D, blue C9.
 */
val WelbenoCyan         = Color(0xFF017A9E)
val WelbenoCyanLight    = Color(0xFF38BDF8)
val WelbenoCyanDeep     = Color(0xFF015E7A)
val WelbenoCyanSoft     = Color(0xFFA5E4F5)

// Neutrals
val WelbenoNavy         = Color(0xFF0B1F3A)
val WelbenoWarmWhite    = Color(0xFFF7F4EF)
val WelbenoOffWhite     = Color(0xFFEDE9E2)
val WelbenoText         = Color(0xFF1C2B3A)
val WelbenoTextMuted    = Color(0xFF5A6B7C)
val WelbenoBorder       = Color(0xFFD4CEC5)

// ── Paleta Bordeaux Cálido ───────────────────────────────────────────────────

val BordeauxWarm      = Color(0xFF8B3A3A)
val BordeauxWarmDark  = Color(0xFF5E1D22)
val BordeauxWarmLight = Color(0xFFF5D5D5)
val BordeauxOnContainer = Color(0xFF2E0709)

val WarmTaupe         = Color(0xFF8B6F5C)
val WarmTaupeLight    = Color(0xFFEEDFD3)
val WarmTaupeDark     = Color(0xFF5C4536)

val CreamLight         = Color(0xFFFFFAF5)
val CreamSurface       = Color(0xFFFFF7EE)
val CreamSurfaceVariant = Color(0xFFF0E5DC)
val OnCreamSurface     = Color(0xFF2B1A17)

// Modo oscuro cálido
val BordeauxDark      = Color(0xFFE9B8B8)
/**
 * Same value as BordeauxWarmDark but a separate val, so editing one leaves the other unchanged.
 */
val BordeauxDarkContainer = Color(0xFF5E1D22)
val WarmDarkBg        = Color(0xFF1A1210)
val WarmDarkSurface   = Color(0xFF221915)
val OnWarmDark        = Color(0xFFEADED9)
val DustyRose         = Color(0xFFC98989)
/**
 * Same value as BordeauxDark; the two are independent constants and must be kept in step by hand.
 */
val DustyRoseDark     = Color(0xFFE9B8B8)

// Fondo de las fotos de items — siempre blanco.
val ItemPhotoBackground = Color(0xFFFFFFFF)

// ── Paleta Púrpura Pálido Floral ──────────────────────────────────────────────

val LavenderRoseBg          = Color(0xFFFCE9F0)
val LavenderRoseSurface     = Color(0xFFFDF3F7)
val LavenderRoseSurfaceVar  = Color(0xFFF2D8E1)
val LavenderPurpleDark      = Color(0xFF5C2A7D)
val LavenderPurpleContainer = Color(0xFFE2D0EE)
val LavenderPurpleDeep      = Color(0xFF3D1A4D)
val LavenderMauve           = Color(0xFFA56EBD)
val LavenderMauveContainer  = Color(0xFFEDDCEF)
val LavenderMauveDeep       = Color(0xFF4A2461)
val LavenderTextMuted       = Color(0xFF5E2A4A)
