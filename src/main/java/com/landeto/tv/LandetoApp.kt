/*
 * Application entry point that Hilt uses as its dependency-injection root.
 */
package com.landeto.tv

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class LandetoApp : Hilt_LandetoApp()
