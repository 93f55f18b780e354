/*
 * Exposes a preferences flow as a Flow<Int> of accent colors, where each collection subscribes to
 * the source through a fresh AccentColorCollector.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AccentColorFlow(
    private val flow: Flow<Preferences>,
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(
            AccentColorCollector(
                collector = collector,
            )
        )
    }
}
