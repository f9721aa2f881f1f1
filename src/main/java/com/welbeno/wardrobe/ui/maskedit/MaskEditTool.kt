/*
 * Enumerates three mask editing tools: brush add, brush erase and color-pick erase.
 */
package com.welbeno.wardrobe.ui.maskedit

enum class MaskEditTool { BrushAdd, BrushErase, ColorPickErase }
