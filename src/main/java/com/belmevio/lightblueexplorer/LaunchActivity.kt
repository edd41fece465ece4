/*
 * Runs the launch screen in Compose. The view model's state drives the permission UI. Its one-shot
 * navigation events start the next activity and then close this one. Permission results from
 * RequiredPermissions go to onPermissionResult. A retry goes through hidePermissionDialogs.
 * Denials that can only be undone in system settings are sent to this app's details page.
 */
package com.belmevio.lightblueexplorer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.ui.AppPreferences
import app.ui.BaseActivity
import ble.gatt.GattManager
import com.belmevio.lightblueexplorer.LaunchViewModel.PermissionEvent
import effects.eventFlowEffect
import javax.inject.Inject
import permissions.isPermissionGranted

/**
 * The launcher: asks for the BLE permissions, then opens onboarding on the first run or the main
 * screen. Dagger-android injects the fields in super.onCreate, before the view model is built.
 */
class LaunchActivity : BaseActivity() {
    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var connectionManager: GattManager

    /**
     * The factory lambda runs only when viewModel is first read, inside setContent after
     * super.onCreate, so appPreferences has been assigned by then.
     */
    private val viewModel: LaunchViewModel by viewModels {
        viewModelFactory { initializer { LaunchViewModel(appPreferences) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val state: LaunchViewModel.ViewState by viewModel.stateFlow.collectAsStateWithLifecycle()
            // Exactly one destination is started per event, whichever branch matches.
            eventFlowEffect(viewModel.eventFlow) { event ->
                when (event) {
                    is PermissionEvent.NavigateToOnboardingEvent -> OnboardingActivity.start(this, false)
                    is PermissionEvent.NavigateToMainEvent -> startActivity(
                        Intent(
                            this,
                            MainActivity::class.java
                        ),
                        null
                    )
                }
                // Finishing after either branch keeps the launcher out of the back stack, so Back
                // from the next screen does not return here.
                finish()
            }

            // isPermanentlyDenied treats a permission as unrecoverable from inside the app when it
            // is not granted and the system declines to show a rationale. The same pair of results
            // also holds before the permission has ever been requested.
            RequiredPermissions(
                viewState = state,
                onPermissionResult = viewModel::onPermissionResult,
                isPermanentlyDenied = { permission ->
                    !isPermissionGranted(
                        this,
                        permission
                    ) && !shouldShowRequestPermissionRationale(permission)
                },
                onSettingsButtonClick = {
                    // Open the settings screen
                    val settingsIntent: Intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // The package: scheme makes the app-details settings screen open for
                            // this app rather than a generic list.
                            data = Uri.parse("package:$packageName")
                            // NEW_TASK launches the settings screen in its own task, separate from
                            // the launcher's.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    startActivity(settingsIntent)
                },
                onExitButtonClick = ::finishAndRemoveTask,
                onTryAgain = viewModel::hidePermissionDialogs
            )
        }
    }
}
