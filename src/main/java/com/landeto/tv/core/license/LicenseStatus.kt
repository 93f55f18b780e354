/*
 * Immutable license snapshot whose defaults describe an unchecked, invalid license without
 * features.
 */
package com.landeto.tv.core.license

data class LicenseStatus(
    val valid: Boolean = false,
    val plan: String = "none",
    val expiresAt: Long = 0L,
    val deviceId: String = "",
    val customerName: String = "",
    val features: List<String> = emptyList()
)
