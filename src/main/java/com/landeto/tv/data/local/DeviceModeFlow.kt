/*
 * Adapts a preferences flow into a Flow<DeviceMode>. Collecting it collects the source and routes
 * every snapshot through a new DeviceModeCollector built with the supplied AppPreferences.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.Preferences

import com.landeto.tv.core.device.DeviceMode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceModeFlow(
    private val flow: Flow<Preferences>,
    private val preferences: AppPreferences,
) : Flow<DeviceMode> {

    override suspend fun collect(collector: FlowCollector<DeviceMode>) {
        flow.collect(
            DeviceModeCollector(
                collector = collector,
                preferences = preferences,
            )
        )
    }
}
