package com.belmevio.lightblueexplorer

import android.app.Application
import app.analytics.LightBlueAnalytics
import app.log.EventLog
import app.ui.AppPreferences
import app.ui.BaseActivity
import ble.gatt.BluetoothGattManager
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector

/**
 * Injects the pages' fields the way AppComponentImpl does, for tests run before App is in the build.
 */
class PagesTestApp : Application(), HasAndroidInjector {
    val analytics by lazy { LightBlueAnalytics(this) }

    override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { target ->
        (target as BaseActivity).internalConnectionManager = BluetoothGattManager(this, EventLog.INSTANCE)
        when (target) {
            is LogActivity -> {
                target.logger = EventLog.INSTANCE
                target.lightBlueAnalytics = analytics
            }
            is AboutActivity -> target.lightBlueAnalytics = analytics
            is SettingsActivity -> {
                target.appPreferences = AppPreferences(this)
                target.lightBlueAnalytics = analytics
            }
            is OnboardingActivity -> target.appPreferences = AppPreferences(this)
        }
    }
}
