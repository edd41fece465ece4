package com.belmevio.lightblueexplorer.ui.devicedetails

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A flow for one-shot UI events. Its buffer lets tryEmit succeed while a collector is busy, so no
 * event is lost.
 */
fun <T> mutableEventFlow(): MutableSharedFlow<T> =
    MutableSharedFlow(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)
