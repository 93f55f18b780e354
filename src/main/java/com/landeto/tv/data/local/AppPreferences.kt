/*
 * Stores the app's settings in one Preferences DataStore file and exposes each setting as a Flow,
 * with suspend functions to write it. Every read property is a mapping of the shared ds.data
 * stream. Each mapping therefore runs again after any edit to the file, even if its own key did
 * not change. Writes go through ds.edit, and the grouped savers write several keys in one
 * transaction. Missing keys come back as null, an empty string, 0L or false, depending on the
 * property.
 */
package com.landeto.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.landeto.tv.core.device.DeviceMode
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate gives one DataStore per process for this file name, so all
 * access to "landeto_prefs" has to go through this extension and not a second instance.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "landeto_prefs")

/**
 * Hilt gives every injector the same instance, bound to the application context, so all collectors
 * read and write one store.
 */
@Singleton
class AppPreferences @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val ds = context.dataStore

    // Unknown or missing stored names fall back to the first mode
    val deviceMode: Flow<DeviceMode> = ds.data.map { prefs ->
        prefs[DEVICE_MODE]?.let { name -> DeviceMode.entries.firstOrNull { it.name == name } }
            ?: DeviceMode.entries.first()
    }
    // Stays null until saveHotelConfig has run once, because no default is applied here.
    val hotelId: Flow<String?> = ds.data.map { it[HOTEL_ID] }
    val hotelName: Flow<String?> = ds.data.map { it[HOTEL_NAME] }
    val hotelStaffPin: Flow<String?> = ds.data.map { it[HOTEL_STAFF_PIN] }
    // Unlike epgUrl, an unset value reads as "" instead of null, so callers check for emptiness,
    // not null.
    val m3uUrl: Flow<String> = ds.data.map { it[M3U_URL] ?: "" }
    val epgUrl: Flow<String?> = ds.data.map { it[EPG_URL] }
    // Reads 0L when setLastSync has never been called; the stored number is whatever the caller
    // passed, and no unit is checked here.
    val lastSync: Flow<Long> = ds.data.map { it[LAST_SYNC] ?: 0L }
    val iptvUnlocked: Flow<Boolean> = ds.data.map { it[IPTV_UNLOCKED] ?: false }
    val secretPin: Flow<String?> = ds.data.map { it[SECRET_PIN] }
    // Built by wrapping the raw data stream in DisplayNameFlow instead of a map lambda;
    // setDisplayName writes the DISPLAY_NAME key that it is paired with.
    val displayName: Flow<String> = DisplayNameFlow(ds.data)
    val accentColor: Flow<Int> = AccentColorFlow(ds.data)
    val onboardingDone: Flow<Boolean> = ds.data.map { it[ONBOARDING_DONE] ?: false }
    val tmdbApiKey: Flow<String> = ds.data.map { it[TMDB_API_KEY] ?: "" }

    // Customer
    val customerName: Flow<String?> = ds.data.map { it[CUSTOMER_NAME] }
    val customerPhone: Flow<String?> = ds.data.map { it[CUSTOMER_PHONE] }
    val customerAddress: Flow<String?> = ds.data.map { it[CUSTOMER_ADDRESS] }
    // Becomes true only through saveCustomerProfile; no method here sets it back to false.
    val customerSetup: Flow<Boolean> = ds.data.map { it[CUSTOMER_SETUP] ?: false }

    // Delivery
    val deliveryName: Flow<String> = ds.data.map { it[DELIVERY_NAME] ?: "" }
    val deliveryStreet: Flow<String> = ds.data.map { it[DELIVERY_STREET] ?: "" }
    val deliveryApt: Flow<String> = ds.data.map { it[DELIVERY_APT] ?: "" }
    val deliveryPhone: Flow<String> = ds.data.map { it[DELIVERY_PHONE] ?: "" }

    // Revel
    val revelApiKey: Flow<String?> = ds.data.map { it[REVEL_API_KEY] }
    val revelApiSecret: Flow<String?> = ds.data.map { it[REVEL_API_SECRET] }
    val revelBaseUrl: Flow<String?> = ds.data.map { it[REVEL_BASE_URL] }
    val revelEstId: Flow<String?> = ds.data.map { it[REVEL_EST_ID] }

    val landetoLiveUrl: Flow<String?> = ds.data.map { it[LANDETO_LIVE_URL] }

    val xtreamHost: Flow<String> = ds.data.map { it[XTREAM_HOST] ?: "" }
    val xtreamUsername: Flow<String> = ds.data.map { it[XTREAM_USERNAME] ?: "" }
    val xtreamPassword: Flow<String> = ds.data.map { it[XTREAM_PASSWORD] ?: "" }

    val aptoideInstalled: Flow<Boolean> = ds.data.map { it[APTOIDE_INSTALLED] ?: false }

    // Stores the enum constant's name, so renaming or reordering DeviceMode constants changes what
    // deviceMode reads back for existing stored values.
    suspend fun setDeviceMode(mode: DeviceMode) = ds.edit { it[DEVICE_MODE] = mode.name }
    // The three keys are written in a single edit, so a failure inside the block leaves none of
    // them changed.
    suspend fun saveHotelConfig(hotelId: String, hotelName: String, staffPin: String) {
        ds.edit {
            it[HOTEL_ID] = hotelId
            it[HOTEL_NAME] = hotelName
            it[HOTEL_STAFF_PIN] = staffPin
        }
    }
    suspend fun setM3uUrl(url: String) = ds.edit { it[M3U_URL] = url }
    suspend fun setEpgUrl(url: String) = ds.edit { it[EPG_URL] = url }
    suspend fun setLastSync(time: Long) = ds.edit { it[LAST_SYNC] = time }
    suspend fun setIptvUnlocked(v: Boolean) = ds.edit { it[IPTV_UNLOCKED] = v }

    suspend fun setSecretPin(pin: String) = ds.edit { it[SECRET_PIN] = pin }
    suspend fun setDisplayName(name: String) = ds.edit { it[DISPLAY_NAME] = name }
    suspend fun setAccentColor(color: Int) = ds.edit { it[ACCENT_COLOR] = color }
    suspend fun setOnboardingDone(v: Boolean) = ds.edit { it[ONBOARDING_DONE] = v }
    suspend fun setTmdbApiKey(key: String) = ds.edit { it[TMDB_API_KEY] = key }

    // The CUSTOMER_SETUP flag is committed in the same transaction as the profile fields, so the
    // stored flag is true only when the name, phone and address were written with it.
    suspend fun saveCustomerProfile(name: String, phone: String, address: String) {
        ds.edit {
            it[CUSTOMER_NAME] = name
            it[CUSTOMER_PHONE] = phone
            it[CUSTOMER_ADDRESS] = address
            it[CUSTOMER_SETUP] = true
        }
    }
    // One transaction for all four delivery fields; calling it again overwrites every field,
    // including with empty strings.
    suspend fun saveDeliveryDetails(name: String, street: String, apt: String, phone: String) {
        ds.edit {
            it[DELIVERY_NAME] = name
            it[DELIVERY_STREET] = street
            it[DELIVERY_APT] = apt
            it[DELIVERY_PHONE] = phone
        }
    }
    // Writes all four Revel values together, so their Flows are never updated from a half-finished
    // save.
    suspend fun saveRevelCredentials(apiKey: String, secret: String, baseUrl: String, estId: String) {
        ds.edit {
            it[REVEL_API_KEY] = apiKey
            it[REVEL_API_SECRET] = secret
            it[REVEL_BASE_URL] = baseUrl
            it[REVEL_EST_ID] = estId
        }
    }

    suspend fun setLandetoLiveUrl(url: String) = ds.edit { it[LANDETO_LIVE_URL] = url }
    // Host, username and password are replaced together in one edit.
    suspend fun saveXtreamCredentials(host: String, username: String, password: String) {
        ds.edit {
            it[XTREAM_HOST] = host
            it[XTREAM_USERNAME] = username
            it[XTREAM_PASSWORD] = password
        }
    }
    suspend fun setAptoideInstalled(v: Boolean) = ds.edit { it[APTOIDE_INSTALLED] = v }

    // These key names are the identifiers in the stored file; changing a name makes earlier values
    // unreachable, and each name must keep the same value type.
    companion object {
        val DEVICE_MODE = PreferencesKeys.stringKey("device_mode")
        val HOTEL_ID = PreferencesKeys.stringKey("hotel_id")
        val HOTEL_NAME = PreferencesKeys.stringKey("hotel_name")
        val HOTEL_STAFF_PIN = PreferencesKeys.stringKey("hotel_staff_pin")
        val M3U_URL = PreferencesKeys.stringKey("m3u_url")
        val EPG_URL = PreferencesKeys.stringKey("epg_url")
        val LAST_SYNC = PreferencesKeys.longKey("last_sync")
        val IPTV_UNLOCKED = PreferencesKeys.booleanKey("iptv_unlocked")
        val SECRET_PIN = PreferencesKeys.stringKey("secret_pin")
        val DISPLAY_NAME = PreferencesKeys.stringKey("display_name")
        val ACCENT_COLOR = PreferencesKeys.intKey("accent_color")
        val ONBOARDING_DONE = PreferencesKeys.booleanKey("onboarding_done")
        val TMDB_API_KEY = PreferencesKeys.stringKey("tmdb_api_key")

        // Customer
        val CUSTOMER_NAME = PreferencesKeys.stringKey("customer_name")
        val CUSTOMER_PHONE = PreferencesKeys.stringKey("customer_phone")
        val CUSTOMER_ADDRESS = PreferencesKeys.stringKey("customer_address")
        val CUSTOMER_SETUP = PreferencesKeys.booleanKey("customer_setup")

        // Delivery
        val DELIVERY_NAME = PreferencesKeys.stringKey("delivery_name")
        val DELIVERY_STREET = PreferencesKeys.stringKey("delivery_street")
        val DELIVERY_APT = PreferencesKeys.stringKey("delivery_apt")
        val DELIVERY_PHONE = PreferencesKeys.stringKey("delivery_phone")

        // Revel
        val REVEL_API_KEY = PreferencesKeys.stringKey("revel_api_key")
        val REVEL_API_SECRET = PreferencesKeys.stringKey("revel_api_secret")
        val REVEL_BASE_URL = PreferencesKeys.stringKey("revel_base_url")
        /**
         * The stored name here is "revel_establishment_id", not the shorter form used by the
         * property.
         */
        val REVEL_EST_ID = PreferencesKeys.stringKey("revel_establishment_id")

        val LANDETO_LIVE_URL = PreferencesKeys.stringKey("landeto_live_url")

        val XTREAM_HOST = PreferencesKeys.stringKey("xtream_host")
        val XTREAM_USERNAME = PreferencesKeys.stringKey("xtream_username")
        val XTREAM_PASSWORD = PreferencesKeys.stringKey("xtream_password")
        val APTOIDE_INSTALLED = PreferencesKeys.booleanKey("aptoide_installed")
    }
}
