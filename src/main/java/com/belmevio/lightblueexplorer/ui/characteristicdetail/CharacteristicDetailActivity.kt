/*
 * Hosts the Compose screen for one characteristic, handing the intent's arguments to the view
 * model before any UI is set. Screen state is collected with lifecycle awareness, and UI callbacks
 * are mostly method references into the view model. One-off events from the view model are turned
 * into back navigation, closing, toasts, opened URLs or action snackbars. Turning the subscribe
 * switch on loads a stored user name and key, then opens a prefilled confirm dialog that either
 * connects to the cloud or turns upload back off.
 */
package com.belmevio.lightblueexplorer.ui.characteristicdetail

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch

// Characteristic detail screen backed by CharacteristicDetailViewModel
class CharacteristicDetailActivity : BaseActivity() {

    private val viewModel: CharacteristicDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation, and before setContent, so the first
        // collected state already reflects the intent's arguments.
        viewModel.initialize(parseCharacteristicArgs(intent))
        setContent {
            val uiState by viewModel.state.collectAsStateWithLifecycle()
            val snackbarHostState = remember { SnackbarHostState() }
            val scope = rememberCoroutineScope()

            // Key of the LaunchedEffect below: each change cancels any running effect and restarts
            // it, and only a true value loads and opens the dialog.
            var loadRequested by remember { mutableStateOf(false) }
            var showDialog    by remember { mutableStateOf(false) }
            var username by remember { mutableStateOf("") }
            var secretKey by remember { mutableStateOf("") }
            LaunchedEffect(loadRequested) {
                if (loadRequested) {
                    username = viewModel.loadUsername()
                    secretKey = viewModel.loadSecretKey()

                    // Set only after both values are assigned, so the dialog opens already filled
                    // in.
                    showDialog   = true
                }
            }

            // collect one-off events
            CollectEvents(viewModel.events) { event ->
                dispatchEvent(event, snackbarHostState, scope)
            }
            // While visible, each recomposition sets upload enabled again. Dismiss clears both
            // flags and disables upload. Confirm hides the dialog but leaves loadRequested true,
            // so the effect reruns only after the switch sets it false and then true again.
            if (showDialog) {
                viewModel.setCloudUploadEnabled(true)
                ConfirmDialog(
                    username     = username,
                    key     = secretKey,
                    feedName= viewModel.getFeedName(),
                    onDismiss  = {
                        showDialog    = false
                        loadRequested = false
                        viewModel.setCloudUploadEnabled(false)
                    },
                    onConfirm    = { user, key, feed, dataType ->
                        showDialog = false
                        viewModel.connectToCloud(user, key, dataType, feed)
                    }
                )
            }

            // call composable with state & callbacks
            CharacteristicScreen(
                uiState           = uiState,
                snackbarHostState = snackbarHostState,
                callbacks         = CharacteristicCallbacks(
                    onNavToDeviceDetail    = viewModel::navToDeviceDetail,
                    onWriteInput           = viewModel::writeInputToCharacteristic,
                    onSelectFormat         = viewModel::selectFormat,
                    onSelectByteLimit      = viewModel::selectByteLimit,
                    onSelectEndianness     = viewModel::selectEndianness,
                    onSaveFormatSelection  = viewModel::saveFormatSelection,
                    onCancelFormatSelection= viewModel::cancelFormatSelection,
                    onUpdateWriteInput     = viewModel::updateWriteFieldInput,
                    onReadCharacteristic   = viewModel::readCharacteristic,
                    onToggleSubscribe      = viewModel::toggleSubscribeState,
                    onCopyAction           = viewModel::copyDataEntryToClipboard,
                    onWriteAction          = viewModel::writeEntryToCharacteristic,
                    onEasterEgg            = viewModel::showEasterEggMessage,
                    onCopyText             = viewModel::copyTextToClipboard,
                    onSwitchSubscribe     = { enabled ->
                        loadRequested = enabled
                        viewModel.setCloudUploadEnabled(enabled)
                    }
                )
            )
        }
    }

    /**
     * NavigateBack goes through the back dispatcher, so registered back callbacks can handle it.
     * ActionEvent is launched in the composition scope because showing a snackbar suspends.
     */
    private fun dispatchEvent(
        event: CharacteristicEvent,
        snackbarHostState: SnackbarHostState,
        scope: kotlinx.coroutines.CoroutineScope
    ) {
        when (event) {
            CharacteristicEvent.NavigateBack ->
                onBackPressedDispatcher.onBackPressed()
            CharacteristicEvent.Close ->
                finishCharacteristic()
            is CharacteristicEvent.ActionEvent ->
                scope.launch { runAction(event, snackbarHostState) }
            is CharacteristicEvent.ShowMessage ->
                showToastMessage(event.message)
            is CharacteristicEvent.OpenUrl ->
                openUri(Uri.parse(event.url))
        }
    }

    private suspend fun runAction(
        event: CharacteristicEvent.ActionEvent,
        snackbarHostState: SnackbarHostState
    ) {
        // Suspends until the snackbar times out, is dismissed or its action is tapped. A dismiss
        // button is added only for Indefinite duration, which would otherwise stay until the
        // action is used.
        val result = snackbarHostState.showSnackbar(
            message           = event.message,
            actionLabel       = event.title,
            withDismissAction = event.duration == SnackbarDuration.Indefinite,
            duration          = event.duration
        )
        // Timeout or dismissal returns Dismissed, so the action runs only when the user taps its
        // label.
        if (result == SnackbarResult.ActionPerformed) {
            event.action()
        }
    }
}
