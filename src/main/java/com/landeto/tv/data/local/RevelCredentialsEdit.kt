package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set all Revel credential fields. */
internal fun MutablePreferences.revelCredentialsEdit(
    apiKey: String,
    secret: String,
    baseUrl: String,
    estId: String,
) {
    set(AppPreferences.REVEL_API_KEY, apiKey)
    set(AppPreferences.REVEL_API_SECRET, secret)
    set(AppPreferences.REVEL_BASE_URL, baseUrl)
    set(AppPreferences.REVEL_EST_ID, estId)
}
