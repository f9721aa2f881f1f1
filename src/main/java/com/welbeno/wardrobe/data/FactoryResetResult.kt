package com.welbeno.wardrobe.data

/** Report from a factory reset. [failedFiles] counts user files still present after the reset. */
data class FactoryResetResult(val deletedFiles: Int, val failedFiles: Int)
