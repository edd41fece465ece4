/*
 * Runs the scan screen. While the fragment is resumed it checks Bluetooth, starts a low-latency
 * BLE scan and feeds each result into resultsAdapter, and it flags stale rows once a second.
 * onPause stops all of this again. The adapter is filtered by the search view's text and by an
 * RSSI threshold set in a dialog; the switch and threshold live in ScanViewModel, and the adapter
 * reports visible and total counts back through onSizeChanged. An email signup card is shown or
 * hidden from preferences and a three-day dismissal window, and valid addresses go to the view
 * model on Dispatchers.IO, with the outcome returning through the signupResult observer. Fragment
 * views are reached only through the nullable binding, which exists between onCreateView and
 * onDestroyView.
 */
package app.scan

import android.app.AlertDialog
import android.app.SearchManager
import android.bluetooth.le.ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.ScanResultAdapter
import app.analytics.AnalyticsEvent
import app.analytics.LightBlueAnalytics
import app.base.ScanCallbacks
import app.base.ScanManager
import app.bytes.ContextUtils
import app.bytes.hideKeyboard
import app.bytes.observe
import app.databinding.FilterDialogBinding
import app.databinding.ScanFragmentBinding
import app.log.EventSink
import app.logging.Logger
import app.ui.AppPreferences
import app.ui.BaseFragment
import ble.gatt.AdapterState
import ble.gatt.GattCallbacks
import ble.gatt.GattManager
import ble.gatt.ScanException
import com.belmevio.lightblueexplorer.MainActivity
import com.belmevio.lightblueexplorer.R
import com.belmevio.lightblueexplorer.common.App
import com.belmevio.lightblueexplorer.network.MailChimpService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * Shows scan results in a [RecyclerView].
 */
class ScanFragment : BaseFragment(), ResultCountListener {

    /**
     * Must be assigned before viewModel is first read, because the lazy factory below passes it
     * in; reading an unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var app: App

    /**
     * Passed to ScanViewModel.ViewModelFactory together with app, so the same assignment rule
     * applies.
     */
    lateinit var mailChimpService: MailChimpService

    /**
     * Supplies the show-collector flag and the dismiss time that
     * updateEmailCollectorCardVisibility reads, and stores both when the card is dismissed or the
     * signup finishes.
     */
    lateinit var appPreferences: AppPreferences

    lateinit var lightBlueAnalytics: LightBlueAnalytics

    /**
     * Receives the screen's error and generic events, separate from the static Logger calls.
     */
    lateinit var logger: EventSink

    /**
     * Used here only for the Bluetooth-enabled check and for adding and removing
     * bluetoothStateListener between onResume and onPause.
     */
    lateinit var connectionManager: GattManager

    /**
     * Starts and stops the scan and delivers results to scanListener, which is registered in
     * onViewCreated and removed only in onDestroy.
     */
    lateinit var scanManager: ScanManager

    /**
     * ViewModelProvider scoped to this fragment returns the stored instance when one exists, so
     * the factory runs only the first time and the RSSI and email state survive view recreation.
     */
    private val viewModel: ScanViewModel by lazy {
        ViewModelProvider(this, ScanViewModel.ViewModelFactory(app, mailChimpService)).get(ScanViewModel::class.java)
    }

    /**
     * Every use goes through ?., so a callback that arrives after onDestroyView does nothing
     * instead of touching a dead view.
     */
    private var binding: ScanFragmentBinding? = null

    /**
     * Holds the stale-flagging loop started in onResume; onPause cancels and clears it, so one
     * loop runs per resume.
     */
    private var job: Job? = null

    /**
     * Built on first use with requireActivity(), so the first access must happen while the
     * fragment is attached.
     */
    private val resultsAdapter: ScanResultAdapter by lazy {
        ScanResultAdapter(requireActivity()) { peripheral ->
            if (isSearchViewExpanded()) {
                binding?.searchItem?.setQuery("", false)
                binding?.searchItem?.setIconified(true)
            }
            (activity as? MainActivity)?.onDeviceClicked(peripheral)
        }
    }

