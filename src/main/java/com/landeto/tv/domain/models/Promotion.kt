package com.landeto.tv.domain.models

/**
 * No field has a default, so validUntil and featured must always be given.
 */
data class Promotion(
    val id: String,
    val restaurantName: String,
    val restaurantLogoUrl: String,   // thumbnail/logo shown on card
    val title: String,
    val subtitle: String,
    val badgeText: String,
    val accentColor: String,         // color as a string
    val validUntil: Long,
    val featured: Boolean
)
