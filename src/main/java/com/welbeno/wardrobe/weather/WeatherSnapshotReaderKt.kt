/*
 * Checks that the snapshot provider belongs to the expected package and that every signer
 * certificate's SHA-256 digest equals the pin. A missing provider, missing package info or missing
 * signers yields false.
 */
@file:JvmName("WeatherSnapshotReaderKt")

package com.welbeno.wardrobe.weather

import android.content.pm.PackageManager
import android.os.Build

import java.security.MessageDigest

/**
 * Der Snapshot-Provider muss zum Paket de.welbeno.weather gehoeren UND alle
 * Signierer muessen dem Pin entsprechen.
 */
fun isGenuineWeatherApp(pm: PackageManager): Boolean {
    // If no provider is registered under the authority, this gives null and the check fails.
    val pkg = pm.resolveContentProvider(WeatherContract.AUTHORITY, 0)?.packageName ?: return false
    if (pkg != WeatherContract.PACKAGE) return false   // Stufe 1: Paket-exakt
    // From API 28 the signing-certificate API is used. Earlier versions fall back to the
    // deprecated signatures field.
    val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES)
            .signingInfo?.apkContentsSigners
    } else {
        @Suppress("DEPRECATION")
        pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures
    } ?: return false
    val digests = pi.map { sha256Hex(it.toByteArray()) }
    // An empty signer list fails. With two signers, both must hash to the pin.
    return digests.isNotEmpty() && digests.all { it == WeatherContract.SIGNER_SHA256 } // Stufe 2
}

/**
 * Each byte becomes two lowercase hex digits, negative bytes included, so the 32 digest bytes give
 * a 64-character string that can be compared with the pin.
 */
private fun sha256Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes)
        .joinToString("") { "%02x".format(it) }
