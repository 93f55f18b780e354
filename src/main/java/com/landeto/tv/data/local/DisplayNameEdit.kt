package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set the display name. */
internal fun MutablePreferences.displayNameEdit(name: String) {
    set(AppPreferences.DISPLAY_NAME, name)
}
