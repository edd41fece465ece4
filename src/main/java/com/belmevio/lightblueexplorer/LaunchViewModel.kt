/*
 * Keeps the launch screen's state: which denied permissions still have a dialog pending, and
 * whether onboarding is due. The onboarding flag is read once, at construction. Each permission
 * result either queues dialogs for newly denied permissions or, when nothing is denied and every
 * required permission is held, schedules a delayed navigation event. A retry clears the dialogs
 * for the permissions about to be requested again and returns their names to the caller.
 */
package com.belmevio.lightblueexplorer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.Logger
import app.ui.AppPreferences
import com.belmevio.lightblueexplorer.ui.devicedetails.mutableEventFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** How long the launch screen stays once every permission is granted. */
private const val launchDelayMillis = 500L

/** The required permissions are asked for together, so a retry asks for all of them. */
private val groupedPermissions: Set<String> = requiredPermissions.toSet()

class LaunchViewModel(
    private val repository: AppPreferences
) : ViewModel() {

    sealed class PermissionEvent {
        object NavigateToOnboardingEvent : PermissionEvent()
        object NavigateToMainEvent : PermissionEvent()
    }

    // permissionDialogs lists permission names in the order they were first denied.
    // onPermissionResult skips names already present, so each name appears at most once.
    data class ViewState(
        val permissionDialogs: List<String> = emptyList(),
        val shouldShowPermissionDialogs: Boolean = false,
        val shouldShowOnboarding: Boolean = false,
    )

    private val _state = MutableStateFlow(ViewState())
    val stateFlow = _state.asStateFlow()

    private val _events: MutableSharedFlow<PermissionEvent> = mutableEventFlow()
    val eventFlow = _events.asSharedFlow()

    init {
        /**
         * runBlocking holds the constructing thread until the preference read finishes. This way
         * shouldShowOnboarding is set before any collector sees the state.
         */
        val shouldShow = runBlocking {
            !repository.hasCompletedOnboarding()
        }
        _state.update {
            it.copy(
                shouldShowOnboarding = shouldShow
            )
        }
    }

    // Example: for a name in requiredPermissions, every grouped permission is dropped from
    // permissionDialogs and returned. For any other name, only that name is dropped and returned.
    fun hidePermissionDialogs(permission: String): Array<String> {
        val permissionsToRequest = getPermissionsToRequest(permission)
        permissionsToRequest.forEach(::removePermissionDialog)
        return permissionsToRequest.toTypedArray()
    }

    // Navigation happens only when this result has no denials and hasRequiredPermissions is true.
    // An all-granted partial result without the flag changes nothing.
    fun onPermissionResult(
        permissionRequestResult: Map<String, Boolean>,
        hasRequiredPermissions: Boolean
    ) {
        // Example: {A=true, B=false} leaves only B, so deniedPermissions is [B].
        val permissionsResultMap = permissionRequestResult.filter { !it.value }
        val deniedPermissions = permissionsResultMap.keys.toList()

        if (deniedPermissions.isEmpty()) {
            Logger.info("Requested permissions granted successfully")
            if (hasRequiredPermissions) {
                // All permissions are granted
                emitNavigationEvent()
            }
        } else {
            val permissionDialogs = stateFlow.value.permissionDialogs

            // Example: with dialogs [B] and denials [B, C], only C is added.
            val newPermissions = deniedPermissions.filterNot { it in permissionDialogs }
            Logger.debug("Denied permission list: $deniedPermissions")
            newPermissions.forEach {
                Logger.debug("Adding permission: $it")
                addPermissionDialog(it)
            }
        }
    }

    private fun addPermissionDialog(permission: String) {
        _state.update {
            it.copy(
                permissionDialogs = it.permissionDialogs + permission
            )
        }
    }

    // List minus removes the first matching entry and leaves the list as it was when the name is
    // absent.
    private fun removePermissionDialog(permission: String) {
        _state.update {
            it.copy(
                permissionDialogs = it.permissionDialogs - permission
            )
        }
    }

    private fun emitNavigationEvent() {
        // The launch is tied to viewModelScope, so clearing the view model during the delay
        // cancels navigation. Each call schedules its own event.
        viewModelScope.launch {
            delay(launchDelayMillis)
            // The onboarding flag is read after the delay, at emission time, not when the result
            // arrived.
            if (_state.value.shouldShowOnboarding) {
                _events.tryEmit(PermissionEvent.NavigateToOnboardingEvent)
            } else {
                _events.tryEmit(PermissionEvent.NavigateToMainEvent)
            }
        }
    }

    // A permission from the group brings the whole group along; any other stands alone.
    private fun getPermissionsToRequest(permission: String) =
        if (permission in groupedPermissions) {
            groupedPermissions
        } else {
            setOf(permission)
        }
}
