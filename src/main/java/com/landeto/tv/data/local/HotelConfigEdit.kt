package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set hotel config fields. */
internal fun MutablePreferences.hotelConfigEdit(hotelId: String, hotelName: String, staffPin: String) {
    set(AppPreferences.HOTEL_ID, hotelId)
    set(AppPreferences.HOTEL_NAME, hotelName)
    set(AppPreferences.HOTEL_STAFF_PIN, staffPin)
}
