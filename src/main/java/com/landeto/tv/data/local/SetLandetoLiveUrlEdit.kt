/*
 * Builds a lambda suited to DataStore edit that stores the given URL under LANDETO_LIVE_URL.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun setLandetoLiveUrlEdit(
    url: String,
): suspend (MutablePreferences) -> Unit = { it[AppPreferences.LANDETO_LIVE_URL] = url }
