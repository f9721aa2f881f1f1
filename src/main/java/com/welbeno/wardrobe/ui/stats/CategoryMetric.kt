package com.welbeno.wardrobe.ui.stats

/** The four metrics the category pie can slice by. */
enum class CategoryMetric { COUNT, AVG_PRICE, TOTAL_WEARS, AVG_CPW }
