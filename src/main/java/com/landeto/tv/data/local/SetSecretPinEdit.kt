/*
 * Returns an edit lambda that stores the pin string unchanged under SECRET_PIN.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun setSecretPinEdit(
    pin: String,
): suspend (MutablePreferences) -> Unit = { it[AppPreferences.SECRET_PIN] = pin }
