@file:JvmName("LiveDataExtensions")

package app.bytes

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * Kotlin extension form of LiveDataUtilsKt.observe: observes for this owner's lifecycle; null
 * values are dropped, so block only gets values.
 */
fun <T : Any> LifecycleOwner.observe(liveData: LiveData<out T?>, block: (T) -> Unit) {
    liveData.observe(this) { value -> value?.let(block) }
}
