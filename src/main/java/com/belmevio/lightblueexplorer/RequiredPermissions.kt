/*
 * Picks the runtime permissions that BLE scanning and connecting need on the running API level,
 * and requests them once when the composable first appears. Each result is passed on together with
 * an all-granted flag that is checked again against the context. The first permission in the view
 * model's permissionDialogs queue then gets a dialog, and the isPermanentlyDenied callback decides
 * whether that dialog points to settings or asks again.
 */
package com.belmevio.lightblueexplorer

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import permissions.isPermissionGranted

/** The runtime permissions that scanning and connecting need on this API level. */
val requiredPermissions: Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // From API 31 onward, scanning and connecting need the two Bluetooth runtime permissions.
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        // Below API 31, BLE scans need fine location instead.
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

/**
 * Requests the required permissions once and reports each result with whether all of them are
 * now granted. A denied permission gets a dialog: a permanently denied one
 * (isPermanentlyDenied is true) leads to the app's settings, any other is asked
 * for again; both dialogs offer to exit.
 */
@Composable
fun RequiredPermissions(
    viewState: LaunchViewModel.ViewState,
    onPermissionResult: (Map<String, Boolean>, Boolean) -> Unit,
    isPermanentlyDenied: (String) -> Boolean,
    onSettingsButtonClick: () -> Unit,
    onExitButtonClick: () -> Unit,
    onTryAgain: (String) -> Array<String>
) {
    val context = LocalContext.current
    // The all-granted flag comes from the context, not from result, so a retry that asks for only
    // one permission still reports on the whole set.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        onPermissionResult(result, requiredPermissions.all { isPermissionGranted(context, it) })
    }
    // Keyed on Unit, so the request is launched once on entering composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        launcher.launch(requiredPermissions)
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text = stringResource(R.string.app_name))
    }
    // With an empty queue no dialog is drawn; otherwise only the head of the queue is shown, one
    // permission at a time.
    val permission = viewState.permissionDialogs.firstOrNull() ?: return
    val toSettings = isPermanentlyDenied(permission)
    // onDismissRequest is empty, so back or an outside tap never closes the dialog and one of the
    // buttons must be chosen; the text shows the part after the last dot, so
    // android.permission.BLUETOOTH_SCAN appears as BLUETOOTH_SCAN.
    AlertDialog(
        onDismissRequest = {},
        title = { Text(text = stringResource(R.string.permission_required_title)) },
        text = {
            Text(
                text = stringResource(
                    if (toSettings) R.string.permission_denied_text else R.string.permission_rationale_text,
                    permission.substringAfterLast('.')
                )
            )
        },
        confirmButton = {
            TextButton(onClick = {
                if (toSettings) onSettingsButtonClick() else launcher.launch(onTryAgain(permission))
            }) {
                // The retry path launches whatever array onTryAgain returns for this permission.
                Text(text = stringResource(if (toSettings) R.string.open_settings else R.string.try_again))
            }
        },
        dismissButton = {
            TextButton(onClick = onExitButtonClick) {
                Text(text = stringResource(R.string.exit))
            }
        }
    )
}
