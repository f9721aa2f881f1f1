/*
 * Reads the installed app's version name once, when constructed, and turns a missing version name
 * into an empty string.
 */
package com.welbeno.wardrobe.update

import android.content.Context

/** The installed app's version, as the package manager reports it. */
class UpdateChecker(context: Context) {
    val currentVersionName: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
}
