/*
 * Immutable channel record; isFavorite defaults to false and lastWatched to 0 when a caller omits
 * them.
 */
package com.landeto.tv.domain.models

data class Channel(
    val id: String,
    val name: String,
    val streamUrl: String,
    val logoUrl: String,
    val group: String,        // category/group
    val epgId: String,        // EPG program guide id
    val isFavorite: Boolean = false,
    val lastWatched: Long = 0L
)
