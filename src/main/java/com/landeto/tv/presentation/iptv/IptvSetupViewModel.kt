/*
 * Drives an IPTV setup screen that saves either a direct M3U playlist URL or Xtream server
 * credentials to AppPreferences. Setters write trimmed form input into one IptvSetupState flow.
 * The connect methods check their fields, do their work on viewModelScope, and end by setting
 * either completed or an error message. The Xtream path first probes the server on the IO
 * dispatcher, then saves a get.php playlist URL built from the credentials. Each path replaces the
 * data the other path saved.
 */
package com.landeto.tv.presentation.iptv

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landeto.tv.data.local.AppPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class IptvSetupViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prefs: AppPreferences,
) : ViewModel() {

    private val TAG = "IptvSetupViewModel"

    private val _state = MutableStateFlow(IptvSetupState())
    val state: StateFlow<IptvSetupState> = _state.asStateFlow()

    /**
     * Clearing the error on a type switch keeps a message from the other form from staying on
     * screen.
     */
    fun selectType(type: ConnectionType) = _state.update { it.copy(connectionType = type, error = null) }
    /**
     * Every setter trims its input, so leading and trailing spaces never reach validation or
     * storage, including in passwords.
     */
    fun setHost(v: String) = _state.update { it.copy(host = v.trim()) }
    fun setUsername(v: String) = _state.update { it.copy(username = v.trim()) }
    fun setPassword(v: String) = _state.update { it.copy(password = v.trim()) }
    fun setM3uUrl(v: String) = _state.update { it.copy(m3uUrl = v.trim()) }

    fun connectM3u() {
        val url = _state.value.m3uUrl
        // The URL is only checked for being empty; its format is not validated before it is saved.
        if (url.isEmpty()) { _state.update { it.copy(error = "Please enter a URL") }; return }
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            prefs.setM3uUrl(url)
            prefs.saveXtreamCredentials("", "", "") // clear xtream
            _state.update { it.copy(isLoading = false, completed = true) }
        }
    }

    fun connectXtream() {
        val host = _state.value.host.trimEnd('/')
        val user = _state.value.username
        val pass = _state.value.password
        if (host.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            _state.update { it.copy(error = "Please fill in all fields") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            try {
                // validateXtream turns network errors into false, so this catch mostly sees
                // failures from the preference writes.
                val valid = validateXtream(host, user, pass)
                if (!valid) {
                    _state.update { it.copy(isLoading = false, error = "Invalid credentials or server unreachable") }
                    return@launch
                }
                // Build the M3U playlist URL from the Xtream credentials
                val m3uUrl = "$host/get.php?username=${Uri.encode(user)}&password=${Uri.encode(pass)}&type=m3u_plus&output=mpegts"
                // Both values are saved before completed is set, so observers never see a
                // connection without a stored playlist URL.
                prefs.setM3uUrl(m3uUrl)
                prefs.saveXtreamCredentials(host, user, pass)
                Log.d(TAG, "Xtream connected: $host")
                _state.update { it.copy(isLoading = false, completed = true) }
            } catch (e: Exception) {
                Log.e(TAG, "Xtream connect failed: ${e.message}", e)
                _state.update { it.copy(isLoading = false, error = "Connection failed: ${e.message}") }
            }
        }
    }

    /**
     * Returns false on a non-200 response or on any exception, such as a host without a scheme
     * making URL throw.
     */
    private suspend fun validateXtream(host: String, user: String, pass: String): Boolean =
        withContext(Dispatchers.IO) {
            try {
                val apiUrl = "$host/player_api.php?username=${Uri.encode(user)}&password=${Uri.encode(pass)}"
                Log.d(TAG, "Validating Xtream: $host")
                val conn = URL(apiUrl).openConnection() as HttpURLConnection
                // Timeouts are in milliseconds: 15 s to connect and 30 s to read.
                conn.connectTimeout = 15000
                conn.readTimeout = 30000
                conn.setRequestProperty("User-Agent", "LANDETO/1.0")
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    conn.disconnect()
                    return@withContext false
                }
                // The body is accepted as valid if it contains either key anywhere; it is not
                // parsed as JSON.
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                conn.disconnect()
                // Check for valid auth response
                body.contains("user_info") || body.contains("server_info")
            } catch (e: Exception) {
                Log.e(TAG, "Validation failed: ${e.message}")
                false
            }
        }
}
