package com.welbeno.wardrobe.ui.theme

import androidx.compose.ui.graphics.Color

// ── Paleta Welbeno ──────────────────────────────────────────────────────────────

val welbenoCyanBrand    = Color(0xFF029DC9)
/**
 * Values are 0xAARRGGBB; the leading FF keeps every color here fully opaque, e.g. 0xFF029DC9 is
 * alpha FF, red 02, green 9D, blue C9.
 */
val welbenoCyan         = Color(0xFF017A9E)
val welbenoCyanLight    = Color(0xFF38BDF8)
val welbenoCyanDeep     = Color(0xFF015E7A)
val welbenoCyanSoft     = Color(0xFFA5E4F5)

// Neutrals
val welbenoNavy         = Color(0xFF0B1F3A)
val welbenoWarmWhite    = Color(0xFFF7F4EF)
val welbenoOffWhite     = Color(0xFFEDE9E2)
val welbenoText         = Color(0xFF1C2B3A)
val welbenoTextMuted    = Color(0xFF5A6B7C)
val welbenoBorder       = Color(0xFFD4CEC5)

// ── Paleta Bordeaux Cálido ───────────────────────────────────────────────────

val bordeauxWarm      = Color(0xFF8B3A3A)
val bordeauxWarmDark  = Color(0xFF5E1D22)
val bordeauxWarmLight = Color(0xFFF5D5D5)
val bordeauxOnContainer = Color(0xFF2E0709)

val warmTaupe         = Color(0xFF8B6F5C)
val warmTaupeLight    = Color(0xFFEEDFD3)
val warmTaupeDark     = Color(0xFF5C4536)

val creamLight         = Color(0xFFFFFAF5)
val creamSurface       = Color(0xFFFFF7EE)
val creamSurfaceVariant = Color(0xFFF0E5DC)
val onCreamSurface     = Color(0xFF2B1A17)

// Modo oscuro cálido
val bordeauxDark      = Color(0xFFE9B8B8)
/**
 * Same value as bordeauxWarmDark but a separate val, so editing one leaves the other unchanged.
 */
val bordeauxDarkContainer = Color(0xFF5E1D22)
val warmDarkBg        = Color(0xFF1A1210)
val warmDarkSurface   = Color(0xFF221915)
val onWarmDark        = Color(0xFFEADED9)
val dustyRose         = Color(0xFFC98989)
/**
 * Same value as bordeauxDark; the two are independent constants and must be kept in step by hand.
 */
val dustyRoseDark     = Color(0xFFE9B8B8)

// Fondo de las fotos de items — siempre blanco.
val itemPhotoBackground = Color(0xFFFFFFFF)

// ── Paleta Púrpura Pálido Floral ──────────────────────────────────────────────

val lavenderRoseBg          = Color(0xFFFCE9F0)
val lavenderRoseSurface     = Color(0xFFFDF3F7)
val lavenderRoseSurfaceVar  = Color(0xFFF2D8E1)
val lavenderPurpleDark      = Color(0xFF5C2A7D)
val lavenderPurpleContainer = Color(0xFFE2D0EE)
val lavenderPurpleDeep      = Color(0xFF3D1A4D)
val lavenderMauve           = Color(0xFFA56EBD)
val lavenderMauveContainer  = Color(0xFFEDDCEF)
val lavenderMauveDeep       = Color(0xFF4A2461)
val lavenderTextMuted       = Color(0xFF5E2A4A)

// ── Paletas Frost, Ice y Natur (bordes y líneas de marca) ─────────────────────

val frostOutline     = Color(0xFFC9DDE8)
val frostIceCyan     = Color(0xFF7FD3E6)
val frostViolet      = Color(0xFF9C8FD9)

val iceCardEdge      = Color(0xFFD3E2EC)
val iceSteelBlue     = Color(0xFF4A7396)
val iceViolet        = Color(0xFF7E6BB8)

val naturCardEdge    = Color(0xFFD6DDC8)
val naturForest      = Color(0xFF2F5D3A)
val naturMoss        = Color(0xFF7C9A4B)
val naturDaisyYellow = Color(0xFFF2C94C)
