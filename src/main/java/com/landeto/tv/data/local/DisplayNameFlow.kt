/*
 * Wraps a preferences flow as a Flow<String> of display names, with each collection subscribing to
 * the source and decoding through DisplayNameCollector.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayNameFlow(
    private val flow: Flow<Preferences>,
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(
            DisplayNameCollector(
                collector = collector,
            )
        )
    }
}
