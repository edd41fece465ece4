/*
 * Keeps a screen's view state in step with the logger's entries and sends one-off UI events, such
 * as clipboard copies and snackbars, through a separate shared flow. Exporting logs closes the
 * share dialog first, and a failed export emits an indefinite snackbar whose retry action reopens
 * it. Opening the dialog also records an analytics event.
 */
package com.belmevio.lightblueexplorer

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.AnalyticsParam
import com.belmevio.lightblueexplorer.ui.devicedetails.mutableEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logexport.ExportOption
import logexport.LogExporter
import logging.LogEntry
import logging.Logger
import androidx.compose.material3.SnackbarDuration

class LogViewModel(
    private val logExporter: LogExporter,
    private val lightBlueAnalytics: Analytics,
    private val logger: Logger,
    private val resources: Resources
) : ViewModel() {

  /**
   * Changes go through update, which copies the current state so the two fields never overwrite
   * each other.
   */
  private val mutableState = MutableStateFlow(ViewState())
  val state = mutableState.asStateFlow()

  private val events: MutableSharedFlow<UiEvent> = mutableEventFlow()
  val eventFlow = events.asSharedFlow()

  data class ViewState(
      val messages: List<LogEntry> = emptyList(),
      val showShareDialog: Boolean = false
  )

  sealed class UiEvent {
    /** Prompts UI to copy specified text to clipboard **/
    data class CopyTextToClipboard(val text: String) : UiEvent()

    data class ShowSnackbar(
        val message: String,
        val actionLabel: String?,
        val action: () -> Unit,
        val duration: SnackbarDuration
    ) : UiEvent()
  }

  init {
    // Runs until viewModelScope is cancelled, and each emission replaces the whole message list.
    logger.entries
        .onEach { messages -> mutableState.update { it.copy(messages = messages) } }
        .launchIn(viewModelScope)
  }

  fun copyEntry(entry: LogEntry) {
    // tryEmit does not suspend, so this can be called straight from UI callbacks.
    events.tryEmit(UiEvent.CopyTextToClipboard(entry.text))
  }

  fun exportLogs(option: ExportOption) {
    viewModelScope.launch {
      // The dialog is hidden before the export runs, so after a failure it stays closed until the
      // snackbar action calls showShareDialog again.
      hideShareDialog()
      val result = logExporter.export(option)
      if (!result) {
        events.emit(UiEvent.ShowSnackbar(
            resources.getString(R.string.error_exporting_logs),
            resources.getString(R.string.try_again),
            this@LogViewModel::showShareDialog,
            SnackbarDuration.Indefinite
        ))
      }
    }
  }

  fun hideShareDialog() {
    mutableState.update {
      it.copy(showShareDialog = false)
    }
  }

  fun showShareDialog() {
    mutableState.update {
      it.copy(showShareDialog = true)
    }
    // This is logged on every open, including opens from the retry action.
    lightBlueAnalytics.logEvent(
        AnalyticsEvent.SHARE,
        mapOf(
            AnalyticsParam.FIREBASE_ITEM_ID to "share_sheet",
            AnalyticsParam.FIREBASE_CONTENT_TYPE to "share_sheet"
        )
    )
  }
}
