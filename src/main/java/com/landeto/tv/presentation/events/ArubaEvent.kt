/*
 * Holds one event as plain strings, with defaults letting callers omit id, emoji, price, website
 * and category.
 */
package com.landeto.tv.presentation.events

data class ArubaEvent(
    val id: String = "",
    val title: String,
    val date: String,
    val location: String,
    val description: String,
    val emoji: String = "🎉",
    val price: String = "",
    val website: String = "",
    val category: String = ""
)
