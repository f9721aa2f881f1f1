package com.welbeno.wardrobe.ui.itemedit

/** 业务分（整数）→ 表单价格文本的最小格式化；非正数返回空串。 */
private fun formatPriceInput(cents: Int): String =
    if (cents <= 0) "" else "${cents / 100},%02d".format(cents % 100)
