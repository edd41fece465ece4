package effects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.Flow

/**
 * Collects a flow of one-shot events while this composable is in the composition.
 */
@Composable
fun <T> eventFlowEffect(flow: Flow<T>, onEvent: (T) -> Unit) {
    LaunchedEffect(flow) {
        flow.collect { onEvent(it) }
    }
}
