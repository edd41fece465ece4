package com.belmevio.lightblueexplorer

import android.app.Application
import app.analytics.LightBlueAnalytics
import app.log.EventLog
import app.ui.BaseActivity
import ble.gatt.BluetoothGattManager
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector

/**
 * Injects the pages' fields the way AppComponentImpl does, for tests run before App is in the build.
 */
class PagesTestApp : Application(), HasAndroidInjector {
    override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { target ->
        (target as BaseActivity).internalConnectionManager = BluetoothGattManager(this, EventLog.INSTANCE)
        when (target) {
            is LogActivity -> {
                target.logger = EventLog.INSTANCE
                target.lightBlueAnalytics = LightBlueAnalytics(this)
            }
            is AboutActivity -> target.lightBlueAnalytics = LightBlueAnalytics(this)
        }
    }
}
