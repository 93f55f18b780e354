package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set customer profile fields. */
internal fun MutablePreferences.customerProfileEdit(
    name: String,
    phone: String,
    address: String,
) {
    set(AppPreferences.CUSTOMER_NAME, name)
    set(AppPreferences.CUSTOMER_PHONE, phone)
    set(AppPreferences.CUSTOMER_ADDRESS, address)
    set(AppPreferences.CUSTOMER_SETUP, true)
}
