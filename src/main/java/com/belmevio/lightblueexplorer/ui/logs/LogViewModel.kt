/*
 * Exposes the logger's entries as screen state and turns user actions into one-off UI events. The
 * init block collects logger.logs into ViewState.messages for the life of viewModelScope. Copy and
 * export failures go out on eventFlow, while share dialog visibility lives in ViewState.
 * exportLogs closes the dialog first, and a false export result emits an indefinite snackbar whose
 * action reopens the dialog through showShareDialog, which also logs a share analytics event.
 */
package com.belmevio.lightblueexplorer.ui.logs

import android.content.res.Resources
import androidx.compose.material3.SnackbarDuration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belmevio.lightblueexplorer.R
import com.belmevio.lightblueexplorer.ui.devicedetails.mutableEventFlow
import logging.LogEntry
import logging.Logger
import logexport.LogExportOption
import logexport.LogExporter
import analytics.AnalyticsEvent
import analytics.AnalyticsParam
import analytics.LightBlueAnalytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn

class LogViewModel(
    private val logExporter: LogExporter,
    private val lightBlueAnalytics: LightBlueAnalytics,
    private val logger: Logger,
    private val resources: Resources,
) : ViewModel() {

    /**
     * One-shot effects for the screen, sent on eventFlow and kept apart from ViewState so they are
     * not held as lasting state.
     */
    sealed class UiEvent {
        data class ShowSnackbar(
            val message: String,
            val actionLabel: String?,
            val action: () -> Unit,
            val duration: SnackbarDuration,
        ) : UiEvent()

        data class CopyTextToClipboard(val text: String) : UiEvent()
    }

    data class ViewState(
        val messages: List<LogEntry> = emptyList(),
        val showShareDialog: Boolean = false,
    )

    /**
     * All writes go through update, which applies each copy atomically, so concurrent changes to
     * different fields do not overwrite each other.
     */
    private val mutableState = MutableStateFlow(ViewState())
    val uiState: StateFlow<ViewState> = mutableState.asStateFlow()

    private val events = mutableEventFlow<UiEvent>()
    val eventFlow: SharedFlow<UiEvent> = events.asSharedFlow()

    init {
        /**
         * Each list from logger.logs replaces messages wholesale; collection ends when
         * viewModelScope is cancelled.
         */
        logger.logs
            .onEach { logs -> mutableState.update { it.copy(messages = logs) } }
            .launchIn(viewModelScope)
    }

    fun copyEntryToClipboard(entry: LogEntry) {
        // Only the entry's text is copied, not its other fields.
        events.tryEmit(UiEvent.CopyTextToClipboard(entry.text))
    }

    fun exportLogs(option: LogExportOption) {
        viewModelScope.launch {
            // The dialog closes before the export runs, so it is hidden whether the export
            // succeeds or fails.
            hideShareDialog()
            // A false result is treated as failure; a true result emits nothing.
            if (!logExporter.export(option)) {
                events.emit(
                    UiEvent.ShowSnackbar(
                        message = resources.getString(R.string.error_exporting_logs),
                        actionLabel = resources.getString(R.string.share),
                        action = ::showShareDialog,
                        duration = SnackbarDuration.Indefinite,
                    ),
                )
            }
        }
    }

    fun hideShareDialog() {
        mutableState.update { it.copy(showShareDialog = false) }
    }

    fun showShareDialog() {
        // Analytics is logged every time the dialog opens, including when the snackbar action
        // reopens it.
        mutableState.update { it.copy(showShareDialog = true) }
        lightBlueAnalytics.logEvent(
            AnalyticsEvent.SHARE,
            mapOf(
                AnalyticsParam.FIREBASE_ITEM_ID to "share_sheet",
                AnalyticsParam.FIREBASE_CONTENT_TYPE to "share_sheet",
            ),
        )
    }
}
