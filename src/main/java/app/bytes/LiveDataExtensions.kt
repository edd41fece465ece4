@file:JvmName("LiveDataExtensions")

package app.bytes

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Kotlin spelling of LiveDataUtilsKt.observe: null values are dropped, so block only gets values. */
fun <T : Any> LifecycleOwner.observe(liveData: LiveData<out T?>, block: (T) -> Unit) = LiveDataUtilsKt.observe(this, liveData) { block(it!!) }
