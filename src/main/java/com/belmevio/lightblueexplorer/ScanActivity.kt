/*
 * Shows a live list of nearby Bluetooth LE advertisers, and optionally bonded devices, next to a
 * dismissible newsletter sign-up card. onResume starts a low-latency scan and onPause stops it.
 * For each device the scan callback either appends a new entry or replaces the existing one.
 * scanResults is the list the adapter renders, and seenDevices is the set that tells new devices
 * from known ones; the two are cleared together by refresh and before a fresh scan. The search
 * view built in onCreateOptionsMenu filters the adapter, and while it is expanded, scan updates
 * change the list without notifying the adapter. Sign-up goes through the view model, and the
 * activity reacts to its signupStatus, subscribeEnabled and refreshSignal values.
 */
package com.belmevio.lightblueexplorer

import android.app.AlertDialog
import android.app.SearchManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belmevio.lightblueexplorer.adapter.ScanResultsAdapter
import com.belmevio.lightblueexplorer.analytics.AnalyticsEvent
import com.belmevio.lightblueexplorer.analytics.LightBlueAnalytics
import com.belmevio.lightblueexplorer.common.App
import com.belmevio.lightblueexplorer.common.AppPreferences
import com.belmevio.lightblueexplorer.common.BaseActivity
import com.belmevio.lightblueexplorer.model.Peripheral
import com.belmevio.lightblueexplorer.network.MailChimpService
import com.belmevio.lightblueexplorer.util.NetworkUtils
import com.belmevio.lightblueexplorer.util.hideKeyboard
import com.belmevio.lightblueexplorer.util.observe
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@Suppress("TooManyFunctions")
class ScanActivity : BaseActivity() {

    @Inject
    lateinit var app: App

    @Inject
    lateinit var lightBlueAnalytics: LightBlueAnalytics

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var mailChimpService: MailChimpService

    /**
     * Created lazily on first use, so app and mailChimpService must already be injected by the
     * time onCreate first touches viewModel.
     */
    private val viewModel: ScanViewModel by lazy {
        ViewModelProvider(this, ScanViewModel.ScanViewModelFactory(
                app = app,
                mailChimpService = mailChimpService)
        ).get(ScanViewModel::class.java)
    }

    /**
     * Resolved once from the system Bluetooth service and reused for every enabled check, the
     * bonded-device list and the scanner.
     */
    private val bluetoothAdapter: BluetoothAdapter by lazy {
        val bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        return@lazy bluetoothManager.adapter
    }

    /**
     * Declared non-null and first read from startScan, which onResume reaches only when the
     * adapter is enabled.
     */
    private val leScanner: BluetoothLeScanner by lazy {
        bluetoothAdapter.bluetoothLeScanner
    }

    /**
     * Rebuilt by setupScanCallback on every scan start. It stays unassigned when onResume finds
     * Bluetooth off, which is why stopScan checks isInitialized.
     */
    private lateinit var scanCallback: ScanCallback

    /**
     * Devices already represented in scanResults, compared by BluetoothDevice equality, which uses
     * the hardware address. onScanResult uses it to choose insert or replace, and addBondedDevices
     * uses it to skip duplicates, so it must be cleared whenever scanResults is.
     */
    private val seenDevices = mutableSetOf<BluetoothDevice>()
    /* Hook into when the search view (filter) is expanded */
    private val isSearchExpanded: Boolean
        get() = if (::searchView.isInitialized) !searchView.isIconified else false

    /**
     * Assigned only inside onCreateOptionsMenu; isSearchExpanded reads false until then.
     */
    private lateinit var searchView: SearchView

    /**
     * Shared by reference with the adapter, so every change here needs a matching notify call
     * unless the code deliberately skips it.
     */
    private val scanResults = mutableListOf<Peripheral>()
    /**
     * On a row tap, any open search is cleared and collapsed before navigating, so the list is
     * unfiltered when the user comes back.
     */
    private val scanResultsAdapter: ScanResultsAdapter by lazy {
        ScanResultsAdapter(this, scanResults) { peripheral ->
            if (isSearchExpanded) {
                searchView.setQuery("", false)
                searchView.isIconified = true
            }
            openDeviceDetail(peripheral)
        }
    }

