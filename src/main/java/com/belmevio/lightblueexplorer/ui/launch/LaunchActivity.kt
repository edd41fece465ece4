package com.belmevio.lightblueexplorer.ui.launch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belmevio.lightblueexplorer.MainActivity
import com.belmevio.lightblueexplorer.ui.launch.LaunchViewModel.PermissionEvent
import dagger.hilt.android.AndroidEntryPoint
import effects.eventFlowEffect
import onboarding.launchOnboarding
import permissions.isPermissionGranted

/**
 * Hilt generates Hilt_LaunchActivity as the base class, so the Hilt view model factory is in place
 * before onCreate runs.
 */
@AndroidEntryPoint(ComponentActivity::class)
class LaunchActivity : Hilt_LaunchActivity() {
    private val viewModel: LaunchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // Collection pauses while the activity is below STARTED, so state changes made in the
            // background are picked up on return.
            val state: LaunchViewModel.ViewState by viewModel.stateFlow.collectAsStateWithLifecycle()
            // Events are one-shot and already routed by the view model: onboarding while it is
            // still pending, otherwise the main screen.
            eventFlowEffect(viewModel.eventFlow) { event ->
                when (event) {
                    is PermissionEvent.FinishEvent -> launchOnboarding(this, false)
                    is PermissionEvent.NavigateToMainEvent -> startActivity(
                        Intent(
                            this,
                            MainActivity::class.java
                        ),
                        null
                    )
                }
            }

            // Exit calls finishAndRemoveTask, so the activity also leaves the recents list.
            RequiredPermissions(
                viewState = state,
                onPermissionResult = viewModel::onPermissionResult,
                shouldShowRequestPermissionRationale = { permission ->
                    !isPermissionGranted(
                        this,
                        permission
                    ) && !shouldShowRequestPermissionRationale(permission)
                },
                onSettingsButtonClick = {
                    // Open the settings screen
                    val settingsIntent: Intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // The package URI opens this app's own details page, where a
                            // permanently denied permission can still be granted by hand.
                            data = Uri.parse("package:$packageName")
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    startActivity(settingsIntent)
                },
                onExitButtonClick = ::finishAndRemoveTask,
                onDetailed = viewModel::hidePermissionDialogs
            )
        }
    }
}
