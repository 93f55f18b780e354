package com.landeto.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences
import com.landeto.tv.core.device.DeviceMode

/** Mutates the DataStore [MutablePreferences] to set the device mode. */
internal fun MutablePreferences.deviceModeEdit(mode: DeviceMode) {
    set(AppPreferences.DEVICE_MODE, mode.name)
}
