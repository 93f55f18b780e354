/*
 * Returns an edit lambda that stores the given URL under M3U_URL.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun setM3uUrlEdit(
    url: String,
): suspend (MutablePreferences) -> Unit = { it[AppPreferences.M3U_URL] = url }
