/*
 * Immutable featured movie or series entry; rating is a Double, while year is a String.
 */
package com.landeto.tv.domain.models

data class FeaturedContent(
    val id: Int,
    val title: String,
    val overview: String,
    val backdropUrl: String,
    val posterUrl: String,
    val rating: Double,
    val year: String,
    val type: ContentType
)
