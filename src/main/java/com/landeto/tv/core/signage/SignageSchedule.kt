/*
 * Parsed schedule for one location; the defaults match the fallbacks SignageManager applies to
 * missing fields.
 */
package com.landeto.tv.core.signage

data class SignageSchedule(
    val locationId   : String             = "",
    val locationName : String             = "",
    val slides       : List<SignageSlide> = emptyList(),
    val active       : Boolean            = true,
    val style        : String             = "brand"
)
