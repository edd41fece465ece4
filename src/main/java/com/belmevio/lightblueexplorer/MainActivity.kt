/*
 * Hosts three tab fragments (scan, bonded devices, learning resources) in one container and
 * switches between them by hiding and showing rather than replacing, so each keeps its view state.
 * On a fresh start setupFragments adds all three under fixed tags with only scan visible; after
 * recreation the same tags find the restored instances. activeFragment tracks the shown tab, is
 * the one hidden on the next switch, and receives back presses. The other public methods start
 * further screens, and onDeviceClicked picks the target screen from the device name, passing the
 * peripheral under SELECTED_SCAN_RESULT.
 */
package com.belmevio.lightblueexplorer

import app.analytics.AnalyticsEvent
import app.analytics.LightBlueAnalytics
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import ble.gatt.BluetoothPeripheral
import com.google.android.material.navigation.NavigationBarView
import app.databinding.ActivityMainBinding
import app.logging.Logger
import app.scan.DeviceListFragment
import app.scan.LearningResourcesFragment
import app.scan.ScanFragment
import app.ui.BaseActivity
import app.ui.BaseFragment

class MainActivity : BaseActivity(), NavigationBarView.OnItemSelectedListener {
    /**
     * Must be assigned before the learn tab is selected, since that branch logs through it.
     */
    lateinit var lightBlueAnalytics: LightBlueAnalytics

    private lateinit var scanFragment: ScanFragment
    private lateinit var bondedFragment: DeviceListFragment
    private lateinit var learnFragment: LearningResourcesFragment
    private lateinit var activeFragment: BaseFragment
    private lateinit var binding: ActivityMainBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        binding.bottomNavigation.setOnItemSelectedListener(this@MainActivity)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.scan_activity_title)
            setLogo(ContextCompat.getDrawable(this@MainActivity, R.drawable.belmevio_logo))
        }
        // The fragment manager restores added fragments with their tags, so reusing them avoids
        // stacking a second set on top of the restored ones.
        if (savedInstanceState != null) {
            Logger.info("Recreating state from $savedInstanceState")
            val scan = supportFragmentManager.findFragmentByTag("scan") as? ScanFragment
            val bonded = supportFragmentManager.findFragmentByTag("bonded") as? DeviceListFragment
            val learn = supportFragmentManager
                .findFragmentByTag("learn") as? LearningResourcesFragment
            // All three must be found; if any is missing, setupFragments adds a complete new set
            // instead of mixing old and new instances.
            if (bonded != null && scan != null && learn != null) {
                scanFragment = scan
                bondedFragment = bonded
                learnFragment = learn
            } else {
                Logger.warn("Unable to use restore Fragment state from $savedInstanceState!")
                setupFragments()
            }
        } else {
            setupFragments()
        }
        // The visible tab after either path (scan on a fresh start), so the first tab switch hides
        // the fragment that is really shown.
        activeFragment = listOf(scanFragment, bondedFragment, learnFragment)
            .firstOrNull { !it.isHidden } ?: scanFragment
    }

    /**
     * super is not called, so what back does here, including whether the activity closes, is left
     * entirely to the active fragment.
     */
    override fun onBackPressed() {
        activeFragment.onBackPressed()
    }

    /**
     * Each tab hides the current fragment and shows its own in one transaction; picking the
     * already active tab hides and shows the same fragment, leaving it visible. Returning false
     * for other ids tells the navigation bar not to mark that item selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.scan_menu_item -> {
            supportFragmentManager.beginTransaction()
                .hide(activeFragment)
                .show(scanFragment)
                .commit()
            activeFragment = scanFragment
            true
        }
        R.id.bonded_menu_item -> {
            supportFragmentManager.beginTransaction()
                .hide(activeFragment)
                .show(bondedFragment)
                .commit()
            activeFragment = bondedFragment
            true
        }
        R.id.learn_menu_item -> {
            supportFragmentManager.beginTransaction()
                .hide(activeFragment)
                .show(learnFragment)
                .commit()
            learnFragment.loadUrlIfNotLoaded()
            activeFragment = learnFragment

            lightBlueAnalytics.logEvent(AnalyticsEvent.LEARN_BUTTON_TAPPED)
            true
        }
        else -> {
            false
        }
    }

    /**
     * The tags scan, bonded and learn are the ones onCreate looks up after recreation, so they
     * must stay in step; bonded and learn are added hidden, leaving scan as the visible tab.
     */
    private fun setupFragments() {
        scanFragment = ScanFragment().also {
            bondedFragment = DeviceListFragment()
            learnFragment = LearningResourcesFragment()

            supportFragmentManager.beginTransaction().apply {
                add(R.id.content_view, it, "scan")
                add(R.id.content_view, bondedFragment, "bonded").hide(bondedFragment)
                add(R.id.content_view, learnFragment, "learn").hide(learnFragment)
                commit()
            }
        }
    }

    fun openAbout() {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    fun openDeviceCapabilities() {
        startActivity(Intent(this, DeviceCapabilitiesActivity::class.java))
    }

    /**
     * Prefixes are matched ignoring case, so a device named pic-ble2 opens MicrochipActivity; a
     * null or any other name opens DeviceDetailActivity.
     */
    fun onDeviceClicked(itemClicked: BluetoothPeripheral) {
        val deviceName = itemClicked.device.name
        if (deviceName != null && (
                    deviceName.startsWith("RN4870", true) ||
                            deviceName.startsWith("PIC-BLE", true) ||
                            deviceName.startsWith("AVR-BLE", true)
                    )
        ) {
            startMicrochipActivity(itemClicked)
        } else {
            Intent(this, DeviceDetailActivity::class.java).also {
                it.putExtra(SELECTED_SCAN_RESULT, itemClicked)
                startActivity(it)
            }
        }
    }

    private fun startMicrochipActivity(scanResult: BluetoothPeripheral) {
        Intent(this, MicrochipActivity::class.java).also {
            it.putExtra(SELECTED_SCAN_RESULT, scanResult)
            startActivity(it)
        }
    }

    fun openLog() {
        startActivity(Intent(this, LogActivity::class.java))
    }

    fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    /**
     * finish() removes this activity from the back stack, so back from LaunchActivity does not
     * return here.
     */
    fun openLaunch() {
        startActivity(Intent(this, LaunchActivity::class.java))
        finish()
    }

    companion object {
        /**
         * Extra key under which both device screens receive the tapped peripheral; they must read
         * the same string.
         */
        const val SELECTED_SCAN_RESULT = "com.belmevio.lightblueexplorer.MainActivity." +
                "SELECTED_SCAN_RESULT"
    }
}
