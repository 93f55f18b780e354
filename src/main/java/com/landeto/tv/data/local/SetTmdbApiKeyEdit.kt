/*
 * Returns an edit lambda that stores the given key under TMDB_API_KEY.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun setTmdbApiKeyEdit(
    key: String,
): suspend (MutablePreferences) -> Unit = { it[AppPreferences.TMDB_API_KEY] = key }
