package com.welbeno.wardrobe.data.backup

/**
 * Thrown by the engine with a [BackupError].
 */
class BackupException(val error: BackupError) : IllegalStateException(error.toString())