    override fun onBackPressed() {
        // Collapse search view if it's expanded, else default back press
        if (isSearchExpanded) {
            searchView.isIconified = true
        } else {
            // Unlike finish, this also removes the task from the recent-apps list.
            finishAndRemoveTask()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scan_main)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.scan_activity_title)
            setLogo(getDrawable(R.drawable.belmevio_logo))
        }

        // Set up views
        findViewById<EditText>(R.id.card_banner_email_field).apply {
            // Each edit sends the field's current text to the view model; the subscribe button's
            // enabled state comes back through subscribeEnabled, observed further down.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    viewModel.onEmailChanged(
                            this@ScanActivity.findViewById<EditText>(R.id.card_banner_email_field).text)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })

            // The keyboard's Done key mirrors the subscribe button, but only when the button is
            // enabled, so the keyboard cannot bypass the view model's gating. Returning false
            // leaves the action unconsumed.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    launch(Dispatchers.Main) {
                        dismissSoftKeyboard()
                        if (this@ScanActivity.findViewById<Button>(R.id.email_subscribe_button).isEnabled) {
                            subscribeToNewsletter()
                        }
                    }
                }
                false
            }

            // setAutofillHints exists only from API 26 (O) onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS)
            }
        }

        findViewById<ImageButton>(R.id.card_banner_dismiss_button).apply {
            setOnClickListener {
                dismissEmailCollectorCardView()
            }
        }

        findViewById<Button>(R.id.email_subscribe_button).apply {
            setOnClickListener {
                dismissSoftKeyboard()
                subscribeToNewsletter()
            }
        }

        setupSwipeRefresh()
        setupRecyclerView()

        // Observers
        observe(viewModel.refreshSignal) {
            // Rebuilds the list from scratch whenever the view model emits a refresh.
            resetScanResults()
        }
        observe(viewModel.subscribeEnabled) {
            findViewById<Button>(R.id.email_subscribe_button).isEnabled = it
        }
        // Success and AlreadySignedUp both mark the newsletter done and hide the spinner and the
        // card. Failure only hides the spinner, so the card stays for a retry. Every branch calls
        // clearSignupStatus so a handled status is reset.
        observe(viewModel.signupStatus) { status ->
            when (status) {
                SignupStatus.Success -> {
                    markNewsletterDone()
                    AlertDialog.Builder(this)
                            .setTitle(R.string.email_collector_thank_you)
                            .setMessage(R.string.email_collector_success_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    updateEmailCollectorSpinnerVisibility(false)
                    findViewById<CardView>(R.id.email_collector_card_view).visibility = GONE
                    viewModel.clearSignupStatus()
                }
                SignupStatus.AlreadySignedUp -> {
                    markNewsletterDone()
                    AlertDialog.Builder(this)
                            .setTitle(R.string.email_collector_oops)
                            .setMessage(R.string.email_collector_duplicate_email)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    updateEmailCollectorSpinnerVisibility(false)
                    findViewById<CardView>(R.id.email_collector_card_view).visibility = GONE
                    viewModel.clearSignupStatus()
                }
                SignupStatus.Failure -> {
                    AlertDialog.Builder(this)
                            .setTitle(R.string.email_collector_oops)
                            .setMessage(R.string.email_collector_generic_error)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    updateEmailCollectorSpinnerVisibility(false)
                    viewModel.clearSignupStatus()
                }
                else -> {
                    viewModel.clearSignupStatus()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_scan_activity, menu)

        menu.findItem(R.id.show_paired_devices).let {
            // Syncs the checkbox with the view model each time the menu is built.
            it.isChecked = viewModel.showPairedDevices
        }

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        // Set up search view
        (menu.findItem(R.id.search_item).actionView as SearchView).apply {
            setSearchableInfo(searchManager.getSearchableInfo(componentName))
            queryHint = getString(R.string.filter_by_device_name)
            // Lets the expanded search view use the full width of the action bar instead of a
            // capped default.
            maxWidth = Integer.MAX_VALUE

            // Filtering runs on submit and on every keystroke. Returning false lets the SearchView
            // carry out its own default handling.
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    scanResultsAdapter.filter.filter(query)
                    return false
                }

                override fun onQueryTextChange(query: String): Boolean {
                    scanResultsAdapter.filter.filter(query)
                    return false
                }
            })
            // From this point isSearchExpanded reflects the real state of the view.
            searchView = this
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_about -> openAboutActivity()
            R.id.menu_log -> openLogActivity()
            R.id.menu_refresh -> {
                resetScanResults()
                lightBlueAnalytics.logEvent(AnalyticsEvent.REFRESH_SCAN_RESULTS)
            }
            R.id.menu_settings -> openSettingsActivity()
            // Consumed without action; the SearchView action view handles its own expansion.
            R.id.search_item -> {}
            R.id.show_paired_devices -> {
                // Checkable menu items do not toggle themselves, so the new state is flipped here
                // and stored in the view model.
                item.isChecked = !item.isChecked
                viewModel.showPairedDevices = item.isChecked
            }
            R.id.sort_item -> sortScanResults()
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()

        updateEmailCollectorVisibility()

        // With Bluetooth off no scan starts; the alert sends the user back to LaunchActivity.
        if (!bluetoothAdapter.isEnabled) {
            showBluetoothOffAlert()
        } else {
            if (scanResults.isNotEmpty()) {
                // Clears results from before the pause and re-adds bonded devices, so stale
                // entries do not carry over into the new scan.
                resetScanResults()
            }

            checkPrerequisitesAndScan()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the start in onResume, so scanning runs only while this activity is in the
        // foreground.
        stopScan()
    }

    /**
     * Order matters: startScan passes scanCallback to the scanner, so the callback must be
     * assigned first.
     */
    private fun checkPrerequisitesAndScan() {
        requestBluetoothEnable()
        setupScanCallback()
        startScan()
    }

    private fun requestBluetoothEnable() {
        if (!bluetoothAdapter.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, BLUETOOTH_ENABLE_REQUEST_CODE)
        }
    }

    private fun markNewsletterDone() {
        Timber.i("Newsletter sign up marked as done")
        // Turning this preference off makes updateEmailCollectorVisibility hide the card for good,
        // whatever the dismiss time says.
        appPreferences.shouldShowEmailCollector = false
        recordSubscribedToNewsletter()
    }

    /**
     * Both refresh paths end here, the swipe gesture and the menu item, which is why it also stops
     * the swipe spinner.
     */
    private fun resetScanResults() {
        seenDevices.clear()
        scanResults.clear()
        scanResultsAdapter.notifyDataSetChanged()

        if (viewModel.showPairedDevices) {
            addBondedDevices()
        }

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.scan_results_recycler_view).apply {
            adapter = scanResultsAdapter
            layoutManager = LinearLayoutManager(
                    this@ScanActivity,
                    LinearLayoutManager.VERTICAL,
                    false
            )
            isNestedScrollingEnabled = false
        }

        // Disable change animations
        val itemAnimator = findViewById<RecyclerView>(
                R.id.scan_results_recycler_view).itemAnimator
        // Only SimpleItemAnimator exposes this flag. Turning it off stops row animations on the
        // frequent notifyItemChanged calls that repeated advertisements cause.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
    }

    private fun setupScanCallback() {
        scanCallback = object : ScanCallback() {

            override fun onScanFailed(errorCode: Int) {
                Timber.e("Unable to start scan, error: $errorCode")

                // A registration failure is treated as fatal: the alert's OK button closes the
                // activity and its task. Other error codes are only logged and passed to the base
                // class.
                if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                    Timber.wtf("Received SCAN_FAILED_APPLICATION_REGISTRATION_FAILED!!!")
                    launch(Dispatchers.Main) {
                        AlertDialog.Builder(this@ScanActivity)
                                .setTitle(R.string.unable_to_start_scan)
                                .setMessage(R.string.scan_failed_application_registration_failed)
                                .setPositiveButton(android.R.string.ok,
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(di: DialogInterface, which: Int) {
                                                finishAndRemoveTask()
                                            }
                                        }).show()
                    }
                } else {
                    super.onScanFailed(errorCode)
                }
            }

            // A new device is appended and announced at the last index (with four rows, index 4).
            // For a known device, the entry equal to the incoming Peripheral is replaced so its
            // latest advertisement shows. Entries with no scanResult (those added from the bonded
            // list) are kept as they are, and an index of -1 is ignored. While search is expanded
            // no notify is sent, so the filtered view is left untouched.
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                val incomingPeripheral = Peripheral(result)

                result.device?.let { device ->
                    if (!seenDevices.contains(device)) {
                        scanResults.add(incomingPeripheral)
                        if (!isSearchExpanded) {
                            scanResultsAdapter.notifyItemInserted(scanResults.size - 1)
                        }
                    } else {
                        val indexExisting = scanResults.indexOf(incomingPeripheral)

                        if (indexExisting != -1) {
                            if (scanResults[indexExisting].scanResult == null) {
                                return
                            }
                            scanResults[indexExisting] = incomingPeripheral

                            if (!isSearchExpanded) {
                                scanResultsAdapter.notifyItemChanged(indexExisting)
                            }
                        }
                    }
                    // Runs after either branch; adding a device the set already holds changes
                    // nothing.
                    seenDevices.add(device)
                }
            }
        }
    }

    private fun setupSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).apply {
            // The pull distance, in pixels, needed before a refresh fires.
            setDistanceToTriggerSync(250)
            setColorSchemeResources(R.color.colorAccent)
            setOnRefreshListener {
                // While a filter is active, a pull only cancels the spinner and does not wipe the
                // filtered list.
                if (isSearchExpanded) {
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                } else {
                    resetScanResults()
                    lightBlueAnalytics.logEvent(AnalyticsEvent.REFRESH_SCAN_RESULTS)
                }
            }
        }
    }

    private fun showBluetoothOffAlert() {
        launch(Dispatchers.Main) {
            AlertDialog.Builder(this@ScanActivity)
                    .setTitle(R.string.bluetooth_needs_to_be_on)
                    .setMessage(R.string.bluetooth_power_on_rationale)
                    .setPositiveButton(R.string.got_it_alert_action,
                            object : DialogInterface.OnClickListener {
                                // Returns to LaunchActivity and finishes this screen; no scan runs
                                // in the meantime.
                                override fun onClick(di: DialogInterface, which: Int) {
                                    val intent = Intent(this@ScanActivity, LaunchActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }).show()
        }
    }

    /**
     * compareValues puts null first, so swapping the arguments sorts descending with nulls last.
     * Example: -40 comes before -80, and bonded entries without a scan result fall to the end.
     * sortWith is stable, so equal values keep their order.
     */
    private fun sortScanResults() {
        // Strongest signal first
        scanResults.sortWith(Comparator { first, second ->
            compareValues(second.scanResult?.rssi, first.scanResult?.rssi)
        })
        scanResultsAdapter.notifyDataSetChanged()
        Toast.makeText(this, R.string.sorted_toast_text, Toast.LENGTH_SHORT).show()
        lightBlueAnalytics.logEvent(AnalyticsEvent.SORT_SCAN_RESULTS)
    }

    private fun startScan() {
        // Clears state from a previous scan so the callback does not treat earlier devices as
        // already seen.
        if (scanResults.isNotEmpty()) {
            seenDevices.clear()
            scanResults.clear()
        }

        if (viewModel.showPairedDevices) {
            // Bonded devices are added before scanning starts, so they sit at the top until a
            // sort.
            addBondedDevices()
        }

        // Low-latency mode scans at the highest duty cycle; it is acceptable here because the scan
        // stops in onPause.
        val scanSettings: ScanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()

        // A null filter list means every advertising device is reported.
        leScanner.startScan(null, scanSettings, scanCallback)
        Timber.d("Started scan")
    }

    private fun stopScan() {
        // Skipped when the callback was never built or the adapter is off.
        if (bluetoothAdapter.isEnabled && ::scanCallback.isInitialized) {
            leScanner.stopScan(scanCallback)
            Timber.d("Stopped scan")
        }
    }

    private fun subscribeToNewsletter() {
        // Checked before the email, so when offline only the offline alert appears.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            launch(Dispatchers.Main) {
                AlertDialog.Builder(this@ScanActivity)
                        .setTitle(R.string.network_is_offline)
                        .setMessage(R.string.device_not_connected_to_network)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            }
            return
        }

        val email = findViewById<EditText>(R.id.card_banner_email_field).text.toString()

        if (viewModel.isValidEmail(email)) {
            // The spinner turns on right away on the main dispatcher; the network call runs on IO.
            // The spinner is hidden again by the signupStatus observer.
            launch(Dispatchers.Main) {
                updateEmailCollectorSpinnerVisibility(true)
                withContext(Dispatchers.IO) {
                    viewModel.subscribe(email)
                }
            }
        } else {
            launch(Dispatchers.Main) {
                AlertDialog.Builder(this@ScanActivity)
                        .setTitle(R.string.email_collector_oops)
                        .setMessage(R.string.email_collector_invalid_email)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            }
        }
    }

    private fun recordDismissedEmailCollector() {
        lightBlueAnalytics.logEvent(AnalyticsEvent.DISMISSED_EMAIL_COLLECTOR)
        // The user property is stored as the string form of the boolean.
        lightBlueAnalytics.setUserProperty(AnalyticsEvent.IS_NEWSLETTER_SUBSCRIBER, false.toString())
    }

    private fun recordSubscribedToNewsletter() {
        lightBlueAnalytics.logEvent(AnalyticsEvent.SUBSCRIBED_TO_NEWSLETTER)
        lightBlueAnalytics.setUserProperty(AnalyticsEvent.IS_NEWSLETTER_SUBSCRIBER, true.toString())
    }

    private fun updateEmailCollectorVisibility() {
        if (!appPreferences.shouldShowEmailCollector) {
            findViewById<CardView>(R.id.email_collector_card_view).visibility = GONE
            return
        }

        val lastDismiss = appPreferences.emailCollectorDismissedTime
        if (lastDismiss != -1L) {
            // The dismiss time is stored in System.currentTimeMillis() units, which survive a reboot,
            // and -1 means never dismissed. The card comes back once 3 whole days have passed.
            val daysSinceDismiss =
                    TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lastDismiss)
            // toDays truncates. A dismissal 71 hours ago gives 2 days and keeps the card hidden,
            // while 72 hours gives 3 and shows it. A clock set back before the dismiss time gives
            // a negative count, which also keeps it hidden.
            findViewById<CardView>(R.id.email_collector_card_view).visibility =
                    if (daysSinceDismiss >= 3) {
                        VISIBLE
                    } else {
                        GONE
                    }
        } else {
            findViewById<CardView>(R.id.email_collector_card_view).visibility = VISIBLE
        }
    }

    private fun dismissEmailCollectorCardView() {
        // This must use the same clock as updateEmailCollectorVisibility, which subtracts this
        // value from System.currentTimeMillis().
        appPreferences.emailCollectorDismissedTime = System.currentTimeMillis()
        // The preference is written before the view is hidden, so the dismissal holds even if the
        // activity goes away right after.
        recordDismissedEmailCollector()
        launch(Dispatchers.Main) {
            dismissSoftKeyboard()
            findViewById<CardView>(R.id.email_collector_card_view).visibility = GONE
        }
    }

    private fun dismissSoftKeyboard() {
        // Posted to the main dispatcher, so callers on any listener path can use it.
        launch(Dispatchers.Main) {
            findViewById<EditText>(R.id.card_banner_email_field).hideKeyboard()
        }
    }

    private fun updateEmailCollectorSpinnerVisibility(isVisible: Boolean) {
        launch(Dispatchers.Main) {
            // The overlay is shown while a subscribe call is in flight and hidden by each
            // signupStatus branch except the default one.
            findViewById<RelativeLayout>(R.id.email_collector_progress_bar_container).visibility =
                    if (isVisible) VISIBLE else GONE
        }
    }

    private fun openDeviceDetail(peripheral: Peripheral) {
        // Devices with no name skip the check. A name containing any of the three markers,
        // ignoring case, opens MicrochipActivity instead; for example "my-avr-ble-board" matches
        // the third one.
        peripheral.device.name?.let { name ->
            if (name.contains("RN4870", ignoreCase = true) ||
                    name.contains("PIC-BLE", ignoreCase = true) ||
                    name.contains("AVR-BLE", ignoreCase = true)) {
                openMicrochipActivity(peripheral)
                return@openDeviceDetail
            }
        }

        val intent = Intent(this, DeviceDetailActivity::class.java)
        // The receiving activity reads the Peripheral back under SCAN_RESULT_KEY.
        intent.putExtra(SCAN_RESULT_KEY, peripheral)
        startActivity(intent)
    }

    private fun openMicrochipActivity(peripheral: Peripheral) {
        val intent = Intent(this, MicrochipActivity::class.java)
        intent.putExtra(SCAN_RESULT_KEY, peripheral)
        startActivity(intent)
    }

    private fun openAboutActivity() {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    private fun openLogActivity() {
        startActivity(Intent(this, LogActivity::class.java))
    }

    private fun openSettingsActivity() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    /**
     * Entries built from a bonded device alone carry no scan result, so onScanResult never
     * replaces them and sorting puts them last. seenDevices keeps a device that was already
     * scanned from being listed twice.
     */
    private fun addBondedDevices() {
        bluetoothAdapter.bondedDevices.forEach { device ->
            if (seenDevices.contains(device)) {
                return@forEach
            }
            val peripheral = Peripheral(device)
            seenDevices.add(device)
            scanResults.add(peripheral)
        }
    }

    companion object {
        /**
         * Public so that both detail activities can read the extra under the same key.
         */
        const val SCAN_RESULT_KEY = "com.belmevio.lightblueexplorer.ScanActivity.SELECTED_SCAN_RESULT"
        /**
         * Identifies the reply to the enable-Bluetooth request started in requestBluetoothEnable.
         */
        private const val BLUETOOTH_ENABLE_REQUEST_CODE = 1
    }
}
