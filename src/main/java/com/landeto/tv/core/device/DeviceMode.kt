/*
 * Enumerates three device modes: HOME, HOTEL and RETAIL.
 */
package com.landeto.tv.core.device

enum class DeviceMode {
    HOME,
    HOTEL,
    RETAIL
}
