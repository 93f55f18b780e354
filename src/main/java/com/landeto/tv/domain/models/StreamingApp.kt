/*
 * Immutable streaming app record; installed defaults to false unless the caller sets it.
 */
package com.landeto.tv.domain.models

data class StreamingApp(
    val id: String,
    val name: String,
    val packageName: String,
    val deepLinkScheme: String,   // e.g. "netflix://", "hulu://"
    val installed: Boolean = false
)
