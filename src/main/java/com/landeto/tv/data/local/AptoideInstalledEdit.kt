package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Mutates the DataStore [MutablePreferences] to set the Aptoide installed flag. */
internal fun MutablePreferences.aptoideInstalledEdit(value: Boolean) {
    set(AppPreferences.APTOIDE_INSTALLED, value)
}
