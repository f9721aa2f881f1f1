package com.welbeno.wardrobe.ui.maskedit

/**
 * Active mask edit mode; only one applies at a time.
 */
internal enum class MaskEditTool { BrushAdd, BrushErase, ColorPickErase }