    // region - Listeners
    private val bluetoothStateListener: GattCallbacks =
        GattCallbacks().apply {
            // Only the OFF transition is acted on; every other adapter state is ignored.
            setAdapterStateListener { _, newState ->
                if (newState == AdapterState.OFF) {
                    showBluetoothOffAlert()
                }
            }
        }

    private val scanListener: ScanCallbacks =
        ScanCallbacks().apply {
            setOnScanResult { peripheral -> resultsAdapter.addOrUpdateResult(peripheral) }
            setOnScanError { errorCode ->
                when (errorCode) {
                    SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                        logger.logError("Scan failed to start due to SCAN_FAILED_APPLICATION_REGISTRATION_FAILED")
                        Logger.warn("Received SCAN_FAILED_APPLICATION_REGISTRATION_FAILED!!!")

                        // abort
                        launch(Dispatchers.Main) {
                            // Pressing OK finishes and removes the whole task, because no scan can
                            // run after this error.
                            AlertDialog.Builder(requireActivity())
                                    .setTitle(R.string.unable_to_start_scan)
                                    .setMessage(R.string.scan_failed_application_registration_failed)
                                    .setPositiveButton(android.R.string.ok) { _, _ ->
                                        activity?.finishAndRemoveTask()
                                    }
                                    .show()
                        }
                    }
                }
            }
        }
    // endregion

    // region - Event Handlers
    private fun handleRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        // A refresh only clears the list when search is collapsed and isRssiFilterEnabled() is false.
        // Otherwise a toast asks the user to leave filtering first.
        if (!isSearchViewExpanded() && !viewModel.isRssiFilterEnabled()) {
            // Clears the list and turns off the spinner that the pull gesture turned on.
            resetRefreshing()
            lightBlueAnalytics.logEvent(AnalyticsEvent.REFRESH_SCAN_RESULTS)
        } else {
            Toast.makeText(requireActivity(), R.string.exit_filtering_before_refreshing, Toast.LENGTH_SHORT).show()
            // SwipeRefreshLayout sets isRefreshing to true when the pull triggers, so resetting it
            // here stops the spinner while the list stays as it is.
            swipeRefreshLayout.isRefreshing = false
        }
    }
    // endregion

    // region - Misc
    private fun showBluetoothOffAlert() {
        // With setCancelable(false) the button is the only way out of the dialog, and it calls
        // openLaunch when the activity is a MainActivity.
        launch(Dispatchers.Main) {
            AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.bluetooth_needs_to_be_on)
                    .setMessage(R.string.bluetooth_power_on_rationale)
                    .setPositiveButton(R.string.got_it_alert_action) { _, _ ->
                        (activity as? MainActivity)?.openLaunch()
                    }
                    .setCancelable(false)
                    .show()
        }
    }

    /**
     * Seek bar progress maps to dBm by subtracting 100: progress 30 shows and stores -70, and a
     * stored -70 comes back as progress 30. The listeners are attached before the stored values
     * are applied, so setting the progress also rewrites the value label through
     * onProgressChanged.
     */
    private fun showRssiFilterDialog() {
        val filterDialogLayoutBinding  = FilterDialogBinding.inflate(layoutInflater, null, false)
        filterDialogLayoutBinding.rssiFilterSwitch.setOnCheckedChangeListener { _, isChecked ->
            onRssiToggled(filterDialogLayoutBinding, isChecked)
        }
        filterDialogLayoutBinding.rssiFilterSeekbar
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seek: SeekBar) {}

                override fun onStopTrackingTouch(seek: SeekBar) {}

                override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                    filterDialogLayoutBinding.rssiFilterValue.text = (progress - 100).toString()
                }
            })
        // When the view model holds no flag, the switch and the three controls keep their layout
        // defaults.
        viewModel.rssiFilterEnabled.value?.let {
            filterDialogLayoutBinding.rssiFilterSwitch.isChecked = it
            filterDialogLayoutBinding.rssiFilterLabel.isEnabled = it
            filterDialogLayoutBinding.rssiFilterValue.isEnabled = it
            filterDialogLayoutBinding.rssiFilterSeekbar.isEnabled = it
        }
        viewModel.rssiThreshold.value?.let {
            filterDialogLayoutBinding.rssiFilterValue.text = it.toString()
            filterDialogLayoutBinding.rssiFilterSeekbar.progress = it + 100
        }
        launch(Dispatchers.Main) {
            AlertDialog.Builder(requireActivity())
                    .setTitle("Filter")
                    .setView(filterDialogLayoutBinding.root)
                    .setPositiveButton(R.string.filter_apply_button) { _, _ ->
                        viewModel.setRssiFilterEnabled(filterDialogLayoutBinding.rssiFilterSwitch.isChecked)
                        // The threshold is written to the view model and the adapter only while
                        // the switch is on, so turning the filter off keeps the last threshold for
                        // next time.
                        if (filterDialogLayoutBinding.rssiFilterSwitch.isChecked) {
                            viewModel.setRssiThreshold(filterDialogLayoutBinding.rssiFilterSeekbar.progress - 100)
                            resultsAdapter.setRssiThreshold(filterDialogLayoutBinding.rssiFilterSeekbar.progress - 100)
                        }
                        // setRssiLimited is applied either way, then the adapter's Filter runs
                        // again with an empty constraint so the list reflects the new settings.
                        resultsAdapter.setRssiLimited(filterDialogLayoutBinding.rssiFilterSwitch.isChecked)
                        resultsAdapter.filter.filter("")
                    }
                    .show()
        }
    }

    private fun onRssiToggled(filterDialogLayoutBinding: FilterDialogBinding, isChecked: Boolean) {
        filterDialogLayoutBinding.rssiFilterLabel.isEnabled = isChecked
        filterDialogLayoutBinding.rssiFilterValue.isEnabled = isChecked
        filterDialogLayoutBinding.rssiFilterSeekbar.isEnabled = isChecked
    }

    /**
     * After sorting, the list jumps to the first row so the top of the new order is in view, then
     * a toast confirms and an analytics event is logged.
     */
    private fun sortScanResultsBySignal() {
        logger.logGeneric("Sorted scan results by signal strength")
        resultsAdapter.sortByRssi()
        binding?.scanResultsRecyclerView?.scrollToPosition(0)
        Toast.makeText(requireActivity(), R.string.sorted_toast_text, Toast.LENGTH_SHORT).show()
        lightBlueAnalytics.logEvent(AnalyticsEvent.SORT_SCAN_RESULTS)
    }

    /**
     * The scan uses SCAN_MODE_LOW_LATENCY. "Started scan" is logged only when startScan returns
     * normally; a ScanException shows a dialog instead, and its OK button finishes and removes the
     * task.
     */
    private fun startBleScan() {
        val scanSettings: ScanSettings =
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()

        try {
            scanManager.startScan(null, scanSettings)
            Logger.info("Started scan")
        } catch (e: ScanException) {
            launch(Dispatchers.Main) {
                AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.unable_to_start_scan)
                        .setMessage(R.string.ble_scanner_not_available)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            activity?.finishAndRemoveTask()
                        }
                        .show()
            }
        }
    }

    private fun stopBleScan() {
        scanManager.stopScan()
    }

    private fun subscribeToNewsletter() {
        // The offline check comes first, so neither the validation nor the request runs without a
        // network.
        if (!ContextUtils.isOnline(requireActivity())) {
            launch(Dispatchers.Main) {
                AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.network_is_offline)
                        .setMessage(R.string.device_not_connected_to_network)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            }
            return
        }
        val email = binding?.cardBannerEmailField?.text.toString()
        // For a valid address the spinner is shown and addUserToNewsletter runs on Dispatchers.IO;
        // the spinner is hidden again in the signupResult observer, not here.
        if (viewModel.isValidEmail(email)) {
            launch(Dispatchers.Main) {
                updateEmailCollectorSpinnerVisibility(true)
                withContext(Dispatchers.IO) {
                    viewModel.addUserToNewsletter(email)
                }
            }
        } else {
            launch(Dispatchers.Main) {
                AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.email_collector_oops)
                        .setMessage(R.string.email_collector_invalid_email)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            }
        }
    }

    private fun recordEmailCollectorDismissed() {
        lightBlueAnalytics.logEvent(AnalyticsEvent.DISMISSED_EMAIL_COLLECTOR)
        lightBlueAnalytics.setUserProperty(AnalyticsEvent.IS_NEWSLETTER_SUBSCRIBER, "false")
    }

    private fun recordNewsletterSubscribed() {
        lightBlueAnalytics.logEvent(AnalyticsEvent.SUBSCRIBED_TO_NEWSLETTER)
        lightBlueAnalytics.setUserProperty(AnalyticsEvent.IS_NEWSLETTER_SUBSCRIBER, "true")
    }

    private fun updateEmailCollectorCardVisibility() {
        // Once markNewsletterDone clears this flag, the card stays hidden on every later resume.
        if (!appPreferences.shouldShowEmailCollector()) {
            binding?.emailCollectorCardView?.visibility = GONE
            return
        }
        with(appPreferences) {
            // If we should show the email collector, hide it if we've already dismissed it and it's
            // been less than 72 hours since then.
            val dismissTime = getEmailCollectorDismissTime()
            // -1 means the card has never been dismissed
            if (dismissTime != -1L) {
                val durationSinceDismissal = System.currentTimeMillis() - dismissTime
                // toDays truncates: 71 hours after dismissal gives 2 days and the card stays
                // hidden, while 72 hours gives 3 and it shows again.
                val daysSinceDismissal = TimeUnit.MILLISECONDS.toDays(durationSinceDismissal)

                binding?.emailCollectorCardView?.visibility = if (daysSinceDismissal >= 3) VISIBLE else GONE
            } else {
                binding?.emailCollectorCardView?.visibility = VISIBLE
            }
        }
    }

    private fun updateEmailCollectorSpinnerVisibility(visible: Boolean) {
        // The visibility change is posted through launch on Dispatchers.Main instead of being
        // applied in place.
        launch(Dispatchers.Main) {
            binding?.emailCollectorProgressBarContainer?.visibility = if (visible) VISIBLE else GONE
        }
    }

    private fun dismissEmailCollectorCardView() {
        // The dismiss time is stored from System.currentTimeMillis(), the same clock
        // updateEmailCollectorCardVisibility subtracts it from, which a reboot does not restart.
        appPreferences.setEmailCollectorDismissTime(System.currentTimeMillis())
        recordEmailCollectorDismissed()

        // The preference and analytics writes happen at once; hiding the keyboard and the card is
        // posted to the main dispatcher.
        launch(Dispatchers.Main) {
            dismissSoftKeyboard()
            binding?.emailCollectorCardView?.visibility = GONE
        }
    }

    private fun dismissSoftKeyboard() {
        launch(Dispatchers.Main) {
            binding?.cardBannerEmailField?.hideKeyboard()
        }
    }

    private fun markNewsletterDone() {
        Logger.debug("Newsletter sign up marked as done")
        // Setting this to false makes the first check in updateEmailCollectorCardVisibility hide
        // the card from then on.
        appPreferences.setShouldShowEmailCollector(false)
        recordNewsletterSubscribed()
    }

    /**
     * An iconified SearchView is collapsed. Without a binding the left side is null, which is not
     * equal to false, so the search counts as not expanded.
     */
    private fun isSearchViewExpanded() = binding?.searchItem?.isIconified == false

    private fun resetRefreshing() {
        resultsAdapter.clearResults()
        binding?.swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * itemAnimator is removed so that frequent addOrUpdateResult changes don't animate each row,
     * and nested scrolling is turned off for the list.
     */
    private fun setupRecyclerView() {
        binding?.scanResultsRecyclerView?.apply {
            adapter = resultsAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
            itemAnimator = null
        }
    }

    private fun setupSearchView() {
        // Without the search service or the activity, setup stops here and the search view gets no
        // query listener.
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as? SearchManager ?: return
        val componentName = activity?.componentName ?: return
        binding?.searchItem?.let {
            it.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            it.setQueryHint(getString(R.string.filter_by_device_name))
            // Int.MAX_VALUE as maxWidth lets the expanded search view take the full width
            // available.
            it.maxWidth = Int.MAX_VALUE
            it.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Every keystroke updates the adapter's name filter; returning true marks the
                // change as handled.
                override fun onQueryTextChange(query: String): Boolean {
                    resultsAdapter.setFilterText(query)
                    return true
                }

                // Submitting applies the same text and also clears focus from the search view.
                override fun onQueryTextSubmit(query: String): Boolean {
                    resultsAdapter.setFilterText(query)
                    it.clearFocus()
                    return true
                }
            })
        }
    }

    private fun setupSwipeRefresh() {
        binding?.swipeRefreshLayout?.let { swipeRefreshLayout ->
            swipeRefreshLayout.setDistanceToTriggerSync(250) // in pixels
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
            swipeRefreshLayout.setOnRefreshListener { handleRefresh(swipeRefreshLayout) }
        }
    }

    /**
     * Only the Done action is handled, and it subscribes only if the button is enabled, which the
     * emailValid observer sets. Returning false leaves the event unconsumed, so the text view's
     * default Done handling still runs.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            launch(Dispatchers.Main) {
                dismissSoftKeyboard()
                if (binding?.emailSubscribeButton?.isEnabled == true) {
                    subscribeToNewsletter()
                }
            }
        }
        return false
    }

    // endregion

    // region - Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the options-menu callbacks below aren't called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ScanFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // add scan listener
        scanManager.addListener(scanListener)

        // observe size change
        resultsAdapter.setListener(this)
        // A recreated view has a new adapter: it starts from the RSSI filter the view model kept.
        resultsAdapter.setRssiLimited(viewModel.isRssiFilterEnabled())
        // The threshold is copied only when the view model holds one.
        viewModel.rssiThreshold.value?.let { resultsAdapter.setRssiThreshold(it) }

        // email collector view
        binding?.cardBannerEmailField?.let {
            // Each change is pushed to viewModel.setEmail; the view model's emailValid result then
            // enables the subscribe button through the observer below.
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    viewModel.setEmail(it.text)
                }
            })
            it.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
            // setAutofillHints exists only from API 26 (O), so older devices skip the hint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS)
            }
        }
        binding?.cardBannerDismissButton?.setOnClickListener { dismissEmailCollectorCardView() }
        binding?.emailSubscribeButton?.setOnClickListener {
            dismissSoftKeyboard()
            subscribeToNewsletter()
        }

        setupSwipeRefresh()
        setupRecyclerView()
        setupSearchView()
        binding?.filterButton?.setOnClickListener { showRssiFilterDialog() }

        observe(viewModel.emailValid) {
            binding?.emailSubscribeButton?.isEnabled = it
        }

        // Success and AlreadySignedUp both call markNewsletterDone and hide the card for good.
        // Failure only shows an error and hides the spinner, leaving the card so the user can try
        // again.
        observe(viewModel.signupResult) {
            when (it) {
                RegistrationResult.Success -> {
                    markNewsletterDone()
                    AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.email_collector_thank_you)
                            .setMessage(R.string.email_collector_success_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    updateEmailCollectorSpinnerVisibility(false)
                    binding?.emailCollectorCardView?.visibility = GONE
                }
                RegistrationResult.AlreadySignedUp -> {
                    markNewsletterDone()
                    AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.email_collector_oops)
                            .setMessage(R.string.email_collector_duplicate_email)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    updateEmailCollectorSpinnerVisibility(false)
                    binding?.emailCollectorCardView?.visibility = GONE
                }
                RegistrationResult.Failure -> {
                    AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.email_collector_oops)
                            .setMessage(R.string.email_collector_generic_error)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    updateEmailCollectorSpinnerVisibility(false)
                }
            }
            // Clearing the result after it is handled keeps the same outcome from being acted on
            // twice.
            viewModel.clearSignupResult()
        }
    }

    override fun onResume() {
        super.onResume()

        // This is checked on every resume, so the three-day window and the subscribed flag take
        // effect when the user comes back.
        updateEmailCollectorCardVisibility()

        // When Bluetooth is off no scan starts and the alert shows instead; the loop and the state
        // listener below are set up in both cases.
        if (!connectionManager.isBluetoothEnabled()) {
            logger.logError("Bluetooth is not enabled")
            showBluetoothOffAlert()
        } else {
            startBleScan()
        }
        // Runs until onPause cancels it: flagStaleResults, then a one-second delay, so rows are
        // checked about once per second.
        job = launch {
            while (true) {
                resultsAdapter.flagStaleResults()
                delay(1000L)
            }
        }
        // Listens for Bluetooth being switched off while this tab is resumed.
        connectionManager.addCallbacks(bluetoothStateListener)
    }

    override fun onPause() {
        super.onPause()
        // Undoes each resume's setup: the loop, the scan and the Bluetooth state listener.
        job?.cancel()
        job = null
        stopBleScan()
        connectionManager.removeCallbacks(bluetoothStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // scanListener is tied to the fragment, not the view: it is added in onViewCreated and
        // removed only here.
        scanManager.removeListener(scanListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here every binding?. call does nothing until onCreateView inflates a new binding.
        binding = null
    }
    // endregion

    // region - Base Overrides
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Each handled item returns true to consume the selection; unknown ids go to the
        // superclass.
        R.id.menu_about -> {
            (activity as? MainActivity)?.openAbout()
            true
        }
        R.id.menu_device_capabilities -> {
            (activity as? MainActivity)?.openDeviceCapabilities()
            true
        }
        R.id.menu_log -> {
            (activity as? MainActivity)?.openLog()
            true
        }
        R.id.menu_refresh -> {
            // The menu refresh clears results without the search or RSSI filter checks that the swipe
            // path applies.
            resetRefreshing()
            lightBlueAnalytics.logEvent(AnalyticsEvent.REFRESH_SCAN_RESULTS)
            true
        }
        R.id.menu_settings -> {
            (activity as? MainActivity)?.openSettings()
            true
        }
        R.id.sort_item -> {
            sortScanResultsBySignal()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back first collapses an expanded search; only with search collapsed does it finish and
        // remove the task.
        if (isSearchViewExpanded()) {
            binding?.searchItem?.setIconified(true)
        } else {
            activity?.finishAndRemoveTask()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_scan_fragment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }
    // endregion

    // region - ResultCountListener
    override fun onSizeChanged(visible: Int, total: Int) {
        launch(Dispatchers.Main) {
            // The count line shows only while filtering hides results: 3 visible of 7 total shows
            // it, formatted with 3 and 7, while 7 of 7 hides it.
            binding?.peripheralCountTextView?.visibility = if (visible < total) VISIBLE else GONE
            binding?.peripheralCountTextView?.text = getString(R.string.peripherals_nearby_text)
                .format(visible, total)
        }
    }
    // endregion
}
