package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set the accent color int. */
internal fun MutablePreferences.accentColorEdit(color: Int) {
    set(AppPreferences.ACCENT_COLOR, color)
}
