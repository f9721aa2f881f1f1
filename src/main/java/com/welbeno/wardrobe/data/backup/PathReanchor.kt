package com.welbeno.wardrobe.data.backup

import java.io.File

/**
 * Re-anchors a stored absolute path under a new directory, keeping only the file name.
 */
object PathReanchor {
    /**
     * Directory parts of oldPath are dropped, so /a/b/c.jpg under /x becomes /x/c.jpg.
     */
    fun reanchor(oldPath: String, newDir: File): String =
        File(newDir, File(oldPath).name).absolutePath
}
