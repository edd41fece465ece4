/*
 * Base activity that lays a Bluetooth-disabled modal over the screen while the adapter is off and
 * removes it when the adapter comes back on. In onResume it registers a GattCallbacks listener
 * with the injected GattManager, and in onPause it removes it. The listener's adapter-state
 * callback launches the view changes on the main dispatcher within this activity's scope. The
 * scope's Job is created in onCreate and cancelled in onDestroy. Back and home presses do nothing
 * while the modal is shown.
 */
package app.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import ble.gatt.AdapterState
import ble.gatt.GattCallbacks
import ble.gatt.GattManager
import com.belmevio.lightblueexplorer.R
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : DaggerAppCompatActivity(), CoroutineScope {

    private var modalView: View? = null
    private lateinit var  job: Job

    lateinit var internalConnectionManager: GattManager
        @Inject set

    private val stateListener =  GattCallbacks()

    /**
     * Because job is lateinit, launching in this scope before onCreate throws, and coroutines
     * still pending after onDestroy are cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Hide the "Bluetooth is off" modal view
     */
    private fun removeModalView() {
        modalView?.let {
            // The modalView field is cleared even when no root view group is found.
            findRootViewGroup()?.removeView(it)?:Unit
        }
        modalView = null
    }

    private fun findRootViewGroup(): ViewGroup? =
        when(val view = findViewById<View>(android.R.id.content)?.rootView ){
            is ViewGroup -> view
            else -> null
        }


    /**
     * Show the "Bluetooth is off" modal view
     */
    private fun addModalView() {
        when {
            modalView != null -> Timber.e("Modal Bluetooth view already shown")
            else -> {
                modalView = findRootViewGroup()?.also {
                    // Inflating with a root attaches the layout to that root and returns the root,
                    // not the modal. The modal is therefore looked up by its id afterwards.
                    layoutInflater.inflate(R.layout.modal_bluetooth_disabled, it)
                }?.let {
                    when(val modalView = findViewById<View>(R.id.modal_bluetooth_disabled)) {
                        is View -> modalView
                        else -> null
                    }
                }
            }
        }
    }

    init {
        stateListener.adapterStateListener = { _, bleState: AdapterState ->
            when (bleState) {
                AdapterState.ON -> launch(Dispatchers.Main) { removeModalView() }
                AdapterState.OFF -> launch(Dispatchers.Main) { addModalView() }
                else -> Unit
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    // Intercept home button presses and treat them as back presses
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes through onBackPressed, so it is also blocked while the modal is shown.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Swallowing back while the modal is visible keeps the user from leaving past it.
        if (modalView != null) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        internalConnectionManager.removeCallbacks(stateListener)
        super.onPause()
    }

    override fun onResume() {
        internalConnectionManager.addCallbacks(stateListener)
        super.onResume()
        // The adapter may change while callbacks are unregistered during the pause, so its state
        // is checked directly to bring the modal back in line.
        when {
            modalView != null && internalConnectionManager.isBluetoothEnabled() -> removeModalView()
            modalView == null && !internalConnectionManager.isBluetoothEnabled() -> addModalView()
        }
    }

}
