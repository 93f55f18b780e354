/*
 * Returns an edit lambda that writes the given Long under LAST_SYNC.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun setLastSyncEdit(
    time: Long,
): suspend (MutablePreferences) -> Unit = { it[AppPreferences.LAST_SYNC] = time }
