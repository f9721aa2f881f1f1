package com.welbeno.wardrobe.ui.maskedit

import androidx.compose.ui.input.pointer.PointerInputScope

/** 空的指针输入处理:不对任何指针事件做处理。 */
internal suspend fun PointerInputScope.detectIdleMaskEditPointer() {}
