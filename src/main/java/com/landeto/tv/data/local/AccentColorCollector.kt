/*
 * Maps every DataStore preferences snapshot to an accent color Int and forwards it, substituting a
 * fixed constant when none is stored.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class AccentColorCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPreferences.ACCENT_COLOR] ?: 0xFF00C8FF.toInt())
    }
}
