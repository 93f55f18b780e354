/*
 * Reads the display name from each preferences snapshot and emits the literal "Subscriber" when
 * none is stored.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class DisplayNameCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPreferences.DISPLAY_NAME] ?: "Subscriber")
    }
}
