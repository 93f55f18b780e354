package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set persisted delivery/contact info. */
internal fun MutablePreferences.deliveryDetailsEdit(
    name: String,
    street: String,
    apt: String,
    phone: String,
) {
    set(AppPreferences.DELIVERY_NAME, name)
    set(AppPreferences.DELIVERY_STREET, street)
    set(AppPreferences.DELIVERY_APT, apt)
    set(AppPreferences.DELIVERY_PHONE, phone)
}
