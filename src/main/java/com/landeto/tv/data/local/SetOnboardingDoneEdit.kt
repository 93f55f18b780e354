/*
 * Returns an edit lambda that sets the ONBOARDING_DONE flag to value.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun setOnboardingDoneEdit(
    value: Boolean,
): suspend (MutablePreferences) -> Unit = { it[AppPreferences.ONBOARDING_DONE] = value }
