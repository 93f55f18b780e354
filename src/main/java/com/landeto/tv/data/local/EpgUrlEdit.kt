package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set the EPG URL. */
internal fun MutablePreferences.epgUrlEdit(url: String) {
    set(AppPreferences.EPG_URL, url)
}
