package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set the IPTV unlocked flag. */
internal fun MutablePreferences.iptvUnlockedEdit(value: Boolean) {
    set(AppPreferences.IPTV_UNLOCKED, value)
}
