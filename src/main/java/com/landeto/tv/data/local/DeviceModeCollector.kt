/*
 * Turns each preferences snapshot into a DeviceMode and emits it downstream.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.Preferences

import com.landeto.tv.core.device.DeviceMode

import kotlinx.coroutines.flow.FlowCollector

class DeviceModeCollector(
    private val collector: FlowCollector<DeviceMode>,
    private val preferences: AppPreferences,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // valueOf throws when the stored name matches no constant, and the catch maps that, like a
        // missing key, to HOME so the flow keeps running.
        val mode = try {
            DeviceMode.valueOf(value[AppPreferences.DEVICE_MODE] ?: DeviceMode.HOME.name)
        } catch (_: Throwable) {
            DeviceMode.HOME
        }
        collector.emit(mode)
    }
}
