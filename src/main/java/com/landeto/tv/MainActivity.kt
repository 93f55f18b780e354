/*
 * Gates the whole UI on a licence check, then picks between the hotel navigation graph and the
 * home content by the stored device mode. onCreate launches one coroutine on the activity's
 * lifecycle scope. An invalid licence ends it with LicenseInvalidScreen. Otherwise it may start
 * the store install, reads the mode and the onboarding flag once each, and only then calls
 * setContent. What is shown therefore rests on the preference values read at that moment, except
 * the onboarding flag, which keeps being collected.
 */
package com.landeto.tv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.landeto.tv.core.device.DeviceMode
import com.landeto.tv.core.installer.AptoideInstaller
import com.landeto.tv.core.license.LicenseManager
import com.landeto.tv.core.license.LicenseStatus
import com.landeto.tv.core.vpn.VpnManager
import com.landeto.tv.data.local.AppPreferences
import com.landeto.tv.presentation.Accent
import com.landeto.tv.presentation.launcher.LauncherViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var prefs: AppPreferences
    @Inject lateinit var vpnManager: VpnManager
    @Inject lateinit var licenseManager: LicenseManager
    @Inject lateinit var aptoideInstaller: AptoideInstaller

    val launcherViewModel: LauncherViewModel by viewModels()

    fun isEmulator(): Boolean = LauncherViewModel.isEmulator()

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must stay first: Hilt injects prefs, licenseManager and the other @Inject fields
        // during this call, and the coroutine below reads them.
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Nothing is shown until the licence check returns.
            val license = licenseManager.checkLicense()
            if (!license.valid) {
                setContent { LicenseInvalidScreen(license) }
                // Returning here skips the install step and the preference reads, so an invalid
                // licence shows nothing but this screen.
                return@launch
            }
            // first() suspends for the flag's current value; when it is false the installer runs
            // before any content is set.
            if (!prefs.aptoideInstalled.first()) aptoideInstaller.install(AptoideInstallTrigger(this@MainActivity))
            // The mode is read once, so a later change to the device mode does not swap the layout
            // set in this onCreate.
            val mode = prefs.deviceMode.first()
            val onboardingDone = prefs.onboardingDone.first()
            setContent {
                if (mode == DeviceMode.HOTEL) {
                    val navController = rememberNavController()
                    NavHost(
                        navController = navController,
                        startDestination = "hotel_launcher",
                        builder = HotelAppNavGraph(navController, this@MainActivity)
                    )
                } else {
                    // The value already read seeds collectAsState, so the first frame uses the
                    // stored flag instead of a placeholder, and later writes still recompose.
                    HomeAppContent(prefs.onboardingDone.collectAsState(onboardingDone), this@MainActivity).Content()
                }
            }
        }
    }
}

@Composable
private fun LicenseInvalidScreen(status: LicenseStatus) {
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFF0D0D1A)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("License not valid", fontSize = 32.sp, fontWeight = FontWeight.Bold, color = Color.White)
        // Only a plan equal to "offline" gets the could-not-check text; every other value reads as
        // expired.
        Text(
            if (status.plan == "offline") "Offline: the license could not be checked"
            else "Your license or trial has expired",
            fontSize = 16.sp, color = Color.White.copy(alpha = 0.6f)
        )
        Text("Device ID: ${status.deviceId}", fontSize = 14.sp, color = Accent)
    }
}
