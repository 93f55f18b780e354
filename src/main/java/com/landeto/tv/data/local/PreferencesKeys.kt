/*
 * Thin factories over DataStore's typed key builders, so a stored value is found again only under
 * the same name with the same type helper.
 */
package com.landeto.tv.data.local

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Typed DataStore keys by the name each value is stored under.
 */
object PreferencesKeys {
    fun stringKey(name: String) = stringPreferencesKey(name)
    fun intKey(name: String) = intPreferencesKey(name)
    fun longKey(name: String) = longPreferencesKey(name)
    fun booleanKey(name: String) = booleanPreferencesKey(name)
}
