package com.landeto.tv.core.signage

/**
 * One slide of a signage schedule, shown for duration seconds.
 */
data class SignageSlide(
    val id       : String,
    val type     : String,
    val url      : String,
    val duration : Int,
    val title    : String,
    val sub      : String,
    val tag      : String
)
