package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set all Xtream credential fields. */
internal fun MutablePreferences.xtreamCredentialsEdit(
    host: String,
    username: String,
    password: String,
) {
    set(AppPreferences.XTREAM_HOST, host)
    set(AppPreferences.XTREAM_USERNAME, username)
    set(AppPreferences.XTREAM_PASSWORD, password)
}
